/*
 * Loads a production composition into a parent transformaciones window: the user picks a
 * composition through a search dialog, enters the units to produce, and presses the add button,
 * which starts a background thread. That thread reads the composition's detail rows and scales
 * each quantity to the requested units. It resolves stock lots for each material and hands the
 * resulting raw-material rows, plus one finished-product row, to the parent. All of this runs
 * inside a transaction opened through GeneralTools. Each early return inside the row loop (a
 * shortage or a cancelled lot dialog) rolls back before any row reaches the parent, and an
 * exception also ends in a rollback.
 */
package ObnoNor;

import Beans.beanLotes;
import Beans.beansTransformaciones;

import Farmacias.FrameMain;

import Listas.ListaComposicionesBusqueda;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Transformaciones.transformaciones;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ordenProduccionCargarComposicionTransformaciones extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField unidades = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JProgressBar barraProgreso = new JProgressBar();
  private JButton jButton1 = new JButton();
  private Connection conn;
  private transformaciones parent;
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private JButton jButton2 = new JButton();
  private JTextField textIdComposicion = new JTextField();
  private JTextField textNombreProducto = new JTextField();
  private JTextField textIdProducto = new JTextField();
  private JTextField textIdProductoFamilia = new JTextField();
  /**
   * Rows built by the worker thread for the materials; they are cleared at the start of every run
   * and passed to the parent only after every detail row has been processed.
   */
  ArrayList<beansTransformaciones> columnsComposicion = new ArrayList<beansTransformaciones>();

  /**
   * Exceptions from building the window are only printed, so the frame is still created and can be
   * shown.
   */
  public ordenProduccionCargarComposicionTransformaciones(transformaciones parent,
                                                          Connection conn,
                                                          String idOperacion) {
    try {
      this.parent = parent;
      this.conn = conn;
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(490, 205));
    this.setTitle("Cargar Composición");
    jPanel1.setBounds(new Rectangle(5, 5, 470, 75));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jLabel1.setText("Producto a Producir:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    unidades.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Unidades a Producir:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    barraProgreso.setBounds(new Rectangle(5, 85, 470, 35));
    barraProgreso.setStringPainted(true);
    barraProgreso.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Agregar Composición");
    jButton1.setBounds(new Rectangle(5, 130, 470, 35));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    jButton2.setText("...");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    // The composition, product and family id fields are never added to the panel, so they stay
    // hidden; they only hold the values that the search dialog writes.
    jPanel1.add(textNombreProducto, new XYConstraints(128, 13, 270, 20));
    jPanel1.add(jButton2, new XYConstraints(408, 13, 45, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 43, 125, 15));
    jPanel1.add(unidades, new XYConstraints(128, 38, 75, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 18, 125, 15));
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(barraProgreso, null);
    this.getContentPane().add(jPanel1, null);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // The product id is filled together with the composition id by the search dialog, so an empty
    // value means no composition has been chosen yet.
    if (textIdProducto.getText().equals("")) {
      //se debe de elegir la composicion
      Ap.GetMessage("Debe de elegir la composicion.", 1,
                    "");
      return;
    }

    // If the units text fails the numeric check, the method returns with the button still enabled,
    // so the user can correct the value.
    if (GeneralTools.isCurrencyByJava(unidades.getText()) == false) {
      //las unidades deben ser un valor numerico
      Ap.GetMessage("Debe de elegir la composicion.", 1,
                    "");
      return;
    }
    // The button is disabled while the worker runs so that a second click cannot start a parallel
    // load; the worker's finally block enables it again.
    jButton1.setEnabled(false);
    procesar p = new procesar();
    p.start();
  }


  public class procesar extends Thread {
    procesar() {
    }

    public void run() {
      cargarComposicion();
    }

    private void cargarComposicion() {
      // The two CASE columns take the cost price for type 3 products and the average prices for
      // every other type, so later code can read precio_promedio the same way in both branches.
      final String sql =
        "select a.id_producto, a.cantidad, id_mp_utilizacion, " +
        "b.id_producto_familia, b.nombre_producto, a.id_sucursal, " +
        "       b.id_tipo_producto, c.cantidad as rendimiento, d.nombre_sucursal, " +
        "       case b.id_tipo_producto when 3 then b.precio_costo else b.precio_promedio end as precio_promedio, " +
        "       case b.id_tipo_producto when 3 then 0 else b.precio_promedio_retaceo end as precio_promedio_retaceo " +
        "from pro_composiciones_detalle a, far_productos b, " +
        "pro_composiciones c, far_sucursales d " +
        "where a.id_producto = b.id_producto and " +
        "  a.id_composicion = c.id_composicion and " +
        "  a.id_sucursal = d.id_sucursal and " +
        "  a.id_composicion = ? ";
      PreparedStatement stmt = null;
      int contStmt = 1;
      double factor = 0;
      double cantidad = 0;
      ResultSet rs = null;
      barraProgreso.setValue(0);
      ArrayList<beanLotes> list = new ArrayList<beanLotes>();
      // Clearing here keeps rows from an earlier failed or repeated run from being sent to the
      // parent a second time.
      columnsComposicion.clear();

      try {
        GeneralTools.START_TRANSACTION();
        stmt = conn.prepareStatement(sql);
        stmt.setString(contStmt++, textIdComposicion.getText());
        rs = stmt.executeQuery();
        // The bar maximum equals the number of detail rows, and each loop pass adds one; with 4
        // rows the bar ends at 4 out of 4.
        barraProgreso.setMaximum(Gt.obtenerCantidadRegistrosResultSet(rs));
        beansTransformaciones bean = null;
        while (rs.next()) {
          // The scale factor is the units to produce divided by the composition's yield; for
          // example, 50 units with a yield of 10 gives a factor of 5.
          factor =
              GeneralTools.stringToDouble(unidades) / rs.getDouble("rendimiento");
          // With a factor of 5, a detail quantity of 2.5 becomes 12.5. The value is formatted with
          // the branch decimal pattern, its commas are stripped, and it is parsed back to a
          // double.
          cantidad =
              Double.parseDouble(GeneralTools.FormatValue("#." + ConstantesSistema.getDECIMALES_SUCURSAL(),
                                                          rs.getDouble("cantidad") *
                                                          factor).replaceAll("," ,
                                                         ""));

          // Only rows whose product type is not "3" go through lot lookup and stock checks; type 3
          // rows are added directly in the else branch.
          if (!rs.getString("id_tipo_producto").equals("3")) {
            String idProd = rs.getString("id_producto");
            if (idProd.equals("MPAR019"))
              System.out.println();
            list =
                Gt.loadLotes(conn, idProd, rs.getString("id_sucursal"));
            // If no lots are returned, the whole load stops: the code reports zero available stock
            // and rolls back.
            if (list.size() == 0) { //no existen lotes para el producto

              Ap.GetMessage("No hay suficientes existencias del producto " +
                            rs.getString("id_producto") + ", Solicitada: " +
                            cantidad + ", Disponibles: 0.00",
                            1, "");
              GeneralTools.ROLLBACK();
              return;
            } else {
              // With several lots, a modal dialog receives the list and the required quantity. The
              // units per lot are then read back from those same list objects in the loop below.
              if (list.size() > 1) {
                ordenProduccionComposicionLote opcl =
                  new ordenProduccionComposicionLote(new JFrame(), "", true,
                                                     conn, list,
                                                     rs.getString("nombre_producto"),
                                                     cantidad,
                                                     idProd);
                opcl.setVisible(true);
                // Cancelling the lot dialog aborts the whole composition, not just this material.
                if (opcl.isDetenerProcesoCargar()) {
                  GeneralTools.ROLLBACK();
                  Ap.GetMessage("El proceso fue interrumpido.",
                                1, "");
                  return;
                }
              } else {
                // A single lot is asked to supply the full scaled quantity, so the stock check
                // below decides whether it is enough.
                list.get(0).setUnidadesDescargar(cantidad);
              }

              //aqui se descargan los productos, se obtiene esta cantidad
              for (int i = 0; i < list.size(); i++) {
                contStmt = 1;
                // Each lot is checked on its own. The message shows the material's total requested
                // quantity but only this lot's stock.
                if (list.get(i).getUnidadesDescargar() >
                    list.get(i).getExistencias()) {

                  Ap.GetMessage("No hay suficientes existencias del producto " +
                                rs.getString("id_producto") +
                                ", Solicitada: " + cantidad +
                                ", Disponibles: " +
                                list.get(i).getExistencias(),
                                1, "");
                  GeneralTools.ROLLBACK();
                  return;
                }

                //no puede cargar unidades menores o iguales a 0
                if (list.get(i).getUnidadesDescargar() > 0) {
                  // A material drawn from several lots produces one row per lot with a positive
                  // quantity, each row carrying that lot's number and expiry date.
                  bean = new beansTransformaciones();
                  bean.setUnidades(list.get(i).getUnidadesDescargar());
                  bean.setNombreProducto(rs.getString("nombre_producto"));
                  bean.setNombreSucursal(rs.getString("nombre_sucursal"));

                  bean.setLote(list.get(i).getLote());
                  bean.setFechaVencimiento(list.get(i).getFechaVencimiento());
                  bean.setIdSucursal(rs.getInt("id_sucursal"));
                  bean.setPrecioPromedio(rs.getDouble("precio_promedio"));
                  bean.setPrecioPromedioRetaceo(rs.getDouble("precio_promedio_retaceo"));
                  bean.setIdProducto(rs.getString("id_producto"));
                  bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
                  columnsComposicion.add(bean);
                }
              }
            }
          } else {
            // Type 3 rows get a single row with no lot or expiry date, a retaceo price of zero,
            // and the cost price selected by the query.
            bean = new beansTransformaciones();
            bean.setUnidades(cantidad);
            bean.setNombreProducto(rs.getString("nombre_producto"));
            bean.setNombreSucursal(rs.getString("nombre_sucursal"));

            bean.setLote("");
            bean.setFechaVencimiento("");
            bean.setIdSucursal(rs.getInt("id_sucursal"));
            bean.setPrecioPromedio(rs.getDouble("precio_promedio"));
            bean.setPrecioPromedioRetaceo(0.0);
            bean.setIdProducto(rs.getString("id_producto"));
            bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
            columnsComposicion.add(bean);
          }
          barraProgreso.setValue(barraProgreso.getValue() + 1);
        }

        // Rows are handed over only after every detail row has passed its checks, so a failure
        // part-way leaves the parent untouched.
        for (beansTransformaciones beanComp : columnsComposicion)
          parent.addColumnsItem(beanComp);

        //almacenamos en bean el producto terminado que vamos a transformar
        bean = new beansTransformaciones();
        // The finished product row uses the units as typed, the current branch from FrameMain,
        // zero prices, and the ids written by the search dialog. It goes to the parent's second
        // collection.
        bean.setUnidades(GeneralTools.stringToDouble(unidades));
        bean.setNombreProducto(textNombreProducto.getText());
        bean.setNombreSucursal(FrameMain.NombreSucursal);
        bean.setLote("");
        bean.setFechaVencimiento("");
        bean.setIdSucursal(Integer.parseInt(FrameMain.IdSucursal));
        bean.setPrecioPromedio(0.0);
        bean.setPrecioPromedioRetaceo(0.0);
        bean.setIdProducto(textIdProducto.getText());
        bean.setIdProductoFamilia(textIdProductoFamilia.getText());
        parent.addColumns2Item(bean);

        // The window closes and both parent tables are refreshed only after a successful commit.
        GeneralTools.COMMIT();
        dispose();
        parent.fireTableUpdateMateriasPrimas();
        parent.fireTableUpdateProductoTerminado();

      } catch (Exception e) {
        // Any exception, including one from parsing the units or the branch id, rolls back and
        // shows its message. The finally block still runs afterwards.
        GeneralTools.ROLLBACK();
        Ap.GetMessage(e.getMessage(), 1, "");
        return;
      } finally {
        // This runs on every exit path, including the early returns inside the loop, so the button
        // is never left disabled.
        jButton1.setEnabled(true);
        if (stmt != null) {
          try {
            stmt.close();
          } catch (Exception exception) {
            Ap.GetMessage(exception.getMessage(), 1,
                          "");
          }
        }
        if (rs != null) {
          try {
            rs.close();
          } catch (Exception exception) {
            Ap.GetMessage(exception.getMessage(), 1,
                          "");
          }
        }
      }
    }
  }

  /**
   * The search dialog is modal and receives the hidden id fields and the name field. Whatever it
   * writes into them is what the add button checks and what the query uses as the composition id.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    ListaComposicionesBusqueda lcb =
      new ListaComposicionesBusqueda(this, true, conn, textIdComposicion,
                                     textIdProducto, textNombreProducto,
                                     textIdProductoFamilia);
    lcb.setVisible(true);

  }
}
