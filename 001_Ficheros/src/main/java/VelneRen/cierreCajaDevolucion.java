/*
 * Records a cash return for one till closing. The user types counts of 20, 10, 5 and 1 notes, a
 * coin amount and a cheque amount, and the read-only Total is recomputed from the cash fields on
 * every key release. Pressing Guardar validates each field, takes the next id from the table and
 * inserts one row with the values, the current hour and the user. On success it asks the parent
 * administrator frame to reload its table and closes. The parent, closing id and user id are fixed
 * in the constructor and read by every later step.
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

import javax.swing.border.EtchedBorder;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class cierreCajaDevolucion extends JFrame{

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
/**
 * Resolved relative to this class's package on the classpath; field initialisers run before the
 * constructor body, so the image must be available when the frame is created.
 */
private Icon Guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));

private Vector codUsuario = new Vector();
/**
 * Bound to id_cierre_caja on every insert; it stays empty if the constructor throws before
 * assigning it.
 */
private String idCierre = "";
private JTextField cheques = new JTextField();
private JLabel jLabel111 = new JLabel();
/**
 * Set by casting the constructor argument; guardar and this_windowClosing both call LoadTable on
 * it, so it must be non-null before either runs.
 */
private cierreCajaAdministradorDevoluciones parent = null;
private String idUsuario = "";

    /**
     * Builds the widgets first, then stores the ids; it does not show the frame. The parent
     * argument must be a cierreCajaAdministradorDevoluciones. Any other frame throws at the cast,
     * which is caught and printed, leaving parent null and idCierre empty while idUsuario is
     * already set.
     */
    public cierreCajaDevolucion(JFrame parent, String idCierre, String idUsuario) {
        try{
            jbInit();
            this.setResizable(false);
            this.idUsuario = idUsuario;
            this.parent = (cierreCajaAdministradorDevoluciones) parent;
            this.idCierre = idCierre;
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
    // Null layout: the tab pane and the button panel are placed by absolute bounds, both fitting
    // inside the 344 x 367 frame set next.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(344, 367));
    this.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            this_windowClosing(e);
        }
    });
        jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane2.setBounds(new Rectangle(5, 5, 325, 235));
    panelBillete.setLayout(xYLayout1);
    panelBillete.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel19.setText("Total:");
        // Display-only; calcularEntregado is the only code that writes it.
        Total.setEditable(false);
        Total.setText("0.00");
        Total.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Total.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel18.setText("Modenas:");
        // Each count field gets a focus listener with an empty handler and a key-release listener
        // that recomputes Total, so the sum follows every keystroke.
        Monedas.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                Monedas_focusGained(e);
            }
        });
        Monedas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                Monedas_keyReleased(e);
            }
        });
        Monedas.setText("0");
        Monedas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Monedas.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel17.setText("Billetes 1:");
        Billetes1.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                Billetes1_focusGained(e);
            }
        });
        Billetes1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                Billetes1_keyReleased(e);
            }
        });
        Billetes1.setText("0");
        Billetes1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Billetes1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("Billetes 5:");
        Billetes5.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                Billetes5_focusGained(e);
            }
        });
        Billetes5.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                Billetes5_keyReleased(e);
            }
        });
        Billetes5.setText("0");
        Billetes5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Billetes5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel15.setText("Billetes 10:");
        Billetes10.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                Billetes10_focusGained(e);
            }
        });
        Billetes10.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                Billetes10_keyReleased(e);
            }
        });
        Billetes10.setText("0");
        Billetes10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Billetes10.setHorizontalAlignment(SwingConstants.RIGHT);
    Billetes20.addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
            Billetes20_focusGained(e);
        }
    });
    Billetes20.addKeyListener(new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
            Billetes20_keyReleased(e);
        }
    });
        Billetes20.setHorizontalAlignment(SwingConstants.RIGHT);
            Billetes20.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            Billetes20.setText("0");
            jLabel14.setText("Billetes 20:");
            jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jPanel1.setBounds(new Rectangle(5, 250, 325, 70));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        jButton1.setText("Guardar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Guardar);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        // The cheques field reuses the Monedas handlers, so typing in it also triggers a
        // recompute; calcularEntregado does not read cheques, so its value does not enter the sum.
        cheques.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                Monedas_focusGained(e);
            }
        });
        cheques.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                Monedas_keyReleased(e);
            }
        });
        cheques.setText("0");
        cheques.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        cheques.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel111.setText("Cheques:");
        // Rows run top to bottom as 20, 10, 5, 1, Monedas, Cheques and Total, 25 pixels apart,
        // with each label 5 pixels lower than its field.
        panelBillete.add(jLabel111, new XYConstraints(5, 135, 85, 15));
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
        jTabbedPane2.addTab("Devolucion de Caja", panelBillete);
    jPanel1.add(jButton1, new XYConstraints(10, 5, 55, 50));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jTabbedPane2, null);

  }

    private void Billetes5Vuelto_focusGained(FocusEvent e) {

    }

    private void Billetes5Vuelto_keyReleased(KeyEvent e) {

    }

    private void Billetes1Vuelto_focusGained(FocusEvent e) {

    }

    private void Billetes1Vuelto_keyReleased(KeyEvent e) {

    }

    private void MonedasVuelto_focusGained(FocusEvent e) {

    }

    private void MonedasVuelto_keyReleased(KeyEvent e) {

    }

    private void Billetes10Vuelto_focusGained(FocusEvent e) {

    }

    private void Billetes10Vuelto_keyReleased(KeyEvent e) {

    }

    private void Billetes20Vuelto_focusGained(FocusEvent e) {

    }

    private void Billetes20Vuelto_keyReleased(KeyEvent e) {

    }

    /**
     * Registered as focus listeners in jbInit, with Monedas_focusGained also used for cheques; the
     * bodies are empty, so gaining focus changes nothing.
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
     * Multiplies each note count by its face value, adds the coin amount as entered and writes the
     * sum to Total. Each field is tested with IsCurrency on its raw text and contributes nothing
     * if the test fails; otherwise it is parsed with commas removed. Example: 2, 1, 0 and 3 notes
     * with 0.75 in coins give 40 + 10 + 0 + 3 + 0.75 = 53.75.
     */
    private void calcularEntregado() {
        double totalEntregado = 0;

        try {
            if (Gt.IsCurrency(Billetes20.getText())) {
                totalEntregado += Double.parseDouble(Billetes20.getText().replaceAll(",", "")) * 20;
            }
            if (Gt.IsCurrency(Billetes10.getText())) {
                totalEntregado += Double.parseDouble(Billetes10.getText().replaceAll(",", "")) * 10;
            }
            if (Gt.IsCurrency(Billetes5.getText())) {
                totalEntregado += Double.parseDouble(Billetes5.getText().replaceAll(",", "")) * 5;
            }
            if (Gt.IsCurrency(Billetes1.getText())) {
                totalEntregado += Double.parseDouble(Billetes1.getText().replaceAll(",", "")) * 1;
            }
            if (Gt.IsCurrency(Monedas.getText())) {
                // Coins are entered as an amount, not a count, so there is no multiplier.
                totalEntregado += Double.parseDouble(Monedas.getText().replaceAll(",", ""));
            }
            // Written only after every field has been read, so a parse exception part-way leaves
            // the previous Total unchanged and is only printed.
            Total.setText(Gt.FormatValue("#.##", totalEntregado));
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Checks run in field order from 20 down to cheques. The first invalid field shows its message
     * and stops, and nothing is written. Commas are removed for this check and for the insert.
     */
    private void jButton1_actionPerformed(ActionEvent e){
        if(!Gt.IsCurrency(Billetes20.getText().replaceAll(",", ""))){
            Ap.GetMessage("Los billetes de 20 no son validos.", 1, "");
            return;
        }
        if(!Gt.IsCurrency(Billetes10.getText().replaceAll(",", ""))){
            Ap.GetMessage("Los billetes de 10 no son validos.", 1, "");
            return;
        }
        if(!Gt.IsCurrency(Billetes5.getText().replaceAll(",", ""))){
            Ap.GetMessage("Los billetes de 5 no son validos." ,1, "");
            return;
        }
        if(!Gt.IsCurrency(Billetes1.getText().replaceAll(",", ""))){
            Ap.GetMessage("Los billetes de 1 no son validos." ,1, "");
            return;
        }
        if(!Gt.IsCurrency(Monedas.getText().replaceAll(",", ""))){
            Ap.GetMessage("Las Monedas no son validos." ,1, "");
            return;
        }
        if(!Gt.IsCurrency(cheques.getText().replaceAll(",", ""))){
            Ap.GetMessage("La cantidad en cheques no es valida." ,1, "");
            return;
        }
        // Reached only when all six fields pass.
        guardar();
    }

    /**
     * Inserts one devolucion row with tipo fixed to 'E'. The counts are stored as the field
     * text with commas removed.
     */
    private void guardar(){
        String sql = "";
        
        sql = " insert into  far_cierres_caja_devoluciones  (id_devolucion,id_cierre_caja,d20,d10,d5,d1,dmonedas,dcheques,hora,id_usuario,tipo)values  (?,?,?,?,?,?,?,?,?,?,'E')";
        // LoadMaxId returns "0" on any database error, so that value is treated as failure and
        // nothing is inserted.
        String maxId = LoadMaxId();
        if ("0".equals(maxId)) {
            Ap.GetMessage("No se pudo obtener el id de la devolucion.", 1, "");
            return;
        }
        // Takes the date-time string from Gt for this connection and keeps the text from index 10
        // on, trimmed, as the hour. A string shorter than 10 characters makes substring throw
        // here, outside the try, so the exception leaves guardar without the message shown below.
        String hora = Gt.ObtenerFechaHora(0, FrameMain.conn).substring(10).trim();
        PreparedStatement stmt = null;
        try {
            try{
                stmt = FrameMain.conn.prepareStatement(sql);
                // Parameters follow the column list in the SQL; tipo is a literal in the
                // statement, not a parameter. Every value, counts included, is bound as a string.
                stmt.setString(1, maxId);
                stmt.setString(2, idCierre);
                stmt.setString(3, Billetes20.getText().replaceAll(",", ""));
                stmt.setString(4, Billetes10.getText().replaceAll(",", ""));
                stmt.setString(5, Billetes5.getText().replaceAll(",", ""));
                stmt.setString(6, Billetes1.getText().replaceAll(",", ""));
                stmt.setString(7, Monedas.getText().replaceAll(",", ""));
                stmt.setString(8, cheques.getText().replaceAll(",", ""));
                stmt.setString(9, hora);
                stmt.setString(10, idUsuario);
                stmt.executeUpdate();
                // Reloads the parent before dispose, because dispose fires windowClosed rather
                // than windowClosing, so this_windowClosing would not refresh the list after a
                // successful save.
                parent.LoadTable();
                dispose();
            }catch(Exception ex){
                // On failure the exception text is shown and the frame stays open with its values,
                // so the user can retry.
                Ap.GetMessage(ex.toString(), 1, "");
                ex.printStackTrace();

            }
        } finally {
            // Closes the statement whether or not the insert succeeded; an error while closing is
            // ignored.
            try { if (stmt != null) stmt.close(); } catch (Exception ignored) {}
        }
    }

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

    private void Monedas_keyReleased(KeyEvent e)  {
        calcularEntregado();
    }

    /**
     * Computes the next id as the current maximum plus one, so a maximum of 41 gives "42". On an
     * empty table the aggregate is SQL NULL, read as null and mapped to "1". Any exception is
     * printed and returns "0", which guardar treats as failure.
     */
    private String LoadMaxId() {

          Statement stmt = null;
          try {
              stmt = FrameMain.conn.createStatement();
              String sql = "Select max(id_devolucion) + 1 as max from  far_cierres_caja_devoluciones";
              System.out.println(sql);
              String MaxId = "";
              ResultSet rs;

              rs = stmt.executeQuery(sql);
              // The aggregate query returns one row; the loop keeps the last value read.
              while (rs.next()) {
                  MaxId = rs.getString("max");
              }
              if(MaxId == null) MaxId = "1";
              if(MaxId.equals("")) MaxId = "1";
              rs.close();
              return MaxId;
          } catch (Exception e) {
              System.out.println(e);
              return "0";
          } finally {
              try { if (stmt != null) stmt.close(); } catch (Exception ignored) {}
          }
    }

    /**
     * Closing with the window button also reloads the parent's table, even when nothing was saved.
     */
    private void this_windowClosing(WindowEvent e) {
    parent.LoadTable();
  }
  
 
}
