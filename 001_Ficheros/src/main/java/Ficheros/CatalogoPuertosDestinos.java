/*
 * Shows the rows of the far_puerto_destino database table in a two-column Swing table, with a
 * detail panel for the selected row's code, name and active state. The constructor takes the
 * shared connection from FrameMain and builds the UI. LoadTable then copies every row into a flat
 * Vector that backs a custom table model. Selecting a row loads that record into the detail fields
 * through SelectValue and sets SelectedItem, which gates the update and delete buttons. Those
 * buttons only switch the form into an edit or delete mode, and the actual SQL runs when the
 * shared confirm slot is pressed.
 */
package Ficheros;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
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
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame for browsing, updating and deleting far_puerto_destino records, and for opening the insert
 * dialog.
 */
public class CatalogoPuertosDestinos extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Points to the application-wide connection from FrameMain, so it is shared with the rest of
     * the program and is not closed by this frame.
     */
    private Connection conn=null;

    public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};
    public Object[][] data;

    DefaultTableModel dtm = new DefaultTableModel();

    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Becomes true once a row has been loaded into the detail panel. The update and delete buttons
     * check it before changing mode.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    /**
     * Holds ID_DESTINO. It is never editable, so the key used in UPDATE and DELETE always comes
     * from the selected row.
     */
    private JTextField Campo1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
         ApplicationMessages Ap = new ApplicationMessages();
         GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    /**
     * Flat storage for the table cells, with ID_DESTINO and NOMBRE_DESTINO appended alternately,
     * two entries per database row.
     */
    Vector columns = new Vector();
    /**
     * Header names read by the model's getColumnName. LoadTable fills it before the model is
     * attached to the table.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only model that turns row/column coordinates into positions in the flat columns Vector.
     */
    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() {
                return 2;
            }

            public int getRowCount() {
                // Each row uses two entries, so a Vector of 6 elements gives 3 rows.
                return columns.size() / 2;
            }

            public Object getValueAt(int row, int col) {
                // Row-major index, which reduces to 2*row+col. For example, row 1, column 0 reads
                // element 2, the second record's ID.
                int index = 2 * (row + 1 - 1) + col;

                return columns.elementAt(index);
            }

            public String getColumnName(int column) {
                return Nombrecolumns.elementAt(column).toString();
            }

            public Class getColumnClass(int c) {
                // The column class is taken from the value in row 0.
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col) {
                // Cells are never editable, so the table does not call setValueAt through cell
                // editing.
                return false;
            }

            public void setValueAt(Object aValue, int row, int column) {
                columns.add(aValue);
            }
        };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Captured from the first selection event. It stays null until the user has selected a row,
     * which is why the insert handler checks it before use.
     */
    private ListSelectionModel lsm = null;
    private JLabel jLabel4 = new JLabel();
    private JTextField Campo2 = new JTextField();
    /**
     * Status selector with the entries "", "Activo" and "Inactivo". Only the first letter of the
     * chosen text is written to ACTIVO.
     */
    private JComboBox Campo4 = new JComboBox();
    private String IdEmpresa="";


    public CatalogoPuertosDestinos() {
        super();
        try {
            // The connection must be assigned before LoadTable runs, because LoadTable queries
            // through it straight away.
            conn = FrameMain.conn;

            jbInit();
            this.setResizable(false);
            LoadTable();
            FrameMain.Gt.centerFrame(this);
            } catch (Exception e) {
            e.printStackTrace();
            }
        }

    private void jbInit() throws Exception {
        // A null layout on the content pane makes the setBounds rectangles below decide where each
        // panel goes.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(635, 243));
        this.setTitle("Fichero de Puertos Destinos");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(330, 5, 295, 90));
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 195));
        jPanel2.setLayout(xYLayout2);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jLabel2.setText("Código:");
        jLabel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        // Both confirm buttons start disabled and only become active through SetEditableUpdate or
        // SetEditableDelete.
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(Campo4, new XYConstraints(70, 55, 110, 20));
        jPanel1.add(Campo2, new XYConstraints(70, 30, 210, 20));
        jPanel1.add(jLabel4, new XYConstraints(5, 60, 50, 15));
        jPanel1.add(Campo1, new XYConstraints(70, 5, 45, 20));
        jPanel1.add(jLabel3, new XYConstraints(5, 35, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(5, 10, 50, 15));
        jPanel2.add(jButton5, new XYConstraints(130, 10, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 10, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 10, 40, 30));
        // jButton1 (confirm update) and jButton2 (confirm delete) occupy the same spot in jPanel3.
        // The Set* methods show one and hide the other.
        jPanel3.add(jButton1, new XYConstraints(128, 5, 35, 30));
        jPanel3.add(jButton2, new XYConstraints(128, 5, 35, 30));
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        javax.swing.ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jButton5.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton5_actionPerformed(e);
                }
            });
       Campo1.setEditable(false);
        // Load the selected row's details when the table selection changes

        rowSM.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips the intermediate events fired while a selection is still changing, so
                    // the record is queried once per final selection.
                    if (!e.getValueIsAdjusting()) {
                        lsm = (ListSelectionModel)e.getSource();

                        if (lsm.isSelectionEmpty()) {
                            System.out.println("No rows are selected.");
                        } else {
                            TableModel model1 = jTable1.getModel();
                            // Uses the lowest selected index. Column 0 of that row is ID_DESTINO,
                            // which SelectValue looks up.
                            int selectedRow = lsm.getMinSelectionIndex();
                            Object data = model1.getValueAt(selectedRow, 0);
                            SelectValue(data.toString());
                            SelectedItem = true;
                            // Loading a new row also cancels any pending update or delete mode
                            // started for the previous row.
                            SetNotEditable();
                        }

                    }

                }
            });

        // The icon resources are looked up on the class path through paths held in GeneralTools.
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));

        this.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jButton4.setToolTipText("Eliminar Registro");
        Campo4.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        Campo4.setEnabled(false);
        Campo2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        Campo2.setEditable(false);
        jLabel4.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jLabel4.setText("Estado:");
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jButton5.setToolTipText("Actualizar Registro");
        jButton3.setToolTipText("Nuevo Registro");
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(330, 100, 295, 45));
        Campo1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 150, 295, 50));
        jButton4.setIcon(Delete);
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        // The empty first entry lets CleanDetail reset the selector. jButton1's validation treats
        // it as "no state chosen".
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
        
    }

    /**
     * Reloads all records, newest ID first. It clears both Vectors before refilling, so repeated
     * calls do not add duplicate rows.
     */
    private void LoadTable() {
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from far_puerto_destino ORDER BY ID_DESTINO DESC");

            columns.removeAllElements();
            Nombrecolumns.removeAllElements();

            // These names become the column identifiers, which the getColumn calls below use to
            // look up each column for its width.
            Nombrecolumns.add("Cód.");
            Nombrecolumns.add("Nombre");

            while (rs.next()) {
                columns.add(rs.getString("ID_DESTINO"));
                columns.add( rs.getString("NOMBRE_DESTINO"));
            }

            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(260);
            jTable1.setRowHeight(16);
            jTable1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));

            // Header renderer that gives the column titles centered, bold text on a grey
            // background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224 , 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());

            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Drops any table selection after the reload.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Fills the detail fields from the record whose ID_DESTINO equals code. If no row matches, the
     * fields keep their previous contents.
     */
    public void SelectValue(String code) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select * FROM far_puerto_destino WHERE ID_DESTINO = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_DESTINO"));
                Campo2.setText(rs.getString("NOMBRE_DESTINO"));
                                
                 // ACTIVO "A" maps to "Activo", and any other value shows as "Inactivo".
                 if(rs.getString("ACTIVO").equals("A")){Campo4.setSelectedItem("Activo");}else{Campo4.setSelectedItem("Inactivo");} 
            }

            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

        
    }

    /**
     * Update mode: the name and status become editable and the update confirm button is shown in
     * the shared slot.
     */
    private void SetEditableUpdate() {
        Campo2.setEditable(true);
        Campo4.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Delete mode: the fields are locked and only the delete confirm button is shown and enabled.
     */
    private void SetEditableDelete() {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Read-only mode, which restores the update button's visibility but leaves both confirm
     * buttons disabled.
     */
    private void SetNotEditable() {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Empties the detail fields. The selector's "" entry marks that no status is chosen.
     */
    public void CleanDetail() {
        Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");

    }


    /**
     * Confirms an update. It requires a non-empty name and a non-empty status, which keeps
     * substring(0, 1) in Actualizar from running on an empty string, and then asks for
     * confirmation.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo2.getText().length() == 0) {
            Ap.GetMessage("El nombre no puede ser vacia !!!", 3,
                "Mensaje de Sistema");
            Campo2.grabFocus();
        }else if (Campo4.getSelectedItem().toString().length() == 0) {
            Ap.GetMessage("Debe seleccionar un estado !!!", 3,
                "Mensaje de Sistema");
            Campo4.grabFocus();
        }else {
            if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",
                        4, "Mensaje de Sistema")) {
                if (!Actualizar()) {
                    Ap.GetMessage("No se pudo actualizar el registro !!!", 3,
                        "Mensaje de Sistema");
                }
                // The table is reloaded and the form locked whether or not the update succeeded.
                LoadTable();
                SetNotEditable();
            }
        }
    }

    /**
     * Confirms a delete. On failure it returns early without reloading, so the detail panel still
     * shows the record.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",
                    4, "Mensaje de Sistema")) {
            if (!Eliminar()) {
                Ap.GetMessage("No se pudo eliminar el registro !!!", 3,
                    "Mensaje de Sistema");
                SetNotEditable();
                return;
            }
            LoadTable();
            CleanDetail();
            // After the record is deleted, nothing is selected, so update and delete must be
            // blocked until a new row is picked.
            SelectedItem = false;
            SetNotEditable();
        }
    }


    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",
                2, "Mensaje");
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableDelete();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",
                2, "Mensaje");
        }
    }

    /**
     * Writes the edited name and status back by ID_DESTINO. It returns true whenever executeUpdate
     * does not throw, even if no row matched the key.
     */
    private boolean Actualizar() {
        boolean band = false;

        try {
            String sql = "UPDATE far_puerto_destino SET NOMBRE_DESTINO=?, ACTIVO = ?" +
                "" +
                " where ID_DESTINO = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo2.getText());
            // Stores only the first character of the status text, so "Activo" becomes "A" and
            // "Inactivo" becomes "I", matching the check in SelectValue.
            stmt.setString(2, Campo4.getSelectedItem().toString().substring(0, 1));
            stmt.setString(3, Campo1.getText());
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();

            return true;
        } catch (SQLException e) {
            System.out.println(e);

            return false;
        }
    }

    /**
     * Deletes the record whose ID is in Campo1. It returns false and leaves the selection alone if
     * the statement throws.
     */
    private boolean Eliminar() {
        boolean band = false;

        try {
            String sql = "delete  from far_puerto_destino where ID_DESTINO = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Campo1.getText());
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e + " " + e.getErrorCode());

            return false;
        }

        // lsm is set here because delete mode is only reachable after a selection event. Clearing
        // it fires the listener with an empty selection.
        lsm.clearSelection();

        return true;
    }


    /**
     * Opens the insert dialog with this frame, a title, true and the shared connection, then
     * resets the form and reloads the table.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        IngresarPuertoDestino Frame = new IngresarPuertoDestino(this,"Nuevo Estado",true,conn);
        Frame.setVisible(true);
        
        CleanDetail();
        Campo1.setText("");
        SelectedItem = false;
        SetNotEditable();    
        LoadTable();
        // Guards against the case where no row has ever been selected, because lsm is only
        // assigned inside the selection listener.
        if (lsm != null){
            lsm.clearSelection(); 
          }

    }

    /**
     * Empties the cell and header Vectors when the window is closing.
     */
    private void this_windowClosing(WindowEvent e) {
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();

    }

    private void jTable1_mouseClicked(MouseEvent e) {

    }

}
