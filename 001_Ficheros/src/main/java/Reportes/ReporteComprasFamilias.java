/*
 * Builds a window for a purchases-by-product-family report and, when its button is pressed, turns
 * the inputs into report parameters and runs the report. The constructor lays out the widgets
 * through jbInit, then fills the branch combo, the family and supplier-type lists and the
 * report-type choices from the given connection, so jbInit must run first.
 * jButton1_actionPerformed checks the dates, branch and report type, then builds a parameter map
 * of raw values and ready-made query condition fragments. It picks a connection for the chosen
 * branch and hands everything to ReportManager.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteComprasFamilias extends JFrame{
    /**
     * Start and end date pickers; their text is yyyy/MM/dd, so plain string comparison orders them
     * like dates.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection given to the constructor, used only to load the combo and list contents; the
     * report run picks its own connection.
     */
    Connection conn = null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    /**
     * Branch id and name from the constructor; they preselect the combo, and the name is sent to
     * the report when the combo is left at index 0.
     */
    private String IdSucursal="";
    private String NombreSucursal="";
    private JTextField IdProveedor = new JTextField();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    /**
     * Index 0 filters on FECHA_OPERACION and index 1 on FECHA_CONTABLE; the handler relies on this
     * order.
     */
    private JComboBox buscarPor = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    /**
     * Holds beansComboReportes entries whose report name is what gets executed; index 0 is a
     * placeholder carrying an empty name.
     */
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel13 = new JLabel();
    private ReportesListasSeleccion listrep = new ReportesListasSeleccion();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList listFamilias = new JList();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JList listTipoProveedor = new JList();

    /**
     * Any exception during setup is printed and swallowed, which can leave a partly filled window.
     */
    public ReporteComprasFamilias(Connection conn,String IdSucursal,String NombreSucursal) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;

            // With a centralized base the first entry reads as all branches and may be submitted;
            // otherwise it is a prompt that the handler rejects.
            Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -");
            // JComboBox matches this new bean by equals against the loaded entries; with no match
            // the selection stays unchanged.
            nombreSucursal.setSelectedItem(new beansSucursales(this.IdSucursal, this.NombreSucursal, ""));
            // Without permission for option 128 the branch cannot be changed
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);


            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            // An empty selection in either list later yields an empty filter fragment, so no
            // filter is applied for that list.
            listrep.getFamilias(conn, listFamilias, "");
            listrep.getTiposProveedores(conn, listTipoProveedor, "");
            Gt.setRendererFormatosSalidasReportes(this.formatoSalida);
            buscarPor.addItem("Fecha de Documento");
            buscarPor.addItem("Fecha Contable");
            // Insertion order fixes the indexes the handler checks, so the placeholder must stay
            // first.
            this.tipoReporte.addItem(new beansComboReportes("", " - Elija -"));
            this.tipoReporte.addItem(new beansComboReportes("ReporteComprasProductosFamilias","Detallado"));
            this.tipoReporte.addItem(new beansComboReportes("ReporteComprasProductosFamiliasConsolidado","Consolidado"));            
        }
        catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Places everything at absolute XYLayout positions: the icon panel on the left, the filter
     * panel top right, the list tabs below it and the button at the bottom. Sizes are fixed
     * because the frame is made non-resizable.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Compras por Familia");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(463, 459));
        xYLayout1.setWidth(463);
        xYLayout1.setHeight(459);
        // getResource resolves relative to this class's package, so Reporte.gif must sit beside
        // the class on the classpath; a null URL makes ImageIcon throw, which the constructor's
        // catch swallows.
        Icon splashIcon = new ImageIcon(getClass().getResource("Reporte.gif"));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        buscarPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Buscar por:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel13.setText("Tipo Reporte:");
        jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The field is read-only, so dates come only from the picker in yyyy/MM/dd form, which the
        // handler's string comparison depends on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(jLabel3, new XYConstraints(8, 63, 60, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(98, 58, 220, 20));
        jPanel1.add(jLabel13, new XYConstraints(8, 113, 90, 15));
        jPanel1.add(tipoReporte, new XYConstraints(98, 108, 150, 20));
        jPanel1.add(jLabel12, new XYConstraints(8, 88, 75, 15));
        jPanel1.add(buscarPor, new XYConstraints(98, 83, 150, 20));
        jPanel1.add(formatoSalida, new XYConstraints(98, 133, 220, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 138, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 38, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(98, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(98, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        jScrollPane1.getViewport().add(listFamilias, null);
        jTabbedPane1.addTab("Familias", jScrollPane1);
        jScrollPane2.getViewport().add(listTipoProveedor, null);
        jTabbedPane1.addTab("Tipo de Proveedor", jScrollPane2);
        this.getContentPane().add(jTabbedPane1, new XYConstraints(120, 175, 335, 210));
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 415));
        this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 335, 165));
        this.getContentPane().add(jButton1, new XYConstraints(120, 390, 335, 30));
    }

    /**
     * Checks the inputs in order and stops at the first failure with a message; only when all
     * checks pass does it build the parameters and run the report. Exceptions are printed to the
     * console, not shown to the user.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            ApplicationMessages Ap = new ApplicationMessages();

            if (calendarPanel.getText().length()==0) {
                Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
                return;
            }
            if (calendarPanel2.getText().length()==0) {
                Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
                return;
            }         
            // Fixed-width yyyy/MM/dd text sorts like dates: comparing month 09 with 10 stops at
            // '0' versus '1', so an earlier start gives a negative result and passes.
            if(calendarPanel.getText().compareTo(calendarPanel2.getText()) >0) {
                Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
                return;
            }
            // Index 0 is accepted only on a centralized base, where it means all branches.
            if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                 Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
                 return;
             }
            if(tipoReporte.getSelectedIndex()==0) {
                Ap.GetMessage("Debe de seleccionar el tipo de reporte.", 1, "");
                // Opens the list so the user can pick a report type right away.
                tipoReporte.showPopup();
                return;
            }
                
            // Several entries are query condition fragments that become empty strings when their
            // filter is not used.
            Map<String, Object> map = new HashMap();
            String familiasSelected = listrep.getSelectedValues(listFamilias);
            String tipoProveedorSelected = listrep.getSelectedValues(listTipoProveedor);
            // If getSelectedValues returned 3,7, the fragment would be 'and prov.id_tipo_proveedor
            // in (3,7) '; with nothing selected it is empty.
            map.put("idTipoProveedor",tipoProveedorSelected.length()>0 ? "and prov.id_tipo_proveedor in (" + tipoProveedorSelected +") ":"");
            // These raw dates are replaced further down by condition fragments under the same
            // keys, because a later put overwrites the earlier value.
            map.put("FechaInicio", calendarPanel.getText());
            map.put("FechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText()+"-"+calendarPanel2.getText());
            // With a branch chosen, for example id 5, this yields 'and a.id_sucursal = 5 '; index
            // 0 leaves it empty, so no branch filter applies.
            map.put("IdSucursal",nombreSucursal.getSelectedIndex()>0 ? "and a.id_sucursal = " + ((beansSucursales)nombreSucursal.getSelectedItem()).getId() + " ":"");
            // The branch chosen in the combo; at index 0, the name given to the constructor.
            map.put("NombreSucursal",nombreSucursal.getSelectedIndex()>0 ? nombreSucursal.getSelectedItem().toString() : NombreSucursal);
            map.put("familia",familiasSelected.length()>0 ? "and b.id_producto_familia in (" + familiasSelected +") ":"");
            
            // Both bounds are inclusive and compare the chosen date column with the quoted
            // yyyy/MM/dd text.
            if(buscarPor.getSelectedIndex()==0) {
                map.put("FechaInicio", "AND a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' ");
                map.put("FechaFin", "AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ");
            }
            else {
                map.put("FechaInicio", "AND a.FECHA_CONTABLE >= '" + calendarPanel.getText() + "' ");
                map.put("FechaFin", "AND a.FECHA_CONTABLE <= '" + calendarPanel2.getText() + "' ");
            }
            // This local variable shadows the field and decides which database the report runs
            // against.
            Connection conn = null;
            // Set only when a connection is opened here, so only that one gets closed;
            // FrameMain.conn is shared and stays open.
            Boolean bandDesconectar=false;
            // Open a separate connection when the selected branch uses another database
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId())) {
                // Opens a connection from the configuration carried by the selected branch bean.
                conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar=true;
            }
            else
                conn = FrameMain.conn;
            ReportManager rm = new ReportManager();
            // Runs the report named by the selected report-type entry, in the output format chosen
            // in formatoSalida, against the connection picked above.
            rm.ExecuteReport(((beansComboReportes)this.tipoReporte.getSelectedItem()).getNombreReporte(), formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
            // Closes only a connection that was opened above.
            if(bandDesconectar)
                conn.close();

        } catch (Exception e1) {
            System.out.println(e1);
        }
    }
}
