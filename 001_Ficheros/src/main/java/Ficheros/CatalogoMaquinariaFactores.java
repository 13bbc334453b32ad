/*
 * Swing window for editing per-machine factor values. The upper table lists the active machines
 * from pro_maquinarias, and the lower table lists every factor type with that machine's stored
 * value, where only the value cell can be edited. Changing the machine selection reloads the lower
 * table from the shared JDBC connection given to the constructor. Guardar deletes all detail rows
 * of the selected machine and then calls insert on each bean now in the lower table's list. Each
 * table is driven by an anonymous SortableTableModel whose rows come from a public list field that
 * the load methods fill.
 */
package Ficheros;

import Beans.beanFactoresMaquinaria;
import Beans.beansGenericoString;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

//factores de maquinaria

public class CatalogoMaquinariaFactores extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JTable jTable1 = new JTable();
    private JTable jTable2 = new JTable();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    Icon nuevo = new ImageIcon(this.getClass().getResource("Imagenes/guardar.png"));
    /**
     * Scratch values that each model's getValueAt overwrites on every call with the list position
     * of the requested row; nothing else in this class reads them.
     */
    private int rowIndex;
    private int rowIndex2;
    private Connection conn = null;
    private GeneralTools Gt = new GeneralTools();
    /**
     * Decimal part of the rounding pattern "#." + decimales. Until the constructor replaces it,
     * the pattern is "#.##".
     */
    private String decimales = "##";


    /**
     * The order matters. jbInit registers the selection listener before any rows exist.
     * LoadTableMaquinaria then fills and sets the machine model and clears the selection, so the
     * following LoadTableFactores returns at once. decimales is replaced last. An exception at any
     * step is only printed, and the frame keeps whatever was built so far.
     */
    public CatalogoMaquinariaFactores(Connection conn) {
        this.conn=conn;
        try {
            jbInit();
            LoadTableMaquinaria();
            LoadTableFactores();
            decimales = ConstantesSistema.getDECIMALES_SUCURSAL();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // With a null layout nothing is positioned automatically, so every component below gets
        // explicit bounds inside the fixed 540x473 window.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(540, 473));
        this.setTitle("Ingreso de factores por maquinaria");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.setResizable(false);
        this.setIconImage(GeneralTools.iconoWifin);
        Gt.centerFrame(this);
         jTabbedPane1.setBounds(new Rectangle(5, 10, 525, 175));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane2.setBounds(new Rectangle(5, 205, 525, 150));
        jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));


        //iconos en botones
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(10, 370, 60, 70));
        jButton1.setSize(new Dimension(60, 70));
        jButton1.setMargin(new Insets(1, 1, 1, 1));
        jButton1.setIcon(nuevo);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });


        jLabel1.setBounds(new Rectangle(80, 365, 450, 75));
        jLabel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));


        jScrollPane2.getViewport().add(jTable2, null);
        jTabbedPane2.addTab("Factores", jScrollPane2);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1,null);
        this.getContentPane().add(jTabbedPane2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        jTabbedPane1.addTab("Maquinarias", jScrollPane1);
        this.getContentPane().add(jTabbedPane1, null);
        // Every selection event on the machine table reloads the factors. When the selection is
        // empty, LoadTableFactores returns early and the previous machine's factor rows stay on
        // screen.
        ListSelectionModel lsm = jTable1.getSelectionModel();
        lsm.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                LoadTableFactores();
            }
        });
    }

    /**
     * Rows of the machine table, one bean per active machine: the id is in column 0, which
     * fireTableMaquinaria hides, and the name is in column 1.
     */
    public ArrayList<beansGenericoString> columns = new ArrayList<beansGenericoString>();

    SortableTableModel dataModel = new SortableTableModel() {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            switch (column) {

                case 0:
                  return " ";
                case 1:
                  return "Maquinaria";
                default:
                    return "";
            }
        }

        public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                default:
                    return Object.class;
            }
        }

        public boolean isCellEditable(int row, int col) {
                return false;
        }

        // When the sortable model has an index array, the visible row is mapped through it to the
        // list position. For example, if indexes is {2,0,1}, visible row 0 reads columns.get(2).
        public Object getValueAt(int row, int column) {
            rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
            beansGenericoString bean = columns.get(rowIndex);
            switch (column) {
                case 0:
                    return bean.getId();
                case 1:
                    return bean.getNombre();
                default:
                    return new Object();
            }
        }

        public void setValueAt(Object aValue, int row, int column) {
            beansGenericoString bean = columns.get(row);
            switch (column) {
                case 0:
                    bean.setId(aValue.toString());
                    break;
                case 1:
                    bean.setNombre(aValue.toString());
                    break;
            }
            this.fireTableCellUpdated(row, column);
        }
    };

    /**
     * columns2 backs the factor table and is exactly what guardar writes. columnsComparar is
     * refilled alongside it with the same rows, but its values are rounded at load time.
     */
    public ArrayList<beanFactoresMaquinaria> columns2 = new ArrayList<beanFactoresMaquinaria>();
    public ArrayList<beanFactoresMaquinaria> columnsComparar = new ArrayList<beanFactoresMaquinaria>();

    SortableTableModel dataModel2 = new SortableTableModel() {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return columns2.size();
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "";
                case 1:
                    return "Factor";
                case 2:
				   return "Valor";
                default:
                    return "";
            }
        }

        public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                case 2:
                    return Double.class;
                default:
                    return Object.class;
            }
        }

        // Only column 2 (Valor) can be edited. The id and factor name come from the factor-type
        // table and stay read-only.
        public boolean isCellEditable(int row, int col) {
            if (col == 2) {
                    return true;
            } else {
                    return false;
            }
        }


        public Object getValueAt(int row, int column) {
            rowIndex2 = row;
            if (indexes != null)
                rowIndex2 = indexes[row];
            beanFactoresMaquinaria bean = columns2.get(rowIndex2);
            switch (column) {
                case 0:
                    return bean.getIdFactor();
                case 1:
                    return bean.getNombreFactor();
                case 2:
                    return bean.getValor();
                default:
                    return new Object();
            }
        }

        // Writes go to the list position given by row. Column 0 is parsed with Integer.parseInt
        // and column 2 with Double.parseDouble, so text that is not numeric throws
        // NumberFormatException.
        public void setValueAt(Object aValue, int row, int column) {
            beanFactoresMaquinaria bean = columns2.get(row);
            switch (column) {
                case 0:
                    bean.setIdFactor(Integer.parseInt(aValue.toString()));
                    break;
                case 1:
                    bean.setNombreFactor(aValue.toString());
                    break;
                case 2:
                    // The edited value is parsed, passed to FormatValue with the pattern "#." +
                    // decimales (that is, "#.##" while decimales is "##"), and the returned text
                    // is parsed again, so the stored value is whatever that formatting yields.
                    bean.setValor(Double.parseDouble(GeneralTools.FormatValue("#." + decimales,Double.parseDouble(aValue.toString()))));
                    break;

            }
            this.fireTableCellUpdated(row, column);
        }

    };

    /**
     * Only rows with ACTIVO = 'A' are read. Rows are appended to columns without clearing it
     * first, so calling this a second time would list each machine twice. The statement is closed
     * in the finally block even when the query throws.
     */
    private void LoadTableMaquinaria() {
        String sql =
            "SELECT ID_MAQUINARIA, NOMBRE_MAQUINARIA "+
            "FROM pro_maquinarias "+
            "WHERE ACTIVO = 'A' ";

        try {
            Statement st = conn.createStatement();
            try {
            ResultSet rs = st.executeQuery(sql);
            beansGenericoString bean = new beansGenericoString();
            while (rs.next()) {
                bean = new beansGenericoString();
                bean.setId(rs.getString(1));
                bean.setNombre(rs.getString(2));
                columns.add(bean);
            }
            rs.close();
            fireTableMaquinaria();
            } finally {
                st.close();
            }
        }
        catch(SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Installs the machine model and hides column 0. The id in that column can still be read
     * through getValueAt, which both LoadTableFactores and guardar use. Clearing the selection at
     * the end leaves no machine chosen when the window opens.
     */
    public void fireTableMaquinaria() {
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(0);
            GeneralTools.ocultarColumna(jTable1,0);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma",Font.PLAIN,11));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader th = jTable1.getTableHeader();
            jTable1.clearSelection();
    }

    /**
     * Returns without a query when no machine is selected.
     */
    private void LoadTableFactores() {
        if(jTable1.getSelectedRow() < 0)
            return;
        // The LEFT JOIN starting from the factor-type table returns one row per factor type
        // whether or not the machine has a detail row, and IFNULL gives 0.00 for the missing ones.
        // For example, with three types and a stored value for only one, the query returns three
        // rows, two of them with 0.0.
        String sql =
        " SELECT a.ID_FACTOR_TIPO, a.NOMBRE_FACTOR_TIPO, IFNULL(b.VALOR,0.00) VALOR\n"+
        "FROM pro_maquinas_factores_tipos a\n"+
        "LEFT JOIN pro_maquinas_factores_detalle b ON a.ID_FACTOR_TIPO = b.ID_FACTOR_TIPO AND b.ID_MAQUINARIA =  ?";

        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            try {
            // The machine id is read from hidden column 0 of the selected row and bound as a
            // string parameter.
            ps.setString(1, jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());
            ResultSet rs = ps.executeQuery();
            beanFactoresMaquinaria bean = new beanFactoresMaquinaria();
            beanFactoresMaquinaria bean2 = new beanFactoresMaquinaria();
            // Both lists are emptied before the loop so that the new machine's rows replace,
            // rather than follow, the previous machine's rows.
            columns2.clear();
            columnsComparar.clear();
            while (rs.next()) {
                bean = new beanFactoresMaquinaria();
                bean.setIdFactor(rs.getInt(1));
                bean.setNombreFactor(rs.getString(2));
                bean.setValor(rs.getDouble(3));
                columns2.add(bean);
                bean2 = new beanFactoresMaquinaria();
                bean2.setIdFactor(rs.getInt(1));
                bean2.setNombreFactor(rs.getString(2));
                // The comparison copy stores the database value after the same FormatValue round
                // trip that setValueAt applies to edits, while columns2 keeps the raw value.
                bean2.setValor(Double.parseDouble(GeneralTools.FormatValue("#." + decimales,rs.getDouble(3))));
                columnsComparar.add(bean2);
            }
            rs.close();
            fireTableFactores();
            } finally {
                ps.close();
            }
        }
        catch(SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Called on every factor load. It sets the model on the table again and reapplies column
     * widths, the right-aligned renderer for Valor and the grey, bold, centred header renderer.
     */
    public void fireTableFactores() {
            jTable2.setModel(dataModel2);
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(0);
            GeneralTools.ocultarColumna(jTable2,0);
            jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(100);
            jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(100);
            jTable2.setRowHeight(20);
            jTable2.setFont(new Font("Tahoma",Font.PLAIN,11));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer renderer1 = new DefaultTableCellRenderer();
			jTable2.getColumn(jTable2.getColumnName(2)).setCellRenderer(renderer1);
            renderer1.setHorizontalAlignment(SwingConstants.RIGHT);
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader th = jTable2.getTableHeader();
            th.setDefaultRenderer(renderer);
            jTable2.clearSelection();
    }

   /**
    * Removes every detail row for the machine so that guardar can write the full current set. It
    * uses the connection passed in, not the frame's field. A failure is shown and returns false.
    */
   public boolean deleteAllChilds(String idMaquinaria, Connection conn) {
        String sql = "DELETE FROM pro_maquinas_factores_detalle WHERE ID_MAQUINARIA = ?";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            try {
            ps.setString(1, idMaquinaria);
            ps.executeUpdate();
            } finally {
                ps.close();
            }
            // Returns true even when no rows matched, for example for a machine that has never
            // been saved, so guardar goes on to insert.
            return true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            Ap.GetMessage("Error al guardar", 1, "Error");
            return false;
        }
    }

    /**
     * Deleting first and then inserting every row of columns2 means factors still at 0.0 are also
     * written, and the stored set matches the table as displayed. The success message is shown
     * whenever the delete succeeded, without checking what insert returns.
     */
    private void guardar() {
        // sin maquinaria seleccionada no hay nada que guardar
        if(jTable1.getSelectedRow() < 0)
            return;
        // The id is taken from the current selection, so the rows shown must belong to that
        // machine. The selection listener keeps this true by reloading the factors whenever a
        // machine is selected.
        String idMaquinaria = jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString();
        if (!deleteAllChilds(idMaquinaria,conn))
            return;
        for(beanFactoresMaquinaria bean : columns2)
            bean.insert(conn, idMaquinaria);
        Ap.GetMessage("Cambios guardados", 3, "Informacion");
    }




    /**
     * Guardar button handler. All the logic is in guardar.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        guardar();
    }
}
