/*
 * Shows a list of code and name pairs from a query the caller passes in, and writes the pair the
 * user picks into two text fields the caller owns. The constructor builds the widgets, then
 * LoadTable runs the query once, fills the columns list and calls reload, which puts dataModel on
 * the table. The Buscar button calls filtrar, which hides rows with a row sorter over the rows
 * already loaded and does not query again. Selecting a row copies its two cells into the caller's
 * fields and disposes the dialog, so each dialog serves a single pick.
 */
package Listas;

import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaGenerica extends JDialog
{

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    /**
     * Search text for filtrar; commas split it into separate terms, and a row is shown when any
     * term matches.
     */
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    /**
     * The constructor replaces this and descripcion with the caller's own fields, so the caller
     * reads the picked code and name from its fields after the dialog closes.
     */
    public JTextField id = new JTextField();
    public JTextField descripcion = new JTextField();
    private JFrame Ventana = new JFrame();
    private String title;

    public ListaGenerica(Frame parent, String title, boolean modal,
                         Connection conn, JTextField id,
                         JTextField descripcion, String query)
    {
        super(parent, title, modal);
        try
        {
            this.conn = conn;
            jbInit();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            this.id = id;
            this.descripcion = descripcion;
            // jbInit sets a fixed window title, which replaces the one passed to super; the passed
            // title is kept in this field and set again on the window here, unless it is empty.
            this.title = title;
            if (title != null && title.length() > 0) this.setTitle(title);
            LoadTable(query);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rows behind dataModel, one bean per row; LoadTable clears and refills it.
     */
    ArrayList<beansGenericoString> columns = new ArrayList<>();

    /**
     * Read-only view over columns: column 0 is the bean's id and column 1 its name. Cells cannot
     * be edited and setValueAt ignores any value.
     */
    DefaultTableModel dataModel = new DefaultTableModel()
    {
        String[] colNames =
        {"Codigo", "Nombre"};

        @Override
        public int getColumnCount()
        {
            return colNames.length;
        }

        @Override
        public int getRowCount()
        {
            return columns.size();
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            beansGenericoString bean;
            bean = columns.get(row);

            switch (col)
            {
                case 0:
                    return bean.getId();
                case 1:
                    return bean.getNombre();
            }
            // Any column index other than 0 or 1 gives an empty string.
            return "";
        }

        @Override
        public String getColumnName(int column)
        {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c)
        {
            // Takes the class from the first row's value, so a String id makes column 0 a String
            // column. An empty list gives Object, which avoids reading a row that is not there.
            Object first = columns.isEmpty() ? null : getValueAt(0, c);
            return first == null ? Object.class : first.getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column)
        {
            return;
        }
    };

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(354, 395));
        this.setTitle("Lista de Estados");
        jScrollPane1.setBounds(new Rectangle(10, 45, 320, 305));
        jTable1.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                //Ignore extra messages.
                if (e.getValueIsAdjusting())
                {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty())
                {
                    System.out.println("No rows are selected.");
                }
                else
                {
                    // The index is in view order. JTable.getValueAt converts it to the model row,
                    // so the cells read are the ones the user sees, even after filtrar has hidden
                    // or reordered rows.
                    int selectedRow = lsm.getMinSelectionIndex();
                    id.setText(jTable1.getValueAt(selectedRow, 0).toString());
                    descripcion.setText(jTable1.getValueAt(selectedRow, 1).toString());
                    Ventana.setEnabled(true);
                    // The dialog closes as soon as a row is selected, so there is one selection
                    // per dialog.
                    dispose();
                }
            }
        });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 320, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(233, 3, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(60, 5, 170, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
    }

    private void jTable1_mouseClicked(MouseEvent e)
    {
    }

    private void LoadTable(String sql)
    {
        try
        {
            // The query runs on the shared connection, and both the statement and the result set
            // close when the block ends.
            try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql))
            {
                // Rows are cleared before reading, so a second load replaces the rows and does not
                // add to them.
                columns.clear();

                while (rs.next())
                {
                    // The query must return columns named id and descripcion. Descriptions are
                    // lower-cased; a null descripcion is listed as empty.
                    columns.add(new beansGenericoString(rs.getString("id"), rs.getString("descripcion") == null ? "" : rs.getString("descripcion").toLowerCase()));
                }

                // The model goes on the table only after the whole result has been read.
                reload();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void this_windowClosing(WindowEvent e)
    {
        Ventana.setEnabled(true);

    }

    private void jButton1_actionPerformed(ActionEvent e)
    {
        filtrar();
    }

    /**
     * Installs dataModel and styles the table. The code column gets a preferred width of 40 and
     * the name column 230, and a grey header with centred bold text is set.
     */
    private void reload()
    {
        jTable1.setModel(dataModel);
        // Columns are looked up by their header names, Codigo and Nombre, as dataModel reports
        // them.
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();// Centrar el encabezado de la tabla
        renderer.setHorizontalAlignment(SwingConstants.CENTER);

        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        renderer.setBorder(jTable1.getBorder());
        JTableHeader tj = jTable1.getTableHeader();
        tj.setDefaultRenderer(renderer);

    }

    /**
     * Each press puts a new sorter on the current model and drops any earlier filter. Blank or
     * all-space text removes the filter, so every row shows again.
     */
    private void filtrar()
    {

        TableRowSorter<javax.swing.table.TableModel> modeloOrdenado;
        modeloOrdenado = new TableRowSorter<>(this.jTable1.getModel());
        jTable1.setRowSorter(modeloOrdenado);

        if (!Nombre.getText().trim().equals(""))
        {

            LinkedList<RowFilter<Object, Object>> listaOr = new LinkedList<>();

            // Terms are not trimmed, so in "ab, cd" the second term is " cd" and it must match the
            // space as well.
            String[] FiltroNombre = Nombre.getText().split(",");

            for (String filtro : FiltroNombre)
            {
                // Each term is wrapped in a case-insensitive pattern. For example, "ana" becomes
                // (?i)[\w]*ana[\w]*, which matches "Mariana". RowFilter searches for the pattern
                // anywhere in the cell text.
                String regex = "(?i)[\\w]*" + filtro + "[\\w]*";
                try
                {
                    Pattern.compile(regex);
                }
                catch (PatternSyntaxException ex)
                {
                    // A term that is not valid regex syntax is matched literally.
                    regex = "(?i)" + Pattern.quote(filtro);
                }

                RowFilter<Object, Object> orFilter = RowFilter.regexFilter(regex, 0, 1, 2, 3, 4, 5, 6);
                listaOr.add(orFilter);
            }
            // The per-term filters are combined with OR. For "ab,cd", a row shows if either
            // pattern matches one of its cells.
            RowFilter<Object, Object> filtroMaestro = RowFilter.orFilter(listaOr);

            // The sorter sorts again whenever the model reports a change.
            modeloOrdenado.setSortsOnUpdates(true);
            modeloOrdenado.setRowFilter(filtroMaestro);
            jTable1.repaint();

        }
        else
        {
            modeloOrdenado.setRowFilter(null);
        }

    }
}
