/*
 * Each key released in the search field reloads the table from aco_cuentas, using the company and
 * the typed text, except Enter and the down arrow. Enter in the field or the table, or a double
 * click on a row, passes that row to elegir. elegir writes the row's code and name into the
 * caller's two text fields and disposes the dialog. The query runs on the shared FrameMain.conn,
 * which must already be open when the dialog is built, because field initializers read it before
 * the constructor body runs.
 */
package Contabilidad;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.border.EtchedBorder;

import Farmacias.FrameMain;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The company's detail accounts (those that take entries), filtered as the user types by code or
 * name; the one chosen (Enter or a double click) is written into the two fields it was opened
 * for: its code and its name.
 */
public class ListaCuentas extends JDialog {

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField buscar = new JTextField();
    private JTable jTable1 = new JTable();
    private DefaultTableModel dtm = new DefaultTableModel(new Object[] { "Cuenta", "Nombre" }, 0) {
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    private Connection conn = FrameMain.conn;
    private JTextField idCuenta;
    private JTextField nombreCuenta;
    private String idEmpresa;
    private ApplicationMessages Ap = new ApplicationMessages();

    /**
     * panel is used only to place the dialog. idCuenta and nombreCuenta are the caller's fields
     * that elegir fills, and idEmpresa limits the query to one company.
     */
    public ListaCuentas(Frame parent, String title, boolean modal, Component panel, JTextField idCuenta,
                        JTextField nombreCuenta, String idEmpresa) {
        super(parent, title, modal);
        this.idCuenta = idCuenta;
        this.nombreCuenta = nombreCuenta;
        this.idEmpresa = idEmpresa;
        jbInit();
        // The search starts with the code already in the caller's field, so the first list is
        // filtered by it; this must come before loadCuentas, which reads buscar.
        buscar.setText(idCuenta.getText());
        loadCuentas();
        setLocationRelativeTo(panel);
        setIconImage(GeneralTools.iconoAcowin);
    }

    private void jbInit() {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(500, 420));
        this.setTitle("Lista de Cuentas");
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBounds(new Rectangle(5, 5, 475, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Buscar:");
        jLabel1.setFont(tahoma);
        buscar.setFont(tahoma);
        buscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // With no row selected, Enter takes the first row; on an empty table Enter does
                // nothing.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (jTable1.getRowCount() > 0) {
                        elegir(jTable1.getSelectedRow() < 0 ? 0 : jTable1.getSelectedRow());
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    // The down arrow hands focus to the table, so arrows and Enter then act on its
                    // rows.
                    jTable1.grabFocus();
                } else {
                    // Every other key release reloads the list, so each keystroke costs one query,
                    // even for keys that do not change the text.
                    loadCuentas();
                }
            }
        });
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 60, 15));
        jPanel1.add(buscar, new XYConstraints(68, 3, 395, 20));
        jTable1.setModel(dtm);
        jTable1.setFont(tahoma);
        jTable1.setRowHeight(20);
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(110);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(340);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && jTable1.getSelectedRow() >= 0) {
                    elegir(jTable1.getSelectedRow());
                }
            }
        });
        jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && jTable1.getSelectedRow() >= 0) {
                    // Consuming the press stops the table's own Enter binding from also moving the
                    // selection down a row before the dialog closes.
                    e.consume();
                    elegir(jTable1.getSelectedRow());
                }
            }
        });
        JScrollPane jScrollPane1 = new JScrollPane(jTable1);
        jScrollPane1.setBounds(new Rectangle(5, 45, 475, 330));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    private void loadCuentas() {
        // Old rows are cleared first; if the query fails, the table stays empty.
        dtm.setRowCount(0);
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "SELECT ID_CUENTA, NOMBRE_CUENTA FROM aco_cuentas WHERE ID_EMPRESA = ? AND ACEPTA_MOVIMIENTOS = 'Si' " +
                "AND (ID_CUENTA LIKE ? OR NOMBRE_CUENTA LIKE ?) ORDER BY ID_CUENTA");
            stmt.setString(1, idEmpresa);
            // The code matches as a prefix and the name anywhere: typing "110" gives ID_CUENTA
            // LIKE '110%' and NOMBRE_CUENTA LIKE '%110%'; an empty search gives '%' and lists
            // every detail account of the company.
            stmt.setString(2, buscar.getText().trim() + "%");
            stmt.setString(3, "%" + buscar.getText().trim() + "%");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                dtm.addRow(new Vector<Object>(java.util.Arrays.asList(rs.getString(1), rs.getString(2))));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void elegir(int fila) {
        // fila is a view row used as a model row, which holds because this table has no sorter or
        // filter.
        idCuenta.setText(dtm.getValueAt(fila, 0).toString());
        nombreCuenta.setText(String.valueOf(dtm.getValueAt(fila, 1)));
        // The caller's fields are set before dispose, so a modal caller finds them filled as soon
        // as the dialog returns.
        dispose();
    }
}
