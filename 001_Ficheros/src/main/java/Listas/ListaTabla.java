package Listas;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * What the tables of ListaClientesSalidaFactura, ListaProductosSalidaConCodigoBusqueda and
 * ListaProductosSalidaConsultaSucursales share: a read-only model over rows of values, the table
 * shown with its grey header, and the filter fields that move the selection and take it.
 */
public final class ListaTabla {
    private ListaTabla() {
    }

    /** A read-only model of filas (one array a row) under the column names nombres. */
    public static <T> AbstractTableModel modelo(final List<T[]> filas, final String... nombres) {
        return modelo(filas, fila -> fila, nombres);
    }

    /** A read-only model of filas under the column names nombres, each row's values given by valores. */
    public static <T> AbstractTableModel modelo(final List<T> filas, final Function<T, Object[]> valores, final String... nombres) {
        return new AbstractTableModel() {
            public int getColumnCount() {
                return nombres.length;
            }

            public int getRowCount() {
                return filas.size();
            }

            public Object getValueAt(int row, int col) {
                return valores.apply(filas.get(row))[col];
            }

            public String getColumnName(int column) {
                return nombres[column];
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
    }

    /**
     * Shows modelo in tabla: the leading columns anchos wide, rows 20 high in Tahoma, the header
     * centred on grey; nothing selected or, with primera, the first row (which the selection
     * listener copies, so that Enter right after typing takes it).
     */
    public static void mostrar(JTable tabla, TableModel modelo, boolean primera, int... anchos) {
        tabla.setModel(modelo);
        for (int i = 0; i < anchos.length; i++) {
            tabla.getColumn(tabla.getColumnName(i)).setPreferredWidth(anchos[i]);
        }
        tabla.setRowHeight(20);
        tabla.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        tabla.getTableHeader().setDefaultRenderer(renderer);
        tabla.clearSelection();
        if (primera && tabla.getRowCount() > 0) {
            tabla.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * The filter fields of lista: Buscar runs cargar; in the fields Up and Down move the selection of
     * tabla, Enter closes lista (the selected row taken) and, with recargar, any other key runs cargar.
     */
    static void filtros(final JDialog lista, final JTable tabla, JButton buscar, final Runnable cargar, final boolean recargar,
                        JTextField... campos) {
        buscar.setText("Buscar");
        buscar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        buscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cargar.run();
            }
        });
        KeyAdapter teclas = new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                int fila = tabla.getSelectedRow();
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    if (fila < tabla.getRowCount() - 1) {
                        tabla.setRowSelectionInterval(fila + 1, fila + 1);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                    if (fila > 0) {
                        tabla.setRowSelectionInterval(fila - 1, fila - 1);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    lista.dispose();
                } else if (recargar) {
                    cargar.run();
                }
            }
        };
        for (JTextField campo : campos) {
            campo.addKeyListener(teclas);
        }
    }
}
