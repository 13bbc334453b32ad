/*
 * Shows the rows of far_productos_categorias in a two-column Swing table and lets the user view,
 * edit, delete and add product categories. Selecting a row calls SelectValue, which fills the
 * "Generales" and "E-Commerce" tabs, then SetNotEditable locks the form. The edit and delete
 * buttons unlock it and reveal one of two confirm buttons that share one spot; these run
 * Actualizar or Eliminar inside a GeneralTools transaction. After a commit, the branch's sync
 * settings decide whether the SQL text and the image bytes are queued through TrasladoCatalogos
 * and its window is shown. The image byte fields are shared by SelectValue, the image chooser and
 * Actualizar.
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
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultCaret;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoCategoriasProductos extends JFrame {
    
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object EncabezadosColumnas[] =
    { "Codigo", "Nombre de Cliente" };
    
    public Object data[][];
    DefaultTableModel dtm = new DefaultTableModel(); //se genera a partir de un DefaultTableModel vacío
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    
    /**
     * Set to true by the selection listener before a record is loaded, and set to false by
     * CleanDetail or when SelectValue fails. The edit and delete buttons refuse to act while it is
     * false.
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
    /**
     * Placeholder icon shown when the record has no imagen blob, loaded as a resource relative to
     * this class.
     */
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
    private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));
    
    /**
     * Full-size image bytes, written to IMAGEN_GRANDE by Actualizar. They are filled either from
     * the database in SelectValue or from the chosen file in jButton6_actionPerformed.
     */
    private byte[] imagenGrande = null;
    /**
     * Resized image bytes, written to IMAGEN by Actualizar. They come from the imagen blob or from
     * a copy of the chosen file scaled to the label size.
     */
    private byte[] imagenNormal = null;
    /**
     * File extension stored in IMAGEN_EXT. When it is null, Actualizar writes SQL NULL.
     */
    private String imagenExtension = null;
    
    /**CONTROL DE TODOS LOS DATOS EN LA TABLE*/
    Vector columns = new Vector();
    /**
     * Headers read by getColumnName. LoadTable refills it with "Código" and "Nombre" on every
     * reload.
     */
    Vector Nombrecolumns = new Vector();
    
    /**CONTROL DATOS TABLE*/
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 2;
        }
        
        public int getRowCount() {
            
            // Integer division of the flat list size by two: six entries give three rows.
            return columns.size() / 2;
        }
        
        public Object getValueAt(int row, int col) {
            // The index works out to 2*row+col. For row 1, column 1 the index is 2*1+1 = 3, which
            // is the second category's name.
            return columns.elementAt(2 * (row + 1 - 1) + col);
        }
        
        
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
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
    /**
     * Kept only to pass on to the category entry window opened by jButton3.
     */
    private String esGasto;
    private JLabel jLabel1 = new JLabel();
    private JTextField txtCodigoNegocio = new JTextField();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JCheckBox checkMostrarEcommerce = new JCheckBox();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea txtDescripcionSEO = new JTextArea();
    private JTextField txtKeywordsSEO = new JTextField();
    private JTextField txtRobotsSEO = new JTextField();
    
    /**
     * The connection must be assigned before LoadTable runs, since LoadTable queries through it.
     * Any exception is only printed, so the frame may still be built without its data.
     */
    public CatalogoCategoriasProductos(Connection conn, String esGasto) {
        try {
            this.conn = conn;
            jbInit();
            setResizable(false);
            this.esGasto = esGasto;
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The content pane uses a null layout with absolute bounds, while the inner panels place their
     * components with XYLayout coordinates.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(635, 578));
        this.setTitle("Catalogo de Categorias de Productos");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 540));
        jPanel2.setLayout(xYLayout2);
        // With auto-resize off, the column widths set in LoadTable decide the layout.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("Código:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jScrollPane2.getViewport().add(Campo2, null);
        jPanel1.add(txtCodigoNegocio, new XYConstraints(58, 328, 105, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 333, 93, 16));
        jPanel1.add(jLabel5, new XYConstraints(3, 78, 50, 15));
        jPanel1.add(jScrollPane2, new XYConstraints(58, 28, 220, 40));
        jPanel1.add(Campo4, new XYConstraints(58, 353, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 358, 50, 15));
        jPanel1.add(Campo1, new XYConstraints(58, 3, 85, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));
        jPanel1.add(imagenFoto, new XYConstraints(58, 73, 220, 220));
        jPanel1.add(jButton6, new XYConstraints(58, 298, 220, 25));
        jPanel2.add(jButton5, new XYConstraints(123, 8, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(178, 8, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(68, 8, 40, 30));
        // jButton1 and jButton2 get identical constraints and sit on top of each other. The
        // SetEditable methods toggle their visibility so only one of them shows.
        jPanel3.add(jButton1, new XYConstraints(125, 8, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 8, 40, 30));
        jTabbedPane1.addTab("Generales", jPanel1);
        jScrollPane3.getViewport().add(txtDescripcionSEO, null);
        jPanel4.setLayout(xYLayout4);
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.add(txtRobotsSEO, new XYConstraints(108, 133, 170, 20));
        jPanel4.add(txtKeywordsSEO, new XYConstraints(108, 108, 170, 20));
        jPanel4.add(jScrollPane3, new XYConstraints(108, 38, 170, 65));
        jPanel4.add(checkMostrarEcommerce,
                    new XYConstraints(143, 8, 50, 20));
        jPanel4.add(jLabel9, new XYConstraints(8, 138, 90, 15));
        jPanel4.add(jLabel8, new XYConstraints(8, 113, 86, 16));
        jPanel4.add(jLabel7, new XYConstraints(8, 38, 98, 16));
        jPanel4.add(jLabel6, new XYConstraints(8, 13, 127, 16));
        jTabbedPane1.addTab("E-Commerce", jPanel4);
        this.getContentPane().add(jTabbedPane1, null);
        
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        // Listening on the selection model rather than on mouse clicks also catches row changes
        // made with the keyboard.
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
        
        Campo1.setEditable(false);
        
        // Ask to be notified of selection changes.
        
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                
                //Ignore extra messages.
                if (e.getValueIsAdjusting())
                
                return;
                
                // Source of the selection event; the row chosen below is read from it.
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    
                    TableModel model = jTable1.getModel();
                    // Only the lowest selected row is used, even if several rows are selected.
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Column 0 holds the category ID, and its text is passed unquoted into
                    // SelectValue's query.
                    Object data = model.getValueAt(selectedRow, 0);
                    SelectedItem = true;
                    SelectValue(data.toString());
                    SetNotEditable();
                }
            }
        });
        
        txtRobotsSEO.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtRobotsSEO.setEditable(false);
        txtKeywordsSEO.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtKeywordsSEO.setEditable(false);
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        txtDescripcionSEO.setDragEnabled(true);
        txtDescripcionSEO.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtDescripcionSEO.setCaret(new DefaultCaret());
        txtDescripcionSEO.setEditable(false);
        txtDescripcionSEO.setWrapStyleWord(true);
        txtDescripcionSEO.setLineWrap(true);
        jLabel6.setText("Mostrar E-Commerce:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Descripcion SEO:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Keyboard SEO:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Robots SEO:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        checkMostrarEcommerce.setEnabled(false);
        jLabel1.setText("Cód.Neg:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtCodigoNegocio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtCodigoNegocio.setEditable(false);
        jLabel5.setText("Imagen:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.setLineWrap(true);
        Campo2.setWrapStyleWord(true);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setHorizontalTextPosition(SwingConstants.CENTER);
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setBackground(Color.white);
        imagenFoto.setDisabledIcon(null);
        imagenFoto.setIcon(noImagen);
        imagenFoto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                imagenFoto_mouseClicked(e);
            }
        });
        jButton6.setText("   Imagen");
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setEnabled(false);
        jButton6.setIcon(camara);
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(330, 5, 295, 435));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo4.setEnabled(false);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Activo:");
        jButton5.setToolTipText("Editar Registro");
        jButton3.setToolTipText("Ingresar Nuevo");
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(330, 445, 295, 45));
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 495, 295, 50));
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Eliminar Registro");
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        // The blank first item lets CleanDetail clear the choice with setSelectedItem("").
        // Actualizar takes the first letter of the chosen item as the ACTIVO flag.
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
    }
    
    private void jTable1_mouseClicked(MouseEvent e) {
        
    }
    
    /**
     * Rebuilds the list from the database, ordered by name. The model reads the flat vectors
     * directly, so refilling them is enough to change the table contents.
     */
    private void LoadTable() {
        
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            ResultSet rs =
            stmt.executeQuery("select * from far_productos_categorias oRDER BY nombre_producto_categoria");
            
            /**PARA AGREGAR LOS DATOS A TODAS LAS COLUMNAS DE LA TABLE*/
            
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            
            
            // Each row adds exactly two entries, ID then name, which keeps the two-entries-per-row
            // layout the model relies on.
            while (rs.next()) {
                columns.add(rs.getString("ID_producto_categoria"));
                columns.add(rs.getString("NOMBRE_producto_categoria"));
            }
            
            rs.close();
            stmt.close();
            
            jTable1.setModel(dataModel);
            
            // Widths of 70 and 230 add up to 300, which fits inside the 320-pixel-wide scroll
            // pane, where the horizontal bar is disabled.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);

            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN, 13));
            
            // This renderer is installed as the header's default, so it styles only the column
            // titles, not the cells.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection after a reload means no row is current. If a row was
            // selected, the listener sees an empty selection and only prints a message.
            jTable1.clearSelection();
            
        } catch (SQLException e) {
            System.out.println(e);
        } finally {
            // On the success path the statement is already closed; closing a closed JDBC Statement
            // again has no effect.
            try { if (stmt != null) stmt.close(); } catch (SQLException e) { System.out.println(e); }
        }
        
    }
    
    /**
     * Code is concatenated unquoted into the WHERE clause, so it must be the ID text exactly as
     * read from the table. Each matching row overwrites the form fields. If no row matches, the
     * fields keep what they showed before. On SQLException the form is cleared and SelectedItem is
     * reset.
     */
    public void SelectValue(String Code) {
        
        
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs =
            stmt.executeQuery("select * FROM far_productos_categorias wHERE ID_producto_categoria = " +
                              Code);
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_producto_categoria"));
                Campo2.setText(rs.getString("NOMBRE_producto_categoria"));
                // Only the value "A" shows Activo. Any other stored letter shows Inactivo.
                if (rs.getString("ACTIVO").equals("A"))
                {
                    Campo4.setSelectedItem("Activo");
                }
                else
                {
                    Campo4.setSelectedItem("Inactivo");
                }
                // When the blob is non-null, the label gets the stored picture through
                // Gt.LoadImageToLabel. Otherwise it gets the placeholder icon.
                if (rs.getBlob("imagen") != null) {
                    Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
                } else
                    imagenFoto.setIcon(noImagen);
                
                
                // When a blob is missing, the bytes from Gt.getNoImagenGrande() are held instead,
                // so a later Actualizar has an array to write for both image columns. Each blob is
                // read twice: once for the null test and once for the stream.
                imagenGrande = Gt.InputStream_To_Byte(rs.getBlob("imagen_GRANDE") != null?rs.getBlob("imagen_GRANDE").getBinaryStream():Gt.getNoImagenGrande());
                imagenNormal = Gt.InputStream_To_Byte(rs.getBlob("imagen") != null?rs.getBlob("imagen").getBinaryStream():Gt.getNoImagenGrande());
                
                imagenExtension = rs.getString("IMAGEN_EXT");

                txtCodigoNegocio.setText(Gt.isNullOrEmpty(rs.getString("CODIGO_NEGOCIO"))?"":rs.getString("CODIGO_NEGOCIO"));
                // getBoolean returns false for SQL NULL, so a missing flag leaves the box
                // unchecked.
                checkMostrarEcommerce.setSelected(rs.getBoolean("MOSTRAR_ECOMMERCE"));
                txtDescripcionSEO.setText(rs.getString("DESCRIPCION_SEO")!=null?rs.getString("DESCRIPCION_SEO"):"");
                txtKeywordsSEO.setText(rs.getString("KEYWORDS_SEO")!=null?rs.getString("KEYWORDS_SEO"):"");
                txtRobotsSEO.setText(rs.getString("ROBOTS_SEO")!=null?rs.getString("ROBOTS_SEO"):"");
            }

            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
            CleanDetail();
            SelectedItem = false;
        }
        
    }
    
    /**
     * Both tab panels are passed true. Only the update confirm button (jButton1) is shown and
     * enabled.
     */
    private void SetEditableUpdate() {
        Gt.habilitarCamposFicheros(jPanel1, true);
        Gt.habilitarCamposFicheros(jPanel4, true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }
    
    /**
     * Both panels are passed false, so the record stays read-only while delete is confirmed. Only
     * jButton2 is shown and enabled.
     */
    private void SetEditableDelete() {
        Gt.habilitarCamposFicheros(jPanel1, false);
        Gt.habilitarCamposFicheros(jPanel4, false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }
    
    /**
     * Used after a selection, a save or a delete. jButton2 stays visible but disabled, so the
     * confirm spot shows an inactive button.
     */
    private void SetNotEditable() {
        Gt.habilitarCamposFicheros(jPanel1, false);
        Gt.habilitarCamposFicheros(jPanel4, false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }
    
    /**
     * Clears the text fields, the status and the e-commerce tab. It does not touch the image label
     * or the three image fields, which keep the last record's values.
     */
    public void CleanDetail() {
        SelectedItem = false;
        Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");
        jButton6.setEnabled(false);
        txtCodigoNegocio.setText("");
        checkMostrarEcommerce.setSelected(false);
        txtDescripcionSEO.setText("");
        txtKeywordsSEO.setText("");
        txtRobotsSEO.setText("");

    }
    
    /**
     * Enters edit mode only after a row has been loaded; otherwise it shows a warning.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2,
                          "Mensaje");
        }
    }
    
    /**
     * Enters delete-confirm mode only after a row has been loaded; otherwise it shows a warning.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2,
                          "Mensaje");
        }
    }
    
    /**
     * Text fields are put into the SQL as literals, escaped through escaparLiteral, and the two
     * images are bound as parameters. band becomes true only after COMMIT, so a rollback happens
     * only for failures before the commit. A failure in the sync step afterwards still returns
     * true.
     */
    private boolean Actualizar() {
        boolean band = false;
        
        try {
            GeneralTools.START_TRANSACTION();
            // ACTIVO takes the first letter of the combo item: "Activo" gives A and "Inactivo"
            // gives I. A blank choice makes substring throw, which the generic catch turns into a
            // rollback and a false result. A null imagenExtension is concatenated as the word
            // null, which SQL reads as NULL. The check box becomes the literal true or false.
            // url_amigable is computed in the database by convertirUrlAmigable from the same name
            // text.
            String sql ="UPDATE far_productos_categorias sET NOMBRE_producto_categoria ='"+escaparLiteral(Campo2.getText())+"', "+
            "IMAGEN = ? , IMAGEN_GRANDE = ? , "+
            "IMAGEN_EXT = "+(imagenExtension == null?null:"'"+escaparLiteral(imagenExtension)+"'")+","+
            " ACTIVO = '"+
            Campo4.getSelectedItem().toString().substring(0,1)+
            "',"+
            "CODIGO_NEGOCIO='"+escaparLiteral(txtCodigoNegocio.getText())+"', "+
            "MOSTRAR_ECOMMERCE="+checkMostrarEcommerce.isSelected()+","+
            "DESCRIPCION_SEO='"+escaparLiteral(txtDescripcionSEO.getText())+"',"+
            "KEYWORDS_SEO='"+escaparLiteral(txtKeywordsSEO.getText())+"',"+
            "ROBOTS_SEO='"+escaparLiteral(txtRobotsSEO.getText())+"', "+
            "url_amigable = convertirUrlAmigable('"+escaparLiteral(Campo2.getText())+"')"+
            " where ID_producto_categoria = " +
            Campo1.getText() + "";
            System.out.println(sql);

            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
                // Parameter 1 is IMAGEN and parameter 2 is IMAGEN_GRANDE, matching the order of
                // the question marks in the SQL text.
                stmt.setBinaryStream(1, new ByteArrayInputStream(imagenNormal));
                stmt.setBinaryStream(2, new ByteArrayInputStream(imagenGrande));
                stmt.executeUpdate();
            } catch (SQLException e) {
                // The statement is closed before the exception is rethrown, so the outer catch can
                // still roll back.
                stmt.close();
                throw e;
            }
            stmt.close();    
            GeneralTools.COMMIT(); 
            
            band = true;
            // Sync runs only after the change is committed. When Familias is "Si", the SQL text,
            // still holding its placeholders, is queued with both image arrays. When
            // PortalFamilias is "Si", it is also queued for the portal with the category ID. If
            // either is set, the transfer window is opened.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getFamilias().equals("Si") || bean.getPortalFamilias().equals("Si")) {
                if(bean.getFamilias().equals("Si"))
                    TrasladoCatalogos.insertQuery(conn, sql,imagenNormal,imagenGrande);
                if(bean.getPortalFamilias().equals("Si"))
                    TrasladoCatalogos.insertQueryPortal(conn, sql,Campo1.getText(),imagenNormal,imagenGrande);
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            
            return true;
        } catch (SQLException e) {
            if (!band) GeneralTools.ROLLBACK();
            System.out.println(e);
        } catch (Exception e) {
            if (!band) GeneralTools.ROLLBACK();
            System.out.println(e);
        }
        
        return band;
    }
    
    /**
     * Doubles each backslash and each single quote so the text stays inside a quoted SQL literal.
     * For example, O'Neil\x becomes O''Neil\\x. A null value becomes an empty string.
     */
    private static String escaparLiteral(String valor) {
        if (valor == null)
            return "";
        return valor.replace("\\", "\\\\").replace("'", "''");
    }
    
    /**
     * The ID is taken unquoted from Campo1. The table reload and form reset run before COMMIT, so
     * the reload reads inside the open transaction. If an exception occurs before the commit,
     * everything is rolled back and the exception text is shown. The portal sync gets an empty ID
     * and null images.
     */
    private boolean Eliminar() {
        boolean band = false;
        
        try
        {
        GeneralTools.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            String sql = "delete from far_productos_categorias where ID_producto_categoria = " +
                         Campo1.getText() + "";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
            LoadTable();
            CleanDetail();
            SetNotEditable();
            
            GeneralTools.COMMIT();
            band = true;
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getFamilias().equals("Si") || bean.getPortalFamilias().equals("Si")) {
                if(bean.getFamilias().equals("Si"))
                    TrasladoCatalogos.insertQuery(conn, sql,null,null);
                if(bean.getPortalFamilias().equals("Si"))
                    TrasladoCatalogos.insertQueryPortal(conn, sql,"",null,null);
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            
            return true;
        }
        catch (Exception e)
        {
            if (!band) GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1,"");
        }
        
        return band;
    }
    
    /**
     * Dialog type 4 returns the user's yes or no. The table is reloaded and the form locked
     * whether or not the update succeeded.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",
                          4, "Mensaje de Sistema")) {
            if(!Actualizar()){
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }
    
    /**
     * No reload happens here, because Eliminar already reloads and clears the form when it
     * succeeds.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",
                          4, "Mensaje de Sistema")) {
            if(!Eliminar())
            Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
        }
    }
    
    /**
     * The entry window gets this frame, the connection and esGasto. When setVisible returns, the
     * form is cleared and the list reloaded, so a category inserted there appears in the table.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        IngresarCategoriaProducto Frame =
        new IngresarCategoriaProducto(this, "", true,conn,esGasto);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        LoadTable();
        SetNotEditable();
    }
    
    private void grupo_actionPerformed(ActionEvent e) {
    }
    /**
     * Opens the zoom window for the ID in Campo1, which is empty after CleanDetail.
     */
    private void imagenFoto_mouseClicked(MouseEvent e) { 
        CatalogoProductosImagenZoom ct=new CatalogoProductosImagenZoom(new Frame(),"",false,conn,Campo1.getText());
        ct.setVisible(true);
    }
    /**
     * Only png, gif, jpg and webp files can be chosen, because the all-files filter is turned off.
     * The raw file becomes imagenGrande, and a copy scaled to the label size (220 by 220 in the
     * layout) becomes imagenNormal. Nothing is saved until Actualizar runs. If the dialog is
     * cancelled, the previous image data stays as it was.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        try{
            JFileChooser jfc = new JFileChooser();
            jfc.setAcceptAllFileFilterUsed(false);
                                            FileFilter filter = new FileNameExtensionFilter(
                                                "Imagenes (*.png, *.gif, *.jpg, *.webp)", "png","gif","jpg", "webp");

            jfc.addChoosableFileFilter(filter);
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile();
            if (f == null)
                return;

            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            imagenGrande = Gt.InputStream_To_Byte(new FileInputStream(f));
            imagenNormal = FicherosTools.createResizedCopy(ImagenFigura.getImage(), imagenFoto.getWidth(),imagenFoto.getHeight(), false,FicherosTools.getFileExtension(f));
            imagenExtension = FicherosTools.getFileExtension(f);
            
            // The label shows a scaled preview built from the file itself, separate from the
            // resized bytes that will be stored.
            imagenFoto.setIcon(new ImageIcon((ImagenFigura.getImage()).getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), Image.SCALE_DEFAULT)));
        }catch(Exception e1){
            System.out.println(e1);
        }
    }
}
