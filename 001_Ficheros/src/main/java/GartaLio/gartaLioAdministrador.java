/*
 * Lists up to 3000 budgets of the current company, newest id first, with cost centre, date range,
 * interval and state. Its buttons open the header or detail windows. LoadTable fills the shared
 * columns list, which the anonymous SortableTableModel reads through its indexes mapping,
 * formatting dates and interval text on each cell read. Editar and Anular take the id from column
 * 0 of the selected view row, so they work whatever the sort order. Anular builds a bean holding
 * only that id, calls its anular method and reloads.
 */
package GartaLio;

import Beans.beanGartaLio;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * Lista los presupuestos de la empresa (far_presupuestos). Nuevo pide el encabezado
 * (gartaLioNuevoEncabezado), que al guardarse abre el detalle; Editar abre el detalle
 * (gartaLioNuevo) del presupuesto seleccionado; Anular lo marca con ACTIVO 'N'.
 */
public class gartaLioAdministrador extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JButton btnAnular = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Connection conn = null;
    private String idUsuario = "";
    /**
     * Written by getValueAt on every cell read; it holds the list index of the last row rendered.
     */
    private int rowIndex;
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    ArrayList<beanGartaLio> columns = new ArrayList<beanGartaLio>();

    SortableTableModel dataModel = new SortableTableModel() {
        String[] colNames = {"Codigo", "Centro Costo/Proyecto", "Descripcion", "Desde", "Hasta", "Intervalo", "Estado"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        public Class getColumnClass(int c) {
            return c == 0 ? Integer.class : String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // When indexes is set, view row r reads columns.get(indexes[r]); otherwise rows follow
        // list order.
        public Object getValueAt(int row, int column) {
            rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
            beanGartaLio bean = columns.get(rowIndex);
            switch (column) {
                case 0: return bean.getIdPresupuesto();
                case 1: return bean.getNombreCentroCosto();
                case 2: return bean.getDescripcion();
                // getDate gives null for an empty date, which shows as ""; other dates display as
                // dd/MM/yyyy.
                case 3: return bean.getFechaDesde() == null ? "" : GeneralTools.convertDateToString(bean.getFechaDesde(), "dd/MM/yyyy");
                case 4: return bean.getFechaHasta() == null ? "" : GeneralTools.convertDateToString(bean.getFechaHasta(), "dd/MM/yyyy");
                // Joins the count with the unit text, for example an interval of 3 with type "M"
                // shows "3 Mes(es)".
                case 5: return bean.getIntervalo() + " " + intervalo(bean.getIdTipoIntervalo());
                case 6: return bean.getEstado();
                default: return "";
            }
        }
    };

    public gartaLioAdministrador(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "D", "S" and "M" have their own unit; any other value, null included, reads "Año(s)".
     */
    private static String intervalo(String tipo) {
        if ("D".equals(tipo)) return "Dia(s)";
        if ("S".equals(tipo)) return "Semana(s)";
        if ("M".equals(tipo)) return "Mes(es)";
        return "Año(s)";
    }

    /** Recarga los presupuestos de la empresa, los mas recientes primero. */
    public void LoadTable() {
        try {
            // ACTIVO 'N' shows Anulado and anything else, null included, shows Activo. "order by
            // 1" sorts on ID_PRESUPUESTO, and the limit keeps only the 3000 highest ids.
            String sql = "select a.ID_PRESUPUESTO,a.ID_CENTRO_COSTO,b.NOMBRE_CENTRO_COSTO,a.FECHA_DESDE,a.FECHA_HASTA,a.DESCRIPCION,"
                    + "a.ID_TIPO_INTERVALO,a.INTERVALO,case a.ACTIVO when 'N' then 'Anulado' else 'Activo' end as ESTADO "
                    + "from far_presupuestos a left join aco_centros_costo b on a.ID_CENTRO_COSTO = b.ID_CENTRO_COSTO "
                    + "where a.ID_EMPRESA = ? order by 1 DESC limit 3000";
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            // The company id comes from ConstantesSistema, so only that company's budgets are
            // listed.
            stmt.setString(1, ConstantesSistema.getID_EMPRESA());
            ResultSet rs = stmt.executeQuery();
            // Cleared after the query has run, so a failed query keeps the previous rows.
            columns.clear();
            while (rs.next()) {
                beanGartaLio bean = new beanGartaLio();
                bean.setIdPresupuesto(rs.getInt("ID_PRESUPUESTO"));
                // getInt gives 0 when the cost centre or interval is null, so such budgets show an
                // interval of 0.
                bean.setIdCentroCosto(rs.getInt("ID_CENTRO_COSTO"));
                bean.setNombreCentroCosto(rs.getString("NOMBRE_CENTRO_COSTO"));
                bean.setFechaDesde(rs.getDate("FECHA_DESDE"));
                bean.setFechaHasta(rs.getDate("FECHA_HASTA"));
                bean.setDescripcion(rs.getString("DESCRIPCION"));
                bean.setIdTipoIntervalo(rs.getString("ID_TIPO_INTERVALO"));
                bean.setIntervalo(rs.getInt("INTERVALO"));
                bean.setEstado(rs.getString("ESTADO"));
                columns.add(bean);
            }
            rs.close();
            } finally {
                stmt.close();
            }
            // Widths are reapplied on each load because setting the model rebuilds the table's
            // columns.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(220);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            Gt.setTableSorted(jTable1, jTable1.getTableHeader(), 0);
            // Drops the selection so Editar and Anular need a fresh choice after a reload.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "Error");
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(763, 568));
        this.setTitle("Administrador de Presupuestos");
        jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        boton(btnAgregar, Gt.underlineString("Nuevo", 1), add, 5);
        btnAgregar.setMnemonic('N');
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // An empty id tells the header window to start a new budget.
                new gartaLioNuevoEncabezado(gartaLioAdministrador.this, conn, "", idUsuario).setVisible(true);
            }
        });
        boton(btnEditar, Gt.underlineString("Editar", 1), actualizar, 70);
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        boton(btnAnular, Gt.underlineString("Anular", 1), anular, 135);
        btnAnular.setMnemonic('A');
        btnAnular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnular_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(200, 460, 550, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnEditar, null);
        getContentPane().add(btnAnular, null);
        getContentPane().add(jLabel1, null);
    }

    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setIcon(icono);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setBounds(new Rectangle(x, 460, 60, 70));
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // The id read through the table belongs to the selected view row even when the list is
        // sorted.
        new gartaLioNuevo(this, conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(), idUsuario).setVisible(true);
    }

    private void btnAnular_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        if (!Ap.GetMessage("¿Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            beanGartaLio bean = new beanGartaLio();
            // The id shown in column 0 is an Integer, so its text always parses back to the same
            // number.
            bean.setIdPresupuesto(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            // After anular the list reloads; if either call throws, the error is shown instead.
            bean.anular(conn);
            this.LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }
}
