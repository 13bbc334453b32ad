/*
 * Shows the brand records of far_marcas in a list and lets the user view, edit or delete the
 * selected record. LoadTable fills a flat vector that an inline table model reads. Selecting a row
 * calls SelectValue, which loads the code, name, status, images and SEO values into the two tabs
 * and locks them. The edit and delete buttons only switch the form into update or delete mode; the
 * confirm buttons then run Actualizar or Eliminar inside a GeneralTools transaction. After a
 * commit, the same SQL text may be queued for catalog synchronization through TrasladoCatalogos,
 * depending on the current branch's settings.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoMarcas extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object EncabezadosColumnas[]={"Codigo","Nombre de Cliente"};
    public Object data[][];
    DefaultTableModel dtm  = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    /**
     * True once a row has been picked in the list, and reset to false after a delete or a
     * new-record dialog; the edit and delete buttons refuse to act while it is false.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField Campo1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
    private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));
    Icon Buscar = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_BUSCAR));
    Icon Reload = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_RELOAD));
    /**
     * Image state shared between SelectValue, the image chooser and Actualizar: the full-size
     * bytes, the bytes scaled to the preview, and the file extension; Actualizar binds the first
     * two as statement parameters.
     */
    private byte[] imagenGrande = null;
    private byte[] imagenNormal = null;
    private String imagenExtension = null;
    /**
     * Holds every loaded row flattened as id, name, id, name...; Nombrecolumns holds the two
     * header texts that dataModel reports.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only view over the flat columns vector: two columns, row count is half the vector size,
     * and cell (row, col) sits at index row*2+col, so row 3, column 1 reads element 7.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size()/2;}
        public Object getValueAt(int row, int col) { return  columns.elementAt((row+1-1)*2 + col); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass(); }
        public boolean isCellEditable(int row, int col) { return (false); }
        public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
    };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    private JComboBox Campo4 = new JComboBox();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel imagenFoto = new JLabel();
    private JButton jButton6 = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea Campo2 = new JTextArea();
    private JLabel jLabel5 = new JLabel();
    private JPanel jPanel8 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JButton jButton7 = new JButton();
    private JButton jButton8 = new JButton();
    private JPanel jPanel5 = new JPanel();
    private JCheckBox checkMostrarEcommerce = new JCheckBox();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JTextArea txtDescripcionSEO = new JTextArea();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextField txtKeywordsSEO = new JTextField();
    private JTextField txtRobotsSEO = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();

    /**
     * Keeps the shared connection for every query in this window, builds the components and then
     * loads all brands; any exception during setup is only printed.
     */
    public CatalogoMarcas(Connection conn) {
        try {
            this.conn = conn;
            jbInit();
            this.setResizable(false);
            // The filter text is pasted directly after the table name, so a single blank adds no
            // WHERE clause and every brand is listed.
            LoadTable(" ");
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e) {e.printStackTrace();}
    }
    /**
     * The content pane uses absolute bounds, the tab and button panels use XYLayout constraints,
     * and the E-Commerce panel is switched to a null layout further down so its setBounds calls
     * take effect.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(651, 532));
        this.setTitle("Catalogo de Marcas");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout4);
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 435));
        jPanel2.setLayout(xYLayout2);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("C\u00f3digo:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton1.setEnabled(false);
        jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jScrollPane2.getViewport().add(Campo2, null);
        jPanel1.add(jLabel5, new XYConstraints(3, 78, 50, 15));
        jPanel1.add(jScrollPane2, new XYConstraints(58, 28, 220, 40));
        jPanel1.add(Campo4, new XYConstraints(58, 328, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 333, 50, 15));
        jPanel1.add(Campo1, new XYConstraints(58, 3, 85, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));
        jPanel1.add(imagenFoto, new XYConstraints(58, 73, 220, 220));
        jPanel1.add(jButton6, new XYConstraints(58, 298, 220, 25));
        jPanel2.add(jButton5, new XYConstraints(123, 8, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(178, 8, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(68, 8, 40, 30));
        // jButton1 (confirm update) and jButton2 (confirm delete) share the same spot; the
        // SetEditable and SetNotEditable methods keep only one of them visible at a time.
        jPanel3.add(jButton1, new XYConstraints(125, 8, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 8, 40, 30));
        jTabbedPane1.addTab("Generales", jPanel1);
        jTabbedPane1.addTab("E-Commerce", jPanel5);

        jScrollPane3.getViewport().add(txtDescripcionSEO, null);
        jPanel5.add(jLabel8, null);
        jPanel5.add(jLabel7, null);
        jPanel5.add(txtRobotsSEO, null);
        jPanel5.add(txtKeywordsSEO, null);
        jPanel5.add(jScrollPane3, null);
        jPanel5.add(jLabel6, null);
        jPanel5.add(jLabel1, null);
        jPanel5.add(checkMostrarEcommerce, null);

        jPanel4.add(jButton8, new XYConstraints(93, 8, 45, 30));
        jPanel4.add(jButton7, new XYConstraints(168, 8, 45, 30));
        this.getContentPane().add(jPanel4, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);


        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });

        // The code field stays read-only in every mode, because it identifies the row in the
        // UPDATE and DELETE statements.
        Campo1.setEditable(false);
        //Listen for when the selection changes.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag selection, so the record is queried once
                // when the selection settles.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                // The empty case also occurs whenever LoadTable calls clearSelection, so a reload
                // only prints this line and leaves the detail fields unchanged.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // Only the first selected row is used; its column 0 holds id_marca, which
                    // SelectValue puts into its WHERE clause. The fields are then locked until the
                    // edit or delete button is pressed.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow,0);
                    SelectValue(data.toString());
                    SelectedItem = true;
                    SetNotEditable();
                }
            }
        });
        jLabel7.setText("Keyboard SEO:");
        jLabel7.setBounds(new Rectangle(5, 115, 100, 15));
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Robots SEO:");
        jLabel8.setBounds(new Rectangle(5, 140, 95, 15));
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtKeywordsSEO.setBounds(new Rectangle(110, 110, 180, 20));
        txtRobotsSEO.setBounds(new Rectangle(110, 135, 180, 20));
        jLabel1.setText("Mostrar E-Commerce:");
        jLabel1.setBounds(new Rectangle(5, 15, 140, 15));
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Descripcion SEO:");
        jLabel6.setBounds(new Rectangle(5, 40, 100, 15));
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane3.setBounds(new Rectangle(110, 35, 180, 70));
        // The E-Commerce controls start out read-only; habilitarCamposFicheros on jPanel5 enables
        // or disables them together with the general tab.
        checkMostrarEcommerce.setEnabled(false);
        txtDescripcionSEO.setEditable(false);
        txtDescripcionSEO.setWrapStyleWord(true);
        txtDescripcionSEO.setLineWrap(true);
        txtRobotsSEO.setEditable(false);
        txtKeywordsSEO.setEditable(false);


        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        checkMostrarEcommerce.setBounds(new Rectangle(145, 10, 20, 20));
        jButton7.setIcon(Reload);
        jButton7.setToolTipText("Limpiar Filtros");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        jButton8.setIcon(Buscar);
        jButton8.setToolTipText("Buscar Modelo");
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton8_actionPerformed(e);
            }
        });
        jPanel5.setLayout(null);
        jPanel4.setBounds(new Rectangle(5, 445, 320, 50));
        jLabel5.setText("Imagen:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo2.setLineWrap(true);
        Campo2.setWrapStyleWord(true);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setHorizontalTextPosition(SwingConstants.CENTER);
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setBackground(Color.white);
        imagenFoto.setDisabledIcon(null);
        // The placeholder icon stays until a record with an image is selected or a file is chosen.
        imagenFoto.setIcon(noImagen);
        imagenFoto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                imagenFoto_mouseClicked(e);
            }
        });

        jButton6.setText("   Imagen");
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setEnabled(false);
        jButton6.setIcon(camara);
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(330, 5, 300, 385));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));

        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));

        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo4.setEnabled(false);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Estado:");
        jButton5.setToolTipText("Editar Registro");
        jButton3.setToolTipText("Ingresar Nuevo");
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(330, 395, 300, 45));
        Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 445, 300, 50));
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Eliminar Registro");
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        // The blank entry lets CleanDetail show no status. Actualizar stores only the first letter
        // of the chosen text, so "Activo" becomes 'A' and "Inactivo" becomes 'I', which
        // SelectValue maps back when reading ACTIVO.
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
    }
    private void jTable1_mouseClicked(MouseEvent e) {
    }
    /**
     * Runs the brand query with the given SQL fragment appended after the table name, then adds
     * ORDER BY nombre_marca. Both vectors are rebuilt before the model is set again. An
     * SQLException is printed and shown as a type 1 message, and the statement is closed in the
     * finally block whether or not the query worked.
     */
    public void LoadTable(String filtro) {
        String sql = " select id_marca, nombre_marca from far_marcas "+filtro+"";
        Statement stmt = null;
        try{
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql+" ORDER BY nombre_marca");
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("C\u00f3digo");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("id_marca"));
                columns.add(rs.getString("nombre_marca"));
            }
            rs.close();
            stmt.close();
            // Setting the model again makes the table rebuild its columns from the refreshed
            // vectors; this is why the widths of 70 and 230 pixels must be applied after this call
            // on every reload.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            jTable1.clearSelection();
        }
        catch (SQLException e ){System.out.println(e); Ap.GetMessage(e.toString(), 1, "");}
        finally {
            try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
        }
    }
    /**
     * Loads one brand by its code into the detail tabs. Each fetched row overwrites the fields, so
     * only the last one remains if several match. Errors are printed and shown as a type 1
     * message, and the fields keep whatever they held before.
     */
    public void SelectValue(String code) {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * FROM far_marcas wHERE id_marca = "+code+"");
            while (rs.next()) {
                Campo1.setText(rs.getString("id_marca"));
                Campo2.setText(rs.getString("nombre_marca"));
                // Any ACTIVO value other than "A" is shown as "Inactivo".
                if (rs.getString("ACTIVO").equals("A")){
                    Campo4.setSelectedItem("Activo");
                }
                else{
                    Campo4.setSelectedItem("Inactivo");
                }
                if(rs.getBlob("imagen")!=null){
                    Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
                }
                else{
                    imagenFoto.setIcon(noImagen);
                }

                // When a blob is null, the default large no-image stream is read instead. Both
                // byte arrays therefore hold data after a selection, and Actualizar can wrap them
                // in byte streams. Note that imagenNormal also falls back to the large
                // placeholder, not a scaled one.
                imagenGrande = Gt.InputStream_To_Byte((rs.getBlob("imagen_GRANDE") != null ? rs.getBlob("imagen_GRANDE").getBinaryStream() : GeneralTools.getNoImagenGrande()));
                imagenNormal = Gt.InputStream_To_Byte((rs.getBlob("imagen") != null ? rs.getBlob("imagen").getBinaryStream() : GeneralTools.getNoImagenGrande()));
                imagenExtension = rs.getString("IMAGEN_EXT");
                this.checkMostrarEcommerce.setSelected(rs.getBoolean("MOSTRAR_ECOMMERCE"));
                // Null SEO columns are shown as empty text, so a later update writes '' rather
                // than keeping the null.
                this.txtDescripcionSEO.setText((rs.getString("DESCRIPCION_SEO") != null) ? rs.getString("DESCRIPCION_SEO") : "");
                this.txtKeywordsSEO.setText((rs.getString("KEYWORDS_SEO") != null) ? rs.getString("KEYWORDS_SEO") : "");
                this.txtRobotsSEO.setText((rs.getString("ROBOTS_SEO") != null) ? rs.getString("ROBOTS_SEO") : "");

            }
            rs.close();
            stmt.close();
        }catch (SQLException e ){System.out.println(e); Ap.GetMessage(e.toString(), 1, "");}
        finally {
            try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
        }
    }
    /**
     * Update mode: both tabs are enabled except the code field, and only the update confirm button
     * is shown.
     */
    private void SetEditableUpdate() {
        Gt.habilitarCamposFicheros(jPanel1, true);
        Gt.habilitarCamposFicheros(jPanel5, true);
        Campo1.setEditable(false);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }
    /**
     * Delete mode: all fields are locked so the values shown are the ones being deleted, and only
     * the delete confirm button is shown and enabled.
     */
    private void SetEditableDelete() {
        Gt.habilitarCamposFicheros(jPanel1, false);
        Gt.habilitarCamposFicheros(jPanel5, false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }
    /**
     * Idle state: fields locked and both confirm buttons disabled, with the delete button left
     * visible in the shared spot.
     */
    private void SetNotEditable() {
        Gt.habilitarCamposFicheros(jPanel1, false);
        Gt.habilitarCamposFicheros(jPanel5, false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }
    /**
     * Blanks the text fields, status and SEO controls and disables the image button. The preview
     * icon and the imagenGrande, imagenNormal and imagenExtension values are not reset here.
     */
    public void CleanDetail() {
        Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");
        jButton6.setEnabled(false);
        this.checkMostrarEcommerce.setSelected(false);
        this.txtDescripcionSEO.setText("");
        this.txtKeywordsSEO.setText("");
        this.txtRobotsSEO.setText("");
    }
    /**
     * The edit button only switches to update mode; nothing is written until jButton1 is
     * confirmed.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if(SelectedItem){
            SetEditableUpdate();
        }else{
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",
                    2,
                    "Mensaje");
        }
    }
    /**
     * The delete button only switches to delete mode; the row is removed when jButton2 is
     * confirmed.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if(SelectedItem){
            SetEditableDelete();
        }else{
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",
                    2,
                    "Mensaje");
        }
    }
    /**
     * Rewrites every column of the selected brand from the form. The two image arrays are bound as
     * parameters 1 and 2, and all text values are embedded with backslashes and quotes doubled, so
     * O'Neil becomes O''Neil and a\b becomes a\\b. Returns true once the commit has happened, even
     * if the later synchronization step fails.
     */
    private boolean Actualizar() {
        boolean band = false;
        try {
            GeneralTools.START_TRANSACTION();

            // Text values are embedded in the statement (it is replicated as text), so quotes are doubled
            String nombre = this.Campo2.getText().replace("\\", "\\\\").replace("'", "''");
            // A null extension concatenates the bare word null, which sets IMAGEN_EXT to SQL NULL;
            // otherwise it is quoted and escaped like the other text. The friendly URL is computed
            // on the database side by convertirUrlAmigable from the escaped name.
            String sql = "UPDATE far_marcas sET nombre_marca ='" + nombre + "', IMAGEN = ? , IMAGEN_GRANDE = ? , IMAGEN_EXT = " + (imagenExtension == null ? null : ("'" + imagenExtension.replace("\\", "\\\\").replace("'", "''") + "'")) + ", URL_AMIGABLE = convertirUrlAmigable('" + nombre.trim() + "'), "
                                                        + "ACTIVO = '" + Campo4.getSelectedItem().toString().substring(0, 1) + "', MOSTRAR_ECOMMERCE="+this.checkMostrarEcommerce.isSelected() + "," 
                                                        + "DESCRIPCION_SEO='"+this.txtDescripcionSEO.getText().replace("\\", "\\\\").replace("'", "''")+"',KEYWORDS_SEO='"+this.txtKeywordsSEO.getText().replace("\\", "\\\\").replace("'", "''")+"',ROBOTS_SEO='"+this.txtRobotsSEO.getText().replace("\\", "\\\\").replace("'", "''")+"', "
                                                        + "url_amigable = convertirUrlAmigable('"+nombre+"') where id_marca = " + Campo1.getText() + "";
            // The completed SQL, with its two image placeholders, is printed to standard output.
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);          
            stmt.setBinaryStream(1, new ByteArrayInputStream(imagenNormal));
            stmt.setBinaryStream(2, new ByteArrayInputStream(imagenGrande));            
            stmt.executeUpdate();
            stmt.close();
            // band marks that the change is committed; the catch blocks use it to tell a failed
            // update from a failure in the synchronization below.
            GeneralTools.COMMIT();
            band = true;
            
            // Reads the branch's sync settings. "Si" in getMarcas queues the statement together
            // with both images for other branches, and "Si" in getPortalMarcas queues it for the
            // portal keyed by the brand code. If either is "Si", the transfer window is then
            // opened.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getMarcas().equals("Si") || bean.getPortalMarcas().equals("Si"))
            {
                if (bean.getMarcas().equals("Si"))
                {
                    TrasladoCatalogos.insertQuery(conn, sql, imagenNormal, imagenGrande);
                }
                
                if (bean.getPortalMarcas().equals("Si"))
                {
                    TrasladoCatalogos.insertQueryPortal(conn, sql, Campo1.getText(), imagenNormal, imagenGrande);
                }
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            
        } catch (SQLException e) {
            // After the commit there is nothing to roll back, so the error is only shown and true
            // is returned; the caller then does not report a failed update.
            if (band) { System.out.println(e); Ap.GetMessage(e.toString(), 1, ""); return true; }
            GeneralTools.ROLLBACK();
            System.out.println(e);
            return false;
        }catch (Exception e) {
            if (band) { System.out.println(e); Ap.GetMessage(e.toString(), 1, ""); return true; }
            GeneralTools.ROLLBACK();
            System.out.println(e);
            return false;
        }
        return true;
    }
    /**
     * Deletes the brand whose code is in the form. It then reloads the list, clears and locks the
     * form, and drops the selection before the commit. Any exception, including one raised during
     * synchronization after the commit, leads to ROLLBACK, an error message and a false return.
     */
    private boolean Eliminar() {
        boolean band = false;
        try {
            GeneralTools.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            String sql = "delete from far_marcas where id_marca = " + Campo1.getText() + "";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
            LoadTable("");
            CleanDetail();
            SelectedItem = false;
            SetNotEditable();
            GeneralTools.COMMIT();

            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getMarcas().equals("Si") || bean.getPortalMarcas().equals("Si"))
            {
                if (bean.getMarcas().equals("Si"))
                {
                    // No image bytes go with a delete, and the portal entry is queued with an
                    // empty code.
                    TrasladoCatalogos.insertQuery(conn, sql, null, null);
                }
                
                if (bean.getPortalMarcas().equals("Si"))
                {
                    TrasladoCatalogos.insertQueryPortal(conn, sql, "", null, null);
                }
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
        }catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1,"");
            return false;
        }
        return true;
    }
        /**
         * Asks for confirmation with a type 4 message, which returns the user's choice. Whether or
         * not the update worked, the list is reloaded and the form is locked again; SelectedItem
         * stays true, so the edited record can be edited again without picking it.
         */
        private void jButton1_actionPerformed(ActionEvent e) {
        if(Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",
                4,
                "Mensaje de Sistema")){
            if(!Actualizar()){
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",
                        1,
                        "Mensaje de Sistema");

            }
            LoadTable("");
            SetNotEditable();
        }
    }
    /**
     * Only the failure message is handled here, because Eliminar refreshes the list and the form
     * itself when it succeeds. After a failure the form stays in delete mode.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if(Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",
                4,
                "Mensaje de Sistema")){
            if(!Eliminar()){
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",
                        1,
                        "Mensaje de Sistema");
            }
            
        }
    }
    /**
     * Opens the new-brand window with this frame and the shared connection. After setVisible
     * returns, the form is cleared, the selection is dropped and the full list is reloaded so the
     * new record can appear.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        IngresarMarca Frame = new IngresarMarca(this, "", true, conn);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        SelectedItem = false;
        LoadTable("");
        SetNotEditable();
    }

    /**
     * Opens the zoom view for the code currently in the form; with no record selected the code
     * passed is empty text.
     */
    private void imagenFoto_mouseClicked(MouseEvent e) {
          CatalogoProductosImagenZoom ct = new CatalogoProductosImagenZoom(new Frame(), "", false, this.conn, Campo1.getText());
          ct.setVisible(true);
    }

    /**
     * Lets the user pick a png, gif, jpg or webp file; a cancel or no file leaves the current
     * image untouched. The raw file bytes become the large image, and a copy resized to the
     * preview label's current size becomes the normal one. Nothing is saved until an update is
     * confirmed, and any error is only printed.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        try{
            final JFileChooser jfc = new JFileChooser();
            jfc.setAcceptAllFileFilterUsed(false);
            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", "png", "gif", "jpg", "webp");
            jfc.addChoosableFileFilter(filter);
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile();
            if (f == null) {
                return;
            }
            final ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            this.imagenGrande = Gt.InputStream_To_Byte(new FileInputStream(f));
            this.imagenNormal = FicherosTools.createResizedCopy(ImagenFigura.getImage(), this.imagenFoto.getWidth(), this.imagenFoto.getHeight(), false, FicherosTools.getFileExtension(f));
            this.imagenExtension = FicherosTools.getFileExtension(f);            
            // The preview is scaled to the label's current width and height, so the image may be
            // stretched.
            this.imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(this.imagenFoto.getWidth(), this.imagenFoto.getHeight(), 0)));
        }catch (Exception e1){System.out.println(e1);}
    }
    /**
     * Reloads the whole list with no filter, undoing any filter applied through the search window.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        this.LoadTable("");
    }

    /**
     * Opens the brand search window with this frame as owner, so the search can work on this
     * window.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
       new CatalogoMarcasBusqueda(this, "Buscador de Marcas", true).setVisible(true);
    }
}
