/*
 * Runs a two-pane catalogue window over one database table, given as a table name and key column.
 * The subclass places its own fields and buttons, then calls iniciar, which lays out the shared
 * parts, loads the combos and lists every record. Choosing a row in the left list runs
 * SelectValue, which reads that row, fills the shared fields, lets mostrar fill the subclass's
 * fields and llenarContactos fill columnsDTE. The Edit and Delete buttons switch between three
 * states, and only a chosen record (SelectedItem) allows them. The confirm buttons then run
 * guardarRegistro inside a transaction or run eliminarRegistro, and afterwards refresh the list
 * and the detail.
 */
package Ficheros;

import Beans.beanTipoContribuyente;
import Beans.beansDTE;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * What the clients' and the suppliers' catalogues share: the list on the left, the chosen
 * taxpayer's data and DTE contacts on the right, the Edit, Delete and confirm states and the
 * buttons' work. The subclass lays out the rest of its data and its buttons, and lists, shows,
 * validates, updates and deletes its records.
 */
public abstract class CatalogoContribuyentes extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * The left list of codes and names, filled by llenarLista through dataModel.
     */
    private JTable jTable1 = new JTable();
    /**
     * Shared with the subclass for its own queries and passed to the loaders and dialogs.
     */
    Connection conn = null;
    /**
     * Set to true once a row is chosen in the list and back to false after a delete or a search;
     * Edit and Delete do nothing without it.
     */
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    DTETools dt = new DTETools();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    /**
     * Package-visible so the subclass can add its own fields; its layout is set in the
     * constructor, before the subclass places them.
     */
    JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * The bottom bar gets a layout and bounds here but no components; it shows only what the
     * subclass adds.
     */
    JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanelDTE = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    /**
     * The confirm-update button; it shares a spot with jButton2, and the state methods show one of
     * them at a time.
     */
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    /**
     * New, Delete and Edit; their listeners are wired in iniciar, but the subclass places them.
     */
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    JButton btnBuscar = new JButton();
    JButton btnGiros = new JButton();
    JButton btnAgregarDte = new JButton();
    private JButton btnEliminarDte = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane4 = new JScrollPane();
    private JTable jTable2 = new JTable();
    /**
     * The record's code, which the user can never type into; habilitar locks it again after
     * enabling the panel.
     */
    JTextField Campo1 = new JTextField();
    JTextField Campo2 = new JTextField();
    JTextArea Campo3 = new JTextArea();
    JTextField Campo7 = new JTextField();
    JTextField Campo8 = new JTextField();
    JTextField Campo9 = new JTextField();
    JTextField Campo10 = new JTextField();
    JTextField noRegistro = new JTextField();
    JTextField giro = new JTextField();
    /**
     * The hidden id of the economic activity, filled together with giro by the CatalogoGiros
     * dialog; CleanDetail clears it separately.
     */
    JTextField idGiroEconomico = new JTextField();
    JTextField nit = new JTextField();
    JTextField dui = new JTextField();
    JTextField diasCredito = new JTextField();
    JComboBox personaJuridica = new JComboBox();
    JComboBox idTipoContribuyente = new JComboBox();
    JComboBox nombrePais = new JComboBox();
    JComboBox cbDepto = new JComboBox();
    JComboBox cbDistrito = new JComboBox();
    JComboBox activo = new JComboBox();
    /**
     * Ids matching nombrePais item by item: entry i is the id of item i, which SelectValue relies
     * on when it uses indexOf.
     */
    Vector idPais = new Vector();
    // The search values the search dialog fills in; they stay for the next search.
    JTextField buscarNombre = new JTextField();
    JTextField buscarRegistro = new JTextField();
    JTextField buscarNit = new JTextField();

    /**
     * The list's cells flattened as code, name, code, name; llenarLista always adds them in pairs,
     * so the size stays even.
     */
    private Vector columns = new Vector();
    private Vector Nombrecolumns = new Vector();
    // Two values (code, name) per row.
    private TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size() / 2; }
        // Row r, column c is element r*2+c, so row 2's name (column 1) is element 5.
        public Object getValueAt(int row, int col) { return columns.elementAt(row * 2 + col); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        public Class getColumnClass(int c) { return String.class; }
        public boolean isCellEditable(int row, int col) { return false; }
    };

    // The chosen record's DTE contacts; IngresarInformacionDTE adds to this list and calls reload().
    ArrayList<beansDTE> columnsDTE = new ArrayList<beansDTE>();
    /**
     * reload hands this model to DTETools.mostrarContactos together with jTable2.
     */
    private DefaultTableModel dataModelDTE = DTETools.modeloContactos(columnsDTE);

    // The table of the records and the column of their code.
    private String tabla, llave;

    /**
     * tabla and llave are concatenated into SQL in SelectValue, so they must be the real table and
     * column names and never text the user typed.
     */
    CatalogoContribuyentes(Connection conn, String tabla, String llave) {
        this.conn = conn;
        this.tabla = tabla;
        this.llave = llave;
        // Set first, so that what the subclass places before iniciar keeps its place.
        jPanel1.setLayout(xYLayout1);
        jPanel2.setLayout(xYLayout2);
    }

    /** Shows the subclass's own columns of the record. */
    abstract void mostrar(ResultSet rs) throws SQLException;

    /** Fills columnsDTE with the DTE contacts of the record of that code. */
    abstract void llenarContactos(String code);

    /** Lists every record (todos) or those of the search values kept. */
    abstract void listar(boolean todos);

    /** Opens the entry of a new record; the code it was given, "" when none was entered. */
    abstract String ingresar();

    /** Opens the search dialog, which fills in the search values. */
    abstract void buscar();

    /** Whether the data typed may be stored; says why not. */
    abstract boolean validar();

    /** Updates the record shown and its DTE contacts with the data typed, within Actualizar's transaction. */
    abstract void guardarRegistro() throws Exception;

    /** Deletes the record shown. */
    abstract void eliminarRegistro() throws Exception;

    /**
     * Once the subclass has placed its own data and buttons: lays out the rest, fills the shared
     * lists, lists every record and shows none.
     */
    void iniciar(String titulo, String pestana) throws Exception {
        // With a null layout, every setBounds below places components absolutely: the list at x 5
        // to 325, the tabs from x 330, the confirm bar at y 480 and the subclass's bar at y 530.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(782, 620));
        this.setTitle(titulo);
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 575));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTable1, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTabbedPane1.setBounds(new Rectangle(330, 5, 440, 470));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanelDTE.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanelDTE.setLayout(xYLayout4);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout3);
        jPanel3.setBounds(new Rectangle(330, 480, 440, 45));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 530, 440, 50));

        Icon Delete = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_OK));
        Icon Buscar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_BUSCAR));
        jButton1.setIcon(Ok);
        jButton1.setToolTipText("Confirmar Actualizacion");
        jButton2.setIcon(Ok);
        jButton2.setToolTipText("Confirmar Eliminacion");
        jButton3.setIcon(New);
        jButton3.setToolTipText("Ingresar Nuevo");
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Eliminar Registro");
        jButton5.setIcon(Edit);
        jButton5.setToolTipText("Editar Registro");
        btnBuscar.setIcon(Buscar);
        btnBuscar.setToolTipText("Buscar");
        btnGiros.setText("...");
        btnAgregarDte.setText("Agregar");
        btnAgregarDte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnEliminarDte.setText("Eliminar");
        btnEliminarDte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Wires the shared buttons to the private handlers below, including the New, Delete, Edit
        // and Search buttons that the subclass places.
        jButton1.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton1_actionPerformed(e); } });
        jButton2.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton2_actionPerformed(e); } });
        jButton3.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton3_actionPerformed(e); } });
        jButton4.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton4_actionPerformed(e); } });
        jButton5.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton5_actionPerformed(e); } });
        btnBuscar.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnBuscar_actionPerformed(e); } });
        btnGiros.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnGiros_actionPerformed(e); } });
        btnEliminarDte.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnEliminarDte_actionPerformed(e); } });
        // Choosing a department reloads the district list; see cbDepto_actionPerformed.
        cbDepto.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cbDepto_actionPerformed(e); } });

        // The code and the activity name are read-only; the activity is filled only through the
        // btnGiros dialog.
        Campo1.setEditable(false);
        giro.setEditable(false);
        Campo3.setLineWrap(true);
        Campo3.setWrapStyleWord(true);
        diasCredito.setHorizontalAlignment(SwingConstants.RIGHT);
        // The first item "" is the empty choice; SelectValue picks it when PERSONA_JURIDICA is
        // null.
        personaJuridica.addItem("");
        personaJuridica.addItem("Si");
        personaJuridica.addItem("No");
        activo.addItem("");
        activo.addItem("Activo");
        activo.addItem("Inactivo");

        // Arguments are x, text, y; etiqueta places each label 5 px lower than the field row, so y
        // 28 puts the label at 33.
        etiqueta(3, "Código:", 3);
        etiqueta(3, "Nombre:", 28);
        etiqueta(3, "Direccion:", 53);
        etiqueta(3, "Persona Juridica:", 93);
        etiqueta(3, "Tipo Contrib.:", 118);
        etiqueta(3, "Pais:", 168);
        etiqueta(3, "Departamento:", 193);
        etiqueta(3, "Distrito:", 218);
        etiqueta(228, "Activo:", 3);
        for (java.awt.Component c : new java.awt.Component[]{Campo1, Campo2, Campo3, Campo7, Campo8, Campo9, Campo10, noRegistro, giro, nit, dui,
                diasCredito, personaJuridica, idTipoContribuyente, nombrePais, cbDepto, cbDistrito, activo}) {
            c.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        jPanel1.add(Campo1, new XYConstraints(113, 3, 100, 20));
        // The active combo shares the code's row, to the right at x 293.
        jPanel1.add(activo, new XYConstraints(293, 3, 130, 20));
        jPanel1.add(Campo2, new XYConstraints(113, 28, 310, 20));
        jScrollPane2.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane2, new XYConstraints(113, 53, 310, 35));
        jPanel1.add(personaJuridica, new XYConstraints(113, 93, 60, 20));
        jPanel1.add(idTipoContribuyente, new XYConstraints(113, 118, 180, 20));
        jPanel1.add(nombrePais, new XYConstraints(113, 168, 310, 20));
        jPanel1.add(cbDepto, new XYConstraints(113, 193, 310, 20));
        jPanel1.add(cbDistrito, new XYConstraints(113, 218, 310, 20));
        jTabbedPane1.addTab(pestana, jPanel1);
        jScrollPane4.getViewport().add(jTable2, null);
        jPanelDTE.add(jScrollPane4, new XYConstraints(3, 8, 425, 370));
        jPanelDTE.add(btnAgregarDte, new XYConstraints(263, 385, 80, 21));
        jPanelDTE.add(btnEliminarDte, new XYConstraints(348, 385, 80, 21));
        jTabbedPane1.addTab("DTE", jPanelDTE);
        // Both confirm buttons sit at the same place, (198, 3); SetEditableUpdate,
        // SetEditableDelete and SetNotEditable decide which one is visible.
        jPanel3.add(jButton1, new XYConstraints(198, 3, 40, 35));
        jPanel3.add(jButton2, new XYConstraints(198, 3, 40, 35));
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);

        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignores the events sent while a selection is still changing, so dragging over
                // rows loads the record only once.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // An empty selection is ignored, so clearSelection in llenarLista leaves the shown
                // detail alone; otherwise the lowest selected row's code (column 0) is loaded and
                // the fields are locked.
                if (!lsm.isSelectionEmpty()) {
                    SelectValue(jTable1.getModel().getValueAt(lsm.getMinSelectionIndex(), 0).toString());
                    SelectedItem = true;
                    SetNotEditable();
                }
            }
        });

        setResizable(false);
        // The combos are loaded before the first listing so that SelectValue can find its items;
        // the form then starts with no record, no contacts and locked fields.
        Gt.loadTipoContribuyente(conn, idTipoContribuyente, "- Elija -");
        Gt.loadDepartamentos(conn, cbDepto, "-- Departamento --");
        Gt.loadPaises(conn, idPais, nombrePais);
        listar(true);
        reload();
        SetNotEditable();
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
    }

    /**
     * Adds a 110 by 15 label to jPanel1, 5 px below y so it lines up with the 20 px field at that
     * y.
     */
    void etiqueta(int x, String texto, int y) {
        JLabel label = new JLabel(texto);
        label.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(label, new XYConstraints(x, y + 5, 110, 15));
    }

    /**
     * Lists the code and name (the first two columns of sql) of the records whose columnas contain
     * the textos, one text a column (an empty text does not filter), ordered by orden.
     */
    void llenarLista(String sql, String orden, String[] columnas, String... textos) {
        try {
            Vector<String> parametros = new Vector<String>();
            // sql must end so that "and" can follow it directly, that is with a where clause and a
            // trailing space, and textos needs at least as many entries as columnas. For example,
            // columnas {NOMBRE, NIT} with textos {"ana", ""} adds only "and NOMBRE like ? " bound
            // to "%ana%".
            for (int i = 0; i < columnas.length; i++) {
                if (textos[i].length() > 0) {
                    sql += "and " + columnas[i] + " like ? ";
                    parametros.add("%" + textos[i] + "%");
                }
            }
            // Column names and orden are concatenated into the SQL, while the search texts are
            // bound as parameters.
            sql += "order by " + orden;
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // The vectors are rebuilt on every call, headers included, so the list shows only this
            // query's rows.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString(1));
                // A null name shows as blank; the code is kept as read.
                columns.add(rs.getString(2) == null ? "" : rs.getString(2));
            }
            rs.close();
            stmt.close();
            // The model is set again on every call so the table rereads it; because that rebuilds
            // the columns, the widths and the header renderer must be applied afterwards.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(210);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
        } catch (Exception e) {
            // On any failure, such as an SQL error or a null text, the message is shown and the
            // list keeps whatever rows it had when the failure happened.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    void seleccionar(JComboBox combo, String id) {
        if (combo.getItemCount() > 0) {
            // A non-editable JComboBox ignores an item it cannot find, so choosing index 0 first
            // makes an unknown id leave the first item chosen. A null id is looked up as "", and
            // an empty combo is left alone.
            combo.setSelectedIndex(0);
            combo.setSelectedItem(new beansGenericoString(id == null ? "" : id, ""));
        }
    }

    /** Shows the data of the record of that code, its DTE contacts included. */
    public void SelectValue(String code) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select * from " + tabla + " where " + llave + " = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            // Clearing first means a code that is not found leaves a blank form.
            CleanDetail();
            // The key is expected to match one row; if several matched, the last row's values
            // would stay.
            while (rs.next()) {
                Campo1.setText(rs.getString(llave));
                Campo3.setText(rs.getString("DIRECCION"));
                personaJuridica.setSelectedItem(rs.getString("PERSONA_JURIDICA") == null ? "" : rs.getString("PERSONA_JURIDICA"));
                // The taxpayer type is chosen by an item equal to a beanTipoContribuyente built
                // from GRAN_CONTRIBUYENTE.
                idTipoContribuyente.setSelectedItem(new beanTipoContribuyente(rs.getString("GRAN_CONTRIBUYENTE"), ""));
                int pais = idPais.indexOf(rs.getString("ID_PAIS"));
                // An ID_PAIS that is not in idPais gives -1, which falls back to the first
                // country.
                nombrePais.setSelectedIndex(pais < 0 ? 0 : pais);
                // The department fills the district list, so it is chosen before mostrar chooses the district.
                seleccionar(cbDepto, rs.getString("ID_DEPARTAMENTO"));
                Campo9.setText(rs.getString("FAX"));
                Campo10.setText(rs.getString("EMAIL"));
                giro.setText(rs.getString("GIRO"));
                idGiroEconomico.setText(rs.getString("ID_GIRO"));
                nit.setText(rs.getString("NIT"));
                dui.setText(rs.getString("DUI"));
                // A null DIAS_CREDITO is shown as "0".
                diasCredito.setText(rs.getString("DIAS_CREDITO") == null ? "0" : rs.getString("DIAS_CREDITO"));
                mostrar(rs);
            }
            rs.close();
            stmt.close();
            // The contacts are loaded after the row is closed and then shown by reload.
            llenarContactos(code);
            reload();
        } catch (Exception e) {
            // On an error, the fields filled so far stay on screen.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Shows the DTE contacts of columnsDTE again; IngresarInformacionDTE calls it after adding one. */
    public void reload() {
        DTETools.mostrarContactos(jTable2, dataModelDTE);
    }

    private void habilitar(boolean editar) {
        // Enables or disables the panel's fields as a group, then locks the code and the activity
        // again, because they never take typing. The DTE buttons work only while editing and only
        // when electronic invoicing applies.
        GeneralTools.habilitarCamposFicheros(jPanel1, editar);
        Campo1.setEditable(false);
        giro.setEditable(false);
        btnAgregarDte.setEnabled(editar && ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
        btnEliminarDte.setEnabled(editar && ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
    }

    private void SetEditableUpdate() {
        habilitar(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    private void SetEditableDelete() {
        habilitar(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    void SetNotEditable() {
        habilitar(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        // In the idle state, jButton2 stays visible but disabled, so the confirm spot shows a
        // disabled button.
        jButton2.setVisible(true);
    }

    public void CleanDetail() {
        // Resets the panel fields, the hidden activity id and the contacts, then redraws the empty
        // contact table.
        GeneralTools.setDefaultValueCamposFicheros(jPanel1);
        idGiroEconomico.setText("");
        columnsDTE.clear();
        reload();
    }

    private boolean Actualizar() {
        try {
            // guardarRegistro runs between START_TRANSACTION and COMMIT; any exception rolls back,
            // shows the message and makes the method return false.
            GeneralTools.START_TRANSACTION();
            guardarRegistro();
            GeneralTools.COMMIT();
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    private boolean Eliminar() {
        try {
            // Runs with no transaction of its own; any exception is shown and the method returns
            // false.
            eliminarRegistro();
            return true;
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        if (validar() && Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            // The code is read before the update so the same record can be found and shown again
            // once the list is rebuilt with the search values kept. On failure, the typed data
            // stays on screen but is locked.
            String codigo = Campo1.getText();
            if (Actualizar()) {
                listar(false);
                SelectValue(codigo);
            }
            SetNotEditable();
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
            if (!Eliminar()) {
                // On failure, the user sees two messages: Eliminar's error text and then this one.
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            }
            // Whether or not the delete worked, the list is refreshed, the detail is cleared and
            // no record stays chosen.
            listar(false);
            CleanDetail();
            SelectedItem = false;
            SetNotEditable();
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        String nuevo = ingresar();
        // After the modal dialog: the list shows the new record, chosen.
        if (nuevo.length() > 0) {
            // Lists every record, ignoring the search values, so the new code is found; selecting
            // its row fires the list listener, which loads the record.
            listar(true);
            for (int r = 0; r < jTable1.getRowCount(); r++) {
                if (jTable1.getValueAt(r, 0).toString().equals(nuevo)) {
                    jTable1.setRowSelectionInterval(r, r);
                    jTable1.scrollRectToVisible(jTable1.getCellRect(r, 0, true));
                }
            }
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        // Delete only switches to the confirm-delete state; nothing is deleted until jButton2 is
        // pressed.
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    private void btnBuscar_actionPerformed(ActionEvent e) {
        // The values that buscar leaves behind drive listar(false); those values are also reused
        // after an update or a delete.
        buscar();
        listar(false);
        CleanDetail();
        SelectedItem = false;
    }

    private void btnGiros_actionPerformed(ActionEvent e) {
        // The dialog writes the chosen activity into giro and idGiroEconomico.
        CatalogoGiros cg = new CatalogoGiros(null, "", conn, true, giro, idGiroEconomico);
        cg.setVisible(true);
    }

    private void btnEliminarDte_actionPerformed(ActionEvent e) {
        // The table is redrawn only when quitarContacto reports that it removed a contact from
        // columnsDTE.
        if (DTETools.quitarContacto(jTable2, columnsDTE)) {
            reload();
        }
    }

    private void cbDepto_actionPerformed(ActionEvent e) {
        // Loading departments fires this listener, so an empty combo or a null selection skips
        // loading the districts.
        if (cbDepto.getItemCount() > 0 && cbDepto.getSelectedItem() != null) {
            Gt.loadMunicipio(conn, cbDistrito, cbDepto, "-- Distrito --");
        }
    }
}
