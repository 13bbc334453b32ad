/*
 * Shows the FAR_RETACEOS rows of type 'D' in a two-column read-only table and lets the user view,
 * edit or delete one of them from a side panel. The constructor builds the window in jbInit and
 * then fills the table through LoadTable, which reads the query into the flat columns vector
 * behind dataModel. Picking a row calls SelectValue to load its code, name and active state into
 * Campo1, Campo2 and Campo4, and sets SelectedItem. The edit and delete buttons check that flag
 * before switching modes; the confirm buttons then run Actualizar or Eliminar, reload the table
 * and return to view mode. The new-record button opens IngresarRetaceoDescuento and reloads the
 * table afterwards.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JOptionPane;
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

public class CatalogoRetaceosDescuentos extends JFrame
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
   private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo","Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Set to true by the row selection listener and back to false by CleanDetail; jButton5 and
     * jButton4 only switch into edit or delete mode while it is true, otherwise they show a
     * warning.
     */
    public boolean SelectedItem =false;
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
     * Holds the table cells flat and row by row, with two entries per row: ID_RETACEO, then
     * NOMBRE_RETACEO. For example, rows (1,"A") and (2,"B") are stored as [1, A, 2, B].
     */
    Vector columns = new Vector();
    /**
     * Header names for the two columns; LoadTable clears and refills it on every reload.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Table model with no storage of its own; every call reads straight from columns and
     * Nombrecolumns, so refilling those vectors and firing a change event is enough to refresh the
     * table.
     */
    TableModel dataModel = new AbstractTableModel()
  { 
    public int getColumnCount()
      { 
        return 2;
       }
   public int getRowCount()
      { 
        // Integer division by two, because each row takes two entries; LoadTable always adds
        // entries in pairs, so nothing is dropped.
        return  (columns.size()/2); 
       }
   public Object getValueAt(int row,int col)
      { 
        // The expression reduces to 2*row+col. For the example [1, A, 2, B], getValueAt(1,1) reads
        // index 2*1+1 = 3, which is "B".
        return columns.elementAt(2*(row+1-1)+col); 
       }
       public String getColumnName(int column) 
       { 
         return Nombrecolumns.elementAt(column).toString(); 
       }
       public Class getColumnClass(int c) 
       { 
            // Takes the class from the value in row 0. LoadTable stores only getString results, so
            // this is String whenever that cell holds a value.
            return getValueAt(0, c).getClass(); 
        }
        public boolean isCellEditable(int row, int col) 
        { 
            return false;
        }
        public void setValueAt(Object aValue, int row,int column) 
        { 
          // Appends aValue to the end of columns and ignores row and column; no cell is editable,
          // so edits in the table never reach this.
          columns.add(aValue); 
         }
  };
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    /**
     * Items are added in jbInit in this order: "" (index 0, meaning no state), "Activo",
     * "Inactivo". The update check and the letter saved by Actualizar both depend on this order.
     */
    private JComboBox Campo4 = new JComboBox();
    /**
     * jbInit must run before LoadTable, because LoadTable sets the model and header renderer on
     * jTable1. centerFrame comes last, after jbInit has set the size. Any exception is only
     * printed, so the frame can still appear half built.
     */
    public CatalogoRetaceosDescuentos(Connection conn,String IdSucursal)
    {
      try 
      {
        this.conn = conn;
        jbInit();
        LoadTable();
        Gt.centerFrame(this);
      }
      catch(Exception e) 
      {
        e.printStackTrace();
      }
    }
    
    private void jbInit() throws Exception 
{
        // With a null layout each child placed below needs explicit bounds through setBounds.
        this.getContentPane().setLayout( null );
        this.setSize( new Dimension(638, 248) );
        this.setTitle( "Descuentos retaceos" );
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(330, 5, 295, 100));
        jScrollPane1.setBounds( new Rectangle( 5, 5, 320, 205 ) );
        jPanel2.setLayout(xYLayout2);
        // Turning auto-resize off keeps the preferred widths of 70 and 230 set in LoadTable
        // instead of stretching the columns to the viewport.
        jTable1.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        jTable1.addMouseListener( new java.awt.event.MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
              jTable1_mouseClicked( e );
            }
        } );
        jLabel2.setText("Código:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        // The two confirm buttons start disabled and are enabled only by SetEditableUpdate or
        // SetEditableDelete.
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(Campo4, new XYConstraints(65, 55, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(10, 60, 50, 15));
        jPanel1.add(Campo2, new XYConstraints(65, 30, 220, 20));
        jPanel1.add(Campo1, new XYConstraints(65, 5, 30, 20));
        jPanel1.add(jLabel3,  new XYConstraints(10, 35, 50, 15));
        jPanel1.add(jLabel2,  new XYConstraints(10, 10, 50, 15));
        jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30));
        // jButton1 (confirm update) and jButton2 (confirm delete) share the same spot; the
        // SetEditable* methods toggle their visibility so only one shows at a time.
        jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add( jTable1, null );
        this.getContentPane().add( jScrollPane1, null );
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
        Campo2.setEditable(false);
        // The code field is never made editable because its text is the key in the WHERE clause of
        // both the update and the delete.
        Campo1.setEditable(false);
        //Ask to be notified of selection changes.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                // Events still marked as adjusting were already skipped above, so the detail loads
                // once per finished selection change.
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                  TableModel model = jTable1.getModel();
                    // The first selected row is used as a model row directly; no sorter is
                    // installed, so view and model indexes match. Column 0 holds ID_RETACEO, which
                    // is passed to SelectValue.
                    int selectedRow = lsm.getMinSelectionIndex();
                        Object data = model.getValueAt(selectedRow, 0);
                        SelectValue(data.toString());
                        SelectedItem = true;
                        // Returning to view mode here drops any edit or delete mode left over from
                        // the previously selected row.
                        SetNotEditable();
                    }
                }
            });
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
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
        // Index 0 is the blank entry that jButton1_actionPerformed rejects; Actualizar stores the
        // first letter of the chosen entry, "A" or "I".
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
    }

    private void jTable1_mouseClicked( MouseEvent e ) {

    }

    private void LoadTable()
    {
       try
       {
           Statement  stmt = conn.createStatement();
           // 4. Execute SQL query 
           ResultSet rs = stmt.executeQuery("select * from FAR_RETACEOS WHERE TIPO = 'D' ORDER BY ID_RETACEO");
           // Both vectors are cleared before refilling, so repeated reloads after update, delete
           // or insert don't duplicate rows or headers.
           columns.removeAllElements();
           Nombrecolumns.removeAllElements();
   Nombrecolumns.add("Código");
   Nombrecolumns.add("Nombre");
           while (rs.next())
           {
               columns.add(rs.getString("ID_RETACEO"));
               columns.add(rs.getString("NOMBRE_RETACEO"));
           }
           // 5. Close result set and statement
           rs.close();
           stmt.close();
           // The same dataModel instance is set on each call; fireTableDataChanged makes the table
           // re-read the refilled vectors.
           jTable1.setModel(dataModel);
           ((AbstractTableModel) dataModel).fireTableDataChanged();
           // Columns are looked up by header name, which matches the two entries just added to
           // Nombrecolumns.
           jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
           jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);           
           jTable1.setRowHeight(20);          
           jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
           // El Renderer con los aspectos cambiados  
           DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
           renderer.setHorizontalAlignment( SwingConstants.CENTER );
           renderer.setBackground(new Color(224,223,227));
           renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
           renderer.setBorder(jTable1.getBorder());
           // El header
           JTableHeader tj = jTable1.getTableHeader();
           // Le asociamos el renderer al header
           tj.setDefaultRenderer(renderer);
        }
        catch ( SQLException e)
        {
              System.out.println(e);
              // On a query error the message is printed and also shown to the user, and the table
              // keeps whatever the vectors hold.
              Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    /**
     * Looks up one row by code and copies its fields into the detail panel. If no row matches, the
     * fields keep their previous text.
     */
    public void SelectValue(String code)
    {
        try
        {
            PreparedStatement  stmt = conn.prepareStatement("select * FROM FAR_RETACEOS WHERE ID_RETACEO = ?");
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
              Campo1.setText(rs.getString("ID_RETACEO"));
              Campo2.setText(rs.getString("NOMBRE_RETACEO"));
                // Any ACTIVO value other than "A" is shown as "Inactivo".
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
        }
      catch(SQLException e)
      {
        System.out.println(e);
      }
    }
    
    /**
     * Update mode: the name and state can be changed, and only the update confirm button is shown
     * and enabled.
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
     * Delete mode: the fields are locked so the shown record is exactly the one deleted, and only
     * the delete confirm button is shown and enabled.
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
     * View mode: both confirm buttons are disabled; jButton2 stays visible so the shared spot
     * isn't left empty.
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
    
    /**
     * Clearing SelectedItem means edit and delete show a warning until a row is selected again.
     */
    public void CleanDetail()
    {
        Campo2.setText("");
        Campo1.setText("");
        Campo4.setSelectedItem("");
        SelectedItem = false;
    }
    
    /**
     * Edit button: enters update mode only when a record has been selected.
     */
    private void jButton5_actionPerformed(ActionEvent e)
    {
        if (SelectedItem)
        {
            SetEditableUpdate();
        }
        else
        {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",JOptionPane.WARNING_MESSAGE,"Mensaje");
        }
    }

    /**
     * Delete button: enters delete mode only when a record has been selected.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        if (SelectedItem)
        {
            SetEditableDelete();
        }
        else
        {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!",JOptionPane.WARNING_MESSAGE,"Mensaje");
        } 
    }
    
   /**
    * Binds name, state letter and code into the UPDATE and runs it. Returns true whenever no
    * SQLException occurs, even if no row matched the code. No commit is issued here, so whether
    * the change lasts depends on the connection's auto-commit setting.
    */
   private boolean Actualizar()
   {
       boolean band = false;
       try
   {
      // 4. Execute SQL query 
      String sql = "UPDATE FAR_RETACEOS SET NOMBRE_RETACEO = ?, ACTIVO = ? where ID_RETACEO = ?";
           PreparedStatement  stmt = conn.prepareStatement(sql);
           stmt.setString(1, Campo2.getText());
           // Takes the first character of the selected item, so "Activo" is stored as "A" and
           // "Inactivo" as "I"; the caller has already rejected the blank entry at index 0.
           stmt.setString(2, Campo4.getSelectedItem().toString().substring(0,1));
           stmt.setString(3, Campo1.getText());
          System.out.println(sql);
           stmt.executeUpdate();
   // 5. Liberar el statement
   stmt.close();
   return true;
        }
        catch ( SQLException e)
        {
      System.out.println(e);
      return false;
        }
   }
   
   /**
    * Deletes the row whose code is in Campo1. On an SQLException it shows the error itself and
    * returns false, so the caller then shows a second, general error message.
    */
   private boolean Eliminar()
   {
       boolean band = false;
       try
   {
      // 4. Execute SQL query 
      String sql = "delete from FAR_RETACEOS where ID_RETACEO = ?";
           PreparedStatement  stmt = conn.prepareStatement(sql);
           stmt.setString(1, Campo1.getText());
          System.out.println(sql);
           stmt.executeUpdate();
   // 5. Liberar el statement
   stmt.close();
   return true;
        }
        catch ( SQLException e)
        {
      Ap.GetMessage("Error: " + e.toString(),JOptionPane.INFORMATION_MESSAGE,"");
      System.out.println(e);
      return false;
        }
   }

    /**
     * Confirm-update handler. The blank state is rejected before asking for confirmation. After
     * the update runs, the table is reloaded and view mode restored whether or not it succeeded.
     * SelectedItem stays true, so Edit can be used again on the same detail.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        if (Campo4.getSelectedIndex() == 0)
        {
            Ap.getMensajeError("Debe seleccionar un estado");
            return;
        }
        // GetMessage with type 4 is used as a yes/no question here; the update only runs when it
        // returns true.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema"))
        {
            if (Actualizar())
            {
                ;
            }
            else
            {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",JOptionPane.INFORMATION_MESSAGE,"Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    /**
     * Confirm-delete handler. After the delete runs, the table is reloaded. The detail is cleared
     * because the row it showed may no longer exist, and SelectedItem is reset by CleanDetail.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema"))
        {
            if (Eliminar())
            {
                ;
            }
            else
            {
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",JOptionPane.INFORMATION_MESSAGE,"Mensaje de Sistema");
            }
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
    }
    /**
     * Passes this window and the shared connection to the insert window. Once setVisible returns,
     * it clears the detail and reloads the table so the list reflects any new record.
     */
    private void jButton3_actionPerformed(ActionEvent e) 
    {
      IngresarRetaceoDescuento Frame = new IngresarRetaceoDescuento(this,"",true,conn );
      Frame.setVisible( true );
      CleanDetail();
      Campo1.setText("");
      LoadTable();
      SetNotEditable();
    }
}
