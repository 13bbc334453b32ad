/*
 * Shows one electronic-document operation in a dialog and lets the user fill in a missing receipt
 * seal or, when an annulment request is pending, record the annulment seal and annul the
 * operation. The constructors store the connection and identifiers, then call habilitarCampos,
 * which reloads the record through LoadOperacion and decides which fields are editable. The save
 * handler validates the editable seal, writes it through DTETools, prints the document or calls
 * the annulment procedures, logs each change, and then calls habilitarCampos again so the form
 * shows the new state. Two buttons look the operation up in a public query service, either by
 * reading its JSON reply or by opening the query page in the system browser.
 */
package Herramientas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.ReportManager;

import Ventas.AdministradorDTE;
import Ventas.SalidasComentarioAnulacion;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class MovimientosDTEModificar extends JDialog{

    //Propiedades de la clase
    private JFrame Ventana=new  JFrame();
    /**
     * Shows the operation id read back from the database. The field is read-only, but a key filter
     * still limits typed characters to digits.
     */
    private JTextField txtIdOperacion=new  JTextField();
    private JPanel jPanel1=new  JPanel();
    private XYLayout xYLayout1=new  XYLayout();
    /**
     * Connection supplied by the caller and used by every query and procedure call here. The
     * dialog never closes it.
     */
    private Connection conn=null;

    Font Tahoma=new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm =new DefaultTableModel();

    private JLabel jLabel1=new  JLabel();
    private JTextField txtTipoOperacion=new  JTextField();
    private JLabel jLabel4=new  JLabel();
    private JButton btnNuevo=new  JButton();
    private JLabel jLabel2=new  JLabel();
    private JTextField txtFechaGeneracion=new  JTextField();
    private JTextField txtEstado=new  JTextField();
    private JLabel jLabel3=new  JLabel();
    private JTextField txtCodigoGeneracion=new  JTextField();
    private JLabel jLabel5=new  JLabel();
    private JTextField txtMontoTotal=new  JTextField();
    private JLabel jLabel6=new  JLabel();
    private JTextField txtNombreCliente=new  JTextField();
    private JLabel jLabel7=new  JLabel();
    private JTextField txtSelloRecibido=new  JTextField();
    private JLabel jLabel8=new  JLabel();
    private JTextField txtSelloAnulacion=new  JTextField();
    private JLabel jLabel9=new  JLabel();
    private JTextField txtIdCierreCaja=new  JTextField();
    private JLabel jLabel10=new  JLabel();
    private JLabel jLabel11=new  JLabel();
    private JTextField txtIdUsuario=new  JTextField();
    private JTextField txtIdCierreCajaAnulacion=new  JTextField();
    private JLabel jLabel12=new  JLabel();
    private JButton btConsultarMh=new  JButton();
    private JButton btPortalHacienda=new  JButton();

    /**
     * Helper that shows messages. Its GetMessage with type 4 is used as a yes/no question whose
     * answer is returned as a boolean.
     */
    ApplicationMessages Ap=new ApplicationMessages();
    /**
     * Holds the DTE lookups and updates that the enable rules, the seal checks and printing depend
     * on.
     */
    DTETools dt =new DTETools();
    private GeneralTools Gt =new GeneralTools();

    //CONFIGURAR IMAGENES
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    Icon Navegador = new ImageIcon(getClass().getResource("/Ventas/Imagenes/navegador.png"));

    /**
     * Never assigned; the owner window goes to the JDialog superclass through super(...) instead.
     */
    FrameMain parent=null;
    /**
     * Caller-supplied identifiers. IdOperacion keys every query; IdTipoOperacion is written to the
     * log and gates printing.
     */
    String IdOperacion="",Usuario="", IdTipoOperacion="", TipoOperacion="";
    /**
     * Operation type id as read from the database by LoadOperacion, as opposed to the
     * caller-supplied IdTipoOperacion. It selects the report background, the report itself, and
     * the extra credit-note procedure in Anular.
     */
    String DocumentoImpresion="";
    Icon New=new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));

    /**
     * Builds the widgets first, then stores the arguments, and only then calls habilitarCampos. It
     * must come last because it queries by conn and IdOperacion. Any exception is only printed, so
     * the dialog can still open with empty fields.
     */
    public MovimientosDTEModificar(String title, boolean modal,Connection conn,MovimientosDTE parent,String IdOperacion,String Usuario, String IdTipoOperacion, String TipoOperacion) {
        super(parent, title, modal);
        try {
            jbInit();
            this.conn=conn;
            this.IdOperacion=IdOperacion;
            this.Usuario=Usuario;
            this.IdTipoOperacion=IdTipoOperacion;
            this.TipoOperacion=TipoOperacion;
            habilitarCampos();
            Gt.centerFrame(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the other constructor; only the owner window type differs.
     */
    public MovimientosDTEModificar(String title, boolean modal,Connection conn,AdministradorDTE parent,String IdOperacion,String Usuario, String IdTipoOperacion, String TipoOperacion) {
        super(parent, title, modal);
        try {
            jbInit();
            this.conn=conn;
            this.IdOperacion=IdOperacion;
            this.Usuario=Usuario;
            this.IdTipoOperacion= IdTipoOperacion;
            this.TipoOperacion=TipoOperacion;
            habilitarCampos();
            Gt.centerFrame(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses absolute positioning: the content pane has a null layout, so every child needs explicit
     * bounds, while jPanel1 places its labels and fields through XYLayout coordinates.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(536, 395));
        this.setTitle("Nuevo");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        txtIdOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtIdOperacion.setEditable(false);
        // Routes keystrokes through Campo2_keyTyped so non-digit characters are discarded.
        txtIdOperacion.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    Campo2_keyTyped(e);
                }
            });
        jPanel1.setBounds(new Rectangle(5, 5, 515, 270));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel2.setText("Transaccion:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtFechaGeneracion.setEditable(false);
        txtEstado.setEditable(false);
        jLabel3.setText("Estado según sistema: ");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtCodigoGeneracion.setEditable(false);
        jLabel5.setText("Monto total:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtMontoTotal.setEditable(false);
        jLabel6.setText("Codigo de Generacion:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtNombreCliente.setEditable(false);
        jLabel7.setText("Cliente:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtSelloRecibido.setEditable(false);
        jLabel8.setText("Sello Recibido:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtSelloAnulacion.setEditable(false);
        jLabel9.setText("Sello Anulacion:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtIdCierreCaja.setEditable(false);
        jLabel10.setText("Id Cierre:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("Usuario: ");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtIdCierreCajaAnulacion.setEditable(false);
        jLabel12.setText("Id Cierre Anulacion:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The HTML label lets the caption wrap onto two centred lines under the icon inside the
        // 75x75 button.
        btConsultarMh.setText("<html><div style='text-align: center;'>Consultar<br>a MH</div></html>");
        btConsultarMh.setBounds(new Rectangle(85, 285, 75, 75));
        btConsultarMh.setIcon(Navegador);
        btConsultarMh.setVerticalTextPosition(SwingConstants.BOTTOM);
        btConsultarMh.setHorizontalTextPosition(SwingConstants.CENTER);
        btConsultarMh.setHorizontalAlignment(SwingConstants.CENTER);
        btConsultarMh.setVerticalAlignment(SwingConstants.CENTER);
        btConsultarMh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btConsultarMh_actionPerformed(e);
            }
        });
        btPortalHacienda.setText("<html><div style='text-align: center;'>Consultar<br>Portal MH</div></html>");
        btPortalHacienda.setBounds(new Rectangle(165, 285, 75, 75));
        btPortalHacienda.setIcon(Navegador);
        btPortalHacienda.setVerticalTextPosition(SwingConstants.BOTTOM);
        btPortalHacienda.setHorizontalTextPosition(SwingConstants.CENTER);
        btPortalHacienda.setHorizontalAlignment(SwingConstants.CENTER);
        btPortalHacienda.setVerticalAlignment(SwingConstants.CENTER);
        btPortalHacienda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btPortalHacienda_actionPerformed(e);
            }
        });
        // The save button's enabled state is set later by habilitarCampos, based on whether either
        // seal field is editable.
        btnNuevo.setText("Guardar");
        btnNuevo.setToolTipText("Guardar Cambios");
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNuevo.setMargin(new Insets(1, 2, 1, 2));
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnNuevo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnNuevo.setBounds(new Rectangle(5, 285, 75, 75));
        btnNuevo.setIcon(New);
        btnNuevo.setSize(new Dimension(75, 75));
        btnNuevo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel1.setText("Tipo Operacion: ");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtTipoOperacion.setEditable(false);
        jLabel4.setText("Fecha/ Hora Generacion:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Panel rows are 25 pixels apart, from y=8 up to y=233; the left column of labels starts
        // at x=8.
        jPanel1.add(jLabel12, new XYConstraints(263, 208, 130, 20));
        jPanel1.add(txtIdCierreCajaAnulacion, new XYConstraints(403, 208, 100, 20));
        jPanel1.add(txtIdUsuario, new XYConstraints(113, 233, 100, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 233, 55, 20));
        jPanel1.add(jLabel10, new XYConstraints(8, 208, 100, 20));
        jPanel1.add(txtIdCierreCaja, new XYConstraints(113, 208, 100, 20));
        jPanel1.add(jLabel9, new XYConstraints(8, 183, 100, 20));
        jPanel1.add(txtSelloAnulacion, new XYConstraints(113, 183, 390, 20));
        jPanel1.add(jLabel8, new XYConstraints(8, 158, 90, 20));
        jPanel1.add(txtSelloRecibido, new XYConstraints(113, 158, 390, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 133, 70, 20));
        jPanel1.add(txtNombreCliente, new XYConstraints(113, 133, 390, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 83, 140, 20));
        jPanel1.add(txtMontoTotal, new XYConstraints(378, 108, 125, 20));
        jPanel1.add(jLabel5, new XYConstraints(293, 108, 80, 20));
        jPanel1.add(txtCodigoGeneracion, new XYConstraints(158, 83, 345, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 8, 135, 20));
        jPanel1.add(txtEstado, new XYConstraints(158, 8, 345, 20));
        jPanel1.add(txtFechaGeneracion, new XYConstraints(158, 58, 345, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 58, 150, 20));
        jPanel1.add(txtTipoOperacion, new XYConstraints(158, 33, 345, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 33, 100, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 108, 85, 20));
        jPanel1.add(txtIdOperacion, new XYConstraints(158, 108, 125, 20));
        // The three 75x75 buttons sit side by side below the panel at x=5, 85 and 165.
        this.getContentPane().add(btPortalHacienda, null);
        this.getContentPane().add(btConsultarMh, null);
        this.getContentPane().add(btnNuevo, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Save handler. Whichever seal field habilitarCampos made editable decides the path: store the
     * receipt seal, or confirm and annul and then store the annulment seal. Every validation
     * failure returns before anything is written.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // A seal must be exactly 40 characters. For example, a 39-character entry stops here and
        // focus returns to the field.
        if (txtSelloRecibido.isEditable()) {
            if (txtSelloRecibido.getText().length() != 40) {
                Ap.GetMessage("El sello de recibido debe contar con 40 caracteres",3,"Mensaje de Sistema");
                txtSelloRecibido.grabFocus();
                return;
            }

            // Rejects a seal that DTETools reports as already stored for another operation, so one
            // seal is not shared between two transactions.
            if (dt.existeSelloRecibido(conn, "1", txtSelloRecibido.getText())) {
                Ap.GetMessage("El sello de recibido ya esta siendo usado en otra transaccion.",3,"Mensaje de Sistema");
                txtSelloRecibido.grabFocus();
                return;
            }
        }

        // The annulment seal only gets the length check; it is not checked against other
        // operations.
        if (txtSelloAnulacion.isEditable()) {
            if (txtSelloAnulacion.getText().length() != 40) {
                Ap.GetMessage("El sello de anulacion debe contar con 40 caracteres",3,"Mensaje de Sistema");
                txtSelloAnulacion.grabFocus();
                return;
            }
        }

        // Printing, logging and the success message happen only when the update reports success. A
        // false result fails silently.
        if (txtSelloRecibido.isEditable())
            if (dt.actualizarSelloRecibido(conn, IdOperacion, "1", txtSelloRecibido.getText())){
                Print();
                guardarLog("actualizo el sello de Recibido.");
                Ap.GetMessage("Sello actualizado con Exito.",3,"Mensaje Sistema");
            }

        // The annulment seal is stored only after AnularDoc confirms and the annulment procedure
        // succeeds. If the user cancels, nothing is written.
        if (txtSelloAnulacion.isEditable())
            if (AnularDoc()) {
                if (dt.actualizarSelloRecibidoAnulacion(conn, IdOperacion, "1", txtSelloAnulacion.getText())){
                    guardarLog("actualizo el sello de Anulacion.");
                    Ap.GetMessage("Operacion anulada",3,"Mensaje Sistema");
                }
            }

        // Reloads the record and recomputes which fields are editable. After a successful update,
        // the filled seal normally locks its field and disables saving.
        habilitarCampos();
    }

    /**
     * Re-enables the separate Ventana frame and closes this dialog.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        dispose();
    }

    /**
     * Keeps ASCII digits (48 to 57) and backspace (8). For example, typing 'a' (97) is consumed,
     * while '5' (53) passes.
     */
    private void Campo2_keyTyped(KeyEvent e) {
        char key=e.getKeyChar();
            boolean numeros=key >= 48 && key <= 57 || key==8;
            if (!(numeros))
                e.consume();
    }

    /**
     * Fills every field from a single row that joins the operation, its DTE record and its type,
     * with a left join to any annulment record. If no row matches, the fields keep their earlier
     * values.
     */
    public void LoadOperacion() {
        // The estado column maps 'A' to ACTIVA and any other state to ANULADA. The annulment user
        // is found by comparing a user's DUI, with dashes removed, against the annulment's
        // responsible document number. Missing client, provider or user values become empty
        // strings, so the equals checks below do not receive null.
        String sql="select if(op.`ESTADO` = 'A', 'ACTIVA', 'ANULADA') as estado, top.`NOMBRE_TIPO_OPERACION`, dte.`FECHA_INGRESO`, dte.`CODIGO_GENERACION`, \n" +
            "op.`TOTAL_CON_IVA`,IFNULL(op.NOMBRE_CLIENTE,'') AS NOMBRE_CLIENTE,  IFNULL((SELECT p.NOMBRE_PROVEEDOR FROM far_proveedores p WHERE  p.ID_PROVEEDOR=op.ID_PROVEEDOR),'') AS NOMBRE_PROVEEDOR ,op.`ID_OPERACION`, dte.`SELLO_RECIBIDO`, an.`SELLO_RECIBIDO` as SELLO_ANULACION, op.ID_TIPO_OPERACION, op.ID_CIERRE_CAJA_ANULACION, an.`MOTIVO_ANULACION`, " +
            "IFNULL((SELECT us.ID_USUARIO FROM far_usuarios us WHERE REPLACE(us.DUI,'-','') = an.`NUM_DOC_RESPONSABLE`), '') as ID_USUARIO_ANULACION,\n" +
            "op.`ID_CIERRE_CAJA`\n" +
            "from far_operaciones op\n" +
            "inner join far_operaciones_dte dte on op.ID_OPERACION = dte.ID_OPERACION\n" +
            "inner join `far_tipo_operaciones` top on op.`ID_TIPO_OPERACION` = top.ID_TIPO_OPERACION\n" +
            "left join `far_operaciones_dte_anulaciones` an on op.`ID_OPERACION` = an.ID_OPERACION\n" +
            "where op.`ID_OPERACION` = ?";
            System.out.println(sql);
        try {
            PreparedStatement st = this.conn.prepareStatement(sql);
            try {
                st.setString(1, this.IdOperacion);
                ResultSet rs = st.executeQuery();
                try {
                    if (rs.next()) {
                        txtEstado.setText(rs.getString("estado"));
                        txtTipoOperacion.setText(rs.getString("NOMBRE_TIPO_OPERACION"));
                        txtFechaGeneracion.setText(rs.getString("FECHA_INGRESO"));
                        txtCodigoGeneracion.setText(rs.getString("CODIGO_GENERACION"));
                        txtMontoTotal.setText(rs.getString("TOTAL_CON_IVA"));
                        txtIdOperacion.setText(rs.getString("ID_OPERACION"));
                        txtSelloRecibido.setText(rs.getString("SELLO_RECIBIDO"));
                        txtSelloAnulacion.setText(rs.getString("SELLO_ANULACION"));
                        // Stores the database type id for use by Print and Anular.
                        this.DocumentoImpresion=rs.getString("ID_TIPO_OPERACION");
                        txtIdCierreCajaAnulacion.setText(rs.getString("ID_CIERRE_CAJA_ANULACION"));
                        txtIdUsuario.setText(rs.getString("ID_USUARIO_ANULACION"));
                        txtIdCierreCaja.setText(rs.getString("ID_CIERRE_CAJA"));
                        // Shows the provider instead of the client only when a provider name
                        // exists and the type name is exactly "Sujetos Excluidos". Every other
                        // case shows the client name.
                        if(!rs.getString("NOMBRE_PROVEEDOR").equals("") && rs.getString("NOMBRE_TIPO_OPERACION").equals("Sujetos Excluidos")){
                            jLabel7.setText("Proveedor: ");
                            txtNombreCliente.setText(rs.getString("NOMBRE_PROVEEDOR"));
                        }else{
                            jLabel7.setText("Cliente: ");
                            txtNombreCliente.setText(rs.getString("NOMBRE_CLIENTE"));
                        }
                    }
                }
                finally {
                    if (rs != null)
                        rs.close();
                }
            }
            finally {
                if (st != null)
                    st.close();
            }
        } catch (Exception e) {
                Ap.getMensajeError("Error al cargar la operacion");
                e.printStackTrace();
            }
        }

    /**
     * Only logs and reports that a graphic representation was generated; the method itself
     * produces no report.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        guardarLog("genero representacion grafica.");
        Ap.getMensajeInformacion("Se genero representacion grafica.");
    }

    /**
     * Prints the DTE report only when the caller-supplied type is "1" and the operation already
     * has a receipt seal. Any failure is printed to the console and is not shown to the user.
     */
    private void Print() {
        try {
            // The report parameters are the operation id and a background that DTETools chooses
            // from the database type id.
            Map map=new HashMap();

            map.put("idOperacion",	this.IdOperacion);
            map.put("Fondo",dt.getBackGround(this.conn, DocumentoImpresion));
            ReportManager rp=new ReportManager();

            if ("1".equals(IdTipoOperacion)) {
                if (dt.tieneSelloRecibidoOperacion(conn, IdOperacion)) {
                    rp.ExecuteReport(dt.getDocumentoDte(this.conn,this.DocumentoImpresion),"DTE",map,this.conn,0,new Vector());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one audit row with the operation, the user, the action text and the caller-supplied
     * type. Errors are only printed, so the caller still shows its success message even when
     * logging fails.
     */
    public void guardarLog(String Accion){
        String sql="INSERT INTO far_operaciones_dte_modificaciones_log(" +
                "ID_OPERACION, ID_USUARIO, " +
                "ACCION, TIPO_OPERACION" +
                ") VALUES(?,?,?,?);";
        try {
            PreparedStatement st = this.conn.prepareStatement(sql);
            st.setString(1, IdOperacion);
            st.setString(2, Usuario);
            st.setString(3, Accion);
            st.setString(4, IdTipoOperacion);
            st.executeUpdate();
            st.close();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Opens the modification-log viewer for this operation as a modal dialog on a new, unshown
     * Frame.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        new MovimientosDTELog(new Frame(), "", true, conn, IdOperacion, IdTipoOperacion).setVisible(true);
    }

    /**
     * Recomputes which fields can be edited. All four editable fields are locked first, then the
     * record is reloaded, then three cases apply. With no DTE record, or a DTE without a receipt
     * seal, only the receipt seal can be edited. With a receipt seal, a pending annulment request
     * and no annulment seal yet, the annulment seal, closing id and user can be edited. In every
     * other case all fields stay read-only.
     */
    private void habilitarCampos(){
        txtSelloRecibido.setEditable(false);
        txtSelloAnulacion.setEditable(false);
        txtIdCierreCajaAnulacion.setEditable(false);
        txtIdUsuario.setEditable(false);
        // Reloads the record before the checks, so the fields show the values that the enable
        // rules are based on.
        LoadOperacion();
        // Both branches that lack a stored receipt seal end in the same state: the receipt seal
        // can be edited and the annulment seal cannot.
        if (dt.existeOperacionDTE(conn, this.IdOperacion, "1")) {
            if (dt.tieneSelloRecibidoOperacion(conn, this.IdOperacion)) {
                // The annulment closing id and user become editable together with the annulment
                // seal, because Anular reads both of them.
                if (dt.existePeticionAnulacion(conn, IdOperacion, "1") && !dt.tieneSelloAnulacionOperacion(conn, this.IdOperacion, "1")) {
                   //Habilitar en modo de lectura el sello de recibido
                    txtSelloRecibido.setEditable(false);
                   //Permitir editar el sello de anulacion
                    txtSelloAnulacion.setEditable(true);

                    txtIdCierreCajaAnulacion.setEditable(true);
                    txtIdUsuario.setEditable(true);

                }
            } else {
                txtSelloRecibido.setEditable(true);
                txtSelloAnulacion.setEditable(false);
            }
        } else {
            txtSelloRecibido.setEditable(true);
            txtSelloAnulacion.setEditable(false);
        }
        // Saving is allowed exactly when one seal field can be edited, so a fully sealed operation
        // cannot be resubmitted.
        btnNuevo.setEnabled(txtSelloRecibido.isEditable() || txtSelloAnulacion.isEditable());
    }

    /**
     * Returns true only when the user confirms and Anular succeeds. Declining the question returns
     * false without opening the comment dialog.
     */
    private Boolean AnularDoc() {
        Boolean val = false;
        if (Ap.GetMessage("Esta Seguro que desea anular esta Salida ?",
                      4,
                      "Pregunta")) {
            JTextArea CampoComentario=new JTextArea();
            // The comment dialog is modal, so setVisible blocks until it closes. The text area it
            // fills is read afterwards, and an empty comment is passed on unchanged.
            SalidasComentarioAnulacion r=new SalidasComentarioAnulacion(new Frame(), "", true, CampoComentario);
            r.setVisible(true);

            if (Anular(CampoComentario.getText())) {
                val = true;
            }
            else
                val = false;
        } else
            val = false;
        return val;
    }

    /**
     * Checks run in order: the closing id must exist, a user must be entered, and that user must
     * exist. Only then does VENTAS_ANULAR_DOCUMENTO run with the operation id, the comment, the
     * closing id and the user. Every failed check shows a message and returns false.
     */
    private boolean Anular(String comentario) {
        // The existence check uses the trimmed closing-id text, while the procedure call parses
        // the text as entered.
        if (dt.existeCierreCaja(conn, txtIdCierreCajaAnulacion.getText().trim())) {
            String idCierre = txtIdCierreCajaAnulacion.getText();
            if ("".equals(txtIdUsuario.getText().trim())) {
                Ap.GetMessage("Debe ingresar un usuario que se asocie con la anulacion.", 3,
                              "Mensaje Sistema");
                return false;
            } else if ("".equals(Gt.loadDatosUsuario(conn, txtIdUsuario.getText()))) {
                Ap.GetMessage("El usuario ingresado no existe", 3,
                              "Mensaje Sistema");
                return false;
            } else {
                try {
                    CallableStatement cs =
                    conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
                    try {
                    // A non-numeric operation id or closing id throws here, which is caught below.
                    // The error is shown, false is returned, and the procedure never runs.
                    cs.setInt(1, Integer.parseInt(IdOperacion));
                    cs.setString(2, comentario);
                    cs.setInt(3, Integer.parseInt(idCierre));
                    cs.setString(4, txtIdUsuario.getText());
                    cs.execute();
                    } finally {
                    cs.close();
                    }
                } catch (Exception e) {
                    // Shows the exception text to the user. A failure inside the procedure ends up
                    // here with a false result.
                    Ap.GetMessage(e.toString(), 1,
                                  "");
                    e.printStackTrace();
                    return false;
                }
            }

            // A sales credit note (type "5") additionally runs CXC_CANCELAR_DOCUMENTOS_POR_NC for
            // the same operation, after the annulment call.
            if (DocumentoImpresion.equals("5")) {
                try {
                    CallableStatement cs =
                    conn.prepareCall("{call CXC_CANCELAR_DOCUMENTOS_POR_NC(?)}");
                    cs.setInt(1, Integer.parseInt(IdOperacion));
                    cs.execute();
                    cs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.toString(), 1,
                                  "");
                    e.printStackTrace();
                }
            }
            
        } else {
            // An unknown or blank closing id stops the annulment before any procedure call.
            Ap.GetMessage("No se encontro el cierre de caja.", 3,
                          "Mensaje Sistema");
            return false;
        }
        
        // Reached after the annulment call succeeded. A failure in the credit-note procedure above
        // is shown to the user but still leaves the result true.
        return true;
    }

    /**
     * Looks up the receipt seal in the public query service, and only while that seal can still be
     * edited. A 40-character selloVal from the JSON reply is written into the field. Any other
     * reply clears the field, a non-200 status shows the HTTP code, and any exception shows a
     * generic error.
     */
    private void btConsultarMh_actionPerformed(ActionEvent e) {
        // Once a receipt seal is stored the field is read-only, so the lookup is refused with a
        // message.
        if (txtSelloRecibido.isEditable()) {
            try {
                // The base URL comes from the database through DTETools, and the fixed path and
                // query parameters are appended to it.
                String urlString = DTETools.urlConsultaPublica(conn) + "/prod/consultas/publica/simple/1";

                // Construyendo los parámetros de consulta
                urlString += "?ambiente=01";
                urlString += "&codigoGeneracion=" + txtCodigoGeneracion.getText();
                // Sends only the first 10 characters of the generation date text. A shorter text
                // throws StringIndexOutOfBoundsException, which the generic catch turns into the
                // error dialog.
                urlString += "&fechaEmi=" + txtFechaGeneracion.getText().substring(0, 10);


                // The code and date are appended without URL encoding, so they are sent exactly as
                // shown in the fields.
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            
            
                // Obtener la respuesta
                int responseCode = connection.getResponseCode();
                // Only HTTP 200 is parsed. Redirects and error statuses take the else branch,
                // which reports the numeric code.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    
                    // Leer la respuesta
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    
                    // Joins the reply lines without separators, which Jackson can still parse as a
                    // single JSON value.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    
                    // Analizar el JSON de respuesta usando Jackson
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Invalid JSON throws here and ends in the generic error dialog.
                    JsonNode rootNode = objectMapper.readTree(response.toString());
                    
                    // Obtener el valor de selloVal
                    String selloVal = rootNode.path("selloVal").asText();
                    
                    // Validar si el sello existe y tiene 40 caracteres
                    if (selloVal != null && !selloVal.isEmpty() && selloVal.length() == 40) {
                        // Fills the field with the seal but does not save it; the user still has
                        // to press Guardar.
                        txtSelloRecibido.setText(selloVal);
                        // Disables the field instead of making it read-only. isEditable() stays
                        // true, so the save handler still validates and stores the fetched seal.
                        txtSelloRecibido.setEnabled(false);
                    } else {
                        // path() on a missing key gives a node whose asText() is empty, so an
                        // absent selloVal also takes this branch. The same happens when its length
                        // is not exactly 40.
                        Ap.GetMessage("El sello no existe o no se encontró.", 3, "Mensaje Sistema");
                        txtSelloRecibido.setText("");
                    }
                } else {
                    // Manejar error de respuesta
                    JOptionPane.showMessageDialog(this, "Error en la solicitud: Código HTTP " + responseCode, "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception ex) {
                // Manejar excepciones
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Ocurrió un error al obtener el sello.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Shown whenever the receipt seal field is read-only, as set by habilitarCampos.
            Ap.GetMessage("La operacion ya cuenta con sello de recepcion.", 3, "Mensaje Sistema");
        }
    }

    /**
     * Opens the public query page for this generation code and date in the default browser. It
     * uses the same configured base URL and the same 10-character date cut as the JSON lookup.
     */
    private void btPortalHacienda_actionPerformed(ActionEvent e) {
        // Only I/O and URI syntax errors are caught, and they are written to the console. The user
        // sees no message when the browser cannot be opened.
        try {
            String url = DTETools.urlConsultaPublica(conn) + "/consultaPublica?ambiente=01&codGen="+txtCodigoGeneracion.getText()+"&fechaEmi="+txtFechaGeneracion.getText().substring(0,10);
            // Verificar si el sistema soporta abrir enlaces en el navegador predeterminado
            
            if (Desktop.isDesktopSupported()) {
                // On systems without desktop support only a console line is written and no page
                // opens.
                Desktop desktop = Desktop.getDesktop();
                // A generation code containing characters that are illegal in a URI makes the URI
                // constructor throw URISyntaxException.
                desktop.browse(new URI(url));
            } else {
                // En caso de no estar soportado el modo de escritorio
                System.out.println("Abrir navegador no est  soportado en este sistema.");
            }
        } catch (IOException ex) {
            // Manejando errores de E/S (entrada/salida)
            System.err.println("Error al intentar abrir el navegador: " + ex.getMessage());
            ex.printStackTrace();
        } catch (URISyntaxException ex) {
            // Manejando errores de formato de la URL
            System.err.println("La URL no es v lida: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
