/*
 * A fixed-size Swing window that lists up to 3000 production lines from pro_lineas_produccion and
 * lets the user create, edit, delete, void or drill into the selected one. The constructor stores
 * the caller's connection and user id, builds the absolute layout in jbInit, and then calls
 * LoadTable. LoadTable fills the shared list columns, which the anonymous SortableTableModel reads
 * row by row. Each action reads the id from column 0 of the selected row. Delete and void build a
 * bean holding only that id, call it, and reload the table. New, Edit and "Mostrar Etapas" open
 * separate windows.
 */
package BrineRen;

import Beans.beanBrineRen;

import TalleRia.talleRiaAdministrador;

import SortTable.SortableTableModel;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class brineRenAdministrador extends JFrame {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnBorrar = new JButton();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();
    private JButton agregarEtapaProduccion = new JButton();

    /**
     * Supplied by the caller and handed on unchanged to every dialog and window opened from here;
     * nothing in this class closes it.
     */
    private Connection conn = null;
    private String idUsuario = "";
    private int SelectedRow = 0;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private String idDescuento = "";
    public boolean SelectedItem = false;

    /**
     * Scratch field that getValueAt overwrites on every call with the list index for the requested
     * view row; nothing else in this class reads it.
     */
    private int rowIndex;
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));

    private JButton btnAnular = new JButton();
    /**
     * Despite its name this holds one bean per table row, not column definitions; LoadTable clears
     * and refills it, and getRowCount reports its size.
     */
    ArrayList<beanBrineRen> columns = new ArrayList<beanBrineRen>();
    /**
     * Model shown by jTable1. It maps each bean to seven fixed columns and inherits the indexes
     * array that getValueAt uses when the table is sorted.
     */
    SortableTableModel dataModel = new SortableTableModel() {

        @Override

        public int getColumnCount() {
            // Must stay in step with the cases in getColumnName, getColumnClass and getValueAt and
            // with the seven width calls in LoadTable.
            return 7;
        }

        @Override
        public int getRowCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Cod.";
                case 1:
                    return "Nombre";
                case 2:
                    return "Estado";
                case 3:
                    return "Usuario Crea.";
                case 4:
                    return "Fecha Crea.";
                case 5:
                    return "Usuario Mod.";
                case 6:
                    return "Fecha Mod.";
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    // Declaring column 0 as Integer makes JTable's default renderer right-align
                    // the id, matching the int values that LoadTable reads with rs.getInt.
                    return Integer.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                case 3:
                    return String.class;
                case 4:
                    return String.class;
                case 5:
                    return String.class;
                case 6:
                    return String.class;
                default:
                    return Object.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // The grid is read-only; changes are made through the brineRenNuevo dialog.
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // when the table is sorted, map the view row to the underlying list index
            rowIndex = row;
            if (indexes != null) {
                rowIndex = indexes[row];
            }
            // Example: with indexes = {2, 0, 1}, view row 0 reads columns.get(2); with no sort
            // active, indexes is null and view row 0 reads columns.get(0).
            beanBrineRen bean = columns.get(rowIndex);
            switch (column) {
                case 0:
                    return bean.getIdLineaProduccion();
                case 1:
                    return bean.getNombreLineaProduccion();
                case 2:
                    return bean.getActivo();
                case 3:
                    return bean.getIdUsuarioCreacion();
                case 4:
                    return bean.getFechaCreacion();
                case 5:
                    return bean.getIdUsuarioMod();
                case 6:
                    return bean.getFechaMod();
                default:
                    // Only reachable for a column outside 0..6, which getColumnCount never
                    // reports.
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            beanBrineRen bean = columns.get(row);
            switch (column) {
                case 0:
                    // Integer.parseInt throws NumberFormatException if the value's text is not a
                    // whole number.
                    bean.setIdLineaProduccion(Integer.parseInt(aValue.toString()));
                case 1:
                    bean.setNombreLineaProduccion(aValue.toString());
                case 2:
                    bean.setActivo(aValue.toString());
                case 3:
                    bean.setIdUsuarioCreacion(aValue.toString());
                case 4:
                    bean.setFechaCreacion(String.valueOf(aValue.toString()));
                case 5:
                    bean.setIdUsuarioMod(aValue.toString());
                case 6:
                    bean.setFechaMod(String.valueOf(aValue.toString()));
                default:
                    break;
            }
            // Tells listeners, including jTable1, that this one cell changed so it can be
            // repainted.
            fireTableCellUpdated(row, column);
        }
    };
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    /**
     * The order matters: jbInit sets the 763x569 size before the frame is centred, and it puts the
     * table in its scroll pane before LoadTable sets the model. Any exception from these steps is
     * only printed, and the frame is still returned to the caller.
     */
    public brineRenAdministrador(Connection conn, String idUsuario) {
        try {

            this.conn = conn;
            this.idUsuario = idUsuario;

            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            LoadTable();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void LoadTable() {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "";
            // The CASE turns ACTIVO 'A' into "Activa" and every other value, NULL included, into
            // "Anulada". "order by 1 DESC" sorts on ID_LINEA_PRODUCCION, so with the limit of 3000
            // the highest ids are kept. The always-true "where 1 = 1" filters nothing.
            sql = "select a.ID_LINEA_PRODUCCION,a.NOMBRE_LINEA_PRODUCCION,CASE a.ACTIVO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ACTIVO,"
                    + "a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from pro_lineas_produccion a "
                    + " where 1 = 1 order by 1 DESC limit 3000";

            stmt = this.conn.createStatement();
            rs = stmt.executeQuery(sql);
            // The list is cleared only after executeQuery has succeeded, so a failing query leaves
            // the previously loaded rows on screen. Clearing before the loop keeps a reload from
            // duplicating rows.
            columns.clear();
            while (rs.next()) {
                beanBrineRen bean = new beanBrineRen();
                bean.setIdLineaProduccion(rs.getInt("ID_LINEA_PRODUCCION"));
                bean.setNombreLineaProduccion(rs.getString("NOMBRE_LINEA_PRODUCCION"));
                bean.setActivo(rs.getString("ACTIVO"));
                bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
                bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
                bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
                bean.setFechaMod(rs.getString("FECHA_MOD"));

                columns.add(bean);
            }
            // These are closed again in the finally block; closing an already closed JDBC object
            // does nothing, so the second close only matters when an exception skipped this one.
            rs.close();
            stmt.close();

            // setModel rebuilds the table's columns from the model, dropping earlier widths, so
            // the widths below are applied again on every load.
            jTable1.setModel(dataModel);

            // getColumn looks a column up by its header text, so each lookup depends on the names
            // returned by getColumnName.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(35);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(355);

            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(110);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);

            jTable1.setRowHeight(20);
           jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(this.jTable1.getBorder());
            JTableHeader tj = this.jTable1.getTableHeader();

            GeneralTools.setTableSorted(jTable1, tj, 0);

            // Rows can shift or disappear after a delete or void, so the selection is dropped
            // rather than left pointing at a different record.
            jTable1.clearSelection();

        } catch (SQLException e) {
            // On a query error the message is printed and shown in a dialog, and the table keeps
            // whatever it showed before.
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                System.out.println(e);
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                System.out.println(e);
            }
        }

    }

    private void jbInit() throws Exception {
        // With a null layout every component is placed by its setBounds rectangle; the constructor
        // disables resizing so these fixed positions stay valid.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(763, 569));
        this.setTitle("Administrador de Lineas de Producción");
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Each mnemonic is the letter at the 1-based position passed to underlineString. For
        // example, "Anular" with 3 gives 'u', matching mnemonic 'U', while the other buttons use
        // position 1.
        btnBorrar.setText(Gt.underlineString("Borrar", 1));
        btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setIcon(delete);
        btnBorrar.setBounds(new Rectangle(685, 460, 65, 70));
        btnBorrar.setMnemonic('B');
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        btnAgregar.setText(Gt.underlineString("Nuevo", 1));
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAgregar.setIcon(add);
        btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        btnEditar.setText(Gt.underlineString("Editar", 1));
        btnEditar.setMargin(new Insets(2, 2, 2, 2));
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnEditar.setIcon(actualizar);
        btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        btnAnular.setText(Gt.underlineString("Anular", 3));
        btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAnular.setMargin(new Insets(2, 2, 2, 2));
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.setIcon(anular);
        btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
        btnAnular.setMnemonic('U');
        btnAnular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnular_actionPerformed(e);
            }
        });
        agregarEtapaProduccion.setText(Gt.underlineString("Mostrar<br>Etapas", 1));
        agregarEtapaProduccion.setBounds(new Rectangle(205, 460, 65, 70));
        agregarEtapaProduccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        agregarEtapaProduccion.setMargin(new Insets(1, 2, 1, 2));
        agregarEtapaProduccion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                agregarEtapaProduccion_actionPerformed(e);
            }
        });
        jLabel1.setText("");
        jLabel1.setBounds(new Rectangle(275, 460, 405, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        // Adding the table to the viewport is what makes it scroll; the vertical bar is always
        // shown and the horizontal bar never is.
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(agregarEtapaProduccion, null);
        getContentPane().add(btnAnular, null);

        getContentPane().add(jLabel1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnEditar, null);

        getContentPane().add(btnBorrar, null);
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
        // Passes an empty id, whereas Editar passes the selected row's id to the same dialog, with
        // this frame as its owner.
        brineRenNuevo desn = new brineRenNuevo(this, conn, "", idUsuario);

        desn.setVisible(true);

    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        // getSelectedRow returns -1 when no row is selected, so this guard stops the id lookup
        // from running on an invalid row.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        int seldepto = jTable1.getSelectedRow();
        // jTable1.getValueAt takes a view row, and the model's getValueAt translates it through
        // indexes, so the id belongs to the row the user sees selected.
        brineRenNuevo dn = new brineRenNuevo(this, conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(), idUsuario);
        dn.setVisible(true);

    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;

        }
        // This GetMessage call returns a boolean, and false, meaning the user did not confirm,
        // ends the action before anything is deleted.
        if (!Ap.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación")) {
            return;
        }

        try {
            beanBrineRen bean = new beanBrineRen();
            // The bean carries only the id parsed from column 0's text; none of the other fields
            // are filled in.
            bean.setIdLineaProduccion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));

            // deleteAllChilds gets the same id as text and runs before delete. If either call
            // throws, the rest is skipped, LoadTable is not called, and the exception text is
            // shown instead.
            bean.deleteAllChilds(conn, "" + jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
            bean.delete(conn);
            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    private void btnAnular_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;

        }
        if (!Ap.GetMessage("Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }

        try {
            beanBrineRen bean = new beanBrineRen();
            // As in delete, only the id from column 0 is set before calling anular.
            bean.setIdLineaProduccion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));

            bean.anular(conn);
            // Reloading re-runs the query, so the Estado column shows the status now stored in the
            // database for this id.
            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    private void btnVista_actionPerformed(ActionEvent e) {
        try {
            HashMap para = new HashMap();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    private void agregarEtapaProduccion_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        int seldepto = jTable1.getSelectedRow();
        // Id and name are read from columns 0 and 1 of the same selected row and passed to a
        // separate window that gets the same connection and user.
        talleRiaAdministrador pmaq = new talleRiaAdministrador(conn, idUsuario, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(),
                jTable1.getValueAt(jTable1.getSelectedRow(), 1).toString());
        pmaq.setVisible(true);

    }

}
