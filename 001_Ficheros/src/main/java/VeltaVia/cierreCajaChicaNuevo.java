/*
 * Swing window for closing a petty-cash box. It shows the authorized fund and fields for the
 * amount to reimburse, the in-transit settlement, the floating cash and the cash in the box, and
 * it recomputes a read-only difference on every key release. The constructor builds the layout,
 * fills the petty-cash combo for the current branch and, when given a closure id, loads that
 * record's authorized fund. The Cerrar button checks that a petty cash is selected and, for a new
 * record, that no open closure exists. It then writes the closing date, time and amounts to
 * far_cierres_caja_chica. Every query uses the shared FrameMain.conn, and after each write the
 * parent list is reloaded.
 */
package VeltaVia;

import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class cierreCajaChicaNuevo extends JFrame {
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
  private JComboBox cajachica = new JComboBox<>();
  private JLabel jLabel110 = new JLabel();
  private JButton jButton3 = new JButton();
  private JTextField fondoAutorizado = new JTextField();
  private JTextField efectivoEnCaja = new JTextField();
  private JTextField efectivoFlotante = new JTextField();
  private JLabel jLabel113 = new JLabel();
  private JLabel jLabel112 = new JLabel();
  private JPanel panelBillete = new JPanel();
  private JLabel jLabel111 = new JLabel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel19 = new JLabel();
  private JTextField Total = new JTextField();
  private JLabel jLabel18 = new JLabel();
  private JTextField totalReintegrar = new JTextField();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  /**
   * Empty string means a new record; otherwise it holds the id of an existing closure, which is
   * concatenated directly into the SQL of loadCierreCaja, guardar and cerrar.
   */
  private String idCierre = "";
  private JButton jButton2 = new JButton();
  private JTextField liquidacionTransito = new JTextField();
  private JLabel jLabel114 = new JLabel();
  private Icon Guardar = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
  private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer3.png"));
  Icon cerrar = new ImageIcon(this.getClass().getResource("Imagenes/cashier_delete.png"));
  private Vector<String> codUsuario = new Vector<String>();
  /**
   * Stays null when the opening frame is not a cierreCajaChicaAdministrador; every call on it is
   * wrapped in a try that swallows the resulting exception.
   */
  private cierreCajaChicaAdministrador parent = null;
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();


  public cierreCajaChicaNuevo(JFrame parent, String idCierre, String idUsuario, boolean cajero) {
    try {
      jbInit();
      this.setResizable(false);
      try {
        // A failed cast is ignored on purpose, so the window still works when opened from another
        // frame; it just cannot refresh that frame's table.
        this.parent = (cierreCajaChicaAdministrador)parent;
      } catch (Exception ex) {
      }
      
      this.idCierre = idCierre;
      Gt.centerFrame( this );
      // The combo gets the "-- Elija --" entry, and jButton3_actionPerformed treats index 0 as
      // "nothing chosen", so this entry is expected to be first.
      Gt.loadTiposCajaChicaPorSucural(FrameMain.conn, FrameMain.IdSucursal, cajachica, "-- Elija --");
      // The combo must be filled before this point, because loadCierreCaja ends in
      // calcularEntregado and the later actions read the selected item.
      if(idCierre.length()>0) {
          loadCierreCaja();
          cajachica.setEnabled(true);
      }
      
    } catch (Exception e) {
      // A null idCierre fails at the length check and lands here, so the window still appears but
      // no record is loaded.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The content pane uses absolute positioning, so the two panels rely on the bounds set below,
    // while the inner panels use XYLayout constraints.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(344, 317));
    this.addWindowListener(new WindowAdapter() {
        @Override
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });

    liquidacionTransito.setText("0.00");
    liquidacionTransito.setHorizontalAlignment(SwingConstants.RIGHT);
    // Each amount field recomputes the difference on key release, so Total tracks the user's
    // typing without a separate button.
    liquidacionTransito.addKeyListener(new KeyAdapter() {
        @Override
			public void keyReleased(KeyEvent e) {
        liquidacionTransito_keyReleased(e);
      }
    });
    jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jTabbedPane2.setBounds(new Rectangle(5, 5, 325, 210));
    panelBillete.setLayout(xYLayout1);
    panelBillete.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel19.setText("Diferencia:");
    Total.setEditable(false);
    Total.setText("0.00");
    Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Total.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel18.setText("Total a reintegrar:");
    // totalReintegrar gets two focus listeners. Monedas_focusGained does nothing, while
    // Billetes20_focusGained moves the selection start to 0.
    totalReintegrar.addFocusListener(new FocusAdapter() {
        @Override
      public void focusGained(FocusEvent e) {
        Monedas_focusGained(e);
      }
    });
    totalReintegrar.addKeyListener(new KeyAdapter() {
        @Override
      public void keyReleased(KeyEvent e) {
        // For totalReintegrar, Monedas_keyReleased is what triggers calcularEntregado.
        Monedas_keyReleased(e);
      }
    });
    totalReintegrar.setText("0.00");
    totalReintegrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    totalReintegrar.setHorizontalAlignment(SwingConstants.RIGHT);
    totalReintegrar.addFocusListener(new FocusAdapter() {
        @Override
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    jPanel1.setBounds(new Rectangle(5, 220, 325, 65));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout2);
    jButton2.setText("Imprimir");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(imprimir);
    // Printing starts disabled and is only enabled after a successful save of an existing closure,
    // so the report always has a stored idCierre.
    jButton2.setEnabled(false);
    jButton2.setMargin(new Insets(2, 2, 2, 2));
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.addActionListener(new ActionListener() {
        @Override
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton3.setText("Cerrar");
    jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setMargin(new Insets(1, 2, 1, 2));
    jButton3.setIcon(cerrar);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.addActionListener(new ActionListener() {
        @Override
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    // Not editable; its value comes only from loadCierreCaja, and it stays "0" for a new record.
    fondoAutorizado.setText("0");
    fondoAutorizado.setHorizontalAlignment(SwingConstants.RIGHT);
    fondoAutorizado.setEditable(false);
    efectivoEnCaja.setText("0.00");
    efectivoEnCaja.setHorizontalAlignment(SwingConstants.RIGHT);
    efectivoEnCaja.addKeyListener(new KeyAdapter() {
        @Override
      public void keyReleased(KeyEvent e) {
        efectivoEnCaja_keyReleased(e);
      }
    });
    cajachica.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel114.setText("Caja Chica:");
    efectivoFlotante.setText("0.00");
    efectivoFlotante.setHorizontalAlignment(SwingConstants.RIGHT);
    efectivoFlotante.addKeyListener(new KeyAdapter() {
        @Override
      public void keyReleased(KeyEvent e) {
        efectivoFlotante_keyReleased(e);
      }
    });
    jLabel113.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel113.setText("Efectivo:");
    jLabel113.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel113.setText("Efectivo:");
    jLabel113.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Only the last setText on a label is shown, so this label reads "Valor Efectivo Flotante:"
    // and sits beside efectivoFlotante.
    jLabel113.setText("Valor Efectivo Flotante:");
    jLabel112.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel112.setText("Valor del Fondo Autorizado:");
    jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel111.setText("Efectivo:");
    jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel111.setText("Efectivo en caja chica:");
    jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel110.setText("Liquidación en Transito:");
    // The rows are stacked 25 pixels apart: fund at y=3, reimbursement at 28, in-transit
    // settlement at 53, floating cash at 78, cash in box at 103, difference at 128 and the combo
    // at 153.
    panelBillete.add(liquidacionTransito, new XYConstraints(183, 53, 105, 20));
    panelBillete.add(efectivoFlotante, new XYConstraints(183, 78, 105, 20));
    panelBillete.add(jLabel113, new XYConstraints(8, 83, 150, 15));
    panelBillete.add(fondoAutorizado, new XYConstraints(183, 3, 105, 20));
    panelBillete.add(jLabel112, new XYConstraints(8, 8, 190, 15));
    panelBillete.add(efectivoEnCaja, new XYConstraints(183, 103, 105, 20));
    panelBillete.add(jLabel111, new XYConstraints(8, 108, 150, 15));
    panelBillete.add(jLabel110, new XYConstraints(8, 58, 150, 15));
    panelBillete.add(jLabel114, new XYConstraints(8, 158, 85, 15));
    panelBillete.add(cajachica, new XYConstraints(83, 153, 205, 20));
    panelBillete.add(jLabel19, new XYConstraints(8, 133, 85, 15));
    panelBillete.add(Total, new XYConstraints(183, 128, 105, 20));
    panelBillete.add(jLabel18, new XYConstraints(8, 33, 155, 15));
    panelBillete.add(totalReintegrar, new XYConstraints(183, 28, 105, 20));
    jTabbedPane2.addTab("Cierre de Caja Chica", panelBillete);
    jPanel1.add(jButton3, new XYConstraints(8, 3, 60, 50));
    jPanel1.add(jButton2, new XYConstraints(253, 3, 60, 50));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jTabbedPane2, null);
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

  private void Billetes1_focusGained(FocusEvent e) {
  }

  private void Billetes5_focusGained(FocusEvent e) {
  }

  private void Billetes10_focusGained(FocusEvent e) {
  }


  // Diferencia: fondo autorizado menos reintegro, liquidacion en transito, efectivo flotante y efectivo en caja
  private void calcularEntregado() {

      // Each term is applied only when Gt.IsCurrency accepts the field's text, so a blank or
      // invalid field counts as zero instead of stopping the sum. For example, a fund of 500 minus
      // 100, 50, 25 and 300 gives 25, and amounts that exactly account for the fund give 0.
      double totalEntregado =0d;

      try {

          // Unlike the other fields, the fund is parsed without stripping commas. If its text
          // contains one and IsCurrency accepts it, parseDouble throws.
          if (Gt.IsCurrency(fondoAutorizado.getText()))
              totalEntregado = totalEntregado + Double.parseDouble(fondoAutorizado.getText());

          if (Gt.IsCurrency(totalReintegrar.getText()))
                  totalEntregado =   totalEntregado  - Double.parseDouble(totalReintegrar.getText().replaceAll(",", ""));

          if (Gt.IsCurrency(liquidacionTransito.getText()))
                  totalEntregado =   totalEntregado   - Double.parseDouble(liquidacionTransito.getText().replaceAll(",", ""));


          if (Gt.IsCurrency(efectivoFlotante.getText()))
                   totalEntregado =   totalEntregado  - Double.parseDouble(efectivoFlotante.getText().replaceAll(",", ""));


          if (Gt.IsCurrency(efectivoEnCaja.getText()))
               totalEntregado =  totalEntregado   - Double.parseDouble(efectivoEnCaja.getText().replaceAll(",", ""));

                // Total is set only after every term has been applied, so an exception part way
                // leaves the previous difference on screen.
                Total.setText(GeneralTools.FormatValue("#.##", totalEntregado));

      } catch (Exception ex) {
          System.out.println(ex);
      }
  }

  private void jButton1_actionPerformed(ActionEvent e) {
      // The open-closure check applies only to new records, because an existing record is allowed
      // to be open while it is being edited.
      if (idCierre.equals("") && existeCierresAbiertos())  {
          Ap.GetMessage("Existen aperturas de caja para este usuario que no han sido cerrados. para crear uno nuevo debe de cerrar todas las aperturas de este usuario.", 1, "");
           return;
      }
        guardar();
  }

private void guardar() {
	String sql="";
      // The insert leaves fecha_cierre and hora_cierre empty, which is exactly what
      // existeCierresAbiertos looks for, so the new row counts as an open closure until cerrar
      // fills them.
      if (idCierre.equals(""))
          sql = "insert into  far_cierres_caja_chica(id_cierre_caja,fecha_apertura,hora_apertura,fecha_cierre,hora_cierre,id_usuario,ID_SUCURSAL,id_caja,id_caja_chica,TOTAL_REINTEGRAR,LIQUIDACION_TRANSITO,EFECTIVO_EN_CAJA,FONDO_AUTORIZADO)" +
                         "values("+LoadMaxId()+",'" + Gt.ObtenerFecha(0, FrameMain.conn) + "','" + GeneralTools.ObtenerFechaHora(0, FrameMain.conn).substring(10).trim() + "','','','"+FrameMain.idUsuario+"',"+FrameMain.IdSucursal+",'"+GeneralTools.obtenerNombrePc()+"',"+((beansGenericoString)cajachica.getSelectedItem()).getId()+",?,?,?,?)";
      else
          sql = "update  far_cierres_caja_chica set CIERRE_MONEDAS = ?" +
                  " WHERE ID_CIERRE_CAJA = " + idCierre;
      try {
          PreparedStatement stmt;
          stmt = FrameMain.conn.prepareStatement(sql);
          if (idCierre.equals("")) {
              // On the insert path the amounts are parsed as typed, with no comma stripping, so
              // text such as "1,200.00" makes the save fail and shows the exception message.
              stmt.setDouble(1, Double.parseDouble(totalReintegrar.getText()));
              stmt.setDouble(2, Double.parseDouble(liquidacionTransito.getText()));
              stmt.setDouble(3, Double.parseDouble(efectivoEnCaja.getText()));
              stmt.setDouble(4, Double.parseDouble(fondoAutorizado.getText()));
          } else
              stmt.setDouble(1, Double.parseDouble(totalReintegrar.getText().replaceAll(",", "")));
          stmt.executeUpdate();
          stmt.close();
          try {
             // Refreshing the parent comes before the success message, so its list already shows
             // the change when the user dismisses the dialog.
             parent.LoadTable();
          } catch (Exception ex) {
          }

          Ap.GetMessage("Datos guardados con exito.", 3,"");
          // An existing record stays open with printing enabled, while a freshly inserted one
          // closes the window.
          if (!idCierre.equals(""))
              jButton2.setEnabled(true);
          else
              dispose();
          
          System.out.println(sql);
      } catch (Exception ex) {
          Ap.GetMessage(ex.toString(),1,"");
          ex.printStackTrace();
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


  private void Monedas_keyReleased(KeyEvent e) {
      calcularEntregado();
  }
  
  // Siguiente id de cierre; "1" si la tabla esta vacia, "0" si falla la consulta
  private String LoadMaxId() {
      try {
          Statement stmt;
          ResultSet rs;
          stmt = FrameMain.conn.createStatement();
          // The id is computed as max plus one over the whole table. The value is returned as text
          // and inserted unquoted into the insert statement.
          String sql = "Select max(id_cierre_caja) + 1 as max from  far_cierres_caja_chica";
          System.out.println(sql);
          String MaxId = "";
          rs = stmt.executeQuery(sql);
          // Only the last row read is kept; the aggregate query returns a single row.
          while (rs.next())
              MaxId = rs.getString("max");
          if (MaxId == null)
              MaxId = "1";
          if (MaxId.equals(""))
              MaxId = "1";
          rs.close();
          stmt.close();
          return MaxId;
      } catch (Exception ex) {
          System.out.println(ex);
      }
      return "0";
  }

  /**
   * Closing with the title-bar button refreshes the parent's table, just as a successful save
   * does.
   */
  private void this_windowClosing(WindowEvent e) {
      try {
          parent.LoadTable();
      } catch (Exception ex) {
      }
  }

  private boolean existeCierresAbiertos() {
      boolean band = false;
      // A closure counts as open when fecha_cierre is an empty string. The search covers the
      // current branch and the selected petty cash only. The cast runs before the try block, so a
      // failure here is not caught by it.
      String  sql="select * from  far_cierres_caja_chica where fecha_cierre = '' and id_sucursal = " + FrameMain.IdSucursal + " AND ID_CAJA_CHICA = " + ((beansGenericoString)cajachica.getSelectedItem()).getId()+ "";
      try {
          System.out.println(sql);
          Statement stmt = FrameMain.conn.createStatement();
          ResultSet rs = stmt.executeQuery(sql);
          // Any matching row makes the result true, and a query failure leaves it false.
          while (rs.next()) {
              band = true;
          }
          rs.close();
          stmt.close();
      } catch (Exception e) {
          System.out.println( e);
      }
      return band;
  }


  private void loadCierreCaja() {
        String sql = "select * from far_cierres_caja_chica where id_cierre_caja = " + idCierre;
      try {
          Statement stmt;
          ResultSet rs;
          stmt = FrameMain.conn.createStatement();
          rs = stmt.executeQuery(sql);
          while (rs.next()) {
              // Only the authorized fund is read from the record. Double.toString renders a stored
              // 500 as "500.0", while the other fields keep their defaults.
              fondoAutorizado.setText(Double.toString(rs.getDouble("FONDO_AUTORIZADO")));
          }
          rs.close();
          stmt.close();
      } catch (Exception ex) {
          ex.printStackTrace();
      }
      // Runs even when the query fails, so Total always reflects whatever fund value the field
      // holds.
      calcularEntregado();
  }

  private void jButton2_actionPerformed(ActionEvent e) {
      try {
          Map map = new HashMap();
          // The report receives the closure id and branch name as parameters. Any failure is only
          // printed to the console.
          map.put("idCierre", idCierre);
          map.put("NombreSucursal", FrameMain.NombreSucursal);
          ReportManager rp = new ReportManager();
          rp.ExecuteReport("ReporteCierreCajaChicaDetalle", "Vista", map, FrameMain.conn, 0, new Vector());
      } catch (Exception ex) {
          System.out.println(ex);
      }
  }

  private void Monedas_focusGained(FocusEvent e) {
  }

  private void Billetes22_actionPerformed(ActionEvent e) {
  }

private void jButton3_actionPerformed(ActionEvent e) {

        // Index 0 is the "-- Elija --" entry, so this check also keeps existeCierresAbiertos from
        // reading the placeholder as a petty cash.
        if(cajachica.getSelectedIndex() ==0){
		    Ap.GetMessage("Debe seleccionar la caja chica.",3,"Mensaje");
		    return;            
		}
      if (idCierre.equals("") && existeCierresAbiertos())  {
          Ap.GetMessage("Existen aperturas de caja para este usuario que no han sido cerrados. para crear uno nuevo debe de cerrar todas las aperturas de este usuario.", 1, "");
           return;
      }
        // Order matters: the selection check runs first, then the open-closure check for new
        // records, and only then the update.
        cerrar();
  }
        
  private void cerrar() {
	String sql="";
      
  // Filling fecha_cierre and hora_cierre marks the record closed for existeCierresAbiertos. The
  // time is taken from the combined date-time string by dropping its first ten characters and
  // trimming.
  sql = "update  far_cierres_caja_chica set fecha_cierre = '" + Gt.ObtenerFecha(0, FrameMain.conn) + "', hora_cierre = '" + GeneralTools.ObtenerFechaHora(0, FrameMain.conn).substring(10).trim() +
        "', TOTAL_REINTEGRAR = ?" +
        ", LIQUIDACION_TRANSITO = ?" +
        ", VALOR_EFECTIVO_FLOTANTE = ?" +
        ", EFECTIVO_EN_CAJA = ?" +
        " WHERE ID_CIERRE_CAJA = " + idCierre;                      
      PreparedStatement stmt = null;
      try {
            System.out.println(sql);
          stmt = FrameMain.conn.prepareStatement(sql);
          // Commas are stripped before parsing, so "1,200.50" is stored as 1200.5, and any other
          // non-numeric text throws into the catch below.
          stmt.setDouble(1, Double.parseDouble(totalReintegrar.getText().replaceAll(",", "")));
          stmt.setDouble(2, Double.parseDouble(liquidacionTransito.getText().replaceAll(",", "")));
          stmt.setDouble(3, Double.parseDouble(efectivoFlotante.getText().replaceAll(",", "")));
          stmt.setDouble(4, Double.parseDouble(efectivoEnCaja.getText().replaceAll(",", "")));
          stmt.executeUpdate();
          stmt.close();
          try {
             parent.LoadTable();
          } catch (Exception ex) {
          }

          Ap.GetMessage("Datos guardados con exito.", 3,"");
          if (!idCierre.equals(""))
              jButton2.setEnabled(true);
          else
              dispose();
      } catch (Exception ex) {
          try {
              // The statement is closed again on failure, because the close in the try block is
              // skipped when the parse or update throws.
              if (stmt != null)
                  stmt.close();
          } catch (Exception ex2) {
          }
          Ap.GetMessage(ex.toString(),1,"");
          ex.printStackTrace();
      }
  }

  private void Billetes20_focusGained(FocusEvent e) {
      JTextField f = (JTextField)e.getSource();
      // Moves only the selection start to 0, so with the caret at the end of the text the whole
      // value is selected and the next keystroke replaces it.
      f.setSelectionStart(0);  
    }

  private void jButton4_actionPerformed(ActionEvent e) {
  }

  private void liquidacionTransito_keyReleased(KeyEvent e) {
      // Each amount field's key release runs the same recomputation, so the order of typing does
      // not matter.
      calcularEntregado();
  }

  private void efectivoFlotante_keyReleased(KeyEvent e) {
      calcularEntregado();
  }

  private void efectivoEnCaja_keyReleased(KeyEvent e) {
      calcularEntregado();
  }
}
