/*
 * Shows the active equivalences of one unit of measure from pro_unidades_medidas_equivalencias in
 * a modal dialog and lets the user add, update or delete them. LoadTable fills the flat vector
 * columns that dataModel reads, and picking a row calls SelectValue to fill the detail fields,
 * including the correlativo held in Campo4. Campo4 and the unit code in CodigoUnidadMedida are the
 * key for updates and deletes. Edit and delete buttons only reveal a shared confirm button, and
 * the confirm handler does the database work inside a GeneralTools transaction. After the commit
 * it logs the same statement as SQL text through TrasladoCatalogos.insertQuery and may open the
 * catalog transfer dialog.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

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
import javax.swing.JDialog;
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

public class CatalogoUnidadesMedidasEquivalencias extends JDialog{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
   Font Tahoma=new Font("Tahoma",Font.PLAIN,11);
    /**
     * True once a table selection has loaded a record into the detail panel, false after
     * CleanDetail; the edit and delete buttons refuse to act while it is false.
     */
    public boolean SelectedItem=false;
  private JLabel jLabel2 = new JLabel();
  private JTextField Campo1 = new JTextField();
  private JTextField Campo4 = new JTextField();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private double PrecioCostoTotal=0;
  /** Muestra la informacion **/
  Vector columns = new Vector();
   /** Muestra los nombres de las tabla **/
  Vector Nombrecolumns = new Vector();
    /**
     * Runs parallel to the items of the nombre combo, so element i is the id for combo item i;
     * element 0 is the empty string matching the blank first item.
     */
    Vector IdUnidadesMedidas=new Vector();
 /**
  * Read-only two-column view over the flat vector columns, which holds two cells per row: cell (r,
  * c) sits at index 2r + c. For example, columns = [E1, Caja, E2, Paquete] gives 2 rows, and
  * getValueAt(1, 1) reads index 3, "Paquete".
  */
 TableModel dataModel = new AbstractTableModel()
    {
          public int getColumnCount()
          {    return 2; }
          public int getRowCount()
                  { return columns.size()/2; }
          public Object getValueAt(int row, int col)
                  { return columns.elementAt(2*(row + 1 - 1) + col); }
           public String getColumnName(int column)
           {  return Nombrecolumns.elementAt(column).toString();  }
           // The column class is taken from the runtime class of the value in row 0.
           public Class getColumnClass(int c)
           {  return getValueAt(0, c).getClass(); }
           public boolean isCellEditable(int row, int col)
           {    return false;}
           public void setValueAt(Object aValue, int row, int column)
           {   columns.add(aValue); }
   };
  private JTextField Campo3 = new JTextField();
  private JLabel PrecioCosto = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JTextField CodigoUnidadMedida = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private JTextField NombreUnidadMedida = new JTextField();
  private JButton jButton7 = new JButton();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
  private JLabel jLabel3 = new JLabel();
  private JPanel jPanel5 = new JPanel();
  private XYLayout xYLayout5 = new XYLayout();
  private JButton jButton5 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton3 = new JButton();
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JComboBox nombre = new JComboBox();
  
  /*--------------- VARIABLES ----------------------------- */
   private Connection conn=null;
    public Object[] EncabezadosColumnas={"Codigo","Nombre de Cliente"};
    public Object[][] data;
    DefaultTableModel dtm=new DefaultTableModel();
 
    ApplicationMessages Ap= new ApplicationMessages();
    GeneralTools Gt= new GeneralTools();
    
    /*----------------ICONOS---------------------*/
     Icon Delete= new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
     Icon Edit= new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
       Icon New= new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
    Icon ok= new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
    /*------------- FIN -----------------------------------------*/
  
  public CatalogoUnidadesMedidasEquivalencias(Frame parent, String title, boolean modal,Connection conn,String IdUnidadMedida,String NomUnidadMedida,boolean esNuevo) {
    super( parent, title, modal );
    try {
      this.conn=conn;
      CodigoUnidadMedida.setText(IdUnidadMedida);
      NombreUnidadMedida.setText(NomUnidadMedida);
      jbInit();
      this.setResizable(false);
       LoadTable();
       LoadUnidadesMedidas();
       jLabel3.setText(NomUnidadMedida);
       // doClick runs jButton3_actionPerformed synchronously, so for a new unit the modal entry
       // dialog opens and closes before this dialog is centered and shown.
       if(esNuevo)
           jButton3.doClick();
      Gt.centerFrame(this);
       this.setIconImage(Gt.iconoWifin);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
  }
 
  
  private void jbInit() throws Exception {
    // The content pane has no layout manager, so every panel is placed by the setBounds calls
    // below; the inner panels use XYLayout with fixed coordinates.
    getContentPane().setLayout( null );
    this.setSize(new Dimension(706, 332));
    this.setTitle("Catalogo Unidades de Medida/Equivalencias");
    jPanel5.setLayout(xYLayout5);
    jPanel3.setLayout(xYLayout3);
    jPanel4.setLayout(xYLayout4);
    jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(330, 45, 360, 135));
    jPanel2.setLayout(xYLayout2);
    jScrollPane1.setBounds(new Rectangle(5, 45, 320, 245));
    // With auto-resize off, the preferred widths of 50 and 250 set in LoadTable are kept as they
    // are and not stretched to the viewport.
    jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    jLabel2.setText( "Código:" );
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel5.add(jButton5, new XYConstraints(158, 5, 40, 35));
    jPanel5.add(jButton4, new XYConstraints(215, 5, 40, 35));
    jPanel5.add(jButton3, new XYConstraints(105, 5, 40, 35));
    // jButton1 (confirm update) and jButton2 (confirm delete) share one position; the SetEditable*
    // methods toggle their visibility so only one shows at a time.
    jPanel3.add(jButton1, new XYConstraints(158, 5, 40, 35));
    jPanel3.add(jButton2, new XYConstraints(158, 5, 40, 35));
    jPanel2.add(jButton7, new XYConstraints(625, 5, 20, 20));
    jPanel2.add(NombreUnidadMedida, new XYConstraints(250, 5, 370, 20));
    jPanel2.add(CodigoUnidadMedida, new XYConstraints(135, 5, 110, 20));
    jPanel2.add(jLabel1, new XYConstraints(5, 10, 135, 15));
    jPanel1.add(nombre, new XYConstraints(98, 33, 235, 20));
    jPanel1.add(jLabel10, new XYConstraints(3, 38, 50, 15));
    jPanel1.add(PrecioCosto, new XYConstraints(3, 63, 80, 15));
    jPanel1.add(Campo3, new XYConstraints(98, 58, 80, 20));
    jPanel1.add(Campo1, new XYConstraints(98, 8, 75, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 13, 50, 15));
    jPanel4.add(jLabel3, new XYConstraints(30, 10, 620, 15));
    getContentPane().add(jPanel3, null);
    getContentPane().add(jPanel5, null);
    getContentPane().add(jPanel4, null);
    getContentPane().add(jPanel2, null);
    getContentPane().add(jPanel1, null);
    jScrollPane1.getViewport().add(jTable1, null);
    getContentPane().add(jScrollPane1, null);
    ListSelectionModel rowSM = jTable1.getSelectionModel();
     jPanel4.setBackground(Color.white);
    Campo3.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Campo3_keyReleased(e);
      }
    });
    Campo1.setEditable(false);
    
       // codigo para capturar el codigo seleccionado de la fila
         rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;
        
        
        ListSelectionModel lsm =
        (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
            System.out.println("No rows are selected.");
        } else {
            
            TableModel m=jTable1.getModel();
            // Selection mode is not restricted, so with several rows selected the lowest index is
            // the one loaded.
            int selectedRow = lsm.getMinSelectionIndex();
           
            Object data =  m.getValueAt(selectedRow, 0);
            SelectValue(data.toString());
          SelectedItem=true;
          SetNotEditable();
          
        }
      }
    });
         
         jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
         jButton2.setEnabled(false);
         jButton2.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             jButton2_actionPerformed(e);
           }
         });
         jButton2.setIcon(ok);
         nombre.setEnabled(false);
         nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
         // Keeps Campo1 in step with the combo by mapping the selected index through
         // IdUnidadesMedidas.
         nombre.addItemListener(new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
             nombre_itemStateChanged(e);
           }
         });
         jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
         jButton1.setEnabled(false);
         jButton1.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             jButton1_actionPerformed(e);
           }
         });
         jButton1.setIcon(ok);
         jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
         jPanel3.setBounds(new Rectangle(330, 185, 360, 50));
         jButton3.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             jButton3_actionPerformed(e);
           }
         });
         jButton3.setToolTipText("Nuevo Registro");
         jButton3.setIcon(New);
         jButton4.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             jButton4_actionPerformed(e);
           }
         });
         jButton4.setToolTipText("Eliminar Registro");
         jButton4.setIcon(Delete);
         jButton5.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             jButton5_actionPerformed(e);
           }
         });
         jButton5.setToolTipText("Actualizar Registro");
         jButton5.setIcon(Edit);
         jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
         jPanel5.setBounds(new Rectangle(330, 240, 360, 50));
         jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
         jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
         jLabel3.setFont(new Font("Verdana", Font.BOLD, 10));
         jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
         jPanel4.setBounds(new Rectangle(5, 5, 685, 35));
         jButton7.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             jButton7_actionPerformed(e);
           }
         });
         jButton7.setText("jButton7");
         NombreUnidadMedida.setFont(new Font("Tahoma", Font.PLAIN, 13));
         NombreUnidadMedida.setEditable(false);
         CodigoUnidadMedida.setEditable(false);
         jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
         jLabel1.setText("Código/Nombre Producto:");
         CodigoUnidadMedida.setFont(new Font("Tahoma", Font.PLAIN, 13));
         jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
         jPanel2.setBounds(new Rectangle(5, 5, 660, 35));
       jPanel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
       Campo3.setEditable(false);
       Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
       jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
       jLabel10.setText("Nombre:");
       PrecioCosto.setFont(new Font("Tahoma", Font.PLAIN, 13));
       PrecioCosto.setText("Cantidad:");
       Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
       // The panel holding the product picker button and the code and name fields is hidden, but
       // CodigoUnidadMedida still supplies the unit code used by every query.
       jPanel2.setVisible(false);
    }
  private void jTable1_mouseClicked(MouseEvent e) {
    
  }
  
  /**
   * Rebuilds the table from the active equivalences of the current unit code. It clears the
   * backing vectors, refills them, attaches dataModel, sets the column widths and a centered bold
   * header renderer, and ends with no row selected. On SQLException the message is shown and the
   * statement is closed in finally.
   */
  private void LoadTable()
{
    PreparedStatement stmt = null;
   
    try
    {
      //hacemos executar la sentencia para extraer los datos
      String sql = "select id_equivalencia,cantidad,nombre_equivalencia,estado FROM pro_unidades_medidas_equivalencias WHERE estado='A'  AND id_unidad_medida = ? ";
      //creo la propiedad statement
      stmt = conn.prepareStatement(sql);
      // If the unit code field is empty, the query matches nothing and the table shows zero rows.
      stmt.setString(1, CodigoUnidadMedida.getText());

      ResultSet rs = stmt.executeQuery();
      //almaceno los datos del ResultSet en el vector
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Código");
      Nombrecolumns.add("Nombre");
      PrecioCostoTotal=0;
      double valor=0;
        
      while ( rs.next() )
      {
          // The id is added before the name to match the 2r + c layout, which puts the id in
          // column 0 and the name in column 1.
          columns.add( rs.getString("id_equivalencia"));
          columns.add( rs.getString("nombre_equivalencia"));
      }
      
      //cierro el ResultSet y el Statement
      rs.close(); stmt.close();
      //cargo los datos en la tabla
      jTable1.setModel(dataModel);
        
      // Columns are looked up by header text, which comes from Nombrecolumns, so these names must
      // stay unique.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(250);
     
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer=new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new Font("Verdana",Font.BOLD,10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj=jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
     // Clearing the selection fires the selection listener with an empty selection, which only
     // prints a message and leaves the detail fields as they were.
     jTable1.clearSelection();
    
    }
    catch (SQLException e)
    {
      System.out.println( e );
      Ap.GetMessage(e.toString(),1,"");
    }
    finally
    {
      // Covers the case where an exception skipped the close above; closing an already closed JDBC
      // statement has no effect.
      try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
    }
    
  }

  /**
   * Loads one equivalence by unit code and id into the detail fields. If no row matches, the
   * fields keep their previous values; if several match, the last one read wins. SQL errors are
   * only printed.
   */
  public void SelectValue(String code){
    
     try
    {
      
      //hacemos executar la sentencia para extraer los datos
      String sql = "select id_equivalencia,correlativo,cantidad,nombre_equivalencia,estado FROM pro_unidades_medidas_equivalencias WHERE estado='A' and id_unidad_medida = ? and id_equivalencia = ?";
      //creo la propiedad statement
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, CodigoUnidadMedida.getText());
      stmt.setString(2, code);
      ResultSet rs = stmt.executeQuery();
      while ( rs.next() )
      {
       
          Campo1.setText(rs.getString("id_equivalencia"));
          // Setting the combo fires nombre_itemStateChanged when the selection changes, which
          // overwrites Campo1 with the id that IdUnidadesMedidas maps to that name. A non-editable
          // JComboBox ignores a value that is not among its items.
          nombre.setSelectedItem(rs.getString("nombre_equivalencia"));
          Campo3.setText(Gt.FormatValue("#.########",rs.getDouble("cantidad")));
          // The correlativo kept here is the key that Actualizar and Eliminar use in their WHERE
          // clauses.
          Campo4.setText(rs.getString("correlativo"));
        
      }
      
      //cierro el ResultSet y el Statement
      rs.close(); stmt.close();
      
    }
    catch ( SQLException e )
    {
      System.out.println( e );
    }
  }
  
  /**
   * Update mode: the quantity field becomes editable and only the update confirm button is shown
   * and enabled.
   */
  private void SetEditableUpdate(){
    Campo3.setEditable(true);
    Campo3.setEditable(true);
    jButton1.setEnabled(true);
    jButton2.setEnabled(false);
    jButton1.setVisible(true);
    jButton2.setVisible(false);
  }
  
  /**
   * Delete mode: the quantity stays read-only and only the delete confirm button is shown and
   * enabled.
   */
  private void SetEditableDelete(){
    Campo3.setEditable(false);
    Campo3.setEditable(false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(true);
    jButton1.setVisible(false);
    jButton2.setVisible(true);
  }
  
  /**
   * Resting state after any load or action: the combo and quantity are locked and both confirm
   * buttons are disabled, with the update one left visible.
   */
  private void SetNotEditable(){
    nombre.setEnabled(false);
    Campo3.setEditable(false);
    Campo3.setEditable(false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(false);
    jButton1.setVisible(true);
    jButton2.setVisible(false);
  }
 
  /**
   * Selecting index 0 picks the blank item that LoadUnidadesMedidas always adds first; if the
   * selection changes, the item listener writes the blank id into Campo1.
   */
  public void CleanDetail(){
    nombre.setSelectedIndex(0);
    Campo1.setText("");
    Campo3.setText("");
    Campo4.setText("");
    SelectedItem=false;
  }

  /**
   * Edit only arms the update confirm button; nothing is written until jButton1 is pressed.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
    if(SelectedItem)
      SetEditableUpdate();
    else
      Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
  }

  /**
   * Delete only arms the delete confirm button; the row is removed when jButton2 confirms.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    
    if(SelectedItem)
         SetEditableDelete();
    else
        Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
  }
  
  /**
   * Updates the equivalence identified by unit code and correlativo inside a GeneralTools
   * transaction. Any exception, including a quantity that BigDecimal cannot parse, rolls back,
   * shows the message and returns false. On success it commits and then checks the branch's sync
   * settings.
   */
  private boolean Actualizar()
  {
        boolean band=false;
        PreparedStatement stmt = null;
        
         try
        {
          
            GeneralTools.START_TRANSACTION();
            // BigDecimal keeps the typed decimal exactly, and toPlainString avoids exponent form
            // in the SQL text: "0.0000001" prints as 0.0000001 instead of 1E-7.
            BigDecimal cantidad = new BigDecimal(Campo3.getText().trim());
            // Text form of the same update with literals inlined through escapeLiteral; it is
            // printed and passed to TrasladoCatalogos.insertQuery, while the database itself is
            // changed by the bound statement below.
            String sql = "UPDATE pro_unidades_medidas_equivalencias set id_equivalencia ='"+escapeLiteral(Campo1.getText())+"', nombre_equivalencia ='"+escapeLiteral(nombre.getSelectedItem().toString())+"', cantidad ="+cantidad.toPlainString()+" where id_unidad_medida = '"+escapeLiteral(CodigoUnidadMedida.getText())+"' and correlativo = '"+escapeLiteral(Campo4.getText())+"' ";
            stmt = conn.prepareStatement("UPDATE pro_unidades_medidas_equivalencias set id_equivalencia = ?, nombre_equivalencia = ?, cantidad = ? where id_unidad_medida = ? and correlativo = ?");
            stmt.setString(1, Campo1.getText());
            stmt.setString(2, nombre.getSelectedItem().toString());
            stmt.setBigDecimal(3, cantidad);
            stmt.setString(4, CodigoUnidadMedida.getText());
            stmt.setString(5, Campo4.getText());
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
            // Records the statement text on the same connection before COMMIT, so it is committed
            // or rolled back together with the update.
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            // If the branch in FrameMain.IdSucursal has unit-of-measure equivalences marked "Si"
            // for synchronization, the catalog transfer dialog is opened right after the commit.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getUnidadesMedidaEquivalencias().equals("Si"))
            {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
           
        }
        catch ( Exception e )
        {
           GeneralTools.ROLLBACK(); 
           Ap.GetMessage(e.toString(),1,"");
           try { if (stmt != null) stmt.close(); } catch (SQLException ex) { }
           return false;
        }
      return true;
    
  }
  /**
   * Deletes the equivalence identified by unit code and correlativo, following the same steps as
   * Actualizar: a bound delete, the inlined text sent to TrasladoCatalogos.insertQuery, a commit,
   * and the optional transfer dialog. Any exception rolls back and returns false.
   */
  private boolean Eliminar()
  {
        boolean band=false;
        
         try
        {
            GeneralTools.START_TRANSACTION();
            String sql = "delete from pro_unidades_medidas_equivalencias where id_unidad_medida = '"+escapeLiteral(CodigoUnidadMedida.getText())+"' and correlativo = '"+escapeLiteral(Campo4.getText())+"'";
            PreparedStatement stmt = conn.prepareStatement("delete from pro_unidades_medidas_equivalencias where id_unidad_medida = ? and correlativo = ?");
            stmt.setString(1, CodigoUnidadMedida.getText());
            stmt.setString(2, Campo4.getText());
            System.out.println(sql);
            stmt.executeUpdate();
            stmt.close();
             TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
           beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getUnidadesMedidaEquivalencias().equals("Si"))
            {
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
            
        }
        catch ( Exception e )
        {
            GeneralTools.ROLLBACK(); 
            Ap.GetMessage(e.toString(),1,"");
            return false;
        }
      return true;
    
  }
  
  /**
   * Doubles backslashes and single quotes so the value can sit inside a quoted SQL literal: O'Neil
   * becomes O''Neil and a\b becomes a\\b.
   */
  private static String escapeLiteral(String value)
  {
      return value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Fills the nombre combo with active units of measure sorted by name, plus a leading blank, and
   * appends the matching ids to IdUnidadesMedidas. Only the combo is cleared here, so the two
   * lists stay aligned because the constructor is the one caller in this class. Errors are only
   * printed.
   */
  private void LoadUnidadesMedidas()
  {
       try
            {
          Statement stmt = conn.createStatement();
          //creo la sentencia que se ejecutara
          String sql = "Select * from pro_unidades_medidas where estado = 'A' ORDER BY nombre_unidad_medida";
           System.out.println(sql);
           nombre.removeAllItems();
          // The blank id must be added before the blank item, because adding the first item to an
          // empty combo selects it and fires nombre_itemStateChanged, which reads
          // IdUnidadesMedidas at index 0.
          IdUnidadesMedidas.add("");
          nombre.addItem("");
          //creo la propiedad ResultSet y guardo el resultado
            ResultSet rs = stmt.executeQuery(sql);
            //analizo el resultado dato a dato
            while ( rs.next() )
            {
                IdUnidadesMedidas.add(rs.getString("id_unidad_medida"));
                nombre.addItem(rs.getString("nombre_unidad_medida"));
           }
          //cierro el ResultSet y el Statement
          rs.close();
          stmt.close();
      }
      catch (Exception e){
          System.out.println(e);
      }
      
  }

  /**
   * Confirms an update: the quantity must pass Gt.IsCurrency, and then the user must confirm.
   * Whether or not Actualizar succeeds, the table is reloaded and the panel is locked again.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    //primero se valida la cantidad ingresada
    if(!Gt.IsCurrency(Campo3.getText()))
    {
        Ap.GetMessage("La cantida ingresada no es valida !!!",3,"Mensaje de Sistema");
        Campo3.grabFocus();
        
    }
    else
    {
       if(Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema"))
       {
            if (Actualizar()==false)
               Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
           LoadTable();
           SetNotEditable();
       }
    }
  }

  /**
   * Confirms a delete after the user agrees, then reloads the table, clears the detail and locks
   * the panel, whether or not Eliminar succeeded.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
      if(Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema"))
       {
           if(Eliminar()==false)
               Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",1,"Mensaje de Sistema");
           
           LoadTable();
           CleanDetail();
           SetNotEditable();
       }
  }

  /**
   * Needs a unit code. It opens the modal entry dialog for that code, and after it closes it
   * clears the detail and reloads the table so that any new equivalence appears.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
       if(CodigoUnidadMedida.getText().length()==0)
        {
           Ap.GetMessage("Debe de elegir el Producto !!",2,"Mensaje");
        }
        else
        {
           IngresarUnidadesMedidasEquivalencias Frame1 = new IngresarUnidadesMedidasEquivalencias(new Frame(),"",true,conn,CodigoUnidadMedida.getText());
           Frame1.setVisible(true);
           CleanDetail();
           Campo1.setText("");
           Campo4.setText("");
           
           SetNotEditable();
           LoadTable();
        }    
  }

  private void Campo8_actionPerformed(ActionEvent e) {
   
  }

  /**
   * Clears the code and name and empties the table, then opens the modal ListaProductos picker
   * with those two fields. It reloads again with whatever code the picker left in
   * CodigoUnidadMedida.
   */
  private void jButton7_actionPerformed(ActionEvent e) {
       CodigoUnidadMedida.setText("");
      NombreUnidadMedida.setText("");
      LoadTable();
      ListaProductos listaProductos = new ListaProductos(new Frame(),"",true,conn,CodigoUnidadMedida,NombreUnidadMedida,new JTextField(),new JTextField());
      listaProductos.setVisible(true);
      LoadTable();
  }

  /**
   * Reloads the table only when a unit code is present; otherwise it asks the user to choose one.
   */
  private void jButton6_actionPerformed(ActionEvent e) {
    if(CodigoUnidadMedida.getText().length()==0)
    {
       Ap.GetMessage("Debe de elegir el Producto !!",2,"Mensaje");
    }
    else
    {
        LoadTable();
    }    
  }

  private void Campo3_keyReleased(KeyEvent e) {
  }

  private void Campo5_keyReleased(KeyEvent e) {
  }

  /**
   * Fires for both deselect and select events; each time it writes the id of the current
   * selection, so Campo1 ends up matching the final choice.
   */
  private void nombre_itemStateChanged(ItemEvent e) {
      Campo1.setText(IdUnidadesMedidas.elementAt(nombre.getSelectedIndex()).toString());
  }

}
