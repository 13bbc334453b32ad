/*
 * Lets the user download JSON documents, or JSON plus PDF, from a mail inbox for a chosen date
 * range into a chosen folder. The mail account settings come from one row of far_smtp_config and
 * fill the read-only account and inbox fields and the public connection fields. Pressing Descargar
 * checks the inputs and starts a background thread. That thread locks the inputs, passes the
 * settings, dates, download type and folder to DescargarMailJson, then unlocks them. It then
 * offers to open AlbeNiaCargaMasiva on the same folder.
 */
package Compras;

import AlbeNia.AlbeNiaCargaMasiva;
import AlbeNia.DescargarMailJson;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import javax.swing.border.EtchedBorder;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Each instance holds its own copy of the mail settings, read once when it is built.
 */
public class CompraDescargaJson  extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JButton btnDescargar = new JButton();
    private JDateChooser jDateChooser1 = new JDateChooser();
    private JDateChooser jDateChooser2 = new JDateChooser();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JButton btnFile = new JButton();
    private JTextField txtFile = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField txCorreo = new JTextField();
    private JComboBox cbTipoDescarga = new JComboBox();
    private JTextField txCarpeInbox = new JTextField();
    private JProgressBar jProgressBar2 = new JProgressBar();

    /**
     * This connection is used by loadSmtpConfig and is later handed to AlbeNiaCargaMasiva. It is
     * never closed here.
     */
    Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    public boolean seguir = false;
    /**
     * These fields are filled by loadSmtpConfig. If no row with id 5 exists they stay empty
     * strings.
     */
    public String puerto = "";
    public String smtp = "";
    /**
     * ssl and ttls hold text. The download thread treats only the exact value "Si" as true, and
     * any other value, null included, as false.
     */
    public String ssl = "";
    public String ttls = "";
    public String password = "";
    /**
     * This value is only passed on to AlbeNiaCargaMasiva when the user chooses to view the
     * downloaded files.
     */
    String granContribuyente;

    /**
     * Steps run in order inside one try. If jbInit throws, the items, config load and
     * granContribuyente assignment are all skipped and the error is swallowed.
     */
    public CompraDescargaJson(Connection conn,String granContribuyente) {
        this.conn = conn;
        try {
            jbInit();
            // The item positions matter: index 0 is rejected as "no choice", and the download
            // thread passes index 1 or 2 to the downloader as the download type.
            cbTipoDescarga.addItem("Seleccione");
            cbTipoDescarga.addItem("Descargar Json");
            cbTipoDescarga.addItem("Descargar Json y Pdf");
            // These fields are read-only because their text comes from the config row, not from
            // the user.
            txCarpeInbox.setEditable(false);
            txCorreo.setEditable(false);
            loadSmtpConfig();
            this.granContribuyente = granContribuyente;
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the window with absolute XYLayout coordinates. The panel holds the inputs, and the
     * two progress bars and the Descargar button sit below it.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(400, 341);
        this.setTitle("Descarga JSON");
        btnDescargar.setText("Descargar");
        btnDescargar.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        btnDescargar_actionPerformed(e);
                    }
                });
        jDateChooser1.setDateFormatString("dd/MM/yyyy");
        jDateChooser2.setDateFormatString("dd/MM/yyyy");
        txtFile.setEditable(false);
        jLabel2.setText("Cuenta Correo:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Carpeta INBOX:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnFile.setText("Descargar");
        btnFile.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        btnFile_actionPerformed(e);
                    }
                });
        jLabel7.setText("Carpeta Destino:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(331);
        txCorreo.setEditable(false);
        txCarpeInbox.setEditable(false);
        jProgressBar2.setStringPainted(true);
        jProgressBar1.setStringPainted(true);
        jLabel6.setText("Tipo de Descarga:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Fecha Fin:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Fecha Inicio:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(jDateChooser2, new XYConstraints(118, 78, 165, 20));
        jPanel1.add(jDateChooser1, new XYConstraints(118, 53, 165, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 8, 90, 15));
        jPanel1.add(cbTipoDescarga, new XYConstraints(118, 103, 245, 20));
        jPanel1.add(txCorreo, new XYConstraints(118, 3, 245, 20));
        jPanel1.add(txCarpeInbox, new XYConstraints(118, 28, 245, 20));
        jPanel1.add(txtFile, new XYConstraints(118, 128, 220, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 108, 105, 15));
        jPanel1.add(jLabel3, new XYConstraints(8, 33, 90, 15));
        jPanel1.add(jLabel7, new XYConstraints(8, 133, 105, 15));
        jPanel1.add(jLabel4, new XYConstraints(8, 58, 85, 15));
        jPanel1.add(jLabel5, new XYConstraints(8, 83, 60, 15));
        // This small 20x20 button beside txtFile opens the folder chooser. Its "Descargar" text is
        // not the main download button.
        jPanel1.add(btnFile, new XYConstraints(343, 128, 20, 20));
        this.getContentPane().add(jProgressBar2, new XYConstraints(5, 215, 375, 35));
        this.getContentPane().add(jProgressBar1, new XYConstraints(5, 175, 375, 35));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 375, 165));
        this.getContentPane().add(btnDescargar, new XYConstraints(5, 255, 375, 35));
    }

    /**
     * Only the first matching row is read. On an SQL error a message is shown and the fields keep
     * their previous values, so the frame still opens.
     */
    public void loadSmtpConfig() {
        String sql = "SELECT * FROM far_smtp_config where id = 5";
        try (PreparedStatement pst = conn.prepareStatement(sql))
        {
            try (ResultSet rs = pst.executeQuery()) {
                if (rs.next()) 
                {
                    txCorreo.setText(rs.getString("correo"));
                    txCarpeInbox.setText(rs.getString("carpetaInbox"));
                    puerto = rs.getString("puerto");
                    smtp = rs.getString("smtp");                    
                    ssl = rs.getString("P_SSL");
                    ttls = rs.getString("P_TTLS");                    
                    password = rs.getString("contrasena");
                }
            }
        } catch (SQLException e) 
        {
            Ap.GetMessage(e.getMessage(), 1,"");
        }
    }

    /**
     * Fills txtFile with the absolute path of a directory. txtFile is not editable, so this
     * chooser is the only way the destination gets set.
     */
    private void btnFile_actionPerformed(ActionEvent e) {        
        try{
            JFileChooser folderChooser = new JFileChooser();

            // Configurar el selector para que solo permita seleccionar directorios
            folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // Mostrar el diálogo de apertura de archivos
            if (folderChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                // On cancel or close the previous path stays in place.
                return;
            }

            File selectedDir = folderChooser.getSelectedFile();

            // Si el usuario selecciona un directorio, obtener la ruta completa
            if (selectedDir!= null) {
                String rutaDirectorio = selectedDir.getAbsolutePath();
                txtFile.setText(rutaDirectorio);
            }
        }catch(Exception e1){
            Ap.GetMessage(e1.getMessage(), 1,"");
        }   
    }

    /**
     * Checks run in a fixed order and stop at the first failure: start date, end date, date order,
     * download type, destination folder.
     */
    private void btnDescargar_actionPerformed(ActionEvent e) {
        if(jDateChooser1.getDate() == null){
            Ap.GetMessage("Debe de seleccionar la fecha de inicio", 1,"");
            return;
        }
        if(jDateChooser2.getDate() == null){
            Ap.GetMessage("Debe de seleccionar la fecha de fin", 1,"");
            return;
        }
        // A start one day after the end gives a positive compareTo and is rejected. Equal dates
        // give zero and are allowed, so a single-day range works.
        if(jDateChooser1.getDate().compareTo(jDateChooser2.getDate()) > 0){//si se selecciona una fecha inicio mayor a la fecha final, compareTo = 1
            Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha fin", 1,"");
            return;        
        }
        if(cbTipoDescarga.getSelectedIndex() == 0){  
            Ap.GetMessage("Debe de seleccionar el tipo de descarga.",1,"");            
            return;
        }
        if(txtFile.getText().equals("")){  
            Ap.GetMessage("Debe de seleccionar la carpeta destino.",1,"");            
            return;
        }
        // Each valid click starts a new thread, so the download does not block the event thread.
        // The inputs are disabled once it runs.
        descargarMail dm = new descargarMail();
        dm.start();
    }   
    
    /**
     * Runs one complete download and then asks whether to open the folder in the bulk loader.
     */
    private class descargarMail extends Thread{
        public void run(){
            DescargarMailJson dmail = new DescargarMailJson();
            dmail.setBarrasProgresos(jProgressBar1, jProgressBar2);
            dmail.setSaveDirectory(txtFile.getText());
            // The inputs are disabled so their values cannot change and a second run cannot start
            // while this one reads them.
            btnDescargar.setEnabled(false);
            jDateChooser1.setEnabled(false);
            jDateChooser2.setEnabled(false);
            btnFile.setEnabled(false);
            cbTipoDescarga.setEnabled(false);
            try{
                // The last argument is the combo index: 1 means JSON only and 2 means JSON and
                // PDF. The dates are passed as the Date objects from the choosers.
                dmail.downloadEmailAttachments(smtp, puerto, txCorreo.getText(), password, ("Si".equals(ssl))?true:false, ("Si".equals(ttls))?true:false, txCarpeInbox.getText(), jDateChooser1.getDate(), jDateChooser2.getDate(),cbTipoDescarga.getSelectedIndex());     
            }catch(Exception e){
                // Failures are reported and logged but not rethrown, so the steps below still run.
                Ap.getMensajeError(e.toString());
                e.printStackTrace();                
            }
            // Controls are re-enabled whether the download succeeded or failed.
            btnDescargar.setEnabled(true);
            jDateChooser1.setEnabled(true);
            jDateChooser2.setEnabled(true);
            btnFile.setEnabled(true);
            cbTipoDescarga.setEnabled(true);
            // The question is asked even after a failure. Answering yes opens AlbeNiaCargaMasiva
            // with the same connection, folder and granContribuyente.
            if(Ap.getMensajePreguntaNoPredeter("Desea visualizar los DTE descargados en la carpeta?")){
                AlbeNiaCargaMasiva carga = new AlbeNiaCargaMasiva(conn,txtFile.getText(),granContribuyente );
                carga.setVisible(true);
            }
        }    
    }
}
