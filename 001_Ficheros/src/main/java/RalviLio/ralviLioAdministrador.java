/*
 * A Swing window over far_obvevex_internas. LoadTable selects this branch's type-501 operations
 * between the two picker dates, optionally filtered by document number, and keeps each row as a
 * string array in columns with the operation id hidden at position 0. The anonymous table model
 * shows positions 1 to 5, and Editar hands position 0 of the selected row to ralviLioNuevo. The
 * constructor builds the components, sets the date range and loads once; Buscar reloads with the
 * current filters.
 */
package RalviLio;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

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
import java.util.ArrayList;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Lista las requisiciones internas (far_obvevex_internas tipo 501) que la sucursal pide, en un
 * rango de fechas. Nuevo abre una requisicion nueva (ralviLioNuevo) y Editar la seleccionada; al
 * guardarla o cerrarla, esta lista se recarga.
 */
public class ralviLioAdministrador extends JFrame {
    /**
     * Both pickers use the yyyy/MM/dd text form, and LoadTable binds their text directly as the
     * lower and upper date limits.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel1 = new JLabel("Fecha Inicio:");
    private JLabel jLabel2 = new JLabel("Fecha Fin:");
    private JLabel jLabel3 = new JLabel("No. Doc.:");
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton("Buscar");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnNuevo = new JButton("Nuevo");
    private JButton btnEditar = new JButton("Editar");
    private Connection conn = null;
    /**
     * The branch whose operations LoadTable selects; Nuevo and Editar also pass it to
     * ralviLioNuevo.
     */
    private String IdSucursal = "";
    private String IdUsuario = "";
    private String NombreSucursal = "";
    private String granContribuyente = "";
    private Vector Opciones = new Vector();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Each row holds operation id, date, document number, destination branch name, received flag
     * and status, in that order.
     */
    ArrayList<String[]> columns = new ArrayList<String[]>();

    AbstractTableModel dataModel = new AbstractTableModel() {
        String[] colNames = {"Fecha", "No. Requisicion", "Sucursal Destino", "Recibida", "Estado"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // The column is shifted by one so the hidden operation id at position 0 is never shown:
        // displayed column 0 is the date at position 1, and column 4 is the status at position 5.
        public Object getValueAt(int row, int col) {
            return columns.get(row)[col + 1];
        }
    };

    public ralviLioAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal, Vector Opciones, String granContribuyente) {
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.NombreSucursal = NombreSucursal;
            this.Opciones = Opciones;
            this.granContribuyente = granContribuyente;
            jbInit();
            setResizable(false);
            // Keeps the first eight characters of the date (the yyyy/MM/ part in the pickers'
            // form) and appends 01, so the range starts on day one of that month. The end date is
            // then derived from this start by GeneralTools.ObtenerFechaUltimoMes.
            calendarPanel.setText(GeneralTools.ObtenerFecha(0, conn).substring(0, 8) + "01");
            calendarPanel2.setText(GeneralTools.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
            // LoadTable runs only after both dates are set, since it binds them as the range.
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The leading slash resolves these paths from the classpath root, so the icons come from
        // the Ventas images folder, not this package's.
        Icon nuevo = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
        Icon editar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
        // XYLayout places each panel and component at the absolute coordinates given in its
        // XYConstraints below.
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Requisiciones Internas - " + NombreSucursal);
        this.setSize(new Dimension(652, 463));
        xYLayout1.setWidth(652);
        xYLayout1.setHeight(463);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        for (JLabel l : new JLabel[] {jLabel1, jLabel2, jLabel3}) {
            l.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The date text cannot be typed into, so it changes only through the picker or setText;
        // the zero label size suppresses the picker's own label.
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
        boton(btnNuevo, nuevo);
        btnNuevo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNuevo_actionPerformed(e);
            }
        });
        boton(btnEditar, editar);
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
        jPanel1.add(jLabel2, new XYConstraints(195, 10, 120, 15));
        jPanel1.add(calendarPanel2, new XYConstraints(255, 5, 110, 20));
        jPanel1.add(jLabel3, new XYConstraints(375, 10, 75, 15));
        jPanel1.add(Codigo, new XYConstraints(430, 5, 90, 20));
        jPanel1.add(jButton2, new XYConstraints(535, 5, 80, 20));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel4.add(btnNuevo, new XYConstraints(8, 3, 65, 55));
        jPanel4.add(btnEditar, new XYConstraints(78, 3, 65, 55));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 635, 35));
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 45, 635, 300));
        this.getContentPane().add(jPanel4, new XYConstraints(5, 350, 635, 70));
    }

    /**
     * Puts the icon above centred text with narrow margins. The position comes from the
     * XYConstraints used when the button is added to jPanel4.
     */
    private void boton(JButton b, Icon icono) {
        b.setIcon(icono);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(1, 2, 1, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
    }

    /** Recarga las requisiciones de la sucursal entre las dos fechas, las mas recientes primero. */
    public void LoadTable() {
        try {
            // The document-number condition and the fourth bound value depend on the same test on
            // Codigo, so placeholders and values stay in step. The left join keeps operations
            // whose destination branch is not found, with a null name. Any ESTADO other than N,
            // null included, shows as Activa. The newest ids come first.
            String sql = "select a.ID_OPERACION, a.FECHA_OPERACION, a.NUM_DOCUMENTO, b.NOMBRE_SUCURSAL, a.RECIBIDA, "
                    + "case a.ESTADO when 'N' then 'Anulada' else 'Activa' end as ESTADO "
                    + "from far_obvevex_internas a left join far_sucursales b on a.ID_SUCURSAL_RECIBE = b.ID_SUCURSAL "
                    + "where a.ID_TIPO_OPERACION = 501 and a.ID_SUCURSAL = ? and a.FECHA_OPERACION >= ? and a.FECHA_OPERACION <= ? "
                    + (Codigo.getText().length() > 0 ? "and a.NUM_DOCUMENTO like ? " : "")
                    + "order by a.ID_OPERACION desc";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, calendarPanel.getText());
            stmt.setString(3, calendarPanel2.getText());
            if (Codigo.getText().length() > 0) {
                // The typed number is wrapped in % without trimming, so it matches anywhere inside
                // NUM_DOCUMENTO and spaces count.
                stmt.setString(4, "%" + Codigo.getText() + "%");
            }
            ResultSet rs = stmt.executeQuery();
            // The list is cleared only after the query has run.
            columns.clear();
            while (rs.next()) {
                columns.add(new String[] {rs.getString("ID_OPERACION"), rs.getString("FECHA_OPERACION"), rs.getString("NUM_DOCUMENTO"),
                                          rs.getString("NOMBRE_SUCURSAL"), rs.getString("RECIBIDA"), rs.getString("ESTADO")});
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Widths are set once the model is attached because the columns exist only then.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(110);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(300);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        } catch (SQLException e) {
            // On failure the list is emptied and the table is notified, so no rows from an earlier
            // search stay on screen next to the error.
            System.out.println(e);
            columns.clear();
            dataModel.fireTableDataChanged();
            Ap.GetMessage("Error al cargar las requisiciones", 1, "Error");
        }
    }

    private void btnNuevo_actionPerformed(ActionEvent e) {
        // Opens a blank requisition, with the flag true and an empty operation id.
        new ralviLioNuevo(this, conn, IdSucursal, NombreSucursal, IdUsuario, true, "").setVisible(true);
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        // The selected index is used directly as a position in columns; no sorter is set, so view
        // order and list order are the same.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // Passes the hidden operation id from position 0 with the flag false, to open the existing
        // requisition.
        new ralviLioNuevo(this, conn, IdSucursal, NombreSucursal, IdUsuario, false, columns.get(jTable1.getSelectedRow())[0]).setVisible(true);
    }
}
