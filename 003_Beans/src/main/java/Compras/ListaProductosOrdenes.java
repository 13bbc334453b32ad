/*
 * Shows a modal dialog listing the lines of one purchase order that still have units left to
 * receive, and lets the user tick lines and adjust their quantities before returning them as
 * beanCompra objects. The static mostrarDialogoCargaProductos first asks for a partial or total
 * load, and builds the dialog only for a partial one. The constructor runs jbInit, then
 * cargarProductos, then checkBoxEncabezado. cargarProductos fills the table model and the parallel
 * cantidadesDisponibles list row by row, and the model listener uses that list to clamp edited
 * quantities. onAceptar, Cancelar or closing the window writes productosSeleccionados, which the
 * caller reads once the modal dialog returns.
 */
package Compras;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProductosOrdenes extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private javax.swing.JScrollPane jScrollPane1 = new JScrollPane();
    private DefaultTableModel model;
    private javax.swing.JTable jTable1 = new JTable();
    private JButton btnAceptar = new JButton();
    private JButton btnCancelar = new JButton();
    private JLabel jLabel1 = new JLabel ();
    private JLabel jLabel2 = new JLabel ();
    JCheckBox checkbTodo = new JCheckBox();
    private JTextField txtBuscar = new JTextField();
    private java.sql.Connection conn = null; 
	DefaultTableModel dtm = new DefaultTableModel();//modelo generico para tablas.
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	public boolean SelectedItem = false; //para saber si seleccionaron un item. Uso general.
	ApplicationMessages Ap = new ApplicationMessages();		
	DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
	private JFrame Ventana = new JFrame();
    private String idOrdenCompra;
    private javax.swing.table.TableRowSorter<DefaultTableModel> sorter;
    /**
     * Maximum quantity for each table row, indexed by model row: entry i is the unidades_restantes
     * loaded for row i, so it must be cleared and refilled together with the model rows.
     */
    private List<Double> cantidadesDisponibles = new ArrayList<>();
    /**
     * Result read by the caller: onAceptar fills it, and Cancelar or closing the window sets it to
     * null, so a null means the user cancelled.
     */
    private List<beanCompra> productosSeleccionados = new ArrayList<>();
    Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
	Icon Cancelar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));


    /**
     * The order of calls matters: jbInit creates the model that cargarProductos fills, and
     * checkBoxEncabezado runs last so the header checkbox starts from the loaded rows. Any
     * exception is only printed.
     */
    public ListaProductosOrdenes(Frame parent, Connection conn, String idOrdenCompra) {
        super(parent, "Lista de Productos", true);
        try {
            this.conn = conn;
            jbInit();
            jLabel1.setIcon(FrameMain.layer);
            this.idOrdenCompra = idOrdenCompra;
            cargarProductos();
            checkBoxEncabezado(jTable1, checkbTodo, 0);
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(485, 505));
        setLocationRelativeTo(null); // centrar en pantalla
         // Column classes Boolean and Double make the table draw a checkbox in column 0 and treat
         // Cantidad and Precio as numbers. Column 5 carries the transaction id that onAceptar
         // copies into each bean.
         model = new DefaultTableModel(
            new Object[]{"Seleccionar", "Cantidad", "Código", "Descripción", "Precio", "ID Transacción"}, 0
        ) {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                switch (columnIndex) {
                    case 0: return Boolean.class;
                    case 1: return Double.class;
                    case 4: return Double.class;
                    default: return String.class;
                }
            }
             
            @Override
            public boolean isCellEditable(int row, int column) {
                if (column == 0) {
                    return true; // permite editar checkbox
                }
                if (column == 1) {
                    Boolean seleccionado = (Boolean) getValueAt(row, 0);
                    return seleccionado != null && seleccionado; // cantidad editable solo si seleccionado
                }
                return false;
            }
        };

        jTable1 = new JTable(model);
        sorter = new TableRowSorter<>(model);
        sorter.setSortable(0, false); // columna 0 (checkbox) NO se puede ordenar
        jTable1.setRowSorter(sorter);

     
        TableColumnModel columnModel = jTable1.getColumnModel();
        // Column 5 is squeezed to zero width rather than removed, so it stays in the model and
        // onAceptar can still read it at index 5.
        columnModel.getColumn(5).setMinWidth(0);
        columnModel.getColumn(5).setMaxWidth(0);
        columnModel.getColumn(5).setWidth(0);
        JScrollPane scroll = new JScrollPane(jTable1);
        scroll.setPreferredSize(new Dimension(700, 300));
        
        txtBuscar = new JTextField(20);
        txtBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent e) {
                String texto = txtBuscar.getText().trim();
                // The text is trimmed first, so whitespace-only input also clears the filter.
                // Because the text is quoted, typing a.1 matches only the literal a.1 and not ab1.
                if (texto.isEmpty()) {
                    sorter.setRowFilter(null); // mostrar todo
                } else {
                    // Matches the typed text, as literal text, anywhere inside the código column.
                    sorter.setRowFilter(RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(texto), 2)); // (?i) ignora mayúsculas/minúsculas
                }
            }
            });
        // Keeps each quantity between 0 and the row's available units. The setValueAt calls below
        // fire this listener again for the same cell, and that second pass finds the value in
        // range and stops. For example, with 12 available, typing 15 shows the warning and resets
        // the cell to 12, and typing -3 resets it to 0.0.
        model.addTableModelListener(new javax.swing.event.TableModelListener() {
        public void tableChanged(javax.swing.event.TableModelEvent e) {
            if (e.getType() == javax.swing.event.TableModelEvent.UPDATE) {
                // These are model indexes, which is how cantidadesDisponibles is indexed, so
                // sorting or filtering the view does not shift the lookup.
                int row = e.getFirstRow();
                int column = e.getColumn();

                if (column == 1) { // columna cantidad
                    Double cantidadIngresada = (Double) model.getValueAt(row, 1);
                    // A null quantity and a negative one are both replaced by 0.0.
                    if (cantidadIngresada == null || cantidadIngresada < 0) {
                        model.setValueAt(0.0, row, 1);
                        return;
                    }

                    Double maxCantidad = cantidadesDisponibles.get(row);
                    if (cantidadIngresada > maxCantidad) {
                        JOptionPane.showMessageDialog(ListaProductosOrdenes.this,
                            "La cantidad no puede ser mayor que " + maxCantidad,
                            "Cantidad inválida",
                            JOptionPane.WARNING_MESSAGE
                        );
                        model.setValueAt(maxCantidad, row, 1); // Restablecer al máximo permitido
                    }
                }

                if (column == 0) {
                    Boolean seleccionado = (Boolean) model.getValueAt(row, 0);
                    if (seleccionado != null && !seleccionado) {
                        // Si se deselecciona, restablecer cantidad a máximo disponible
                        model.setValueAt(cantidadesDisponibles.get(row), row, 1);
                    }
                    // Firing an update for column 1 re-runs the quantity check for this row and
                    // repaints the cell, whose editability depends on the checkbox that just
                    // changed.
                    model.fireTableCellUpdated(row, 1);
                }
            }
        }
        });
        jLabel2.setText("Buscar por Codigo:");
        btnAceptar.setBounds(new Rectangle(5, 395, 65, 75));
		btnCancelar.setBounds(new Rectangle(75, 395, 65, 75));
 		btnAceptar.setIcon(Add);
 		btnAceptar.setFont(new Font("Tahoma", Font.PLAIN, 13));
 		btnAceptar.setMargin(new Insets(2, 2, 2, 2));
 		btnAceptar.setHorizontalTextPosition(SwingConstants.CENTER);
 		btnAceptar.setVerticalTextPosition(SwingConstants.BOTTOM);
 		btnAceptar.setText("Agregar");
 		btnAceptar.setToolTipText("Agregar Productos");
 		btnCancelar.setIcon(Cancelar);
 		btnCancelar.setFont(new Font("Tahoma", Font.PLAIN, 13));
 		btnCancelar.setMargin(new Insets(2, 2, 2, 2));
 		btnCancelar.setHorizontalTextPosition(SwingConstants.CENTER);
 		btnCancelar.setVerticalTextPosition(SwingConstants.BOTTOM);
 		btnCancelar.setText("Cancelar");
 		btnCancelar.setToolTipText("Cancelar");
		btnAceptar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAceptar();
			}
		});
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The list is set to null rather than emptied, which tells the caller of
				// mostrarDialogoCargaProductos that the user cancelled.
				productosSeleccionados = null; 
				dispose();
			}
		});
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(145, 395, 325, 75));
        jLabel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel1.setBounds(new Rectangle(5, 5, 465, 45));
        jPanel1.setBorder(BorderFactory.createTitledBorder("Filtros:"));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 55, 465, 330));
         addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window from its title bar also counts as cancelling.
                productosSeleccionados = null; 
                this_windowClosing(e);

            }
        });
         
        
       

        getContentPane().add(jLabel1, null);
        getContentPane().add(btnCancelar, null);
        getContentPane().add(btnAceptar, null);
        getContentPane().add(jPanel1, null);
          
        // The table is shown through jScrollPane1. Like every other child, it is placed by
        // absolute bounds because the content pane has a null layout.
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        jPanel1.add(txtBuscar,     new XYConstraints(120, -1, 330, 20));
        jPanel1.add(jLabel2, new XYConstraints(5, 4, 110, 15));
      
    }
    /**
     * Runs one query for the order. For each detail line of operation idOrdenCompra, it subtracts
     * the units already recorded by detail lines of operations in estado 'A' that point back to it
     * through id_transaccion_orden_compra. IFNULL turns no such lines into 0, and lines with
     * nothing left are dropped. For example, 10 ordered with 4 and 3 recorded gives 3, while 10
     * with 10 recorded gives no row.
     */
    private void cargarProductos() {
        cantidadesDisponibles.clear();

        // Clearing both the list and the model first keeps their indexes aligned if this runs
        // again.
        model.setRowCount(0);
        try {
           String sql =
"SELECT * FROM (" +
"    SELECT a.descripcion," +
"           a.id_producto," +
"           a.precio_compra," +
"           a.id_transaccion," +
"           a.unidades_ordenadas - IFNULL(" +
"               (" +
"               SELECT SUM(oc.unidades_ordenadas) " +
"               FROM far_operaciones_detalle oc " +
"               JOIN far_operaciones ocop ON oc.id_operacion = ocop.id_operacion " +
               "WHERE oc.id_transaccion_orden_compra = a.id_transaccion "+
               " AND ocop.estado = 'A' " + // solo operaciones en estado 'A'
"           ), 0)" +
"           AS unidades_restantes" +
"    FROM far_operaciones_detalle a" +
"    WHERE a.id_operacion = ? " +
") AS sub " +
"WHERE unidades_restantes > 0";

            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            stmt.setString(1, idOrdenCompra);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                Double unidadesRestantes = rs.getDouble("unidades_restantes");
                // The available amount becomes both the row's starting quantity and its upper
                // bound, so each row starts at its maximum.
                cantidadesDisponibles.add(unidadesRestantes);
                model.addRow(new Object[]{
                    false,
                    unidadesRestantes,
                    rs.getString("id_producto"),      
                    rs.getString("descripcion"),      
                    rs.getDouble("precio_compra"),    
                    rs.getString("id_transaccion")    
                });
            }

            rs.close();
            } finally {
                // The statement is closed in finally, so it is released even when reading the rows
                // fails.
                stmt.close();
            }
            Gt.ajustarColumnasTablas(jTable1);
        } catch (Exception ex) {
            // Any failure, including a SQL error, ends in a message box and keeps whatever rows
            // were added before it.
            JOptionPane.showMessageDialog(this, "Error cargando productos: " + ex.getMessage());
        }
    }




    


    private XYLayout xYLayout1 = new XYLayout();

    /**
     * Walks every model row, not only the rows left visible by the Código filter, so ticked rows
     * hidden by a search are still returned. The first ticked row with a quantity of 0 or less
     * stops the loop with a warning and keeps the dialog open. The list is cleared at the start,
     * so a retry does not duplicate beans.
     */
    private void onAceptar() {
        productosSeleccionados.clear();

        for (int i = 0; i < model.getRowCount(); i++) {
            Boolean seleccionado = (Boolean) model.getValueAt(i, 0);
            if (seleccionado != null && seleccionado) {
                double cantidad = (double) model.getValueAt(i, 1); // cantidad en col 1
                if (cantidad <= 0) {
                    JOptionPane.showMessageDialog(this,
                        "Debe ingresar una cantidad mayor que 0 para los productos seleccionados.",
                        "Cantidad inválida",
                        JOptionPane.WARNING_MESSAGE
                    );
                    return;
                }

                beanCompra bean = new beanCompra();
                bean.setDescripcion((String) model.getValueAt(i, 3));     // descripción
                bean.setIdProducto((String) model.getValueAt(i, 2));      // código producto
                bean.setPrecioCompraSinImpuestos((Double) model.getValueAt(i, 4)); // precio
                bean.setIdTransaccion((String) model.getValueAt(i, 5));   // ID transacción
                bean.setUnidades(cantidad);                               // cantidad

                productosSeleccionados.add(bean);
            }
        }

        if (productosSeleccionados.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                "Debes seleccionar al menos un producto para continuar.",
                "Aviso",
                JOptionPane.WARNING_MESSAGE
            );
            return;
        }

        // Reached only when at least one row is ticked and every ticked row has a positive
        // quantity.
        dispose(); // todo correcto, cerramos
    }



    public List<beanCompra> getProductosSeleccionados() {
        return productosSeleccionados;
    }



    /**
     * Returns the beans chosen in the dialog after Agregar, or null if that dialog was cancelled
     * or closed. It returns an empty list when the user picks Carga Total or closes the question
     * box, because only the first option maps to YES_OPTION.
     */
    public static List<beanCompra> mostrarDialogoCargaProductos(Frame owner, Connection conn, String idOrdenCompra) {
        
        int opcion = JOptionPane.showOptionDialog(
            owner,
            "¿Desea realizar una carga parcial (seleccionando productos)?",
            "Carga parcial o total",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            new Object[]{"Carga Parcial", "Carga Total"},
            "Carga Parcial"
        );

        if (opcion == JOptionPane.YES_OPTION) {
            // mostrar lista de productos
            ListaProductosOrdenes dialogo =
                new ListaProductosOrdenes(owner, conn,idOrdenCompra);
            // setVisible blocks here while the modal dialog is open, until onAceptar, Cancelar or
            // the window close disposes it.
            dialogo.setVisible(true); // se abre modal
            return dialogo.getProductosSeleccionados();
        } else {
            return new ArrayList<>(); // carga total o dialogo cerrado
        }
    }


    private void this_windowClosing(WindowEvent e) {
        Ventana.setEnabled(true);
    }
    
    /**
     * Puts cbTodo into the header of column fila as a select-all control and keeps the two in step
     * in both directions. internalChange is shared by the listeners below, so a change started by
     * one of them does not bounce back through the other.
     */
    private void checkBoxEncabezado(JTable tabla, JCheckBox cbTodo, int fila) {
    // Configuración inicial del checkbox
  cbTodo.setOpaque(false);
    cbTodo.setFocusable(false);
    cbTodo.setHorizontalAlignment(JCheckBox.CENTER);

    JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    headerPanel.setOpaque(false);
    headerPanel.setBackground(new Color(224,223,227));
    headerPanel.setBorder(UIManager.getBorder("TableHeader.cellBorder")); // mismo borde que el resto del encabezado
    headerPanel.add(cbTodo);

    TableColumn checkColumn = tabla.getColumnModel().getColumn(fila);

    // Every header paint gets the same panel, so repainting the header shows cbTodo's current
    // state.
    checkColumn.setHeaderRenderer((table, value, isSelected, hasFocus, row, column) -> headerPanel);
    checkColumn.setCellEditor(new DefaultCellEditor(new JCheckBox()));

   
    JTableHeader header = tabla.getTableHeader();

    // Eliminar otros listeners para evitar interferencia
    Arrays.stream(header.getMouseListeners())
        .filter(ml -> !ml.getClass().getName().equals("javax.swing.plaf.basic.BasicTableHeaderUI$MouseInputHandler"))
        .forEach(header::removeMouseListener);

    // Eliminar listeners anteriores del checkbox por si se llama varias veces
    for (ItemListener il : cbTodo.getItemListeners()) {
        cbTodo.removeItemListener(il);
    }

    // A one-element array lets the lambdas below change the flag.
    final boolean[] internalChange = {false}; // Evita bucles de eventos

    // Selección total con cbTodo
    cbTodo.addItemListener(e -> {
        if (!internalChange[0]) {
            boolean checked = cbTodo.isSelected();
            internalChange[0] = true;

            for (int i = 0; i < tabla.getRowCount(); i++) {
                tabla.setValueAt(checked, i, fila);
            }

            internalChange[0] = false;
            header.repaint();
        }
    });

    // Click en encabezado completo activa el checkbox
    header.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            // A click anywhere in that header cell flips cbTodo, and that change then runs the
            // item listener above.
            int col = tabla.columnAtPoint(e.getPoint());
            if (col == fila) {
                cbTodo.setSelected(!cbTodo.isSelected());
            }
        }
    });

    // Verificación individual para mantener consistencia
    tabla.getModel().addTableModelListener(e -> {
        if (!internalChange[0]) {
            internalChange[0] = true;

            boolean allSelected = true;
            // Repinta el encabezado para reflejar el estado real del checkbox
            header.repaint();

            for (int i = 0; i < tabla.getRowCount(); i++) {
                Object value = tabla.getValueAt(i, fila);
                if (!(value instanceof Boolean) || !(Boolean) value) {
                    allSelected = false;
                    break;
                }
            }

            cbTodo.setSelected(allSelected);
            internalChange[0] = false;
        }
    });

    // Estado inicial del checkbox según la tabla
    boolean allSelected = true;
    for (int i = 0; i < tabla.getRowCount(); i++) {
        Object value = tabla.getValueAt(i, fila);
        if (!(value instanceof Boolean) || !(Boolean) value) {
            allSelected = false;
            break;
        }
    }
    cbTodo.setSelected(allSelected);
}









}
