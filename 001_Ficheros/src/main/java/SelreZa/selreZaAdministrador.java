/*
 * Lists production-cost factor records from far_factores, joined with aco_empresas, in a read-only
 * sortable table, with buttons to create, edit or delete a record. The constructor builds the
 * fixed-position layout in jbInit, centres the frame and then calls LoadTable. LoadTable refills
 * the shared columns list of beans and re-attaches the anonymous dataModel, which reads from that
 * list. The create and edit buttons open selreZaNuevo with this frame, the shared connection and
 * the user id. The delete handler removes the chosen record through beanSelreZa and reloads the
 * table. The selected row's ID_FACTOR, read from column 0, is the only key passed from the grid to
 * the other classes.
 */
package SelreZa;

import Beans.beanSelreZa;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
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

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The frame keeps the JDBC connection handed in by its caller and does not close it. Every query
 * here and every selreZaNuevo dialog opened from here reuses that connection.
 */
public class selreZaAdministrador extends JFrame {
    
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnBorrar = new JButton();

    private JButton btnAgregar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();

    private Connection conn = null;
    private String idUsuario = "";

    private int SelectedRow = 0;
    DefaultTableModel dtm = new DefaultTableModel();

    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);

    private String idDescuento = "";

    public boolean SelectedItem = false;

    /**
     * getValueAt writes this on every cell read. It holds the model index of the last row drawn or
     * read, not the selected row.
     */
    private int rowIndex;

    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
    private JButton btnVista = new JButton();

    /**
     * Backing list for dataModel, kept in SQL order with the highest ID_FACTOR first. LoadTable
     * clears and refills it, and the model reads it live, so its size is the table's row count.
     */
    ArrayList<beanSelreZa> columns = new ArrayList<beanSelreZa>();
    /**
     * Nine fixed columns over the columns list. The column names also serve as the identifiers
     * LoadTable passes to jTable1.getColumn, so they must stay unique for each lookup to reach the
     * intended column.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Codigo";

                case 1:
                    return "Empresa";

                case 2:
                    return "Factor H.H.";

                case 3:
                    return "Factor H.M";

                case 4:
                    return "Factor C.I";

                case 5:
                    return "V. Desde";

                case 6:
                    return "V. Hasta";

                case 7:
                    return "Gif Variable";

                case 8:
                    return "Gif Fijo";

            }
            return "";
        }

        // The declared classes pick JTable's default renderer for each column. The two validity
        // dates are declared String, so they appear exactly as the text the query returned.
        public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return Integer.class;

                case 1:
                    return Integer.class;

                case 2:
                    return Double.class;

                case 3:
                    return Double.class;

                case 4:
                    return Double.class;

                case 5:
                    return String.class;

                case 6:
                    return String.class;

                case 7:
                    return Double.class;

                case 8:
                    return Double.class;

            }
            return Object.class;
        }

        // Every cell is read-only, so user editing never reaches setValueAt.
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // Maps the view row to a model row through the inherited indexes array once sorting has
        // filled it. For example, if indexes is {2,0,1}, view row 0 shows columns.get(2). Column 1
        // shows the numeric ID_EMPRESA and column 2 the daytime man-hour factor. The company name
        // and night factor loaded by LoadTable are kept in the bean but not shown.
        public Object getValueAt(int row, int column) {
            rowIndex = row;
            if (indexes != null) {
                rowIndex = indexes[row];
            }

            beanSelreZa bean = columns.get(rowIndex);

            switch (column) {
                case 0:
                    return bean.getIdFactor();

                case 1:
                    return bean.getIdEmpresa();

                case 2:
                    return bean.getFactorHoraHombreD();

                case 3:
                    return bean.getFactorHoraMaquina();

                case 4:
                    return bean.getFactorCostosIndirectos();

                case 5:
                    return bean.getVigenteDesde();

                case 6:
                    return bean.getVigenteHasta();

                case 7:
                    return bean.getGifVariables();

                case 8:
                    return bean.getGifFijos();
            }
            // Reached only for a column outside 0..8.
            return new Object();
        }

        // Converts the value according to the column's type. A non-numeric string in columns 0-4,
        // 7 or 8 throws NumberFormatException. The row argument is used directly as an index into
        // columns.
        public void setValueAt(Object aValue, int row, int column) {
            beanSelreZa bean = columns.get(row);
            switch (column) {
                case 0:
                    bean.setIdFactor(Integer.parseInt(aValue.toString()));
                    break;
                case 1:
                    bean.setIdEmpresa(Integer.parseInt(aValue.toString()));
                    break;
                case 2:
                    bean.setFactorHoraHombreD(Double.parseDouble(aValue.toString()));
                    break;
                case 3:
                    bean.setFactorHoraMaquina(Double.parseDouble(aValue.toString()));
                    break;
                case 4:
                    bean.setFactorCostosIndirectos(Double.parseDouble(aValue.toString()));
                    break;
                case 5:
                    bean.setVigenteDesde(aValue.toString());
                    break;
                case 6:
                    bean.setVigenteHasta(aValue.toString());
                    break;
                case 7:
                    bean.setGifVariables(Double.parseDouble(aValue.toString()));
                    break;
                case 8:
                    bean.setGifFijos(Double.parseDouble(aValue.toString()));
            }
            fireTableCellUpdated(row, column);
        }
    };

    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    private JButton btnEditar = new JButton();

    /**
     * jbInit must run before LoadTable, because LoadTable styles jTable1 after it has been placed
     * in the scroll pane. Any exception during setup is only printed, and the constructor still
     * returns.
     */
    public selreZaAdministrador(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            Gt.centerFrame(this);
            LoadTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads up to 3000 factor rows, highest ID_FACTOR first, because "order by 1 DESC" sorts on
     * the first selected column. The list is cleared only after executeQuery succeeds, so a
     * failing query leaves the previous rows in place and its error is shown in a message box.
     */
    public void LoadTable() {
        try {
            String sql = "select a.ID_FACTOR,a.ID_EMPRESA,c.NOMBRE_EMPRESA,a.FACTOR_HORA_HOMBRE_DIURNA,a.FACTOR_HORA_HOMBRE_NOCTURNA,a.FACTOR_HORA_MAQUINA,a.FACTOR_COSTOS_INDIRECTOS,a.VIGENTE_DESDE,a.VIGENTE_HASTA,a.FACTOR_GIF_VARIABLE,a.FACTOR_GIF_FIJO from far_factores a , aco_empresas c where 1 = 1 and   a.ID_EMPRESA = c.ID_EMPRESA order by 1 DESC limit 3000";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            columns.clear();
            while (rs.next()) {
                beanSelreZa bean = new beanSelreZa();

                bean.setIdFactor(rs.getInt("ID_FACTOR"));
                bean.setIdEmpresa(rs.getInt("ID_EMPRESA"));
                bean.setNombreEmpresa(rs.getString("NOMBRE_EMPRESA"));
                bean.setFactorHoraHombreD(rs.getDouble("FACTOR_HORA_HOMBRE_DIURNA"));
                bean.setFactorHoraHombreH(rs.getDouble("FACTOR_HORA_HOMBRE_NOCTURNA"));
                bean.setFactorHoraMaquina(rs.getDouble("FACTOR_HORA_MAQUINA"));
                bean.setFactorCostosIndirectos(rs.getDouble("FACTOR_COSTOS_INDIRECTOS"));
                bean.setVigenteDesde(rs.getString("VIGENTE_DESDE"));
                bean.setVigenteHasta(rs.getString("VIGENTE_HASTA"));
                bean.setGifVariables(rs.getDouble("FACTOR_GIF_VARIABLE"));
                bean.setGifFijos(rs.getDouble("FACTOR_GIF_FIJO"));

                columns.add(bean);
            }
            rs.close();
            stmt.close();

            // By default setModel rebuilds the table's columns from the model, which drops earlier
            // widths and renderers, so each is set again on every reload. The widths sum to 790
            // pixels (70+60+3×100+2×80+2×100). That is meant to fit within the 815-pixel scroll
            // pane beside its always-visible vertical bar, since there is no horizontal scrolling.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            // The man-hour, machine-hour and indirect-cost factors get DoubleCellRenderer with the
            // ".00" pattern. The two GIF factors below get ".0000".
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00"));
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00"));
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(80);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(80);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(7)).setCellRenderer(new DoubleCellRenderer(".0000"));
            jTable1.getColumn(jTable1.getColumnName(8)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(8)).setCellRenderer(new DoubleCellRenderer(".0000"));

            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // Drops any selection carried over from before the reload, so the user must pick a row
            // again before editing or deleting.
            jTable1.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Uses a null layout, so every component is placed by absolute bounds inside the 831x467
     * frame. The table sits on top. Along the bottom are Nuevo at x 5, Actualizar at x 70 and
     * Vista Previa at x 140, then a bordered empty label spanning x 210 to 750, then Borrar at x
     * 755.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(831, 467));
        this.setTitle("Administrador de Costos de Producción");
        // Auto-resize is off so the preferred widths set in LoadTable are kept as given.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setBounds(new Rectangle(5, 5, 815, 355));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        btnBorrar.setText(Gt.underlineString("Borrar", 1));
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setIcon(delete);
        btnBorrar.setBounds(new Rectangle(755, 365, 65, 70));
        // setMnemonic makes the given letter a keyboard shortcut that fires this button's
        // listener.
        btnBorrar.setMnemonic('B');
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        btnAgregar.setText(Gt.underlineString("Nuevo", 1));
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregar.setIcon(add);
        btnAgregar.setBounds(new Rectangle(5, 365, 60, 70));
        btnAgregar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        btnVista.setText(Gt.underlineString("Vista<br>Previa", 1));
        btnVista.setMnemonic('V');
        btnVista.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnVista.setMargin(new Insets(2, 2, 2, 2));
        btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
        btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnVista.setIcon(imprimir);
        btnVista.setBounds(new Rectangle(140, 365, 65, 70));
        btnVista.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnVista_actionPerformed(e);
            }
        });
        btnEditar.setBounds(new Rectangle(70, 365, 65, 70));
        // The label is HTML with its own underline on the first letter. No mnemonic is set for
        // this button.
        btnEditar.setText("<html><center><font><u>A</u>ctualizar</font></center></html>");
        btnEditar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEditar.setIcon(actualizar);
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        jLabel1.setText("");
        jLabel1.setBounds(new Rectangle(210, 365, 540, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        // Adding the table to the viewport lets the scroll pane supply its header and scrolling.
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(btnEditar, null);
        this.getContentPane().add(btnVista, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(btnBorrar, null);
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
        // An empty id opens selreZaNuevo for a new record, whereas the edit button passes the
        // selected ID_FACTOR.
        selreZaNuevo desn = new selreZaNuevo(this, conn, "", idUsuario);
        desn.setVisible(true);
    }

    /**
     * getSelectedRow returns a view index. Reading column 0 through jTable1 goes through the
     * model's indexes mapping, so selreZaNuevo receives the ID_FACTOR of the row the user sees,
     * even after sorting.
     */
    private void btnEditar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        } else {
            int row = jTable1.getSelectedRow();
            selreZaNuevo dn = new selreZaNuevo(this, conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(), idUsuario);
            dn.setVisible(true);
        }
    }

    /**
     * Requires a selected row and a confirmation before deleting. A bean holding only the selected
     * ID_FACTOR is passed to both calls. deleteAllChilds runs first, with the same id as text,
     * then delete runs, and LoadTable redraws the grid. If either call throws, the exception is
     * shown as a message and the table is not reloaded.
     */
    private void btnBorrar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        } else {
            if (!Ap.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación")) {
                return;
            }

            try {
                beanSelreZa bean = new beanSelreZa();
                bean.setIdFactor(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));

                bean.deleteAllChilds(conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
                bean.delete(conn);
                LoadTable();
            } catch (Exception e1) {
                Ap.GetMessage(e1.toString(), 1, "");
            }
        }
    }

    /**
     * Follows the same selection and confirmation steps as delete. It then calls anular on a bean
     * holding only the selected ID_FACTOR and reloads the table on success.
     */
    private void btnAnular_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        } else {
            if (!Ap.GetMessage("Esta seguro de anular este registro?", 4, "Confirmación")) {
                return;
            }

            try {
                beanSelreZa bean = new beanSelreZa();
                bean.setIdFactor(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));

                bean.anular(conn);

                LoadTable();
            } catch (Exception e1) {
                Ap.GetMessage(e1.toString(), 1, "");
            }
        }
    }

    private void btnVista_actionPerformed(ActionEvent e) {
    }

}
