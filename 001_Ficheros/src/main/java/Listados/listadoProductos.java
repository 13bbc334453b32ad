/*
 * Builds a Swing window that produces product listings and label reports from the product
 * catalogue. The constructor fills the branch, family, brand, type and status combos. It also
 * loads the selectable report fields from far_listados_detalle into listCampos, which backs the
 * checkbox table through dataModel2 and fills the sort combo in the same order. The Listado button
 * turns the checked rows into DynamicJasper columns and a matching SELECT list, appends the chosen
 * filters, and hands the SQL to ListManager on a connection picked by the branch combo. The
 * Viñetas and Descuentos buttons pass the same filters as a text parameter to named reports
 * through ReportManager on the window's own connection.
 */
package Listados;

import Beans.beansSucursales;

import Beans.beansGenerico;
import EllaVex.beansProductosFamilias;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ComboBoxRendererFormatosSalidasReportes;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ListManager;
import Tools.ReportManager;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window state lives in fields: listCampos and the combos are read on every button press, while
 * query, tamanoTotal and columnas are rebuilt from scratch on each Listado run.
 */
public class listadoProductos extends JFrame {
    /**
     * Connection passed to the constructor; loadCampos, the brand combo loader and both label
     * buttons use it, while the Listado button picks its own connection per branch.
     */
    Connection conn = null;
    /**
     * Branch id given to the constructor; it fills every idSucursal placeholder in the listing
     * SQL, whichever branch is chosen in the combo.
     */
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private JButton jButton2 = new JButton();
    /**
     * DynamicJasper columns for the current listing, rebuilt by cargarCamposMostrar in the same
     * order as the SELECT list it extends.
     */
    private ArrayList<AbstractColumn> columnas = new ArrayList();
    /**
     * One entry per report field from loadCampos; its order matches both the table rows and the
     * sort combo entries.
     */
    ArrayList<beanListados> listCampos = new ArrayList();
    /**
     * Two-column model: a checkbox per field and its display name, read directly from listCampos
     * on every call.
     */
    TableModel dataModel2 = new AbstractTableModel() {
        String[] colNames = {"", "Nombre de Columna"};

        public int getColumnCount() {
            return this.colNames.length;
        }

        public int getRowCount() {
            return listCampos.size();
        }


        public Object getValueAt(int row, int col) {
            beanListados bean = listCampos.get(row);
            if (col == 0) {
                return bean.getSeleccion();
            } else if (col == 1) {
                return bean.getNombreCampo();
            }
            return "";
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        // The class comes from the first row, so column 0 reports the boxed Boolean selection and
        // JTable draws it as a checkbox, while column 1 is a String.
        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        // Only the checkbox column can be changed by the user.
        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            }
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            beanListados bean = listCampos.get(row);
            // The table hands over the checkbox value; any text other than "true" (ignoring case)
            // becomes false.
            bean.setSeleccion(Boolean.parseBoolean(value.toString()));
            // The stock filter only makes sense while the EXISTENCIAS column is selected
            if (bean.getNombreJasper().equals("EXISTENCIAS")) {
                if (bean.getSeleccion()) {
                    mostrarSoloExistencias.setEnabled(true);
                } else {
                    mostrarSoloExistencias.setEnabled(false);
                }
                // The checkbox is cleared on every toggle of this row, so hiding the column also
                // drops the stock filter; this overrides the database-based enabling done in
                // jbInit.
                mostrarSoloExistencias.setSelected(false);
            }
            fireTableCellUpdated(row, col);
        }
    };
    private JScrollPane jScrollPane1 = new JScrollPane();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 = new JTable();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * SQL text built by jButton2_actionPerformed; cargarCamposMostrar appends to it, so it is
     * reset before each run.
     */
    private String query = "";
    /**
     * Sum of the widths of the selected columns, passed with the columns to ListManager.
     */
    private int tamanoTotal = 0;
    private JLabel jLabel1 = new JLabel();
    private JComboBox orderBy = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JComboBox nombreFamilia = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JComboBox orderByDireccion = new JComboBox();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JComboBox nombreTipo = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JComboBox  estado = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JCheckBox mostrarSoloExistencias = new JCheckBox();
    private JPanel jPanel2 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel8 = new JLabel();
    private JComboBox comboMarcas = new JComboBox();

    /**
     * Order matters here: the branch combo is replaced by permitirTodasLasSucursales before jbInit
     * places it on the panel, and conn is assigned before loadCampos and the brand loader read it.
     * Any exception is only printed, which can leave a partly built window.
     */
    public listadoProductos(Connection con, String idSucursal, String nombreSucursal) {
        try {
            this.Gt.loadSucursales(con, this.nombreSucursal, "- Seleccione -");
            this.nombreSucursal = this.Gt.permitirTodasLasSucursales(this.nombreSucursal);
            // The combo is usable only when its first entry is the "- Seleccione -" placeholder; a
            // failed check on option 128 then disables it again.
            this.nombreSucursal.setEnabled(((beansSucursales)this.nombreSucursal.getItemAt(0)).getNombre().equals("- Seleccione -"));
            // Selects the session branch by passing a bean built from FrameMain.IdSucursal with
            // empty name and connection.
            this.nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, con, false, false)) {
                this.nombreSucursal.setEnabled(false);
            }
            jbInit();
            setResizable(false);
            this.NombreSucursal = nombreSucursal;
            this.IdSucursal = idSucursal;
            this.conn = con;
            loadCampos();
            Combos.getProductosFamilias(this.nombreFamilia, true, "-- Todos --");
            Combos.getMarcas(this.conn, this.comboMarcas, "- Todas -");
            Combos.getProductosTips(this.nombreTipo, true, "-- Todos --");
            Combos.getEstados(this.estado, true, "-- Todos --");
            this.Gt.centerFrame(this);
            // The item text is passed unchanged to ListManager as the output format of the Listado
            // run.
            this.formatoSalida.addItem("Vista");
            this.formatoSalida.addItem("Excel");
            this.formatoSalida.addItem("Pdf");
            this.formatoSalida.setRenderer(new ComboBoxRendererFormatosSalidasReportes());
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
        e.printStackTrace();}
    }

    /**
     * Places every component at fixed XYConstraints inside a 548x492 layout: a picture panel on
     * the left, then the field table, the filter panel and three action buttons on the right.
     */
    private void jbInit() throws Exception {
        setTitle("Listado de Productos");
        getContentPane().setLayout(this.xYLayout1);
        setResizable(false);
        setSize(548, 495);
        Icon splashIcon = LogIn.getImagenes().get(3);
        // The run icon is resolved relative to this class's package, the other two from the
        // absolute /Farmacias/Imagenes path.
        Icon execute = new ImageIcon(getClass().getResource("Imagenes/gears_run.png"));
        Icon barcode = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/Barcode.png"));
        Icon descuento = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/percent.png"));
        this.jButton2.setText(" Listado");
        // All labels and inputs use the same plain 13-point font.
        this.jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton2.setIcon(execute);
        this.jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listadoProductos.this.jButton2_actionPerformed(e);
            }
        });
        this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.xYLayout1.setWidth(548);
        this.xYLayout1.setHeight(492);
        // The preferred widths set in loadCampos are kept.
        this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.jPanel1.setLayout(this.xYLayout2);
        this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jLabel1.setIcon(splashIcon);
        this.orderBy.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel2.setText("Ordenar Por:");
        this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.nombreFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel3.setText("Familia:");
        this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.orderByDireccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel4.setText("Sucursal:");
        this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.nombreTipo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel5.setText("Tipo:");
        this.jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel6.setText("Estado:");
        this.jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton3.setText(" Viñetas");
        this.jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton3.setIcon(barcode);
        this.jButton3.setActionCommand("   Generar Viñetas");
        this.jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listadoProductos.this.jButton3_actionPerformed(e);
            }
        });
        this.jButton4.setText(" Descuentos");
        this.jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton4.setIcon(descuento);
        this.jButton4.setActionCommand("   Generar Viñetas");
        this.jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listadoProductos.this.jButton4_actionPerformed(e);
            }
        });
        this.idProducto.setToolTipText("Si desea buscar mas de un codigo separelos por comas (,)");
        this.idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel7.setText("Código:");
        this.jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel11.setText("Formato:");
        this.jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.mostrarSoloExistencias.setText("Mostrar Solo Con Existencias");
        this.mostrarSoloExistencias.setFont(new Font("Tahoma", Font.PLAIN, 13));
	// At first the stock-only checkbox is usable only on the mezesa database; toggling the
	// EXISTENCIAS row later sets it regardless.
	if (!LogIn.getBaseDatos().equalsIgnoreCase("mezesa"))
        {
            mostrarSoloExistencias.setEnabled(false);
        }
        else
            mostrarSoloExistencias.setEnabled(true);
        this.jPanel2.setBackground(SystemColor.window);
        this.jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        this.jPanel2.setLayout(this.gridLayout1);
        this.jLabel8.setText("Marca:");
        this.jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jPanel2.add(this.jLabel1, null);
        getContentPane().add(this.jPanel2, new XYConstraints(10, 5, 135, 455));
        getContentPane().add(this.jButton4, new XYConstraints(410, 420, 130, 40));
        getContentPane().add(this.jButton3, new XYConstraints(285, 420, 120, 40));
        getContentPane().add(this.jPanel1, new XYConstraints(155, 175, 385, 240));
        getContentPane().add(this.jButton2, new XYConstraints(155, 420, 125, 40));
        this.jScrollPane1.getViewport().add(this.jTable1, null);
        getContentPane().add(this.jScrollPane1, new XYConstraints(155, 5, 385, 165));
        this.jPanel1.add(this.comboMarcas, new XYConstraints(83, 83, 190, 20));
        this.jPanel1.add(this.jLabel8, new XYConstraints(8, 88, 65, 15));
        this.jPanel1.add(this.mostrarSoloExistencias, new XYConstraints(83, 208, 285, 20));
        this.jPanel1.add(this.formatoSalida, new XYConstraints(83, 183, 190, 20));
        this.jPanel1.add(this.jLabel11, new XYConstraints(8, 188, 75, 15));
        this.jPanel1.add(this.jLabel7, new XYConstraints(8, 38, 100, 15));
        this.jPanel1.add(this.idProducto, new XYConstraints(83, 33, 290, 20));
        this.jPanel1.add(this.jLabel6, new XYConstraints(8, 138, 100, 15));
        this.jPanel1.add(this.estado, new XYConstraints(83, 133, 190, 20));
        this.jPanel1.add(this.jLabel5, new XYConstraints(8, 113, 100, 15));
        this.jPanel1.add(this.nombreTipo, new XYConstraints(83, 108, 190, 20));
        this.jPanel1.add(this.jLabel4, new XYConstraints(8, 13, 100, 15));
        this.jPanel1.add(this.nombreSucursal, new XYConstraints(83, 8, 190, 20));
        this.jPanel1.add(this.orderByDireccion, new XYConstraints(278, 158, 95, 20));
        this.jPanel1.add(this.jLabel3, new XYConstraints(8, 63, 100, 15));
        this.jPanel1.add(this.nombreFamilia, new XYConstraints(83, 58, 290, 20));
        this.jPanel1.add(this.jLabel2, new XYConstraints(8, 163, 100, 15));
        this.jPanel1.add(this.orderBy, new XYConstraints(83, 158, 190, 20));
        // Index 0 is read as ASC and index 1 as DESC when the ORDER BY clause is built, so the
        // order of these two items matters.
        this.orderByDireccion.addItem("Ascendente");
        this.orderByDireccion.addItem("Descendente");
    }

    /**
     * Reads the field definitions of listing 1 in their configured order into listCampos, and adds
     * a parallel sort entry per field whose id is the order_by expression; only afterwards is the
     * model attached and its widths set. On SQLException the error is printed and the table keeps
     * its default model.
     */
    private void loadCampos() {
        beansGenerico bean = new beansGenerico();
        try {
            Statement stmt = this.conn.createStatement();
            String sql = "select b.id_campo,b.nombre_campo,b.nombre_jasper,b.ancho,b.formato,b.titulo,b.tipo_dato,b.nombre_DB,b.order_by from  far_listados a, far_listados_detalle b where a.id_listado = b.id_listado and a.id_listado = 1 order by orden";
            ResultSet rs = stmt.executeQuery(sql);
            this.listCampos.clear();
            while (rs.next()) {
                beanListados beanList = new beanListados();
                // Rows 2 and 3 start out selected
                beanList.setSeleccion((rs.getRow() <=3 && rs.getRow() > 1));
                beanList.setNombreCampo(rs.getString("nombre_campo"));
                beanList.setNombreJasper(rs.getString("nombre_jasper"));
                beanList.setAncho(rs.getString("ancho"));
                beanList.setFormato(rs.getString("formato"));
                beanList.setTitulo(rs.getString("titulo"));
                beanList.setTipoDato(rs.getString("tipo_dato"));
                beanList.setNombreDb(rs.getString("nombre_db"));

                this.listCampos.add(beanList);
                // A fresh bean per row, so each sort entry keeps its own id and label.
                bean = new beansGenerico();
                bean.setId(rs.getString("order_by"));
                bean.setNombre(rs.getString("nombre_campo"));
                this.orderBy.addItem(bean);
            }
            rs.close();
            stmt.close();
            this.jTable1.setModel(this.dataModel2);
            // 30 + 335 = 365 pixels, which fits the 385-wide scroll pane because auto-resize is
            // off.
            this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(30);
            this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(335);
            this.jTable1.setRowHeight(20);
            this.jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Checks the branch, picks a connection, builds the listing SQL from the checked fields and
     * filters, then runs it through ListManager; any failure, including a failed connection or a
     * non-numeric width, is shown through FrameMain.Ap.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
       try {
            if (this.nombreSucursal.getSelectedIndex() == 0 && ((beansSucursales) this.nombreSucursal.getSelectedItem()).getConexion().equals("0.0.0.0")) {
                FrameMain.Ap.getMensajeError("Debe seleccionar una sucursal");
                this.nombreSucursal.grabFocus();
                this.nombreSucursal.showPopup();
                return;
            }
           String conexionSeleccionada = ((beansSucursales) this.nombreSucursal.getSelectedItem()).getConexion();
           // The session's own server is found by indexing vectorIpConexion with the current
           // branch id.
           String conexionActual = FrameMain.vectorIpConexion.elementAt(Integer.parseInt(FrameMain.IdSucursal)).toString();
           Connection conn = null;
           boolean mismoServidor = conexionSeleccionada.equals(conexionActual);
           // Reuse the main connection when the branch lives on the same server
           if (mismoServidor) {
              conn = FrameMain.conn;
           }
           else {
              conn = LogIn.getcon(conexionSeleccionada);
           }
           // The finally closes only a connection opened here; the shared FrameMain.conn stays
           // open for the rest of the application.
           try {
             HashMap parametros = new HashMap();
             // Reset before cargarCamposMostrar appends, otherwise columns and widths from an
             // earlier click would pile up.
             this.query = "";
             this.tamanoTotal = 0;
             this.columnas.clear();
             cargarCamposMostrar();
             // The constant 1 lets every chosen field be added as ", column" and keeps the SELECT
             // list valid when no field is checked. The derived table cont sets the MySQL variable
             // @rownum to 0 on each run. Each filter is added only when its combo is past index 0,
             // the "all" entry. Codes are escaped for backslashes and quotes before commas become
             // "','", so the inserted quotes are not doubled: "A1,B2" gives IN ('A1','B2'), and
             // "A1, B2" keeps the space as ' B2'.
             this.query = "SELECT 1 " + this.query + " FROM far_productos a, far_productos_familias b, pro_unidades_medidas c, pro_unidades_medidas d,       far_productos_tipos f,far_marcas g, (SELECT @rownum:=0) cont WHERE a.ID_PRODUCTO_FAMILIA     = b.ID_PRODUCTO_FAMILIA AND   a.ID_UNIDAD_MEDIDA_COMPRA = c.ID_UNIDAD_MEDIDA AND   a.ID_UNIDAD_MEDIDA_VENTA  = d.ID_UNIDAD_MEDIDA AND   a.ID_TIPO_PRODUCTO        = f.ID_TIPO_PRODUCTO AND   a.ID_MARCA                = g.ID_MARCA AND   a.ES_GASTO                =  'No' " + 
                    
                    (this.nombreFamilia.getSelectedIndex() > 0 ? "AND a.ID_PRODUCTO_FAMILIA = " + ((beansProductosFamilias)this.nombreFamilia.getSelectedItem()).getIdProductoFamilia() +" ": " ") +
                    (this.nombreTipo.getSelectedIndex() > 0 ? "AND a.ID_TIPO_PRODUCTO = " + ((beansGenerico)this.nombreTipo.getSelectedItem()).getId() +" ": " ") + 
                    (this.comboMarcas.getSelectedIndex() > 0 ? "AND a.ID_MARCA = " + ((beansGenerico)this.comboMarcas.getSelectedItem()).getId() +" ": " ") +   
                    (this.idProducto.getText().length() > 0 ? "AND a.ID_PRODUCTO IN ('" + this.idProducto.getText().replace("\\", "\\\\").replace("'", "''").replaceAll(",", "','") + "') ": " ") +                         
                    (this.estado.getSelectedIndex() > 0 ? "AND a.ACTIVO = '" + ((beansGenerico)this.estado.getSelectedItem()).getId() + "' ": " ") +           
                    (this.mostrarSoloExistencias.isSelected() ? "AND obtenerStock(idSucursal,a.ID_PRODUCTO) > 0 ": " ");
            // Sorts by the order_by expression of the chosen field, ascending when the direction
            // combo is at index 0.
            this.query += "ORDER BY " + ((beansGenerico)this.orderBy.getSelectedItem()).getId() + " " + (this.orderByDireccion.getSelectedIndex() == 0 ? "ASC" : "DESC");
            // Fill in the branch id placeholder used by the column expressions
            this.query = this.query.replaceAll("idSucursal", this.IdSucursal);
            System.out.println(this.query);
             // The report parameter comes from idCambioSucursal at the combo's position, so that
             // vector must line up with the combo entries.
             parametros.put("idSucursal", FrameMain.idCambioSucursal.elementAt(this.nombreSucursal.getSelectedIndex()));
             ListManager lm = new ListManager();
             // Passes the selected branch's label, the fixed report name, the columns with their
             // total width and the chosen output format text.
             lm.executeList(conn, this.nombreSucursal.getSelectedItem().toString(), "LISTADO_DE_PRODUCTOS", this.query, this.columnas, this.tamanoTotal, parametros, this.formatoSalida.getSelectedItem().toString(),"");
           } finally {
             if (!mismoServidor && conn != null) {
                conn.close();
             }
           }
        } catch (Exception e1) {
            FrameMain.Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    /**
     * For each checked row in table order, adds a column keyed by the Jasper name with the bean's
     * title, width and pattern, adds the width to tamanoTotal and appends the database expression
     * to query. Callers must reset all three first. Example: checked fields of width 80 and 200
     * leave tamanoTotal at 280 and append two ", expr" pieces. A non-numeric width throws
     * NumberFormatException to the caller.
     */
    private void cargarCamposMostrar() {
        for (int i = 0; i < this.listCampos.size(); i++) {
            beanListados bean = this.listCampos.get(i);
            if (bean.getSeleccion()) {

                AbstractColumn column = ColumnBuilder.getNew().setColumnProperty(bean.getNombreJasper(), ListManager.validarTipoCampo(bean.getTipoDato())).setTitle(bean.getTitulo()).setWidth(Integer.parseInt(bean.getAncho())).setPattern(bean.getFormato()).build();
                this.columnas.add(column);
                this.tamanoTotal += Integer.parseInt(bean.getAncho());
                this.query += ", " + bean.getNombreDb();
            }
        }
    }

    /**
     * Builds the same filters, without a table alias, as the text parameter filtros and runs
     * vinetas, or vinetasMezesa when configuration 3 is on, always as "Vista" on the window's
     * connection. The branch and format combos are not read here.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap();
            String filtros = "";
            filtros = filtros + (this.nombreFamilia.getSelectedIndex() > 0 ? "AND ID_PRODUCTO_FAMILIA = " + ((beansProductosFamilias)this.nombreFamilia.getSelectedItem()).getIdProductoFamilia() +" ": " ");
            filtros = filtros + (this.nombreTipo.getSelectedIndex() > 0 ? "AND ID_TIPO_PRODUCTO = " + ((beansGenerico)this.nombreTipo.getSelectedItem()).getId() +" ": " ");
            filtros = filtros + (this.comboMarcas.getSelectedIndex() > 0 ? "AND ID_MARCA = " + ((beansGenerico)this.comboMarcas.getSelectedItem()).getId() +" ": " ");
            filtros = filtros + (this.estado.getSelectedIndex() > 0 ? "AND ACTIVO = '" + ((beansGenerico)this.estado.getSelectedItem()).getId() + "' ": " ");
            filtros = filtros + (this.idProducto.getText().length() > 0 ? "AND ID_PRODUCTO IN ('" + this.idProducto.getText().replace("\\", "\\\\").replace("'", "''").replaceAll(",", "','") + "') ": " ");
            // The session branch FrameMain.IdSucursal is inlined here, not the branch chosen in
            // the combo.
            filtros = filtros + (this.mostrarSoloExistencias.isSelected() ? "AND obtenerStock(" + FrameMain.IdSucursal + ",ID_PRODUCTO) > 0 ": " ");
            map.put("filtros", filtros);
            // Iva carries 1.0 plus Gt.IVA; for example, a stored 0.13 becomes 1.13.
            map.put("Iva", 1.0 + this.Gt.IVA);
            ReportManager rp = new ReportManager();
            if (!this.Gt.validarConfiguracion(this.conn, "3"))
                rp.ExecuteReport("vinetas", "Vista", map, this.conn, 0, new Vector());
            else
                rp.ExecuteReport("vinetasMezesa", "Vista", map, this.conn, 0, new Vector());

        } catch (Exception e1) {
            FrameMain.Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    /**
     * Uses the same filters and Iva as jButton3_actionPerformed, but the stock filter reads an
     * EXISTENCIAS column instead of calling obtenerStock, and the report is always
     * vinetasDescuentosListados.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap();
            String filtros = "";
            filtros = filtros + (this.nombreFamilia.getSelectedIndex() > 0 ? "AND ID_PRODUCTO_FAMILIA = " + ((beansProductosFamilias)this.nombreFamilia.getSelectedItem()).getIdProductoFamilia() +" ": " ");
            filtros = filtros + (this.nombreTipo.getSelectedIndex() > 0 ? "AND ID_TIPO_PRODUCTO = " + ((beansGenerico)this.nombreTipo.getSelectedItem()).getId() +" ": " ");
            filtros = filtros + (this.comboMarcas.getSelectedIndex() > 0 ? "AND ID_MARCA = " + ((beansGenerico)this.comboMarcas.getSelectedItem()).getId() +" ": " ");
            filtros = filtros + (this.estado.getSelectedIndex() > 0 ? "AND ACTIVO = '" + ((beansGenerico)this.estado.getSelectedItem()).getId() + "' ": " ");
            filtros = filtros + (this.idProducto.getText().length() > 0 ? "AND ID_PRODUCTO IN ('" + this.idProducto.getText().replace("\\", "\\\\").replace("'", "''").replaceAll(",", "','") + "') ": " ");
            filtros = filtros + (this.mostrarSoloExistencias.isSelected() ? "AND EXISTENCIAS > 0 ": " ");
            map.put("filtros", filtros);
            map.put("Iva", 1.0 + this.Gt.IVA);
            ReportManager rp = new ReportManager();
            // Like the label button, output is always "Vista" on the window's own connection,
            // whatever the format and branch combos show.
            rp.ExecuteReport("vinetasDescuentosListados", "Vista", map, this.conn, 0, new Vector());

        } catch (Exception e1) {
            FrameMain.Ap.GetMessage(e1.toString(), 1, "");
        }
    }
}
