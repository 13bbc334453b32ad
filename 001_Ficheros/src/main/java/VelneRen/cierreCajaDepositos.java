/*
 * Records a cash deposit against one till closing. The user enters counts of 20, 10, 5 and 1
 * notes, an amount in coins and an amount in cheques. Each key release in the note and coin fields
 * recomputes a read-only total. The save button checks all six fields and inserts one row of type
 * 'S' into far_cierres_caja_devoluciones. Its id is read beforehand as max + 1 and its time comes
 * from the database. After a successful save, or when the window is closed, the parent window's
 * table is reloaded.
 */
package VelneRen;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class cierreCajaDepositos extends JFrame{
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
  private JPanel panelBillete = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel19 = new JLabel();
  private JTextField Total = new JTextField();
  private JLabel jLabel18 = new JLabel();
  private JTextField Monedas = new JTextField();
  private JLabel jLabel17 = new JLabel();
  private JTextField Billetes1 = new JTextField();
  private JLabel jLabel16 = new JLabel();
  private JTextField Billetes5 = new JTextField();
  private JLabel jLabel15 = new JLabel();
  private JTextField Billetes10 = new JTextField();
  private JTextField Billetes20 = new JTextField();
  private JLabel jLabel14 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JButton jButton1 = new JButton();
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private Icon Guardar = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
  private Vector codUsuario = new Vector();
  /**
   * Closing id supplied by the caller, kept as text and converted to a BigDecimal only when the
   * row is saved.
   */
  private String idCierre = "";
  private JTextField cheques = new JTextField();
  private JLabel jLabel111 = new JLabel();
  /**
   * Window whose LoadTable is called after a save and on window close; the constructor fills it by
   * casting the JFrame it receives.
   */
  private cierreCajaAdministradorDepositos parent = null;  
  private String idUsuario = "";

  /**
   * jbInit builds the components before the ids and parent are stored, which works because none of
   * them is read until the user saves or closes the window.
   */
  public cierreCajaDepositos(JFrame parent,String idCierre,String idUsuario) {
  try {
    jbInit();
    setResizable(false);
    this.idUsuario = idUsuario;
    // If the JFrame passed in is not a cierreCajaAdministradorDepositos, the cast throws, the
    // catch only prints the trace, and this field stays null.
    this.parent = (cierreCajaAdministradorDepositos) parent;
    this.idCierre = idCierre;
    Gt.centerFrame(this);
    this.setIconImage(GeneralTools.iconoWifin); 
  }
  catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  private void jbInit()throws Exception {
    // The content pane uses absolute bounds, while each inner panel uses XYLayout with fixed
    // coordinates, so resizing is disabled in the constructor to keep the layout intact.
    getContentPane().setLayout( null );
    this.setSize(new Dimension(344, 367));
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jTabbedPane2.setBounds(new Rectangle(5, 5, 325, 235));
    panelBillete.setLayout(xYLayout1);
    panelBillete.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel19.setText("Total:");
    Total.setEditable(false);
    Total.setText("0.00");
    Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Total.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel18.setText("Modenas:");
    Monedas.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Monedas_focusGained(e);
      }
    });
    Monedas.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Monedas_keyReleased(e);
      }
    });
    // Every input field starts at "0", so a field the user never touches passes the checks on save
    // and is stored as zero.
    Monedas.setText("0");
    Monedas.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Monedas.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel17.setText("Billetes 1:");
    Billetes1.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes1_focusGained(e);
      }
    });
    Billetes1.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes1_keyReleased(e);
      }
    });
    Billetes1.setText("0");
    Billetes1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Billetes1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel16.setText("Billetes 5:");
    Billetes5.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes5_focusGained(e);
      }
    });
    Billetes5.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes5_keyReleased(e);
      }
    });
    Billetes5.setText("0");
    Billetes5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Billetes5.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel15.setText("Billetes 10:");
    Billetes10.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes10_focusGained(e);
      }
    });
    Billetes10.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes10_keyReleased(e);
      }
    });
    Billetes10.setText("0");
    Billetes10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Billetes10.setHorizontalAlignment(SwingConstants.RIGHT);
    Billetes20.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes20.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes20_keyReleased(e);
      }
    });
    Billetes20.setHorizontalAlignment(SwingConstants.RIGHT);
    Billetes20.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Billetes20.setText("0");
    jLabel14.setText("Billetes 20:");
    jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 250, 325, 70));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
    jPanel1.setLayout(xYLayout2);
    jButton1.setText("Guardar");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon(Guardar);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    // The cheques field reuses the coin handlers, so typing there also recomputes the total.
    cheques.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Monedas_focusGained(e);
      }
    });
    cheques.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Monedas_keyReleased(e);
      }
    });
    cheques.setText("0");
    cheques.setFont(new Font("Tahoma", Font.PLAIN, 13));
    cheques.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel111.setText("Cheques:");
    // From top to bottom, the fields sit in this order: 20, 10, 5, 1, coins, cheques and total, 25
    // pixels apart.
    panelBillete.add(jLabel111,new XYConstraints(5, 135, 85, 15));
    panelBillete.add(cheques, new XYConstraints(90, 130, 105, 20));
    panelBillete.add(jLabel19, new XYConstraints(5, 160, 85, 15));
    panelBillete.add(Total, new XYConstraints(90, 155, 105, 20));
    panelBillete.add(jLabel18, new XYConstraints(5, 110, 85, 15));
    panelBillete.add(Monedas, new XYConstraints(90, 105, 105, 20));
    panelBillete.add(jLabel17, new XYConstraints(5, 85, 85, 15));
    panelBillete.add(Billetes1, new XYConstraints(90, 80, 105, 20));
    panelBillete.add(jLabel16, new XYConstraints(5, 60, 85, 15));
    panelBillete.add(Billetes5, new XYConstraints(90, 55, 105, 20));
    panelBillete.add(jLabel15, new XYConstraints(5, 35, 85, 15));
    panelBillete.add(Billetes10, new XYConstraints(90, 30, 105, 20));
    panelBillete.add(Billetes20, new XYConstraints(90, 5, 105, 20));
    panelBillete.add(jLabel14, new XYConstraints(5, 10, 85, 15));
    jTabbedPane2.addTab("Deposito de Caja", panelBillete);
    jPanel1.add(jButton1,    new XYConstraints(10, 5, 55, 50));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jTabbedPane2, null);
  }
  
  private void Billetes5Vuelto_focusGained(FocusEvent e) 
  {
  }
  
  private void Billetes5Vuelto_keyReleased(KeyEvent e) 
  {
  }
  
  private void Billetes1Vuelto_focusGained(FocusEvent e) 
  {
  }
  
  private void Billetes1Vuelto_keyReleased(KeyEvent e) 
  {
  }
  
  private void MonedasVuelto_focusGained(FocusEvent e) 
  {
  }
  
  private void MonedasVuelto_keyReleased(KeyEvent e) 
  {
  }
  
  private void Billetes10Vuelto_focusGained(FocusEvent e) 
  {
  }
  
  private void Billetes10Vuelto_keyReleased(KeyEvent e) 
  {
  }
  
  private void Billetes20Vuelto_focusGained(FocusEvent e) 
  {
  }
  
  private void Billetes20Vuelto_keyReleased(KeyEvent e) 
  {
  }

  /**
   * The focus handlers for the input fields are registered in jbInit but currently change nothing.
   */
  private void Monedas_focusGained(FocusEvent e) {    
  }

  private void Billetes1_focusGained(FocusEvent e) {    
  }

  private void Billetes5_focusGained(FocusEvent e) {    
  }

  private void Billetes10_focusGained(FocusEvent e) {
  }

  private void Billetes20_focusGained(FocusEvent e) {
  }
  
  /**
   * Builds the total from the note counts times their face value plus the coin amount; the cheques
   * amount is not added. A field whose text fails IsCurrency adds nothing instead of raising an
   * error. For example, 2 twenties, 1 ten, 0 fives, 3 ones and 1.50 in coins give 40 + 10 + 0 + 3
   * + 1.5 = 54.5, which is passed to FormatValue with the pattern "#.##".
   */
  private void calcularEntregado()
  {
      double totalEntregado = 0;

      try {
          if (Gt.IsCurrency(Billetes20.getText())) {
              // IsCurrency sees the raw text, but commas are removed before parsing, so "1,000" is
              // read as 1000 if the check accepts it.
              totalEntregado = totalEntregado + Double.parseDouble(Billetes20.getText().replaceAll(",", "")) * 20;
          }
          if (Gt.IsCurrency(Billetes10.getText())) {
              totalEntregado = totalEntregado + Double.parseDouble(Billetes10.getText().replaceAll(",", "")) * 10;
          }
          if (Gt.IsCurrency(Billetes5.getText())) {
              totalEntregado = totalEntregado + Double.parseDouble(Billetes5.getText().replaceAll(",", "")) * 5;
          }
          if (Gt.IsCurrency(Billetes1.getText())) {
              totalEntregado = totalEntregado + Double.parseDouble(Billetes1.getText().replaceAll(",", "")) * 1;
          }
          if (Gt.IsCurrency(Monedas.getText())) {
              totalEntregado = totalEntregado + Double.parseDouble(Monedas.getText().replaceAll(",", ""));
          }
          Total.setText(GeneralTools.FormatValue("#.##", totalEntregado));
      } catch (Exception e) {
          System.out.println(e);
      }
  }

  private void jButton1_actionPerformed(ActionEvent e) 
  {
     // Commas are stripped for this check, and toNumber strips them again when guardar parses.
     if (!Gt.IsCurrency(Billetes20.getText().replaceAll(",",""))) {
                // The fields are checked in screen order; the first invalid one shows its message
                // and stops the save, so the user sees only one error at a time.
                Ap.GetMessage("Los billetes de 20 no son validos.",
                              1, "");
                return;
            }
     
     if (!Gt.IsCurrency(Billetes10.getText().replaceAll(",",""))) {
                Ap.GetMessage("Los billetes de 10 no son validos.",
                              1, "");
                return;
            }
     if (!Gt.IsCurrency(Billetes5.getText().replaceAll(",",""))) {
                Ap.GetMessage("Los billetes de 5 no son validos.",
                              1, "");
                return;
            } 
     if (!Gt.IsCurrency(Billetes1.getText().replaceAll(",",""))) {
                Ap.GetMessage("Los billetes de 1 no son validos.",
                              1, "");
                return;
            }    
     if (!Gt.IsCurrency(Monedas.getText().replaceAll(",",""))) {
                Ap.GetMessage("Las Monedas no son validos.",
                              1, "");
                return;
            }   
     if (!Gt.IsCurrency(cheques.getText().replaceAll(",",""))) {
                Ap.GetMessage("La cantidad en cheques no es valida.",
                              1, "");
                return;
            } 
     // Reached only when all six fields pass the check.
     guardar();
  }

  private void guardar()
  {        
      String sql = "";
      // The ten placeholders map in order to id, closing id, the four note counts, coins, cheques,
      // time and user; tipo is fixed to 'S' in the SQL text.
      sql = " insert into  far_cierres_caja_devoluciones  "+
      "(id_devolucion,"+
      "id_cierre_caja,"+
      "d20,"+
      "d10,"+
      "d5,"+
      "d1,"+
      "dmonedas,"+
      "dcheques,"+
      "hora,"+
      "id_usuario,"+
      "tipo)"+
      "values"+
      "  (?,?,?,?,?,?,?,?,?,?,"+
      "'S')";      
      // The id is max + 1 read in a separate query before the insert: 41 gives 42, an empty table
      // gives 1, and a failed query gives 0, which stops the save.
      String maxId = LoadMaxId();
      if ("0".equals(maxId)) {
          Ap.GetMessage("No se pudo obtener el id del deposito.",
                        1, "");
          return;
      }
      // Keeps the part of the database date-time string after its first ten characters, trimmed.
      // This runs outside the try, so a string shorter than ten characters throws to the button
      // handler instead of showing a message.
      String hora = GeneralTools.ObtenerFechaHora(0,FrameMain.conn).substring(10).trim();
      
      PreparedStatement stmt = null;
      try{
        stmt = FrameMain.conn.prepareStatement(sql);
        // Text that BigDecimal cannot parse makes it throw here; the catch shows the message and
        // the window stays open.
        stmt.setBigDecimal(1, toNumber(maxId));
        stmt.setBigDecimal(2, toNumber(idCierre));
        // The note and coin values are read again from the fields at this point, not taken from
        // the Total field, so the stored counts are whatever the fields hold when Guardar is
        // pressed.
        stmt.setBigDecimal(3, toNumber(Billetes20.getText()));
        stmt.setBigDecimal(4, toNumber(Billetes10.getText()));
        stmt.setBigDecimal(5, toNumber(Billetes5.getText()));
        stmt.setBigDecimal(6, toNumber(Billetes1.getText()));
        stmt.setBigDecimal(7, toNumber(Monedas.getText()));
        stmt.setBigDecimal(8, toNumber(cheques.getText()));
        stmt.setString(9, hora);
        stmt.setString(10, idUsuario);
        stmt.executeUpdate();
        // The parent is refreshed and the window disposed only after executeUpdate returns, so a
        // failed insert leaves both the parent list and this form as they were.
        parent.LoadTable();
        this.dispose();
      }
      catch(Exception ex)
      {
         Ap.GetMessage(ex.toString(),
                       1,"");
         ex.printStackTrace();         
      }
      finally
      {
         if (stmt != null) {
           // Any error from closing is ignored so that it cannot replace the outcome already
           // reported.
           try { stmt.close(); } catch (Exception ce) { }
         }
      }

  }

  /**
   * Removes commas and trims surrounding spaces; an empty or non-numeric string throws
   * NumberFormatException.
   */
  private static BigDecimal toNumber(String text) {
      return new BigDecimal(text.replaceAll(",","").trim());
  }

  /**
   * Each note field recomputes the full total on every key release rather than adjusting it by the
   * change, so deleting or pasting text also keeps the total in step.
   */
  private void Billetes20_keyReleased(KeyEvent e) {
      calcularEntregado();
  }

  private void Billetes10_keyReleased(KeyEvent e) {
      calcularEntregado();
  }

  private void Billetes5_keyReleased(KeyEvent e) {
      calcularEntregado();
  }

  private void Billetes1_keyReleased(KeyEvent e) {
      calcularEntregado();
  }

  private void Monedas_keyReleased(KeyEvent e) {
      calcularEntregado();
  }
  
   /**
    * Returns the next id as text, "1" when the table is empty or the query yields an empty value,
    * and "0" when the query throws, which guardar treats as a failure.
    */
   private String LoadMaxId()
   {
      try {
            Statement stmt = FrameMain.conn.createStatement();
            String sql = "Select max(id_devolucion) + 1 as max from  far_cierres_caja_devoluciones";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // If several rows come back, the last one read wins; an aggregate query normally
            // returns exactly one row.
            while(rs.next())
            {               
               MaxId = rs.getString("max");
            }
            // On an empty table, max(...) + 1 is SQL NULL, and getString returns null, which is
            // replaced with "1" here.
            if(MaxId == null)
              MaxId="1";
            if(MaxId.equals(""))
              MaxId="1";
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
        }
        return "0";
    }
   
   /**
    * Only refreshes the parent table; with no close operation set, JFrame's default hides the
    * window without saving anything.
    */
   private void this_windowClosing(WindowEvent e) {
        parent.LoadTable();
     }
}
