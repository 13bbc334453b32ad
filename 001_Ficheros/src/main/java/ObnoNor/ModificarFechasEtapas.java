/*
 * A small window for editing the start and end timestamps of one production-order stage,
 * identified by idOrdenEtapa. The constructor first shows a date from Gt.ObtenerFecha in both date
 * pickers, builds the layout, then calls LoadTable, which replaces those values with the stored
 * date, time and stage name. The Guardar button checks both times and dates, joins each date and
 * time with fechaHora, and passes them to update. update runs a parameterized UPDATE and records
 * the outcome in the shared guardado flag. Only when that flag is true does the click handler
 * reload the parent's stages and close the window.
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
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Fixed-size frame; conn and idOrdenEtapa are set once in the constructor and used by both the
 * SELECT and the UPDATE.
 */
public class ModificarFechasEtapas extends JFrame{

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Both pickers use the yyyy/MM/dd pattern, the same form LoadTable's DATE_FORMAT produces and
     * fechaHora's parser expects.
     */
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");

    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/guardar.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));

    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private String idUsuario  = "";

    /**
     * Only used after a successful save, to call loadEtapas so the parent shows the new dates.
     */
    private ordenProduccionNuevo parent;

    private int idOrdenEtapa = 0;
    /**
     * Passes the result of update back to the click handler; update resets it to false on every
     * call and sets it true only after execute returns.
     */
    private boolean guardado = false;
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JLabel lblidEmpleado1 = new JLabel();
    private JLabel lblidEmpleado2 = new JLabel();
    private JLabel lblidEmpleado4 = new JLabel();
    private JLabel lblNombreEtapa = new JLabel();

    SpinnerModel smH = new SpinnerNumberModel(1, 0, 12, 1);
    SpinnerModel smM = new SpinnerNumberModel(0, 0, 60, 1); 
    private JLabel jLabel5 = new JLabel();
    private JComboBox ampmInicio = new JComboBox<>();
    private JComboBox ampmInicio1 = new JComboBox<>();
    private JLabel lblidEmpleado5 = new JLabel();
    /**
     * Free-text times in 24-hour HH:mm form, checked by validarFormatoHora; spaces are stripped
     * before parsing and before building the timestamp.
     */
    private JTextField horaInicio = new JTextField();
    private JTextField horaFin = new JTextField();
    private JComboBox ampmFin = new JComboBox<>();

    
    public ModificarFechasEtapas(ordenProduccionNuevo parent, Connection conn,int idOrdenEtapa,String idUsuario) {
        try { 
            ampmInicio.addItem("AM");
            ampmFin.addItem("AM");
            ampmInicio.addItem("PM");
            ampmFin.addItem("PM");
            // Uses the conn parameter because the field is assigned a few lines later.
            fechaInicio.setText(Gt.ObtenerFecha(0, conn));
            fechaFin.setText(Gt.ObtenerFecha(0, conn));
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.idOrdenEtapa = idOrdenEtapa;
            jbInit();
            setResizable(false);
            // Must follow the assignments of conn and idOrdenEtapa, since the query reads both
            // fields. If no row matches, the pickers keep the default date and the time fields
            // stay empty.
            LoadTable();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 



    /**
     * The content pane has no layout manager, so its children are placed by absolute bounds. The
     * inner panel uses XYLayout coordinates.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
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
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jPanel1.add(ampmFin,        new XYConstraints(338, 68, 45, 20));
        jPanel1.add(horaFin,         new XYConstraints(233, 68, 95, 20));
        jPanel1.add(horaInicio,          new XYConstraints(233, 28, 95, 20));
        jPanel1.add(lblidEmpleado5, new XYConstraints(198, 33, 40, 15));
        jPanel1.add(ampmInicio1,      new XYConstraints(338, 28, 45, 20));
        jPanel1.add(ampmInicio,      new XYConstraints(338, 28, 45, 20));
        jPanel1.add(lblNombreEtapa,      new XYConstraints(13, 3, 375, 15));
        jPanel1.add(lblidEmpleado4,      new XYConstraints(198, 68, 40, 15));
        jPanel1.add(lblidEmpleado2,      new XYConstraints(3, 68, 80, 15));
        jPanel1.add(lblidEmpleado1,      new XYConstraints(3, 33, 80, 15));
        jPanel1.add(fechaInicio,      new XYConstraints(63, 28, 125, 20));
        jPanel1.add(fechaFin,             new XYConstraints(63, 68, 125, 20));
        lblidEmpleado1.setText("Inicio:");
        lblidEmpleado1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
        lblidEmpleado2.setText("Fin:");
        lblidEmpleado2.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
        lblidEmpleado4.setText("hora:");
        lblidEmpleado4.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
        lblNombreEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
        lblNombreEtapa.setForeground(new Color(82, 82, 82));
        lblNombreEtapa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblNombreEtapa.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lblNombreEtapa.setText("Etapa");
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabel5.setBounds(new Rectangle(75, 115, 350, 70));
        lblidEmpleado5.setText("hora:");
        lblidEmpleado5.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
        getContentPane().add(jLabel5, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jPanel1, null);
        fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        // The picker text cannot be typed into directly, so the date only changes through the
        // picker itself.
        fechaInicio.setTextFieldEditable(false);
        fechaInicio.setTextFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
        fechaFin.setLabelPreferedSize(new Dimension(0, 0));
        fechaFin.setTextFieldEditable(false);
        fechaFin.setTextFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
    }

    /**
     * Reads the stage row and its name through the join on ID_ETAPA. Dates are split into a
     * yyyy/MM/dd part for the pickers and an HH:mm part for the time fields. For example, a stored
     * time of 14:30 shows as "14:30" in horaInicio.
     */
    public void LoadTable() {

        String FechaInicio = "";
        String FechaFin = "";
        Statement stmt = null;

        try {
            
            // ifnull turns a NULL FECHA_INICIO or FECHA_FIN into an empty string. An empty date
            // field is later rejected by the save handler.
            String sql = "select a.ID_ORDEN_ETAPA,a.ID_ETAPA,d.NOMBRE_ETAPA,ifnull(DATE_FORMAT(a.FECHA_INICIO, '%Y/%m/%d'),'') as fecha_inicio, "+
            			"ifnull(date_format(a.FECHA_FIN, '%Y/%m/%d'),'') as fecha_fin,a.ORDEN,"+ 
            			"ifnull(DATE_FORMAT(a.FECHA_INICIO, '%H:%i'),'') as hora_inicio, "+
            			"ifnull(date_format(a.FECHA_FIN, '%H:%i'),'') as hora_fin, "+
                      "      a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD "+
                      "from pro_ordenes_produccion_etapas a, pro_lineas_produccion_etapas d "+
                      "where a.ID_ETAPA = d.ID_ETAPA AND  a.ID_ORDEN_ETAPA =" + this.idOrdenEtapa;

            stmt = conn.createStatement();

            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);

            // If several rows came back, the last one's values would remain in the fields.
            while (rs.next()) {
                fechaInicio.setText(rs.getString("fecha_inicio"));
                fechaFin.setText(rs.getString("fecha_fin"));
                horaInicio.setText(rs.getString("hora_inicio"));
                horaFin.setText(rs.getString("hora_fin"));
                lblNombreEtapa.setText(rs.getString("NOMBRE_ETAPA"));
            }

            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Any SQL or conversion failure is shown to the user through Ap, and the fields keep
            // whatever they held before.
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The checks run in order: start time, end time, start date, end date. The first failure shows
     * a message and returns, so nothing is written unless all four pass.
     */
    private void jButton1_actionPerformed(ActionEvent e){
        if (!validarFormatoHora(horaInicio.getText())){
            Ap.GetMessage("El formato de la hora es incorrecto", 1, "");
            return;
        }
        if (!validarFormatoHora(horaFin.getText())){
            Ap.GetMessage("El formato de la hora es incorrecto", 1, "");
            return;
        }
        if(fechaInicio.getText().isEmpty()){
            Ap.GetMessage("Debe seleccionar una fecha de Inicio", 1, "");
            return;
        }
        if(fechaFin.getText().isEmpty()){
            Ap.GetMessage("Debe seleccionar una fecha de Fin", 1, "");
            return;
        }
        // If the UPDATE fails, update reports it and this window stays open without reloading
        // the parent.
        guardar();
        if (!guardado) {
            return;
        }
        // The parent is refreshed before this window is disposed.
        parent.loadEtapas();
        dispose();
    }

    /**
     * Builds both timestamps and hands them to update, which sets guardado. If fechaHora fails to
     * parse a date it passes an empty string for that value.
     */
    public void guardar(){
    	
    update(fechaHora(fechaInicio.getText(),horaInicio.getText()), fechaHora(fechaFin.getText(),horaFin.getText()));

    }

    /**
     * Binds the two timestamp strings and the stage id to the three placeholders, so the database
     * converts the "yyyy-MM-dd HH:mm:00" text into its date type.
     */
    public void update(String fechaIniN, String fechaFinN) {

        String sql =  "UPDATE pro_ordenes_produccion_etapas SET "+
        	    "FECHA_INICIO = ?,"
        	   +"FECHA_FIN = ? "
            	+"WHERE ID_ORDEN_ETAPA = ?";
        PreparedStatement stmt = null;
        guardado = false;
        try {
            stmt = conn.prepareStatement(sql);
            // Placeholders are bound by index, so setting parameter 3 before 1 and 2 has no effect
            // on the result.
            stmt.setInt(3,this.idOrdenEtapa);
            stmt.setString(1, fechaIniN);
            stmt.setString(2, fechaFinN);
            stmt.execute();
            // Reached only if execute did not throw. A statement that matches no row still counts
            // as saved.
            guardado = true;
            stmt.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (Exception ex) {
            }
        }
    }

    
    /**
     * Accepts a time only if a strict HH:mm parse succeeds after all spaces are removed. For
     * example, "14 : 30" becomes "14:30" and returns true. "25:00" returns false because the
     * non-lenient format rejects hour 25, and an empty string returns false because parse throws.
     */
    boolean validarFormatoHora(String hora) {
        boolean flag = false;
        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm");
            sdf.setLenient(false);
            // A null argument would throw here and also return false.
            java.util.Date time = sdf.parse(hora.replaceAll(" ", ""));
            System.out.println(sdf.format(time));
            flag = true;
        } catch (Exception e) {
            flag = false;
            System.out.println("No se puede convertir");
        }
        return flag;
    } 
  
    
    // Builds "yyyy-MM-dd HH:mm:00" from a "yyyy/MM/dd" date and an "HH:mm" time
    public String fechaHora(String fecha, String hora) {
        
        // Stays empty when the date cannot be parsed, so the caller receives "". For example, a
        // picker date in yyyy/MM/dd form is rewritten with dashes, and hora " 9:05" becomes
        // "9:05:00". The time text is appended as typed, without padding or reformatting.
        String fh = "";
        try {
            
            SimpleDateFormat parseador = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
            
            java.util.Date date = parseador.parse(fecha);
            // Only the date is reformatted; the time relies on validarFormatoHora having been
            // checked first by the click handler.
            fh = formateador.format(date) + " " +hora.replaceAll(" ", "")  + ":00";

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        System.out.println(fh);
        return fh;
    }

      
    private void btnAgregar_actionPerformed(ActionEvent e) {


    }

    private void btnBorrar_actionPerformed(ActionEvent e) {

    }

    private void idOperacion_actionPerformed(ActionEvent e) {


    } 


}
