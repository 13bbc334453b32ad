/*
 * Shows a branch's cash-register openings between two picked dates and lets the user act on the
 * chosen one. The rows live in one flat vector, eight values per opening, that the table model
 * reads by row * 8 + col. LoadTable, seleccionado and the Cerrar check all depend on that width,
 * on slot 2 holding the closing date and on slot 7 holding the opening id. LoadTable refills the
 * vector from the database; the buttons take the selected id and hand it to the dialogs, the
 * deposit and return windows or the report.
 */
package VelneRen;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.queryCentral;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Lista las aperturas de caja de la sucursal (far_cierres_caja_aperturas) en un rango de fechas.
 * Nuevo abre una apertura (cierreCajaNuevo sin id); Cerrar cuenta y cierra la apertura
 * seleccionada (cierreCajaNuevo con su id); Editar corrige un cierre (cierreCajaEditar); Depositos
 * y Devoluciones abren los de la apertura seleccionada; Vista imprime el cierre.
 */
public class cierreCajaAdministrador extends JFrame {
    /**
     * Both pickers give yyyy/MM/dd text, which is bound as-is to LoadTable's query: the first is
     * the lower bound and the second the upper, both inclusive.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel("Fecha Inicio:");
    private JLabel jLabel2 = new JLabel("Fecha Fin:");
    private JButton jButton2 = new JButton("Buscar");
    private JScrollPane jScrollPane1 = new JScrollPane();
    public JTable jTable1 = new JTable();
    private JButton btnNuevo = new JButton("Nuevo");
    private JButton btnCerrar = new JButton("Cerrar");
    private JButton btnEditar = new JButton("Editar");
    private JButton btnDepositos = new JButton("Depositos");
    private JButton btnDevoluciones = new JButton("<html><center>Devolu-<br>ciones</center></html>");
    private JButton btnVista = new JButton("Vista");
    private Connection conn = null;
    private String IdUsuario = "";
    /**
     * Only handed on to the deposit and return windows.
     */
    private Vector Opciones = new Vector();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /** Filas planas de 8 valores, en el orden de Nombrecolumns; el 7 es id_cierre_caja. */
    public Vector<Object> columns = new Vector<Object>();
    /**
     * Rebuilt by each LoadTable with eight headers, one per model column, which getColumnName
     * reads by index.
     */
    public Vector<String> Nombrecolumns = new Vector<String>();

    /**
     * The model holds no data of its own and reads the two vectors live. After refilling them,
     * LoadTable fires a structure change so the table re-reads its rows and headers.
     */
    public TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 8;
        }

        public int getRowCount() {
            // Integer division counts whole rows: 24 values give 3 rows, and a stray 25th value
            // would be ignored.
            return columns.size() / 8;
        }

        public Object getValueAt(int row, int col) {
            // Row 2, column 7 reads element 2 * 8 + 7 = 23, which is the third opening's id.
            return columns.elementAt(row * 8 + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column);
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    public cierreCajaAdministrador(Connection conn, String idUsuario, Vector Opciones) {
        try {
            this.conn = conn;
            this.IdUsuario = idUsuario;
            this.Opciones = Opciones;
            jbInit();
            setResizable(false);
            // Keeps the first eight characters of the date and appends 01, which gives day 01 of
            // that month when the date has the pickers' yyyy/MM/dd form.
            calendarPanel.setText(GeneralTools.ObtenerFecha(0, conn).substring(0, 8) + "01");
            // The end date is derived from the start's text, so the start must be set first.
            calendarPanel2.setText(GeneralTools.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setTitle("Administrador de Cierres de Caja");
        setSize(new Dimension(718, 461));
        xYLayout1.setWidth(718);
        xYLayout1.setHeight(461);
        jPanel1.setLayout(xYLayout2);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The fields cannot be typed into, so their text comes only from the picker or the
        // constructor.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LoadTable();
            }
        });
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
        jPanel1.add(jLabel2, new XYConstraints(200, 10, 120, 15));
        jPanel1.add(calendarPanel2, new XYConstraints(260, 5, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(390, 5, 90, 20));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 700, 35));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 45, 700, 300));
        boton(btnNuevo, "Imagenes/cashier_add.png", 5);
        boton(btnCerrar, "Imagenes/cashier_delete.png", 70);
        boton(btnEditar, "Imagenes/cashier_edit.png", 135);
        boton(btnDepositos, "Imagenes/money2.png", 200);
        boton(btnDevoluciones, "Imagenes/money_delete.png", 265);
        boton(btnVista, "Imagenes/printer3.png", 330);
        btnNuevo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This dialog gets an empty id here, while Cerrar passes the row's id and true
                // instead.
                new cierreCajaNuevo(cierreCajaAdministrador.this, "", IdUsuario, false).setVisible(true);
            }
        });
        btnCerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String idCierre = seleccionado();
                if (idCierre == null) {
                    return;
                }
                // Any non-empty text in slot 2, the closing date, is taken to mean the opening is
                // already closed, and the dialog is not opened. The view row is used as the model
                // row, which holds because no sorter is set on the table.
                if (columns.elementAt(jTable1.getSelectedRow() * 8 + 2).toString().length() > 0) {
                    Ap.GetMessage("La apertura seleccionada ya fue cerrada.", 1, "");
                    return;
                }
                new cierreCajaNuevo(cierreCajaAdministrador.this, idCierre, IdUsuario, true).setVisible(true);
            }
        });
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String idCierre = seleccionado();
                if (idCierre != null) {
                    new cierreCajaEditar(cierreCajaAdministrador.this, idCierre, IdUsuario, false).setVisible(true);
                }
            }
        });
        btnDepositos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String idCierre = seleccionado();
                if (idCierre != null) {
                    new cierreCajaAdministradorDepositos(conn, IdUsuario, Opciones, idCierre).setVisible(true);
                }
            }
        });
        btnDevoluciones.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String idCierre = seleccionado();
                if (idCierre != null) {
                    new cierreCajaAdministradorDevoluciones(conn, IdUsuario, Opciones, idCierre).setVisible(true);
                }
            }
        });
        btnVista.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVista_actionPerformed(e);
            }
        });
    }

    /**
     * Loads the icon relative to this class's package and places the button at x on the bottom
     * row, 60 by 70 pixels; the six calls step x by 65.
     */
    private void boton(JButton b, String imagen, int x) {
        b.setIcon(new ImageIcon(getClass().getResource(imagen)));
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        getContentPane().add(b, new XYConstraints(x, 350, 60, 70));
    }

    /** El id de la apertura seleccionada, o null (con el aviso) si no hay fila seleccionada. */
    private String seleccionado() {
        // getSelectedRow is -1 when no row is chosen.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar un elemento de la lista !", 3, "Mensaje");
            return null;
        }
        // Slot 7 is ID_CIERRE_CAJA; the view row is used as the model row, since no sorter is set.
        return columns.elementAt(jTable1.getSelectedRow() * 8 + 7).toString();
    }

    /** Recarga las aperturas de la sucursal cuya fecha de apertura cae en el rango, las mas recientes primero. */
    public void LoadTable() {
        try {
            // ENTREGADO multiplies each count of notes by its face value and adds the ones, coins
            // and checks. For example, two 100s, one 20, three 1s, 0.50 in coins and no checks
            // give 200 + 20 + 3 + 0.50 + 0 = 223.50. If any of those columns is null, the whole
            // sum is null in SQL. The LEFT JOIN keeps openings whose user is not found, giving a
            // null name, and rows come newest id first.
            String sql = "SELECT a.FECHA_APERTURA, a.HORA_APERTURA, a.FECHA_CIERRE, a.HORA_CIERRE, b.NOMBRE_USUARIO, a.ID_CAJA, "
                    + "a.ENTREGADO_100*100 + a.ENTREGADO_50*50 + a.ENTREGADO_20*20 + a.ENTREGADO_10*10 + a.ENTREGADO_5*5 + a.ENTREGADO_1 "
                    + "+ a.MONEDAS + a.CHEQUES AS ENTREGADO, a.ID_CIERRE_CAJA "
                    + "FROM far_cierres_caja_aperturas a LEFT JOIN far_usuarios b ON a.ID_USUARIO = b.ID_USUARIO "
                    + "WHERE a.ID_SUCURSAL = ? AND a.FECHA_APERTURA >= ? AND a.FECHA_APERTURA <= ? ORDER BY a.ID_CIERRE_CAJA DESC";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The branch comes from FrameMain's static field, not from the constructor.
            stmt.setString(1, FrameMain.IdSucursal);
            stmt.setString(2, calendarPanel.getText());
            stmt.setString(3, calendarPanel2.getText());
            ResultSet rs = stmt.executeQuery();
            // Cleared only after the query has run, so a failing statement leaves the previous
            // rows on screen.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            // Eight headers, matching getColumnCount and the eight adds per row below.
            for (String nombre : new String[] {"Fecha/Apertura", "Hora/Apertura", "Fecha/Cierre", "Hora/Cierre", "Usuario", "Caja", "Apertura", "Codigo"}) {
                Nombrecolumns.add(nombre);
            }
            while (rs.next()) {
                columns.add(rs.getString("FECHA_APERTURA"));
                columns.add(rs.getString("HORA_APERTURA"));
                // The nullable columns pass through myNvl with an empty default; slot 2 is later
                // read with toString by the Cerrar check.
                columns.add(Gt.myNvl(rs.getString("FECHA_CIERRE"), ""));
                columns.add(Gt.myNvl(rs.getString("HORA_CIERRE"), ""));
                columns.add(Gt.myNvl(rs.getString("NOMBRE_USUARIO"), ""));
                columns.add(Gt.myNvl(rs.getString("ID_CAJA"), ""));
                // getDouble returns 0 for a null sum, and "#.##" drops trailing zeros, so 223.50
                // shows as 223.5 and a null sum as 0.
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("ENTREGADO")));
                columns.add(rs.getString("ID_CIERRE_CAJA"));
            }
            rs.close();
            stmt.close();
            // Setting the model again and firing a structure change makes the table rebuild its
            // columns from Nombrecolumns and re-read every row.
            jTable1.setModel(dataModel);
            ((AbstractTableModel) dataModel).fireTableStructureChanged();
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnVista_actionPerformed(ActionEvent e) {
        String idCierre = seleccionado();
        if (idCierre == null) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The report gets its query text from queryCentral for this opening, with the id and
            // the branch name as further parameters.
            map.put("query", queryCentral.queryVistaCierreCaja(conn, idCierre));
            map.put("idCierre", idCierre);
            map.put("NombreEmpresa", FrameMain.NombreSucursal);
            new ReportManager().ExecuteReport("ReporteCierreCajaAperturas2", "Vista", map, conn, 0, new Vector<String>());
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }
}
