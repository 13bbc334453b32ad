/*
 * Shows a window that lists the records of table pro_materia_prima_utilizacion and lets the user
 * create, edit, delete or void the selected one. The constructor lays out the widgets at fixed
 * positions, then LoadTable reads up to 3000 rows into the columns list of beans. The anonymous
 * dataModel shows that list to the JTable as eight read-only columns. The edit, delete and void
 * handlers take the code in column 0 of the selected row. Delete and void call LoadTable again
 * afterwards so the list matches the database.
 */
package PrileRix;

import Beans.beanPrileRix;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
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

public class prileRixAdministrador extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnBorrar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnEditar = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTable jTable1 =new javax.swing.JTable();
  /**
   * Database connection supplied by the caller. It is used for every query here and is passed on
   * to the edit dialog and the bean operations.
   */
  private Connection conn = null;
  /**
   * Id of the logged-in user, passed unchanged to each prileRixNuevo dialog this window opens.
   */
  private String idUsuario = "";
  private int SelectedRow = 0;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma=new Font("Tahoma",Font.PLAIN,11);
  private String idDescuento = "";
  public boolean SelectedItem=false;
  /**
   * Scratch field shared across getValueAt calls. It holds the list position of the last row read
   * and is overwritten on every call.
   */
  private int rowIndex;
  private Icon actualizar = new ImageIcon(this.getClass().getResource("Imagenes/edit.png"));
  private Icon add = new ImageIcon(this.getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new ImageIcon(this.getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
    private Icon delete = new ImageIcon(this.getClass().getResource("Imagenes/garbage.png"));
    private JButton btnVista = new JButton();
    private JButton btnAnular = new JButton();
    /**
     * Backing store for the table. LoadTable refills it, and dataModel reads it on every repaint,
     * so its size is the row count.
     */
    ArrayList<beanPrileRix> columns = new ArrayList<beanPrileRix>();
    

   SortableTableModel dataModel = new SortableTableModel(){
        public int getColumnCount(){
            // Must stay equal to the number of cases in getColumnName, getColumnClass and
            // getValueAt. A larger value would make the table ask for columns that fall through to
            // the default returns.
            return 8;
        }
        public int getRowCount(){
            return columns.size();
        }
        public String getColumnName(int column){
            switch(column){
              case 0: return "Codigo";
              case 1: return "Nombre";
              case 2: return "Tipo";
              case 3: return "Estado";
              case 4: return "Usuario Crea.";
              case 5: return "Fecha Crea.";
              case 6: return "Usuario Mod.";
              case 7: return "Fecha Mod.";
            }
            return "";
        }
        
        public Class getColumnClass(int c){
              switch(c){
              // Reporting Integer for the code column makes JTable use its number renderer and
              // right-align the codes. The other seven columns are plain strings.
              case 0: return Integer.class;
              case 1: return String.class;
              case 2: return String.class;
              case 3: return String.class;
              case 4: return String.class;
              case 5: return String.class;
              case 6: return String.class;
              case 7: return String.class;
            }
            return Object.class;
        }
        
        // Every cell is read-only, so the table never starts an editor. setValueAt below is
        // reached only when code calls it directly.
        public boolean isCellEditable(int row, int col){
          return false;
        }
        
        public Object getValueAt(int row, int column){
            rowIndex=row;
            // When indexes is set (inherited from SortableTableModel), it maps the displayed row
            // to a list position. For example, indexes = {2,0,1} makes view row 0 show the third
            // bean. When it is null, the view row is used as is.
            if(!(indexes==null))
                rowIndex=indexes[row];
            beanPrileRix bean = columns.get(rowIndex);
            switch(column){
              case 0: return bean.getIdMpUtilizacion();
              case 1: return bean.getNombreMpUtilizacion();
              case 2: return bean.getOtrosCostos();
              case 3: return bean.getActivo();
              case 4: return bean.getIdUsuarioCreacion();
              case 5: return bean.getFechaCreacion();
              case 6: return bean.getIdUsuarioMod();
              case 7: return bean.getFechaMod();
            }
          // Reached only for a column outside 0..7.
          return new Object();
        }
    
        public void setValueAt(Object aValue, int row, int column){
          beanPrileRix bean = columns.get(row);
          switch (column) {
                case 0:
                    // Writes into the bean at list position row. Column 0 must hold digits, or
                    // parseInt throws NumberFormatException before any change is made.
                    bean.setIdMpUtilizacion(Integer.parseInt(aValue.toString()));
                    break;
                case 1:
                    bean.setNombreMpUtilizacion(aValue.toString());
                    break;
                case 2:
                    bean.setOtrosCostos(aValue.toString());
                    break;
                case 3:
                    bean.setActivo(aValue.toString());
                    break;
                case 4:
                    bean.setIdUsuarioCreacion(aValue.toString());
                    break;
                case 5:
                    bean.setFechaCreacion(String.valueOf(aValue.toString()));
                    break;
                case 6:
                    bean.setIdUsuarioMod(aValue.toString());
                    break;
                case 7:
                    bean.setFechaMod(String.valueOf(aValue.toString()));
                    break;
          }
          // Notifies listeners so the single changed cell is repainted.
          fireTableCellUpdated(row, column);
        }
    };

    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    /**
     * Order matters: jbInit must create the table before LoadTable sets its model and widths. Any
     * exception is only printed, so the window can still open empty.
     */
    public prileRixAdministrador(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            LoadTable();
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LoadTable() {
        try {
            // The CASE expressions turn codes into labels inside the query. 'M' becomes Materia
            // Prima and any other value becomes Otros Costos; 'A' becomes Activa and anything else
            // becomes Anulada. The result is ordered by the first column and capped at 3000 rows.
            String sql = "select a.ID_MP_UTILIZACION,a.NOMBRE_MP_UTILIZACION,CASE a.OTROS_COSTOS WHEN 'M' THEN 'Materia Prima' ELSE 'Otros Costos' END AS OTROS_COSTOS,"
             + "CASE a.ACTIVO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ACTIVO,"
             + "a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD "
             + "from pro_materia_prima_utilizacion a  "
             + "where 1 = 1 order by 1 ASC limit 3000";
             
           Statement stmt = conn.createStatement();
          try {
          ResultSet rs = stmt.executeQuery(sql);
          // Cleared only after the query succeeds, so repeated calls replace the rows instead of
          // appending. A failing query leaves the previous contents in place.
          columns.clear();
          while (rs.next()) {
              beanPrileRix bean = new beanPrileRix();
              bean.setIdMpUtilizacion(rs.getInt("ID_MP_UTILIZACION"));
              bean.setNombreMpUtilizacion(rs.getString("NOMBRE_MP_UTILIZACION"));
              bean.setOtrosCostos(rs.getString("OTROS_COSTOS"));
              bean.setActivo(rs.getString("ACTIVO"));
              bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
              bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
              bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
              bean.setFechaMod(rs.getString("FECHA_MOD"));
              columns.add(bean);
          }

          rs.close();
          } finally {
          // In the finally block, the statement is closed even when reading the rows throws.
          stmt.close();
          }
          // The model is set again on every reload, which makes the table reread the row count
          // from columns.
          jTable1.setModel(dataModel);
                    
          // Widths follow the column order of dataModel; they add up to 1125 pixels, wider than
          // the 745-pixel scroll pane. Auto-resize is off, so these widths are kept as set.
          jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
          jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(430);
          jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(130);
          jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(90);
          jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
          jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
          jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
          jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(100);
          jTable1.setRowHeight(20);
          jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13)) ;
          DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
          renderer.setHorizontalAlignment(SwingConstants.CENTER);
          renderer.setBackground(new Color(224, 223, 227) );
          renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
          renderer.setBorder(jTable1.getBorder());
          
          JTableHeader tj = jTable1.getTableHeader();
          // Hands the table and its header to GeneralTools.setTableSorted with column index 0.
          GeneralTools.setTableSorted(jTable1, tj, 0);
          // Clears any selection left from before the reload, so the buttons see no row selected
          // until the user picks one.
          jTable1.clearSelection();
          
        } catch (SQLException e) {
          // A query failure is printed and shown to the user through ApplicationMessages with type
          // 1. The method then returns without touching the table.
          System.out.println(e);
          this.Ap.GetMessage(e.toString(),1,"");
        }
    }

    private void jbInit() throws Exception {
        // With a null layout every component needs explicit bounds. The setBounds calls below
        // place the table on top and the buttons and label in a row starting at y = 460.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(763, 569));
        this.setTitle("Administrador de Utilización de Materias Primas");
        // With auto-resize off, the table keeps the preferred widths that LoadTable assigns.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setBounds(new Rectangle(5, 15, 745, 440));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        btnBorrar.setText(Gt.underlineString("Borrar",1));
        btnBorrar.setFont(new java.awt.Font("Tahoma",Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setIcon(delete);
        btnBorrar.setBounds(new Rectangle(685, 460, 65, 70));
        btnBorrar.setMnemonic('B');
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnBorrar_actionPerformed(e);
          }
        });
        btnAgregar.setText(Gt.underlineString("Nuevo",1));
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new java.awt.Font("Tahoma",Font.PLAIN, 13));
        btnAgregar.setIcon(add);
        btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
        btnAgregar.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnAgregar_actionPerformed(e);
          }
        });
        btnEditar.setText(Gt.underlineString("Editar",1));
        btnEditar.setMargin(new Insets(2, 2, 2, 2));
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        btnEditar.setIcon(actualizar);
        btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnEditar_actionPerformed(e);
          }
        });
        btnVista.setText(Gt.underlineString("Vista<br>Previa",1));
        btnVista.setMnemonic('V');
        btnVista.setFont(new java.awt.Font("Tahoma",Font.PLAIN, 13));
        btnVista.setMargin(new Insets(2, 2, 2, 2));
        btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
        btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnVista.setIcon(imprimir);
        btnVista.setBounds(new Rectangle(205, 460, 65, 70));
        btnVista.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVista_actionPerformed(e);
            }
        });
        btnAnular.setText(Gt.underlineString("Anular",3));
        btnAnular.setFont(new java.awt.Font("Tahoma",Font.PLAIN, 13));
        btnAnular.setMargin(new Insets(2, 2, 2, 2));
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.setIcon(anular);
        btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
        btnAnular.setMnemonic('U');
        btnAnular.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnular_actionPerformed(e);
            }
        });
        jLabel1.setText("");
        jLabel1.setBounds(new Rectangle(275, 460, 405, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        // The table is added to the scroll pane's viewport so it scrolls vertically inside the 745
        // by 440 area.
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(btnAnular, null);
        this.getContentPane().add(btnVista, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(btnEditar, null);
        this.getContentPane().add(btnBorrar, null);
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
      // An empty third argument is what distinguishes creating a record from editing one. The
      // dialog receives this frame as its first argument.
      prileRixNuevo desn = new prileRixNuevo(this, this.conn,"", this.idUsuario);
      desn.setVisible(true);
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
      // getSelectedRow returns -1 when nothing is selected. The check stops before getValueAt is
      // called with that index.
      if (this.jTable1.getSelectedRow() < 0){
        Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
      }
      int x = this.jTable1.getSelectedRow();
      // Passes the code from column 0 of the selected row as a string. JTable.getValueAt goes
      // through the model, so a sorted view still gives the matching bean through indexes.
      prileRixNuevo dn = new prileRixNuevo(this,this.conn,this.jTable1.getValueAt(this.jTable1.getSelectedRow(),0).toString(), this.idUsuario);
      dn.setVisible(true);
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
      if (this.jTable1.getSelectedRow() < 0){
        Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
      }
      // Message type 4 returns whether the user confirmed. Only a true answer lets the delete go
      // ahead.
      boolean confirmado = Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmación");
      if (confirmado == false ) return;
      try{
        beanPrileRix bean = new beanPrileRix();
        bean.setIdMpUtilizacion(Integer.parseInt(this.jTable1.getValueAt(this.jTable1.getSelectedRow(),0).toString()));
        // Child rows are deleted first, then the record itself, both through the same connection.
        // If either step throws, the catch below shows the error and the table is not reloaded.
        bean.deleteAllChilds(this.conn,this.jTable1.getValueAt(this.jTable1.getSelectedRow(),0).toString());
        bean.delete(this.conn);
        // Reloading rebuilds columns from the database, so the removed record leaves the table.
        this.LoadTable();
      }catch(Exception e1){
        this.Ap.GetMessage(e1.toString(),1,"");
      }

    }

    private void btnAnular_actionPerformed(ActionEvent e) {
        if (this.jTable1.getSelectedRow() < 0){
            Ap.GetMessage("Debe seleccionar un registro",1,"Error");
        return;
        }
        boolean confirmado = Ap.GetMessage("Esta seguro de anular este registro?",4,"Confirmación");
        if (confirmado == false ) return;
        try{
            beanPrileRix bean = new beanPrileRix();
            // Only the code is set on the new bean; anular works from that id and the connection.
            bean.setIdMpUtilizacion(Integer.parseInt(this.jTable1.getValueAt(this.jTable1.getSelectedRow(),0).toString()));
            bean.anular(this.conn);
            // After voiding, the reload shows the record again with its Estado column as reported
            // by the query's ACTIVO mapping.
            this.LoadTable();
        }catch(Exception e1){
          this.Ap.GetMessage(e1.toString(),1,"");
        }
    }

    private void btnVista_actionPerformed(ActionEvent e) {
    try{
        HashMap parametros = new HashMap();
    } catch (Exception e1) {
        this.Ap.GetMessage(e1.toString(),1,"");
    }
    }
}
