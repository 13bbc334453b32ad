/*
 * Collects a new client's data in a two-tab dialog, checks it, and inserts it into far_clientes
 * inside one transaction together with its DTE contacts. The contacts tab is enabled only when the
 * branch applies electronic invoicing. The constructor sets up the masked NIT and DUI fields,
 * builds the form, fills the combos and, if electronic invoicing applies, shows the contact table.
 * Ingresar runs jButton1_actionPerformed, which stops at the first invalid field and otherwise
 * calls Insertar. Insertar works out the id, writes the row and the contacts, commits, and only
 * then hands the id back through the caller's text field.
 */
package Ficheros;

import Beans.beanTipoContribuyente;
import Beans.beansDTE;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Entry of a new client. On success the new client's id is written into the caller's idCliente
 * field, so that the caller can show it. The id is the registration number, else the NIT, else the
 * DUI without dashes; a client with none of them gets the next number of the generated codes
 * (kept in CODIGO_CLIENTE too), as the client import does.
 */
public class IngresarCliente extends JDialog {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton btn_Agregar_Dte = new JButton();
    private JButton btn_Eliminar_Dte = new JButton();
    private JButton btn_Giros = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextField Campo2 = new JTextField();
    private JTextArea Campo3 = new JTextArea();
    private JTextField Campo7 = new JTextField();
    private JTextField Campo8 = new JTextField();
    private JTextField Campo9 = new JTextField();
    private JTextField Campo10 = new JTextField();
    private JTextArea Campo11 = new JTextArea();
    private JTextField noRegistro = new JTextField();
    private JTextField giro = new JTextField();
    private JTextField idGiroEconomico = new JTextField();
    private JFormattedTextField nit = new JFormattedTextField();
    private JFormattedTextField dui = new JFormattedTextField();
    private JTextField limiteCredito = new JTextField();
    private JTextField diasCredito = new JTextField();
    private JComboBox personaJuridica = new JComboBox();
    private JComboBox idTipoContribuyente = new JComboBox();
    private JComboBox tipoCliente = new JComboBox();
    private JComboBox nombrePais = new JComboBox();
    private JComboBox cbDepto = new JComboBox();
    private JComboBox cbDistrito = new JComboBox();
    private JComboBox vendedor = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JLabel jLabel17 = new JLabel();
    private JLabel jLabel18 = new JLabel();
    private JLabel jLabel19 = new JLabel();
    private JLabel jLabel20 = new JLabel();
    /**
     * Shared by the combo loaders, LoadMaxId, the insert and the giro and contact dialogs;
     * Insertar's transaction runs on it.
     */
    private Connection conn = null;
    /**
     * The caller's field, not a new one; Insertar writes the new id into it only after a commit.
     */
    private JTextField idCliente = new JTextField();
    /**
     * Stored as ID_SUCURSAL of the new row.
     */
    private String idSucursal = "";
    /**
     * Country ids, read at the same index as the item selected in nombrePais; both are filled by
     * Gt.loadPaises.
     */
    private Vector idPais = new Vector();
    ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    DTETools dt = new DTETools();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));

    // The DTE contacts typed here; IngresarInformacionDTE adds to this same list.
    ArrayList<beansDTE> columnsDTE = new ArrayList<beansDTE>();
    /**
     * The table model is built over columnsDTE, so loadDatosDTE redraws whatever that list holds
     * at the time.
     */
    DefaultTableModel dataModelDTE = DTETools.modeloContactos(columnsDTE);

    /**
     * The order matters: the masked fields must exist before jbInit places them, and the combos
     * can only be filled once they are built.
     */
    public IngresarCliente(Frame parent, String title, boolean modal, Connection conn, JTextField idCliente, String idSucursal) {
        super(parent, title, modal);
        try {
            // The mask's '_' placeholders stay in getText() until the field is fully typed, which
            // is why the rest of the class strips "[-_ ]" before counting digits.
            MaskFormatter mfDui = new MaskFormatter("########-#");
            mfDui.setPlaceholderCharacter('_');
            MaskFormatter mfNit = new MaskFormatter("####-######-###-#");
            mfNit.setPlaceholderCharacter('_');
            // These replace the plain fields set up at declaration. jbInit must run afterwards, or
            // it would place fields that have no mask.
            dui = new JFormattedTextField(mfDui);
            nit = new JFormattedTextField(mfNit);
            this.conn = conn;
            this.idCliente = idCliente;
            this.idSucursal = idSucursal;
            jbInit();
            setResizable(false);
            Gt.loadTipoContribuyente(conn, idTipoContribuyente, "- Elija -");
            Gt.loadTipoClientes(conn, tipoCliente, "- Elija -");
            Gt.loadVendedores(conn, vendedor, "- Elija -");
            // The listener on cbDepto is already attached, so filling it can already trigger a
            // district load through cbDepto_actionPerformed.
            Gt.loadDepartamentos(conn, cbDepto, "-- Departamento --");
            Gt.loadPaises(conn, idPais, nombrePais);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            // Without electronic invoicing, every control on the DTE tab is disabled and the
            // contact table is never filled. Insertar then skips saving contacts as well.
            if (!ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
                GeneralTools.habilitarCamposFicheros(jPanel2, false);
            } else {
                loadDatosDTE();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Absolute layout: the tabs sit at the top and Ingresar and Cancelar sit below them at y 540.
     * Inside each tab, XYLayout places components by x, y, width and height.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(391, 600));
        this.setTitle("Nuevo Cliente");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        // The window's close box does nothing, so only Cancelar or a successful insert closes the
        // dialog.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        jTabbedPane1.setBounds(new Rectangle(5, 5, 380, 525));
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(75, 540, 110, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton1_actionPerformed(e); } });
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(195, 540, 105, 25));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { dispose(); } });
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        btn_Agregar_Dte.setText("Agregar");
        btn_Agregar_Dte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btn_Agregar_Dte.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btn_Agregar_Dte_actionPerformed(e); } });
        btn_Eliminar_Dte.setText("Eliminar");
        btn_Eliminar_Dte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btn_Eliminar_Dte.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btn_Eliminar_Dte_actionPerformed(e); } });
        btn_Giros.setText("...");
        btn_Giros.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btn_Giros_actionPerformed(e); } });
        idTipoContribuyente.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { idTipoContribuyente_actionPerformed(e); } });
        cbDepto.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cbDepto_actionPerformed(e); } });
        Campo3.setLineWrap(true);
        Campo3.setWrapStyleWord(true);
        Campo11.setLineWrap(true);
        Campo11.setWrapStyleWord(true);
        // The activity name comes only from CatalogoGiros; it cannot be typed.
        giro.setEditable(false);
        // Both start at "0" so that a user who leaves them alone still passes the numeric check in
        // jButton1_actionPerformed.
        limiteCredito.setText("0");
        limiteCredito.setHorizontalAlignment(SwingConstants.RIGHT);
        diasCredito.setText("0");
        diasCredito.setHorizontalAlignment(SwingConstants.RIGHT);
        // The empty first item counts as "not chosen", and the Ingresar check rejects index 0.
        // Insertar stores the text of the selection, "Si" or "No".
        personaJuridica.addItem("");
        personaJuridica.addItem("Si");
        personaJuridica.addItem("No");

        etiqueta(jLabel1, "Nombre (*):", 3);
        etiqueta(jLabel2, "Direccion:", 33);
        etiqueta(jLabel3, "Persona Juridica (*):", 73);
        etiqueta(jLabel4, "Tipo Contrib. (*):", 98);
        etiqueta(jLabel5, "Tipo Cliente (*):", 123);
        etiqueta(jLabel6, "Pais (*):", 148);
        etiqueta(jLabel7, "Departamento:", 173);
        etiqueta(jLabel8, "Telefono:", 198);
        etiqueta(jLabel10, "Fax:", 223);
        etiqueta(jLabel12, "No. Registro(*):", 248);
        etiqueta(jLabel13, "Giro(*):", 273);
        etiqueta(jLabel14, "N.I.T. :", 298);
        etiqueta(jLabel15, "D.U.I. :", 323);
        etiqueta(jLabel16, "Vendedor:", 348);
        etiqueta(jLabel17, "Limite Credito:", 373);
        etiqueta(jLabel19, "Otros Datos:", 423);
        jLabel9.setText("Celular:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("@:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel18.setText("Dias:");
        jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel20.setText("Distrito:");
        jLabel20.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Every input gets the same Tahoma 13 font in one pass; the labels are set separately.
        for (java.awt.Component c : new java.awt.Component[]{Campo2, Campo3, Campo7, Campo8, Campo9, Campo10, Campo11, noRegistro, giro, nit, dui,
                limiteCredito, diasCredito, personaJuridica, idTipoContribuyente, tipoCliente, nombrePais, cbDepto, cbDistrito, vendedor}) {
            c.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        // idGiroEconomico is not placed on any panel. It only carries the activity id passed to
        // and from CatalogoGiros.
        jPanel1.add(Campo2, new XYConstraints(123, 3, 235, 20));
        jScrollPane2.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane2, new XYConstraints(123, 28, 235, 35));
        jPanel1.add(personaJuridica, new XYConstraints(123, 68, 60, 20));
        jPanel1.add(idTipoContribuyente, new XYConstraints(123, 93, 140, 20));
        jPanel1.add(tipoCliente, new XYConstraints(123, 118, 235, 20));
        jPanel1.add(nombrePais, new XYConstraints(123, 143, 235, 20));
        jPanel1.add(cbDepto, new XYConstraints(123, 168, 95, 20));
        jPanel1.add(jLabel20, new XYConstraints(223, 173, 55, 15));
        jPanel1.add(cbDistrito, new XYConstraints(273, 168, 85, 20));
        jPanel1.add(Campo7, new XYConstraints(123, 193, 100, 20));
        jPanel1.add(jLabel9, new XYConstraints(228, 198, 50, 15));
        jPanel1.add(Campo8, new XYConstraints(278, 193, 80, 20));
        jPanel1.add(Campo9, new XYConstraints(123, 218, 100, 20));
        jPanel1.add(jLabel11, new XYConstraints(228, 223, 35, 15));
        jPanel1.add(Campo10, new XYConstraints(258, 218, 100, 20));
        jPanel1.add(noRegistro, new XYConstraints(123, 243, 100, 20));
        jPanel1.add(giro, new XYConstraints(123, 268, 210, 20));
        jPanel1.add(btn_Giros, new XYConstraints(338, 268, 20, 20));
        jPanel1.add(nit, new XYConstraints(123, 293, 235, 20));
        jPanel1.add(dui, new XYConstraints(123, 318, 235, 20));
        jPanel1.add(vendedor, new XYConstraints(123, 343, 235, 20));
        jPanel1.add(limiteCredito, new XYConstraints(123, 368, 100, 20));
        jPanel1.add(jLabel18, new XYConstraints(228, 373, 35, 15));
        jPanel1.add(diasCredito, new XYConstraints(278, 368, 80, 20));
        jScrollPane3.getViewport().add(Campo11, null);
        jPanel1.add(jScrollPane3, new XYConstraints(123, 398, 235, 60));
        jTabbedPane1.addTab("Datos Cliente", jPanel1);
        jScrollPane1.getViewport().add(jTable2, null);
        jPanel2.add(jScrollPane1, new XYConstraints(3, 13, 355, 190));
        jPanel2.add(btn_Agregar_Dte, new XYConstraints(193, 208, 75, 21));
        jPanel2.add(btn_Eliminar_Dte, new XYConstraints(278, 208, 75, 21));
        jTabbedPane1.addTab("DTE", jPanel2);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
    }

    /**
     * Adds a label in the left column of the client tab, 5 pixels below its field so the text
     * lines up. For example, y 3 puts "Nombre (*):" at y 8 beside Campo2 at y 3.
     */
    private void etiqueta(JLabel label, String texto, int y) {
        label.setText(texto);
        label.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(label, new XYConstraints(3, y + 5, 120, 15));
    }

    /** The id the client will have: registration, else NIT, else DUI without dashes; "" when none. */
    private String codigoDocumento() {
        // A registration wins even when a NIT or DUI is also typed. Only its dashes are removed,
        // so other characters stay in the id.
        if (!noRegistro.getText().trim().equals("")) {
            return noRegistro.getText().trim().replaceAll("-", "");
        }
        // The NIT counts only when all 14 digits are typed. For example, "0614-123456-101-2" gives
        // "06141234561012", while a half-typed NIT falls through to the DUI.
        if (nit.getText().replaceAll("[-_ ]", "").length() == 14) {
            return nit.getText().replaceAll("-", "");
        }
        // A complete DUI such as "01234567-8" gives "012345678".
        if (dui.getText().replaceAll("[-_ ]", "").length() == 9) {
            return dui.getText().replaceAll("-", "");
        }
        return "";
    }

    /** The next generated code: only clients with a CODIGO_CLIENTE count, as in the client import. */
    private String LoadMaxId() throws Exception {
        // When no client has a CODIGO_CLIENTE yet, ifnull turns the missing maximum into 1, so the
        // result is 2. If the highest such id is 57, the result is 58.
        PreparedStatement stmt = conn.prepareStatement("select ifnull(max(id_cliente),1) + 1 from far_clientes where codigo_cliente is not null");
        ResultSet rs = stmt.executeQuery();
        // Stays "1" only if the query returns no row at all.
        String max = "1";
        while (rs.next()) {
            max = rs.getString(1);
        }
        rs.close();
        stmt.close();
        return max;
    }

    /**
     * Maps a blank field to SQL NULL instead of an empty string.
     */
    private String texto(JTextField campo) {
        return campo.getText().trim().equals("") ? null : campo.getText().trim();
    }

    /**
     * Returns true only after both the client row and, if electronic invoicing applies, its
     * contacts are committed. On any exception the transaction is rolled back, the error is shown,
     * and the dialog stays open.
     */
    public boolean Insertar() {
        try {
            // The id lookup runs inside the transaction as well, so a failure anywhere undoes
            // everything that follows.
            GeneralTools.START_TRANSACTION();
            String codigo = codigoDocumento();
            String codigoCliente = null;
            // Only a generated id is also stored as CODIGO_CLIENTE. Ids taken from a document
            // leave that column NULL, which keeps them out of LoadMaxId's count.
            if (codigo.equals("")) {
                codigo = LoadMaxId();
                codigoCliente = codigo;
            }
            String idDepto = null, idDistr = null, nombreDepto = null, nombreDistr = null;
            // Index 0 is the "-- Departamento --" or "-- Distrito --" prompt, so selecting it
            // stores NULL for both the id and the name.
            if (cbDepto.getSelectedIndex() > 0) {
                idDepto = ((beansGenericoString) cbDepto.getSelectedItem()).getId();
                nombreDepto = ((beansGenericoString) cbDepto.getSelectedItem()).getNombre();
            }
            if (cbDistrito.getSelectedIndex() > 0) {
                idDistr = ((beansGenericoString) cbDistrito.getSelectedItem()).getId();
                nombreDistr = ((beansGenericoString) cbDistrito.getSelectedItem()).getNombre();
            }
            // ACTIVO is written as 'A' and FECHA_CREACION as CURRENT_TIMESTAMP in the SQL itself,
            // so ID_USUARIO_CREACION is the last bound parameter.
            String sql = "INSERT INTO far_clientes(ID_CLIENTE,CODIGO_CLIENTE,NOMBRE_CLIENTE,DIRECCION,TELEFONO,CELULAR,FAX,EMAIL,"
                    + "PERSONA_JURIDICA,GRAN_CONTRIBUYENTE,ID_TIPO_CLIENTE,ID_PAIS,ID_DEPARTAMENTO,ID_MUNICIPIO,DEPARTAMENTO,MUNICIPIO,"
                    + "REGISTRO,GIRO,ID_GIRO,NIT,DUI,ID_VENDEDOR,LIMITE_CREDITO,DIAS_CREDITO,OTROS_DATOS,ID_SUCURSAL,ID_EMPRESA,ACTIVO,"
                    + "ID_USUARIO_CREACION,FECHA_CREACION) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'A',?,CURRENT_TIMESTAMP)";
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            int i = 1;
            // The setters follow the column list one by one. Adding or moving a column means
            // moving its setter to the same position.
            stmt.setString(i++, codigo);
            stmt.setString(i++, codigoCliente);
            stmt.setString(i++, Campo2.getText().trim());
            stmt.setString(i++, Campo3.getText());
            stmt.setString(i++, Campo7.getText());
            stmt.setString(i++, Campo8.getText());
            stmt.setString(i++, Campo9.getText());
            stmt.setString(i++, Campo10.getText().trim());
            stmt.setString(i++, personaJuridica.getSelectedItem().toString());
            // The chosen tax-payer type goes into GRAN_CONTRIBUYENTE.
            stmt.setString(i++, ((beanTipoContribuyente) idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente());
            stmt.setString(i++, ((beansGenericoString) tipoCliente.getSelectedItem()).getId());
            // The index matches a real country because Ingresar has already rejected index 0, the
            // prompt.
            stmt.setString(i++, idPais.elementAt(nombrePais.getSelectedIndex()).toString());
            stmt.setString(i++, idDepto);
            stmt.setString(i++, idDistr);
            stmt.setString(i++, nombreDepto);
            stmt.setString(i++, nombreDistr);
            stmt.setString(i++, texto(noRegistro));
            stmt.setString(i++, giro.getText());
            stmt.setString(i++, texto(idGiroEconomico));
            // NIT and DUI are stored with their dashes, but only when complete; otherwise they are
            // NULL.
            stmt.setString(i++, nit.getText().replaceAll("[-_ ]", "").length() == 14 ? nit.getText() : null);
            stmt.setString(i++, dui.getText().replaceAll("[-_ ]", "").length() == 9 ? dui.getText() : null);
            stmt.setString(i++, vendedor.getSelectedIndex() > 0 ? ((beansGenericoString) vendedor.getSelectedItem()).getId() : null);
            // Thousands separators are removed first, so "1,250.50" is stored as 1250.5.
            stmt.setDouble(i++, Double.parseDouble(limiteCredito.getText().trim().replaceAll(",", "")));
            stmt.setInt(i++, Integer.parseInt(diasCredito.getText().trim()));
            stmt.setString(i++, Campo11.getText());
            stmt.setString(i++, idSucursal);
            stmt.setString(i++, ConstantesSistema.getID_EMPRESA());
            stmt.setString(i++, FrameMain.idUsuario);
            stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
                // The contacts are saved under the same id as the client, inside the same
                // transaction.
                dt.guardarDetalleDTE(conn, columnsDTE, codigo);
            }
            GeneralTools.COMMIT();
            // Runs after the commit, so the caller never sees the id of a rolled-back client.
            idCliente.setText(codigo);
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
        return false;
    }

    /**
     * Each check shows a message, focuses the field at fault and stops, so at most one problem is
     * reported per click.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo2.getText().trim().length() == 0) {
            Ap.GetMessage("El nombre de el Cliente no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }
        if (personaJuridica.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir si es Persona Jurídica", 3, "Mensaje de Sistema");
            personaJuridica.grabFocus();
            return;
        }
        if (idTipoContribuyente.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir el tipo de contribuyente !!!", 3, "Mensaje de Sistema");
            idTipoContribuyente.grabFocus();
            return;
        }
        if (tipoCliente.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir el tipo de cliente", 3, "Mensaje de Sistema");
            tipoCliente.grabFocus();
            return;
        }
        if (nombrePais.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir el pais.", 3, "Mensaje de Sistema");
            nombrePais.grabFocus();
            return;
        }
        // A registration is required only while the field is editable, which
        // idTipoContribuyente_actionPerformed turns off for Na, Gb and Ex.
        if (noRegistro.isEditable() && noRegistro.getText().trim().length() == 0) {
            Ap.GetMessage("El Registro no puede ser vacio !!!", 3, "Mensaje de Sistema");
            noRegistro.grabFocus();
            return;
        }
        // Checks the hidden id rather than the visible name. An activity counts as chosen only
        // when it comes through CatalogoGiros.
        if (btn_Giros.isEnabled() && idGiroEconomico.getText().length() == 0) {
            Ap.GetMessage("El Giro no puede ser vacio !!!", 3, "Mensaje de Sistema");
            giro.grabFocus();
            return;
        }
        // Insertar's number parsing relies on these checks having passed.
        if (!GeneralTools.isCurrencyByJava(limiteCredito.getText().trim()) || !GeneralTools.IsNumber(diasCredito.getText().trim())) {
            Ap.GetMessage("El limite y los dias de credito deben ser numeros.", 3, "Mensaje de Sistema");
            limiteCredito.grabFocus();
            return;
        }
        // The e-mail format is enforced only when electronic invoicing applies, and only if an
        // address was typed.
        if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && !Campo10.getText().trim().equals("")
                && !GeneralTools.validarEmail(Campo10.getText().trim())) {
            Ap.GetMessage("El formato del correo no es valido. Si esta seguro que es correcto Contacte con el Administrador", 3, "Mensaje de Sistema");
            Campo10.grabFocus();
            return;
        }
        // The dialog is closed before the success message is shown. After a failed insert it stays
        // open, with the typed data still in it.
        if (Insertar()) {
            dispose();
            Ap.GetMessage("Cliente Agregado con éxito!", 3, "");
        }
    }

    /** Taxpayers of the types Na (none), Gb (government) and Ex (exempt) have no registration nor activity. */
    private void idTipoContribuyente_actionPerformed(ActionEvent e) {
        if (idTipoContribuyente.getSelectedIndex() > 0) {
            // The test is a substring search in "Na,Gb,Ex". Choosing the prompt at index 0 leaves
            // both controls as they were.
            boolean sinRegistro = "Na,Gb,Ex".indexOf(((beanTipoContribuyente) idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente()) >= 0;
            noRegistro.setEditable(!sinRegistro);
            btn_Giros.setEnabled(!sinRegistro);
        }
    }

    private void cbDepto_actionPerformed(ActionEvent e) {
        // Each change of department reloads the district combo from the department that is now
        // selected.
        if (cbDepto.getItemCount() > 0) {
            Gt.loadMunicipio(conn, cbDistrito, cbDepto, "-- Distrito --");
        }
    }

    private void btn_Giros_actionPerformed(ActionEvent e) {
        // The dialog is given the giro and idGiroEconomico fields themselves, so it can fill them
        // with the chosen activity.
        CatalogoGiros cg = new CatalogoGiros(null, "", conn, true, this.giro, this.idGiroEconomico);
        cg.setVisible(true);
    }

    private void btn_Agregar_Dte_actionPerformed(ActionEvent e) {
        // That dialog adds to this.columnsDTE, the same list Insertar saves; passing this lets it
        // call loadDatosDTE afterwards.
        IngresarInformacionDTE inDTE = new IngresarInformacionDTE(null, this, null, "", true, this.conn, this.columnsDTE, false);
        inDTE.setVisible(true);
    }

    private void btn_Eliminar_Dte_actionPerformed(ActionEvent e) {
        // The table is redrawn only when DTETools.quitarContacto reports that it removed a
        // contact.
        if (DTETools.quitarContacto(jTable2, columnsDTE)) {
            loadDatosDTE();
        }
    }

    /** Shows the contacts of columnsDTE; IngresarInformacionDTE calls it after adding one. */
    public void loadDatosDTE() {
        DTETools.mostrarContactos(jTable2, dataModelDTE);
    }
}
