/*
 * Builds a Swing window that collects a date range, a branch, a sort direction, an optional row
 * limit and an output format, then runs the report ReporteVentasClientesMasMenosVentas through
 * ReportManager. The constructor fills and preselects the branch combo from FrameMain's shared
 * lists before jbInit lays out the widgets, and loadOrdenarPor then adds the two sort choices. On
 * a button click, jButton3_actionPerformed validates the inputs and turns them into a parameter
 * map of plain values and SQL fragments. It then picks a connection: the shared FrameMain.conn for
 * the current branch, or a new one opened by address for another branch, which it closes
 * afterwards.
 */
package Reportes;

import Beans.beansGenerico;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.GridLayout;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The click handler reads FrameMain.idCambioSucursal and FrameMain.vectorIpConexion at the branch
 * combo's selected index, so the combo must keep the same order as those lists for an index to map
 * to the right branch id and server address.
 */
public class ReporteVentasClientesMasMenosCompras extends JFrame {
    /**
     * Both pickers use the yyyy/MM/dd pattern, which is the text the validation compares and the
     * map passes on unchanged.
     */
    private JPanelDatePicker calendarPanel=new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    Connection conn=null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel5 = new JLabel();
    private String IdSucursal="";
    private String NombreSucursal="";
    private GeneralTools Gt=new GeneralTools();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JButton jButton3 = new JButton();
    private JLabel jLabel4 = new JLabel();    
    private JComboBox ordenarPor = new JComboBox();
    private JTextField limite = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    
    public ReporteVentasClientesMasMenosCompras(Connection conn,String IdSucursal,String NombreSucursal) {
        try {
            // Copies the branch names from FrameMain's list and selects the entry at the position
            // of the current branch id in FrameMain.idCambioSucursal; if that id is absent,
            // indexOf gives -1 and setSelectedIndex(-1) clears the selection.
            Gt.copiarComboBox(nombreSucursal,FrameMain.nombreCambioSucursal);
            nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // Option 128 is checked for the logged-in user; without it the combo is disabled, so
            // the report stays on the preselected branch.
            if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false))
                nombreSucursal.setEnabled(false);
            // Layout runs after the combo is filled; any exception here or below is only printed,
            // so a failure can leave a partly set up window.
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
            // loadOrdenarPor appends items, so it must run once per window or the two choices
            // would appear twice.
            loadOrdenarPor();
            Gt.setRendererFormatosSalidasReportes(formatoSalida);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
   //Component initialization
  private void jbInit() throws Exception  {
    // XYLayout places each child at the absolute x, y, width and height given in its
    // XYConstraints, so the frame size set here and the constraints below must agree by hand.
    this.getContentPane().setLayout( xYLayout1 );
    this.setTitle( "Reporte de Productos Más  y Menos Vendidos " );
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout( xYLayout1 );
        // The frame is 463 by 266 and not resizable; the right-hand panels start at x 120, just
        // past the image column that runs from x 10 to 115 (10 + 105).
        this.setSize(463, 266);
        xYLayout1.setWidth(463);
        xYLayout1.setHeight(266);
        Icon splashIcon = LogIn.getImagenes().get(3);        
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setText("Generar Reporte");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jLabel4.setText("Ordenar Por:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        ordenarPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        limite.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Límite:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // With typing disabled the user cannot enter a date by hand, which keeps the text in the
        // yyyy/MM/dd form the string comparison relies on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
    jPanel1.add(formatoSalida, new XYConstraints(93, 128, 205, 20));
    jPanel1.add(jLabel11, new XYConstraints(8, 133, 75, 15));
    jPanel1.add(jLabel6, new XYConstraints(8, 108, 120, 15));
    jPanel1.add(limite, new XYConstraints(93, 103, 45, 20));
    jPanel1.add(ordenarPor, new XYConstraints(93, 78, 205, 20));
    jPanel1.add(jLabel4, new XYConstraints(8, 83, 120, 15));
    jPanel1.add(jLabel3, new XYConstraints(8, 58, 120, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 53, 205, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 33, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(93, 3, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(93, 28, 110, 20));
    jPanel5.add(jLabel5, null);
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 230));
    // The button panel sits at y 190, below the input panel that runs from y 5 to 185 (5 + 180).
    jPanel4.add(jButton3, new XYConstraints(93, 3, 135, 25));
    this.getContentPane().add(jPanel4,     new XYConstraints(120, 190, 330, 40));
    this.getContentPane().add(jPanel1,        new XYConstraints(120, 5, 330, 180));
  }
  /**
   * Each item is a beansGenerico whose id the click handler tests: id 0 sorts TOTAL descending and
   * id 1 ascending, and the display name is reused in the report title.
   */
  public void loadOrdenarPor() {
      beansGenerico bean=new beansGenerico();
      bean.setId("0");
      bean.setNombre("Más Vendidos - Monto");
      ordenarPor.addItem(bean);
      bean=new beansGenerico();
      bean.setId("1");
      bean.setNombre("Menos Vendidos - Monto");
      ordenarPor.addItem(bean);
  }
  
  private void jButton3_actionPerformed(ActionEvent e) {
    // Entry 0 of the branch combo is refused, so every run that gets past this check targets one
    // specific branch.
    if(nombreSucursal.getSelectedIndex()==0){
        ApplicationMessages Ap=new ApplicationMessages();
        Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
        return;
    }
    ApplicationMessages Ap=new ApplicationMessages();
      // Both dates are required; an empty picker text stops the run with a message and no report.
      if(calendarPanel.getText().length()==0){
          Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
          return;
      }
    if(calendarPanel2.getText().length()==0){
        Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
        return;
    }
        // Both texts are fixed-width, zero-padded year/month/day, so comparing them as strings
        // orders them as dates; a start later than the end is refused, while equal dates pass.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0){
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
            return;
        }
        try {
            GeneralTools generalTools=new GeneralTools();
            // Besides the dates, the map carries SQL text; a limit typed as " 25 " trims to "25"
            // and becomes " LIMIT 25 ", while an empty or non-numeric limit adds no limit key at
            // all, so the report gets no row cap.
            Map map=new HashMap();
            map.put("FechaInicio",calendarPanel.getText());
            map.put("FechaFin",calendarPanel2.getText());
            // RangoFecha joins start and end with a hyphen into one range string.
            map.put("RangoFecha",calendarPanel.getText()+"-"+calendarPanel2.getText());
            // The sort choice becomes an ORDER BY fragment passed as text: branch name first, then
            // TOTAL descending for id 0 (highest totals first) or ascending for id 1; an id
            // matching neither leaves orderBy and title unset.
            if(((beansGenerico)ordenarPor.getSelectedItem()).getId().equals("0")){
                map.put("orderBy"," ORDER BY e.NOMBRE_SUCURSAL ASC,TOTAL DESC ");
                map.put("title","Reporte Clientes "+((beansGenerico)ordenarPor.getSelectedItem()).getNombre());
            }else if(((beansGenerico)ordenarPor.getSelectedItem()).getId().equals("1")){
                    map.put("orderBy"," ORDER BY e.NOMBRE_SUCURSAL ASC,TOTAL ASC ");
                    map.put("title","Reporte Clientes "+((beansGenerico)ordenarPor.getSelectedItem()).getNombre());
                }
            // the limit is inserted into the SQL text, so only plain digits are accepted
            if(limite.getText().trim().matches("\\d+"))
                map.put("limit" ," LIMIT "+limite.getText().trim()+" ");  
            // IdSucursal is an SQL fragment, not a bare id: with branch id 5 at the chosen index
            // it reads "AND a.ID_SUCURSAL = 5 ", while the empty string drops the branch filter.
            if(nombreSucursal.getSelectedIndex()==0){
                map.put("IdSucursal","");
            }else{
              map.put("IdSucursal","AND a.ID_SUCURSAL = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" ");  
            }
            map.put("NombreSucursal",String.valueOf(nombreSucursal.getSelectedItem()));
            // This local connection hides the field conn and is chosen per run from the selected
            // branch.
            Connection conn=null;
            // The current branch reuses the application's shared FrameMain.conn; any other branch
            // gets a new connection from LogIn.getcon, using the address at the same combo index
            // in FrameMain.vectorIpConexion.
            if(FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
               conn=FrameMain.conn;
            else
                conn=LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
            ReportManager rm=new ReportManager();
            // ReportManager receives the report name, the chosen output format's string, the
            // parameter map, the selected connection, 0 and an empty Vector.
            rm.ExecuteReport("ReporteVentasClientesMasMenosVentas",formatoSalida.getSelectedItem().toString(),map,conn,0,new Vector());
            // Only a connection this method opened is closed; the shared FrameMain.conn stays open
            // for the rest of the application.
            if(!FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
                conn.close(); 
        } catch (Exception es) {
            // Validation passed, so any error here, including connection or report failures, is
            // only printed to standard output and the user sees no message.
            System.out.println(es);
        }
  }
}
