/*
 * Builds a window for a monthly purchases report and, when its button is pressed, checks the
 * inputs, assembles report parameters and runs the fixed report ReporteComprasMes. The constructor
 * lays out the widgets through jbInit, then fills the date-column choices, the branch combo and
 * the supplier-type and document-type lists from the given connection, and preselects the
 * constructor's branch. The handler turns the branch, list selections and date range into query
 * condition fragments. It then picks the connection for the chosen branch and hands the map to
 * ReportManager. The stored conn also decides whether the chosen branch needs a separate
 * connection.
 */
package Reportes;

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
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteComprasMes extends JFrame {
    /**
     * Start and end date pickers in yyyy/MM/dd text, which lets plain string comparison order them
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
     * Connection from the constructor; it loads the combo and lists and is compared with the
     * chosen branch to decide whether a separate connection is needed.
     */
    Connection conn = null;
    private JLabel jLabel5 = new JLabel();
    /**
     * Branch id and name from the constructor, used only to preselect the branch combo.
     */
    private String IdSucursal="";
    private String NombreSucursal="";
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JComboBox nombreSucursal = new JComboBox();
    /**
     * Index 0 filters on FECHA_OPERACION, 1 on FECHA_CONTABLE and 2 on FECHA_IVA; the handler maps
     * the indexes in this order.
     */
    private JComboBox buscarPor = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private ReportesListasSeleccion replist = new ReportesListasSeleccion();
    private JPanel jPanel2 = new JPanel();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JList listTipoProveedor = new JList();
    private ReportesListasSeleccion listrep = new ReportesListasSeleccion();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList listTipoDocumentos = new JList();

    /**
     * Exceptions during setup are printed and swallowed, which can leave a partly filled window.
     */
    public ReporteComprasMes(Connection conn,String IdSucursal,String NombreSucursal) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;

            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            Gt.setRendererFormatosSalidasReportes(this.formatoSalida);
            buscarPor.addItem("Fecha de Documento");
            buscarPor.addItem("Fecha Contable");
            buscarPor.addItem("Fecha IVA");
            
            // With a centralized base the first entry means all branches and is accepted;
            // otherwise it is a prompt that the handler rejects.
            Gt.loadSucursales(conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -");
            listrep.getTiposProveedores(conn, listTipoProveedor, "");
            // Document types are loaded with the filter argument "C" passed through to the loader.
            listrep.getTiposDocumentos(conn, listTipoDocumentos, "C");
            // The selection takes effect only if a loaded entry equals this new bean; otherwise it
            // stays unchanged.
            nombreSucursal.setSelectedItem(new beansSucursales(this.IdSucursal, this.NombreSucursal, ""));
            
            // Without permission for option 128 the branch cannot be changed
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
                nombreSucursal.setEnabled(false);
            
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Places the filter panel inside the first tab pane, the icon panel on the left, the
     * supplier-type and document-type tabs below and the button at the bottom, all at fixed
     * XYLayout positions.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte Compras del Mes");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(523, 371));
        xYLayout1.setWidth(523);
        xYLayout1.setHeight(373);
        // The icon comes from LogIn's image list at index 3 rather than from a resource file.
        Icon splashIcon = LogIn.getImagenes().get(3);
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

        jLabel5.setIcon(splashIcon);
        jLabel5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel13.setText("Sucursal:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        buscarPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Buscar Por:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jPanel2.setBackground(SystemColor.window);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The read-only field forces dates to come from the picker in yyyy/MM/dd form, which the
        // handler's comparison relies on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        jPanel1.add(jLabel12, new XYConstraints(8, 63, 75, 15));
        jPanel1.add(buscarPor, new XYConstraints(138, 58, 155, 20));
        jPanel1.add(formatoSalida, new XYConstraints(138, 108, 155, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(138, 83, 235, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 113, 75, 15));
        jPanel1.add(jLabel13, new XYConstraints(8, 88, 120, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 38, 85, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(138, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(138, 33, 110, 20));
        jTabbedPane1.addTab("Filtros Generales", jPanel1);
        jPanel2.add(jLabel5, null);
        jTabbedPane2.addTab("Tipo de Proveedor",listTipoProveedor);
        jScrollPane1.getViewport().add(listTipoDocumentos, null);
        jTabbedPane2.addTab("Tipo Documentos", jScrollPane1);
        this.getContentPane().add(jTabbedPane2,  new XYConstraints(120, 185, 390, 110));
        this.getContentPane().add(jPanel2, new XYConstraints(5, 5, 110, 325));   
        this.getContentPane().add(jTabbedPane1, new XYConstraints(120, 5, 390, 175));
        this.getContentPane().add(jButton1, new XYConstraints(120, 300, 390, 30));
     
    }

    /**
     * Checks the branch first and then the dates, stopping at the first failure with a message;
     * only then does it build the parameters and run the report. Exceptions are printed to the
     * console, not shown to the user.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            ApplicationMessages Ap = new ApplicationMessages();
            if(nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                 Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
                 return;
             }

            if (calendarPanel.getText().length()==0) {
                Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
                return;
            }
            if (calendarPanel2.getText().length()==0) {
                Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
                return;
            }         
            // Fixed-width text compares like dates: month 09 against 10 differs first at '0'
            // versus '1', so an earlier start gives a negative result and passes.
            if(calendarPanel.getText().compareTo(calendarPanel2.getText()) >0) {
                Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");
                return;
            }
           
            if(calendarPanel.getText().length()==0 || calendarPanel2.getText().length()==0) {
                Ap.GetMessage("Debe de seleccioanr la fecha de inicio y la fecha de fin.", 1, "");
                return;
            }
            Map<String, Object> map = new HashMap();             
            // Joins the two texts with a hyphen, so start A and end B give A-B.
            map.put("RangoFecha", calendarPanel.getText()+"-"+calendarPanel2.getText());
            // Branch id 5 yields ' And a.ID_SUCURSAL=5'; index 0 gives an empty fragment, so no
            // branch filter is applied.
            map.put("IdSucursal", nombreSucursal.getSelectedIndex()>0?" And a.ID_SUCURSAL="+((beansSucursales)nombreSucursal.getSelectedItem()).getId():"");
            // Unlike the id, the name is taken from the selected entry even at index 0.
            map.put("nombreSucursal", ((beansSucursales)nombreSucursal.getSelectedItem()).getNombre());
            String tipoProveedorSelected = listrep.getSelectedValues(listTipoProveedor);
            String tipoDocumentosSelected = listrep.getSelectedValues(listTipoDocumentos);
            // An empty selection gives an empty fragment; otherwise the selected values are placed
            // inside in (...).
            map.put("idTipoProveedor",tipoProveedorSelected.length()>0 ? " and c.id_tipo_proveedor in (" + tipoProveedorSelected +") ":"");
            map.put("idTipoDocumento",tipoDocumentosSelected.length()>0 ? " and a.id_tipo_operacion in (" + tipoDocumentosSelected +") ":"");
            // Each case writes inclusive bounds on one date column, quoted as yyyy/MM/dd text; any
            // index above 1 falls through to FECHA_IVA.
            if(buscarPor.getSelectedIndex()==0) {
                map.put("FechaInicio"," AND a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' ");
                 map.put("FechaFin"," AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ");
                  
            }
            else if(buscarPor.getSelectedIndex()==1){
                map.put("FechaInicio"," AND a.FECHA_CONTABLE >= '" + calendarPanel.getText() + "' ");
                 map.put("FechaFin"," AND a.FECHA_CONTABLE <= '" + calendarPanel2.getText() + "' ");
            }
            else{
                map.put("FechaInicio"," AND a.FECHA_IVA >= '" + calendarPanel.getText() + "' ");
                map.put("FechaFin"," AND a.FECHA_IVA <= '" + calendarPanel2.getText() + "' ");
            }            
            Connection connReporte = null;
            // True only when a connection is opened here, so the shared FrameMain.conn is never
            // closed.
            Boolean bandDesconectar=false;
            // Open a separate connection when the selected branch uses another database
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId())) {
                // Opens a connection from the configuration held by the chosen branch bean.
                connReporte = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar=true;
            }
            else
                connReporte = FrameMain.conn;
            
            ReportManager rm = new ReportManager();
            // The report name is fixed; only the format, parameters and connection vary.
            rm.ExecuteReport("ReporteComprasMes", formatoSalida.getSelectedItem().toString(), map,connReporte, 0, new Vector());
            // Closes only the connection opened above.
            if(bandDesconectar)
                connReporte.close();

        } catch (Exception e1) {
            System.out.println(e1);
        }

        
    }
}
