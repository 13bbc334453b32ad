/*
 * Extends the shared sales picker with a warehouse choice, a lot choice and its own save step.
 * loadStock fills a product's stock and lots for the chosen warehouse; changing the warehouse runs
 * it again, and choosing a lot narrows the shown stock to that lot. AgregarProductos checks the
 * inputs in a fixed order and compares the units with the lot's or the warehouse's stock. It then
 * inserts one detail row that copies the product's retaceo average cost and closes with
 * volverCargar set. The line counter cantidadItems advances only after a successful insert.
 */
package Listas;

import Beans.beanLotes;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.jdeveloper.layout.XYConstraints;

/**
 * The product picker of the inventory adjustments and production issues (BelleVio, Produccion):
 * the user types a code ("cantidad*codigo" adds at once; F1 searches), picks the warehouse of this
 * branch and, for a product kept by lot, the lot, and Agregar adds one line to the document
 * idOperacion (far_operaciones_detalle) at the product's average cost there, numbered after the
 * caller's cantidadItems lines. The units may not exceed the stock unless the operation type
 * idTipoOperacion is an entry ('E') or the product a service or combo. Agregar leaves "Si" in
 * volverCargar, so that the caller opens the picker again; closing it leaves "No".
 */
public class ListaProductosSalidaOrdenEnvio extends ListaProductosSalida {
    /** The lots with stock: first "- Lotes -" (no lot), then each lot (Beans.beanLotes). */
    public JComboBox lote = new JComboBox();
    /**
     * Filled with this branch's warehouses, with a placeholder first; AgregarProductos refuses
     * index 0.
     */
    private JComboBox idBodega = new JComboBox();
    private JLabel jLabel3 = new JLabel(), jLabel4 = new JLabel(), jLabel5 = new JLabel(), jLabel6 = new JLabel();

    public ListaProductosSalidaOrdenEnvio(Frame parent, String title, boolean modal, Connection conn, String idTipoOperacion,
                                          JTextField volverCargar, String idCliente, String idOperacion, int cantidadItems,
                                          String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3,
                                          String mostrarPrecio4, String mostrarPrecio5) {
        super(parent, title, modal, idTipoOperacion, volverCargar, idCliente, idOperacion, cantidadItems, mostrarPrecio1,
              mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5);
        try {
            // The "- Elija la Bodega -" placeholder takes index 0.
            Gt.loadBodegasPorSucursal(this.conn, FrameMain.IdSucursal, idBodega, "- Elija la Bodega -", true);
            // Preselects the entry matching a bean built from this branch's id, with an empty name
            // and address.
            idBodega.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "", ""));
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Lays out the base screen at this size; the warehouse, lot, quantity and stock rows are
        // then added to its jPanel2 below.
        armarPantalla(new Dimension(649, 312), 195, new Rectangle(5, 210, 635, 65));
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        for (JComponent c : new JComponent[] { jLabel3, jLabel4, jLabel5, jLabel6, idBodega, lote }) {
            c.setFont(tahoma);
        }
        jLabel3.setText("Bodega:");
        jLabel4.setText("Lote:");
        jLabel5.setText("Cantidad:");
        jLabel6.setText("Disponibles:");
        Cantidad.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter in the units field runs jButton2's action, the same as pressing the
                    // button.
                    jButton2.doClick();
                }
            }
        });
        // Another warehouse: its lots and stock.
        idBodega.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no product shown there is no stock to load.
                if (Descripcion.getText().length() > 0) {
                    loadStock();
                }
            }
        });
        lote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The placeholder is not a beanLotes, so choosing it leaves the warehouse total in
                // Existencia.
                if (lote.getSelectedItem() instanceof beanLotes) {
                    Existencia.setText(String.valueOf(((beanLotes) lote.getSelectedItem()).getExistencias()));
                }
            }
        });
        jPanel2.add(jLabel3, new XYConstraints(3, 98, 75, 15));
        jPanel2.add(idBodega, new XYConstraints(83, 93, 320, 20));
        jPanel2.add(jLabel4, new XYConstraints(3, 123, 75, 15));
        jPanel2.add(lote, new XYConstraints(83, 118, 320, 20));
        jPanel2.add(jLabel5, new XYConstraints(3, 148, 75, 15));
        jPanel2.add(Cantidad, new XYConstraints(83, 143, 100, 20));
        jPanel2.add(jLabel6, new XYConstraints(193, 148, 80, 15));
        jPanel2.add(Existencia, new XYConstraints(283, 143, 120, 20));
    }

    /** Closed without adding: the caller stops opening it. */
    protected void this_windowClosing() {
        Existencia.setText("");
        super.this_windowClosing();
    }

    /** A warehouse of this branch chosen in the stock by branch becomes the line's. */
    protected void sucursalElegida(String id) {
        // An empty id keeps the current warehouse.
        if (id.length() > 0) {
            idBodega.setSelectedItem(new beansSucursales(id, "", ""));
        }
    }

    protected void limpiarPantalla() {
        super.limpiarPantalla();
        // The lots belonged to the previous product, so they are cleared too.
        lote.removeAllItems();
    }

    /** The product with its sale prices. */
    protected PreparedStatement consultaProducto(String id) throws SQLException {
        // Only active products are found; an inactive code gives no row.
        PreparedStatement stmt = conn.prepareStatement("select nombre_producto, id_tipo_producto, id_producto_familia, imagen, "
            + "precio_venta_1, precio_venta_2, precio_venta_3, precio_venta_4, precio_venta_5 from far_productos "
            + "where id_producto = ? and activo = 'A'");
        stmt.setString(1, id);
        return stmt;
    }

    /** Also its sale prices, for reference. */
    protected void mostrarProducto(ResultSet rs) throws SQLException {
        super.mostrarProducto(rs);
        // PrecioVentaIvaHidden takes level 1 and the other fields levels 2 to 5, each times (1 +
        // IVA) with up to four decimals.
        JTextField[] precios = { PrecioVentaIvaHidden, PrecioVentaIva2, PrecioVentaIva3, PrecioVentaIva4, PrecioVentaIva5 };
        for (int i = 0; i < precios.length; i++) {
            precios[i].setText(GeneralTools.FormatValue("#.####", rs.getDouble("precio_venta_" + (i + 1)) * (1 + GeneralTools.IVA)));
        }
    }

    private String bodega() {
        // The cast requires the selected item to be a beansSucursales.
        return ((beansSucursales) idBodega.getSelectedItem()).getId();
    }

    /** The stock of the chosen warehouse and, for a product kept by lot, its lots there. */
    protected void loadStock() {
        // Old lots are dropped first, so a product without lots leaves the combo empty.
        lote.removeAllItems();
        Gt.loadStock(conn, idProducto.getText(), bodega(), Existencia, reservadas);
        if (Gt.esProductoLote(conn, idProducto.getText(), bodega())) {
            Gt.loadLotes(conn, idProducto.getText(), bodega(), lote, "");
        }
        // Enabled only when there is at least one lot besides the first entry; for example, the
        // placeholder plus one lot gives two items and enables it.
        lote.setEnabled(lote.getItemCount() > 1);
    }

    /** Whether the operation type takes goods in (far_tipo_operaciones.TIPO 'E'). */
    private boolean esEntrada() {
        try {
            PreparedStatement stmt = conn.prepareStatement("select tipo from far_tipo_operaciones where id_tipo_operacion = ?");
            stmt.setString(1, idTipoOperacion);
            ResultSet rs = stmt.executeQuery();
            // No row, or any type other than "E", counts as an issue, so the stock check applies.
            boolean entrada = rs.next() && "E".equals(rs.getString("tipo"));
            rs.close();
            stmt.close();
            return entrada;
        } catch (SQLException e) {
            // A failing query also counts as an issue.
            return false;
        }
    }

    public void AgregarProductos() {
        // Thousands separators are removed: "1,250.5" becomes "1250.5".
        String cantidad = Cantidad.getText().replaceAll(",", "");
        if (Descripcion.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el producto a ingresar", 3, "Mensaje");
            return;
        }
        if (cantidad.length() == 0) {
            Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
            Cantidad.grabFocus();
            return;
        }
        // Zero and negative units are rejected along with non-numbers.
        if (!GeneralTools.isCurrencyByJava(cantidad) || Double.parseDouble(cantidad) <= 0) {
            Ap.GetMessage("Digite un numero valido en las unidades", 3, "Mensaje");
            Cantidad.grabFocus();
            return;
        }
        if (idBodega.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de elegir la bodega.", 3, "Mensaje");
            return;
        }
        // Index 0 is the "- Lotes -" entry and index -1 means an empty combo; both mean no lot.
        beanLotes elegido = lote.getSelectedIndex() > 0 ? (beanLotes) lote.getSelectedItem() : null;
        // Entry operations, and the types "3" and "4" in EsServicio, skip the stock check.
        if (!esEntrada() && !"3".equals(EsServicio.getText()) && !"4".equals(EsServicio.getText())) {
            // With a lot the limit is that lot's stock, otherwise the warehouse total; for
            // example, Existencia "1,200" allows up to 1200 units.
            double disponibles = elegido != null ? elegido.getExistencias()
                                                 : Double.parseDouble(Existencia.getText().replaceAll(",", ""));
            if (Double.parseDouble(cantidad) > disponibles) {
                Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = " + disponibles + ", Reservadas = " +
                              reservadas.getText() + ").", 3, "Mensaje");
                return;
            }
        }
        PreparedStatement stmt = null;
        try {
            // The INSERT ... SELECT takes PRECIO_PROMEDIO_RETACEO from the product's own row, or 0
            // when it is null. The last parameter picks that row, so an unknown code inserts
            // nothing.
            stmt = conn.prepareStatement("INSERT INTO far_operaciones_detalle(ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, "
                + "CORRELATIVO, LOTE, FECHA_VENCIMIENTO, UNIDADES_VENDIDAS, DESCRIPCION, ID_PRODUCTO_FAMILIA, IVA, PRECIO_PROMEDIO, "
                + "PRECIO_PROMEDIO_RETACEO, CODIGO_EQUIVALENTE, PRESENTACION, ID_USUARIO) "
                + "SELECT ?,?,?,?,?,?,?,?,?,?,?,IFNULL(PRECIO_PROMEDIO_RETACEO,0),'',1,? FROM far_productos WHERE ID_PRODUCTO = ?");
            stmt.setString(1, idOperacion);
            stmt.setString(2, bodega());
            stmt.setString(3, idProducto.getText());
            // The new line is numbered after the caller's existing lines; the counter itself moves
            // only once the insert succeeds.
            stmt.setInt(4, cantidadItems + 1);
            stmt.setString(5, elegido != null ? elegido.getLote() : "");
            // No lot, or a lot with an empty date, saves a NULL expiry date.
            stmt.setString(6, elegido != null && elegido.getFechaVencimiento().length() > 0 ? elegido.getFechaVencimiento() : null);
            stmt.setString(7, cantidad);
            stmt.setString(8, Descripcion.getText());
            stmt.setString(9, idFamilia.getText());
            stmt.setDouble(10, GeneralTools.IVA);
            // The average cost is looked up for the chosen warehouse.
            stmt.setDouble(11, Gt.obtenerPrecioPromedio(conn, bodega(), idProducto.getText()));
            stmt.setString(12, FrameMain.idUsuario);
            stmt.setString(13, idProducto.getText());
            stmt.executeUpdate();
            stmt.close();
            cantidadItems++;
        } catch (SQLException e) {
            // On failure the picker stays open and volverCargar is left unchanged.
            Ap.GetMessage(e.toString(), 1, "");
            return;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
            }
        }
        // dispose does not run windowClosing, so the "No" of a title-bar close is not written
        // here.
        volverCargar.setText("Si");
        dispose();
    }
}
