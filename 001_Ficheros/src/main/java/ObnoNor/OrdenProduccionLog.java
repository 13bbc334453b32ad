/*
 * Shows the change history kept in the produccion_log table for one production operation in a
 * non-modal dialog, and offers static helpers that add entries to that table. The constructor
 * builds the empty widgets through initComponents, then queries the operation's rows newest first
 * and swaps in a read-only three-column model. Both add overloads insert the same three columns.
 * On a failed insert they only print to standard error, so callers are not told it failed.
 */
package ObnoNor;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

public class OrdenProduccionLog extends JDialog {
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JTable jTable1;

    /**
     * false makes the dialog non-modal, so the parent window stays usable while it is open.
     * idOperacion selects the rows, and numOrdenProduccion only appears in the title.
     */
    public OrdenProduccionLog(Frame parent, String idOperacion, String numOrdenProduccion, Connection conn) {
        super(parent, false);
        // Must run before the query, because jTable1 is created there and the model is installed
        // on it below.
        initComponents();
        try {
            setTitle("Historial de Cambios - Orden de Producci\u00f3n " + numOrdenProduccion);
            // date_format turns FECHA into day/month/year text with a 12-hour time and AM or PM.
            // The ORDER BY names the qualified table column rather than that text alias, so rows
            // sort chronologically.
            String sql = "SELECT date_format(FECHA,'%d/%m/%Y %r') as FECHA,ID_USUARIO,DESCRIPCION from produccion_log where ID_OPERACION=? order by produccion_log.FECHA desc;";
            System.out.println(" :: " + sql);
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idOperacion);
            try (ResultSet rs = stmt.executeQuery()) {
            // Overriding isCellEditable keeps every cell read-only, so the log cannot be edited
            // from the table.
            DefaultTableModel model = new DefaultTableModel() {
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
            model.addColumn("Fecha");
            model.addColumn("Usuario");
            model.addColumn("Descripci\u00f3n");
            while (rs.next()) {
                model.addRow(new String[]{
                        rs.getString("FECHA"), rs.getString("ID_USUARIO"), rs.getString("DESCRIPCION")});
            }
            rs.close();
            stmt.close();
            // Widths are set after setModel because the table rebuilds its columns from the new
            // model. The 150/75/500 split gives most of the space to the description.
            jTable1.setModel(model);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(500);
            }
            }
        } catch (SQLException e) {
            // On a database error the dialog still opens, showing the empty table from
            // initComponents.
            System.err.println(e);
        }
    }

    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable() {
            //Implement table cell tool tips.
            public String getToolTipText(MouseEvent e) {
                String tip = null;
                java.awt.Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);
                // Below the last row rowAtPoint returns -1 and getValueAt throws, and a null cell
                // value throws as well. Either way the exception is swallowed and no tooltip is
                // shown.
                try {
                    // Only the description column gets a tooltip. Wrapping it in html and turning
                    // each newline into br lets a multi-line description show on several lines.
                    if (colIndex == 2) {
                        tip = "<html>" + getValueAt(rowIndex, colIndex).toString().replaceAll("\n", "<br>") + "</html>";
                    }
                } catch (RuntimeException e1) {
                }
                return tip;
            }
        };
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Historial de Cambios");
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jTable1.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        jScrollPane1.setViewportView(jTable1);
        jTabbedPane1.addTab("Registro", jScrollPane1);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 735, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTabbedPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
        );
        pack();
        setLocationRelativeTo(null);
    }

    public static void add(Connection conn, String idOperacion, String idUsuario, String mensaje) {
        try (PreparedStatement ps = conn.prepareStatement("insert into produccion_log (ID_OPERACION, ID_USUARIO, DESCRIPCION) values (?,?,?)")) {
            // idOperacion must parse as an integer. Otherwise NumberFormatException escapes to the
            // caller, since only SQLException is caught.
            ps.setInt(1, new Integer(idOperacion));
            ps.setString(2, idUsuario);
            ps.setString(3, mensaje);
            ps.execute();
        } catch (SQLException ex) {
            System.err.println("Error al tratar de guardar historial de produccio\n" + ex.getMessage());
        }
    }

    /**
     * The given Statement only supplies its connection. It is neither executed nor closed here,
     * and idOperacion is bound as a string rather than parsed.
     */
    public static void add(Statement ps, String idOperacion, String idUsuario, String mensaje) {
        // Bound parameters on the statement's connection, so quotes in the message cannot break the insert
        try (PreparedStatement pstmt = ps.getConnection().prepareStatement("insert into produccion_log (ID_OPERACION, ID_USUARIO, DESCRIPCION) values (?,?,?)")) {
            pstmt.setString(1, idOperacion);
            pstmt.setString(2, idUsuario);
            pstmt.setString(3, mensaje);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            System.err.println("Error al tratar de guardar historial de produccio\n" + ex.getMessage());
        }
    }
}
