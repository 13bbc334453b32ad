/*
 * Helpers for the sales screens, in two groups. The database helpers take a Connection owned and
 * left open by the caller, bind parameters to a stored function, procedure or query, and read one
 * value. They close their statements in finally and return a default (0, "1" or false) when no row
 * comes back or an error occurs, so they never throw. The Swing helpers build line rows for
 * COLUMNAS_LINEAS and give tables, buttons and labels the look these screens share, with mostrar
 * delegating to Listas.ListaTabla first.
 */
package Ventas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ToolsVentas {

    /**
     * Shared message helper that every database method's catch blocks report to, except
     * cargarPrecioMaximoDefault, which prints stack traces instead.
     */
    private static ApplicationMessages Ap = new ApplicationMessages();
    public static final String ID_LISTADO_PRECIO_MAYORISTA = "7";

    /**
     * Bind order differs from this signature: the branch goes third, before quantity and unit
     * price, and slots 6 to 8 always receive fixed values. Returns 0f when the function yields no
     * row or anything fails, so callers cannot tell "no discount" from an error.
     */
    public Float getDescuentoPromocion(Connection conn, String idCliente, String idProducto, Double cantidad, Double precioUnitario, String idSucursal) {
        Float vDescuento = 0f;
        String sql = "SELECT obtenerDescuentoPromociones(?,?,?,?,?,?,?,?) as descuento";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCliente);
            stmt.setString(2, idProducto);
            stmt.setString(3, idSucursal);
            stmt.setDouble(4, cantidad);
            stmt.setDouble(5, precioUnitario);
            stmt.setDouble(6, 0);
            // setObject with Types.BIGINT sends a typed SQL NULL, which plain setNull-free setters
            // cannot express for this slot.
            stmt.setObject(7, null, Types.BIGINT);
            stmt.setString(8, "No");
            rs = stmt.executeQuery();
            // A SELECT of a scalar function returns one row; the loop keeps the last value read,
            // and getFloat turns SQL NULL into 0.
            while (rs.next()) {
                vDescuento = rs.getFloat("descuento");
            }
        } catch (Exception e) {
            // The exception is reported and swallowed, so the method still returns the default 0f.
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            // Each close has its own try so a failing statement close does not skip the result set
            // close.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return vDescuento;

    }

    /**
     * Same pattern as getDescuentoPromocion with three arguments, the branch bound before the unit
     * price; 0f on no row, NULL or failure.
     */
    public Float getDescuentoBodegaUnica(Connection conn, String idCliente, Double precioUnitario, String idSucursal) {
        Float vDescuento = 0f;
        String sql = "SELECT obtenerDescuentoBodegaUnica(?,?,?) as descuento";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCliente);
            stmt.setString(2, idSucursal);
            stmt.setDouble(3, precioUnitario);
            rs = stmt.executeQuery();
            while (rs.next()) {
                vDescuento = rs.getFloat("descuento");
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return vDescuento;

    }

    /**
     * Calls the procedure and reads its fourth, OUT parameter. idCliente must be numeric text:
     * Long.parseLong throws otherwise, and the catch returns 0.
     */
    public static Double obtenerSaldoCliente(Connection conn, String idCliente, Double total, Double limiteCreditoCliente) {
        double saldo = 0;
        CallableStatement cs = null;
        try {
            cs = conn.prepareCall("{call OBTENER_SALDO_CLIENTE(?,?,?,?)}");
            cs.setLong(1, Long.parseLong(idCliente));
            cs.setDouble(2, total);
            cs.setDouble(3, limiteCreditoCliente);
            // The OUT slot must be registered before execute; getDouble(4) reads it only after
            // execute has run.
            cs.registerOutParameter(4, Types.DOUBLE);
            cs.execute();
            saldo = cs.getDouble(4);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return saldo;
    }

    /**
     * Same call shape as obtenerSaldoCliente but against another procedure, binding idCliente as a
     * string with no parsing and returning a primitive double; 0 on failure.
     */
    public static double obtenerSaldoDisponibleCliente(Connection conn, String idCliente, Double total, Double limiteCreditoCliente) {

        double saldo = 0;
        CallableStatement cs = null;
        try {
            cs = conn.prepareCall("{call OBTENER_SALDO_DISPONIBLE_CLIENTE(?,?,?,?)}");
            cs.setString(1, idCliente);
            cs.setDouble(2, total);
            cs.setDouble(3, limiteCreditoCliente);
            cs.registerOutParameter(4, Types.DOUBLE);
            cs.execute();
            saldo = cs.getDouble(4);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return saldo;

    }

    /**
     * Looks up the tax-free price of one product in one price listing; returns 0 when the pair has
     * no row, the column is NULL, or the query fails.
     */
    public static Double obtenerPrecioProductoPorListado(Connection conn, String idProducto, String idListado) {
        String sql = "select precio_sin_impuestos from far_clientes_tipos_precios_detalle where id_tipo_cliente_precio = ? and id_producto = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Double precioVenta = 0d;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idListado);
            stmt.setString(2, idProducto);
            rs = stmt.executeQuery();
            while (rs.next()) {
                precioVenta = rs.getDouble("precio_sin_impuestos");
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return precioVenta;
    }

    public static String getTipoGravamenCliente(Connection conn, String idCliente) {
        String sql = "select id_tipo_cliente_grabamel from far_clientes where id_cliente = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Stays "1" when the client has no row or the query fails; a row whose column is NULL
        // makes getString return null instead.
        String idTipoGravamenCliente = "1";//Gravamen;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCliente);
            rs = stmt.executeQuery();
            while (rs.next()) {
                idTipoGravamenCliente = rs.getString("id_tipo_cliente_grabamel");
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }

        return idTipoGravamenCliente;
    }

    /**
     * Returns 0 when no row comes back, when the function yields NULL (getInt maps NULL to 0) or
     * on failure.
     */
    public Integer getIdDescuentoPromocion(Connection conn, String idCliente, String idProducto, String idSucursal, Double cantidad) {
        int id = 0;
        String sql = "SELECT obtenerIdDescuentoPromociones(?,?,?,?) as id";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCliente);
            stmt.setString(2, idProducto);
            stmt.setString(3, idSucursal);
            stmt.setDouble(4, cantidad);
            rs = stmt.executeQuery();
            while (rs.next()) {
                id = rs.getInt("id");
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        return id;
    }

     /**
      * Reads the flag of the client's price type through a subquery on the client's
      * id_tipo_cliente. Only the first row is read, getBoolean maps NULL to false, and errors go
      * to stderr instead of Ap.
      */
     public boolean cargarPrecioMaximoDefault(Connection conn, String idCliente) {
        boolean val = false;
        String sql = "SELECT PRECIO_MAXIMO_DEFAULT FROM far_clientes_tipos_precios WHERE id_tipo_cliente = (SELECT id_tipo_cliente FROM far_clientes WHERE id_cliente = ?)";
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = conn.prepareStatement(sql);
            st.setString(1, idCliente);
            rs = st.executeQuery();
            if (rs.next())
                val = rs.getBoolean("PRECIO_MAXIMO_DEFAULT");   
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return val;
    }

    /** The columns of a sales document's lines (SalidaFactura, SalidaNotaCredito). */
    static final String[] COLUMNAS_LINEAS = { "Codigo", "Uni.", "Descripcion", "D(%)", "Precio", "Exenta", "Gravada" };

    /** The values of a line in COLUMNAS_LINEAS, formatted as the screens show them. */
    static Object[] linea(String codigo, double unidades, String descripcion, double descuento, double precio, double exenta,
                          double gravada) {
        // Values come back in COLUMNAS_LINEAS order. Every number goes through FormatValue, the
        // price with a four-decimal pattern and the rest with a two-decimal pattern; codigo and
        // descripcion pass through unchanged.
        return new Object[] { codigo, GeneralTools.FormatValue("#.##", unidades), descripcion, GeneralTools.FormatValue("#.##", descuento),
                              GeneralTools.FormatValue("#.####", precio), GeneralTools.FormatValue("#.##", exenta),
                              GeneralTools.FormatValue("#.##", gravada) };
    }

    /**
     * Shows modelo in tabla as the lists do (Listas.ListaTabla), the columns from derecha on aligned
     * to the right.
     */
    static void mostrar(JTable tabla, AbstractTableModel modelo, int derecha, int... anchos) {
        // Widths and the shared list behaviour are applied first; only the renderer for the
        // right-hand columns is added here afterwards.
        Listas.ListaTabla.mostrar(tabla, modelo, false, anchos);
        // One renderer instance is shared by every right-aligned column.
        DefaultTableCellRenderer alaDerecha = new DefaultTableCellRenderer();
        alaDerecha.setHorizontalAlignment(SwingConstants.RIGHT);
        // The loop runs from derecha up to anchos.length, so anchos needs one width per column and
        // must not outnumber the table's columns. For example, with seven widths for
        // COLUMNAS_LINEAS and derecha 3, columns 3 to 6 (D(%), Precio, Exenta, Gravada) are
        // right-aligned; if derecha is at least anchos.length, none are.
        for (int i = derecha; i < anchos.length; i++) {
            tabla.getColumnModel().getColumn(i).setCellRenderer(alaDerecha);
        }
    }

    /** A button of the sales screens' bar: its text under its icon, its mnemonic and what it does. */
    static void boton(JButton b, String texto, Icon icono, char mnemonico, ActionListener accion) {
        b.setText(texto);
        b.setIcon(icono);
        b.setMnemonic(mnemonico);
        b.setFont(new Font("Tahoma", Font.PLAIN, 10));
        // Centring horizontally and placing the text at the bottom puts the label under the icon.
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Narrow margins keep the small-font buttons compact in the bar.
        b.setMargin(new Insets(1, 2, 1, 2));
        // The listener is added, not replaced, so calling boton twice on one button runs the
        // action twice.
        b.addActionListener(accion);
    }

    /** The labels' texts, in Tahoma. */
    static void etiquetas(JLabel[] etiquetas, String... textos) {
        // The loop is bounded by etiquetas, so textos needs at least as many entries or an
        // ArrayIndexOutOfBoundsException follows; extra texts are ignored.
        for (int i = 0; i < etiquetas.length; i++) {
            etiquetas[i].setText(textos[i]);
            etiquetas[i].setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
    }
}
