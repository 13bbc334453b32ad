/*
 * Shows a small window for editing the start and end date and time of one production-order stage,
 * identified by idOrdenEtapa. The constructor fills the hour, minute and AM/PM combo boxes, builds
 * the layout, and then LoadTable reads the stage row and shows its 24-hour times as 12-hour
 * selections. On Guardar, the handler checks the selections, guardar turns them back into 24-hour
 * "yyyy-MM-dd HH:mm:ss" strings, and update writes both in one UPDATE. The guardado flag that
 * update sets tells the handler whether to refresh the parent and close.
 */
package ObnoNor;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ModificarFechasEtapas2 extends javax.swing.JFrame {
    private javax.swing.JTabbedPane jTabbedPane1 = new JTabbedPane();
     private javax.swing.JPanel jPanel1 = new JPanel();
     private XYLayout xYLayout1 = new XYLayout();
     private javax.swing.JButton jButton1 = new JButton();
     /**
      * Both pickers use the same slash pattern that LoadTable's DATE_FORMAT '%Y/%m/%d' produces
      * and that fechaHora parses back, so those three places must change together.
      */
     private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
     private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
     private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/guardar.png")); // NOI18N
     private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png")); // NOI18N
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png")); // NOI18N
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
     private JLabel jLabel3 = new JLabel();
    private String idUsuario = "";
     /**
      * Asked to reload its stages through loadEtapas once a save succeeds.
      */
     private ordenProduccionNuevo parent;
     /**
      * Key of the pro_ordenes_produccion_etapas row, used by both the SELECT in LoadTable and the
      * UPDATE in update.
      */
     private int idOrdenEtapa = 0;
     /**
      * Written only by update: reset to false before each attempt and set to true after execute
      * returns.
      */
     private boolean guardado = false;
     private Connection conn;
     private ApplicationMessages Ap = new ApplicationMessages();
     private GeneralTools Gt = new GeneralTools();
     private javax.swing.JLabel lblidEmpleado1 = new JLabel();
     private javax.swing.JLabel lblidEmpleado2 = new JLabel();
     private javax.swing.JLabel lblidEmpleado4 = new JLabel();
     private javax.swing.JLabel lblNombreEtapa = new JLabel();
     SpinnerModel smH = new SpinnerNumberModel(1,0,12,1);
     SpinnerModel smM = new SpinnerNumberModel(0,0,60,1);
     private JLabel jLabel5 = new JLabel();
     private JComboBox ampmInicio = new JComboBox();
     private JLabel lblidEmpleado5 = new JLabel();
     private JComboBox ampmFin = new JComboBox();
     /**
      * Hour combos hold a blank item at index 0 and then "1" to "12", so index n is hour n and
      * index 0 means nothing chosen.
      */
     private JComboBox hInicio = new JComboBox();
     /**
      * Minute combos hold a blank item at index 0 and then "00" to "59", two digits each, matching
      * what DATE_FORMAT '%i' returns.
      */
     private JComboBox mInicio = new JComboBox();
     private JComboBox hFin = new JComboBox();
     private JComboBox mFin = new JComboBox();
     
     
    /**
     * The combos are filled first because LoadTable selects items by value, and setSelectedItem on
     * a value that is not in the list leaves the selection unchanged. Any exception is only
     * printed, so the frame may still appear partly built.
     */
    public ModificarFechasEtapas2(ordenProduccionNuevo parent, java.sql.Connection conn,int idOrdenEtapa,String idUsuario) {       
        try{
            this.cargarHorasMinutos();
            ampmInicio.addItem("AM");
            ampmFin.addItem("AM");
            ampmInicio.addItem("PM");
            ampmFin.addItem("PM");
           
            // Default dates come from the connection passed in; LoadTable overwrites them when the
            // stage row is found, and an unset stage date becomes empty.
            fechaInicio.setText(Gt.ObtenerFecha(0, conn));
            fechaFin.setText(Gt.ObtenerFecha(0, conn));
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.idOrdenEtapa = idOrdenEtapa;
            this.jbInit();
            this.setResizable(false);
            // Runs after conn and idOrdenEtapa are assigned, because the query needs both.
            LoadTable();
            Gt.centerFrame(this);
          
       }catch(Exception e){
            e.printStackTrace();
        } 
    }

    private void jbInit() throws Exception { 
        // With a null layout, every child of the content pane needs explicit bounds, as set below.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(440, 220));
        this.setTitle("Modificar Fechas.");
        jPanel1.setBounds(new Rectangle(5, 5, 420, 105));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 115, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        // XYConstraints are x, y, width and height inside jPanel1. The start row sits at y 28 and
        // the end row at y 68.
        jPanel1.add(mFin, new XYConstraints(278,68,40,20));
        jPanel1.add(hFin, new XYConstraints(233,68,40,20));
        
        jPanel1.add(mInicio, new XYConstraints(278,28,40,20));
        jPanel1.add(hInicio, new XYConstraints(233,28,40,20));
        
        jPanel1.add(ampmFin, new XYConstraints(323,68,45,20));
        jPanel1.add(lblidEmpleado5, new XYConstraints(198, 33, 40, 15));
        
        jPanel1.add(ampmInicio, new XYConstraints(323, 28, 45, 20));
        jPanel1.add(lblNombreEtapa, new XYConstraints(13, 3, 375, 15));
        jPanel1.add(lblidEmpleado4, new XYConstraints(198, 73, 40, 15));
        jPanel1.add(lblidEmpleado2, new XYConstraints(3, 68, 80, 15));
        jPanel1.add(lblidEmpleado1, new XYConstraints(3, 33, 80, 15));
        jPanel1.add(fechaInicio, new XYConstraints(63, 28, 125, 20));        
        jPanel1.add(fechaFin, new XYConstraints(63, 68, 125, 20));       
        
        lblidEmpleado1.setText("Inicio:");
        lblidEmpleado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado2.setText("Fin:");
        lblidEmpleado2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidEmpleado4.setText("hora:");
        lblidEmpleado4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblNombreEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
        lblNombreEtapa.setForeground(new Color(82, 82, 82));
        lblNombreEtapa.setHorizontalAlignment(SwingConstants.CENTER);
        lblNombreEtapa.setHorizontalTextPosition(SwingConstants.CENTER);
        lblNombreEtapa.setText("Etapa");
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabel5.setBounds(new Rectangle(75, 115, 350, 70));
        lblidEmpleado5.setText("hora:");
        lblidEmpleado5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        getContentPane().add(jLabel5, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jPanel1, null);
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        // The date text cannot be typed, so a date only changes through the picker or LoadTable.
        fechaInicio.setTextFieldEditable(false);
        fechaInicio.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setTextFieldEditable(false);
        fechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
    }

    /**
     * Copies one stage row into the widgets. If no row matches, the defaults stay: the dates from
     * the constructor, blank times and the label "Etapa".
     */
    public void LoadTable(){       
        String FechaInicio ="";
        String FechaFin  = "";
        Statement stmt = null;
        try{
            String horaIni = " ";
            String horaF = " ";
            // Missing dates come back as '' and missing hours or minutes as '0'. The join with
            // pro_lineas_produccion_etapas supplies the stage name for the header label.
            String sql = "select a.ID_ORDEN_ETAPA,a.ID_ETAPA,d.NOMBRE_ETAPA,ifnull(DATE_FORMAT(a.FECHA_INICIO, '%Y/%m/%d'),'') as fecha_inicio, ifnull(date_format(a.FECHA_FIN, '%Y/%m/%d'),'') as fecha_fin,a.ORDEN," +
                   "IFNULL(DATE_FORMAT(a.FECHA_INICIO, '%H'),'0')  AS HORA_INI,"+
                    "\n\t\tIFNULL(DATE_FORMAT(a.FECHA_INICIO, '%i'),'0')  AS MINUTO_INI,"+
                    "\n\t\tIFNULL(DATE_FORMAT(a.FECHA_FIN, '%H'),'0') AS HORA_F,"+
                    "\n\t\tIFNULL(DATE_FORMAT(a.FECHA_FIN, '%i'),'0') AS MINUTO_F," +
                "ifnull(DATE_FORMAT(a.FECHA_INICIO, '%H:%i'),' ') as hora_inicio, ifnull(date_format(a.FECHA_FIN, '%H:%i'),'') as hora_fin," +
                "       a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from pro_ordenes_produccion_etapas a, pro_lineas_produccion_etapas d where a.ID_ETAPA = d.ID_ETAPA " +
                "AND  a.ID_ORDEN_ETAPA =" + idOrdenEtapa;
            stmt = conn.createStatement();
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            // ID_ORDEN_ETAPA picks a single stage, so this loop normally runs once. If it ran more
            // than once, the last row would win.
            while(rs.next()){
                fechaInicio.setText(rs.getString("fecha_inicio"));
                fechaFin.setText(rs.getString("fecha_fin"));
                horaIni = rs.getString("HORA_INI");
                if(horaIni.equals(" ")){
                    hInicio.setSelectedItem(horaIni);
                }
                else{
                    // '%H' yields two digits from "00" to "23", and parseInt accepts the leading
                    // zero.
                    int hIni = Integer.parseInt(horaIni);
                    // Converts 24-hour to 12-hour, e.g. 15 becomes "3" with PM, 12 stays "12" with
                    // PM and 0 becomes "12" with AM. A stage not started yet (no date) reads hour
                    // '0' through the ifnull and keeps the blank item.
                    if(hIni>=12){
                        hInicio.setSelectedItem(String.valueOf(hIni>12 ? hIni-12 : hIni));
                        ampmInicio.setSelectedIndex(1);
                    }
                    else{
                        hInicio.setSelectedItem(String.valueOf(hIni==0 && !fechaInicio.getText().isEmpty() ? 12 : hIni));
                        ampmInicio.setSelectedIndex(0);
                    }
                }
                horaF = rs.getString("HORA_F");
                if(horaIni.equals(" ")){
                    hInicio.setSelectedItem(horaF);
                }
                else{
                   int hF =  Integer.parseInt(horaF);
                    if(hF>=12){
                        hFin.setSelectedItem(String.valueOf(hF>12 ? hF-12 : hF));
                        ampmFin.setSelectedIndex(1);
                    }
                    else{
                        hFin.setSelectedItem(String.valueOf(hF==0 && !fechaFin.getText().isEmpty() ? 12 : hF));
                        ampmFin.setSelectedIndex(0);
                    }
                }
                // '%i' gives "00" to "59", which matches the items. The '0' returned for a null
                // date matches no item, so the minute stays blank.
                mFin.setSelectedItem(rs.getString("MINUTO_F"));
                mInicio.setSelectedItem(rs.getString("MINUTO_INI"));
                lblNombreEtapa.setText(rs.getString("NOMBRE_ETAPA"));
            }
            rs.close();
            stmt.close();
        }
        catch(Exception e){
            Ap.GetMessage(e.toString(), 1, "");
        }
        finally{
            // Also runs when the query throws before the close inside the try. JDBC treats closing
            // an already closed Statement as a no-op.
            try{ if(stmt != null) stmt.close(); }catch(Exception ex){}
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {

    }

    private void btnBorrar_actionPerformed(ActionEvent e) {

    }

    private void idOperacion_actionPerformed(ActionEvent e) {
        
    }

    /**
     * Index 0 is the blank item in all four time combos, so the times are checked before the dates
     * and only one message is shown per click.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(hInicio.getSelectedIndex() == 0 || mInicio.getSelectedIndex() ==0 ){
            Ap.GetMessage("Debe seleccionar una hora de Inicio", 1, "");
        }
        else if(hFin.getSelectedIndex() == 0 || mFin.getSelectedIndex() ==0 ){
            Ap.GetMessage("Debe seleccionar una hora de Fin", 1, "");
        }
        else{
            if (fechaInicio.getText().isEmpty()) {
               Ap.GetMessage("Debe seleccionar una fecha de Inicio", 1, "");
            }
            else if(fechaFin.getText().isEmpty()){
                Ap.GetMessage("Debe seleccionar una fecha de Fin", 1, "");
            }
            else{
                // If the UPDATE fails, update reports it and this window stays open without
                // reloading the parent.
                guardar();
                if (!guardado) {
                    return;
                }
            
                // Refreshes the parent before disposing so its stage list shows the new dates.
                parent.loadEtapas();
                this.dispose();
            }
        }
    }

    public void guardar(){
        // convierte la hora de formato 12 horas (AM/PM) a 24 horas
        String horaI;
        // PM adds 12 only below 12, so 3 PM becomes 15 and 12 PM stays 12. AM values are kept as
        // chosen, except 12 AM, which becomes 0.
        if(ampmInicio.getSelectedIndex()==1 && Integer.parseInt(hInicio.getSelectedItem().toString())<12)
            horaI = String.valueOf((Integer.parseInt(hInicio.getSelectedItem().toString())+12));
        else if(ampmInicio.getSelectedIndex()==0 && Integer.parseInt(hInicio.getSelectedItem().toString())==12)
            horaI = "0";
        else
            horaI = hInicio.getSelectedItem().toString();
        // Same 12-hour to 24-hour rule as for the start time, applied to the end combos.
        String horaF;
        if(ampmFin.getSelectedIndex()==1 && Integer.parseInt(hFin.getSelectedItem().toString())<12)
            horaF = String.valueOf((Integer.parseInt(hFin.getSelectedItem().toString())+12));
        else if(ampmFin.getSelectedIndex()==0 && Integer.parseInt(hFin.getSelectedItem().toString())==12)
            horaF = "0";
        else
            horaF = hFin.getSelectedItem().toString();
       
       // Pads to two digits so the time matches the HH:mm:ss form. For example, 3 AM gives "3" and
       // becomes "03", while 3 PM gives "15" and is kept.
       if(Integer.parseInt(horaF) < 10) horaF = "0" + horaF;
       if(Integer.parseInt(horaI) < 10) horaI = "0" + horaI;
        
        // Minute items are already two digits, so 3 PM with minute "05" gives "15:05".
        horaI = horaI + ":"+mInicio.getSelectedItem();
        horaF = horaF + ":" +mFin.getSelectedItem();
       // The stored date text ("yyyy/MM/dd") and the "HH:mm" time are joined by fechaHora into the
       // string that update writes.
       update(fechaHora(fechaInicio.getText(),horaI),fechaHora(fechaFin.getText(),horaF));
    }
    
    /**
     * Both dates are bound as strings in "yyyy-MM-dd HH:mm:ss" form, and the database converts
     * them to its date type.
     */
    public void update(String fechaIniN,String fechaFinN){
        String sql = "UPDATE pro_ordenes_produccion_etapas SET FECHA_INICIO = ?,FECHA_FIN = ? WHERE ID_ORDEN_ETAPA = ?";
        // Reset first so a failed attempt is not reported as saved because of an earlier success.
        guardado = false;
        try{
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Parameters are bound by position, so the order of the calls does not matter. Index 3
            // is the WHERE key.
            stmt.setInt(3,idOrdenEtapa);
            stmt.setString(1, fechaIniN);
            stmt.setString(2, fechaFinN);
            try{
                stmt.execute();
                guardado = true;
            }
            finally{
                stmt.close();
            }
        }
         catch(Exception e){
             System.out.println(e.getMessage());
             Ap.GetMessage(e.toString(), 1, "");
         }
    }

    /**
     * Reports whether a string reads as a strict 24-hour HH:mm time after all spaces are removed.
     */
    boolean validarFormatoHora(String hora)
{
  boolean flag=false;
 try
 {
    DateFormat sdf = new SimpleDateFormat("HH:mm");
    // Without leniency, an out-of-range value such as hour 25 or minute 61 fails to parse instead
    // of rolling over.
    sdf.setLenient(false);
    Date time = sdf.parse(hora.replaceAll(" ", ""));

    System.out.println(sdf.format(time) + "");

    flag=true;
    return flag;

 }
 catch (Exception e)
 {
      System.out.println("No se puede convertir");
      flag=false;
      return flag;
 }
    
}
   /**
    * Changes a "yyyy/MM/dd" date and an "HH:mm" time into a "yyyy-MM-dd HH:mm:ss" string, removing
    * spaces from the time and adding ":00" seconds.
    */
   public String fechaHora(String fecha, String hora){
       String fh = "";
       try{
            SimpleDateFormat parseador = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date date = parseador.parse(fecha);
            fh = formateador.format(date) + " "+ hora.replaceAll(" ","") + ":00";         
       }
       catch(Exception e){
           System.out.println(e.getMessage());
       }
       System.out.println(fh);
       return fh;
   } 
/**
 * Must run before LoadTable and before any validation, because both depend on the blank item at
 * index 0 of each combo.
 */
public void cargarHorasMinutos(){
    String prefijo;
    hInicio.addItem(" ");
    hFin.addItem(" ");
    mInicio.addItem(" ");
    mFin.addItem(" ");
    for(int i=1;i<13;i++){
        hInicio.addItem(String.valueOf(i));
        hFin.addItem(String.valueOf(i));
    }
    for(int i=0;i<60;i++){
        // Pads minutes below 10 with a zero, so 5 becomes "05", matching the two-digit values that
        // the database returns.
        if(i<10)
            prefijo = "0";
        else
            prefijo = "";
        mInicio.addItem(prefijo + String.valueOf(i));
        mFin.addItem(prefijo+ String.valueOf(i));
    }
}
}
