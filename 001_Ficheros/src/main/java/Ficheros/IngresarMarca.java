/*
 * Shows a dialog that takes a brand name and an optional picture, and inserts one row into
 * far_marcas. The fields imagenGrande, imagenNormal and imagenExtension are shared between the
 * picture button and Insertar. They start as default no-image bytes with extension gif. The
 * Ingresar button checks the name, calls Insertar and, on success, closes the dialog. Insertar
 * takes the next id from LoadMaxId and writes the row with both byte arrays bound as parameters.
 * It hands the same statement to the catalog transfer calls when the branch's synchronization
 * flags say Si, then commits, or rolls back on any exception.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarMarca extends JDialog
{

  /**
   * Holds the brand name, which Insertar escapes and places in the statement twice: as
   * NOMBRE_marca and as the argument of convertirUrlAmigable.
   */
  private JTextField Campo2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JPanel jPanel1 = new JPanel();

  private XYLayout xYLayout1 = new XYLayout();
  private JTable jTable1=null;
  private Connection conn=null;
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);

  DefaultTableModel dtm=new DefaultTableModel();
  ApplicationMessages Ap=new ApplicationMessages();
  Icon Ok = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/check2.png"));
  Icon Cerrar = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/delete2.png"));
  private Icon noImagen=new javax.swing.ImageIcon(this.getClass().getResource("Imagenes/sinImagen.gif"));
  private Icon camara=new javax.swing.ImageIcon(this.getClass().getResource("Imagenes/camera.png"));


  /**
   * Flat storage for the table model below: each row takes two consecutive entries, so the entry
   * count divided by two is the row count.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();  
  TableModel dataModel = new AbstractTableModel() 
  {
      public int getColumnCount() 
      {
          return 2;
      }

      public int getRowCount() 
      {
          return columns.size()/2; 
      }

      public Object getValueAt(int row, int col) 
      {
          // The +1-1 cancels, so row 2, column 1 reads entry 2*2+1 = 5.
          int index = 2 * (row + 1 - 1 ) + col;
             return columns.elementAt(index);
      }
      public String getColumnName(int column) 
      {
          return Nombrecolumns.elementAt(column).toString();
      }   
      public Class getColumnClass(int c) 
      {
          // Reports the class of row 0's value, so at least one row must be stored; on an empty
          // vector elementAt(0) throws.
          return getValueAt(0, c).getClass();
      }
      public boolean isCellEditable(int row, int col)
      {
         return false;
      }        
      public void setValueAt(Object aValue, int row, int column) 
      {
          // Row and column are ignored and the value is appended, so cells must be set in
          // row-major order, two per row, for getValueAt to find them.
          columns.add(aValue);
      }
   };   
   private JFrame Ventana =new JFrame(); 
   private JButton jButton2 = new JButton();
   private JButton jButton1 = new JButton();
   private GeneralTools Gt=new GeneralTools();
   private JLabel jLabel113 = new JLabel();
   private JPanel jPanel2 = new JPanel();
   private JLabel imagenFoto = new JLabel();
   private JButton jButton6 = new JButton();
   private JLabel jLabel4 = new JLabel();
   /**
    * Set by Insertar from LoadMaxId and passed on to the portal transfer call.
    */
   private String id;
   /**
    * imagenGrande holds the picked file's bytes, imagenNormal a copy resized to the preview label,
    * and imagenExtension goes into imagen_ext.
    */
   private byte[] imagenGrande=null;
   private byte[] imagenNormal=null;
   private String imagenExtension=null;

  public IngresarMarca(Frame parent, String title, boolean modal, Connection conn)
  {
    super(parent, title, modal);
    try
    {
      // jbInit runs before conn is stored; the layout code does not use the connection.
      jbInit();
      setResizable(false);
      this.conn=conn;
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
      
      // Both arrays start from the default large no-image stream, so an insert without a picked
      // picture still binds data to both parameters.
      imagenGrande=Gt.InputStream_To_Byte(GeneralTools.getNoImagenGrande());
      imagenNormal=Gt.InputStream_To_Byte(GeneralTools.getNoImagenGrande());
      imagenExtension="gif";
    }
    catch(Exception e)
    {
      // A failure here is only printed and the dialog is still returned, possibly without layout
      // or default image bytes.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // The buttons and outer panel are placed by setBounds; components inside jPanel1 are placed by
    // XYLayout constraints.
    getContentPane().setLayout( null );
    this.setSize(new Dimension(323, 403));
    this.setTitle( "Nueva Marca");
    this.setFont(new Font("Verdana", Font.PLAIN, 11));
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo2.setBackground(new Color(165, 198, 255));
    jLabel3.setText("Nombre:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 305, 315));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jButton2.setText("Cancelar");
    jButton2.setBounds(new Rectangle(160, 330, 105, 25));
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(Cerrar);
    jButton2.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton2_actionPerformed(e);
        }
      });
    jButton1.setText("Ingresar");
    jButton1.setBounds(new Rectangle(40, 330, 110, 25));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon( Ok);
    jButton1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
    jLabel113.setText("Campos Obligatorios");
    jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
    jPanel2.setBorder(BorderFactory.createLineBorder(Color.black,1));
    jPanel2.setBackground(new Color(165, 198, 255));
    imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black,1));
    imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
    imagenFoto.setIcon(noImagen);
    jButton6.setText("   Imagen");
    jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton6.setIcon(camara);
    jButton6.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton6_actionPerformed(e);
        }
      });
    jLabel4.setText("Imagen:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(jLabel4, new XYConstraints(8, 38, 50, 15));
    jPanel1.add(jButton6, new XYConstraints(68, 258, 220, 25));
    // The preview label is 220 by 220, and jButton6 sizes the stored thumbnail from this label's
    // width and height.
    jPanel1.add(imagenFoto, new XYConstraints(68, 33, 220, 220));
    // A small swatch in the same colour as Campo2's background sits beside the legend, marking
    // coloured fields as required.
    jPanel1.add(jPanel2, new XYConstraints(13, 283, 25, 20));
    jPanel1.add(jLabel113, new XYConstraints(43, 288, 255, 15));
    jPanel1.add(Campo2, new XYConstraints(68, 8, 225, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 13, 50, 15));
    getContentPane().add(jButton1, null);
    getContentPane().add(jButton2, null);
    getContentPane().add(jPanel1, null);
    // The window close button does nothing, so only Cancelar or a successful Ingresar closes the
    // dialog.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }
  
  /**
   * Returns true only after COMMIT. Any exception from the id lookup, the insert, the
   * synchronization lookup or the transfer calls leads to ROLLBACK, an error message and false.
   */
  public boolean Insertar()
  {
    try
    {
      GeneralTools.START_TRANSACTION();
      
      // LoadMaxId returns null on any query failure; throwing here sends that case through the
      // rollback path.
      id=this.LoadMaxId();
      if(id==null)
      {
         throw new SQLException("No se pudo obtener el id de la marca");
      }
         // Comillas simples duplicadas para que el nombre no rompa el literal SQL
         String nombre=Campo2.getText().replace("\\", "\\\\").replace("'", "''");
         // Se inserta la marca en la base de datos
         String sql = "INSERT INTO  far_marcas" +
                  " (id_marca,NOMBRE_marca,url_amigable,IMAGEN,imagen_grande,imagen_ext)" +
                  " VALUES("+id+",'"+nombre+"',convertirUrlAmigable('"+nombre+"'),?,?," +
                  (imagenExtension==null?null:"'"+imagenExtension+"'")+")";
         // Backslashes are doubled as well as quotes, so a\b is stored through the literal a\\b. A
         // null extension concatenates as the bare word null, giving SQL NULL in imagen_ext.
         System.out.println(sql);
         PreparedStatement stmt=conn.prepareStatement(sql);
         
         try
         {
         // Parameter 1 is IMAGEN, bound to the resized copy; parameter 2 is imagen_grande, bound
         // to the original file bytes.
         stmt.setBinaryStream(1, new ByteArrayInputStream(imagenNormal));
         stmt.setBinaryStream(2, new ByteArrayInputStream(imagenGrande));

         stmt.executeUpdate();
         }
         finally
         {
         // The statement is closed whether or not executeUpdate throws.
         stmt.close();
         }
         
            // Flags are compared with the exact string Si; a null flag would throw and reach the
            // rollback path.
            beansSincronizacionCatalogos bean=Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
            if(bean.getMarcas().equals("Si"))
            {
                // The same SQL text, placeholders included, is passed on with both arrays in the
                // order used for the local binding.
                TrasladoCatalogos.insertQuery(conn, sql, imagenNormal, imagenGrande);
            }
            if(bean.getPortalMarcas().equals("Si"))
            {
                // The portal variant also receives the id chosen above.
                TrasladoCatalogos.insertQueryPortal(conn, sql,id ,imagenNormal,imagenGrande);
            }   
         
         // COMMIT comes after the transfer calls, so a failure in either of them reaches ROLLBACK
         // before anything is committed.
         GeneralTools.COMMIT();
         
      }catch (Exception e) 
      {
             System.out.println(e.toString());
             Ap.GetMessage("Se produjo un Error:" +
                 "\n" + e, 1, "Error de Base de Datos");
             GeneralTools.ROLLBACK();
             return false;
      }
      return true;
   }
   
   
   private void jButton1_actionPerformed(ActionEvent e)
   {
      // Only a zero-length name is rejected; a name made only of spaces passes.
      if(Campo2.getText().length()==0)
      {
         Ap.GetMessage("El nombre de la familia no puede ser vacio !!!", 3, "Mensaje de Sistema");
         Campo2.grabFocus();
         return;
      }
      if(this.Insertar())
      {        
        // The dialog is disposed first. The flags are then read again outside the transaction, and
        // the transfer window opens if either flag is Si.
        this.dispose();
        
        beansSincronizacionCatalogos bean=Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
        if(bean.getMarcas().equals("Si") || bean.getPortalMarcas().equals("Si"))
        {
            TrasladoCatalogos tc=new TrasladoCatalogos(conn);
            tc.setVisible(true);
            tc.toFront();
        }   
          
      }
   }

  private void jButton2_actionPerformed(ActionEvent e)
  {
     Ventana.setEnabled(true);     
     this.dispose();     
  }

   /**
    * Returns max(id_marca)+1 as text: ids up to 7 give 8. On an empty table max is NULL, getString
    * yields null, and the id becomes 1. Any exception is printed and null is returned.
    */
   private String LoadMaxId()
   {
      try
      {
         Statement stmt = conn.createStatement();
         String sql="Select max(id_marca)  + 1 as max from far_marcas";
         System.out.println(sql);
         String MaxId="";
         ResultSet rs1=stmt.executeQuery(sql);
         // The aggregate gives one row; the loop keeps the last value read.
         while(rs1.next())
         {
          MaxId=rs1.getString("max");
         }  
         if(MaxId==null)
         {
          MaxId="1";
         }
         if(MaxId.equals(""))
         {
         MaxId="1";
         }
         rs1.close();
         stmt.close();
         return MaxId;
      }
      catch(Exception e)
      { 
         System.out.println(e);
      }
      return null;
   }

    private void jButton6_actionPerformed(ActionEvent e)
    {
        try
        { 
            JFileChooser jfc = new JFileChooser();
            // Turning off the accept-all filter limits the listing to png, gif, jpg and webp
            // names.
            jfc.setAcceptAllFileFilterUsed(false); 
            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)","png","gif","jpg","webp"); 
            jfc.addChoosableFileFilter(filter); 
            // Cancelling leaves the previous image state unchanged.
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f=jfc.getSelectedFile(); 
            
            if(f==null){
                return;
            }
            
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());
                    
            // The whole file is read before the resize, so if the resize throws, imagenGrande
            // already holds the new file while imagenNormal and the extension keep their previous
            // values.
            this.imagenGrande=Gt.InputStream_To_Byte(new FileInputStream(f));
            this.imagenNormal=FicherosTools.createResizedCopy(ImagenFigura.getImage(), this.imagenFoto.getWidth(),this.imagenFoto.getHeight(), false, FicherosTools.getFileExtension(f));
            this.imagenExtension=FicherosTools.getFileExtension(f);
            // The preview is a scaled view only; the stored thumbnail is the byte copy made above.
            this.imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(this.imagenFoto.getWidth(),this.imagenFoto.getHeight(), 0))); 
        }
        catch (Exception e1)
        {
            System.out.println(e1);    
        } 
  }
}
