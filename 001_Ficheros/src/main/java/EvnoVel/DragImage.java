/*
 * Draws an image on a Swing component at the last mouse position it saw, so the image follows the
 * pointer. Motion events store the position, and paint draws the image with its top-left corner
 * there. main scales two images to 24 by 24 and places two such components in a 300 by 300 frame.
 */
package EvnoVel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DragImage extends JComponent implements MouseMotionListener {

  static int imageWidth = 24;
  static int imageHeight = 24;
  int imageX;
  int imageY;
  XYLayout layout = new XYLayout();
  Image image;

  public DragImage(Image img) {
    this.image = img;
    addMouseMotionListener( this );
  }
  /**
   * Only dragging triggers a repaint, so the image moves visibly while a button is held.
   */
  public void mouseDragged( MouseEvent e )
  {
    this.imageX = e.getX();
    this.imageY = e.getY();
    repaint( );
  }
  public void mousePressed (MouseEvent e){
    this.imageX = e.getX();
    this.imageY = e.getY();
    System.out.println("X: " + e.getX() );
  }

  /**
   * The position is stored but not repainted, so it shows up only at the next repaint.
   */
  public void mouseMoved( MouseEvent e ) {
    this.imageX = e.getX();
    this.imageY = e.getY();
    System.out.println("Xe: " + e.getX() );
  }

  public void paint( Graphics g ) {
    Graphics2D g2 = (Graphics2D)g;

    // Passing this as observer lets the component repaint once the asynchronously loaded, scaled
    // image is ready.
    g2.drawImage( this.image, this.imageX, this.imageY, this );
    
  }


  public static void main(String[] args) {
    String imageFile = "D:\\Mis Documentos\\IconExperience\\iconex_ap\\24x24\\plain\\arrow_up_blue.png";
    String imageFile2 = "D:\\Mis Documentos\\IconExperience\\iconex_ap\\24x24\\plain\\arrow_up_green.png";
    XYLayout layout = new XYLayout();
    // This turns off double buffering for every component handled by the shared repaint manager.
    RepaintManager.currentManager(null).setDoubleBufferingEnabled(false);
    Image image =   Toolkit.getDefaultToolkit().getImage(imageFile);
    Image image2 =   Toolkit.getDefaultToolkit().getImage(imageFile2);
    image = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);
    image2 = image2.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);
    
    JFrame frame = new JFrame("DragImage");
    layout.setHeight(300);
    layout.setWidth(300);
    frame.getContentPane().setLayout(layout);
   
    frame.add(new DragImage(image), new XYConstraints(0,0,300,300));
   
    // Index 0 makes this the first child, which Swing paints last, so it is drawn on top of the
    // first image component.
    frame.add( new DragImage(image2), new XYConstraints(50,50,300,300), 0);
    frame.setSize(300,300);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setVisible(true);
  }
}
