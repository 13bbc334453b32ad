/*
 * Shows a modal list of documents from far_obvevex or far_obvevex_produccion for one branch,
 * optionally narrowed to one client and to a document-number search, and hands the chosen row back
 * to the caller. The constructor stores the caller's connection, ids and output text fields, then
 * LoadTable runs the query and fills a flat Vector that the table model reads five cells per row.
 * Buscar reruns LoadTable with the text typed in numeroReq. Selecting a row writes either the
 * document number or the operation id into the caller's requisition field, writes the
 * branch-client id into the other field, and disposes the dialog.
 */
package Listas;

import Renlano.beanQuedanNuevo;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaObvevex extends JDialog{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  /**
   * Must be set before LoadTable runs, because the query is prepared on it; the constructor stores
   * it before calling LoadTable.
   */
  private Connection conn = null;
  ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  /**
   * The constructor replaces this with the caller's field, so the selection listener writes its
   * result where the caller can read it. The listener looks the field up when it fires, which is
   * after the replacement.
   */
  private JTextField nRequisicion = new JTextField();
  /**
   * An empty string means no client filter: LoadTable then leaves out both the ID_CLIENTE
   * condition and its parameter.
   */
  String IdCliente = "";
  private JTextField idClienteSucursal = new JTextField();
  String nombreClienteSucursal = "";
  /**
   * Holds every cell of every row in one flat list. LoadTable adds five entries per row, in the
   * order DOC, CLIENTE, TOTAL, ID, ID_SUC.
   */
  Vector columns = new Vector();
  /**
   * Header names, rebuilt by LoadTable in the same five-column order as the cells in columns.
   */
  Vector Nombrecolumns = new Vector();
  TableModel dataModel =  new AbstractTableModel() {
      public int getColumnCount() { return 5; }
      // The row count is the flat size divided by five, so 15 entries give 3 rows.
      public int getRowCount() { return columns.size()/5;}
      // Cell (row, col) sits at index row*5+col. For example, row 2, column 3 reads element 13;
      // the +1-1 cancels out.
      public Object getValueAt(int row, int col) { return columns.elementAt((row+1-1)*5+col); }
      public String getColumnName(int column){return Nombrecolumns.elementAt(column).toString();}
      @Override
      public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();}
      public void setValueAt(Object aValue,int row,int column){columns.add(aValue);}
      };
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JTextField numeroReq = new JTextField();
  private JButton jButton1 = new JButton();
  /**
   * Always bound as a query parameter, so every listing is limited to this branch.
   */
  private String IdSucursal = "";
    /**
     * jbInit runs first to build the components and listeners. The caller's connection, ids and
     * fields are stored next, and only then is LoadTable called, since the query needs conn and
     * the ids. Any exception is printed and not rethrown.
     */
    public ListaObvevex(JDialog parent, String title, boolean modal,Connection conn,JTextField nRequisicion,String idCliente,String IdSucursal,JTextField IdClienteSucursal) {
        super(parent, title, modal);
    try
    {
      jbInit();
      setResizable(false);
      this.conn = conn;
      this.nRequisicion = nRequisicion;
      this.IdCliente = idCliente;
      this.idClienteSucursal = IdClienteSucursal;
      this.IdSucursal = IdSucursal;
      LoadTable();
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    }

    //Component initialization
    private void jbInit() throws Exception
    {
    getContentPane().setLayout( null );
    this.setSize(new Dimension(508, 512));
    this.setTitle( "Lista Obvevex" );
    jScrollPane1.setBounds(new Rectangle(10, 45, 485, 430));
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });

    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // Acts on each final selection change; the intermediate events fired while the user drags are
    // skipped by the getValueIsAdjusting check.
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
          if (e.getValueIsAdjusting()) return;

          ListSelectionModel lsm =
              (ListSelectionModel)e.getSource();
          if (lsm.isSelectionEmpty()) {
              System.out.println("No rows are selected.");
          } else {
            TableModel model = jTable1.getModel();
            int selectedRow = lsm.getMinSelectionIndex();
            // The column returned depends on validarConfiguracion for "27": column 0 (the document
            // number) when it is true, otherwise column 3 (ID_OPERACION). LoadTable picks its
            // table from the same check.
            if(Gt.validarConfiguracion(conn, "27")){
                Object data = model.getValueAt(selectedRow,0);
                nRequisicion.setText(data.toString());
            }else{
                Object data = model.getValueAt(selectedRow,3);
                nRequisicion.setText(data.toString());
            }
            // Column 4 does not meet a null here, because the query wraps ID_CLIENTE_SUCURSAL in
            // IFNULL(..., 0).
            idClienteSucursal.setText(model.getValueAt(selectedRow,4).toString());
            System.out.println(idClienteSucursal.getText());
           }
          // Runs for every final selection event, including an empty selection, so the dialog
          // closes after the first choice.
          dispose();
        }
        });
    jButton1.setText( "Buscar" );
    jButton1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    jButton1.addActionListener( new ActionListener()
                                {
                                    public void actionPerformed( ActionEvent e )
                                    {
                                        jButton1_actionPerformed( e );
                                    }
                                } );

    jLabel1.setText( "No.Requisición:" );
    jLabel1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    numeroReq.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
    jPanel1.setBounds( new Rectangle( 10, 5, 485, 35 ) );
    jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
    jPanel1.setLayout( xYLayout1 );
    this.addWindowListener( new WindowAdapter()
                            {
                                public void windowClosing( WindowEvent e )
                                {
                                    this_windowClosing( e );
                                }
                            } );
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel1.add( jButton1, new XYConstraints( 393, 3, 75, 20 ) );
    jPanel1.add( numeroReq, new XYConstraints( 98, 3, 285, 20 ) );
    jPanel1.add( jLabel1, new XYConstraints( 8, 3, 105, 15 ) );
    getContentPane().add(jPanel1, null);
    this.getContentPane().add( jScrollPane1, null );
  }


  /**
   * Builds the query, binds its parameters, replaces the contents of columns and Nombrecolumns,
   * and installs dataModel with column widths and a header renderer. SQL errors are only printed.
   * Because columns is cleared after executeQuery returns, a failure before that point leaves the
   * previous rows in place.
   */
  private void LoadTable() {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try{
      String sql = " SELECT ID_OPERACION,NUM_DOCUMENTO,NOMBRE_CLIENTE,TOTAL_CON_IVA, IFNULL(ID_CLIENTE_SUCURSAl, 0) AS ID_CLIENTE_SUCURSAL  FROM ";
      // The same "27" check used by the selection listener chooses between far_obvevex and
      // far_obvevex_produccion.
      if(Gt.validarConfiguracion(conn, "27")){
        sql += "far_obvevex ";
      }else{
          sql += "far_obvevex_produccion ";
      }
      // The optional client condition ends in AND, and the literal keeps leading spaces before
      // ESTADO, so both forms stay valid SQL. With a client the clause reads "ID_CLIENTE = ? AND
      // ESTADO ...", and without one "WHERE   ESTADO ...". Only rows with ESTADO = 'A' are listed.
      sql += "WHERE " + ("".equals(IdCliente)?"":"ID_CLIENTE = ? AND") + "  ESTADO = 'A' AND ID_SUCURSAL = ?";

      // The search ignores case: the column is upper-cased in SQL and the typed text is
      // upper-cased before binding.
      if(numeroReq.getText().length() > 0)
        sql+=" and Ucase(NUM_DOCUMENTO) like ? ";

      sql += " order by ID_OPERACION DESC";
      System.out.println(sql);
      stmt = conn.prepareStatement(sql);
      // parameters are bound in the same order as their placeholders above
      int param = 1;
      if(!"".equals(IdCliente))
        stmt.setString(param++, IdCliente);
      stmt.setString(param++, IdSucursal);
      // The typed text is wrapped as a contains pattern, so "ab12" is bound as "%AB12%".
      if(numeroReq.getText().length() > 0)
        stmt.setString(param++, "%" + numeroReq.getText().toUpperCase() + "%");
      rs = stmt.executeQuery();
      // Clearing here keeps repeated Buscar clicks from appending to the previous result.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("DOC");
      Nombrecolumns.add("CLIENTE");
      Nombrecolumns.add("TOTAL");
      Nombrecolumns.add("ID");
      Nombrecolumns.add("ID_SUC");

      // Each row appends exactly five values in the order the model and the header names expect.
      // ID_OPERACION goes to column 3 even though it is the first column selected.
      while (rs.next()) {
          columns.add(rs.getString("NUM_DOCUMENTO"));
          columns.add(rs.getString("NOMBRE_CLIENTE"));
          // TOTAL is stored as the text FormatValue returns for pattern "#.##", not as a number.
          columns.add(Gt.FormatValue("#.##", rs.getDouble("TOTAL_CON_IVA")));
          columns.add(rs.getString("ID_OPERACION"));
          columns.add(rs.getString("ID_CLIENTE_SUCURSAL"));
              }
      rs.close();
      stmt.close();
      // The same model instance is reused. setModel recreates the table columns, so the widths and
      // the column 0 editor are set again after each load.
      jTable1.setModel(dataModel);

      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);//documento
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);//cliente
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(30);//total
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(5);//id
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(5);//cliente sucursal

        JCheckBox box = new JCheckBox();
        jTable1.getColumn( jTable1.getColumnName( 0 ) ).setCellEditor(new
           DefaultCellEditor(box));
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new java.awt.Color(224,223,227));
        renderer.setFont(new Font("Verdana",Font.BOLD,10));
          renderer.setBorder( jTable1.getBorder() );
          // The header renderer centres the text on a grey background in bold Verdana 10.
          JTableHeader tj = jTable1.getTableHeader();
          tj.setDefaultRenderer( renderer );



    }catch(SQLException e){
      System.out.println(e);
    }finally{
      // On success rs and stmt are already closed. Closing them again in finally covers the error
      // path, and closing an already closed JDBC object has no effect.
      try{ if(rs != null) rs.close(); }catch(SQLException ex){ System.out.println(ex); }
      try{ if(stmt != null) stmt.close(); }catch(SQLException ex){ System.out.println(ex); }
    }


  }

  private void this_windowClosing( WindowEvent e )
  {
  }

  /**
   * Buscar reloads the list using the current numeroReq text.
   */
  private void jButton1_actionPerformed( ActionEvent e )
    {
    LoadTable();

  }

  private void jButton2_actionPerformed( ActionEvent e )
  {
    boolean band = true;
    for(int i=0;i<columns.size();i+=7){
      if(columns.elementAt(i).toString().equals("true")){
        beanQuedanNuevo bean = new beanQuedanNuevo();
        bean.setNoDocumento(columns.elementAt(i+1).toString());
        bean.setMonto(Double.parseDouble(columns.elementAt(i+2).toString().replaceAll(",","")));
        bean.setFechaPago(Gt.convertirStringToDate(columns.elementAt(i+3).toString(), "dd/MM/yyyy"));
        bean.setIdOperacion(Long.parseLong(columns.elementAt(i+5).toString()));
        bean.setSuma(((Boolean)columns.elementAt(i+6)).booleanValue());
        band = false;
        dispose();
      }
    }
    if(band){
      Ap.GetMessage("No ha seleccionado ningun documento a agregar.",2,"");
    }
  }

  private void jTable1_mouseClicked( MouseEvent e ){

  }
}
