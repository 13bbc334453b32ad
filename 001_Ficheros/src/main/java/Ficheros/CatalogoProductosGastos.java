/*
 * Provides a Swing window for browsing and maintaining expense products, which are the rows of
 * far_productos with es_gasto = 'Si'. The left table lists code and name through a flat vector
 * model. Picking a row makes SelectValue load the full record into the single "General" tab and
 * then locks every field. The edit and delete buttons switch that tab into one of two modes, and
 * each mode reveals its own confirm button, which runs Actualizar or Eliminar and then reloads the
 * table. When catalog synchronization for products is on, every write statement is also queued
 * through TrasladoCatalogos and that window is shown.
 */
package Ficheros;

import Beans.beansGenericoString;
import Beans.beansSincronizacionCatalogos;
import Beans.beansTipoGravamenes;
import Beans.beansTiposProductos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.BoundsPopupMenuListener;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.imageio.ImageIO;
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
import javax.swing.ScrollPaneConstants;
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
 * The frame owns the JDBC connection it is given and runs every query on the Swing event thread,
 * so each database call blocks the window until it finishes.
 */
public class CatalogoProductosGastos extends JFrame
{

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};  
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();

    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Set to true by the table selection listener and back to false by CleanDetail. The edit and
     * delete buttons refuse to act while it is false.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JTextField Campo1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private String IdSucursal = "";
    /**
     * NombreBusqueda, IdFam, idProductoBusqueda and estado are never added to the layout. They are
     * filter holders that the search dialog writes into and LoadTable reads from.
     */
    private JTextField NombreBusqueda = new JTextField();
    private JTextField IdFam = new JTextField();
    /**
     * Holds the table cells row by row, two per row: code, then name. For example, the rows (A1,
     * Clips) and (B2, Toner) are stored as [A1, Clips, B2, Toner], so cell (1,0) is element 1*2+0
     * = 2, which is B2.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only model over columns. The header text comes from Nombrecolumns, which LoadTable
     * fills before it installs this model.
     */
    TableModel dataModel = new AbstractTableModel()
    {
        public int getColumnCount()
        {
            return 2;
        }

        public int getRowCount()
        {
            // Integer division, so a trailing odd element would not form a row.
            return columns.size() / 2;
        }

        public Object getValueAt(int row, int col)
        {
            return columns.elementAt((row + 1 - 1) * 2 + col);
        }

        public String getColumnName(int column)
        {
            return (Nombrecolumns.elementAt(column).toString());
        }

        public Class getColumnClass(int c)
        {
            // Takes the class from row 0, so it relies on at least one row being present. On an
            // empty vector, elementAt throws ArrayIndexOutOfBoundsException.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col)
        {
            return (false);
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            // Ignores row and column and simply appends. Cells are never editable, so JTable
            // editing does not reach this method.
            columns.add(aValue);
        }
    };
    /**
     * Same flat layout as columns, but with six cells per row, so cell (r,c) is element r*6+c.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    TableModel dataModel2 = new AbstractTableModel()
    {
        public int getColumnCount()
        {
            return 6;
        }

        public int getRowCount()
        {
            return columns2.size() / 6;
        }

        public Object getValueAt(int row, int col)
        {
            return columns2.elementAt((row + 1 - 1) * 6 + col);
        }

        public String getColumnName(int column)
        {
            return (Nombrecolumns2.elementAt(column).toString());
        }

        public Class getColumnClass(int c)
        {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col)
        {
            return (false);
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            columns2.add(aValue);
        }
    };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JTextField Campo9 = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JTextField Campo15 = new JTextField();
    private JTextField Campo16 = new JTextField();
    private JTextField Campo17 = new JTextField();
    private JTextField Campo18 = new JTextField();
    private JTextField Campo19 = new JTextField();
    private JComboBox Campo20 = new JComboBox();
    private JLabel jLabel12 = new JLabel();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JButton jButton11 = new JButton();
    private JButton jButton12 = new JButton();
    private JTextField Campo21 = new JTextField();
    private JLabel jLabel17 = new JLabel();
    private JTextField Campo24 = new JTextField();
    private JComboBox Campo25 = new JComboBox();
    private JLabel jLabel13 = new JLabel();
    private JComboBox nombreFamiliaProductos = new JComboBox();
    private JLabel jLabel14 = new JLabel();
    private JButton jButton13 = new JButton();
    private String NombreSucursal = "";
    private JComboBox tipoGravamen = new JComboBox();
    private JLabel jLabel112 = new JLabel();
    private JTextField tipoProducto = new JTextField();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel imagenFoto = new JLabel();
    private JButton jButton6 = new JButton();
    /**
     * Relative resource paths resolve against this class's package on the classpath.
     */
    private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));
    Cursor hourglassCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    /**
     * This image and the top-left hotspot build the custom cursor that jbInit installs over the
     * product picture.
     */
    private Image cursorImage = new ImageIcon(getClass().getResource("Imagenes/zoom_in_custom.png")).getImage();
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
    private Point hotspot = new Point(0, 0);
    private String name = "My Cursor";
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea nombreProducto = new JTextArea();
    /**
     * Never shown on screen. It keeps the name as last loaded so that Actualizar can tell whether
     * the user renamed the product.
     */
    private JTextArea nombreProductoAntiguo = new JTextArea();
    private JLabel jLabel115 = new JLabel();
    private JComboBox editarDescripcion = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JComboBox materiaPrima = new JComboBox();
    private JTextField idProductoBusqueda = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel114 = new JLabel();
    /**
     * Starts as "A", so the first LoadTable lists only rows whose ACTIVO is A. The search dialog
     * can change or clear this value.
     */
    private JTextField estado = new JTextField("A");
    private JTextField ISR = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JComboBox comboIva = new JComboBox();
    private JCheckBox cbPista = new JCheckBox();
    private JComboBox cbmClasificacion = new JComboBox();
    private JComboBox cbmSector = new JComboBox();
    private JComboBox cbmTipoCosto = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();

    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();

    /**
     * The connection is stored first because the EsPista check, LoadTable and the combo loaders
     * all use it. Any exception is printed and swallowed, so the frame can still appear with
     * partly loaded lists.
     */
    public CatalogoProductosGastos(Connection conn, String IdSucursal, String NombreSucursal)
    {
        super();
        try
        {
            this.conn = conn;
            // The check uses the global FrameMain.IdSucursal, not the IdSucursal argument. The
            // pista checkbox stays visible only for branches that Gt.EsPista accepts.
            if (!Gt.EsPista(conn,FrameMain.IdSucursal)) {
                cbPista.setVisible(false);
            }
            this.NombreSucursal = NombreSucursal;
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;

            // The table loads before the combos are filled. LoadTable ends by clearing the
            // selection, so no record is loaded into the detail yet.
            LoadTable();
            
            // Each of these three loaders puts a placeholder with an empty id at index 0.
            // CleanDetail resets to that index.
            loadTipoCosto(conn, cbmTipoCosto, "- Elija -");
            cbmTipoCosto.addPopupMenuListener(new BoundsPopupMenuListener(true, false));
            loadClasificacion(conn, cbmClasificacion, "- Elija -");
            loadSector(conn, cbmSector, "- Elija -");

            // These four lists are filled by GeneralTools. The validation in jButton1 treats index
            // 0 of the gravamen, tipo and familia combos as "nothing chosen".
            Gt.loadTipoGravamenes(conn, tipoGravamen);
            Gt.loadIvaPorcentajes(conn,comboIva);
            Gt.loadTiposProductos(conn,Campo25,"- Elija -");
            Gt.loadFamiliasGastos(conn,nombreFamiliaProductos,"- Elija -");
            setIconImage(Gt.iconoWifin);
            Gt.centerFrame(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // With a null layout, every direct child of the content pane needs explicit bounds. That
        // is why the scroll pane, tab pane and button panels each get setBounds.
        getContentPane().setLayout(null);

        setSize(new Dimension(858, 592));
        setTitle("Catalogo de Gastos de Oficina");
        jPanel4.setLayout(xYLayout4);
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 5, 355, 510));
        jPanel2.setLayout(xYLayout2);
        // Auto-resize is off so that the preferred widths LoadTable sets (60 and 275) are kept
        // instead of being stretched to the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("C\u00f3digo:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        // Both confirm buttons start disabled. Only SetEditableUpdate and SetEditableDelete turn
        // one of them on.
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton2.setEnabled(false);
        // Index 0 is blank, then Activo and Inactivo. Actualizar stores the first letter, A or I.
        // A blank choice makes substring(0, 1) throw, and Actualizar reports that as a failed
        // update.
        Campo20.addItem("");
        Campo20.addItem("Activo");
        Campo20.addItem("Inactivo");
        jPanel1.add(jLabel6, new XYConstraints(223, 143, 95, 15));
        jPanel1.add(jLabel5, new XYConstraints(223, 118, 95, 15));
        jPanel1.add(jLabel4, new XYConstraints(223, 93, 115, 15));
        jPanel1.add(cbmTipoCosto, new XYConstraints(328, 88, 140, 20));
        jPanel1.add(cbmSector, new XYConstraints(328, 113, 140, 20));
        jPanel1.add(cbmClasificacion, new XYConstraints(328, 138, 140, 20));
        jPanel1.add(cbPista, new XYConstraints(228, 288, 130, 25));
        jPanel1.add(comboIva, new XYConstraints(328, 263, 65, 20));
        jPanel1.add(jLabel3, new XYConstraints(223, 268, 40, 15));
        jPanel1.add(ISR, new XYConstraints(118, 293, 105, 20));
        jPanel1.add(jLabel11, new XYConstraints(8, 343, 115, 15));
        jPanel1.add(materiaPrima, new XYConstraints(328, 238, 60, 20));
        jPanel1.add(jLabel1, new XYConstraints(223, 243, 95, 15));
        jPanel1.add(editarDescripcion, new XYConstraints(328, 213, 60, 20));
        jPanel1.add(jLabel115, new XYConstraints(223, 218, 95, 15));
        jScrollPane3.getViewport().add(nombreProducto, null);
        jPanel1.add(jScrollPane3, new XYConstraints(118, 343, 350, 80));
        jPanel1.add(jButton6, new XYConstraints(3, 238, 215, 25));
        jPanel1.add(imagenFoto, new XYConstraints(3, 3, 215, 230));
        jPanel1.add(jLabel14, new XYConstraints(8, 323, 85, 15));
        jPanel1.add(nombreFamiliaProductos, new XYConstraints(118, 318, 350, 20));
        jPanel1.add(jLabel13, new XYConstraints(223, 168, 75, 15));
        jPanel1.add(Campo25, new XYConstraints(328, 163, 140, 20));
        jPanel1.add(Campo24, new XYConstraints(90, 205, 85, 20));
        jPanel1.add(jLabel17, new XYConstraints(223, 68, 100, 15));
        jPanel1.add(Campo21, new XYConstraints(328, 63, 140, 20));
        jPanel1.add(jLabel12, new XYConstraints(223, 193, 50, 15));
        jPanel1.add(Campo20, new XYConstraints(328, 188, 140, 20));
        jPanel1.add(jLabel7, new XYConstraints(223, 43, 95, 15));
        jPanel1.add(Campo9, new XYConstraints(328, 38, 140, 20));
        jPanel1.add(Campo1, new XYConstraints(328, 3, 105, 20));
        jPanel1.add(jLabel2, new XYConstraints(223, 8, 50, 15));
        jPanel1.add(tipoGravamen, new XYConstraints(118, 268, 85, 20));
        jPanel1.add(jLabel114, new XYConstraints(8, 298, 105, 15));
        jPanel1.add(jLabel112, new XYConstraints(8, 273, 100, 15));
        jPanel2.add(jButton5, new XYConstraints(173, 3, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(228, 3, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(118, 3, 40, 30));
        // jButton1 (save changes) and jButton2 (confirm delete) share the same spot. The mode
        // methods toggle their visibility so only one shows at a time.
        jPanel3.add(jButton1, new XYConstraints(173, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(173, 5, 40, 30));
        jPanel4.add(jButton13, new XYConstraints(223, 3, 40, 35));
        jPanel4.add(jButton12, new XYConstraints(158, 3, 40, 35));
        jPanel4.add(jButton11, new XYConstraints(93, 3, 40, 35));
        jTabbedPane1.addTab("General", jPanel1);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jPanel4, null);
        getContentPane().add(jPanel3, null);
        getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        // Selection changes, rather than clicks, drive record loading, so keyboard navigation
        // through the table also loads each row.
        ListSelectionModel rowSM = jTable1.getSelectionModel();

        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton4_actionPerformed(e);
            }
        });
        jButton5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton5_actionPerformed(e);
            }
        });
        // The code field is filled from the record and is never typed into. Actualizar and
        // Eliminar use it as the key in their WHERE clauses.
        Campo1.setEditable(false);
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty())
                {
                    System.out.println("No rows are selected.");
                } else
                {
                    TableModel model = jTable1.getModel();
                    // With several rows selected, the lowest selected row is the one loaded.
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Column 0 of the model is the product code, which SelectValue uses as its
                    // key.
                    Object data = model.getValueAt(selectedRow, 0);
                    SelectValue(data.toString());
                    SelectedItem = true;
                    // Choosing a different row always drops back to locked mode. Any pending edit
                    // or delete mode is discarded without saving.
                    SetNotEditable();
                }
            }
        });
        jLabel4.setText("Tipo Gasto/Costo:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Sector:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Clasificacion:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cbPista.setText("Gasto de pista");
        cbPista.setVerticalTextPosition(SwingConstants.TOP);
        cbPista.setVerticalAlignment(SwingConstants.BOTTOM);
        cbPista.setHorizontalAlignment(SwingConstants.LEFT);
        cbPista.setHorizontalTextPosition(SwingConstants.LEADING);
        cbPista.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("IVA");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        ISR.setEditable(false);
        ISR.setFont(new Font("Tahoma", Font.PLAIN, 13));
        ISR.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                Campo8_actionPerformed(e);
            }
        });
        jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel114.setText("Imp. s/Renta(%):");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Descripcion:");
        materiaPrima.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Locked until update mode. Its items are Si and No, with no blank entry, set at the end
        // of jbInit.
        materiaPrima.setEnabled(false);
        jLabel1.setText("Materia Pri.:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setText("Editar Descr.:");
        editarDescripcion.setEnabled(false);
        editarDescripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProducto.setLineWrap(true);
        nombreProducto.setWrapStyleWord(true);
        nombreProducto.setEditable(false);
        // Word wrap combined with no horizontal bar keeps long names inside the 350-pixel-wide
        // box.
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jButton6.setText("   Imagen");
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setIcon(camara);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setIcon(noImagen);
        imagenFoto.setHorizontalTextPosition(SwingConstants.CENTER);
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setBackground(Color.white);
        imagenFoto.setDisabledIcon(null);
        // A click opens the zoom window for whatever code is in Campo1, which is empty when no row
        // has been loaded.
        imagenFoto.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                imagenFoto_mouseClicked(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(365, 5, 485, 460));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Asignacion de Iconos a los Botones //
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        Icon Buscar = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_BUSCAR));
        Icon Reload = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_RELOAD));
        // The leading slash makes this an absolute classpath path, unlike the relative image paths
        // in the fields.
        Icon lista = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
        tipoGravamen.setEnabled(false);
        jLabel112.setText("Tipo Gravamen:");
        jLabel112.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tipoGravamen.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Gravado_keyReleased(e);
            }
        });
        tipoGravamen.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // This button exports the spreadsheet template through PlantillaExcel rather than
        // reloading the table.
        jButton13.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton13_actionPerformed(e);
            }
        });
        jButton13.setIcon(lista);
        jButton13.setToolTipText("Todos los Registros");
        jTable1.setToolTipText("Doble click para ver proveedores");
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel14.setText("Familia:");
        nombreFamiliaProductos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreFamiliaProductos.setEnabled(false);
        jLabel13.setText("Tipo:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo25.setEnabled(false);
        Campo25.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // JComboBox fires this action also when the selection is set in code, for example from
        // SelectValue or CleanDetail, and not only on user picks.
        Campo25.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Campo25_actionPerformed(e);
            }
        });
        Campo24.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo24.setEditable(false);
        jButton4.setToolTipText("Eliminar Registro");
        jButton12.setToolTipText("Todos los Registros");
        jButton11.setToolTipText("Buscar Registro");
        jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel17.setText("Unidad/Caja:");
        Campo21.setEditable(false);
        Campo21.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton12.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton12_actionPerformed(e);
            }
        });
        jButton11.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton11_actionPerformed(e);
            }
        });
        jButton12.setIcon(Reload);
        jButton11.setIcon(Buscar);
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setBounds(new Rectangle(5, 520, 355, 45));
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Estado:");
        Campo20.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo20.setEnabled(false);
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo9.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Campo8_actionPerformed(e);
            }
        });
        Campo9.setEditable(false);
        // These controls stay disabled until SetEditableUpdate enables them.
        cbPista.setEnabled(false);
        cbmClasificacion.setEnabled(false);
        cbmSector.setEnabled(false);
        cbmTipoCosto.setEnabled(false);
        Campo9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Unidad Med:");
        jButton5.setToolTipText("Actualizar Registros");
        jButton3.setToolTipText("Ingresar Nuevo");
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(365, 470, 425, 45));
        Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setIcon(camara);
        jButton6.setEnabled(false);
        jButton6.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton6_actionPerformed(e);
            }
        });
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(365, 520, 425, 45));
        jButton4.setIcon(Delete);
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        Campo15.setText("");
        Campo16.setText("");
        Campo17.setText("");
        Campo18.setText("");
        Campo19.setText("");
        // Hidden, yet its text is still saved as porcentaje by Actualizar. SelectValue keeps it
        // filled with the stored value.
        Campo24.setVisible(false);
        // The custom cursor hints that the picture can be clicked to zoom.
        imagenFoto.setCursor(getToolkit().createCustomCursor(cursorImage, hotspot, name));
        // The blank first entry means "not chosen", and jButton1 rejects it before saving.
        editarDescripcion.addItem("");
        editarDescripcion.addItem("Si");
        editarDescripcion.addItem("No");
        // materiaPrima has no blank entry, so index 1 is "No", which is the value CleanDetail
        // resets it to.
        materiaPrima.addItem("Si");
        materiaPrima.addItem("No");
    }

    /**
     * Builds the list query with optional filters taken from the hidden filter fields. Each filter
     * appends both a placeholder and its value, so the parameters line up with the ? marks in the
     * order they were added.
     */
    public void LoadTable()
    {
        try
        {
            String sql = "SELECT A.ID_PRODUCTO, A.NOMBRE_PRODUCTO,A.ID_PRODUCTO_FAMILIA  FROM far_productos A where es_gasto = 'Si' ";
            // Search filters are passed as bind parameters
            Vector<String> parametros = new Vector<String>();
            if (NombreBusqueda.getText().length() > 0)
            {
                sql += "AND Ucase(A.NOMBRE_PRODUCTO) like ? ";
                // The name is passed as a bound parameter, so any doubled quotes are folded back
                // to single ones. For example, O''Brien becomes %O'BRIEN%, a substring match on
                // the upper-cased name.
                parametros.add("%" + NombreBusqueda.getText().replaceAll("''", "'").toUpperCase() + "%");
            }
            if (idProductoBusqueda.getText().length() > 0)
            {
                // The code filter is an exact match, while the name and family filters match
                // substrings.
                sql += "AND Ucase(A.ID_PRODUCTO) = ? ";
                parametros.add(idProductoBusqueda.getText().toUpperCase());
            }
            if (IdFam.getText().length() > 0)
            {
                sql += "AND Ucase(A.ID_PRODUCTO_FAMILIA) like ? ";
                parametros.add("%" + IdFam.getText().toUpperCase() + "%");
            }
            if (estado.getText().length() > 0)
            {
                sql += "AND Ucase(A.ACTIVO) = ? ";
                parametros.add(estado.getText().toUpperCase());
            }
            sql += "ORDER BY A.NOMBRE_PRODUCTO ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < parametros.size(); i++)
            {
                // JDBC parameters are numbered from 1, which is why the vector index is shifted by
                // one.
                stmt.setString(i + 1, parametros.elementAt(i));
            }
            ResultSet rs = stmt.executeQuery();

            // The old rows are cleared only after the query has succeeded. If the query fails, the
            // exception jumps past this point and the table keeps its previous content.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("C\u00f3digo");
            Nombrecolumns.add("Nombre");

            while (rs.next())
            {
                columns.add(rs.getString("ID_producto"));
                columns.add(rs.getString("NOMBRE_producto"));
            }
            rs.close();
            stmt.close();
            // The same model object is installed again after refilling. setModel rebuilds the
            // table columns from it, so the header names must already be in Nombrecolumns.
            jTable1.setModel(dataModel);
            // getColumn looks the column up by its identifier, which here equals the header text,
            // "Código" or "Nombre".
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(275);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection leaves no stale row highlighted. The detail fields keep
            // whatever they last showed.
            jTable1.clearSelection();
        } catch (SQLException e)
        {
            System.out.println(e);
        }
    }

    /**
     * @param code
     */
    public void SelectValue(String code)
    {
        try
        {
            // The family and both units are inner joins. A product whose family or unit has no
            // matching row returns nothing, and then every detail field keeps its previous value.
            String sql = "SELECT A.*, IFNULL(A.ID_CLASIFICACION, 0)  AS ID_CLASIFICACION1, IFNULL(A.ID_SECTOR,0) AS ID_SECTOR1, IFNULL(A.ID_TIPO_GASTO,0) AS ID_TIPO_GASTO1,  A. VENTA_PISTA, C.NOMBRE_PRODUCTO_FAMILIA,D.NOMBRE_UNIDAD_MEDIDA,E.NOMBRE_UNIDAD_MEDIDA "
                    + " FROM far_productos A, far_productos_familias C, pro_unidades_medidas D, pro_unidades_medidas E"
                    + " WHERE A.ID_PRODUCTO_FAMILIA = C.ID_PRODUCTO_FAMILIA AND A.ID_UNIDAD_MEDIDA_COMPRA = E.ID_UNIDAD_MEDIDA"
                    + " AND A.ID_UNIDAD_MEDIDA_VENTA = D.ID_UNIDAD_MEDIDA AND A.ID_PRODUCTO = ? ORDER BY A.NOMBRE_PRODUCTO ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            // If several rows match, each one overwrites the fields, so the last row is what stays
            // on screen.
            while (rs.next())
            {

                cbPista.setSelected(rs.getBoolean("VENTA_PISTA"));
                ISR.setText(GeneralTools.FormatValue("#.##", rs.getDouble("ISR")));
                Campo1.setText(rs.getString("ID_producto"));
                // setSelectedItem finds the entry through equals on a bean built from the id
                // alone. If no entry matches, a non-editable combo keeps its previous selection.
                comboIva.setSelectedItem(new beansGenericoString(rs.getString("ID_PORCENTAJE_IVA"), ""));
                nombreProducto.setText(rs.getString("NOMBRE_producto"));
                // This copy of the name is what Actualizar compares against to decide whether to
                // rename operation details.
                nombreProductoAntiguo.setText(rs.getString("NOMBRE_producto"));
                tipoGravamen.setSelectedItem(new beansTipoGravamenes(rs.getString("gravado"), ""));
                Campo9.setText(rs.getString("unidad_medida"));
                Campo21.setText(rs.getString("presentacion"));
                editarDescripcion.setSelectedItem(rs.getString("editar_descripcion"));
                materiaPrima.setSelectedItem(rs.getString("materia_prima"));
                nombreFamiliaProductos.setSelectedItem(new beansGenericoString(rs.getString("id_producto_familia"), ""));
                Campo24.setText(GeneralTools.FormatValue("#.####", rs.getDouble("porcentaje")));
                // Selecting the type fires Campo25_actionPerformed. That handler can blank the ISR
                // field or overwrite it with a looked-up percentage.
                Campo25.setSelectedItem(new beansTiposProductos(rs.getString("ID_TIPO_PRODUCTO"), ""));
                // This second ISR assignment runs after the type handler, so the stored ISR value
                // is what finally shows.
                ISR.setText(GeneralTools.FormatValue("#.##", rs.getDouble("isr")));
                // The IFNULL aliases turn a missing id into 0, so these beans are built with "0"
                // rather than null.
                cbmClasificacion.setSelectedItem(new beansGenericoString(rs.getString("ID_CLASIFICACION1"), ""));
                cbmSector.setSelectedItem(new beansGenericoString(rs.getString("ID_SECTOR1"), ""));
                cbmTipoCosto.setSelectedItem(new beansGenericoString(rs.getString("ID_TIPO_GASTO1"), ""));

                // Any ACTIVO value other than A is shown as Inactivo.
                if (rs.getString("ACTIVO").equals("A"))
                {
                    Campo20.setSelectedItem("Activo");
                } else
                {
                    Campo20.setSelectedItem("Inactivo");
                }
                // With no stored image, the placeholder icon is set so the previous product's
                // picture does not linger.
                if (rs.getBlob("imagen") != null)
                {
                    Gt.LoadImage(rs.getBlob("imagen"), imagenFoto);

                } else
                {
                    imagenFoto.setIcon(noImagen);
                }

            }
            rs.close();
            stmt.close();
        } catch (SQLException e)
        {
            System.out.println(e);
        }
    }

    /**
     * Update mode. It unlocks the editable fields, shows and enables the save button (jButton1),
     * and hides the delete confirm button. The IVA combo stays disabled in this mode.
     */
    private void SetEditableUpdate()
    {
        nombreProducto.setEditable(true);
        ISR.setEditable(true);
        comboIva.setEnabled(false);
        cbPista.setEnabled(false);
        Campo9.setEditable(true);
        Campo24.setEditable(true);
        Campo25.setEnabled(true);
        cbPista.setEnabled(true);
        nombreFamiliaProductos.setEnabled(true);
        editarDescripcion.setEnabled(true);
        materiaPrima.setEnabled(true);
        tipoGravamen.setEnabled(true);
        Campo20.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
        jButton6.setEnabled(true);
        cbmClasificacion.setEnabled(true);
        cbmSector.setEnabled(true);
        cbmTipoCosto.setEnabled(true);

    }

    /**
     * Delete mode. It locks every field, then shows and enables only the delete confirm button
     * (jButton2).
     */
    private void SetEditableDelete()
    {
        nombreProducto.setEditable(false);
        ISR.setEditable(false);
        comboIva.setEnabled(false);
        editarDescripcion.setEnabled(false);
        materiaPrima.setEnabled(false);
        Campo9.setEditable(false);
        cbPista.setEnabled(false);
        Campo24.setEditable(false);
        Campo25.setEnabled(false);
        nombreFamiliaProductos.setEnabled(false);
        tipoGravamen.setEnabled(false);
        Campo20.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        cbmClasificacion.setEnabled(false);
        cbmSector.setEnabled(false);
        cbmTipoCosto.setEnabled(false);

    }

    /**
     * Locked mode. Every field is read-only and neither confirm button is enabled; jButton2 stays
     * visible but disabled.
     */
    private void SetNotEditable()
    {
        nombreProducto.setEditable(false);
        ISR.setEditable(false);
        comboIva.setEnabled(false);
        editarDescripcion.setEnabled(false);
        materiaPrima.setEnabled(false);
        cbPista.setEnabled(false);
        Campo9.setEditable(false);

        Campo25.setEnabled(false);
        nombreFamiliaProductos.setEnabled(false);
        Campo24.setEditable(false);
        tipoGravamen.setEnabled(false);
        Campo20.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        cbmClasificacion.setEnabled(false);
        cbmSector.setEnabled(false);
        cbmTipoCosto.setEnabled(false);

    }

    /**
     * Each combo must already hold at least one item, because setSelectedIndex(0) on an empty
     * JComboBox throws IllegalArgumentException. The picture, the saved old name, the IVA combo
     * and the pista checkbox are left unchanged.
     */
    public void CleanDetail()
    {
        nombreProducto.setText("");
        Campo1.setText("");
        ISR.setText("");
        Campo9.setText("");
        Campo21.setText("");
        Campo15.setText("");
        Campo16.setText("");
        Campo17.setText("");
        Campo18.setText("");
        Campo19.setText("");
        Campo24.setText("");
        editarDescripcion.setSelectedIndex(0);
        materiaPrima.setSelectedIndex(1);
        Campo20.setSelectedIndex(0);
        Campo25.setSelectedIndex(0);
        nombreFamiliaProductos.setSelectedIndex(0);
        cbmClasificacion.setSelectedIndex(0);
        cbmSector.setSelectedIndex(0);
        cbmTipoCosto.setSelectedIndex(0);
        tipoGravamen.setSelectedIndex(0);
        jButton6.setEnabled(false);
        // Clearing the flag means edit and delete need a fresh row selection before they work
        // again.
        SelectedItem = false;
    }

    /**
     * @param e
     */
    private void jButton5_actionPerformed(ActionEvent e)
    {
        // Only switches the mode. Nothing is saved until the save button (jButton1) is confirmed.
        if (SelectedItem)
        {
            SetEditableUpdate();
        } else
        {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * @param e
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        // Only switches the mode. Nothing is deleted until the confirm button (jButton2) is
        // pressed.
        if (SelectedItem)
        {
            SetEditableDelete();
        } else
        {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * @return
     */
    private boolean Actualizar()
    {
        // Builds the UPDATE by string concatenation. Text fields go through literal, numeric
        // fields go through numero, and combo ids are inserted as-is. Image bytes go in as
        // parameters. Any exception, including a bad number or a bad selection, is printed and
        // turns into a false result.
        boolean band = false;
        try
        {

            // ISR loses its commas before parsing, so "1,234.50" is written as 1234.50. Campo24 is
            // not stripped, and an empty Campo24 makes numero throw. The VENTA_PISTA assignment is
            // added only for pista branches.
            String sql = "UPDATE far_productos SET NOMBRE_producto = '" + literal(nombreProducto.getText()) + "', isr =" + numero(ISR.getText().replaceAll(",", "")) + ", porcentaje = " + numero(Campo24.getText()) + ", gravado = '" + ((beansTipoGravamenes)tipoGravamen.getSelectedItem()).getIdTipoGravamen() + "' , unidad_medida ='" + literal(Campo9.getText()) + "', editar_descripcion = '" + editarDescripcion.getSelectedItem() + "', materia_prima = '" + materiaPrima.getSelectedItem() + "', id_producto_familia = '" + ((beansGenericoString)nombreFamiliaProductos.getSelectedItem()).getId() + "', id_tipo_producto ='" + ((beansTiposProductos)Campo25.getSelectedItem()).getId() + "', IMAGEN = ? , IMAGEN_GRANDE = ? , ACTIVO = '" + Campo20.getSelectedItem().toString().substring(0, 1) + "',  ID_PORCENTAJE_IVA = " + ((beansGenericoString)comboIva.getSelectedItem()).getId() + ",  ID_TIPO_GASTO = " + ((beansGenericoString)cbmTipoCosto.getSelectedItem()).getId() + ", ID_CLASIFICACION = " + ((beansGenericoString)cbmClasificacion.getSelectedItem()).getId() + ", ID_SECTOR = " + ((beansGenericoString)cbmSector.getSelectedItem()).getId() + ((Gt.EsPista(conn, FrameMain.IdSucursal))?", VENTA_PISTA = " + cbPista.isSelected():" ") + " where ID_producto = '" + literal(Campo1.getText()) + "'";
            System.out.println(sql);
            String sql2 = sql;
            // Turning the cache off makes ImageIO buffer in memory instead of creating temporary
            // files while encoding.
            ImageIO.setUseCache(false);
            BufferedImage image = Gt.iconToImage(imagenFoto.getIcon());
            ByteArrayOutputStream buffer_img = new ByteArrayOutputStream();
            // Whatever icon is on screen, including the placeholder picture when none was chosen,
            // is re-encoded as GIF regardless of the original file's format.
            ImageIO.write(image, "gif", buffer_img);
            // The bytes are kept so the same image can be queued for catalog synchronization
            // further down.
            byte[] bytes = buffer_img.toByteArray();
            InputStream in = new ByteArrayInputStream(bytes);

            // The two ? marks in the statement are IMAGEN and IMAGEN_GRANDE, in that order.
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setBinaryStream(1, in);
            // The large image is always cleared on update.
            stmt.setNull(2, java.sql.Types.BINARY);
            stmt.executeUpdate();
            String sql3 = "";
            stmt.close();
            // The new name is copied into past operation details only when it changed and the type
            // is not index 3. The copy runs before this method returns.
            if (!nombreProducto.getText().equals(nombreProductoAntiguo.getText()) && Campo25.getSelectedIndex() != 3)
            {
                // The inner class reads the name and code straight from this frame's fields, so it
                // must run while they still hold the values being saved.
                actualizarNombresProductos anp = new actualizarNombresProductos();
                anp.actualizarNombres();
            }
            if (sql3.length() > 0)
            {
                sql3 = sql3.substring(0, sql3.length() - 1);
            }
            // Only the products flag of the synchronization settings decides whether this update
            // is queued.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getProductos().equals("Si"))
            {
                
                if (bean.getProductos().equals("Si"))
                {
                    // The queued entry carries the same SQL text plus the GIF bytes, so the replay
                    // writes the same picture.
                    TrasladoCatalogos.insertQuery(conn, sql, bytes, null);
                }
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();

            }
            // Success only means that nothing threw. An UPDATE that matched no row still returns
            // true, because the count from executeUpdate is not checked.
            return true;

        } catch (Exception e)
        {
            System.out.println(e);
            return false;
        }

    }

    /**
     * Doubles every backslash and every single quote for use inside a quoted SQL literal. For
     * example, It's a\b becomes It''s a\\b.
     */
    private static String literal(String valor)
    {
        return valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Parses with BigDecimal and prints without an exponent. For example, " 12.50 " becomes 12.50
     * and "1E+3" becomes 1000. Empty or non-numeric text throws NumberFormatException.
     */
    private static String numero(String valor)
    {
        return new java.math.BigDecimal(valor.trim()).toPlainString();
    }

    /**
     * @return
     */
    private boolean Eliminar()
    {
        // Deletes the dependent rows first (combos, min/max, clients, suppliers) and the product
        // last. A failed dependent delete only shows a message and the method continues. A failed
        // product delete returns false.
        boolean band = false;
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "delete from far_productos where id_producto = '" + literal(Campo1.getText()) + "'";
            String sql2 = "delete from far_productos_proveedores where id_producto = '" + literal(Campo1.getText()) + "'";
            String sql3 = "delete from far_productos_clientes where id_producto = '" + literal(Campo1.getText()) + "'";
            String sql5 = "delete from far_productos_combos where id_producto = '" + literal(Campo1.getText()) + "'";
            String sql6 = "delete from far_productos_minimos_maximos where id_producto = '" + literal(Campo1.getText()) + "'";

            // Only the product statement is printed; the four dependent deletes are not logged.
            System.out.println(sql);
            try
            {
                stmt.executeUpdate(sql5);

            } catch (Exception e)
            {
                Ap.GetMessage(e.toString(), 1, "");

            }
            try
            {
                stmt.executeUpdate(sql6);

            } catch (Exception e)
            {
                Ap.GetMessage(e.toString(), 1, "");

            }
            try
            {
                stmt.executeUpdate(sql3);

            } catch (Exception e)
            {
                Ap.GetMessage(e.toString(), 1, "");

            }

            try
            {
                stmt.executeUpdate(sql2);

            } catch (Exception e)
            {
                Ap.GetMessage(e.toString(), 1, "");

            }
            try
            {
                // This is the only failure that stops the method, so a product whose dependent
                // deletes failed can still be removed.
                stmt.executeUpdate(sql);

            } catch (Exception e)
            {
                Ap.GetMessage(e.toString(), 1, "");
                stmt.close();
                return false;

            }
            stmt.close();
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getProductos().equals("Si"))
            {
                
                // The statements are queued in the same order they ran, so a replay also removes
                // dependents before the product.
                TrasladoCatalogos.insertQuery(conn, sql5, null, null);
                TrasladoCatalogos.insertQuery(conn, sql6, null, null);
                TrasladoCatalogos.insertQuery(conn, sql3, null, null);
                TrasladoCatalogos.insertQuery(conn, sql2, null, null);
                TrasladoCatalogos.insertQuery(conn, sql, null, null);
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
                
            }
            return true;

        } catch (Exception e)
        {
            System.out.println(e);
            return false;
        }

    }

    /**
     * @param e
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        // The checks run in a fixed order. The first one that fails shows its message, moves focus
        // to the offending field and aborts without saving.
        if (nombreProducto.getText().length() == 0)
        {
            Ap.GetMessage("El Nombre de el Producto no puede ser vacio !!!", 3, "Mensaje de Sistema");
            nombreProducto.grabFocus();
            return;
        }
        if (Campo25.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe de seleccionar el tipo de producto !!!", 3, "Mensaje de Sistema");
            Campo25.grabFocus();
            return;
        }
        if (nombreFamiliaProductos.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe de seleccionar la familia de producto !!!", 3, "Mensaje de Sistema");
            nombreFamiliaProductos.grabFocus();

            return;
        }
        // ISR must pass Gt.IsCurrency before Actualizar parses it with numero.
        if (!Gt.IsCurrency(ISR.getText()))
        {
            Ap.GetMessage("El I.S.R. no es valido.", 3, "Mensaje de Sistema");
            ISR.grabFocus();
            return;
        }
        if (tipoGravamen.getSelectedIndex() == 0)
        {

            Ap.GetMessage("Debe de seleccionar si el producto es gravado o no.", 3, "Mensaje de Sistema");
            tipoGravamen.grabFocus();
            return;
        }
        if (editarDescripcion.getSelectedIndex() == 0)
        {

            Ap.GetMessage("Debe de seleccionar si el producto podra modificarse su descripcion o nombre.", 3, "Mensaje de Sistema");
            editarDescripcion.grabFocus();
            return;
        }
        // Saving proceeds only when the confirmation call returns true.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema"))
        {
            if (!Actualizar())
            {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            // The table reloads and the fields lock whether or not the save succeeded. The detail
            // keeps showing the edited values until another row is picked.
            LoadTable();
            SetNotEditable();
        }
    }

    /**
     * @param e
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema"))
        {
            if (!Eliminar())
            {
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            }
            // After a delete, successful or not, the detail is cleared, so SelectedItem becomes
            // false.
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }

    }

    /**
     * @param e
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {
        // These two fields are handed to the dialog and never read afterwards. The local
        // nombreProducto shadows the frame's text area inside this method.
        JTextField idProducto = new JTextField();
        JTextField nombreProducto = new JTextField();
        IngresarProductoGasto Frame = new IngresarProductoGasto(this, "", true, conn,idProducto, nombreProducto);
        Frame.setVisible(true);
        // The detail is cleared and the table reloaded once the dialog's setVisible call returns.
        CleanDetail();
        Campo1.setText("");
        SetNotEditable();
        LoadTable();
    }

    /**
     * @param e
     */
    private void Campo8_actionPerformed(ActionEvent e)
    {
    }

    /**
     * @param e
     */
    private void jButton6_actionPerformed(ActionEvent e)
    {
        try
        {
            JFileChooser jfc = new JFileChooser();
            // This local GeneralTools shadows the frame's Gt field within the method.
            GeneralTools Gt = new GeneralTools();

            int opcion = jfc.showOpenDialog(this);
            File f = jfc.getSelectedFile();
            byte[] ByteImagen = new byte[127];

            String RealPath = "";

            // A cancelled chooser keeps the current image, even with a file highlighted.
            if (opcion != JFileChooser.APPROVE_OPTION || f == null)
            {
                return;
            }
            RealPath = f.getAbsolutePath();
            FileInputStream fi = new FileInputStream(f);
            fi.close();
            InputStream is = new FileInputStream(f);
            try
            {
                is.read(ByteImagen);
            } finally
            {
                is.close();
            }

            f.getAbsolutePath();
            // An unreadable file yields an empty ImageIcon instead of an exception.
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            // The picture is stretched to the label's exact size (215 by 230 in the layout), so
            // its aspect ratio is not kept. It is only shown here and is stored on the next
            // Actualizar.
            imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), 0)));

        } catch (Exception e1)
        {
            System.out.println(e1);
        }
    }

    /**
     * @param e
     */
    private void jButton11_actionPerformed(ActionEvent e)
    {
        // The dialog gets the hidden filter fields and writes its criteria into them. LoadTable
        // then applies those criteria after the dialog's setVisible call returns.
        CatalogoProductosBusqueda b = new CatalogoProductosBusqueda(this, "Busqueda", true, conn, idProductoBusqueda, NombreBusqueda, IdFam, estado, new JTextField());
        b.setVisible(true);

        LoadTable();
    }

    /**
     * @param e
     */
    private void jButton12_actionPerformed(ActionEvent e)
    {
        // Only the name and family filters are cleared. The code filter and the ACTIVO filter keep
        // their values.
        NombreBusqueda.setText("");
        IdFam.setText("");
        LoadTable();
    }

    /**
     * @param e
     */
    private void jButton13_actionPerformed(ActionEvent e)
    {
        try
        {
            // The success message only appears if PlantillaExcel did not throw. Write failures
            // reach the catch below as a RuntimeException.
            PlantillaExcel();
            Ap.GetMessage("Plantilla creada con éxito", 2, "Mensaje de Sistema");
        } catch (RuntimeException ex)
        {
            Ap.GetMessage(ex.toString(), 1, "");
        }

    }

    /**
     * @param e
     */
    private void jTable1_mouseClicked(MouseEvent e)
    {

        // On a double-click, the first click's selection has already run SelectValue, so Campo25
        // shows the clicked product's type when this index test runs.
        if (e.getClickCount() == 2 && Campo25.getSelectedIndex() == 4)
        {

            CatalogoProductosCombos a = new CatalogoProductosCombos(new Frame(), "", true, conn, Campo1.getText(), nombreProducto.getText(), false);
            a.setVisible(true);
            // The record is reloaded after the combos dialog closes so the detail reflects any
            // changes it made.
            SelectValue(Campo1.getText());
        }

    }

    /**
     * @param e
     */
    private void Gravado_keyReleased(KeyEvent e)
    {
    }


    /**
     * @param e
     */
    private void imagenFoto_mouseClicked(MouseEvent e)
    {
        CatalogoProductosImagenZoom ct = new CatalogoProductosImagenZoom(new Frame(), "", false, conn, Campo1.getText());
        ct.setVisible(true);
    }

    /**
     * Writes an .xls workbook whose row 0 holds the headers. Below it is one row per active
     * product, with COSTO and EXISTENCIA both set to numeric 0. The query has no es_gasto filter,
     * so it lists every active product, not only expenses.
     */
    private void PlantillaExcel()
    {

        org.apache.poi.hssf.usermodel.HSSFWorkbook libro = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
        org.apache.poi.hssf.usermodel.HSSFSheet hoja = libro.createSheet();
        org.apache.poi.hssf.usermodel.HSSFRow fila = hoja.createRow(0);
        org.apache.poi.hssf.usermodel.HSSFCell celda0 = fila.createCell(0);
        org.apache.poi.hssf.usermodel.HSSFCell celda1 = fila.createCell(1);
        org.apache.poi.hssf.usermodel.HSSFCell celda2 = fila.createCell(2);
        org.apache.poi.hssf.usermodel.HSSFCell celda3 = fila.createCell(3);
        String texto0 = "ID_PRODUCTO";
        String texto1 = "NOMBRE_PRODUCTO";
        String texto2 = "COSTO";
        String texto3 = "EXISTENCIA";
        celda0.setCellValue(new org.apache.poi.hssf.usermodel.HSSFRichTextString(texto0));
        celda1.setCellValue(new org.apache.poi.hssf.usermodel.HSSFRichTextString(texto1));
        celda2.setCellValue(new org.apache.poi.hssf.usermodel.HSSFRichTextString(texto2));
        celda3.setCellValue(new org.apache.poi.hssf.usermodel.HSSFRichTextString(texto3));
        // Data rows start at 1 because row 0 holds the headers.
        int i = 1;
        try
        {
            Statement stmt = conn.createStatement();

            String sql = "Select id_producto,nombre_producto from far_productos where activo = 'A' ORDER BY id_producto";
           
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                fila = hoja.createRow(i);
                celda0 = fila.createCell(0);
                celda1 = fila.createCell(1);
                celda2 = fila.createCell(2);
                celda3 = fila.createCell(3);
                texto0 = rs.getString("id_producto");
                texto1 = rs.getString("nombre_producto");
                texto2 = "0";
                texto3 = "0";
                celda0.setCellValue(new org.apache.poi.hssf.usermodel.HSSFRichTextString(texto0));
                celda1.setCellValue(new org.apache.poi.hssf.usermodel.HSSFRichTextString(texto1));
                // Parsing "0" stores the cell as the number 0.0 rather than as text.
                celda2.setCellValue(Double.parseDouble(texto2.toString()));
                celda3.setCellValue(Double.parseDouble(texto3.toString()));                
                i++;

            }
            rs.close();
            stmt.close();
        } catch (Exception e)
        {
            // A database error is only printed. The file is still written with the header and
            // whatever rows were read before the error.
            System.out.println(e);
        }
        try
        {
            
            // The workbook goes to a fixed absolute path. An existing file there is overwritten,
            // and a write failure is rethrown for jButton13 to report.
            FileOutputStream elFichero = new FileOutputStream("C:\\sistemasws\\PantillaProductos.xls");
            libro.write(elFichero);
            elFichero.close();
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }
        
    /**
     * @param e
     */
    private void jButton7_actionPerformed(ActionEvent e)
    {
    }
        
    /**
     * @param e
     */
    private void mostrarSoloActivos_actionPerformed(ActionEvent e)
    {
        // Reloads the list using the current hidden filter values.
        LoadTable();
    }

    /**
     * @param e
     */
    private void Campo25_actionPerformed(ActionEvent e)
    {
        // The && binds tighter than the ||. So ISR is blanked unless the type name is Intangibles
        // or Servicio and the combo is enabled. This means selections made while the combo is
        // locked always blank ISR.
        if (!((beansTiposProductos)Campo25.getSelectedItem()).getNombre().equals("Intangibles") && !((beansTiposProductos)Campo25.getSelectedItem()).getNombre().equals("Servicio") || !Campo25.isEnabled())
        {
            ISR.setText("");
        } else
        {
            // The percentage is scaled by 100 and joined as a double string. For example, a
            // looked-up 0.1 shows as "10.0".
            ISR.setText("" + Gt.ObtenerPorcentajeIntagible(conn, FrameMain.IdSucursal, ((beansTiposProductos)Campo25.getSelectedItem()).getNombre()) * 100.0);
        }
        
        
    }

    /**
     * Refills the combo from scratch: first a placeholder with an empty id and the given label,
     * then every row with ESTADO A. With no ORDER BY, the row order is whatever the database
     * returns. On an error, a message is shown and the combo keeps the items added so far.
     */
    public void loadClasificacion (Connection conn,
            JComboBox idClasificacion, String valorPredeterminado)
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select ID_CLASIFICACION, DESCRIPCION  From far_clasificacion WHERE ESTADO = 'A' ";
            System.out.println(sql);
            idClasificacion.removeAllItems();
            idClasificacion.addItem(new beansGenericoString("", valorPredeterminado));
            String codigo = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                idClasificacion.addItem(new beansGenericoString(rs.getString("ID_CLASIFICACION"), rs.getString("DESCRIPCION")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e)
        {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Same pattern as loadClasificacion, applied to far_sectores: a placeholder first, then the
     * active sectors.
     */
    public void loadSector(Connection conn,
            JComboBox idSector, String valorPredeterminado)
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select ID_SECTOR, DESCRIPCION  From far_sectores WHERE ESTADO = 'A' ";
            System.out.println(sql);
            idSector.removeAllItems();
            idSector.addItem(new beansGenericoString("", valorPredeterminado));
            String codigo = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                idSector.addItem(new beansGenericoString(rs.getString("ID_SECTOR"), rs.getString("DESCRIPCION")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e)
        {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Same pattern again, applied to far_tipo_gasto_costo. The constructor adds a popup listener
     * to the combo this fills.
     */
    public void loadTipoCosto(Connection conn,
            JComboBox idTipoCosto, String valorPredeterminado)
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select ID_TIPO_GASTO, DESCRIPCION  From far_tipo_gasto_costo WHERE ESTADO = 'A' ";
            System.out.println(sql);
            idTipoCosto.removeAllItems();
            idTipoCosto.addItem(new beansGenericoString("", valorPredeterminado));
            String codigo = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                idTipoCosto.addItem(new beansGenericoString(rs.getString("ID_TIPO_GASTO"), rs.getString("DESCRIPCION")));
            }
            rs.close();
            stmt.close();
        } catch (Exception e)
        {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    /**
     * Copy of the edited product name into far_operaciones_detalle, for every detail row of that
     * product. Actualizar calls it before it returns, on the window's connection.
     */
    public class actualizarNombresProductos
    {

        /**
         * Errors are shown in a message and not rethrown. So Actualizar still returns true after a
         * failed rename of the details.
         */
        public void actualizarNombres()
        {

            // The statement updates every detail row of the product, with no other condition, so
            // all past operation lines take the new name.
            String sql = "UPDATE far_operaciones_detalle SET DESCRIPCION = ? WHERE ID_PRODUCTO = ?";
            try
            {
                // The name and code are read from the fields of the product being saved.
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, nombreProducto.getText());
                stmt.setString(2, Campo1.getText());
                stmt.executeUpdate();
                stmt.close();
                System.out.println("Actulaizando datos en detalle.");
            } catch (Exception e)
            {
                Ap.GetMessage(e.toString(), 1, "");
            }
        }
    }    
}
