/*
 * Provides a window for building or editing a production costing: a list of production-order lines
 * and a list of indirect costs, with the indirect total spread evenly over every produced unit.
 * Both grids read flat Vectors through anonymous table models, 12 cells per order row and 3 per
 * cost row, so every method addresses a cell as row times stride plus column. When an existing
 * costing id is given, the constructor loads both lists from the database and then runs
 * CosteoProductosTerminados, which rewrites the per-unit, total indirect and grand total cells.
 * Guardar writes everything back, after which only the report preview stays enabled; closing the
 * window refreshes the parent's list.
 */
package RenraLor;

import Farmacias.FrameMain;

import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYLayout;

public class CosteosProduccion extends JFrame
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton1 = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JButton jButton2 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable2 = new JTable();

    /**
     * Empty while the costing has not been stored; Guardar then creates the header through
     * InsertarEncabezado, which fills this with the new id.
     */
    private String idCosteoProduccion = "";
    Icon Add = new ImageIcon(this.getClass().getResource("/PellaVio/Imagenes/row_add.png"));
    Icon delete = new ImageIcon(this.getClass().getResource("/PellaVio/Imagenes/row_delete.png"));
    Icon orden = new ImageIcon(this.getClass().getResource("/Farmacias/ImagenesMenu/factory.png"));
    Icon costeo = new ImageIcon(this.getClass().getResource("/Farmacias/ImagenesMenu/lightbulb_on.png"));
    Icon Save = new ImageIcon(this.getClass().getResource("/PellaVio/Imagenes/guardar.png"));
    Icon view = new ImageIcon(this.getClass().getResource("/PellaVio/Imagenes/document_view.png"));

    /**
     * Row-major cell store for the order grid, 12 entries per row, as loadOrdenes fills it: 0
     * document (always the empty literal from the query), 1 quantity, 2 product name, 3 unit cost,
     * 4 line cost, 5 indirect per unit, 6 line indirect, 7 line total, 8 product id, 9
     * correlativo, 10 and 11 order id.
     */
    Vector columns = new Vector();
    /**
     * Header texts read by getColumnName; LoadTable refills them before attaching dataModel,
     * because JTable asks for headers as soon as the model is set.
     */
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
          return 12;
        }

        public int getRowCount() {
          // Integer division, so trailing cells that do not complete a row of 12 are not shown.
          return columns.size() / 12;
        }

        public Object getValueAt(int row, int col) {
          // The row term reduces to row, so the cell is at 12 * row + col; for example, row 2,
          // column 3 reads element 27.
          return columns.elementAt((12 * (row + 1 - 1)) + col);
        }

        public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
        }
        public Class getColumnClass(int c) {
          // The class is taken from row 0, so each column is typed by whatever object the first
          // row holds there.
          return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            return false;
        }

        public void setValueAt (Object aValue, int row, int column)
        {
             // The index uses the view's column count, which is 12 while dataModel is attached and
             // no column has been removed.
             columns.setElementAt(aValue ,(row * jTable1.getColumnCount()) + column)  ;

             fireTableCellUpdated(row, column);
        }
    };

    /**
     * Cell store for the indirect-cost grid, 3 entries per row: cost name, amount as formatted
     * text, and indirect cost id.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    TableModel dataModel2 = new AbstractTableModel() {
        public int getColumnCount() {
          return 3;
        }

        public int getRowCount() {
          return columns2.size() / 3;
        }

        public Object getValueAt(int row, int col) {
          return columns2.elementAt((3 * (row + 1 - 1)) + col);
        }

        public String getColumnName(int column) {
          return Nombrecolumns2.elementAt(column).toString();
        }
        public Class getColumnClass(int c) {
          return getValueAt(0, c).getClass();
        }

        // Only the amount column can be edited; the name and the id stay read-only.
        public boolean isCellEditable(int row, int col) {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            if (col == 1) {
               return true;
            } else {
               return false;
            }
        }

        public void setValueAt (Object aValue, int row, int column)
        {
             // Thousands separators are stripped before validation, so "1,250.50" is checked as
             // "1250.50"; an invalid amount shows a message and the stored cell keeps its old
             // value.
             if (!GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",", ""))) {
               FrameMain.Ap.GetMessage("El monto no es valido.", 1, "");
               return;
             }
             // The accepted amount is stored as text formatted with the two-decimal pattern, in
             // the same form loadCostos uses.
             columns2.setElementAt(GeneralTools.FormatValue("#.##", Double.parseDouble(aValue.
                     toString().replaceAll(",", "")))  ,(row * jTable2.getColumnCount()) + column)  ;

             fireTableCellUpdated(row, column);
             // Every accepted edit changes the indirect total, so the per-unit and total cells of
             // all order rows are recomputed right away.
             CosteoProductosTerminados();
        }
    };
    private JButton jButton6 = new JButton();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JButton jButton7 = new JButton();

    /**
     * Set from the constructor's JFrame argument by a cast, so the caller must pass a
     * CosteosProduccionAdministrador; closing the window calls back into it.
     */
    private CosteosProduccionAdministrador parent = null;
    private JButton jButton3 = new JButton();


    public CosteosProduccion(JFrame parent, String idCosteoProduccion)
    {
        try
        {
            this.idCosteoProduccion = idCosteoProduccion;
            this.parent =(CosteosProduccionAdministrador) parent;
            // Components must exist before loading, because both loaders finish by attaching their
            // models to the tables.
            jbInit();
            this.setResizable(false);
            FrameMain.Gt.centerFrame(this);
            // An empty id means a new costing, so there is nothing to load and both lists start
            // empty.
            if(!idCosteoProduccion.equals(""))
            {
                loadOrdenes();
                loadCostos();
                // Runs only after both lists are loaded, since it needs the indirect total and the
                // unit count together.
                CosteoProductosTerminados();
            }
            // Called again here so that a new costing, which skips the loaders, still gets its
            // headers, widths and models.
            LoadTable();
            LoadTableCostosIndirectos();
            this.setIconImage(GeneralTools.iconoWifin);
        }

        catch(Exception e)
        {
          // Any failure above, including a parent of the wrong type, is only printed; the window
          // may then be left partly built.
          e.printStackTrace();
        }

    }

    /**
     * Uses absolute positioning: the content pane has no layout manager, so every component needs
     * its own bounds.
     */
    private void jbInit() throws Exception
    {
      this.getContentPane().setLayout(null);
      this.setSize(new Dimension(869, 433));
      this.setTitle("Costeos Ordenes Producción");
      this.addWindowListener(new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
          this_windowActivated(e);
        }
        public void windowClosing(WindowEvent e) {
          this_windowClosing(e);
        }
      });
      jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      jScrollPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      jButton1.setText(FrameMain.Gt.underlineString("Agregar<br>Datos",1));
      jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton1.setMargin(new Insets(2, 2, 2, 2));
      jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton1.setIcon(Add);
      jButton1.setBounds(new Rectangle(5, 325, 65, 70));
      jButton1.setMnemonic('A');
      jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
      // These bounds do not decide the pane's final size, because the tabbed pane lays out its tab
      // contents itself.
      jScrollPane2.setBounds(new Rectangle(600, 420, 530, 145));
      jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      jButton2.setText("jButton2");
      jPanel1.setBounds(new Rectangle(285, 325, 575, 70));
      jPanel1.setLayout(xYLayout1);
      jPanel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
      jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      jButton6.setText("Guardar");
      jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton6.setMargin(new Insets(2, 2, 2, 2));
      jButton6.setToolTipText("Cierre de Factura");
      jButton6.setText(FrameMain.Gt.underlineString("Guardar<br>Costeo",1));
      jButton6.setMnemonic('G');
      jButton6.setIcon(Save);
      jButton6.setBounds(new Rectangle(145, 325, 65, 70));
      jButton6.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton6_actionPerformed(e);
        }
      });
      jTabbedPane1.setBounds(new Rectangle(5, 5, 855, 315));
      jScrollPane1.getViewport().add(jTable1, null);
      jTabbedPane1.addTab("Ordenes de Producción", orden, jScrollPane1);
      jTabbedPane1.addTab("Costos Indirectos", costeo, jScrollPane2);
      jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));

      jButton7.setText(FrameMain.Gt.underlineString("Vista<br>Previa",1));
      jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton7.setMargin(new Insets(2, 2, 2, 2));
      jButton7.setToolTipText("Cierre de Factura");
      jButton7.setMnemonic('V');
      jButton7.setIcon(view);
      jButton7.setBounds(new Rectangle(215, 325, 65, 70));
      // Preview stays off until a save succeeds, since the report is run for the stored costing
      // id.
      jButton7.setEnabled(false);
      jButton7.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton7_actionPerformed(e);
        }
      });

      jButton3.setText(FrameMain.Gt.underlineString("Borrar<br>Datos",1));
      jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jButton3.setMargin(new Insets(2, 2, 2, 2));
      jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton3.setIcon(delete);
      jButton3.setBounds(new Rectangle(75, 325, 65, 70));
      jButton3.setMnemonic('B');
      jButton3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton3_actionPerformed(e);
        }
      });
      this.getContentPane().add(jButton3, null);
      this.getContentPane().add(jButton7, null);
      this.getContentPane().add(jTabbedPane1, null);
      this.getContentPane().add(jPanel1, null);
      this.getContentPane().add(jButton6, null);
      this.getContentPane().add(jButton1, null);
      jScrollPane2.getViewport().add(jTable2, null);
    }

    /**
     * Reads the order lines linked to the current costing, joined with their production detail and
     * product name, and appends 12 cells per result row to columns.
     */
    private void loadOrdenes()
    {
        String sql =
        "SELECT b.ID_ORDEN_PRODUCCION,'' AS NUM_DOCUMENTO, c.ID_PRODUCTO, " +
        "      d.NOMBRE_PRODUCTO, b.CORRELATIVO AS ID_TRANSACCION, " +
        "      c.COSTO, c.DESPERDICIO, c.CANTIDAD " +
        "FROM pro_costeos_produccion a, pro_costeos_produccion_detalle b, pro_ordenes_produccion_detalle c, " +
        "far_productos d " +
        "WHERE a.ID_COSTEO_PRODUCCION = b.ID_COSTEO_PRODUCCION " +
        "AND   b.ID_ORDEN_PRODUCCION = c.ID_ORDEN_PRODUCCION " +
        "AND   b.CORRELATIVO = c.CORRELATIVO " +
        "AND   c.ID_PRODUCTO = d.ID_PRODUCTO " +
        "AND   a.ID_COSTEO_PRODUCCION = ?";


        try
        {
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, idCosteoProduccion);
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            while(rs.next())
            {

                // The query selects an empty literal for this column, so the Orden cell of loaded
                // rows is empty.
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("CANTIDAD"));
                columns.add(rs.getString("NOMBRE_PRODUCTO"));
                // Example: CANTIDAD 10 and COSTO 2.5 give a unit cost of 2.5 and a line cost of
                // 25.
                columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("COSTO")));
                columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("CANTIDAD")*
                        rs.getDouble("COSTO")));
                // The indirect cells start at zero; CosteoProductosTerminados overwrites them once
                // the cost list is known.
                columns.add("0.00"); //costo indirecto
                columns.add("0.00"); //total costo Indirecto
                // DESPERDICIO holds what Guardar wrote from cell 5, the per-unit indirect cost, so
                // with 10 units, a cost of 2.5 and 0.3 stored the total is 28, the same value a
                // recalculation gives while the costs are unchanged.
                columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("CANTIDAD")*
                        (rs.getDouble("COSTO") + rs.getDouble("DESPERDICIO"))));
                // Hidden key cells: Guardar reads the correlativo from 9 and the order id from 10
                // to rebuild the detail rows.
                columns.add(rs.getString("ID_PRODUCTO"));
                columns.add(rs.getString("id_transaccion"));
                columns.add(rs.getString("ID_ORDEN_PRODUCCION"));
                columns.add(rs.getString("ID_ORDEN_PRODUCCION"));
            }
            rs.close();
            stmt.close();
            // Reattaches the model so the table picks up the rows just appended.
            LoadTable();
        }

        catch(SQLException e)
        {
            // A SQL error is shown to the user; rows already appended stay in columns.
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Reads the indirect costs stored for this costing and appends name, amount and id, three
     * cells per row, to columns2.
     */
    private void loadCostos()
    {
        String sql =
        "SELECT b.ID_COSTO_INDIRECTO,c.NOMBRE_COSTO_INDIRECTO, b.PRECIO_COSTO " +
        "FROM pro_costeos_produccion a, pro_costeos_produccion_indirecto b, pro_costos_indirectos c " +
        "WHERE a.ID_COSTEO_PRODUCCION = b.ID_COSTEO_PRODUCCION " +
        "AND   b.ID_COSTO_INDIRECTO = c.ID_COSTO_INDIRECTO " +
        "AND   a.ID_COSTEO_PRODUCCION = ?";


        try
        {
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, idCosteoProduccion);
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            while(rs.next())
            {
                columns2.add(rs.getString("NOMBRE_COSTO_INDIRECTO"));
                columns2.add(GeneralTools.FormatValue("#.##", rs.getDouble("precio_costo")));
                columns2.add(rs.getString("ID_COSTO_INDIRECTO"));

            }
            rs.close();
            stmt.close();
            LoadTableCostosIndirectos();
        }

        catch(SQLException e)
        {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Rebuilds the headers, attaches dataModel and sets widths and renderers for the eight visible
     * columns; columns are looked up by header text, which works because the first eight headers
     * are distinct.
     */
    public void LoadTable()
    {

        try
        {
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Orden");
            Nombrecolumns.add("Uni.");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("Costo($)");
            Nombrecolumns.add("t. Costo($)");
            Nombrecolumns.add("c. Indirecto($)");
            Nombrecolumns.add("t.c.Indirecto($)");
            Nombrecolumns.add("Total($)");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            jTable1.setModel(dataModel);
            // With auto-resize off and the horizontal scroll bar disabled, these eight widths fill
            // the view; the key columns with empty headers lie past its right edge.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(45);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(58);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(252);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(95);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(95);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(95);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(95);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(95);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

            DefaultTableCellRenderer renderer = new
                            DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight = new
                            DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            rendererRight.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);

            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            // Grey, bold, centered header renderer; the five money columns below are
            // right-aligned.
            tj.setDefaultRenderer(renderer);
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(7)).setCellRenderer(rendererRight);
            jTable1.clearSelection();
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Same setup for the cost grid; the id column, with an empty header, lies past the 600 + 230
     * pixels given to the first two.
     */
    public void LoadTableCostosIndirectos()
    {

        try
        {
            Nombrecolumns2.removeAllElements();
            Nombrecolumns2.add("Nombre");
            Nombrecolumns2.add("Costo($)");
            Nombrecolumns2.add("");
            jTable2.setModel(dataModel2);
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(600);
            jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(230);
            jTable2.setRowHeight(20);
            jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));

            DefaultTableCellRenderer renderer = new
                            DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight = new
                            DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            rendererRight.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);

            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable2.getColumn(jTable2.getColumnName(1)).setCellRenderer(rendererRight);
            jTable2.clearSelection();
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Spreads the indirect total evenly over all units: the per-unit value is the sum of the cost
     * amounts divided by the sum of the order quantities, then each order row gets that value, the
     * value times its quantity, and the value plus unit cost times its quantity.
     */
    public void CosteoProductosTerminados()
    {
        double TotalCostoCI = 0;
        double SumaCantidadPT = 0;
        double CostoIndirectoIndividualPT = 0;
        double CostoIndirectoPorProductoTerminado = 0;

        // The stride is the view's column count, 3 once dataModel2 is attached; commas are removed
        // because the amounts are stored as formatted text.
        for(int i = 0; i < columns2.size(); i += jTable2.getColumnCount())
            TotalCostoCI = TotalCostoCI + Double.parseDouble(columns2.elementAt(i + 1).toString().replaceAll(",", ""));

        for(int j = 0; j < columns.size(); j += jTable1.getColumnCount())
            SumaCantidadPT = SumaCantidadPT + Double.parseDouble(columns.elementAt(j + 1).toString().replaceAll(",", ""));

        //CALCULO EL COSTO INDIRECTO INDIVIDUAL DE CADA PRODUCTO TERMINADO
        CostoIndirectoIndividualPT = TotalCostoCI / SumaCantidadPT;

        for(int k = 0; k < columns.size(); k += jTable1.getColumnCount())
        {
            columns.setElementAt(GeneralTools.FormatValue("#.#####",CostoIndirectoIndividualPT), k + 5); //COSTO INDIRECTO
            // For the row with 10 units at 2.5, this gives 5 * 10 = 50 in cell 6, and cell 7 below
            // gets (5 + 2.5) * 10 = 75.
            columns.setElementAt(GeneralTools.FormatValue("#.#####",CostoIndirectoIndividualPT *
                    Double.parseDouble(columns.elementAt(k + 1).toString().replaceAll(",", ""))), k + 6); //TOTAL COSTO INDIRECTO
            columns.setElementAt(GeneralTools.FormatValue("#.#####",(CostoIndirectoIndividualPT +
                    Double.parseDouble(columns.elementAt(k + 3).toString().replaceAll(",", "")))
                    * Double.parseDouble(columns.elementAt(k + 1).toString().replaceAll(",", ""))), k + 7); //TOTAL PRODUCTO TERMINADO
        }
    }

    /**
     * Creates the costing header with the next id from LoadMaxId and the date from ObtenerFecha;
     * on a SQL error it resets the id to empty, which is how Guardar detects the failure.
     */
    private void InsertarEncabezado()
    {
        idCosteoProduccion = LoadMaxId();
        try
        {
            String sql = "INSERT INTO pro_costeos_produccion(ID_COSTEO_PRODUCCION,FECHA_CREACION)" +
            "VALUES(?,?)" ;
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, idCosteoProduccion);
            stmt.setString(2, FrameMain.Gt.ObtenerFecha(0,FrameMain.conn));
            stmt.executeUpdate();
            stmt.close();
        }
        catch(SQLException e)
        {
            System.out.println(e);
            idCosteoProduccion = "";
        }
    }

    /**
     * Saves the whole window: a new costing first gets a header, while an existing one has its old
     * links undone and its detail and indirect rows deleted. Every current row is then inserted
     * again. Returns true only if no SQLException occurred.
     */
    private boolean Guardar()
    {
        boolean band = false;

        try
        {
            PreparedStatement stmt;
            String sql = "";

            if(idCosteoProduccion.equals(""))
            {
                InsertarEncabezado();
                // The header insert failed, so nothing else is written.
                if(idCosteoProduccion.equals(""))
                    return false;
            }
            else
            {
                // The orders of the old detail rows are uncosted first: those still listed are
                // marked again below, those removed no longer belong to any costing.
                sql = "UPDATE pro_ordenes_produccion a, pro_ordenes_produccion_detalle b, pro_costeos_produccion_detalle c " +
                      "SET a.COSTEADA = 'No', b.DESPERDICIO = 0 " +
                      "WHERE a.ID_ORDEN_PRODUCCION = c.ID_ORDEN_PRODUCCION AND b.ID_ORDEN_PRODUCCION = c.ID_ORDEN_PRODUCCION " +
                      "AND b.CORRELATIVO = c.CORRELATIVO AND c.ID_COSTEO_PRODUCCION = ?";
                // This reset has to run before the detail delete below, since it finds the orders
                // through those detail rows.
                stmt = FrameMain.conn.prepareStatement(sql);
                stmt.setString(1, idCosteoProduccion);
                stmt.executeUpdate();
                stmt.close();

                sql = "DELETE FROM pro_costeos_produccion_detalle wHERE ID_COSTEO_PRODUCCION = ?";
                stmt = FrameMain.conn.prepareStatement(sql);
                stmt.setString(1, idCosteoProduccion);
                stmt.executeUpdate();
                stmt.close();

                sql = "DELETE FROM pro_costeos_produccion_indirecto wHERE ID_COSTEO_PRODUCCION = ?";
                stmt = FrameMain.conn.prepareStatement(sql);
                stmt.setString(1, idCosteoProduccion);
                stmt.executeUpdate();
                stmt.close();
            }

            //INSERTAR LAS ORDENES DE PRODUCCION
            String costo = "0.00";
            // For each order row: link it to the costing, store its per-unit indirect cost in
            // DESPERDICIO and flag the whole order as costed.
            for(int i = 0; i < columns.size(); i += jTable1.getColumnCount())
            {
                sql = "INSERT INTO pro_costeos_produccion_detalle (ID_COSTEO_PRODUCCION,ID_ORDEN_PRODUCCION,CORRELATIVO)" +
                      "VALUES(?,?,?)";
                stmt = FrameMain.conn.prepareStatement(sql);
                stmt.setString(1, idCosteoProduccion);
                stmt.setString(2, columns.elementAt(i + 10).toString());
                stmt.setString(3, columns.elementAt(i + 9).toString());
                stmt.executeUpdate();
                stmt.close();

                sql = "UPDATE pro_ordenes_produccion_detalle " +
                      "SET DESPERDICIO = ? " +
                      "WHERE ID_ORDEN_PRODUCCION = ? " +
                      "AND CORRELATIVO = ?" ;
                stmt = FrameMain.conn.prepareStatement(sql);
                // Cell 5 is the per-unit indirect cost; commas are stripped so the formatted text
                // can be stored as a number.
                stmt.setString(1, columns.elementAt(i + 5).toString().replaceAll(",", ""));
                stmt.setString(2, columns.elementAt(i + 10).toString());
                stmt.setString(3, columns.elementAt(i + 9).toString());
                stmt.executeUpdate();
                stmt.close();

                sql = "UPDATE pro_ordenes_produccion "+
                      "SET COSTEADA = 'Si' "+
                      "WHERE ID_ORDEN_PRODUCCION = ?";
                stmt = FrameMain.conn.prepareStatement(sql);
                stmt.setString(1, columns.elementAt(i + 10).toString());
                stmt.executeUpdate();
                stmt.close();
                // Every row holds the same per-unit value after CosteoProductosTerminados, so the
                // last row's value is passed on; with no order rows it stays "0.00".
                costo = columns.elementAt(i + 5).toString().replaceAll(",", "");
            }

            //INSERTAR LOS COSTOS INDIRECTOS
            for(int j = 0; j < columns2.size(); j += jTable2.getColumnCount())
            {
                sql = "INSERT INTO pro_costeos_produccion_indirecto (ID_COSTEO_PRODUCCION,ID_COSTO_INDIRECTO,PRECIO_COSTO)" +
                      "VALUES(?,?,?)";
                stmt = FrameMain.conn.prepareStatement(sql);
                stmt.setString(1, idCosteoProduccion);
                stmt.setString(2, columns2.elementAt(j + 2).toString());
                stmt.setString(3, columns2.elementAt(j + 1).toString().replaceAll(",", ""));
                stmt.executeUpdate();
                stmt.close();
            }

            band = true;
            // Opens a follow-up window with the stored id and the per-unit value; it runs only
            // after every insert and update above has succeeded.
            CosteosProduccionBarra cpb = new CosteosProduccionBarra(new Frame(),"",true,idCosteoProduccion,costo);
            cpb.setVisible(true);
        }
        catch(SQLException e)
        {
            System.out.println(e);
            band = false;
        }

        return band;
    }

    /**
     * Next id is the current maximum plus one, for example 41 becoming "42"; an empty table gives
     * a null maximum, which becomes "1", and any error returns "0".
     */
    private String LoadMaxId()
    {
        try
        {
            Statement stmt = FrameMain.conn.createStatement();
            String sql = "Select max(id_costeo_produccion) + 1 as max from pro_costeos_produccion " ;
            System.out.println(sql);
            String MaxId = "";

            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                MaxId = rs.getString("max");
            }
            if(MaxId == null)
                MaxId = "1";
            if(MaxId.equals(""))
                MaxId = "1";

            rs.close();
            stmt.close();
            return MaxId;
        }
        catch(Exception e)
        {
            System.out.println(e);
            return "0";
        }
    }

    /**
     * Opens the picker for the active tab, handing it the same Vector that its grid reads.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        if(jTabbedPane1.getSelectedIndex() == 0)
        {
            PellaVioSeleccionar ops = new PellaVioSeleccionar(this, FrameMain.conn, columns);
            ops.setVisible(true);
        }
        else
        {
            CostosIndirectosSeleccionar cis =
                new CostosIndirectosSeleccionar(this, FrameMain.conn, columns2);
            cis.setVisible(true);

        }
    }

    private void this_windowActivated(WindowEvent e)
    {

    }

    private void jButton3_actionPerformed(ActionEvent e)
    {
        // Message type 4 is a confirmation that returns true when the user agrees.
        if(FrameMain.Ap.GetMessage("Esta seguro de eliminar el registro ?", 4, ""))
        {
            if(jTabbedPane1.getSelectedIndex() == 0)
            {
                // without a selected row there is nothing to remove
                if(jTable1.getSelectedRow() >= 0)
                {
                    for(int i =0 ; i < jTable1.getModel().getColumnCount() ; i++)
                        columns.remove((jTable1.getSelectedRow() * jTable1.getModel().getColumnCount()));
                }
                // The tables are reloaded and the indirect share is recomputed, since the unit
                // count or the cost total has changed.
                LoadTable();
                CosteoProductosTerminados();
            }
            else
            {
                if(jTable2.getSelectedRow() >= 0)
                {
                    for(int i =0 ; i < jTable2.getModel().getColumnCount() ; i++)
                        columns2.remove((jTable2.getSelectedRow() * jTable2.getModel().getColumnCount()));
                }
                // Removing a cost changes the total spread over the orders, so the order cells are
                // recomputed as well.
                LoadTableCostosIndirectos();
                CosteoProductosTerminados();
            }
        }

    }

    private void jButton6_actionPerformed(ActionEvent e)
    {
        if(Guardar())
        {
            // After a successful save, adding, deleting and saving are turned off, and only the
            // report preview becomes available.
            jButton1.setEnabled(false);
            jButton3.setEnabled(false);
            jButton6.setEnabled(false);
            jButton7.setEnabled(true);
        }
    }

    private void jButton7_actionPerformed(ActionEvent e)
    {
        try
        {
           // The report receives the costing id under IdOperacion; errors are only printed.
           Map map = new HashMap();
           map.put("IdOperacion",idCosteoProduccion);

           ReportManager rp = new ReportManager();
           rp.ExecuteReport("produccionCostosIndirectos", "Vista", map, FrameMain.conn,
                                 0,new Vector());
        }
        catch(Exception e1)
        {
            System.out.println(e1);
        }
    }

    private void this_windowClosing(WindowEvent e)
    {
        // Reloads the parent's list so that a costing created or changed here shows up there.
        parent.LoadTable();
    }

}
