/*
 * Dialog for entering one document to associate with a parent QuedanNuevo window. The user picks a
 * document type, number, date and amount. After validation, a new beanQuedanNuevo is appended to
 * the list handed in by the parent. The constructor loads the document types and lays out the
 * form. The Ingresar handler validates the fields in order, calls Insertar, closes the dialog and
 * tells the parent to reload its table.
 */
package Renlano;

import EllaVex.beansTipoDocumentos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarDocumentoPorAsociado extends JDialog{
    

  /**
   * The construction steps are wrapped in a try block; an exception there is only printed, and the
   * dialog is still created.
   */
  public IngresarDocumentoPorAsociado(QuedanNuevo parent, String title, boolean modal,Connection conn,ArrayList <beanQuedanNuevo> columnsQuedan){
    super(parent, title, modal);
    try{
        this.parent = parent;
        this.conn = conn;
        // This keeps the parent's own list object, not a copy, so rows added by Insertar are the
        // ones the parent sees when it reloads.
        this.columnsQuedan = columnsQuedan;
        // Types are loaded before jbInit and given "-- Elija --" as an extra argument; the
        // Ingresar handler treats index 0 as no type chosen.
        Gt.loadTipoDocumentosCompra(conn, nombreTipoDocumento, "-- Elija --");
        jbInit();
        Gt.centerFrame(this);
    }catch(Exception e){
        e.printStackTrace();
    }
}



 DefaultTableModel dtm = new DefaultTableModel();

    //   Mensajes de Aplicacion
    ApplicationMessages Ap = new ApplicationMessages();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    private JFrame Ventana = new JFrame();
    private ArrayList <beanQuedanNuevo> columnsQuedan = new ArrayList<beanQuedanNuevo>();
    QuedanNuevo parent = null;
     private GeneralTools Gt = new GeneralTools();
    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField txtNoDocumento = new JTextField();
    private JComboBox nombreTipoDocumento = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private Connection conn = null;
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private JLabel jLabel4 = new JLabel();
    /**
     * Both the pattern given here and the conversion in Insertar use yyyy/MM/dd.
     */
    private JPanelDatePicker fechaDocumento = new JPanelDatePicker("yyyy/MM/dd");
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(332,191));
        this.setTitle("Nuevo");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Monto: ");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(5, 5, 315, 120));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(215, 130, 105, 25));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
         jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(100, 130, 110, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
         jButton1.setIcon(Ok);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel4.setText("Fecha Doc.");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Num. Doc. a Asoc.: ");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreTipoDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Tipo Documento: ");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaDocumento.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaDocumento.setLabelPreferedSize(new Dimension(0,0));
        jPanel1.add(jLabel4, new XYConstraints(8, 58, 65, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 8, 105, 20));
        jPanel1.add(nombreTipoDocumento, new XYConstraints(123, 8, 170, 20));
        jPanel1.add(txtNoDocumento, new XYConstraints(123, 33, 170, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 33, 115, 20));
        jPanel1.add(Campo2, new XYConstraints(123, 83, 170, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 83, 60, 20));
        jPanel1.add(fechaDocumento, new XYConstraints(123, 58, 170, 20));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The date text cannot be typed, so it is filled only through the picker.
        fechaDocumento.setTextFieldEditable(false);
    }
    /**
     * Assumes the Ingresar handler has already validated every field. A non-numeric amount or an
     * empty date would throw here, and no exception is caught. It currently always returns true.
     */
    private boolean Insertar(){

            beanQuedanNuevo bean = new beanQuedanNuevo();
            // The stored number is the type's abbreviation followed by the trimmed number typed,
            // so the abbreviation "FC" and the number " 123 " give "FC123".
            bean.setNoDocumento(((beansTipoDocumentos)nombreTipoDocumento.getSelectedItem()).getSiglas()+txtNoDocumento.getText().trim());
            // Commas are removed before parsing, so "1,250.50" becomes 1250.5.
            bean.setMonto(Double.valueOf(Campo2.getText().replace(",", "")));
            // The picker text is changed from yyyy/MM/dd to dd/MM/yyyy and then parsed into a date
            // with that second pattern.
            bean.setFechaPago(GeneralTools.convertirStringToDate(Gt.ConvertirFecha(fechaDocumento.getText(), "yyyy/MM/dd", "dd/MM/yyyy"),"dd/MM/yyyy"));
            // The new row takes its suma value from the selected document type.
            bean.setSuma(((beansTipoDocumentos)nombreTipoDocumento.getSelectedItem()).getSuma());
            columnsQuedan.add(bean);
            return true;
    }
        private void jButton1_actionPerformed(ActionEvent e) {
            
            // The checks run in order and stop at the first failure. Each failure shows a message
            // and puts the user back on the failing field.
            if(nombreTipoDocumento.getSelectedIndex()==0){
                 Ap.getMensajeError("Debe seleccionar un tipo de documento.");
                 nombreTipoDocumento.showPopup();
                 return;
            }

           if(txtNoDocumento.getText().trim().length() ==0){
                    Ap.GetMessage("El numero de documento no puede ser vacio.", 3,"Mensaje de Sistema");
                    txtNoDocumento.grabFocus();
                    return;
            }
           // An empty date string means no date was picked.
           if("".equals(fechaDocumento.getText())){
               Ap.getMensajeError("Debe Asociarle una fecha al documento");
               return;
           }
           
        if(Campo2.getText().length() ==0){
                    Ap.GetMessage("El monto no puede ser vacio.", 3,"Mensaje de Sistema");
                    Campo2.grabFocus();
                    return;
            }
        // Only text that passes IsCurrency reaches Insertar, where it is parsed as a double.
        if(!Gt.IsCurrency(Campo2.getText())){
                    Ap.GetMessage("El monto debe contener numeros.", 3,"Mensaje de Sistema");
                    Campo2.grabFocus();
                    return;
            }
              // The row is added and the dialog closes only while the number field is editable.
              if(txtNoDocumento.isEditable()){
                    if(Insertar())
                    dispose();
              }
        
            // The parent reload runs after every check passes, whether or not a row was inserted.
            parent.LoadTable();
        }
      
     /**
      * Cancelar closes the dialog without touching the parent's list.
      */
     private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        dispose();
    }
    
    


}
