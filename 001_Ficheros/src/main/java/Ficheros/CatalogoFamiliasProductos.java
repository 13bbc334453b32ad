/*
 * Shows a Swing window for browsing and maintaining the product families stored in
 * far_productos_familias, restricted to rows whose es_gasto matches the value given to the
 * constructor. LoadTable fills a two-column list, and selecting a row makes SelectValue load that
 * record into the "Generales" and "E-Commerce" tabs in read-only mode. The edit and delete toolbar
 * buttons switch the form into an update or delete mode, and the confirm buttons then run
 * Actualizar or Eliminar inside a transaction. After a commit, the same SQL can be replayed
 * through TrasladoCatalogos for the branch and portal catalogs. The image bytes held in fields are
 * filled by SelectValue or by the image chooser and are read by Actualizar, so a record must be
 * loaded before it is saved.
 */
package Ficheros;

import Beans.beansGenericoString;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The frame's fields double as the detail form; Campo1 holds the record key that every update,
 * delete and image zoom reads back as text.
 */
public class CatalogoFamiliasProductos extends JFrame{
	
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JLabel jLabel11 = new JLabel();
	private JTextField porcetajeAdvalorem = new JTextField();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JPanel jPanel2 = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JTextField Campo1 = new JTextField();
	private JButton jButton1 = new JButton();
	private JButton jButton2 = new JButton();
	private JButton jButton3 = new JButton();
	private JButton jButton4 = new JButton();
	private JButton jButton5 = new JButton();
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
	private JComboBox grupo = new JComboBox();
	private JLabel jLabel6 = new JLabel();
    /**
     * Filter value set by the constructor; it is spliced into the listing query and also passed to
     * the group loader and to the insert dialog.
     */
    private String esGasto;
    private JLabel jLabel1 = new JLabel();
    private JTextField txtCodigoNegocio = new JTextField();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JCheckBox checkMostrarEcommerce = new JCheckBox();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea txtDescripcionSEO = new JTextArea();
    private JTextField txtKeywordsSEO = new JTextField();
    private JTextField txtRobotsSEO = new JTextField();
	private JTable jTable1 = new JTable();
    /**
     * Single connection used by every query here and handed on to the group loader, the insert
     * dialog, the zoom window and the catalog transfer calls.
     */
    private Connection conn = null;
    public Object [] EncabezadosColumnas = {
        "Codigo","Nombre de Cliente"
        };
    public Object [][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11);
    /**
     * Set true when a row selection loads a record and reset by CleanDetail; the edit and delete
     * buttons refuse to change mode while it is false.
     */
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    /**
     * Both icons are loaded as classpath resources relative to this class when the frame is built.
     */
    private Icon noImagen =  new ImageIcon(getClass().getResource( "Imagenes/sinImagen.png" ) );
    private Icon camara = new ImageIcon(getClass().getResource( "Imagenes/camera.png" ) );
    /**
     * Image state shared between loading (SelectValue or jButton6) and saving (Actualizar);
     * Actualizar wraps both arrays in ByteArrayInputStream, so they must be non-null before an
     * update runs.
     */
    private byte[] imagenGrande = null;
    private byte[] imagenNormal = null;
    private String imagenExtension = null;
    /**
     * Flat backing store for the list: each row takes two consecutive elements, code then name, so
     * row 3 column 1 is element 3*2+1 = 7.
     */
    Vector columns = new Vector();
    /**
     * Header texts for the two columns, refilled by LoadTable on each reload.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only model over the flat vector; the row count is the vector size divided by two with
     * integer division.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size()/2;}
        public Object getValueAt(int row, int col) {
            // The +1-1 cancels out, so the index is row*2+col.
            return columns.elementAt(((row+1-1)*2)+col);
            }
        public String getColumnName(int column) {
            return  Nombrecolumns.elementAt(column).toString();
            }
        public Class getColumnClass(int c) {
        // The column class is taken from the value in row 0 of that column.
        return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
         return false;
        }

        // Appends the value to the end of the flat vector whatever row and column are given;
        // because isCellEditable always returns false, the table editor does not reach this
        // method.
        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };
	/**
	 * Order matters: conn must be set before LoadTable and the group loader use it, and esGasto
	 * must be set before LoadTable builds its query; any exception is printed and the frame is
	 * still returned.
	 */
	public CatalogoFamiliasProductos(Connection conn,String esGasto) {
        try {
            this.conn = conn;
            jbInit();
            this.setResizable(false);
            this.esGasto = esGasto;
            LoadTable();
            Gt.centerFrame(this);
            Gt.loadGrupos(conn, grupo,"- Elija -",null, esGasto);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * The content pane has no layout manager, so every top-level component is placed by setBounds,
	 * while the panels inside use XYLayout constraints.
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(null);
        this.setSize(new Dimension(653, 578));
        this.setTitle("Catalogo de Familias de Productos");
		jPanel3.setLayout(xYLayout3);
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jScrollPane1.setBounds(new Rectangle(5, 5, 320, 540));
		jPanel2.setLayout(xYLayout2);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("Código:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
		jButton1.setEnabled(false);
		jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
		jButton2.setEnabled(false);
		jScrollPane2.getViewport().add(Campo2, null);
		jPanel1.add(porcetajeAdvalorem, new XYConstraints(248, 353, 50, 20));
		jPanel1.add(jLabel11, new XYConstraints(153, 358, 95, 15));
		jPanel1.add(txtCodigoNegocio, new XYConstraints(58, 353, 85, 20));
		jPanel1.add(jLabel1, new XYConstraints(3, 358, 93, 16));
		jPanel1.add(jLabel6, new XYConstraints(3, 78, 50, 15));
		jPanel1.add(grupo, new XYConstraints(58, 73, 240, 20));
        jPanel1.add(jLabel5, new XYConstraints(3, 103, 50, 15));
		jPanel1.add(jScrollPane2, new XYConstraints(58, 28, 240, 40));
		jPanel1.add(Campo4, new XYConstraints(58, 378, 85, 20));
		jPanel1.add(jLabel4, new XYConstraints(3, 383, 50, 15));
		jPanel1.add(Campo1, new XYConstraints(58, 3, 85, 20));
		jPanel1.add(jLabel3, new XYConstraints(3, 33, 50, 15));
		jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));
		jPanel1.add(imagenFoto, new XYConstraints(68, 98, 220, 220));
		jPanel1.add(jButton6, new XYConstraints(58, 323, 240, 25));
		jPanel2.add(jButton5, new XYConstraints(148, 8, 40, 30));
		jPanel2.add(jButton4, new XYConstraints(203, 8, 40, 30));
		jPanel2.add(jButton3, new XYConstraints(93, 8, 40, 30));
		jPanel3.add(jButton1, new XYConstraints(148, 8, 40, 30));
		// jButton1 and jButton2 occupy the same spot in jPanel3; the mode methods make only one of
		// them visible at a time.
		jPanel3.add(jButton2, new XYConstraints(148, 8, 40, 30));
		jTabbedPane1.addTab("Generales",jPanel1);
		jScrollPane3.getViewport().add(txtDescripcionSEO, null);
		jPanel4.setLayout(xYLayout4);
		jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel4.add(txtRobotsSEO, new XYConstraints(103, 138, 180, 20));
		jPanel4.add(txtKeywordsSEO, new XYConstraints(103, 113, 180, 20));
		jPanel4.add(jScrollPane3, new XYConstraints(103, 33, 180, 75));
		jPanel4.add(checkMostrarEcommerce, new XYConstraints(143, 8, 20, 20));
		jPanel4.add(jLabel10, new XYConstraints(8, 143, 72, 16));
		jPanel4.add(jLabel9, new XYConstraints(8, 118, 88, 16));
		jPanel4.add(jLabel8, new XYConstraints(8, 38, 93, 16));
		jPanel4.add(jLabel7, new XYConstraints(8, 13, 127, 16));
		jTabbedPane1.addTab("E-Commerce",jPanel4);
		this.getContentPane().add(jTabbedPane1, null);
		this.getContentPane().add(jPanel3, null);
		this.getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        // The selection model is captured here, and its listener is attached further down.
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
        // Selecting a row is what loads a record: the listener reads the code from column 0 of the
        // first selected row, loads it with SelectValue, marks a selection and locks the form.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // An empty selection, for example after LoadTable calls clearSelection, only
                // prints a message and leaves the detail fields as they were.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow,0);
                    SelectValue(data.toString());
                    SelectedItem = true;
                    SetNotEditable();
                    }
                }
            });
        jLabel11.setText("% Ad-Valorem:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        porcetajeAdvalorem.setEditable(false);
        txtKeywordsSEO.setEditable(false);
        txtKeywordsSEO.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtRobotsSEO.setEditable(false);
        txtRobotsSEO.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtDescripcionSEO.setEditable(false);
        txtDescripcionSEO.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtDescripcionSEO.setWrapStyleWord(true);
        txtDescripcionSEO.setLineWrap(true);
        jLabel7.setText("Mostrar E-Commerce:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jLabel8.setText("Descipción SEO:");
		jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Keywords SEO:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Robots SEO:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel1.setText("Cód.Neg:");
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtCodigoNegocio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtCodigoNegocio.setEditable(false);
        jLabel6.setText("Grupo:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Imagen:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		// The group combo stays disabled until SetEditableUpdate enables it.
		grupo.setEnabled(false);
        grupo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        grupo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                grupo_actionPerformed(e);
            }
        });
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.setLineWrap(true);
        Campo2.setWrapStyleWord(true);
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setHorizontalTextPosition(SwingConstants.CENTER);
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setBackground(Color.white);
        imagenFoto.setDisabledIcon(null);
        imagenFoto.setIcon(noImagen);
        // Clicking the picture opens the zoom window for the code currently in Campo1.
        imagenFoto.addMouseListener(new MouseAdapter() {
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
		// Tabbed pane sits to the right of the 320-pixel-wide list, with the two button panels
		// stacked below it.
		jTabbedPane1.setBounds(new Rectangle(330, 5, 315, 435));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Toolbar icons are loaded as classpath resources; both confirm buttons share the same Ok
        // icon.
        Icon Delete =  new ImageIcon( getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon( getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon( getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon( getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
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
        jPanel3.setBounds(new Rectangle(330, 445, 315, 45));
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 495, 315, 50));
        jButton4.setIcon(Delete);
        jButton4.setToolTipText("Eliminar Registro");
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        // The empty first item is the cleared state used by CleanDetail; Actualizar stores the
        // first letter of the chosen item, so Activo is saved as A and Inactivo as I, and
        // SelectValue maps A back to Activo and any other value to Inactivo.
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
		}

    private void jTable1_mouseClicked(MouseEvent e) {
    }
    /**
     * Reloads the list with families that have a group and match esGasto, sorted by name, then
     * reapplies the model, column widths and header style; on SQLException the error is only
     * printed.
     */
    private void LoadTable(){
        Statement stmt;
        ResultSet rs;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery("select ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA from far_productos_familias where id_grupo is not null "
            		+ "and es_gasto = '"+esGasto+"' oRDER BY nombre_PRODUCTO_FAMILIA" );
            // Both vectors are cleared first so that a reload replaces the rows instead of
            // appending to them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while(rs.next()){
                columns.add(rs.getString("ID_PRODUCTO_FAMILIA"));
                columns.add(rs.getString("NOMBRE_PRODUCTO_FAMILIA"));
            }
            rs.close();
            stmt.close();
            //Aquí se ajusta la tabla al modelo cargado.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

            // Header renderer: centered bold Verdana on a gray background, used for both columns.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new java.awt.Color(224,223,227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());

            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection leaves no record highlighted after a reload; the listener
            // then only reports an empty selection.
            jTable1.clearSelection();
        }
        catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Loads one family by its code into every detail field; the code is concatenated into the
     * WHERE clause as an unquoted value, and an SQLException is printed without touching the
     * fields.
     */
    public void SelectValue(String code){
        Statement stmt;
        ResultSet rs;
        try{
            stmt = conn.createStatement();
            rs = stmt.executeQuery(
            "select * FROM far_productos_familias wHERE ID_PRODUCTO_FAMILIA = " + code );

            while(rs.next()){
            	Campo1.setText(rs.getString("ID_PRODUCTO_FAMILIA"));
            	Campo2.setText(rs.getString("NOMBRE_PRODUCTO_FAMILIA"));
            	// The group is selected by building a bean that carries only the id; JComboBox
            	// matches it against its items through that bean's equals.
            	grupo.setSelectedItem(new beansGenericoString(rs.getString("id_grupo"),""));
            	if(rs.getString("ACTIVO").equals("A"))
                    Campo4.setSelectedItem("Activo");
                else
                    Campo4.setSelectedItem("Inactivo");
            	// The small image is shown in the label when present, otherwise the placeholder
            	// icon is shown.
            	if(rs.getBlob("imagen") != null)
                    Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
                else
                    imagenFoto.setIcon(noImagen);
            	// Both byte arrays fall back to the stream from getNoImagenGrande when their blob
            	// is null, so a later update writes that default into the empty column.
            	imagenGrande = Gt.InputStream_To_Byte(rs.getBlob("imagen_GRANDE") != null ? 
            			rs.getBlob("imagen_GRANDE").getBinaryStream() : GeneralTools.getNoImagenGrande());
            	imagenNormal = Gt.InputStream_To_Byte(rs.getBlob("imagen") != null ? 
            			rs.getBlob("imagen").getBinaryStream() : GeneralTools.getNoImagenGrande());
            	// The extension can be null here; Actualizar then writes SQL NULL for IMAGEN_EXT.
            	imagenExtension = rs.getString("IMAGEN_EXT");
            	// A null or empty business code is shown as an empty field.
            	txtCodigoNegocio.setText(GeneralTools.isNullOrEmpty(rs.getString("CODIGO")) ? "" : rs.getString("CODIGO"));
            	porcetajeAdvalorem.setText(rs.getString("PORCENTAJE_ADVALOREM"));
            	checkMostrarEcommerce.setSelected(rs.getBoolean("MOSTRAR_ECOMMERCE"));
                // Null SEO columns are shown as empty text so the fields never display the word
                // null.
                txtDescripcionSEO.setText(rs.getString("DESCRIPCION_SEO") != null ? rs.getString("DESCRIPCION_SEO") : "");
                txtKeywordsSEO.setText(rs.getString("KEYWORDS_SEO") != null ? rs.getString("KEYWORDS_SEO") : "");
                txtRobotsSEO.setText(rs.getString("ROBOTS_SEO") != null ? rs.getString("ROBOTS_SEO") : "");
    			}
    		rs.close();
    		stmt.close();
    		}
    	catch (SQLException e) {
    		System.out.println(e);
    		}
    	}


    /**
     * Update mode: shows and enables jButton1 (confirm update), hides jButton2, and unlocks the
     * name, group, status, image, business code, ad-valorem and E-Commerce fields; Campo1 stays
     * read-only because it is the key of the UPDATE.
     */
    private void SetEditableUpdate() {
        Campo2.setEditable(true);
       	grupo.setEnabled(true);
        Campo4.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
        jButton6.setEnabled(true);
        txtCodigoNegocio.setEnabled(true);
        txtCodigoNegocio.setEditable(true);
        porcetajeAdvalorem.setEditable(true);
        Gt.habilitarCamposFicheros(jPanel4,true);
    }


   /**
    * Delete mode: locks every field and shows only jButton2, so the user confirms the deletion of
    * the record exactly as it is displayed.
    */
   private void SetEditableDelete() {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
       	grupo.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        txtCodigoNegocio.setEnabled(false);
        porcetajeAdvalorem.setEditable(false);
        Gt.habilitarCamposFicheros(jPanel4,false);
        }

    /**
     * Read-only mode after a selection or save: both confirm buttons are disabled, and jButton2
     * stays visible in the shared slot.
     */
    private void SetNotEditable() {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
       	grupo.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        jButton6.setEnabled(false);
        txtCodigoNegocio.setEnabled(false);
        porcetajeAdvalorem.setEditable(false);
        Gt.habilitarCamposFicheros(jPanel4,false);
    }
    /**
     * Clears the form and the selection flag; index 0 of the group combo is the first item loaded
     * by the group loader, which the constructor calls with "- Elija -" as its first argument
     * after the combo.
     */
    public void CleanDetail(){
    	SelectedItem = false;
    	Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");
        grupo.setSelectedIndex(0);
        jButton6.setEnabled(false);
        txtCodigoNegocio.setText("");
        porcetajeAdvalorem.setText("");
        Gt.setDefaultValueCamposFicheros(jPanel4);
    }
    /**
     * Edit button: enters update mode only after a row has been selected.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem)
            SetEditableUpdate();
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
    }

    /**
     * Delete button: enters delete mode only after a row has been selected.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem)
            SetEditableDelete();
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
    }

    /**
     * Saves the form through one UPDATE with the images bound as stream parameters, commits, then
     * replays the same SQL text and image bytes through TrasladoCatalogos; any exception,
     * including one raised after COMMIT, leads to ROLLBACK and a false result.
     */
    private boolean Actualizar(){
        boolean band = false;
        try {
        	Gt.START_TRANSACTION();
            // Text values go through textoSql, so a name such as O'Neil is written as 'O''Neil'
            // inside the statement.
            String sql = 
            "UPDATE far_productos_familias " + 
            "sET NOMBRE_PRODUCTO_FAMILIA ='"+textoSql(Campo2.getText())+"', IMAGEN = ? "
            + ", IMAGEN_GRANDE = ? "
            + ", IMAGEN_EXT = "+(imagenExtension == null ? null : "'"+textoSql(imagenExtension)+"'")+", "
            + "id_grupo = "+((beansGenericoString)grupo.getSelectedItem()).getId()+", "
            + "ACTIVO = '"+ textoSql(Campo4.getSelectedItem().toString().substring(0, 1)) + "',"
            + "CODIGO='"+textoSql(txtCodigoNegocio.getText())+"', PORCENTAJE_ADVALOREM='"+textoSql(porcetajeAdvalorem.getText())+"', "
            + "MOSTRAR_ECOMMERCE="+checkMostrarEcommerce.isSelected()+","
            + "DESCRIPCION_SEO='"+textoSql(txtDescripcionSEO.getText())+"',"
            + "KEYWORDS_SEO='"+textoSql(txtKeywordsSEO.getText())+"',"
            + "ROBOTS_SEO='"+textoSql(txtRobotsSEO.getText())+"',"
            + "url_amigable = convertirUrlAmigable('"+textoSql(Campo2.getText())+"')"
            + " where ID_PRODUCTO_FAMILIA = " + Campo1.getText() + "";
            
            System.out.println(sql);
            PreparedStatement stmt;
            stmt = conn.prepareStatement(sql);
            // Parameter 1 is IMAGEN and parameter 2 is IMAGEN_GRANDE, following the order of the
            // question marks in the statement.
            stmt.setBinaryStream(1, new ByteArrayInputStream(imagenNormal));
            stmt.setBinaryStream(2, new ByteArrayInputStream(imagenGrande));
            stmt.executeUpdate();
            stmt.close();
            Gt.COMMIT();
            // Synchronization flags: "Si" for families sends the statement to insertQuery, "Si"
            // for the portal sends it with the family code to insertQueryPortal, and either flag
            // opens the transfer window.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getFamilias().equals("Si") || bean.getPortalFamilias().equals("Si")) {
            	if (bean.getFamilias().equals("Si")) {
	            	TrasladoCatalogos.insertQuery(conn, sql, imagenNormal, imagenGrande);
            	}
            	if (bean.getPortalFamilias().equals("Si")) {
	            	TrasladoCatalogos.insertQueryPortal(conn, sql, Campo1.getText(), imagenNormal, imagenGrande);
            	}
           		TrasladoCatalogos tc = new TrasladoCatalogos(conn);
           		tc.setVisible(true);
           		tc.toFront();
            }
            
            return true;
        }
        catch (SQLException e) {
        	Gt.ROLLBACK();
            System.out.println(e);
            return false;
        }catch (Exception e) {
        	Gt.ROLLBACK();
            System.out.println(e);
            return false;
        }
    }
    /**
     * Doubles each backslash, then each single quote, so a\b'c becomes a\\b''c inside a quoted SQL
     * literal.
     */
    private static String textoSql(String valor) {
        return valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Deletes the family's accounting rows first and then the family itself within one
     * transaction, refreshing the list and clearing the form before the commit.
     */
    private boolean Eliminar() {
        boolean band = false;
        try {
        	Gt.START_TRANSACTION();
            Statement stmt;
            stmt = conn.createStatement();
            String sql ="delete from far_productos_familias where ID_PRODUCTO_FAMILIA = " +
                        Campo1.getText() + "";
            String sql1 ="delete from  far_productos_familias_contabilidad where ID_PRODUCTO_FAMILIA = " +
	                    Campo1.getText() + "";
            // The code is captured before CleanDetail empties Campo1, because the portal
            // synchronization after the commit still needs it.
            String idFamilia = Campo1.getText();

            System.out.println(sql);
            stmt.executeUpdate(sql1);
            stmt.executeUpdate(sql);
            stmt.close();
            LoadTable();
            CleanDetail();
            SetNotEditable();
            Gt.COMMIT();
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if (bean.getFamilias().equals("Si") || bean.getPortalFamilias().equals("Si")) {
            	if (bean.getFamilias().equals("Si")) {
	            	// The two deletes are replayed in the same order they ran locally, accounting
	            	// rows first.
	            	TrasladoCatalogos.insertQuery(conn, sql1, null, null);
            		TrasladoCatalogos.insertQuery(conn, sql, null, null);
            	}
            	if (bean.getPortalFamilias().equals("Si")) {
	            	TrasladoCatalogos.insertQueryPortal(conn, sql, idFamilia,  null, null);
            	}
           		TrasladoCatalogos tc = new TrasladoCatalogos(conn);
           		tc.setVisible(true);
           		tc.toFront();
            }
            return true;
        } catch (Exception e) {
        	Gt.ROLLBACK();
        	Ap.GetMessage(e.toString(), 1,"");
            return false;
        }

    }
    
    /**
     * Confirm-update button: runs Actualizar only after the user confirms, reports a failure, and
     * then reloads the list and locks the form whether the update succeeded or not.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema")) {
            if (!Actualizar())
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
            LoadTable();
            SetNotEditable();
            }
     }

    /**
     * Confirm-delete button: no reload is done here because Eliminar already reloads and clears
     * the form when it succeeds.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema"))
            if (!Eliminar())
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",1,"Mensaje de Sistema");
    }

    /**
     * Opens the insert dialog for the same esGasto value, then clears the form and reloads the
     * list; the new record appears in the list only if setVisible blocks until the dialog closes.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
    	IngresarFamiliaProductos Frame = new IngresarFamiliaProductos(this,"",true, conn, esGasto);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        LoadTable();
        SetNotEditable();

    }

    /**
     * Opens the zoom window under a new, hidden owner Frame, passing the code in Campo1, which is
     * empty when no record has been loaded.
     */
    private void imagenFoto_mouseClicked(MouseEvent e) {
        CatalogoProductosImagenZoom ct = new CatalogoProductosImagenZoom(new Frame(),"",false,conn,Campo1.getText());
        ct.setVisible(true);
        
    }

    /**
     * Replaces the pending images from a chosen file: the file bytes as they are become
     * imagenGrande, and a copy resized to the label's size becomes imagenNormal; nothing is
     * written to the database until Actualizar runs.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        try{
            JFileChooser jfc=new JFileChooser();
            jfc.setAcceptAllFileFilterUsed(false);
            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", "png", "gif", "jpg", "webp");
            jfc.addChoosableFileFilter(filter);
            // Cancelling the chooser leaves the current images and preview unchanged.
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile();
            if (f == null) return;
            
            ImageIcon ImagenFigura =new ImageIcon(f.getAbsolutePath());
            
            imagenGrande = Gt.InputStream_To_Byte(new FileInputStream(f));
            
            // The resized copy is encoded using the chosen file's extension, which is also kept
            // for IMAGEN_EXT.
            imagenNormal = FicherosTools.createResizedCopy(
                    ImagenFigura.getImage(), imagenFoto.getWidth(), imagenFoto.getHeight(), false, 
                    FicherosTools.getFileExtension(f));
            
            imagenExtension = FicherosTools.getFileExtension(f);
            // A hint of 0 is Image.SCALE_DEFAULT; the preview is stretched to the label size
            // without keeping the aspect ratio.
            imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(imagenFoto.getWidth(),
                                                    imagenFoto.getHeight(),0)));
            }catch (Exception e1) {
			System.out.println(e1);
        }
	}

	private void grupo_actionPerformed(ActionEvent e) {
	}
}
