/*
 * Keeps inventory detail lines in a public in-memory list, shows them in a read-only table and
 * writes them to the database only when the user saves. The table model reads that list by index,
 * so a table row number is also a list index. After changing the list, Borrar and guardar call
 * fireTableFarOperacionesDetalle and then LoadTable. New lines come through the dialog that
 * Agregar opens with this frame. Guardar inserts the whole list between START_TRANSACTION and
 * COMMIT.
 */
package SelviLin;

import Beans.beanSelviLinDetalle;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Captura de lineas de documentos de inventario (far_operaciones_detalle): farOperacionesDetalleNuevo
 * agrega cada linea a la lista de esta pantalla, y Guardar las escribe por medio de
 * beanSelviLinDetalle en una transaccion.
 */
public class selviLinNuevo extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTableFarOperacionesDetalle = new JTable();
    private JButton btnGuardar = new JButton();
    private JButton btnAgregar = new JButton();
    private JButton btnBorrar = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * Relative resource paths resolve against this class's package, so these images are looked up
     * under SelviLin/Imagenes on the classpath while the frame is being built.
     */
    private Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    /**
     * The Agregar listener reads this field when it is clicked and hands it to the new dialog;
     * guardar passes it to every bean.insert together with idUsuario.
     */
    private Connection conn;
    private String idUsuario = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /** Las lineas por guardar; farOperacionesDetalleNuevo agrega aqui cada linea nueva. */
    public ArrayList<beanSelviLinDetalle> columnsFarOperacionesDetalle = new ArrayList<beanSelviLinDetalle>();

    /**
     * Row i shows columnsFarOperacionesDetalle.get(i), and each column maps to one bean getter in
     * the order of colNames. Nothing is copied, so the model reads the list as it stands at paint
     * time.
     */
    TableModel dataModelFarOperacionesDetalle = new AbstractTableModel() {
        String[] colNames = {"Sucursal", "Correlativo", "Producto", "Lote", "Descripcion", "Unidades", "Precio Compra"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columnsFarOperacionesDetalle.size();
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // No cell is editable, so lines change only through Agregar, Borrar and a successful save.
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Object getValueAt(int row, int column) {
            beanSelviLinDetalle bean = columnsFarOperacionesDetalle.get(row);
            switch (column) {
                case 0: return bean.getIdSucursal();
                case 1: return bean.getCorrelativo();
                case 2: return bean.getIdProducto();
                case 3: return bean.getLote();
                case 4: return bean.getDescripcion();
                case 5: return bean.getUnidadesRecibidas();
                case 6: return bean.getPrecioCompra();
                default: return "";
            }
        }
    };

    /**
     * Both fields are set before jbInit, so the listeners and guardar see this connection and
     * user. Any exception during setup is only printed, and the frame is still returned.
     */
    public selviLinNuevo(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            setResizable(false);
            // With the list still empty the table shows only its headers. The count label stays
            // blank until LoadTable is first called.
            fireTableFarOperacionesDetalle();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout every component is placed by its own setBounds in absolute pixels,
        // which is why the constructor also fixes the size with setResizable(false).
        getContentPane().setLayout(null);
        setSize(new Dimension(763, 468));
        setTitle("Detalle de Operaciones");
        jScrollPane1.setBounds(new Rectangle(5, 5, 745, 350));
        jScrollPane1.getViewport().add(jTableFarOperacionesDetalle, null);
        boton(btnGuardar, "Guardar", guardar, 5);
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        boton(btnAgregar, "Agregar", iconoAgregar, 70);
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new dialog is built on each click. It receives this frame, the shared
                // connection and an empty string as its third argument.
                new farOperacionesDetalleNuevo(selviLinNuevo.this, conn, "").setVisible(true);
            }
        });
        boton(btnBorrar, "Borrar", iconoBorrar, 135);
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(200, 360, 550, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnGuardar, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnBorrar, null);
        getContentPane().add(jLabel1, null);
    }

    /**
     * Gives each button the same font, margins and icon-over-text look in a 60 by 70 box at y 360.
     * Callers pass x 5, 70 and 135, so one button ends at 65 and the next starts 5 pixels later at
     * 70.
     */
    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setIcon(icono);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(1, 2, 1, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setBounds(new Rectangle(x, 360, 60, 70));
    }

    /**
     * Called after each change to the list. It sets the shared model on the table again and clears
     * any selection, so Borrar cannot act on a row that was chosen before the change.
     */
    public void fireTableFarOperacionesDetalle() {
        jTableFarOperacionesDetalle.setModel(dataModelFarOperacionesDetalle);
        jTableFarOperacionesDetalle.setRowHeight(20);
        jTableFarOperacionesDetalle.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTableFarOperacionesDetalle.clearSelection();
    }

    /** Muestra cuantas lineas esperan ser guardadas. */
    public void LoadTable() {
        jLabel1.setText("  Lineas por guardar: " + columnsFarOperacionesDetalle.size());
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        // getSelectedRow returns -1 when nothing is selected, and remove(-1) would throw
        // IndexOutOfBoundsException, so this check must come first.
        if (jTableFarOperacionesDetalle.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // The selected view row is used directly as the list index; that holds because no sorter
        // or filter is set on this table.
        columnsFarOperacionesDetalle.remove(jTableFarOperacionesDetalle.getSelectedRow());
        fireTableFarOperacionesDetalle();
        LoadTable();
    }

    private void btnGuardar_actionPerformed(ActionEvent e) {
        // With nothing to save, no transaction is started.
        if (columnsFarOperacionesDetalle.isEmpty()) {
            Ap.GetMessage("Debe agregar al menos una linea.", 1, "");
            return;
        }
        guardar();
    }

    /** Inserta todas las lineas en una transaccion; si una falla, no queda ninguna. */
    public void guardar() {
        try {
            // Every insert uses the same conn. An exception from any line skips COMMIT and goes
            // straight to the catch.
            GeneralTools.START_TRANSACTION();
            for (beanSelviLinDetalle bean : columnsFarOperacionesDetalle) {
                bean.insert(conn, idUsuario);
            }
            GeneralTools.COMMIT();
            // The list is cleared only after COMMIT, so a failed save keeps every line on screen
            // for another try; after success the count label reads 0.
            columnsFarOperacionesDetalle.clear();
            fireTableFarOperacionesDetalle();
            LoadTable();
            Ap.GetMessage("Las lineas fueron guardadas con exito.", 3, "");
        } catch (Exception ex) {
            // On any exception the transaction is rolled back, the list is left untouched, and the
            // exception text is passed to GetMessage as the error.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }
}
