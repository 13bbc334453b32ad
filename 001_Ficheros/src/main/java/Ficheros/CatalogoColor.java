/*
 * Shows the colors stored in the far_colores table in a read-only list and lets the user edit or
 * delete the selected color. Choosing a row looks up that color by its ID, fills the detail panel
 * and sets SelectedItem. The edit and delete buttons accept only a selected row, and each switches
 * the panel into a mode that shows its own confirm button. Confirming runs Actualizar or Eliminar
 * between GeneralTools transaction calls and passes a literal copy of the SQL to
 * TrasladoCatalogos.insertQuery. After every change, and after the IngresarColor entry window
 * returns, the table is reloaded from the database.
 */
package Ficheros;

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
import javax.swing.ScrollPaneConstants;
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

/**
 * A window with absolute positioning that holds the list on the left and three bordered panels on
 * the right: details, confirm buttons and action buttons. The shared state is the columns vector
 * and the SelectedItem flag.
 */
public class CatalogoColor extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object EncabezadosColumnas[] = {"Codigo","Nombre de Cliente"};
    public Object data[][];
    DefaultTableModel dtm = new DefaultTableModel();
    java.awt.Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Set to true once a row's lookup has started. It is cleared after a delete, after the
     * new-entry window returns and when the lookup fails, so the edit and delete buttons refuse to
     * act.
     */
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
     * Holds the table contents flattened into pairs, ID then name, for each row. The cell at row r
     * and column c is at index r*2+c, so the second row's name is at index 3.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return 2;}
            // There are two columns for each row, so the row count is half the vector size.
            // LoadTable always adds values in pairs, so the division is exact; six stored values
            // give three rows.
            public int getRowCount() { return columns.size()/2;}
            public Object getValueAt(int row, int col) {return columns.elementAt((row+1-1)*2+col);}
            // Headers come from Nombrecolumns, which LoadTable fills with the two labels before
            // the model is attached.
            public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
            // The column type is taken from the value in the first row.
            public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
            // No cell is editable, so the table never opens an editor; changes happen only in the
            // detail panel.
            public boolean isCellEditable(int row, int col){return false;}
            public void setValueAt(Object aValue, int row, int column) {columns.add( aValue);  }
    };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    private JComboBox Campo4 = new JComboBox();

/**
 * Stores the connection before jbInit and LoadTable, because LoadTable queries through it at once.
 * Any exception during setup is printed, and the window is still constructed.
 */
public CatalogoColor(Connection conn,String IdSucursal) {
    try {
        this.conn = conn;
        jbInit();
        setResizable(false);
        LoadTable();
        Gt.centerFrame(this);
        this.setIconImage(Gt.iconoWifin);
    } catch(Exception e) {
        e.printStackTrace();
    }

}
    /**
     * Builds the fixed layout. The content pane has no layout manager, so every panel needs
     * explicit bounds; the panels themselves place components by XY constraints.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(638, 248));
        this.setTitle("Catalogo de Colores");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(330, 5, 295, 100));
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 205));
        jPanel2.setLayout(xYLayout2);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jLabel2.setText("Código:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(Campo4, new XYConstraints(65, 55, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(10, 60, 50, 15));
        jPanel1.add(Campo2, new XYConstraints(65, 30, 220, 20));
        jPanel1.add(Campo1, new XYConstraints(65, 5, 30, 20));
        jPanel1.add(jLabel3, new XYConstraints(10, 35, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(10, 10, 50, 15));
        jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30));
        // The two confirm buttons share the same position in jPanel3. The Set* mode methods decide
        // which one is visible at a given moment.
        jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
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
        // Both text fields start read-only. Only SetEditableUpdate ever unlocks Campo2, and
        // Campo1, which shows the ID, is never made editable.
        Campo2.setEditable(false);
        Campo1.setEditable(false);
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    
                    // Skips the intermediate events fired while a selection is still changing, so
                    // the lookup runs once per final selection.
                    if (e.getValueIsAdjusting()) return;
                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } 
                    else 
                    {
                        TableModel model = jTable1.getModel();
                        int selectedRow = lsm.getMinSelectionIndex();
                        // Column 0 holds ID_COLOR, which SelectValue uses as the lookup key.
                        Object data = model.getValueAt(selectedRow, 0);
                        SelectedItem = true;
                        SelectValue(data.toString());
                        // Resetting to the neutral mode after each new selection drops any edit or
                        // delete mode started on the previous row.
                        SetNotEditable();
                    }
                }
            });
        Icon Delete = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_OK)); 
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);              
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo4.setEnabled(false);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Activo:");
        jButton5.setToolTipText("Eliminar");
        jButton3.setToolTipText("Ingresar Nuevo");
        Campo2.setToolTipText(null);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setBounds(new Rectangle(330, 110, 295, 45));
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 160, 295, 50));
        jButton4.setIcon(Delete);
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");      
    }
    private void jTable1_mouseClicked(MouseEvent e) {
    
    }

    /**
     * Reads every color ordered by name into the columns vector, then attaches the model again.
     * Setting the model makes the table rebuild its columns, so widths, row height, font and the
     * header renderer are set again on every reload.
     */
    private void LoadTable() {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from  far_colores oRDER BY nombre_color");
            // Both vectors are emptied first; otherwise each reload would append a second copy of
            // every row.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while(rs.next()) {
               columns.add(rs.getString("ID_COLOR"));
               columns.add(rs.getString("NOMBRE_COLOR"));
            }
            rs.close();
            stmt.close();
                                           
            jTable1.setModel(dataModel);
            // Columns are found by their header text, which is why the Nombrecolumns labels must
            // be filled before this point.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);           
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();                       
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            // A single centered renderer with a grey background and bold font is used for all
            // header cells.
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());  
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer); 
            
        }catch(SQLException e) {
            System.out.println (e);
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Runs on both the success and the failure path. On success the statement was already
            // closed in the try block, and closing a JDBC statement again has no effect.
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
        }
    }

/**
 * Loads the color with the given ID into the detail fields. If several rows match, the last one
 * wins. If none match, the fields keep whatever they showed before. An ACTIVO value of A selects
 * Activo, and any other value selects Inactivo.
 */
public void SelectValue(String code)
    {
        PreparedStatement stmt = null;
        try 
        {
            stmt = conn.prepareStatement("select * FROM  far_colores wHERE ID_COLOR = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();           
            while(rs.next()) {                
               Campo1.setText(rs.getString("ID_COLOR")); 
               Campo2.setText(rs.getString("NOMBRE_COLOR"));             
               if (rs.getString("ACTIVO").equals("A"))
               {
                    Campo4.setSelectedItem("Activo");  
               }
               else
               {
                    Campo4.setSelectedItem("Inactivo");                 
               }              
            }    
            rs.close();
            stmt.close();      
        }catch(SQLException e) {
            System.out.println (e);
            // On a query error the details are cleared and the selection flag dropped, so the edit
            // and delete buttons then ask for a row to be chosen first.
            CleanDetail();
            SelectedItem = false;
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
        }
    }
    /**
     * Edit mode: the name and the active flag can be changed, and only the update confirm button
     * (jButton1) is shown and enabled.
     */
    private void SetEditableUpdate()
    {
        Campo2.setEditable(true);
        Campo4.setEnabled(true);   
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);  
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }
    
    /**
     * Delete mode: the fields are locked, and only the delete confirm button (jButton2) is shown
     * and enabled.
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
     * Neutral mode: both confirm buttons are disabled. jButton2 stays visible, so the shared slot
     * shows a greyed-out button instead of an empty space.
     */
    private void SetNotEditable()
    {
        Campo2.setEditable(false);
        Campo4.setEnabled(false);   
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);  
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }
    
    public void CleanDetail()
    {
        Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");  
    } 
    
    /**
     * Edit is allowed only after a row has been selected; otherwise a warning message is shown.
     */
    private void jButton5_actionPerformed(ActionEvent e)
    {
        if( SelectedItem == true)
            SetEditableUpdate();
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!" ,2,"Mensaje");
    }

    /**
     * Delete uses the same check as edit and only switches the panel mode; nothing is removed
     * until jButton2 is confirmed.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        if (SelectedItem == true)
        {
            SetEditableDelete();                  
        }
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!" , 2 , "Mensaje");
    }
    
    /**
     * Writes the edited name and active flag for the ID shown in Campo1, using bound parameters.
     * Returns true when the update, the insertQuery call and COMMIT all succeed. Any exception
     * leads to ROLLBACK, an error message and a return of false.
     */
    private boolean Actualizar()
    {
        boolean band= false;
        PreparedStatement stmt = null;
        try 
        {            
            GeneralTools.START_TRANSACTION();
            String nombre = Campo2.getText();
            // The stored code is the first character of the chosen item, so Activo becomes "A" and
            // Inactivo becomes "I".
            String activo = Campo4.getSelectedItem().toString().substring(0, 1);
            String id = Campo1.getText();
            stmt = conn.prepareStatement(
                "UPDATE  far_colores sET NOMBRE_COLOR = ?, ACTIVO = ? where ID_COLOR = ?");
            stmt.setString(1, nombre);
            stmt.setString(2, activo);
            stmt.setString(3, id);
            // the SQL text is also replicated, so the name is escaped inline there
            String sql = "UPDATE  far_colores" +
                " sET NOMBRE_COLOR ='"+nombre.replace("\\", "\\\\").replace("'", "''")+
                "', ACTIVO = '"+activo+
                "' where ID_COLOR = "+id+"";
            System.out.println(sql);                
            stmt.executeUpdate();
            stmt.close();          
            // This call sits after executeUpdate and before COMMIT, so an exception here also
            // reaches the catch block and its ROLLBACK.
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            // The TrasladoCatalogos window is opened only when getES_BASE_CENTRALIZADA returns
            // false, and only after the commit.
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            return true;
        }
        catch(Exception e) 
        {
            GeneralTools.ROLLBACK();
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
            Ap.GetMessage(e.toString(), 1, "");
            System.out.println (e);
            return  false;
        }
                
    }
        
    /**
     * Deletes the color whose ID is shown in Campo1. It follows the same transaction pattern as
     * Actualizar: bound delete, literal SQL copy passed to insertQuery, COMMIT, and the transfer
     * window when the database is not centralized. Any exception rolls back and returns false.
     */
    private boolean Eliminar()
    {
        boolean band = false;
        PreparedStatement stmt = null;
        try {
            
            GeneralTools.START_TRANSACTION();
            String id = Campo1.getText();
            stmt = conn.prepareStatement("delete from far_colores where ID_COLOR = ?");
            stmt.setString(1, id);
            String sql = "delete from far_colores where ID_COLOR = " + id+"";
            System.out.println(sql);     
            stmt.executeUpdate();        
            stmt.close();          
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            return true;
        }
        catch(Exception e) 
        {
            GeneralTools.ROLLBACK();
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
            Ap.GetMessage("Error: " + e.toString() , 1 ,"");
            System.out.println (e);
            return  false;
        }        
    }
    
    /**
     * Runs only if the user answers yes to the type-4 confirmation. The table is reloaded whether
     * or not the update succeeded. SelectedItem stays true, so the same row can be edited again
     * without selecting it anew.
     */
    private void jButton1_actionPerformed(ActionEvent e) 
    {
            if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?" , 4 ,"Mensaje de Sistema"))        
            {
               if(!Actualizar())
                  Ap.GetMessage("Se produjo un Error en la Actualizacion !!!" , 1 , "Mensaje de Sistema");
               LoadTable();
               SetNotEditable();    
            }
        
    }

    /**
     * After a confirmed delete, whatever the outcome, the details are cleared and the selection
     * flag is dropped, because the row may no longer exist.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
            if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?" , 4 ,"Mensaje de Sistema"))        
            {
               if(!Eliminar())
                  Ap.GetMessage("Se produjo un Error en la Eliminacion !!!" , 1 , "Mensaje de Sistema");
               LoadTable();
               CleanDetail();
               SelectedItem = false;
               SetNotEditable();
            }
        
    }
    /**
     * Opens IngresarColor with this window and the shared connection. After setVisible returns,
     * the details are cleared and the table reloaded so a newly added color can appear in the
     * list.
     */
    private void jButton3_actionPerformed(ActionEvent e) 
    {
        IngresarColor Frame = new IngresarColor(this, "", true,conn);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText(""); 
        SelectedItem = false;
        LoadTable();
        SetNotEditable();
    }

}
