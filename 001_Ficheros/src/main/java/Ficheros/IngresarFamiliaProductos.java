/*
 * Collects a new product family (name, group, image and e-commerce SEO fields) in a modal two-tab
 * dialog and inserts it as one row of far_productos_familias. The constructor builds the widgets,
 * loads the groups into the combo and preloads the default picture bytes. The image button
 * replaces those bytes with the chosen file and a resized copy. Ingresar checks the name and
 * group, then Insertar opens a transaction, takes an id from LoadMaxId, runs the insert with both
 * images bound as streams, hands the same SQL to catalog sync when configured, and commits or
 * rolls back. After a successful insert the dialog closes and may open the catalog transfer
 * window.
 */
package Ficheros;

import Beans.beansGenericoString;
import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarFamiliaProductos extends JDialog
{
    /**
     * Holds the family name, which is written both to NOMBRE_PRODUCTO_FAMILIA and, through
     * convertirUrlAmigable, to url_amigable.
     */
    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 = null;
    private Connection conn = null;
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
    private Icon camara = new ImageIcon(getClass().getResource("Imagenes/camera.png"));
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Table model over one flat vector in which each row takes two consecutive entries.
     */
    TableModel dataModel = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return 2;
            }
            public int getRowCount()
            {
                // Integer division drops an unpaired last entry, so seven entries give 3 rows.
                return columns.size() / 2;
            }
            public Object getValueAt(int row, int col)
            {
                // The index works out to 2*row+col, so row 1 column 1 reads entry 3.
                return columns.elementAt(2 * (row + 1 - 1) + col);
            }
            public String getColumnName(int column)
            {
                return Nombrecolumns.elementAt(column).toString();
            }
            public Class getColumnClass(int c)
            {
                // Reads row 0 to find the class, so it needs at least one row and a non-null value
                // there.
                return getValueAt(0, c).getClass();
            }
            public boolean isCellEditable(int row, int col)
            {return false;}
            public void setValueAt(Object aValue, int row, int column)
            {
                // Ignores row and column and appends, so values must be added in row order, two
                // per row.
                columns.add(aValue);
            }
};
    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel113 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JLabel imagenFoto = new JLabel();
    private JButton jButton6 = new JButton();
    private JLabel jLabel4 = new JLabel();
    /**
     * Set by Insertar from LoadMaxId and passed on to the portal sync call.
     */
    private String id;
    /**
     * Full bytes of the chosen file; imagenNormal below holds the copy resized to the preview
     * label. Both start as the default picture, so Insertar always has arrays to bind unless
     * loading failed in the constructor.
     */
    private byte[]  imagenGrande=null;
    private byte[] imagenNormal=null;
    private JLabel jLabel6 = new JLabel();
    private JComboBox grupo = new JComboBox();
    /**
     * Passed by the caller. It filters the groups in loadGrupos and is stored quoted in es_gasto.
     */
    private String esGasto;
    /**
     * Written to imagen_ext; "gif" is set in the constructor to go with the default picture.
     */
    private String imagenExtension=null;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JCheckBox checkMostrarEcommerce = new JCheckBox();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea txtDescripcionSEO = new JTextArea();
    private JTextField txtKeywordsSEO = new JTextField();
    private JTextField txtRobotsSEO = new JTextField();

    public IngresarFamiliaProductos(java.awt.Frame parent, String title, boolean modal, Connection conn, String esGasto)
    {
        // jbInit runs before conn is stored, so it must not touch the database. loadGrupos then
        // puts "- Elija -" at index 0, which Ingresar rejects. Any exception is only printed,
        // leaving the dialog partly set up.
        super(parent, title, modal);
        try
        {
            jbInit();
            setResizable(false);
            this.esGasto = esGasto;
            this.conn = conn;
            Gt.centerFrame(this);
            Gt.loadGrupos(conn, grupo, "- Elija -", null, esGasto);
            setIconImage(GeneralTools.iconoWifin);
            //Cargar imagen por default.
            imagenGrande = Gt.InputStream_To_Byte(GeneralTools.getNoImagenGrande());
            // Both arrays come from the same default large image until a file is chosen.
            imagenNormal = Gt.InputStream_To_Byte(GeneralTools.getNoImagenGrande());
            imagenExtension = "gif";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception
    {
        // With a null layout, the tabs and buttons are placed by setBounds. Inside each tab,
        // XYLayout places children by XYConstraints (x, y, width, height).
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(323, 424));
        this.setTitle("Nueva Familia");
        this.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.setBackground(new Color(165, 198, 255));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(160, 370, 105, 25));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton2_actionPerformed(e);
                }
            });
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(40, 370, 110, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel113.setText("Campos Obligatorios");
        jLabel113.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jPanel2.setBackground(new Color(165, 198, 255));
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setIcon(noImagen);
        jLabel6.setText("Grupo:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        grupo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        grupo.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    grupo_actionPerformed(e);
                }
            });
        jTabbedPane1.setBounds(new Rectangle(5, 5, 310, 365));
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout2);
        jLabel1.setText("Mostrar E-Commerce:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Descipción SEO:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Keywords SEO:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Robots SEO:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        txtDescripcionSEO.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtDescripcionSEO.setWrapStyleWord(true);
        txtDescripcionSEO.setLineWrap(true);
        txtKeywordsSEO.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtRobotsSEO.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setText("   Imagen");
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setIcon(camara);
        jButton6.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton6_actionPerformed(e);
                }
            });
        jLabel4.setText("Imagen:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(grupo, new XYConstraints(68, 33, 220, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 38, 50, 15));
        jPanel1.add(jLabel4, new XYConstraints(8, 63, 50, 15));
        jPanel1.add(jButton6, new XYConstraints(68, 283, 220, 25));
        jPanel1.add(imagenFoto, new XYConstraints(68, 58, 220, 220));
        jPanel1.add(jPanel2, new XYConstraints(13, 308, 25, 20));
        jPanel1.add(jLabel113, new XYConstraints(43, 313, 255, 15));
        jPanel1.add(Campo2, new XYConstraints(68, 8, 225, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 13, 50, 15));
        jTabbedPane1.addTab("Generales", jPanel1);
        jScrollPane1.getViewport().add(txtDescripcionSEO, null);
        jPanel3.add(txtRobotsSEO, new XYConstraints(103, 123, 195, 20));
        jPanel3.add(txtKeywordsSEO, new XYConstraints(103, 98, 195, 20));
        jPanel3.add(jScrollPane1, new XYConstraints(103, 33, 195, 60));
        jPanel3.add(checkMostrarEcommerce, new XYConstraints(148, 3, 25, 25));
        jPanel3.add(jLabel7, new XYConstraints(3, 128, 90, 15));
        jPanel3.add(jLabel5, new XYConstraints(3, 103, 95, 15));
        jPanel3.add(jLabel2, new XYConstraints(3, 38, 110, 15));
        jPanel3.add(jLabel1, new XYConstraints(3, 8, 130, 15));
        jTabbedPane1.addTab("E-Commerce", jPanel3);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        // The window close box does nothing, so the dialog closes only through Cancelar or a
        // successful Ingresar.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }


    /**
     * Prepares text for a single-quoted SQL literal by doubling each backslash and each single
     * quote, so Mom's a\b becomes Mom''s a\\b.
     */
    private String escaparComillas(String texto)
    {
        return texto.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Returns true only after the commit. On any exception it shows the error, rolls back and
     * returns false, which keeps the dialog open.
     */
    public boolean Insertar()
    {
        try
        {
            GeneralTools.START_TRANSACTION();
            // Runs inside the transaction. Its RuntimeException on failure reaches the catch below
            // and triggers the rollback.
            id = LoadMaxId();
            // Only the two images are placeholders; every other value is concatenated into the
            // text. A null imagenExtension is concatenated as the word null, giving SQL NULL, and
            // otherwise it becomes a quoted literal such as 'png'. isSelected is written as true
            // or false. The group id comes from the selected beansGenericoString, so index 0 must
            // be rejected before this runs.
            String sql = "INSERT INTO  far_productos_familias (ID_PRODUCTO_FAMILIA,NOMBRE_PRODUCTO_FAMILIA,IMAGEN,imagen_grande,id_grupo," +
                    "es_gasto,imagen_ext,MOSTRAR_ECOMMERCE,DESCRIPCION_SEO,KEYWORDS_SEO,ROBOTS_SEO,url_amigable)" +
                    " VALUES("+id+",'"+escaparComillas(Campo2.getText())+"',?,?,"+((beansGenericoString)grupo.getSelectedItem()).getId()+","+
                    "'"+esGasto+"',"+(imagenExtension == null ? null : "'"+imagenExtension+"'")+","+checkMostrarEcommerce.isSelected()+","+
                    "'"+escaparComillas(txtDescripcionSEO.getText())+"','"+escaparComillas(txtKeywordsSEO.getText())+"','"+escaparComillas(txtRobotsSEO.getText())+"',convertirUrlAmigable('"+escaparComillas(Campo2.getText())+"'))";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try
            {
                // Placeholder 1 is IMAGEN (the resized copy) and placeholder 2 is imagen_grande
                // (the full file).
                stmt.setBinaryStream(1, new ByteArrayInputStream(imagenNormal));
                stmt.setBinaryStream(2, new ByteArrayInputStream(imagenGrande));
                stmt.executeUpdate();
            }
            finally
            {
                // Closes the statement even when executeUpdate fails; the exception still reaches
                // the outer catch.
                stmt.close();
            }
            // Sync settings for the branch FrameMain.IdSucursal, each flag compared to "Si". The
            // exact SQL text and image bytes are handed on, so any change to the insert columns
            // reaches the synced copies too. This runs before COMMIT, so an exception thrown here
            // also rolls back the local insert.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
            if(bean.getFamilias().equals("Si"))
                TrasladoCatalogos.insertQuery(conn, sql,imagenNormal,imagenGrande);
            if(bean.getPortalFamilias().equals("Si"))
                TrasladoCatalogos.insertQueryPortal(conn, sql,id,imagenNormal,imagenGrande);
            GeneralTools.COMMIT();
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
            GeneralTools.ROLLBACK();
            return false;
        }
        return true;
    }



    private void jButton1_actionPerformed(ActionEvent e)
    {
        // Checks run in order, and each failure puts focus back on the name field. An empty name
        // is rejected before the group is looked at.
        if (Campo2.getText().length() == 0)
        {
            Ap.GetMessage("El nombre de la familia no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }
        if (grupo.getSelectedIndex() == 0)
        {
            Ap.GetMessage("Debe de elegir el grupo.", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }
        if (Insertar())
        {
            this.dispose();
            // The settings are read again after the commit, and the transfer window opens only
            // after this dialog is disposed.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
            if (bean.getFamilias().equals ( "Si" ) || bean.getPortalFamilias().equals ( "Si" )){
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
        }
    }

    private void jButton2_actionPerformed(ActionEvent e)
    {
        // Ventana is this dialog's own JFrame field. Cancelling disposes the dialog without
        // writing anything.
        Ventana.setEnabled(true);
        this.dispose();
    }

    /**
     * Returns max(id)+1 as text. For example, a largest id of 41 gives "42". An empty table yields
     * SQL NULL and is mapped to "1". Any failure is rethrown as a RuntimeException for Insertar to
     * roll back.
     */
    private String LoadMaxId()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_producto_familia)  + 1 as max from far_productos_familias";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate returns a single row, so the loop reads one value.
            while (rs.next())
            {
                MaxId = rs.getString("max");
            }
            if (MaxId == null)
            {
                MaxId = "1";
            }
            if (MaxId.equals(""))
            {
                MaxId = "1";
            }
            rs.close();
            stmt.close();
            return MaxId;
        }
        catch (Exception e)
        {
            System.out.println(e);
            throw new RuntimeException(e);
        }
    }

    private void jButton6_actionPerformed(ActionEvent e)
    {
        try
        {
            JFileChooser jfc=new JFileChooser();
            // Only the png, gif, jpg and webp filter is offered. Cancelling the chooser returns
            // with the current images unchanged.
            jfc.setAcceptAllFileFilterUsed(false);
            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", "png", "gif", "jpg", "webp");
            jfc.addChoosableFileFilter(filter);
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile();
            if(f == null)return;
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
            // Both new arrays are built before either field changes. If reading or resizing
            // throws, the previous images and extension stay, and the exception is only printed.
            byte[] nuevaGrande = Gt.InputStream_To_Byte(new FileInputStream(f));
            // Resized to the preview label's current size (220 by 220 from its constraints) in the
            // chosen file's format.
            byte[] nuevaNormal = FicherosTools.createResizedCopy(ImagenFigura.getImage(), imagenFoto.getWidth(), imagenFoto.getHeight(),false,
                                                           FicherosTools.getFileExtension(f));
            imagenGrande = nuevaGrande;
            imagenNormal = nuevaNormal;
            imagenExtension = FicherosTools.getFileExtension(f);
            // The preview is scaled to the label separately from the stored bytes.
            imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(),0)));
        }
        catch(Exception e1){ System.out.println(e1);}
    }

    private void grupo_actionPerformed(ActionEvent e)
    {
        
    }


}
