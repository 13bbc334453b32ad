/*
 * Shows a window that lists every municipality with its department and lets the user filter the
 * list by name. Picking a row loads that municipality's code, name, active flag and zone, and the
 * user can reassign it to another zone or delete it. The constructor builds the widgets, fills the
 * table through LoadTable, then fills the zone combo. LoadTable writes the query rows into the
 * shared columns vector, which the anonymous dataModel reads. Selecting a row calls SelectValue
 * and sets SelectedItem, which the edit and delete buttons check. Confirming an action runs
 * Actualizar or Eliminar in a transaction, then reloads the table and locks the panel again.
 */
package Ficheros;

import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

public class CatalogoCiudadXZona extends JFrame
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField Campo2 = new JTextField();
    private JTextField Campo1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Flat row-major store of table cells, three strings per row in the order department, city
     * code, city name; LoadTable refills it and dataModel reads it directly.
     */
    Vector columns = new Vector();
    /**
     * Header names for the three model columns, refilled by LoadTable before the model is
     * installed on the table.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only model with no storage of its own: the row count and every cell come from the
     * columns vector, and the headers come from Nombrecolumns.
     */
    TableModel dataModel = new AbstractTableModel()
    {
        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
            // Integer division by the three columns per row: nine stored strings give three rows.
            return columns.size() / 3;
        }

        public Object getValueAt(int row, int col)
        {
            // Row-major index: row 2, column 1 reads element 3*2+1 = 7, which is the city code of
            // the third row.
            return columns.elementAt(3 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column)
        {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c)
        {
            // Uses the class of the row-0 value in that column; LoadTable stores only values from
            // getString, so a loaded table reports String here.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            // Appends to the vector instead of writing at (row, column); isCellEditable returns
            // false, so the table's own editor does not call this.
            columns.add(aValue);
        }
    };
    private JLabel jLabel4 = new JLabel();
    private JComboBox Campo4 = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JComboBox zona = new JComboBox();
    private JButton jButton6 = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JTextField buscarMunicipio = new JTextField();

    /**
     * Order matters: jbInit creates and wires the widgets that LoadTable configures, and LoadTable
     * runs while the search field is still empty, so the first load lists every municipality. Any
     * exception is only printed, which can leave a partly built window.
     */
    public CatalogoCiudadXZona(Connection conn, String IdSucursal)
    {
        try
        {
            this.conn = conn;
            jbInit();
            setResizable(false);
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            // Fills the zone combo from the database with a leading placeholder item; SelectValue
            // and CleanDetail later select entries in it by value.
            Gt.loadZona(conn, zona, "-- ZONAS --");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses absolute bounds for the content pane and XYLayout inside the two panels; all listeners
     * are attached here.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(638, 270));
        this.setTitle("Catalogo de Municipios por Zonas");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(335, 30, 295, 145));
        jScrollPane1.setBounds(new Rectangle(5, 30, 320, 205));
        jPanel2.setLayout(xYLayout2);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("Código:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton1.setEnabled(false);
        jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(zona, new XYConstraints(68, 83, 100, 20));
        jPanel1.add(jLabel1, new XYConstraints(13, 88, 33, 16));
        jPanel1.add(Campo4, new XYConstraints(65, 55, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(10, 60, 50, 15));

        jPanel1.add(Campo2, new XYConstraints(65, 30, 220, 20));
        jPanel1.add(Campo1, new XYConstraints(65, 5, 30, 20));
        jPanel1.add(jLabel3, new XYConstraints(10, 35, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(10, 10, 50, 15));
        zona.setEnabled(false);
        jPanel2.add(jButton5, new XYConstraints(83, 8, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30));
        // jButton1 (confirm update) and jButton2 (confirm delete) share the same spot; the
        // SetEditable methods toggle their visibility so only one shows at a time.
        jPanel2.add(jButton1, new XYConstraints(168, 8, 40, 30));
        jPanel2.add(jButton2, new XYConstraints(168, 8, 40, 30));
        this.getContentPane().add(buscarMunicipio, null);
        this.getContentPane().add(jLabel5, null);
        this.getContentPane().add(jButton6, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton4_actionPerformed(e);
            }
        });
        jButton5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton5_actionPerformed(e);
            }
        });

        Campo2.setEditable(false);
        Campo1.setEditable(false);
        // Selection drives the detail panel: the code in column 1 of the first selected row is
        // looked up, and SelectedItem becomes true only if that lookup put a code into Campo1.
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm =
                        (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty())
                {
                    System.out.println("No rows are selected.");
                }
                else
                {
                    TableModel model = jTable1.getModel();
                    int selectedRow =
                            lsm.getMinSelectionIndex();
                    // Column 1 holds ID_CIUDAD, the key that SelectValue queries by.
                    Object data = model.getValueAt(selectedRow, 1);
                    SelectValue(data.toString());
                    SelectedItem = Campo1.getText().length() > 0;
                    // Any new selection cancels a pending edit or delete by locking the panel
                    // again.
                    SetNotEditable();
                }
            }
        });
        buscarMunicipio.setBounds(new Rectangle(65, 5, 450, 20));
        jButton6.setText("Buscar");
        jButton6.setBounds(new Rectangle(525, 5, 75, 20));
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton6_actionPerformed(e);
            }
        });
        jLabel5.setText("Municipio: ");
        jLabel5.setBounds(new Rectangle(5, 10, 95, 15));
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Zona:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo4.setEnabled(false);
        Campo4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Campo4_actionPerformed(e);
            }
        });
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Activo:");
        jButton5.setToolTipText("Eliminar");
        jButton3.setToolTipText("Ingresar Nueva Zona");
        // jButton3 here and jButton4 further below are hidden, so jButton5 (edit) is the only
        // reachable toolbar action.
        jButton3.setVisible(false);
        Campo2.setToolTipText(null);
        Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(335, 185, 295, 50));
        jButton4.setIcon(Delete);
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        // The empty first item lets CleanDetail blank the active combo by selecting "".
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
        jButton4.setVisible(false);
    }

    private void jTable1_mouseClicked(MouseEvent e)
    {
    }

    /**
     * Rebuilds the table from the join of cities and departments, ordered by city id and
     * optionally filtered by the search box. The rows are flattened into columns and the shared
     * dataModel is reinstalled. SQL errors are shown through ApplicationMessages.
     */
    private void LoadTable()
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            String sql = "select b.NOMBRE_DEPARTAMENTO,a.ID_CIUDAD, a.NOMBRE_CIUDAD from far_departamentos_ciudades a, far_departamentos b WHERE a.ID_DEPARTAMENTO = b.ID_DEPARTAMENTO ";
            //si el usuario ingresó un nombre del municipio a buscar
            boolean filtrar = buscarMunicipio.getText().length() > 0;
            // The LIKE placeholder is added and bound under the same condition, so the parameter
            // count always matches; typing "san" binds "%SAN%", matching names that contain SAN.
            if (filtrar)
                sql += " and a.NOMBRE_CIUDAD LIKE ?";
            sql += " ORDER BY  a.`ID_CIUDAD` ASC ";
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Departamento");
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            if (filtrar)
                stmt.setString(1, "%" + buscarMunicipio.getText().toUpperCase() + "%");
            rs = stmt.executeQuery();
            this.columns.clear();
            while (rs.next())
            {
                columns.add(rs.getString("NOMBRE_DEPARTAMENTO"));
                columns.add(rs.getString("ID_CIUDAD"));
                columns.add(rs.getString("NOMBRE_CIUDAD"));
            }
            rs.close();
            stmt.close();
            // Setting the model recreates the table columns, so the widths and the header renderer
            // must be applied after this call on every reload.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(111);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(112);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =
                    new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // If a row was selected, clearing fires the selection listener with an empty
            // selection, which only logs; the detail fields keep their previous values.
            jTable1.clearSelection();
        }
        catch (SQLException e)
        {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
        finally
        {
            try
            {
                // JDBC close on an already closed object has no effect, so this covers the error
                // path where the closes above were skipped; errors while closing are ignored.
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            }
            catch (SQLException ex)
            {
            }
        }
    }

    /**
     * Looks up one city by code and copies its code, name, active flag and zone into the detail
     * panel. The LEFT JOIN keeps cities that have no zone, and IFNULL turns their missing zone id
     * into 0, the same id that CleanDetail uses for the blank zone. If no row matches, the fields
     * keep their previous contents; on an SQL error they are cleared.
     */
    public void SelectValue(String code)
    {
        try
        {
            PreparedStatement stmt = conn.prepareStatement("SELECT a.ID_CIUDAD, a.NOMBRE_CIUDAD, a.ACTIVO," +
                    "        IFNULL(a.ID_ZONA, 0) AS IDZONA, b.NOMBRE_ZONA FROM  far_departamentos_ciudades a LEFT JOIN far_zonas_ciudades b" +
                    "        ON a.ID_ZONA = b.ID_ZONA WHERE  ID_CIUDAD = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();

            while (rs.next())
            {
                Campo1.setText(rs.getString("ID_CIUDAD"));
                Campo2.setText(rs.getString("NOMBRE_CIUDAD"));
                // A non-editable JComboBox changes its selection only when its model holds an item
                // equal to this new object, so this relies on beansGenericoString equality with
                // the items loaded by loadZona.
                zona.setSelectedItem(new beansGenericoString(rs.getString("IDZONA"), rs.getString("NOMBRE_ZONA")));
                // Only "A" counts as active; any other stored value shows as Inactivo.
                if (rs.getString("ACTIVO").equals("A"))
                    Campo4.setSelectedItem("Activo");
                else
                    Campo4.setSelectedItem("Inactivo");
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e)
        {
            System.out.println(e);
            CleanDetail();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Update mode: only the zone combo becomes changeable, and jButton1 is shown and enabled to
     * confirm the change.
     */
    private void SetEditableUpdate()
    {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        zona.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Delete mode: shows and enables jButton2, and leaves the zone combo in whatever state it had.
     */
    private void SetEditableDelete()
    {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Read-only state used after a selection and after every confirmed action; jButton2 stays
     * visible but disabled in the shared button spot.
     */
    private void SetNotEditable()
    {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
        zona.setEnabled(false);
    }

    /**
     * Resets SelectedItem, so edit and delete refuse to act until a new row is selected.
     */
    public void CleanDetail()
    {
        SelectedItem = false;
        Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");
        zona.setSelectedItem(new beansGenericoString("0", ""));
    }

    /**
     * Edit button handler: it needs a selected row; otherwise it shows a warning message.
     */
    private void jButton5_actionPerformed(ActionEvent e)
    {
        if (SelectedItem)
            SetEditableUpdate();
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }

    /**
     * Delete button handler with the same guard as editing; the button itself is hidden in jbInit.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        if (SelectedItem)
            SetEditableDelete();
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }

    /**
     * Writes the selected zone id into the city row, then passes the same SQL text to
     * TrasladoCatalogos.insertQuery, both between Gt.START_TRANSACTION and Gt.COMMIT. Any
     * exception, including one from insertQuery, triggers Gt.ROLLBACK, shows the error and returns
     * false. The values are concatenated unquoted, so Campo1 must hold the numeric code loaded by
     * SelectValue, and the cast requires every zone combo item to be a beansGenericoString.
     */
    private boolean Actualizar()
    {
        boolean band = false;
        try
        {
            Gt.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            String sql = "UPDATE  far_departamentos_ciudades SET ID_ZONA = " + ((beansGenericoString) zona.getSelectedItem()).getId() + "" +
                    " where ID_CIUDAD = " + Campo1.getText() + "";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();

            TrasladoCatalogos.insertQuery(conn, sql, null, null);

            Gt.COMMIT();
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA())
            {
            }
            return true;
        }
        catch (Exception e)
        {
            Gt.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            System.out.println(e);
            return false;
        }
    }

    /**
     * Deletes the city row and records the same SQL through TrasladoCatalogos.insertQuery inside
     * one Gt transaction; any exception rolls back and returns false.
     */
    private boolean Eliminar()
    {
        boolean band = false;
        try
        {
            Gt.START_TRANSACTION();
            Statement stmt = conn.createStatement();

            String sql = "delete from  far_departamentos_ciudades where ID_CIUDAD = " + Campo1.getText() + "";
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();

            //Ejecutar traslados
            TrasladoCatalogos.insertQuery(conn, sql, null, null);

            Gt.COMMIT();
            // When the database is not centralized, the TrasladoCatalogos window opens after the
            // commit.
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA())
            {
                TrasladoCatalogos tc =
                        new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }

            return true;
        }
        catch (Exception e)
        {
            Gt.ROLLBACK();
            Ap.GetMessage("Error: " + e.toString(), 1, "");
            System.out.println(e);
            return false;
        }
    }

    /**
     * Confirm-update handler: it continues only when the type-4 message call returns true. The
     * table is reloaded and the panel locked whether or not the update succeeded.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema"))
        {
            if (Actualizar() == false)
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            LoadTable();
            SetNotEditable();
        }
    }

    /**
     * Also clears the detail panel, since the deleted code no longer exists in the table.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema"))
        {
            if (Eliminar() == false)
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
    }

    /**
     * Opens IngresarZona with this window and the shared connection, then resets the detail and
     * reloads the table; the button is hidden in jbInit.
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {
        IngresarZona Frame = new IngresarZona(this, "", true, conn);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        LoadTable();
        SetNotEditable();
    }

    private void Campo4_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Search button: reloads the table, which reads the current text of buscarMunicipio as its
     * filter; an empty box lists every city.
     */
    private void jButton6_actionPerformed(ActionEvent e)
    {
        this.LoadTable();
    }
}
