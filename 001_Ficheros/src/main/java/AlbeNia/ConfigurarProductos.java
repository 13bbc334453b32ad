/*
 * Lets the user link each supplier product code that agregarItem collected to one of the program's
 * products, then saves those links. Call agregarItem once per code and then fireTableModel before
 * showing the dialog. The table model reads and writes the same row arrays that agregarItem fills.
 * Editing the Producto cell checks the typed id against far_productos through nombreProducto and
 * fills in the name. guardar refuses to save while any row lacks a product, and otherwise writes
 * every row to far_proveedores_productos. After the modal dialog returns, the caller reads
 * getProcesoCompleto.
 */
package AlbeNia;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Maps the supplier's product codes that a document names and that have no product yet to the
 * program's products (typed in the Producto column). Modal: saving, with every code mapped, ends
 * it complete; closing it otherwise leaves it incomplete.
 */
public class ConfigurarProductos extends JDialog {

    private Connection conn;
    private String idUsuario;
    /**
     * Only guardar sets this to true, after every row is written, so a failed write or any other
     * way of closing leaves it false.
     */
    private boolean procesoCompleto = false;
    /** Each row: {idProveedor, codigo, descripcion, idProducto, nombreProducto}. */
    private ArrayList<String[]> columns = new ArrayList<String[]>();
    private JTable jTable1 = new JTable();
    private JButton jButton1 = new JButton("Guardar");
    private ApplicationMessages Ap = new ApplicationMessages();

    /**
     * Table column c shows fila[c + 1], so the supplier id in fila[0] is never shown and the
     * Producto column maps to fila[3].
     */
    private AbstractTableModel dataModel = new AbstractTableModel() {
        String[] nombres = { "Codigo", "Descripcion", "Producto", "Nombre del Producto" };

        public int getColumnCount() {
            return nombres.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return nombres[column];
        }

        // Only the product id can be typed; the name column is filled by the lookup in setValueAt.
        public boolean isCellEditable(int row, int col) {
            return col == 2;
        }

        public Object getValueAt(int row, int col) {
            // For a row {P1, A7, Tornillo, 15, Clavo}, column 0 shows A7 and column 3 shows Clavo.
            return columns.get(row)[col + 1];
        }

        public void setValueAt(Object aValue, int row, int col) {
            String[] fila = columns.get(row);
            // The typed id is trimmed before the lookup. nombreProducto returns null both for an
            // unknown id and for a failed query, and either case clears the id and the name, so
            // guardar will later refuse the row.
            fila[3] = aValue.toString().trim();
            fila[4] = nombreProducto(fila[3]);
            if (fila[4] == null) {
                Ap.GetMessage("El producto " + fila[3] + " no existe.", 1, "");
                fila[3] = "";
                fila[4] = "";
            }
            fireTableRowsUpdated(row, row);
        }
    };

    public ConfigurarProductos(Connection conn, String idUsuario, String nombreProveedor) {
        super((java.awt.Frame) null, "Productos del Proveedor - " + nombreProveedor, true);
        this.conn = conn;
        this.idUsuario = idUsuario;
        // With no layout manager, the setBounds calls below fix each component's place in the 720
        // by 440 window.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(720, 440));
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jTable1.setModel(dataModel);
        jTable1.setFont(tahoma);
        jTable1.setRowHeight(20);
        JScrollPane jScrollPane1 = new JScrollPane(jTable1);
        jScrollPane1.setBounds(new Rectangle(10, 10, 685, 340));
        jButton1.setFont(tahoma);
        jButton1.setIcon(new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/check2.png")));
        jButton1.setBounds(new Rectangle(290, 360, 130, 25));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                guardar();
            }
        });
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jButton1, null);
        GeneralTools.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
    }

    /**
     * Codes already listed are skipped by comparing fila[1] alone, so for a repeated code only the
     * first call's supplier and description are kept. New rows start with an empty product id and
     * name.
     */
    public void agregarItem(String idProveedor, String codigoProducto, String descripcion) {
        for (String[] fila : columns) {
            if (fila[1].equals(codigoProducto)) {
                return;
            }
        }
        columns.add(new String[] { idProveedor, codigoProducto, descripcion, "", "" });
    }

    /**
     * This must follow the agregarItem calls, because rows added to the list do not appear until
     * the model announces the change. It also widens the description and name columns.
     */
    public void fireTableModel() {
        dataModel.fireTableDataChanged();
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(300);
        jTable1.getColumnModel().getColumn(3).setPreferredWidth(220);
    }

    public boolean getProcesoCompleto() {
        return procesoCompleto;
    }

    private String nombreProducto(String idProducto) {
        try {
            PreparedStatement stmt = conn.prepareStatement("SELECT NOMBRE_PRODUCTO FROM far_productos WHERE ID_PRODUCTO = ?");
            stmt.setString(1, idProducto);
            ResultSet rs = stmt.executeQuery();
            String nombre = rs.next() ? rs.getString(1) : null;
            rs.close();
            stmt.close();
            return nombre;
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return null;
        }
    }

    private void guardar() {
        // Ending an edit still in progress stores the last typed id in fila[3]; without this, that
        // row would look empty to the check below.
        if (jTable1.isEditing()) {
            jTable1.getCellEditor().stopCellEditing();
        }
        // The first unmapped code stops the save before anything is written.
        for (String[] fila : columns) {
            if (fila[3].equals("")) {
                Ap.GetMessage("Debe de asignar un producto al codigo " + fila[1] + ".", 1, "");
                return;
            }
        }
        try {
            // With REPLACE INTO, a row that clashes on a unique key replaces the stored one
            // instead of failing.
            PreparedStatement stmt = conn.prepareStatement(
                "REPLACE INTO far_proveedores_productos (ID_PROVEEDOR, CODIGO_PRODUCTO_PROVEEDOR, DESCRIPCION, ID_PRODUCTO, ID_USUARIO) " +
                "VALUES (?,?,?,?,?)");
            // The one statement is reused, and each executeUpdate runs on its own. If one of them
            // fails, the catch leaves procesoCompleto false and the dialog stays open.
            for (String[] fila : columns) {
                stmt.setString(1, fila[0]);
                stmt.setString(2, fila[1]);
                stmt.setString(3, fila[2]);
                stmt.setString(4, fila[3]);
                stmt.setString(5, idUsuario);
                stmt.executeUpdate();
            }
            stmt.close();
            procesoCompleto = true;
            // Closing the modal dialog returns control to the caller waiting on it.
            dispose();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
