/*
 * A Swing window lists the detail rows of one operation that are flagged as additions, lets the
 * user tick which ones to include, and launches a report for the ticked rows. The constructor
 * stores the connection and operation id, lays out the components in jbInit, and then calls
 * LoadTable. LoadTable fills the shared columns list from the database, and the anonymous sortable
 * model both reads and writes that list. Every row starts ticked. The print button joins the
 * ticked transaction ids into a comma-separated string and passes it with a logo stream to
 * ReportManager, then closes the window.
 */
package ObnoNor;

import Beans.beanFarOperacionesDetalle;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class FarOperacionesAdiciones extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn=null;
    private String idUsuario="";
    private int SelectedRow=0;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private String idDescuento="";
    public boolean SelectedItem = false;
    private int rowIndex ;
    private Icon actualizar  = new ImageIcon(this.getClass().getResource("Imagenes/edit.png"));
    private Icon add  = new ImageIcon(this.getClass().getResource("Imagenes/add2.png"));
    private Icon anular  = new ImageIcon(this.getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir  = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
    private Icon delete  = new ImageIcon(this.getClass().getResource("Imagenes/garbage.png"));
    /**
     * Backing list for the table, with one bean per row in query order. The model reads and writes
     * these beans directly, so ticking a checkbox changes the bean's selected flag in place.
     */
    ArrayList<beanFarOperacionesDetalle> columns = new ArrayList<beanFarOperacionesDetalle>();
    /**
     * Fixed three-column model: checkbox, product code and description. The row count follows the
     * size of columns. When the inherited indexes array is non-null, a view row is translated
     * through it to a list position, so sorting reorders only the view and never the list itself.
     */
    SortableTableModel dataModel= new SortableTableModel() {
        public int getColumnCount() {
            return 3;
        }
        @Override
        public int getRowCount() { return columns.size();}
        @Override
        public String getColumnName(int column) {
            switch (column){
                case 0:
                    return "";
                case 1:
                    return "CODIGO";
                case 2 : return "DESCRIPCION";
                default: return "";
            }}
        public Class getColumnClass(int c) {
            switch (c){
                case 0:
                    return Boolean.class;
                case 1: return String.class;
                case 2: return String.class;
                default: return Object.class;
            }
        }
        // Only the checkbox column is editable, so table edits reach setValueAt with column 0. The
        // cases for columns 1 and 2 run only on direct calls.
        public boolean isCellEditable(int row, int col) {
            if (col == 0) { return true;}
            else { return false; }
        }
        public Object getValueAt(int row, int column) {
            // Stores the list position of the most recently read row in the rowIndex field,
            // overwriting it on every cell read.
            rowIndex = row;
            if(indexes !=null)
            {  rowIndex = indexes[row]; }
            beanFarOperacionesDetalle bean =  columns.get(rowIndex);
            switch (column){
                case 0:
                    return bean.isSelected();
                case 1:
                    return bean.getIdProducto();
                case 2:
                    return bean.getDescripcion();
                default: return new Object();
            }}
        public void setValueAt(Object aValue,int row,int column){
            // Mismo mapeo de fila que getValueAt cuando la tabla esta ordenada
            int index = (indexes != null) ? indexes[row] : row;
            beanFarOperacionesDetalle bean = columns.get(index);
            switch(column){
                // The Boolean cast matches getColumnClass returning Boolean for column 0, which
                // makes JTable render and edit that column as a checkbox.
                case 0:bean.setSelected((Boolean)aValue);break;
                case 1:bean.setIdProducto(aValue.toString());break;
                case 2:bean.setDescripcion(aValue.toString());break;
            } } };
    private ApplicationMessages Ap= new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private JButton btnActualizar = new JButton();
    /**
     * Operation whose addition rows are listed; it is concatenated into the query text. A null
     * value yields "= null", which matches no rows in SQL.
     */
    Integer idOperacion;
    private JLabel jLabel1 = new JLabel();

    /**
     * Fields are assigned before LoadTable because the query needs conn and idOperacion.
     * centerFrame is called again after jbInit because jbInit's setBounds moves the frame back to
     * 10,10. Any exception is only printed, which can leave the frame partly built.
     */
    public FarOperacionesAdiciones(Connection conn, String idUsuario,Integer idOperacion) {
    try {
        this.setIconImage(GeneralTools.iconoWifin);
        Gt.centerFrame(this);
      this.idOperacion=idOperacion;
      this.conn=conn;
      this.idUsuario=idUsuario;
      jbInit();
        Gt.centerFrame(this);
      LoadTable();
    } catch (Exception e) {
        e.printStackTrace();
    } }

    /**
     * Reloads every addition row of the operation, newest transaction first, because "order by 1"
     * sorts on ID_TRANSACCION. At most 3000 rows are loaded. The method then reinstalls the model
     * and reapplies the column layout.
     */
    public void LoadTable(){
        String sql;
        Statement stmt = null;
        try{
            sql ="select a.ID_TRANSACCION, a.ID_OPERACION, a.ID_PRODUCTO, a.DESCRIPCION, a.UNIDADES_VENDIDAS from far_operaciones_detalle a where a.ES_ADICION='Si' and   a.ID_OPERACION = "+idOperacion+" order by 1 DESC limit 3000";
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // Clearing happens only after the query succeeds, so a reload replaces the rows
            // instead of appending, and an SQLException leaves the previous rows in place.
            columns.clear();
            while (rs.next())
            {
               beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
              bean.setIdOperacion(rs.getLong("ID_OPERACION"));
                bean.setIdTransaccion(rs.getInt("ID_TRANSACCION"));
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                bean.setDescripcion(rs.getString("DESCRIPCION"));
                bean.setUnidadesVendidas(rs.getDouble("UNIDADES_VENDIDAS"));
                // Every loaded row starts ticked, so printing without changes includes all of
                // them.
                bean.setSelected(true);
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            // Crea el modelo de datos de la tabla
            jTable1.setModel(dataModel);
            // Columns are looked up by header name, which relies on the three names "", "CODIGO"
            // and "DESCRIPCION" being distinct.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(25);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(300);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            Gt.setTableSorted(jTable1, tj, 0);
            jTable1.clearSelection();

        }catch (SQLException e){
            // A failed query is only printed to the console; the table keeps whatever model and
            // rows it had before.
            System.out.println(e);
        }finally{
            if (stmt != null) try { stmt.close(); } catch (SQLException e) {}
        }}

    /**
     * The null layout means every component is placed by absolute setBounds, and setBounds
     * overrides the earlier setSize. With auto-resize off, the preferred widths 25+75+300=400 stay
     * below the 425-pixel scroll pane, and horizontal scrolling is disabled.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(438, 321));
        this.setTitle("Imprimir");
        this.setBounds(new Rectangle(10, 10, 444, 323));

        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        btnActualizar.setText("Imprimmir");
        btnActualizar.setBounds(new Rectangle(165, 260, 110, 30));
        btnActualizar.setIcon(imprimir);
        // The only wired button; it delegates to btnActualizar_actionPerformed, which prints the
        // ticked rows.
        btnActualizar.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnActualizar_actionPerformed(e);
          }
        });
        jLabel1.setText("Seleccione las adiciones a imprimir...");
        jLabel1.setBounds(new Rectangle(5, 20, 265, 15));
        jLabel1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
        jScrollPane1.setBounds(new Rectangle(5, 40, 425, 215));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.getViewport().add(jTable1, null);

        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(btnActualizar, null);
        this.getContentPane().add(jScrollPane1, null);

    }

    private void btnAgregar_actionPerformed(ActionEvent e) {

    }


    private void btnEditar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
           Ap.GetMessage("Debe seleccionar un registro",1,"Error");
            return; }
       int row = jTable1.getSelectedRow();
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe seleccionar un registro",1,"Error");
            return; }
        if(!Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmación")){
            return;}
        try{
            beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
            bean.setIdOperacion(Long.parseLong(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
            bean.setIdTransaccion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));

            LoadTable();
        }catch(Exception  e1){
            Ap.GetMessage(e1.toString(),1,"");}

    }

    private void btnAnular_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe seleccionar un registro",1,"Error");
            return; }
        if(!Ap.GetMessage("Esta seguro de anular este registro?",4,"Confirmación")){
            return;}
        try{
            beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
            bean.setIdOperacion(Long.parseLong(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
            bean.setIdTransaccion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
          LoadTable();
        }catch(Exception  e1){
            Ap.GetMessage(e1.toString(),1,"");}
    }

    private void btnVista_actionPerformed(ActionEvent e) {
        try{
            HashMap map = new HashMap();
        }catch(Exception e1){
            Ap.GetMessage(e1.toString(),1,"");
        }
    }

    /**
     * Builds the id list from columns in list order, not view order, so sorting does not affect
     * it. For example, ticked transactions 12 and 9 give "12,9," and then "12,9" once the trailing
     * comma is removed.
     */
    private void btnActualizar_actionPerformed(ActionEvent e) {
        String ids="";
        for (int i = 0; i < columns.size(); i++) {
            beanFarOperacionesDetalle operacionesDetalle = columns.get(i);
            if ( operacionesDetalle.isSelected() ) {
                ids=ids+operacionesDetalle.getIdTransaccion()+",";}
        }
        // Quita la ultima coma
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        System.out.println(ids+"length "+ids.length());
        // With nothing ticked, the user is warned and the window stays open.
        if (ids.length() <= 0) {
            Ap.GetMessage("Debe elegir almenos un elemento", 1, "");
            return;
        }
        InputStream logo = null;
        try {
            Map map = new HashMap();
            // The logo is read from an absolute classpath location. If the resource is missing,
            // getResource returns null and the resulting NullPointerException is handled by the
            // catch below.
            logo = this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream();
            map.put("logo", logo);
            // The key "IdOperacion" carries the comma-separated transaction ids, not the operation
            // id.
            map.put("IdOperacion",  ids);
            System.out.println(map);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("OrdenProduccionRegistroAdicion", "Vista", map, this.conn, 0, new Vector());
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            Ap.GetMessage(ex.toString(), 1, "");
            return;
        } finally {
            if (logo != null) try { logo.close(); } catch (IOException ignored) {}
        }this.dispose();

    }
}
