/*
 * Collects a brand code, a name fragment and an active/inactive status, turns them into a SQL
 * WHERE clause, and passes that clause to the owning CatalogoMarcas window's LoadTable. Clicking
 * Buscar or pressing Enter in either text field runs the search and closes the dialog. Limpiar
 * blanks every filter and runs the search too, which passes an empty string. The owner given to
 * the constructor must be a CatalogoMarcas, because both search paths cast getParent() to that
 * type.
 */
package Ficheros;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoMarcasBusqueda extends JDialog
{
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();
  private GeneralTools Gt = new GeneralTools();
  private JTextField codigo = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JComboBox combo = new JComboBox();

  /**
   * Errors thrown while building the layout are only printed, so the dialog is still returned.
   * Centering runs after jbInit so that it uses the 357x182 size set there.
   */
  public CatalogoMarcasBusqueda(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    try
    {             
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(357, 182));
    // The content pane has no layout manager, so the two panels are placed only by the setBounds
    // rectangles below. The controls inside each panel are placed by XYLayout coordinates.
    this.getContentPane().setLayout(null);
    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        this_windowClosing(e);
      }
    });
    jPanel1.setBounds(new Rectangle(5, 5, 345, 100));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel2.setBounds(new Rectangle(5, 110, 345, 40));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setLayout(xYLayout2);
    jLabel1.setText("Nombre:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Nombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Nombre.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        Nombre_keyReleased(e);
      }
    });
    jButton1.setText("Buscar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // The code field reuses the name field's key handler, so Enter in either box triggers the same
    // search.
    codigo.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        Nombre_keyReleased(e);
      }
    });
    jLabel4.setText("Código:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel6.setText("Estado:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
    combo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
      }
    });
    jPanel1.add(combo,     new XYConstraints(89, 56, 240, 20));
    jPanel1.add(jLabel6,      new XYConstraints(4, 60, 50, 15));
    jPanel1.add(jLabel4,   new XYConstraints(3, 8, 55, 15));
    jPanel1.add(codigo,    new XYConstraints(88, 3, 240, 20));
    jPanel1.add(Nombre,    new XYConstraints(88, 28, 240, 20));
    jPanel1.add(jLabel1,      new XYConstraints(3, 33, 55, 15));
    jPanel2.add(jButton1,     new XYConstraints(128, 3, 105, 25));
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);
    // Adding the first item to an empty JComboBox also selects it. Until Limpiar sets the index to
    // -1, the status filter is therefore active and defaults to ACTIVO='A'.
    combo.addItem("Activo");
    combo.addItem("Inactivo");
  }

  /**
   * Limpiar calls this with null, and the event argument is never read. The filter string is built
   * before dispose, while the fields still hold their values.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    ((CatalogoMarcas)getParent()).LoadTable(getFiltros());
    this.dispose();
  }

  /**
   * Only VK_ENTER starts a search; other keys only edit the text.
   */
  private void Nombre_keyReleased(KeyEvent e)
  {
    String condicion = "";
    if(e.getKeyCode()==e.VK_ENTER)
    {
      ((CatalogoMarcas)getParent()).LoadTable(getFiltros());
      this.dispose();
    }
  }

  private void this_windowClosing(WindowEvent e)
  {
  }
  
 public void Limpiar()
 {
   combo.setSelectedIndex(-1);
   codigo.setText("");
   Nombre.setText("");   
   jButton1_actionPerformed(null);
 }

 /**
  * Returns an empty string when all three filters are blank. Otherwise it returns a clause
  * starting with ' where 1=1 ', so each filter can be appended with AND. For example, a blank
  * code, the name Ace and the status Inactivo give ' where 1=1  AND NOMBRE_MARCA LIKE '%Ace%' AND
  * ACTIVO='I' '.
  */
 public String getFiltros()
 {
  String filtros =" where 1=1 ";
  // This test uses the untrimmed code text, while the code filter below trims it. A code made only
  // of spaces, with the other two filters blank, therefore returns ' where 1=1 ' with no
  // conditions.
  if(codigo.getText().isEmpty()&&Nombre.getText().isEmpty()&&combo.getSelectedIndex()<0)
  {
    return "";
  }   
  // single quotes are doubled so the typed text stays inside the SQL literal
  if(!codigo.getText().trim().isEmpty())
   filtros += " AND ID_MARCA='"+codigo.getText().replace("\\", "\\\\").replace("'", "''")+"'";
  // The name matches as a substring anywhere in NOMBRE_MARCA, with backslashes doubled as well as
  // quotes. It is not trimmed, so leading or trailing spaces become part of the pattern.
  if(!Nombre.getText().isEmpty())
   filtros += " AND NOMBRE_MARCA LIKE '%"+Nombre.getText().replace("\\", "\\\\").replace("'", "''")+"%'";
  if(combo.getSelectedIndex()>=0)
    filtros +=" AND ACTIVO='"+combo.getSelectedItem().toString().substring(0, 1)+"' ";
  return filtros;
 }

}
