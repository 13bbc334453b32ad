/*
 * Swing window that gathers the report filters (date range, branch, family, brand, product code or
 * name, active state, raw-material flag, layout and output format) and runs one of three reports
 * through ReportManager. The constructor fills the branch, family and brand combos from the
 * database before jbInit builds the fixed-position layout. On "Generar Reporte" the handler
 * validates the dates and the branch and calls armarquerysSaldo. That method walks the range
 * period by period and uses obtenerQuery to build chained SELECT blocks for opening and closing
 * balances. These blocks go into the parameter map with SQL filter fragments, and the report runs
 * on the main connection or on one opened for the chosen branch.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window state is shared between the handlers: the combos and text fields are read both when the
 * map is filled and again inside obtenerQuery, so both see the same filter values.
 */
public class ReporteCuadreMes extends JFrame {
    private JPanel jPanel1 = new JPanel();
    /**
     * Both pickers produce zero-padded yyyy/MM/dd text, so plain String.compareTo orders them like
     * dates (month 02 sorts before 10 only because of the leading zero); the handler and
     * armarquerysSaldo rely on this.
     */
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Set only after jbInit in the constructor; used for the date helpers in armarquerysSaldo and
     * for the product lookup dialog, not necessarily for running the report.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private JLabel jLabel2 = new JLabel();
    private JComboBox estado = new JComboBox();
    private JLabel jLabel8 = new JLabel();
    private JButton jButton3 = new JButton();
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreFamiliaProductos = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JComboBox materiaPrima = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    /**
     * Rebuilt on every report run by armarquerysSaldo; each is a concatenation of blocks from
     * obtenerQuery, and every block ends in " UNION ALL ".
     */
    private String querysaldoInicial = "";
    private String querysaldoFinal = "";
    private JComboBox formato = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JComboBox comboMarcas = new JComboBox();
    private GeneralTools Gt=new GeneralTools();

    /**
     * The combos are loaded with the conn parameter because the field is not assigned until after
     * jbInit; any exception during setup is only printed, which can leave the window partly
     * filled.
     */
    public ReporteCuadreMes(Connection conn, String IdSucursal) {
        try {

            // Without option 128 only the warehouses of the given branch are loaded, with a
            // placeholder first item; with it, all warehouses are loaded and the combo is replaced
            // by what permitirTodasLasSucursales returns.
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn,false,false))
                Gt.loadBodegasPorSucursal(conn,IdSucursal,nombreSucursal," - Seleccione - ",true);
            else
            {
               Gt.loadBodegasTodas(conn,nombreSucursal,"- Seleccione -",false);
               nombreSucursal=Gt.permitirTodasLasSucursales(nombreSucursal);
            }
            // JComboBox picks the item that equals this bean, so the preselection depends on how
            // beansSucursales compares instances built from the id alone.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));
            // Users without option 128 cannot change the preselected branch.
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn,false,false))
                nombreSucursal.setEnabled(false);
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.conn = conn;
            Gt.loadFamiliasProductos(conn ,nombreFamiliaProductos, "- Todas -");
            Combos.getMarcas(conn,comboMarcas,"- Todas -");
            // Index 0 ("Si") adds no filter; index 1 ("No") limits to products with MATERIA_PRIMA
            // = 'No' in both the map and obtenerQuery.
            materiaPrima.addItem("Si");
            materiaPrima.addItem("No");
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // Adds the renderer to formatoSalida, whose selected item later becomes the output
            // format passed to ExecuteReport.
            Tools.GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out every control with absolute XYConstraints; the content pane and jPanel1 are given
     * the same XYLayout instance.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Cuadre de Compras, Consumo y Saldos");
        this.setSize(new Dimension(490, 366));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(490, 366);
        // Takes the side-panel image from index 3 of the images LogIn holds.
        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Productos:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setText("jButton3");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Nombre:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Codigo:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreFamiliaProductos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Familia:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("<html> Materia Prima:</html>");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        materiaPrima.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Fecha Inicio:");
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        formato.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Formato Imp.:");
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Marca:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comboMarcas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel5.add(jLabel5, null);
        fechaFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setFont(new Font("Arial", Font.PLAIN, 11));
        fechaFin.setTextFieldEditable(false);
        fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        fechaInicio.setFont(new Font("Arial", Font.PLAIN, 11));
        fechaInicio.setTextFieldEditable(false);
        // The layout size matches the frame size set above, 490 by 366.
        xYLayout1.setWidth(490);
        xYLayout1.setHeight(366);
        this.getContentPane().add(jPanel5,
            new XYConstraints(10, 5, 105, 330));
        jPanel4.add(jButton1, new XYConstraints(96, 5, 135, 25));
        this.getContentPane().add(jPanel4,
            new XYConstraints(120, 295, 355, 40));
        this.getContentPane().add(jPanel1,
            new XYConstraints(120, 5, 355, 285));
        jPanel1.add(comboMarcas, new XYConstraints(103, 108, 220, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 113, 95, 15));
        jPanel1.add(formatoSalida, new XYConstraints(103, 258, 220, 20));
        jPanel1.add(jLabel12, new XYConstraints(3, 263, 100, 15));
        jPanel1.add(jLabel11, new XYConstraints(3, 238, 85, 15));
        jPanel1.add(formato, new XYConstraints(103, 233, 220, 20));
        jPanel1.add(jLabel10, new XYConstraints(3, 13, 80, 15));
        jPanel1.add(materiaPrima, new XYConstraints(103, 208, 55, 20));
        jPanel1.add(jLabel9, new XYConstraints(3, 213, 85, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 100, 15));
        jPanel1.add(nombreFamiliaProductos, new XYConstraints(103, 83, 220, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(103, 58, 220, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 138, 90, 15));
        jPanel1.add(idProducto, new XYConstraints(103, 133, 120, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 163, 90, 15));
        jPanel1.add(nombreProducto, new XYConstraints(103, 158, 220, 20));
        jPanel1.add(jButton3, new XYConstraints(323, 158, 20, 20));
        jPanel1.add(jLabel8, new XYConstraints(3, 188, 90, 15));
        jPanel1.add(estado, new XYConstraints(103, 183, 105, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 65, 15));
        jPanel1.add(fechaFin, new XYConstraints(103, 33, 110, 20));
        jPanel1.add(fechaInicio, new XYConstraints(103, 8, 110, 20));
        // The order of these items matters: the handler and obtenerQuery map index 0 to 'A', 1 to
        // 'I' and 2 to no filter.
        estado.addItem("Activos");
        estado.addItem("Inactivos");
        estado.addItem("Todos");
        // Index order selects the report in the handler: 0 per family, 1 per product, anything
        // else the per-branch layout.
        formato.addItem("Por Familia");
        formato.addItem("Por Producto");
        formato.addItem("Por Sucursal");
    }

    /**
     * Runs the checks in order and stops at the first failure with a message; only then builds the
     * parameter map and runs the selected report.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();

        if (fechaInicio.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }

        if (fechaFin.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }

        // A start date later than the end date, as strings, is rejected; equal dates are allowed
        // and give one period in armarquerysSaldo.
        if (fechaInicio.getText().compareTo(fechaFin.getText()) > 0) {
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",
                1, "");
            return;
        }

        // Index 0 is accepted only when its name is " - Todas - "; any other first item is treated
        // as a missing choice.
        if ((nombreSucursal.getSelectedIndex()==0)&& !((beansSucursales)nombreSucursal.getSelectedItem())
                                   .getNombre().equals(" - Todas - ")) 
        {
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }

        try {
            Map map = new HashMap();
            new GeneralTools();
            // Must run before the map is filled, since querysaldoInicial and querysaldoFinal are
            // put in the map further down.
            armarquerysSaldo();
            map.put("FechaFin", "" + fechaFin.getText() + "");
            map.put("FechaInicio", "" + fechaInicio.getText() + "");
            // The printed range is converted to dd/MM/yyyy, while FechaInicio and FechaFin stay in
            // yyyy/MM/dd.
            map.put("RangoFecha",Gt.ConvertirFecha(fechaInicio.getText(), "yyyy/MM/dd", "dd/MM/yyyy")+" - "+Gt.ConvertirFecha(fechaFin.getText(), "yyyy/MM/dd", "dd/MM/yyyy")+"");
            map.put("NS", nombreSucursal.getSelectedItem().toString());
            map.put("UsuarioImpresion",FrameMain.idUsuario);

            // Index 0 is "- Todas -", which leaves the family fragment empty.
            if (nombreFamiliaProductos.getSelectedIndex() > 0) {
                map.put("familia",
                    " AND b.ID_PRODUCTO_FAMILIA = " +
                    ((beansGenericoString) nombreFamiliaProductos.getSelectedItem())
                    .getId() + " ");
            } else
                map.put("familia", "");

            if (materiaPrima.getSelectedIndex() == 0) {
                map.put("materiaPrima", "");
            } else {
                map.put("materiaPrima", " AND d.MATERIA_PRIMA = 'No' ");
            }

            // The typed code is first resolved through getProductosPorCodigos; a null result shows
            // an error and stops before any report runs.
            if (idProducto.getText().length() > 0) {

                String codigoProducto =
                    Gt.getProductosPorCodigos(this.conn,
                                                         idProducto.getText());
                
                if (codigoProducto == null) {
                    FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
                    return;
                }

                map.put("idProducto", " AND d.id_producto = '" + escaparSql(codigoProducto) +
                    "' ");
            } else
                map.put("idProducto", "");

            // The user text is escaped before it goes inside the quoted LIKE pattern.
            if (nombreProducto.getText().length() > 0) {
                map.put("nombreProducto",
                    " AND d.NOMBRE_PRODUCTO LIKE '%" + escaparSql(nombreProducto.getText()) +
                    "%'");
            } else
                map.put("nombreProducto", "");

            // Same index mapping as in obtenerQuery; the per-branch layout overwrites this entry
            // further down.
            if (estado.getSelectedIndex() == 0) {
                map.put("activo", " AND d.activo = 'A' ");
            } else if (estado.getSelectedIndex() == 1) {
                map.put("activo", " AND d.activo = 'I' ");
            } else {
                map.put("activo", "");
            }
            // With a brand selected its id is passed; index 0 ("- Todas -") sends the literal text
            // "0 or 1=1" in place of an id.
            if(comboMarcas.getSelectedIndex()>0)
              map.put("idMarca", ((beansGenericoString)comboMarcas.getSelectedItem()).getId());
            else
               map.put("idMarca", "0 or 1=1") ;
              
            map.put("querysaldosIniciales", querysaldoInicial);
            map.put("querysaldosFinales", querysaldoFinal);
            map.put("Usuario", FrameMain.idUsuario);

            // This local shadows the field: the current branch uses FrameMain.conn, and any other
            // branch gets a connection opened from the bean's connection data.
            Connection conn = null;

            if (((beansSucursales) nombreSucursal.getSelectedItem()).getId()
                        .equals(FrameMain.IdSucursal))
                conn = FrameMain.conn;
            else
                {
                    conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                }
            // The output format is added to the map only when the database name contains that
            // text.
            if(LogIn.getBaseDatos().indexOf("wingsjava14_grupojdr")>=0)
            {
               map.put("formato", formatoSalida.getSelectedItem().toString());
            }
            ReportManager rm = new ReportManager();
            // Index 0 passes the column name a.id_sucursal instead of a numeric branch id.
            if(nombreSucursal.getSelectedIndex()==0)
                map.put("IdSucursal", "a.id_sucursal");
            else
                map.put("IdSucursal", " "+((beansSucursales) nombreSucursal.getSelectedItem()).getId()+" ");
            
            System.out.print(rm.loadQuery("reporteKardexImpredisaResumido", map));
            if(formato.getSelectedIndex()==0)
            rm.ExecuteReport("ReporteCuadreMensualPorFamilia",formatoSalida.getSelectedItem().toString(), map, conn, 0,
                new Vector());
            else if(formato.getSelectedIndex()==1)
            rm.ExecuteReport("ReporteCuadreMensual",formatoSalida.getSelectedItem().toString(), map, conn, 0,
                new Vector());
            else
            {
                // The per-branch layout replaces the activo fragment with one on alias f and
                // always restricts it to 'A', whatever estado holds.
                map.put("activo", " AND f.activo = 'A' ");
                rm.ExecuteReport("reporteKardexImpredisaResumido",formatoSalida.getSelectedItem().toString(), map, conn, 0,
                    new Vector());
                System.out.print(rm.loadQuery("reporteKardexImpredisaResumido", map));
            }
            // Only a connection opened above for another branch is closed; FrameMain.conn stays
            // open for the rest of the application.
            if (!((beansSucursales) nombreSucursal.getSelectedItem()).getId()
                       .equals(FrameMain.IdSucursal))
                conn.close();


        } catch (Exception e1) {
            // Any failure, including a failed report or connection, is only printed, so the user
            // sees no message.
            System.out.println(e1);
        }
    }

    /**
     * Opens the modal product list with a new Frame owner, handing it the code and name fields and
     * two fresh text fields that are not kept.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        ListaProductos a =
            new ListaProductos(new Frame(), "", true, conn, idProducto,
                               nombreProducto, new JTextField(),
                               new JTextField());
        a.setVisible(true);
    }


    /**
     * Each loop pass appends one opening block ("<" the period start) and one closing block ("<="
     * the period end), so a range over three periods gives three of each. The locals shadow the
     * picker fields, so the loop bound reads this.fechaFin.getText() directly.
     */
    private void armarquerysSaldo() {
        String fechaInicio = this.fechaInicio.getText();
        String fechaFin = this.fechaFin.getText();
        querysaldoFinal = "";
        querysaldoInicial = "";
        while(fechaInicio.compareTo(this.fechaFin.getText())<=0)
        {

            querysaldoInicial +=
                    obtenerQuery("<", fechaInicio, fechaInicio);
            // Takes the date ObtenerFechaUltimoMes returns for the current start as the end of
            // this period.
            fechaFin = Gt.ObtenerFechaUltimoMes(fechaInicio, conn);
            // Once the period end reaches or passes the selected end date, the closing block uses
            // the selected end date instead, and the loop stops.
            if (fechaFin.compareTo(this.fechaFin.getText()) >= 0) {
                querysaldoFinal +=
                    obtenerQuery("<=", this.fechaFin.getText(),
                                 fechaInicio);
                break;
            }
            querysaldoFinal +=
                    obtenerQuery("<=", fechaFin, fechaInicio);
            // The next period starts at the date ObtenerFecha2 derives from this period's end with
            // offset 1.
            fechaInicio = Gt.ObtenerFecha2(fechaFin,1, conn);
        }
    }

    // Escapes text typed by the user before it is placed inside a quoted SQL literal.
    private String escaparSql(String texto) {
        // For example O'Brien becomes O''Brien and a\b becomes a\\b.
        return texto.replace("\\", "\\\\").replace("'", "''");
    }

    // Builds one "UNION ALL" block of opening ("<") or closing ("<=") balances up to the given date.
    private String obtenerQuery(String tipo, String fecha,
                                String fechaInicio) {
        // For "<" the block fills FECHA_INICIO and the opening columns and sets FECHA_FIN to
        // '0000/00/00'; for "<=" it fills FECHA_FIN and the closing columns, with FECHA_INICIO
        // from the period start. The inner query groups by product, branch, name, family and SUMA,
        // so the outer sign and the inner one cancel. A 'Si' group with 10 units received on E and
        // 4 sold on S gives 6; a 'No' group gives -10 + 4 = -6, times -1, also 6. The money
        // columns multiply the inner a.VENDIDAS by the latest PRECIO_PROMEDIO plus
        // precio_promedio_retaceo from active inventory operations in the same date bound, or 0
        // when there is none.
        String sql =
            "SELECT ID_PRODUCTO,ID_SUCURSAL,DESCRIPCION, NOMBRE_PRODUCTO_FAMILIA, " +
            (tipo.equals("<") ? "'" + fecha + "'": "'" + fechaInicio + "'") +
            " AS FECHA_INICIO, "+
            (tipo.equals("<=") ? "'" + fecha + "'": "'0000/00/00'") +
            " AS FECHA_FIN, "+
            ((tipo.equals("<") ?
            "(CASE SUMA WHEN 'Si' THEN 1 ELSE -1 END) * VENDIDAS" :
                                   "0")) +
            " AS SALDO_INICIAL_STOCK, "
            +
            ((tipo.equals("<=") ?
              "(CASE SUMA WHEN 'Si' THEN 1 ELSE -1 END) * VENDIDAS" :
                                   "0") ) +
              " AS SALDO_FINAL_STOCK,"+
              " 0 AS COMPRAS_STOCK, "+
              "0 AS CONSUMO_STOCK, " +

            (tipo.equals("<") ?
            ("IFNULL(a.VENDIDAS * (SELECT x.PRECIO_PROMEDIO+x.precio_promedio_retaceo FROM far_operaciones_detalle x, far_operaciones y, far_tipo_operaciones z "+
             "WHERE x.ID_OPERACION = y.ID_OPERACION AND y.ID_TIPO_OPERACION = z.ID_TIPO_OPERACION AND x.ID_PRODUCTO = a.ID_PRODUCTO "+
             "AND IFNULL(x.fecha_inventario, y.FECHA_OPERACION) " + tipo + " '" + fecha +
             "' AND y.ESTADO = 'A' AND z.inventario = 'Si' "+
             "ORDER BY y.FECHA_OPERACION DESC, y.ID_TIPO_OPERACION DESC, x.ID_TRANSACCION DESC LIMIT 1),0)"):"0")+" AS SALDO_INICIAL_DINERO, "+
            (tipo.equals("<=") ? 
                    "IFNULL(a.VENDIDAS * (SELECT x.PRECIO_PROMEDIO+x.precio_promedio_retaceo FROM far_operaciones_detalle x, far_operaciones y, far_tipo_operaciones z "+
                    "WHERE x.ID_OPERACION = y.ID_OPERACION AND y.ID_TIPO_OPERACION = z.ID_TIPO_OPERACION AND x.ID_PRODUCTO = a.ID_PRODUCTO "+
                    "AND IFNULL(x.fecha_inventario, y.FECHA_OPERACION) " + tipo + " '" + fecha +
                    "' AND y.ESTADO = 'A' AND z.inventario = 'Si' "+
                    "ORDER BY y.FECHA_OPERACION DESC, y.ID_TIPO_OPERACION DESC, x.ID_TRANSACCION DESC LIMIT 1),0)":"0") +" AS SALDO_FINAL_DINERO, 0 AS COMPRAS_DINERO, 0 AS CONSUMO_DINERO "+
            "FROM( "+
        "sELECT b.ID_PRODUCTO, "+
            "b.ID_SUCURSAL,"+
            "d.NOMBRE_PRODUCTO AS DESCRIPCION, "+
            "e.NOMBRE_PRODUCTO_FAMILIA, "+
            "c.SUMA, "+
           "SUM(CASE SUMA WHEN 'Si' THEN 1 "+
                            "ELSE -1 "+
            "END "+
            "* CASE c.TIPO WHEN 'E' THEN UNIDADES_RECIBIDAS "+
            "ELSE 0 "+
            "END -     "+
            "CASE SUMA WHEN 'Si' THEN 1 "+
            "ELSE -1 "+
            "END * CASE c.TIPO WHEN 'S' THEN UNIDADES_VENDIDAS "+
            "ELSE 0 "+
            "END) AS vendidas "+
            "FROM far_operaciones a, "+
            "far_operaciones_detalle b, "+
            "far_tipo_operaciones c, "+
            "far_productos d, "+
            "far_productos_familias e "+
            "WHERE a.ID_OPERACION      = b.ID_OPERACION "+
            "AND a.ID_TIPO_OPERACION   = c.ID_TIPO_OPERACION "+
            "AND b.ID_PRODUCTO         = d.ID_PRODUCTO "+
            "AND d.ID_PRODUCTO_FAMILIA = e.ID_PRODUCTO_FAMILIA "+
            "AND IFNULL(b.fecha_inventario,a.FECHA_OPERACION) " + tipo + " '" + fecha + "' " +
            (nombreSucursal.getSelectedIndex()==0?" ":"AND b.ID_SUCURSAL = " +
            ((beansSucursales) nombreSucursal.getSelectedItem()).getId() +
            " ") +
            "AND c.TIPO IN ('E','S')       AND a.ID_TIPO_DEVOLUCION  = 1 and d.id_tipo_producto not in (3) " +
            (nombreFamiliaProductos.getSelectedIndex() > 0 ?
            "AND b.ID_PRODUCTO_FAMILIA = " +
                ((beansGenericoString) nombreFamiliaProductos.getSelectedItem())
                .getId() + " " : "") +
            (nombreProducto.getText().length() > 0 ?
            "AND UCASE(d.NOMBRE_PRODUCTO) LIKE  '%" +
            escaparSql(nombreProducto.getText().toUpperCase()) + "%' " : "") +
            (idProducto.getText().length() > 0 ?
            "AND (UCASE(b.ID_PRODUCTO) = '" +
            escaparSql(idProducto.getText().toUpperCase()) + "' or d.codigo_barra = '"+
            escaparSql(idProducto.getText().toUpperCase())+"') " : "") +
            (estado.getSelectedIndex() == 0 ? "AND d.ACTIVO = 'A' " :
             estado.getSelectedIndex() == 1 ? "AND d.ACTIVO = 'I' " : "")
             + (materiaPrima.getSelectedIndex() == 0 ? "" :
                "AND d.MATERIA_PRIMA = 'No' ") +
            "AND a.ESTADO = 'A' " +
            (comboMarcas.getSelectedIndex() == 0 ?"": " and d.ID_MARCA="+((beansGenericoString)comboMarcas.getSelectedItem()).getId()+" ")+
            "GROUP BY b.ID_PRODUCTO,b.ID_SUCURSAL,d.nombre_producto,e.nombre_producto_familia,c.suma"+
            " ) AS a UNION ALL ";
            System.out.println(sql);
        return sql;
    }
}
