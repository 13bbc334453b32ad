/*
 * Shows the rows of the Far_grupos table as code and name pairs, and writes the chosen pair into
 * two text fields the caller owns. LoadTable runs when the dialog is built and again on each press
 * of Buscar. It queries again with the name field as a case-insensitive substring filter and
 * refills a flat Vector that the anonymous dataModel reads. Selecting a row copies its two cells
 * into the caller's fields, waits 400 ms and disposes the dialog.
 */
package Listas;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaGrupos extends JDialog
{

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object EncabezadosColumnas[] =
    {"Codigo", "Nombre"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    /**
     * The constructor replaces this field and NombreProveedor with the caller's fields; selection
     * writes the group code and name into them.
     */
    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();
    private JFrame Ventana = new JFrame();

    public ListaGrupos(Frame parent, String title, boolean modal,
                       Connection conn, JTextField idProveedor,
                       JTextField NombreProveedor)
    {
        super(parent, title, modal);
        try
        {
            this.conn = conn;
            jbInit();
            this.setResizable(false);
            this.idProveedor = idProveedor;
            this.NombreProveedor = NombreProveedor;
            this.LoadTable();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A flat list with two entries per row, code then name. Rows (1, A) and (2, B) are stored as
     * [1, A, 2, B].
     */
    Vector columns = new Vector();
    /**
     * Header names for dataModel, filled by LoadTable before the model is put on the table.
     */
    Vector Nombrecolumns = new Vector();

    TableModel dataModel = new AbstractTableModel()
    {

        @Override
        public int getColumnCount()
        {
            return 2;
        }

        @Override
        public int getRowCount()
        {
            // LoadTable adds each row as two entries, so half the size is the row count.
            return columns.size() / 2;
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            // Works out to row * 2 + col. Row 1, column 1 reads index 3, which is B in the example
            // above.
            return columns.elementAt((row + 1 - 1) * 2 + col);
        }

        @Override
        public String getColumnName(int column)
        {
            return Nombrecolumns.elementAt(column).toString();
        }

        @Override
        public Class getColumnClass(int c)
        {
            // The class comes from the first row's value in that column.
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        // Adds the value to the end of the flat list; it does not replace the cell at row and
        // column.
        @Override
        public void setValueAt(Object aValue, int row, int column)
        {
            columns.add(aValue);
        }
    };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(354, 395));
        this.setTitle("Lista de Grupos");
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
                    TableModel model = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    // This table has no row sorter, so the selected index is also the model row.
                    Object data = model.getValueAt(selectedRow, 0);
                    idProveedor.setText(data.toString());
                    NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
                    try
                    {
                        // Pauses 400 ms before the dialog closes; any interruption of the pause is
                        // ignored.
                        Thread.sleep(400);
                    }
                    catch (Exception e1)
                    {
                    }
                    Ventana.setEnabled(true);
                    // The dialog closes after the first selection.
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
        jPanel1.add(jButton1, new XYConstraints(235, 5, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(60, 5, 170, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
    }

    private void jTable1_mouseClicked(MouseEvent e)
    {
    }

    private void LoadTable()
    {
        PreparedStatement stmt = null;
        try
        {
            // The always-true 1=1 lets the optional name condition be added with a plain "and".
            String sql = "select * from Far_grupos where 1=1 ";
            if (Nombre.getText().length() > 0)
            {
                // The clause and its placeholder are added only when the field has text, and the
                // bind further down uses the same check, so the placeholder count always matches.
                sql += "and Ucase(nombre_grupo) like ? ";
            }

            sql += " order by nombre_grupo ";

            stmt = conn.prepareStatement(sql);
            if (Nombre.getText().length() > 0)
            {
                // Both sides are upper-cased and the text is wrapped in wildcards, so "ana" binds
                // as %ANA% and matches any group name that contains it in any case.
                stmt.setString(1, "%" + Nombre.getText().toUpperCase() + "%");
            }

            ResultSet rs = stmt.executeQuery();
            // Old rows and headers are cleared before filling, so each search replaces the list.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            // Unicode escape for an accented o in the header, so the source file stays ASCII.
            Nombrecolumns.add("C\u00f3digo");
            Nombrecolumns.add("Nombre");

            while (rs.next())
            {
                columns.add(rs.getString("id_grupo"));
                columns.add(rs.getString("nombre_grupo"));
            }

            rs.close();
            stmt.close();
            // The model goes on the table only after columns and Nombrecolumns are filled, because
            // getColumnName reads Nombrecolumns.
            jTable1.setModel(dataModel);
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
        catch (SQLException e)
        {
            // A failed query is only printed; the table still shows whatever the model holds.
            System.out.println(e);
        }
        finally
        {
            // Closing the statement also closes its result set.
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e1)
                {
                }
            }
        }
    }

    private void this_windowClosing(WindowEvent e)
    {
        Ventana.setEnabled(true);

    }

    /**
     * Runs the query again with the current text of the name field.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        LoadTable();
    }
}
