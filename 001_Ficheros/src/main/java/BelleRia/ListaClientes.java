/*
 * Shows a modal picker dialog that lists up to 200 active clients, each with a code and a name,
 * read through the given JDBC connection and filtered by the name text the user types. LoadTable
 * runs the query, refills a flat vector behind a read-only table model and selects the first row.
 * The selection listener copies the selected code into the caller's idCliente field and the name
 * into nombreCliente, so the caller reads the choice from those fields once the dialog closes. The
 * list reloads on the Buscar button, on Enter, 300 ms after typing stops and after a client is
 * added; a mouse click on the table disposes the dialog.
 */
package BelleRia;

import Farmacias.FrameMain;

import Ficheros.IngresarCliente;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.DeferredDocumentChangedListener;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaClientes extends JDialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable(); 
  private Connection conn = null;
  public Object[] EncabezadosColumnas = { "Codigo", "Nombre" };
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  public boolean SelectedItem = false;
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();

    /**
     * Replaced by the caller's field in the constructor; the selection listener writes the chosen
     * code into whichever field this points to when the event fires.
     */
    public JTextField idCliente = new JTextField();
    /**
     * Not supplied by the caller; it receives the selected client's name and is read as a public
     * field.
     */
    public JTextField nombreCliente = new JTextField();
  private JFrame Ventana = new JFrame();
  private JLabel jLabel2 = new JLabel();
  /**
   * Time of the last key event seen by the dispatcher; because it starts at construction time, an
   * ESC within the first second after the dialog is built is ignored.
   */
  private long valor = System.currentTimeMillis();          
  private JLabel jLabel4 = new JLabel();
    public ListaClientes(Frame parent, String title, boolean modal,Connection conn,JTextField idCliente) {
    super(parent, title, modal);
    
    try {
        this.conn = conn;
        jbInit();
        this.setResizable(false);
        // Must be assigned before LoadTable, because selecting the first row fires the selection
        // listener, which writes that row's code into this field.
        this.idCliente = idCliente;
        LoadTable("");
        this.Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        this.jLabel4.setIcon(FrameMain.layer);

        // Reload the list shortly after the user stops typing in the name filter
        DeferredDocumentChangedListener listener = new DeferredDocumentChangedListener(300);
        listener.addChangeListener(new ChangeListener() {
             @Override public void stateChanged(ChangeEvent e) {System.out.println("Paro");LoadTable("");}
        });
        // Only Nombre's document is watched, and LoadTable reads Nombre's text itself, so every
        // reload uses the current filter.
        Nombre.getDocument().addDocumentListener(listener);        
    }
    catch(Exception e) {e.printStackTrace();}
  }


  // Rows are stored flat: two consecutive entries (code, name) per row
  Vector     columns          = new Vector();
  /**
   * Column headers, refilled on each LoadTable call and read by getColumnName.
   */
  Vector   Nombrecolumns = new Vector();
  TableModel dataModel=new AbstractTableModel(){
      public int getColumnCount() { return 2; }
      // Integer division by two; LoadTable always appends code and name together, so the vector
      // holds whole pairs.
      public int getRowCount() { return columns.size()/2;}
      // Maps a cell to its flat index row*2+col; for example row 3, column 1 reads entry 7, the
      // name of the fourth client.
      public Object getValueAt(int row, int col) { int ind=(row+1-1)*2+ col; Object temp=columns.elementAt(ind);  return temp;}
      public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
      public Class getColumnClass(int c) {return getValueAt(0, c).getClass(); }
      public boolean isCellEditable(int row, int col) { return false;}
      public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}
 };




  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField Nombre = new JTextField();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();

  private void jbInit() throws Exception
  {
    // Null layout: every child of the content pane is placed by its setBounds rectangle, and the
    // dialog is made non-resizable.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(651, 569));
    this.setTitle("Lista de Clientes");
    jScrollPane1.setBounds(new Rectangle(10, 45, 625, 415));
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTable1_keyReleased(e);
      }
    });

    final ListSelectionModel rowSM = jTable1.getSelectionModel();
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e)
        {
            // Skips intermediate events while a drag or keyboard change is still in progress, so
            // the fields are written once per final selection.
            if (e.getValueIsAdjusting()) return;
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (lsm.isSelectionEmpty()) System.out.println("No rows are selected.");
            else
            {
                TableModel model= jTable1.getModel();
                // With several rows selected, only the topmost one is used.
                int selectedRow = lsm.getMinSelectionIndex();
                Object data= model.getValueAt(selectedRow, 0);
                // Cell values pass through Nvl in LoadTable, so they are never null before
                // toString is called.
                idCliente.setText(data.toString());
                nombreCliente.setText( model.getValueAt(selectedRow, 1).toString() );
                Ventana.setEnabled(true);
            }
        }
    });
    
    jLabel4.setText("jLabel4");
    jLabel4.setBounds(new Rectangle(85, 465, 545, 70));
    jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));

    jLabel2.setText("Nombre:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText(Gt.underlineString("Agregar<br>Cliente",1));
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));

    jButton2.setBounds(new Rectangle(10, 465,70,70));
    jButton2.setMargin(new Insets(1,2,1,2));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
  
    jButton1.setText("Buscar");
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel1.setText("Nombre:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Nombre.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Nombre_keyReleased(e);
      }
    });
    jPanel1.setBounds(new Rectangle(10, 5, 625, 35));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    // The search bar panel alone uses XYLayout, with the XYConstraints positions given below.
    jPanel1.setLayout(xYLayout1);
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel1.add(jLabel2, new XYConstraints(5, 10, 55, 15));
    jPanel1.add(jButton1, new XYConstraints(545, 5, 75, 20));
    jPanel1.add(Nombre, new XYConstraints(58, 3, 480, 20));
    jPanel1.add(jLabel1, new XYConstraints(5, 10, 55, 15));
    getContentPane().add(jLabel4,null);
    getContentPane().add(jPanel1, null);
    getContentPane().add(jScrollPane1, null);


    getContentPane().add(jButton2, null);
    
    // ESC re-enables the window; repeated key events within one second are ignored
    final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    final KeyEventDispatcher dispatcher = new KeyEventDispatcher() 
    {
        public boolean dispatchKeyEvent(KeyEvent e)
        {
          int key = e.getKeyCode();
          // The time test compares against the previous key event of any type, including releases
          // and typed events, so ESC acts only after a pause of over a second; returning false
          // lets every event continue to normal dispatch.
          if((System.currentTimeMillis()-valor > 1000 ) &&  key == KeyEvent.VK_ESCAPE)  this_windowClosing(null);
          valor=System.currentTimeMillis();  
          return false;
        }
    };
    // Registered while the dialog is displayable: again on each show, removed when it is disposed
    this.addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        // Only displayability changes matter; without removal on dispose, the dispatcher would
        // stay registered in the global focus manager and keep reacting to key events.
        if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0) return;
        if (isDisplayable()) manager.addKeyEventDispatcher(dispatcher); else manager.removeKeyEventDispatcher(dispatcher);
      }
    });
  }


    /**
     * Takes its filter from Nombre's text, then rebuilds the table contents and selects the first
     * row.
     */
    private void LoadTable(String codigo)
    {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
          String sql="select a.id_cliente,a.nombre_cliente from far_clientes a, far_clientes_tipos b where a.id_tipo_cliente = b.id_tipo_cliente AND a.ACTIVO = 'A' ";
          // The two placeholders are added only for a non-empty filter, and the same test below
          // binds them, keeping the placeholder count and the bound parameters in step.
          if (Nombre.getText().length()>0 ) sql+= "and (Ucase(nombre_cliente) like ? or Ucase(registro) like ?) ";
          // Results are sorted by name and capped at 200 rows starting at offset 0.
          sql+=" order by nombre_cliente asc limit 0,200";
          stmt = this.conn.prepareStatement(sql);
          if (Nombre.getText().length()>0 )
          {
              // Both sides are upper-cased and the text is wrapped in %, so typing ana matches any
              // name or registro that contains ANA anywhere.
              String patron = "%"+Nombre.getText().toUpperCase()+"%";
              stmt.setString(1, patron);
              stmt.setString(2, patron);
          }
          rs = stmt.executeQuery();


          // Both vectors are emptied first, so a reload replaces rows instead of appending to
          // them.
          columns.removeAllElements();Nombrecolumns.removeAllElements();
          Nombrecolumns.add("Código");
          Nombrecolumns.add("Nombre");


          while (rs.next())
          {
              columns.add(Nvl(rs.getString("id_cliente")));
              columns.add(Nvl(rs.getString("nombre_cliente")) );
          }

          rs.close();
          stmt.close();

          jTable1.setModel( dataModel );
          // Columns are looked up by header name, so the names must match the Código and Nombre
          // entries just put in Nombrecolumns.
          jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
          jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(505);

          jTable1.setRowHeight(20);
          jTable1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
          // Clearing first makes the selection of row 0 a change, so the listener fires and copies
          // the first client into idCliente and nombreCliente; with no rows nothing is selected
          // and the fields keep their old text.
          jTable1.clearSelection();
          if (jTable1.getRowCount() > 0) jTable1.setRowSelectionInterval(0, 0);

      }catch (SQLException e) {System.out.println(e); Ap.GetMessage(e.toString(), 1, "");}
      finally
      {
          // Closing an already closed ResultSet or statement is a no-op in JDBC, so these repeat
          // the closes above and also cover the path where the query throws.
          try { if (rs != null) rs.close(); } catch (SQLException e) {System.out.println(e);}
          try { if (stmt != null) stmt.close(); } catch (SQLException e) {System.out.println(e);}
      }



    }
  private void this_windowClosing(WindowEvent e)
  {
      // Re-enables Ventana, a frame created by this dialog; it is reached from the window close
      // button and from ESC, and does not itself hide or dispose the dialog.
      Ventana.setEnabled(true);
  }



  private void jButton1_actionPerformed(ActionEvent e)
  {
    LoadTable("");
  }
  private String Nvl(String cadena)
  {
    // Turns a null column value into an empty string, so table cells and the text fields never
    // receive null.
    if (cadena==null) return ""; else return cadena;
  }


    private void jButton2_actionPerformed(ActionEvent e)
  {
      JTextField id = new JTextField();
      // A throwaway parent frame for the entry dialog, disposed once setVisible returns.
      Frame owner = new Frame();
      // The entry dialog is built modal, with an empty title and the branch id taken from
      // FrameMain.
      IngresarCliente ingresarCliente = new IngresarCliente(owner,"",true,this.conn,id, FrameMain.IdSucursal);
      ingresarCliente.setVisible(true);
      owner.dispose();
      // Reloads so a newly added client can show up; the list is still filtered by Nombre's text.
      LoadTable(id.getText());




  }

    private void Nombre_keyReleased(KeyEvent e)
    {
        // Enter reloads at once instead of waiting for the debounce timer.
        if(e.getKeyCode()==KeyEvent.VK_ENTER) LoadTable("");
    }

    private void jTable1_keyReleased(KeyEvent e)
    {
    }

    /**
     * By the time of the click, the mouse press has already selected the row, so idCliente holds
     * that client when the dialog is disposed.
     */
    private void jTable1_mouseClicked(MouseEvent e) {  dispose();    }

}
