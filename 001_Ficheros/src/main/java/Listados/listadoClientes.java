/*
 * Lets the user choose which client columns to include and which filters to apply, then builds a
 * MySQL query over far_clientes and hands it to ListManager together with matching report columns.
 * The column definitions of listing 2 are read once into a flat list that backs a checkbox table.
 * On the button press the checked rows become both the SELECT list and the report columns, the
 * filter combos and text fields become WHERE clauses, and the chosen branch decides which
 * connection runs the query. The fields query, tamanoTotal and columnas are rebuilt on every
 * press.
 */
package Listados;

import Beans.beansSucursales;

import Beans.beansGenerico;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ComboBoxRendererFormatosSalidasReportes;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ListManager;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class listadoClientes extends JFrame{
  Connection conn=null;
  private String IdSucursal="";
  private String NombreSucursal="";
  private GeneralTools Gt=new GeneralTools();
  private JButton jButton2 = new JButton();
  private ArrayList<AbstractColumn> columnas = new ArrayList<AbstractColumn>();
  /**
   * Flat storage for the table, with eight consecutive entries per row in this order: selection
   * flag, nombre_campo, nombre_jasper, ancho, formato, titulo, tipo_dato, nombre_db.
   */
  ArrayList listCampos=new ArrayList();
  ArrayList listColumnas=new ArrayList();

  /**
   * Table Model
   */
  TableModel dataModel2 = new AbstractTableModel() {
    public int getColumnCount() { return 8; }
    // The row count is the flat size divided by eight, so a list of 24 entries shows 3 rows.
    public int getRowCount() { return (listCampos.size()/8);}
    public Object getValueAt(int row, int col) {
       // Equivalent to index 8*row+col. Row 2, column 3 reads entry 19, which is the ancho of the
       // third row.
       return listCampos.get(8*(row+1-1)+col);
    }
    public String getColumnName(int column) {
             return listColumnas.get(column).toString();
    }
    public Class getColumnClass(int c) {
             // Column types are taken from row 0, so the Boolean in column 0 makes the table draw
             // and edit that column as a checkbox. This requires at least one row to be loaded.
             return getValueAt(0,c).getClass();
          }
    // Only the selection checkbox can be changed; the definition values are read-only.
    public boolean isCellEditable(int row, int col)
          { if (col==0) {return true; } else { return false; }  }
    public void setValueAt(Object aValue, int row, int column) {
             // Writes back into the flat list at the same 8*row+column index, then notifies the
             // table so the cell repaints.
             listCampos.set(row*8+column,aValue); fireTableCellUpdated(row, column); }
  };
  private JScrollPane jScrollPane1 = new JScrollPane();
  private XYLayout xYLayout1 = new XYLayout();
  private JTable jTable1 = new JTable();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private String query="";
  private int tamanoTotal=0;
  private JLabel jLabel1 = new JLabel();
  private JComboBox orderBy = new JComboBox<>();
  private JLabel jLabel2 = new JLabel();
  private JComboBox nombreTipoCliente = new JComboBox<>();
  private JLabel jLabel3 = new JLabel();
  private JComboBox orderByDireccion = new JComboBox<>();
  private JComboBox nombreSucursal = new JComboBox<>();
  private JLabel jLabel4 = new JLabel();
  private JComboBox nombreTipoContribuyente = new JComboBox<>();
  private JLabel jLabel5 = new JLabel();
  private JComboBox estado = new JComboBox<>();
  private JLabel jLabel6 = new JLabel();
  private JComboBox formaPago = new JComboBox<>();
  private JTextField municipio = new JTextField();
  private JTextField departamento = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JComboBox formatoSalida = new JComboBox<>();
  public listadoClientes(Connection conn,String IdSucursal,String NombreSucursal) {
    try {

       // Uses the constructor's conn parameter, because the field is not assigned yet. The branch
       // combo is filled and its selection set before jbInit adds it to the panel.
       Gt.loadSucursales(conn,nombreSucursal,"- Seleccione -");
       nombreSucursal=Gt.permitirTodasLasSucursales(nombreSucursal);
       // Preselects the branch the main frame is currently using, found by its id in
       // FrameMain.idCambioSucursal.
       nombreSucursal.setSelectedIndex(Farmacias.FrameMain.idCambioSucursal.indexOf(Farmacias.FrameMain.IdSucursal));
       // If this permission check fails, the combo is disabled and the user stays on the
       // preselected branch.
       if (!Farmacias.FrameMain.s.ValidarOpcion("128",Farmacias.FrameMain.idUsuario,conn,false,false)){
           nombreSucursal.setEnabled(false);
       }
      jbInit();
      this.setResizable(false);
      this.NombreSucursal=NombreSucursal;
      this.IdSucursal=IdSucursal;
      // Must be set before loadCampos, which runs its query on this field.
      this.conn=conn;

      loadCampos();
      Combos.getClientesTipos(nombreTipoCliente, true, "-- Todos --");
      Combos.getClienteTipoContribuyente(nombreTipoContribuyente, true, "-- Todos --");
      Combos.getEstados(estado, true, "-- Todos --");
      formatoSalida.addItem("Vista");
      formatoSalida.addItem("Excel");
      formatoSalida.addItem("Pdf");

      formatoSalida.setRenderer(new ComboBoxRendererFormatosSalidasReportes());
      
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    this.setTitle("Listado de Clientes");    
    this.getContentPane().setLayout( xYLayout1 );
    this.setSize(641,467);
    Icon splashIcon=LogIn.getImagenes().get(3);
    Icon execute=new ImageIcon(getClass().getResource("Imagenes/gears_run.png"));
    jButton2.setText("   Generar Listado");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(execute);
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    xYLayout1.setWidth(641);
    xYLayout1.setHeight(476);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jPanel1.setLayout(xYLayout2);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel1.setIcon(splashIcon);
    orderBy.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Ordenar Por:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreTipoCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Clasificación:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    orderByDireccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Sucursal:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreTipoContribuyente.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setText("Tipo Contrib.:");
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Estado:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    formaPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
    municipio.setFont(new Font("Tahoma", Font.PLAIN, 13));
    departamento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    departamento.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField2_actionPerformed(e);
      }
    });
    jLabel7.setText("Forma Pago:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Municipio:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel9.setText("Departamento:");
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.getContentPane().add(jLabel1, new XYConstraints(5, 5, 235, 430));
    this.getContentPane().add(jPanel1, new XYConstraints(245, 145, 385, 245));
    jPanel1.add(formatoSalida, new XYConstraints(83, 203, 190, 20));
    jPanel1.add(jLabel11, new XYConstraints(18, 208, 75, 15));
    jPanel1.add(jLabel9, new XYConstraints(8, 133, 100, 15));
    jPanel1.add(jLabel8, new XYConstraints(8, 108, 100, 15));
    jPanel1.add(jLabel7, new XYConstraints(8, 83, 100, 15));
    jPanel1.add(departamento, new XYConstraints(93, 128, 180, 20));
    jPanel1.add(municipio, new XYConstraints(93, 103, 180, 20));
    jPanel1.add(formaPago, new XYConstraints(93, 78, 180, 20));
    jPanel1.add(jLabel6, new XYConstraints(8, 158, 100, 15));
    jPanel1.add(estado, new XYConstraints(93, 153, 180, 20));
    jPanel1.add(jLabel5, new XYConstraints(8, 58, 100, 15));
    jPanel1.add(nombreTipoContribuyente, new XYConstraints(93, 53, 180, 20));
    jPanel1.add(jLabel4, new XYConstraints(8, 8, 100, 15));
    jPanel1.add(nombreSucursal, new XYConstraints(93, 3, 180, 20));
    jPanel1.add(orderByDireccion, new XYConstraints(278, 178, 95, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 33, 100, 15));
    jPanel1.add(nombreTipoCliente, new XYConstraints(93, 28, 280, 20));
    jPanel1.add(jLabel2, new XYConstraints(8, 183, 100, 15));
    jPanel1.add(orderBy, new XYConstraints(93, 178, 180, 20));
    this.getContentPane().add(jButton2, new XYConstraints(245, 395, 385, 40));
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, new XYConstraints(245, 5, 385, 135));
    // The button handler depends on these positions: index 0 of orderByDireccion means ascending,
    // and index 0 of formaPago adds no payment filter.
    orderByDireccion.addItem("Ascendente");
    orderByDireccion.addItem("Descendente");
    formaPago.addItem("-- Todos --");
    formaPago.addItem("Al Contado");
    formaPago.addItem("Al Crédito");
  }

  /**
   * loadCampos
   */
  private void loadCampos(){
    beansGenerico bean=new beansGenerico();
    // Reads the definitions of listing 2 in their orden sequence. Try-with-resources closes the
    // statement even if the query fails.
    try (Statement stmt=conn.createStatement()) {
      String sql="select b.id_campo,b.nombre_campo,b.nombre_jasper,b.ancho,b.formato,b.titulo,b.tipo_dato,b.nombre_DB,b.order_by "+
                 "from  far_listados a, far_listados_detalle b where a.id_listado = b.id_listado and a.id_listado = 2 order by orden";

      ResultSet rs=stmt.executeQuery(sql);
      listCampos.clear();
      listColumnas.clear();
      listColumnas.add(" ");
      listColumnas.add("Nombre de Columna");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      listColumnas.add("");
      JCheckBox cb = new JCheckBox();
      String idOpcion="";
      while (rs.next()){
        // getRow is 1-based, so only the second and third rows start checked: row 1 is false, rows
        // 2 and 3 are true, and row 4 onward is false.
        listCampos.add(rs.getRow()<=3&&rs.getRow()>1?new Boolean(true):new Boolean(false));
        listCampos.add(rs.getString("nombre_campo"));
        listCampos.add(rs.getString("nombre_jasper"));
        listCampos.add(rs.getString("ancho"));
        listCampos.add(rs.getString("formato"));
        listCampos.add(rs.getString("titulo"));
        listCampos.add(rs.getString("tipo_dato"));
        listCampos.add(rs.getString("nombre_db"));
        bean=new beansGenerico();
        // Each definition also becomes a sort option, shown by its nombre_campo. Its id is the
        // order_by expression that later follows ORDER BY.
        bean.setId(rs.getString("order_by"));
        bean.setNombre(rs.getString("nombre_campo"));
        orderBy.addItem(bean);
      }
      rs.close();
      stmt.close();

      jTable1.setModel( dataModel2);
      // Columns 0 and 1 take 365 of the 385-pixel viewport. With auto-resize off and horizontal
      // scrolling disabled, the remaining six columns lie beyond the visible area.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(335);
      jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(cb));
      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
    }
    catch (SQLException e){
      // On a database error only the message is printed. The table model is never set, and the
      // sort combo keeps whatever entries were added before the failure.
      System.out.println(e);
    }
  }


  /**
   * jButton2_actionPerformed
   *
   * @param e ActionEvent
   */
  private void jButton2_actionPerformed(ActionEvent e) {
     try {
         // Index 0 stops the listing only when its entry's connection is 0.0.0.0. An index-0 entry
         // with any other connection goes ahead, and the branch filter below is then skipped.
         if (nombreSucursal.getSelectedIndex()==0&&
             ((beansSucursales)nombreSucursal.getSelectedItem()).getConexion().equals("0.0.0.0") ){
             FrameMain.Ap.getMensajeError("Debe seleccionar una sucursal");
             nombreSucursal.grabFocus();
             nombreSucursal.showPopup();
             return;
         }
         String conexionSeleccionada=((beansSucursales)nombreSucursal.getSelectedItem()).getConexion();
         // The current server is the connection address of the branch selected in the main frame's
         // branch combo.
         String conexionActual=FrameMain.vectorIpConexion.get(FrameMain.nombreCambioSucursal.getSelectedIndex()).toString();
         Connection conn=null;
         boolean mismoServidor=conexionSeleccionada.equals(conexionActual);
         System.out.println("Conexion actual "+conexionActual);
         System.out.println("nueva conexion "+conexionSeleccionada);
         System.out.println(mismoServidor);
         // If the addresses match, the main frame's open connection is reused. A different address
         // gets a new connection from LogIn.getcon.
         if (mismoServidor){
            conn=FrameMain.conn;
         }else{
            conn=LogIn.getcon(conexionSeleccionada);
         }        
        try {
        HashMap parametros =new HashMap();

        // Reset before each run because cargarCamposMostrar appends to all three fields. Without
        // the reset, a second press would repeat the columns and widths of the first.
        query="";
        tamanoTotal=0;
        columnas.clear();
        cargarCamposMostrar();

        // free text is escaped before being placed inside the SQL literals
        String textoMunicipio=municipio.getText().replace("\\","\\\\").replace("'","''");
        String textoDepartamento=departamento.getText().replace("\\","\\\\").replace("'","''");
        // Checked columns follow SELECT 1: picking two rows whose nombre_db values are x and y
        // gives SELECT 1 , x, y FROM .... The derived table sets the MySQL variable @rownum to 0
        // for this query. The join keeps only clients whose type exists in far_clientes_tipos, and
        // clients with ID_CLIENTE of 1 or less are excluded. Each combo adds its clause only above
        // index 0. For formaPago, index 1 adds LIMITE_CREDITO > 0 and index 2 adds LIMITE_CREDITO
        // = 0.
        query="SELECT 1 "+query+" FROM far_clientes a, far_clientes_tipos b, (SELECT @rownum:=0) cont "+
              "WHERE a.ID_TIPO_CLIENTE = b.ID_TIPO_CLIENTE "+
              "AND   a.ID_CLIENTE > 1 "+
              (nombreTipoCliente.getSelectedIndex()>0?"AND a.ID_TIPO_CLIENTE = "+((beansGenerico)nombreTipoCliente.getSelectedItem()).getId()+" ":" ")+
              (nombreTipoContribuyente.getSelectedIndex()>0?"AND a.GRAN_CONTRIBUYENTE = '"+((beansGenerico)nombreTipoContribuyente.getSelectedItem()).getId()+"' ":" ")+
              (estado.getSelectedIndex()>0?"AND a.ACTIVO = '"+((beansGenerico)estado.getSelectedItem()).getId()+"' ":" ")+
              (municipio.getText().length()>0?"AND a.MUNICIPIO LIKE '%"+textoMunicipio+"%' ":" ")+
              (departamento.getText().length()>0?"AND a.DEPARTAMENTO LIKE '%"+textoDepartamento+"%' ":" ")+
              (formaPago.getSelectedIndex()==0?"":formaPago.getSelectedIndex()==1?"AND a.LIMITE_CREDITO > 0 ":" AND a.LIMITE_CREDITO = 0 ");
        // The branch filter is added only when the query runs on the current server and a branch
        // other than index 0 is chosen. On another server, all of that server's clients are
        // listed.
        query+=(mismoServidor&&nombreSucursal.getSelectedIndex()!=0?" AND a.ID_SUCURSAL="+((beansSucursales)nombreSucursal.getSelectedItem()).getId()+" ":" ");
        // Sorts by the selected definition's order_by expression, using ASC for index 0 and DESC
        // otherwise.
        query+="ORDER BY "+((beansGenerico)orderBy.getSelectedItem()).getId()+" "+(orderByDireccion.getSelectedIndex()==0?"ASC":"DESC");
        System.out.println(query);
        parametros.put("idSucursal",((beansSucursales)nombreSucursal.getSelectedItem()).getId()+"");
        ListManager lm=new ListManager();
        // Receives the branch combo's display text, the listing key, the finished SQL, the report
        // columns, their summed width, the parameters and the chosen output format text.
        lm.executeList(conn,nombreSucursal.getSelectedItem().toString(),"LISTADO_DE_CLIENTES",query,columnas,tamanoTotal,parametros,formatoSalida.getSelectedItem().toString(),"");
        } finally {
        // Only a connection opened by this handler is closed; the main frame's shared connection
        // stays open.
        if (!mismoServidor&&conn!=null){
            conn.close();
        }
        }
       }catch (Exception e1)  {
          // Any failure, including a width that does not parse, is printed and shown to the user.
          System.out.println(e1);
          FrameMain.Ap.getMensajeError("No se pudo generar el listado: "+e1.getMessage());
       }
  }

  /**
   * cargarCamposMostrar
   */
  private void cargarCamposMostrar(){
    // Walks every table row in definition order. A row counts when its column 0 value prints as
    // "true".
    for (int i=0;i<jTable1.getModel().getRowCount();i++){
       if (jTable1.getValueAt(i, 0).toString().equals("true")){
         // Builds one report column from the row: nombre_jasper as the property, tipo_dato mapped
         // through ListManager.validarTipoCampo as its type, titulo as the title, ancho parsed as
         // the width, and formato as the pattern.
         AbstractColumn column = ColumnBuilder.getNew().setColumnProperty(jTable1.getValueAt(i, 2).toString(), ListManager.validarTipoCampo(jTable1.getValueAt(i, 6).toString())).setTitle(jTable1.getValueAt(i, 5).toString()).setWidth(Integer.parseInt(jTable1.getValueAt(i, 3).toString())).setPattern(jTable1.getValueAt(i, 4).toString()).build();
         columnas.add(column);
         // Running total of widths: checked rows with ancho 80 and 120 leave tamanoTotal at 200.
         tamanoTotal+=Integer.parseInt(jTable1.getValueAt(i, 3).toString());
         // Appends nombre_db to the SELECT list in the same loop that adds the report column, so
         // the selected expressions and the report columns come out in the same order.
         query+=", "+jTable1.getValueAt(i, 7).toString();
       }
    }
  }

  /**
   * jTextField2_actionPerformed
   *
   * @param e ActionEvent
   */
  private void jTextField2_actionPerformed(ActionEvent e) {

  }
}
