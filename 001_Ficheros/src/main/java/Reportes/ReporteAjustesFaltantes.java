/*
 * Shows a Swing form that collects filters for an adjustments report and runs it through
 * ReportManager. The constructor fills the branch, family, brand, status and operation-type combos
 * from the database, then jbInit places every widget at fixed coordinates. When "Generar Reporte"
 * is pressed, jButton1_actionPerformed validates the selections and turns them into a parameter
 * map, partly made of SQL fragments. It then picks a connection for the chosen branch and runs
 * either the detailed or the consolidated report, closing the connection only if it opened it.
 */
package Reportes;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import EllaVex.beansTipoDocumentos;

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
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
 * A non-resizable frame that holds all filter widgets as fields, so the button handler can read
 * them directly when the report is generated.
 */
public class ReporteAjustesFaltantes extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Stays null until the constructor body runs, then holds the connection given by the caller
     * and is used to load the brand combo.
     */
    Connection conn=null;
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    /**
     * IdSucursal and NombreSucursal keep the constructor arguments; the report itself takes its
     * branch from the nombreSucursal combo selection instead.
     */
    private String IdSucursal="";
    private GeneralTools Gt = new GeneralTools();
    private JComboBox nombreFamiliaProductos = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JTextField nombreProducto = new JTextField();
    private JButton jButton2 = new JButton();
    /**
     * Field initializers run before the constructor body, so the connection this dialog receives
     * is this.conn while it is still null. It shares the nombreProducto text field with this form,
     * and jButton2 opens it.
     */
    ListaProductos listaProductos=new ListaProductos(new java.awt.Frame(),"",true,this.conn,new JTextField(),nombreProducto,new JTextField(),new JTextField());
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private String NombreSucursal="";
    private JComboBox tipoReporte = new JComboBox();
    private JLabel jLabel9 = new JLabel();
    private Vector vecUnidadesMedidas = new Vector();
    private Vector vecUnidadesMedidasValores = new Vector();
    private Vector vecUnidadesMedidasOperadores = new Vector();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    ApplicationMessages Ap=new ApplicationMessages();
    private JLabel jLabel12 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JComboBox estado = new JComboBox();
    private JLabel jLabel13 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private JComboBox tipoOperacion = new JComboBox();
    private JLabel jLabel15 = new JLabel();
    private JComboBox comboMarcas = new JComboBox();
    /**
     * Combos are filled before jbInit lays them out, and any exception is only printed, so a
     * failed load leaves a partly filled form open.
     */
    public ReporteAjustesFaltantes(Connection con,String IdSucursal,String NombreSucursal) {
        try {
            
            // Option "128" decides the branch list. Without it, only the user's own warehouses
            // load, under a " - Seleccione - " placeholder. With it, every branch loads and the
            // list goes through permitirTodasLasSucursales.
            if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,con,false,false)){
                Gt.loadBodegasPorSucursal(con,IdSucursal,nombreSucursal," - Seleccione - ",true);
            }else{
                Gt.loadBodegasTodas(con,nombreSucursal,"- Seleccione -",false);
                nombreSucursal=Gt.permitirTodasLasSucursales(nombreSucursal);
            }
            
            // JComboBox selects an item only if it equals one already in the list, so this
            // preselects the current branch only when beansSucursales equality matches on the id
            // alone (the other fields are empty). Otherwise the selection stays as it was.
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"",""));
                        
            this.jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.conn=con;
            this.NombreSucursal=NombreSucursal;
            // Families and brands both get "- Todas -" at index 0, and the handler treats index 0
            // as "no filter".
            Gt.loadFamiliasProductos(con,nombreFamiliaProductos,"- Todas -");
            Combos.getMarcas(conn,comboMarcas,"- Todas -");
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            tipoReporte.addItem("Detallado");
            tipoReporte.addItem("Consolidado");
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            estado.addItem(new beansGenericoString("","- Todos -"));
            estado.addItem(new beansGenericoString("A","Activos"));
            estado.addItem(new beansGenericoString("N","Anulados"));
            estado.setSelectedIndex(1);
            
            // The "- Elija un Tipo -" placeholder sits at index 0, which the handler rejects; the
            // list is restricted to operations of type "AE".
            Gt.loadTipoOperacionesPorTipo(con,tipoOperacion,"- Elija un Tipo -","AE");
            
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
        
    }
    /**
     * Lays out the form with absolute XYConstraints on a 483x372 window. The left panel holds only
     * an image, and the right panel holds the filters stacked from the date pickers at the top to
     * status and format at the bottom.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( xYLayout1 );
        this.setTitle("Reporte de Ajustes por Entradas");
        this.setResizable(false);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(483, 372));
        xYLayout1.setWidth(483);
        xYLayout1.setHeight(372);
        // The side image is taken by position from the image list that LogIn exposes.
        Icon splashIcon = LogIn.getImagenes().get(3);
        
        jButton1.setText("Generar Reporte");
        jButton1.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel5.setBackground(SystemColor.window);
        jLabel5.setIcon(splashIcon);
        jLabel5.setBackground(SystemColor.window);
        nombreFamiliaProductos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Familia:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idProducto.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    idProducto_keyReleased(e);
                }
            });
        jLabel6.setText("Codigo:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Nombre:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Sucursal:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipoReporte.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Tipo Reporte:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Fecha Fin:");
        jLabel3.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        
        jLabel8.setText("Fecha Inicio:");
        jLabel8.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jLabel10.setText("F. Inicio:");
        jLabel10.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jLabel11.setText("F. Fin:");
        jLabel11.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jLabel12.setText("Formato:");
        jLabel12.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        estado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel13.setText("Estado:");
        jLabel13.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jLabel14.setText("Tipo Operac.:");
        jLabel14.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        tipoOperacion.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jLabel15.setText("Marca:");
        jLabel15.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        comboMarcas.setFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        jPanel5.add(jLabel5, null);
        // The content pane holds three pieces: the image panel on the left, the filter panel to
        // its right and the generate button below the filter panel.
        getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 330));
        getContentPane().add(jPanel1, new XYConstraints(120, 5, 345, 290));
        getContentPane().add(jButton1, new XYConstraints(120, 300, 345, 35));
        jPanel1.add(comboMarcas,  new XYConstraints(93, 108, 240, 20));
        jPanel1.add(jLabel15,  new XYConstraints(8, 113, 40, 16));
        jPanel1.add(tipoOperacion,  new XYConstraints(93, 58, 240, 20));
        jPanel1.add(jLabel14,  new XYConstraints(8, 63, 100, 15));
        jPanel1.add(jLabel13,  new XYConstraints(8, 238, 75, 15));
        jPanel1.add(estado,  new XYConstraints(93, 233, 145, 20));
        jPanel1.add(formatoSalida,  new XYConstraints(93, 258, 145, 20));
        jPanel1.add(jLabel12,  new XYConstraints(8, 263, 75, 15));
        jPanel1.add(jLabel11,  new XYConstraints(8, 38, 100, 15));
        jPanel1.add(jLabel10,  new XYConstraints(8, 13, 100, 15));
        jPanel1.add(jLabel9,  new XYConstraints(8, 213, 95, 15));
        jPanel1.add(tipoReporte,  new XYConstraints(93, 208, 240, 20));
        jPanel1.add(jLabel4,  new XYConstraints(8, 188, 75, 15));
        jPanel1.add(nombreSucursal,  new XYConstraints(93, 183, 240, 20));
        // The small button sits right after the product name field, which is 220 wide and starts
        // at x=93, so the button starts at 313 and opens the product lookup.
        jPanel1.add(jButton2,  new XYConstraints(313, 158, 20, 20));
        jPanel1.add(nombreProducto,  new XYConstraints(93, 158, 220, 20));
        jPanel1.add(jLabel7,  new XYConstraints(8, 163, 90, 15));
        jPanel1.add(jLabel6,  new XYConstraints(8, 138, 90, 15));
        jPanel1.add(idProducto,  new XYConstraints(93, 133, 90, 20));
        jPanel1.add(jLabel2,  new XYConstraints(8, 88, 100, 15));
        jPanel1.add(nombreFamiliaProductos,  new XYConstraints(93, 83, 240, 20));
        jPanel1.add(calendarPanel,  new XYConstraints(93, 8, 110, 20));
        jPanel1.add(calendarPanel2,  new XYConstraints(93, 33, 110, 20));
        calendarPanel.setTextFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        calendarPanel.setLabelPreferedSize(new Dimension( 0, 0 ));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Both date fields are read-only, so dates can only come from the picker in yyyy/MM/dd
        // form, the fixed-width format the handler's string comparison depends on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont( new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13) );
        calendarPanel2.setLabelPreferedSize(new Dimension( 0, 0 ));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
    }

    /**
     * Validation runs in a fixed order and stops at the first problem with a message: operation
     * type, branch, start date, end date, then date order. Only when all checks pass is the
     * parameter map built and a report run.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(tipoOperacion.getSelectedIndex()==0){
            Ap.GetMessage("Debe de seleccionar el tipo de operaciones.", 1,"");
            return;
        }
        // Index 0 is accepted only when its name is exactly " - Todas - " with the spaces, as the
        // all-branches list provides. The per-user list's " - Seleccione - " placeholder at index
        // 0 is rejected.
        if(nombreSucursal.getSelectedIndex()==0 && !((beansSucursales)nombreSucursal.getSelectedItem()).getNombre().equals(" - Todas - ")){
            Ap.GetMessage("Debe de seleccionar una sucursal.", 1,"");
            return;
        }
        if(calendarPanel.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de inicio.", 1,"");
            return;
        }
        if(calendarPanel2.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar la fecha de fin.", 1,"");
            return;
        }
        // Plain string comparison works here because both texts are zero-padded yyyy/MM/dd. For
        // example, month "09" sorts before "10" because '0' < '1', so character order matches
        // calendar order.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.", 1,"");
            return;
        }
        
        try{
            Map map=new HashMap();
            // The selected item is cast to beansTipoDocumentos, which is safe only because index 0
            // was rejected above. The id and the name both go to the report.
            map.put("idTipoOperacion",((beansTipoDocumentos)tipoOperacion.getSelectedItem()).getIdTipoDocumento());
            map.put("nombreTipoOperacion",((beansTipoDocumentos)tipoOperacion.getSelectedItem()).getNombreTipoDocumento());
            map.put("UsuarioImpresion",FrameMain.idUsuario);
            
            // The branch parameter is a SQL fragment, not a bare id. Index 0 (all branches) sends
            // a single space, so the report's condition adds nothing. Any other index appends a
            // filter on a.ID_SUCURSAL with the branch id.
            if(nombreSucursal.getSelectedIndex()==0){
                map.put("IdSucursal"," ");
            }else{
                map.put("IdSucursal"," AND a.ID_SUCURSAL = "+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ");
            }
            map.put("NombreSucursal",nombreSucursal.getSelectedItem().toString());
            
            map.put("estado",((beansGenericoString)estado.getSelectedItem()).getId());
            
            // RangoFecha is display text only: each picker value is converted from yyyy/MM/dd to
            // dd/MM/yyyy and the two are joined with " - ". FechaInicio and FechaFin below carry
            // the raw yyyy/MM/dd values.
            map.put("RangoFecha",Gt.ConvertirFecha(calendarPanel.getText(),"yyyy/MM/dd","dd/MM/yyyy")+" - "+Gt.ConvertirFecha(calendarPanel2.getText(),"yyyy/MM/dd","dd/MM/yyyy") );
            // As with the branch, the family filter is either an empty string or an "AND
            // c.ID_PRODUCTO_FAMILIA = id" fragment, depending on whether a real family (index
            // above 0) is chosen.
            if(nombreFamiliaProductos.getSelectedIndex()>0){
                map.put("familia"," AND c.ID_PRODUCTO_FAMILIA = "+((beansGenericoString)nombreFamiliaProductos.getSelectedItem()).getId()+" ");
            }else{
                map.put("familia","");
            }
            
            
            // Single quotes are doubled so the typed text stays inside the SQL literal
            if(idProducto.getText().length()>0){
                map.put("idProducto"," AND b.ID_PRODUCTO = '"+idProducto.getText().replace("\\","\\\\").replace("'","''")+"'");
            }else{
                map.put("idProducto","");
            }
            
            
            // The name filter wraps the typed text in % on both sides, so any product whose name
            // contains it matches. An empty field adds no condition.
            if(nombreProducto.getText().length()>0){
                map.put("nombreProducto"," AND c.NOMBRE_PRODUCTO LIKE '%"+nombreProducto.getText().replace("\\","\\\\").replace("'","''")+"%'");
            }else{
                map.put("nombreProducto","");
            }
            
            map.put("FechaInicio",calendarPanel.getText());
            map.put("FechaFin",calendarPanel2.getText());
            
            // A chosen brand sends its id. With "- Todas -" the parameter instead carries the text
            // "0 or 1=1", so whatever the report does with idMarca receives a condition that holds
            // on every row rather than a plain id.
            if(comboMarcas.getSelectedIndex()>0){
                map.put("idMarca",((beansGenericoString)comboMarcas.getSelectedItem()).getId());
            }else{
                map.put("idMarca","0 or 1=1");
            }
            
            
            
            // The format parameter is added only when the database name from LogIn contains one
            // particular name; for other databases the chosen format is still passed to
            // ExecuteReport below.
            if(LogIn.getBaseDatos().indexOf("wingsjava14_grupojdr")>=0 ){
                map.put("formato",formatoSalida.getSelectedItem().toString());
            }
            
            // The current branch reuses the application's shared connection FrameMain.conn. Any
            // other branch gets a new connection through LogIn.getcon, using the connection data
            // held in its beansSucursales item.
            Connection con=null;
            if(((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)){
                con=FrameMain.conn;
            }else{
                con=LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
            }
            ReportManager rm = new ReportManager();
            
            
            // Index 0 ("Detallado") runs ReporteAjustesFaltantes and index 1 ("Consolidado") runs
            // its consolidated variant. Both get the same map, connection and output format.
            if(0==tipoReporte.getSelectedIndex()){
                rm.ExecuteReport("ReporteAjustesFaltantes",formatoSalida.getSelectedItem().toString(), map, con, 0, new Vector());
            }else if(1==tipoReporte.getSelectedIndex()){
                rm.ExecuteReport("ReporteAjustesFaltantesConsolidado",formatoSalida.getSelectedItem().toString(), map, con, 0, new Vector());
            }
            
            // Only the connection opened for another branch is closed here; the shared
            // FrameMain.conn must stay open for the rest of the application.
            if(!((beansSucursales)nombreSucursal.getSelectedItem()).getId().equals(FrameMain.IdSucursal)){
                con.close();
            }
            
        }catch(Exception e1){
            // Any failure while building the map, connecting or running the report is printed to
            // the console only; the user gets no message and the form stays open.
            System.out.println(e1);
        }
    }
    
    
    
    /**
     * Shows the product lookup dialog built at field initialization; it is reused on each press,
     * not created again.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
          listaProductos.setVisible(true);
    }

    private void idProducto_keyReleased(KeyEvent e) {
        
    }

    
}
