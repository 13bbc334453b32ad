/*
 * A window for building and running a yearly sales-by-product report. The constructor fills the
 * branch, group and family combos from the database, lays out the controls in jbInit and seeds the
 * start and end year fields. The start-year scroll bar drives both year fields through its
 * adjustment listener. The generate button turns every selection into a parameter map of year
 * values and SQL filter fragments, chooses a connection based on the selected branch, and hands
 * the map to ReportManager for the detailed or consolidated report.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;

import ObveLix.ReportesConsolidadosUtils;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesConstantes;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteVentasProductosAnuales
    extends JFrame

{
    private JPanel jPanel1 = new JPanel();
    private JLabel lblIva = new JLabel();
    private JComboBox iva = new JComboBox();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JButton jButton2 = new JButton();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JCheckBox agruparCombos = new JCheckBox();
    private JButton jButton3 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JTextField Ano1 = new JTextField();
    /**
     * Created with value 200, which Scroll1_adjustmentValueChanged reads through Scroll while
     * Scroll has not yet been moved during construction.
     */
    private JScrollBar Scroll1 = new JScrollBar(1,200,0,0,3000);
    private JScrollBar Scroll = new JScrollBar(1,200,0,0,3000);
    private JTextField Ano = new JTextField();
    private JLabel jLabel10 = new JLabel();
    private JComboBox cmbFamilia = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JComboBox reporte = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    private JComboBox cmbGrupo = new JComboBox();
    
    /**
     * Not read anywhere in this class.
     */
    int varValue = 0;
    /**
     * Connection given to the constructor and used for product-code lookups and the product
     * pickers, not for running the report itself.
     */
    Connection conn = null;

    ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * The combos are loaded before jbInit runs, so they already have items when they are placed.
     * Any exception is only printed, which can leave the frame partly initialized.
     */
    public ReporteVentasProductosAnuales(Connection conn, String IdSucursal, String NombreSucursal) {
        try {

            Gt.loadSucursales(conn, this.nombreSucursal, "- Todas -");
            // setSelectedItem selects an entry only if a loaded item equals this probe object, so
            // the preselected branch depends on how beansSucursales compares its instances.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
            // When ValidarOpcion rejects option "128" for the current user, the combo is disabled
            // and stays on the branch preselected just above.
            if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);
            Gt.loadGrupos(conn,this.cmbGrupo,"- Todas -");
            Gt.loadFamiliasProductos(conn,this.cmbFamilia,"- Todas -");
            jbInit();
            setResizable(false);
            Scroll1.setEnabled(false);
            Ano1.setEditable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            // Only the first four characters of each ObtenerFecha result are kept as year text.
            // parseInt below throws if they are not digits.
            Ano.setText(Gt.ObtenerFecha(-1095,conn).substring(0,4));
            Ano1.setText(Gt.ObtenerFecha(0,conn).substring(0,4));
            Scroll1.setValue(Integer.parseInt(Ano1.getText()));
            Scroll.setValue(Integer.parseInt(Ano.getText()));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the layout with absolute XY coordinates. The same XYLayout instance serves both the
     * content pane and jPanel1. The report-type items are added at the end, so index 0 is
     * "Detallado" and index 1 is "Consolidado".
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Ventas por Producto");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(463, 362);
        xYLayout1.setWidth(463);
        xYLayout1.setHeight(362);
        iva.addItem("Si");
        iva.addItem("No");
        iva.setFont(new Font("Tahoma", Font.PLAIN, 13));
        lblIva.setText("c/IVA:");
        lblIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Takes the fourth image from LogIn's list as the side-panel picture shown in jLabel5.
        Icon splashIcon = LogIn.getImagenes().get(3);
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
                                                         1));
        jLabel5.setIcon(splashIcon);
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Producto:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("C\u00f3digo:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        agruparCombos.setText("Agrupar Combos");
        agruparCombos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setText("jButton2");
        jButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("A\u00f1o Fin:");
        jLabel8.setText("A\u00f1o Inicio:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Ano1.setEditable(false);
        Ano1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        // Both bars are constructed vertical (orientation 1) and switched to horizontal here, with
        // a value range of 0 to 3000 that is used directly as the year.
        Scroll1.setOrientation(JScrollBar.HORIZONTAL);
        Scroll1.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    Scroll1_adjustmentValueChanged( e) ;
                }
            });
        
        Scroll.setMaximum(3000);
        Scroll.setOrientation(JScrollBar.HORIZONTAL);
        Scroll.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    Scroll_adjustmentValueChanged( e) ;
                }
            });
        
        Ano.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Ano.setEditable(false);
        jLabel10.setText("Familia:");
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Reporte:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Grupo:");
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(cmbGrupo, new XYConstraints(93, 83, 225, 20));
        jPanel1.add(jLabel12, new XYConstraints(8, 88, 85, 15));
        jPanel1.add(reporte, new XYConstraints(93, 233, 225, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 233, 80, 15));
        jPanel1.add(cmbFamilia, new XYConstraints(93, 108, 225, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 113, 85, 15));
        jPanel1.add(Ano, new XYConstraints(93, 8, 60, 20));
        jPanel1.add(Scroll, new XYConstraints(153, 8, 20, 20));
        jPanel1.add(Scroll1, new XYConstraints(153, 33, 20, 20));
        jPanel1.add(Ano1, new XYConstraints(93, 33, 60, 20));
        jPanel1.add(jLabel8, new XYConstraints(8, 13, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(8, 33, 80, 20));
        jPanel1.add(jButton3, new XYConstraints(208, 133, 20, 20));
        jPanel1.add(lblIva, new XYConstraints(8, 183, 70, 20));
        jPanel1.add(iva, new XYConstraints(93, 183, 50, 20));
        jPanel1.add(agruparCombos, new XYConstraints(93, 208, 205, 20));
        jPanel1.add(formatoSalida, new XYConstraints(93, 258, 225, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 263, 75, 15));
        jPanel1.add(jLabel7, new XYConstraints(8, 138, 85, 15));
        jPanel1.add(idProducto, new XYConstraints(93, 133, 110, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 63, 120, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 58, 225, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 163, 85, 15));
        jPanel1.add(nombreProducto, new XYConstraints(93, 158, 205, 20));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5,
                                  new XYConstraints(10, 5, 105, 325));
        this.getContentPane().add(jPanel1,
                                  new XYConstraints(125, 5, 330, 290));
        this.getContentPane().add(jButton1, new XYConstraints(120, 300, 330, 30));
        reporte.addItem("Detallado");
        reporte.addItem("Consolidado");
    }

    /**
     * Every filter is sent as a ready-made SQL fragment, or as an empty string when unset. The
     * report is expected to splice these into its query.
     */
    private void jButton1_actionPerformed(ActionEvent e) {

        try {

            GeneralTools gt = new GeneralTools();
            Map<String, Object> map = new HashMap<String, Object>();
           
            int cont=1;
            // Adds one key per year in the range, numbered from 1. For example, Ano 2021 and Ano1
            // 2024 give val1="2021" through val4="2024". If the start year is after the end year,
            // no val keys are added.
            for (int  i=Integer.parseInt(Ano.getText());i<=Integer.parseInt(Ano1.getText());i++)
            {
                System.out.println("val"  + cont + "  " + String.valueOf(i));
                map.put("val"  + cont, String.valueOf(i));
                cont++;
            }
            // Casts the selected group and family items. A null selection or an item of another
            // type throws, and the catch only prints the exception.
            System.out.println("grupo  " + ((beansGenericoString)cmbGrupo.getSelectedItem()).getId() + " fam " + ((beansGenericoString)cmbFamilia.getSelectedItem()).getId());
            // Index 0 is treated as no filter. Otherwise a fragment is built, for example " AND
            // fam.ID_GRUPO = 7" for a group whose id is 7.
            map.put("idGrupo",cmbGrupo.getSelectedIndex()==0?"":" AND fam.ID_GRUPO = " +((beansGenericoString)cmbGrupo.getSelectedItem()).getId());
            map.put("nombreFamilia",cmbFamilia.getSelectedIndex()==0?"":" AND c.ID_PRODUCTO_FAMILIA = " +((beansGenericoString)cmbFamilia.getSelectedItem()).getId());
            map.put("RangoFecha", Ano.getText() + "-"+Ano1.getText());
            // Index 0 means all branches and yields an empty filter. Any other choice adds an
            // a.ID_SUCURSAL condition with a trailing space.
            map.put("IdSucursal",
                    nombreSucursal.getSelectedIndex() == 0 ? "" : " AND a.ID_SUCURSAL = " +
                    ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + " ");
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString());
           
            // Escape the search text, it is inserted into the report's SQL as a quoted literal
            map.put("nombreProducto", nombreProducto.getText().length() ==
                    0 ? "" : "AND ucase(c.DESCRIPCION) LIKE \"%" +
                    nombreProducto.getText().toUpperCase().replace("\\", "\\\\").replace("\"", "\\\"") + "%\" ");
            // A typed code is first resolved through getProductosPorCodigos. A null result shows
            // an error and returns before any connection is opened or any report runs.
            if (idProducto.getText().length() > 0) {

                String codigoProducto =
                    Gt.getProductosPorCodigos(conn, idProducto.getText());
                if (codigoProducto == null) {

                    FrameMain.Ap.getMensajeError("El codigo/upc del Producto no Existe");
                    return;
                } else {
                    map.put("idProducto",
                            " AND b.id_producto = '" + codigoProducto + "' ");
                }
            } else {
                map.put("idProducto","");
            }
            
			// When checked, the fragment keeps only rows whose c.id_producto_combo is null.
			map.put("agruparCombos", agruparCombos.isSelected()?"and c.id_producto_combo is null":"");
            
            // Index 0 ("Si") sends the literal "0", and "No" sends the column name a.IVA. The
            // report uses the value as an SQL expression.
            if (iva.getSelectedIndex() == 0)
                map.put("iva", "0");
            else
                map.put("iva", "a.IVA");


            Connection connReporte = null;
            boolean bandDesconectar = false;
            // "All branches" and the user's own branch both reuse FrameMain.conn. Any other branch
            // gets a connection opened from that branch's connection data, and only that one is
            // closed after the report.
            if (nombreSucursal.getSelectedIndex() == 0
                || ((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)) {

                connReporte = FrameMain.conn;
                
            } else {                                
                bandDesconectar = true;
                connReporte =  LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());                
            }
            
            ReportManager rm = new ReportManager();
            // For "all branches", a collection data source built by ReportesConsolidadosUtils from
            // the same map is set on the ReportManager before ExecuteReport. For a single branch,
            // ExecuteReport runs with just the map and connection.
            if (reporte.getSelectedIndex() == 0) {
                if(nombreSucursal.getSelectedIndex() == 0)
                    rm.setJrdatasource(new ReportesConsolidadosUtils(connReporte, ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES,
                                    map).getCollectionDataSource());
                 rm.ExecuteReport(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES,
                                 formatoSalida.getSelectedItem().toString(), map,connReporte,
                                 0, new Vector<>());
            } else  {
                if(nombreSucursal.getSelectedIndex() == 0)
                    rm.setJrdatasource(new ReportesConsolidadosUtils(connReporte, ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES_CONSOLIDADO,
                                    map).getCollectionDataSource());
                     rm.ExecuteReport(ReportesConstantes.REPORTE_VENTAS_PRODUCTOS_ANUALES_CONSOLIDADO,
                                     formatoSalida.getSelectedItem().toString(), map,connReporte,
                                     0, new Vector<>());
            } 
            if(bandDesconectar)
                connReporte.close();
        } catch (Exception e1) {           
            System.out.println(e1);

        }
    }

    /**
     * Opens a modal product list that receives nombreProducto, with freshly created text fields in
     * the other three slots.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        ListaProductos a =
            new ListaProductos(new Frame(), "", true, conn, new JTextField(),
                               nombreProducto, new JTextField(),new JTextField());
        a.setVisible(true);
    }

    /**
     * Same product list as jButton2, but idProducto is also passed so a choice can fill both the
     * code and the name fields.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        ListaProductos a =
            new ListaProductos(new Frame(), "", true, conn, idProducto,
                               nombreProducto, new JTextField(),new JTextField());
        a.setVisible(true);
    }

    /**
     * Reads Scroll, not Scroll1, so the end year always follows the start bar plus 4. For example,
     * a start bar at 2021 gives Ano1 "2025".
     */
    private void Scroll1_adjustmentValueChanged(AdjustmentEvent e) {
        Ano1.setText(Integer.toString(Scroll.getValue()+4));
    }

    /**
     * Updating the start year also recomputes the end year through Scroll1_adjustmentValueChanged,
     * so the two fields move together.
     */
    private void Scroll_adjustmentValueChanged(AdjustmentEvent e) {
        Ano.setText(Integer.toString(Scroll.getValue()));
        Scroll1_adjustmentValueChanged( e);
    }
}
