/*
 * Shows a Swing form for creating or editing one row of far_factores: a company, day and night
 * man-hour factors, machine-hour, indirect-cost and variable/fixed GIF factors, and a validity
 * date range. The constructor builds the layout, fills the company combo from aco_empresas, and
 * loads the row when an id is given. An empty id means a new record. The Save button checks the
 * two GIF fields and then calls guardar. guardar builds a beanSelreZa inside a transaction,
 * inserts or updates it, commits, closes the frame and asks the parent administrator window to
 * reload its table.
 */
package SelreZa;

import Beans.beanSelreZa;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Edit-or-create dialog whose mode is decided entirely by the id field: empty means insert,
 * anything else means update of that ID_FACTOR.
 */
public class selreZaNuevo extends JFrame {

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * Icons are resolved as classpath resources relative to this class's package. Only this one is
     * placed on a component.
     */
    private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTabbedPane childContainer = new JTabbedPane();
    /**
     * Passed through to bean.insert and bean.update when saving.
     */
    private String idUsuario = "";
    private selreZaAdministrador parent;
    /**
     * Record key; the empty string selects insert mode in the constructor and in guardar.
     */
    private String id = "";
    /**
     * Connection supplied by the caller and used for loading and saving. This frame never closes
     * it.
     */
    private Connection conn;
    private JTextField idFactor = new JTextField();
    private JLabel lblidFactor = new JLabel();
    private JComboBox idEmpresa = new JComboBox();
    private JLabel lblidEmpresa = new JLabel();
    private JTextField factorHoraHombreD = new JTextField();
    private JLabel lblfactorHoraHombre = new JLabel();
    private JTextField factorHoraMaquina = new JTextField();
    private JLabel lblfactorHoraMaquina = new JLabel();
    private JTextField factorCostosIndirectos = new JTextField();
    private JLabel lblfactorCostosIndirectos = new JLabel();
    /**
     * Both date pickers use the yyyy/MM/dd pattern, and their text is handed unchanged to the bean
     * on save.
     */
    private JPanelDatePicker vigenteDesde = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblvigenteDesde = new JLabel();
    private JPanelDatePicker vigenteHasta = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblvigenteHasta = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel4 = new JLabel();
    private JTextField factorHoraHombreN = new JTextField();
    private JTextField gifVariables = new JTextField();
    private JTextField gifFijos = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();

    /**
     * jbInit must run first so the components exist. The combo is filled before LoadTable so that
     * setSelectedItem there can find a matching company item.
     */
    public selreZaNuevo(selreZaAdministrador parent, Connection conn, String id, String idUsuario) {
        super();
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            loadIdEmpresa(conn, idEmpresa, "-- Elija --");
            // id must be non-null. A null id throws here, and the catch below only prints it.
            if (!id.equals(""))
                LoadTable();

            // Centering uses the size already fixed in jbInit.
            Gt.centerFrame(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // Null layout: every direct child is positioned by the explicit bounds set below.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(378, 310));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 365, 170));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 210, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 210, 295, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        childContainer.setBounds(new Rectangle(5, 180, 365, 20));
        lblidFactor.setText("Codigo:");
        lblidFactor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idFactor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The code field is display-only. For a new record it stays blank, and the key is
        // generated in guardar.
        idFactor.setEditable(false);
        jPanel1.add(jLabel6, new XYConstraints(183, 73, 110, 15));
        jPanel1.add(jLabel5, new XYConstraints(8, 73, 90, 15));
        jPanel1.add(gifFijos, new XYConstraints(298, 68, 55, 20));
        jPanel1.add(gifVariables, new XYConstraints(103, 68, 55, 20));
        jPanel1.add(factorHoraHombreN, new XYConstraints(298, 93, 55, 20));
        jPanel1.add(jLabel4, new XYConstraints(183, 98, 110, 15));
        jPanel1.add(idFactor, new XYConstraints(103, 18, 250, 20));
        jPanel1.add(lblidFactor, new XYConstraints(8, 23, 80, 15));
        jPanel1.add(idEmpresa, new XYConstraints(103, 43, 250, 20));
        jPanel1.add(lblidEmpresa, new XYConstraints(8, 48, 80, 15));
        jPanel1.add(factorHoraHombreD, new XYConstraints(103, 93, 55, 20));
        jPanel1.add(lblfactorHoraHombre, new XYConstraints(8, 98, 90, 15));
        lblidEmpresa.setText("Empresa:");
        lblidEmpresa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEmpresa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEmpresa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(factorHoraMaquina, new XYConstraints(298, 118, 55, 20));
        jPanel1.add(lblfactorHoraMaquina, new XYConstraints(183, 123, 110, 15));
        jPanel1.add(factorCostosIndirectos, new XYConstraints(103, 118, 55, 20));
        jPanel1.add(lblfactorCostosIndirectos, new XYConstraints(8, 123, 80, 15));
        lblfactorHoraHombre.setText("Factor H.H.D.:");
        lblfactorHoraHombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        factorHoraHombreD.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Only factorHoraHombreD, factorHoraMaquina and factorCostosIndirectos get a
        // letter-blocking key listener. factorHoraHombreN, gifVariables and gifFijos accept any
        // typed character.
        factorHoraHombreD.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    factorHoraHombre_keyTyped(e);
                }
            });
        jPanel1.add(vigenteDesde, new XYConstraints(83, 143, 95, 20));
        lblfactorHoraMaquina.setText("Factor H.M:");
        lblfactorHoraMaquina.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        factorHoraMaquina.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        factorHoraMaquina.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    factorHoraMaquina_keyTyped(e);
                }
            });
        lblfactorCostosIndirectos.setText("Factor C.I:");
        lblfactorCostosIndirectos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        factorCostosIndirectos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        factorCostosIndirectos.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    factorCostosIndirectos_keyTyped(e);
                }
            });
        jPanel1.add(vigenteHasta, new XYConstraints(258, 143, 95, 20));
        jPanel1.add(lblvigenteDesde, new XYConstraints(8, 148, 80, 15));
        jPanel1.add(lblvigenteHasta, new XYConstraints(183, 148, 80, 15));
        lblvigenteDesde.setText("V. Desde:");
        lblvigenteDesde.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        vigenteDesde.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        vigenteDesde.setLabelPreferedSize(new Dimension(0, 0));
        vigenteDesde.setToolTipText("Formato (yyyy/mm/dd)");
        vigenteDesde.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        // The date text cannot be typed in, so the value comes from the picker or from LoadTable.
        vigenteDesde.setTextFieldEditable(false);
        lblvigenteHasta.setText("V. Hasta:");
        lblvigenteHasta.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Factor H.H.N.:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        gifVariables.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        gifFijos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("GIF Var:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("GIF Fijos:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        vigenteHasta.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        vigenteHasta.setLabelPreferedSize(new Dimension(0, 0));
        vigenteHasta.setToolTipText("Formato (yyyy/mm/dd)");
        vigenteHasta.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        vigenteHasta.setTextFieldEditable(false);
        this.getContentPane().add(childContainer, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        // Save is the only action wired to a button.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });

    }

    /**
     * Fills the form from the row whose ID_FACTOR equals id. If no row matches, the fields keep
     * their current contents. Each numeric column is shown through GeneralTools.FormatValue with
     * the "#.####" pattern.
     */
    public void LoadTable() {

        try {
            String sql =
                "select A.ID_FACTOR,A.ID_EMPRESA,A.FACTOR_HORA_HOMBRE_DIURNA,A.FACTOR_HORA_HOMBRE_NOCTURNA,A.FACTOR_HORA_MAQUINA,A.FACTOR_COSTOS_INDIRECTOS,A.VIGENTE_DESDE,A.VIGENTE_HASTA,A.FACTOR_GIF_VARIABLE," +
                "A.FACTOR_GIF_FIJO " + "from far_factores A WHERE A.ID_FACTOR = ? ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The id string is bound as a parameter rather than concatenated into the SQL.
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            // Written as a loop over the result set, so if more than one row came back, the last
            // row's values would remain in the fields.
            while (rs.next()) {
                idFactor.setText(rs.getString("ID_FACTOR"));
                // Selects the company by a new beansGenericoString carrying only the id. Whether
                // an item in the combo is matched depends on that class's equality.
                idEmpresa.setSelectedItem(new beansGenericoString(rs.getString("ID_EMPRESA"), ""));
                factorHoraHombreD.setText(GeneralTools.FormatValue("#.####", rs.getDouble("FACTOR_HORA_HOMBRE_DIURNA")));
                factorHoraHombreN.setText(GeneralTools.FormatValue("#.####", rs.getDouble("FACTOR_HORA_HOMBRE_NOCTURNA")));
                factorHoraMaquina.setText(GeneralTools.FormatValue("#.####", rs.getDouble("FACTOR_HORA_MAQUINA")));
                factorCostosIndirectos.setText(GeneralTools.FormatValue("#.####",
                                                                        rs.getDouble("FACTOR_COSTOS_INDIRECTOS")));
                // Dates are copied as the driver's string form of the columns, not reformatted to
                // the picker pattern.
                vigenteDesde.setText(rs.getString("VIGENTE_DESDE"));
                vigenteHasta.setText(rs.getString("VIGENTE_HASTA"));
                gifVariables.setText(GeneralTools.FormatValue("#.####", rs.getDouble("FACTOR_GIF_VARIABLE")));
                gifFijos.setText(GeneralTools.FormatValue("#.####", rs.getDouble("FACTOR_GIF_FIJO")));

            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Any load error is reported through Ap.GetMessage with code 1, and the form stays
            // open.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Commas are stripped before the check so values written with thousands separators pass.
        // Only the two GIF fields are validated here. A bad value in the other four numeric fields
        // is caught later, when guardar parses it.
        if (!Gt.isCurrencyByJava(gifVariables.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El valor para Gif Variables no es valido.", 1, "");
            return;
        }
        if (!Gt.isCurrencyByJava(gifFijos.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El valor para Gif Fijo no es valido.", 1, "");
            return;
        }
        guardar();
    }

    /**
     * All writes happen between the static GeneralTools transaction calls. COMMIT runs only after
     * every write succeeds, and any exception, including number parsing, leads to ROLLBACK plus a
     * message with the frame left open.
     */
    public void guardar() {
        try {
            GeneralTools.START_TRANSACTION();
            beanSelreZa bean = new beanSelreZa();
            String key = "";
            // New record: the key comes from bean.LoadMaxId. It must be an integer string, because
            // it is parsed on the next line.
            if (id.equals("")) {
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }
            bean.setIdFactor(Integer.parseInt(key));
            // The placeholder item has id "", so leaving "-- Elija --" selected makes
            // Integer.parseInt("") throw NumberFormatException, which rolls back the transaction.
            bean.setIdEmpresa(Integer.parseInt(((beansGenericoString)idEmpresa.getSelectedItem()).getId()));
            // Example: "1,250.5" becomes "1250.5" after comma removal and parses to 1250.5. An
            // empty field makes parseDouble throw, which rolls back the transaction.
            bean.setFactorHoraHombreD(Double.parseDouble(factorHoraHombreD.getText().replaceAll(",", "")));
            bean.setFactorHoraHombreH(Double.parseDouble(factorHoraHombreN.getText().replaceAll(",", "")));
            bean.setFactorHoraMaquina(Double.parseDouble(factorHoraMaquina.getText().replaceAll(",", "")));
            bean.setFactorCostosIndirectos(Double.parseDouble(factorCostosIndirectos.getText().replaceAll(",", "")));
            // replace with a literal comma strips commas the same way as the replaceAll calls
            // above.
            bean.setGifVariables(Double.parseDouble(gifVariables.getText().replace(",", "")));
            bean.setGifFijos(Double.parseDouble(gifFijos.getText().replace(",", "")));
            bean.setVigenteDesde(vigenteDesde.getText());
            bean.setVigenteHasta(vigenteHasta.getText());
            // The id, not the combo or the key, decides between insert and update.
            if (id.equals(""))
                bean.insert(conn, idUsuario);
            else {
                bean.update(conn, idUsuario);

                // On edit, the update runs first and then deleteAllChilds removes the rows tied to
                // the same key, all inside the one transaction.
                bean.deleteAllChilds(conn, key);
            }
            // The frame is disposed and the parent refreshed only after a successful commit.
            GeneralTools.COMMIT();
            dispose();
            parent.LoadTable();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Appends a placeholder item with an empty id and the given label, then one item per company
     * in the order the query returns them. The combo is not cleared first, so calling this twice
     * duplicates entries. A SQL error is only printed, which can leave the combo with just the
     * placeholder.
     */
    public void loadIdEmpresa(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        try {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT ID_EMPRESA as id, NOMBRE_EMPRESA as nombre from aco_empresas");
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {

    }

    private void btnBorrar_actionPerformed(ActionEvent e) {

    }

    /**
     * Only letters are rejected. Digits, commas, periods, signs and other symbols still pass.
     * Consuming the event stops the character from being inserted, and the beep signals the
     * rejection. Pasted text does not go through this check.
     */
    private void factorHoraHombre_keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (Character.isLetter(c)) {
            getToolkit().beep();
            e.consume();
        }
    }

    /**
     * Same letter-only filter as factorHoraHombre_keyTyped, for the machine-hour field.
     */
    private void factorHoraMaquina_keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (Character.isLetter(c)) {
            getToolkit().beep();
            e.consume();
        }
    }

    /**
     * Same letter-only filter, for the indirect-cost field.
     */
    private void factorCostosIndirectos_keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (Character.isLetter(c)) {
            getToolkit().beep();
            e.consume();
        }
    }
}
