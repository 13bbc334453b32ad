/*
 * A Swing window that collects filters for a purchases-by-supplier report and runs it. The
 * constructor has jbInit build the fixed layout, then fills the branch combo, the selection lists
 * and the report-type and date-column combos. When the generate button is pressed, the filters are
 * checked, turned into a map of SQL fragments, and handed with a chosen connection to
 * ReportManager. Picking groups reloads the family list, and the supplier and product buttons open
 * pickers that write into text fields this window reads later.
 */
package Reportes;

import Beans.beansComboReportes;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProductos;
import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ReporteComprasProveedores extends JFrame {
    /**
     * The start and end dates use the fixed-width, zero-padded yyyy/MM/dd pattern, so comparing
     * their text gives the same order as comparing the dates, for example month 01 sorts before
     * month 10.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Set by the constructor and used to load lists, open the pickers and reload families; report
     * execution uses its own local connection instead.
     */
    Connection conn=null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    /**
     * NombreSucursal becomes the report's branch name when the branch combo is left on its first
     * entry.
     */
    private String IdSucursal="";private String NombreSucursal="";
    private JLabel jLabel6 = new JLabel();
    /**
     * Only displays the chosen supplier; it is read-only, so ListaProveedores is the only way it
     * gets filled.
     */
    private JTextField NombreProveedor = new JTextField();
    private JButton jButton2 = new JButton();
    /**
     * Never placed in any panel, so it only carries the supplier id that the picker writes and
     * that the supplier filter reads.
     */
    private JTextField IdProveedor = new JTextField();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    /**
     * Its item order, set in the constructor, decides which date column the report filters on.
     */
    private JComboBox buscarPor = new JComboBox();

    private JLabel jLabel12 = new JLabel();
    private Label label1 = new Label();
    /**
     * Index 0 ("Si") sends "0" as conIva and any other choice sends "c.IVA".
     */
    private JComboBox comboIVA = new JComboBox();
    /**
     * Holds beansComboReportes entries whose report name picks the report to run; the first entry
     * has an empty name.
     */
    private JComboBox tipoReporte = new JComboBox();
    private Label label2 = new Label();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JList<ReportesListasSeleccion.gridListaSeleccion> jListFamilias = new JList<>();
    /**
     * Loads the contents of every selection list and returns the selected values of a list as text
     * for the IN filters.
     */
    private ReportesListasSeleccion listrep=new ReportesListasSeleccion();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JComboBox comboCentrosCostos = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JList listTipoProveedor = new JList();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JList listGrupos = new JList();
    private JList listMarcas = new JList();
    private JLabel jLabel7 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    
    /**
     * Both icons are resources looked up next to this class and are loaded when the frame is
     * created.
     */
    Icon splashIcon =new ImageIcon(getClass().getResource("Reporte.gif"));
    Icon limpiar =new ImageIcon(getClass().getResource("delete2.png"));
    
    /**
     * jbInit must run first so every component exists before it is filled; any exception is only
     * printed, so the window can still open with partly loaded lists.
     */
    public ReporteComprasProveedores(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            jbInit();
            setResizable(false);
            
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            
            //Cargamos las sucursales.
            Gt.loadSucursales( conn, nombreSucursal, ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -" );
            // A non-editable combo only changes its selection when some entry equals this new
            // bean, otherwise it keeps its current selection.
            nombreSucursal.setSelectedItem ( new beansSucursales(IdSucursal, NombreSucursal, "")  );
                        
            Gt.centerFrame(this);
            
            
            setIconImage( GeneralTools.iconoWifin );
            
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            // Families are first loaded without a group filter; later group selections reload them
            // through listGrupos_mouseClicked.
            listrep.getTiposProveedores(conn, listTipoProveedor, "");
            listrep.getGruposProducto(conn, listGrupos, "", "", "No");
            listrep.getMarcas(conn, listMarcas);
            listrep.getFamilias(conn, jListFamilias, "");
            
            // The reload runs on mouse release, so the family list follows group changes made with
            // the mouse, not with the keyboard.
            listGrupos.addMouseListener(new java.awt.event.MouseAdapter(){
                public void mouseReleased(MouseEvent e){
                    listGrupos_mouseClicked(e);
                }
            });
            
            // Indexes 0, 1 and 2 map to FECHA_OPERACION, FECHA_CONTABLE and FECHA_IVA in
            // jButton1_actionPerformed, so reordering these changes the filtered column.
            buscarPor.addItem("Fecha de Documento");
            buscarPor.addItem("Fecha Contable");
            buscarPor.addItem("Fecha Iva");
            
            
            // Entry 0 is a placeholder that jButton1_actionPerformed rejects before any report
            // runs.
            tipoReporte.addItem( new beansComboReportes("","- Seleccione -") );
            tipoReporte.addItem( new beansComboReportes("ReporteComprasProveedor","Detallado por Producto") );
            tipoReporte.addItem( new beansComboReportes("ReporteComprasProveedorConsolidado","Consolidado por Documento") );
            tipoReporte.addItem( new beansComboReportes("ReporteComprasProveedorConsolidadoPorMarca","Consolidado por Marca") );
            tipoReporte.addItem( new beansComboReportes("ReporteComprasProveedorConsolidadoPorGrupo","Consolidado por Grupo") );
            tipoReporte.addItem( new beansComboReportes("ReporteComprasProveedorConsolidadoPorFamilia","Consolidado por Familia") );
            
            
            
            //Reactivamos si debe utilizar el centro de costo.
              comboCentrosCostos.setEnabled(  ConstantesSistema.getUTILIZAR_CENTROS_COSTOS() );

          //Cargamos los centros de costos.
              if ( ConstantesSistema.getUTILIZAR_CENTROS_COSTOS() )
                    Combos.getCentrosCostos(conn, "", comboCentrosCostos, "Todos");
              
                        
            
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the absolute XYLayout of the 562x645 window; the same layout instance serves both the
     * content pane and the filter panel, and every component is placed with explicit x, y, width
     * and height.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setTitle("Reporte Compras por Proveedor");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(562,645);
        xYLayout1.setWidth(562);
        xYLayout1.setHeight(645);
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
        jPanel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jPanel5.setBackground(SystemColor.window);
        jLabel5.setIcon(splashIcon);
        jLabel6.setText("Proveedor:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProveedor.setEditable(false);
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        buscarPor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        jLabel12.setText("Buscar por:");
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        label1.setText("con IVA:");
        label1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The date text can only be set through the picker and stays empty until a date is chosen,
        // which the generate button checks.
        calendarPanel.setTextFieldEditable(false);

        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        
        jPanel1.add(jButton4, new XYConstraints(393, 108, 20, 20));
        jPanel1.add(jButton3, new XYConstraints(288, 133, 20, 20));
        jPanel1.add(idProducto, new XYConstraints(108, 133, 180, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 138, 100, 15));
        jPanel1.add(jLabel4, new XYConstraints(8, 213, 105, 15));
        jPanel1.add(comboCentrosCostos, new XYConstraints(108, 208, 225, 20));    
        jPanel1.add(jLabel3, new XYConstraints(8, 88, 60, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(108, 83, 260, 20));
        jPanel1.add(label2, new XYConstraints(8, 188, 85, 15));
        jPanel1.add(tipoReporte, new XYConstraints(108, 183, 225, 20));
        jPanel1.add(comboIVA, new XYConstraints(108, 158, 60, 20));
        jPanel1.add(label1, new XYConstraints(8, 163, 70, 15));
        jPanel1.add(jLabel12, new XYConstraints(8, 63, 75, 15));
        jPanel1.add(buscarPor, new XYConstraints(108, 58, 225, 20));
        jPanel1.add(formatoSalida, new XYConstraints(108, 233, 225, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 238, 75, 15));
        jPanel1.add(jButton2, new XYConstraints(368, 108, 20, 20));
        jPanel1.add(NombreProveedor, new XYConstraints(108, 108, 260, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 113, 120, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 38, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(108, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(108, 33, 110, 20));
        jPanel5.add(jLabel5, null);
        jTabbedPane1.addTab("Filtros de Busqueda",jPanel1);
        jScrollPane1.getViewport().add(jListFamilias, null);
        jScrollPane2.getViewport().add(listGrupos, null);
        jTabbedPane2.addTab("Grupos", jScrollPane2);
        jTabbedPane2.addTab("Familias", jScrollPane1);
        jScrollPane3.getViewport().add(listMarcas, null);
        jTabbedPane2.addTab("Marcas", jScrollPane3);
        // This list is added as a tab directly, without a scroll pane.
        jTabbedPane2.addTab("Tipo de Proveedor", listTipoProveedor);
        getContentPane().add(jTabbedPane2, new XYConstraints(120, 315, 430, 260));
        getContentPane().add(jTabbedPane1, new XYConstraints(120, 5, 430, 305));
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 605));
        getContentPane().add(jButton1, new XYConstraints(120, 580, 410, 30));
        // The order matters: index 0 ("Si") is the default and maps to "0" when the parameters are
        // built.
        comboIVA.addItem("Si");
        comboIVA.addItem("No");
        comboIVA.setSelectedIndex(0);
        comboIVA.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipoReporte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipoReporte.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        tipoReporte_actionPerformed(e);
                    }
                });
        label2.setText("Tipo Reporte:");
        label2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comboCentrosCostos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comboCentrosCostos.setEnabled(false);
        jLabel4.setText("Centro de Costo:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        jScrollPane2_mouseClicked(e);
                    }
                });
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel7.setText("Cod.Producto:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setText("jButton3");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton3_actionPerformed(e);
                    }
                });
        jButton4.setIcon(limpiar);
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton4_actionPerformed(e);
                    }
                });
    }

    /**
     * Runs the checks in order and stops at the first failure after showing a message. It then
     * builds the parameter map, picks a connection and runs the selected report.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try{
        ApplicationMessages Ap=new ApplicationMessages();
        
        // With a centralized base, index 0 means all branches and passes; otherwise a branch must
        // be chosen.
        if ( nombreSucursal.getSelectedIndex()==0 && !ConstantesSistema.getES_BASE_CENTRALIZADA() ){
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1, "");
            return;
        }
        
        if(calendarPanel.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1, "");
            return;
        }
        if(calendarPanel2.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1, "");
            return;
        }
        // Works as a date comparison because both texts use the same zero-padded pattern.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){ 
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1, "");return;
        }

        if(tipoReporte.getSelectedIndex()==0){
            Ap.GetMessage("Debe de seleccionar el tipo de reporte.", 1, "");
            tipoReporte.showPopup();
            return;
        } 
        
        

            // Most values are SQL fragments starting with AND that are spliced into the report
            // query, and an empty string means that filter is off.
            Map parameterMap = new HashMap();
            // Text shown as the period, for example the start text, a dash, then the end text.
            parameterMap.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            
            // A branch with id 3 gives "And a.ID_SUCURSAL=3", while index 0 gives an empty string
            // and so no branch filter.
            parameterMap.put("IdSucursal", nombreSucursal.getSelectedIndex()>0?"And a.ID_SUCURSAL="+((beansSucursales)nombreSucursal.getSelectedItem()).getId():"");
            parameterMap.put("NombreSucursal", nombreSucursal.getSelectedIndex()>0?nombreSucursal.getSelectedItem().toString():NombreSucursal );
            
            // The supplier id is appended as typed into the hidden field, and an empty field
            // removes the filter.
            parameterMap.put("Proveedor", IdProveedor.getText().length()>0?" AND a.ID_PROVEEDOR = " +IdProveedor.getText() + " ":"");
            
            
            // The three branches emit the same bounds on different columns, both inclusive, using
            // the picker text quoted as a literal.
            if(buscarPor.getSelectedIndex()==0){
            parameterMap.put("FechaInicio", "AND a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' ");
            parameterMap.put("FechaFin", "AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ");
            }
            else if (buscarPor.getSelectedIndex()==1){
            parameterMap.put("FechaInicio", "AND a.FECHA_CONTABLE >= '" + calendarPanel.getText() + "' ");
            parameterMap.put("FechaFin", "AND a.FECHA_CONTABLE <= '" + calendarPanel2.getText() + "' ");                
            }else{
            parameterMap.put("FechaInicio", "AND a.FECHA_IVA >= '" + calendarPanel.getText() + "' ");
            parameterMap.put("FechaFin", "AND a.FECHA_IVA <= '" + calendarPanel2.getText() + "' ");
            }
            
            
            parameterMap.put("conIva", (comboIVA.getSelectedIndex()==0?"0":"c.IVA"));
            // Unlike the other filters, this is the raw product id, or empty when none was picked.
            parameterMap.put("idProducto", idProducto.getText().equals("")?"":idProducto.getText()  );
            
            // The returned text goes verbatim between the parentheses of an IN clause, and empty
            // text means no group filter; the three lists below follow the same rule.
            String grupos=listrep.getSelectedValues(listGrupos);
            parameterMap.put("idGrupo", grupos.length()>0?"and fam.id_grupo in (" + grupos + ") ":"");
            
            String familiasNotSelected=listrep.getSelectedValues(jListFamilias);
            parameterMap.put("idFamilia", familiasNotSelected.length()>0?"and b.id_producto_familia in (" + familiasNotSelected + ") ":"");
            
            String marcas=listrep.getSelectedValues(listMarcas);
            parameterMap.put("idMarca", marcas.length()>0?"and b.id_marca in (" + marcas + ") ":"");
            
            String tipoProveedorSelected=listrep.getSelectedValues(listTipoProveedor);
            parameterMap.put("idTipoProveedor", tipoProveedorSelected.length()>0?"and prov.id_tipo_proveedor in ("+tipoProveedorSelected+") ":"");


            // The inner if/else is the whole body of this unbraced if, so when cost centers are
            // off the idCentroCosto key is never put.
            if ( ConstantesSistema.getUTILIZAR_CENTROS_COSTOS() )
                if ( comboCentrosCostos.getSelectedIndex()==0 )
                    parameterMap.put("idCentroCosto", "");
                else{
                    parameterMap.put("idCentroCosto", " and c.ID_CENTRO_COSTO="+((beansGenericoString)comboCentrosCostos.getSelectedItem()).getId()+ " ");
                }

            // This local shadows the conn field, so the report never runs on the connection passed
            // to the constructor.
            Connection conn = null;
            Boolean bandDesconectar = false;
            // Short-circuiting keeps the branch cast from running on a centralized base, and
            // without one index 0 was already rejected. A branch other than the main connection's
            // gets its own connection that must be closed afterwards, while any other case reuses
            // FrameMain.conn and leaves it open.
            if ( !ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn,FrameMain.IdSucursal,  ((beansSucursales) nombreSucursal.getSelectedItem()).getId() ) ) {
                conn = LogIn.getcon( ((beansSucursales) nombreSucursal.getSelectedItem()).getConexion() );
                bandDesconectar = true;
            } else {
                conn = FrameMain.conn;
            }


            ReportManager rm = new ReportManager();        
            // Passes the selected report name, the format combo's text, the filters, the chosen
            // connection, 0 and an empty Vector.
            rm.ExecuteReport(((beansComboReportes)tipoReporte.getSelectedItem()).getNombreReporte(),formatoSalida.getSelectedItem().toString(),parameterMap ,conn,0, new Vector());
            
            // Only a connection opened here for another branch is closed; the shared main
            // connection stays open.
            if ( bandDesconectar )
                conn.close();                 
        }catch(Exception e1){System.out.println(e1);}
    }

    /**
     * ListaProveedores receives both text fields and writes the picked supplier's id and name into
     * them.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        ListaProveedores t = 
            new ListaProveedores(new Frame(), "", true, conn, IdProveedor, NombreProveedor);
        t.setVisible(true);
    }

    /**
     * Selecting a report type triggers no extra action; the choice is only read when generating.
     */
    private void tipoReporte_actionPerformed(ActionEvent e) {
    }

    /**
     * Clicks on the groups scroll pane do nothing; group changes are handled by the list's own
     * listener.
     */
    private void jScrollPane2_mouseClicked(MouseEvent e) {
        
    }

    /**
     * Reloads the family list from the field connection, limited to the groups currently selected,
     * so earlier family selections are replaced.
     */
    private void listGrupos_mouseClicked(MouseEvent e) {
        listrep.getFamilias(conn, jListFamilias, "",listrep.getSelectedValues(listGrupos), "No");
    }

    /**
     * Only idProducto is kept; the three new text fields given to the picker are discarded with
     * the dialog.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        ListaProductos t=new ListaProductos(this, "", true, conn, idProducto, new JTextField(), new JTextField(), new JTextField());
        t.setVisible(true);

    }

    /**
     * Clearing both fields makes the supplier filter empty on the next report run.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        IdProveedor.setText("");
        NombreProveedor.setText("");
    }
}
