/*
 * Shows a product's large image from the database in a scrollable dialog with zoom in, zoom out,
 * reset and copy buttons. The constructor loads the image blob for the product id once and keeps
 * it in a field. Each zoom action changes the Aumento offset by Incremento, or resets it to 0, and
 * then calls resizeImage. That method decodes the same blob again and scales it by the offset
 * while keeping its aspect ratio. The copy button hands the connection and product id to
 * CopyImageToClipboard rather than the displayed image.
 */
package Ficheros;

import Farmacias.LogIn;

import Tools.CopyImageToClipboard;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class CatalogoProductosImagenZoom extends JDialog {
    private JLabel jLabel1 = new JLabel();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
     private GeneralTools Gt = new GeneralTools();
     
     /**
      * Ancho and Alto hold the size of the image last drawn by resizeImage.
      */
     private double Ancho=0;
     private double Alto=0;
     /**
      * Width/height ratio of the image. It starts at 0 and resizeImage sets it from the blob
      * before scaling.
      */
     private double PorcentajeAncho=0;
     private double PorcentajeAlto=1;
     /**
      * Pixels added to the original height. It goes negative when zooming out, and no lower limit
      * is enforced here.
      */
     private double Aumento=0;
     private Connection conn = null;
     private String IdImagen = "";
     private String IdCliente="";
     
     /**
      * Step in pixels applied to Aumento by each zoom click.
      */
     double Incremento=20;
     /**
      * Filled by loadImagenFromDataBase. It stays null when no row matches, and resizeImage then
      * fails on it and only prints the error.
      */
     private Blob imagen = null;
     private JButton jButton4 = new JButton();
    private String idProducto;
    private JLabel jLabel2 = new JLabel();
    
    public CatalogoProductosImagenZoom(Frame parent, String title, boolean modal, Connection conn,String idProducto) {
        super(parent, title, modal);
        try {
            jbInit();
            setResizable(false);
            // These fields are set after jbInit and are read by the copy button when it is
            // clicked.
            this.conn = conn;
            this.idProducto = idProducto;
            // The blob must be loaded first, because LoadImage receives it to fill the label with
            // the first view.
            loadImagenFromDataBase(conn, idProducto);
            Gt.LoadImage(imagen, jLabel1);
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            jLabel2.setIcon(LogIn.getImagenes().get(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(918, 567));
    this.setTitle("Visualizacion de Imagen");
    // These three paths resolve relative to this class's package, while the copy icon uses an
    // absolute path. A missing resource makes ImageIcon fail, and the constructor's catch only
    // prints it.
    ImageIcon ZoomIn= new ImageIcon(this.getClass().getResource("Imagenes/zoom_in.png"));
    ImageIcon ZoomOut= new ImageIcon(this.getClass().getResource("Imagenes/zoom_out.png"));
    ImageIcon Reload= new ImageIcon(this.getClass().getResource("Imagenes/view_1_1.png"));
    ImageIcon copy= new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/document_exchange.png"));
    // Top alignment keeps a small image against the top of the scroll area instead of centering it
    // vertically.
    jLabel1.setVerticalAlignment(SwingConstants.TOP);
    jButton1.setIcon(ZoomIn);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setText("Acercar");
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setBounds(new Rectangle(10, 470, 55, 65));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                 jButton1_actionPerformed(e);
                            }
                    });
    jButton2.setIcon(ZoomOut);
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setText("Alejar");
    jButton2.setMargin(new Insets(1, 2, 1, 2));
    jButton2.setBounds(new Rectangle(70, 470, 55, 65));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                 jButton2_actionPerformed(e);
                            }
                    });
    jButton3.setIcon(Reload);
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setText("Inicio");
    jButton3.setMargin(new Insets(1, 2, 1, 2));
    jButton3.setBounds(new Rectangle(130, 470, 55, 65));
    jButton3.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                 jButton3_actionPerformed(e);
                            }
                    });
    jScrollPane1.setBounds(new Rectangle(5, 5, 910, 460));
    // Both scroll bars are always shown, so the viewport size stays the same as the image grows or
    // shrinks.
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jButton4.setText("Copiar");
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setIcon(copy);
    jButton4.setBounds(new Rectangle(190, 470, 55, 65));
    jButton4.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                 jButton4_actionPerformed(e);
                            }
                    });
    jLabel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel2.setBounds(new Rectangle(250, 465, 660, 70));
    jLabel2.setSize(new Dimension(660, 70));
    jLabel2.setMinimumSize(new Dimension(660, 70));
    jLabel2.setMaximumSize(new Dimension(660, 70));
    jLabel2.setPreferredSize(new Dimension(660, 70));
    // The image label is the scroll pane's view, so an enlarged image can be scrolled.
    jScrollPane1.getViewport().add(jLabel1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton3, null);
    this.getContentPane().add(jButton4, null);
}

private void jButton1_actionPerformed(ActionEvent e) {
    ImageIcon ByteImage=(ImageIcon)jLabel1.getIcon();
    // Each click adds 20 pixels of height, and resizeImage derives the matching width.
    Aumento+=Incremento;
    resizeImage();
}

private void jButton2_actionPerformed(ActionEvent e) {
     ImageIcon ByteImage=(ImageIcon)jLabel1.getIcon();
     // Subtracts 20, so from a 400x200 image two clicks give 320x160.
     Aumento-=Incremento;
     resizeImage();
}

private void jButton3_actionPerformed(ActionEvent e) {
      ImageIcon ByteImage=(ImageIcon)jLabel1.getIcon();
       // A zero offset scales the image to its own dimensions, which restores the original size.
       Aumento=0;
      resizeImage();
    }

/**
 * Rebuilds from the stored blob on every call, so each zoom scales the original rather than the
 * previous scaled copy. Height grows by Aumento and width by Aumento times PorcentajeAncho. With a
 * 400x200 image, the first click gives 440x220 and the second gives 480x240.
 */
public void resizeImage() {
        try {
            
           InputStream input=imagen.getBinaryStream();
          ByteArrayOutputStream output= new ByteArrayOutputStream();
          int ch=0;
          // Copies the whole blob through a 127-byte buffer. Write uses only the ch bytes read
          // each time, so a short final read is handled.
          byte[] rb=new byte[127];
          while((ch=input.read(rb)) != -1) {
            output.write(rb,0,ch);
          }
          byte[] b=output.toByteArray();
          input.close();
          output.close();
           ImageIcon ByteImage=new ImageIcon(b);
          // The unscaled image is set first, so if scaling throws below, the catch leaves this
          // original-size view in place.
          jLabel1.setIcon(ByteImage);
          // The ratio comes from the unscaled image. Multiplying Aumento by it makes the width
          // change proportional to the height change, so the aspect ratio holds up to integer
          // truncation.
          PorcentajeAncho=(double)ByteImage.getIconWidth()/ByteImage.getIconHeight();
          jLabel1.setIcon(new ImageIcon(ByteImage.getImage().getScaledInstance((jLabel1.getIcon().getIconWidth()+(int)(Aumento*PorcentajeAncho)),(jLabel1.getIcon().getIconHeight()+(int)Aumento),0)));
          Ancho=jLabel1.getIcon().getIconWidth();
          Alto=jLabel1.getIcon().getIconHeight();
          PorcentajeAncho=Ancho/Alto;
        } catch(Exception e) {
          e.printStackTrace();
        }
    }

private void loadImagenFromDataBase(Connection conn,String idProducto) {
        // Reads only the imagen_grande column of the row whose id_producto matches.
        String sql = "select imagen_grande from far_productos " + 
                     "where id_producto = ?";
        
          
        try {              
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idProducto);
            ResultSet rs = stmt.executeQuery();
            // If several rows match, the last row's blob is kept; if none match, imagen remains
            // null.
            while(rs.next()) 
              imagen = rs.getBlob("imagen_grande");
            rs.close();
            stmt.close();
        } catch (Exception ex) {
            // Errors are only printed, leaving imagen as it was.
            ex.printStackTrace();
        }
    }

private void jButton4_actionPerformed(ActionEvent e) {
// A new CopyImageToClipboard is created on each click, and no reference to it is kept here.
new CopyImageToClipboard(conn,idProducto);
}

}
