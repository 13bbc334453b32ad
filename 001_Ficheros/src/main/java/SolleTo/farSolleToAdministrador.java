/*
 * Shows a window that lists the current branch's conciliation adjustment records and launches the
 * actions that create, edit, void, report on, process and cost-adjust them. LoadTable queries the
 * database into the columns list of beanFarSolleTo objects, and the anonymous dataModel serves
 * table cells straight from that list, so the list must be refilled before the model is
 * reattached. Every row action reads the adjustment code from column 0 of the selected row, and
 * most actions first check the selection and then a FrameMain.s.ValidarOpcion permission code.
 * Processing runs a stored procedure, marks the record and recalculates costs between Gt
 * transaction calls, then reloads the table.
 */
package SolleTo;

import Beans.beanFarSolleTo;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class farSolleToAdministrador extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    private String idUsuario = "";
    private int SelectedRow = 0;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private String idDescuento = "";
    public boolean SelectedItem = false;
    private int rowIndex;

    /**
     * Icons are loaded from the Imagenes folder relative to this class's package, so constructing
     * the frame depends on these resources being present.
     */
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
    private JButton btnVista = new JButton();
    private JButton btnAnular = new JButton();
    private JPopupMenu menuReportes = new JPopupMenu();
    /**
     * Holds one bean per loaded row and is the only data source for dataModel; LoadTable clears
     * and refills it, and the model's row count follows its size.
     */
    ArrayList<beanFarSolleTo> columns = new ArrayList<beanFarSolleTo>();

    SortableTableModel dataModel = new SortableTableModel() {
      public int getColumnCount() {
        return 6;
      }
      public int getRowCount() { return columns.size();}

      public String getColumnName(int column) {
        switch (column) {
            case 0: return "Codigo";
            case 1: return "Sucursal";
            case 2: return "Fecha";
            case 3: return "Estado";
            case 4: return "Usuario Crea.";
            case 5: return "Fecha Crea.";
            default: return "";
      }
      }
      // Column 0 is declared Integer to match the int code returned by getValueAt, while the other
      // five columns are plain strings, including both dates.
      public Class getColumnClass(int c) {
        switch (c) {
            case 0: return Integer.class;
            case 1: return String.class;
            case 2: return String.class;
            case 3: return String.class;
            case 4: return String.class;
            case 5: return String.class;
            default: return Object.class;
        }
      }
      public boolean isCellEditable(int row, int col) {
      return false;
      }

      public Object getValueAt( int row, int column ) {
        // rowIndex is a frame field, so it keeps the model row of the most recent cell read.
        rowIndex = row;
        // When the inherited indexes array is set, view rows are mapped to list positions; for
        // example, if indexes[0] is 5, row 0 shows columns.get(5).
        if (indexes != null)
            rowIndex = indexes[row];
            beanFarSolleTo bean = columns.get(rowIndex);
            switch (column) {
                case 0: return bean.getIdAjusteConciliacion();
                case 1: return bean.getNombreSucursal();
                case 2: return bean.getFecha();
                case 3: return bean.getEstado();
                case 4: return bean.getIdUsuarioCreacion();
                case 5: return bean.getFechaCreacion();
                default: return new Object();
            }
        }
      // Column numbers here go up to 8 and follow the bean's field order, not the six display
      // columns defined above; the table never calls this because isCellEditable returns false.
      public void setValueAt(Object aValue, int row, int column) {
          beanFarSolleTo bean = columns.get(row);
          switch (column) {
              case 0: bean.setIdAjusteConciliacion(Integer.parseInt(aValue.toString())); case 1: bean.setIdSucursal(Integer.parseInt(aValue.toString()));
              case 2: bean.setFecha(aValue.toString());case 3: bean.setComentario(aValue.toString());
              case 4: bean.setEstado(aValue.toString());case 5: bean.setIdUsuarioCreacion(aValue.toString());
              case 6: bean.setFechaCreacion(String.valueOf(aValue.toString()));case 7: bean.setIdUsuarioMod(aValue.toString());
              case 8: bean.setFechaMod(String.valueOf(aValue.toString()));
          }
          fireTableCellUpdated(row, column);
        }
  };
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private JButton btnProcesarAjustes = new JButton();
    private JMenuItem menuReportesPorCantidadesLoteFechaVence = new JMenuItem();
    private JMenuItem menuReportesPorMarcas = new JMenuItem();
    private JMenuItem menuReportesPorMarcasConsolidado = new JMenuItem();
    private JButton jButton1 = new JButton();

    /**
     * The connection and user id are stored before jbInit and LoadTable run, because LoadTable and
     * every later action use them.
     */
    public farSolleToAdministrador(Connection conn,String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            // LoadTable runs after jbInit so that jTable1 and the scroll pane already exist when
            // the model and widths are set.
            this.LoadTable();
            this.setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the table contents with up to 3000 records of the branch in FrameMain.IdSucursal,
     * newest code first, and catches any SQL error and shows it as a message instead of throwing
     * it.
     */
    public void LoadTable() {
        Statement stmt = null;
        ResultSet rs = null;
        String sql="";
            try {
              // The CASE turns the stored state into display text: 'A' becomes Activo, 'N' becomes
              // Anulado, and every other value, including null, becomes Ajustado. The fecha column
              // is formatted as dd/mm/yyyy text.
              sql = "select a.ID_AJUSTE_CONCILIACION,a.ID_SUCURSAL,c.NOMBRE_SUCURSAL,date_format(a.FECHA,'%d/%m/%Y') as fecha,a.COMENTARIO," +
                      "       case a.ESTADO when 'A' THEN 'Activo' when 'N' then 'Anulado' else 'Ajustado' end as estado," +
                      "       a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from far_ajustes_conciliaciones a , far_sucursales c " +
                      "where a.id_sucursal = " + FrameMain.IdSucursal + " and "+
                      "  a.ID_SUCURSAL = c.ID_SUCURSAL " +
                      "order by 1 DESC limit 3000";
              stmt    = conn.createStatement();
              rs      = stmt.executeQuery(sql);
                // Clearing first keeps repeated loads, such as the ones after voiding or
                // processing, from appending duplicate rows.
                columns.clear();
                while(rs.next()) {
                    beanFarSolleTo bean = new beanFarSolleTo();
                    bean.setIdAjusteConciliacion(rs.getInt("ID_AJUSTE_CONCILIACION"));
                    bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
                    bean.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));
                    // FECHA and ESTADO are read through the lowercase aliases from the query, so
                    // the bean gets the formatted date and the display state text instead of the
                    // raw columns.
                    bean.setFecha(rs.getString("FECHA"));
                    bean.setComentario(rs.getString("COMENTARIO"));
                    bean.setEstado(rs.getString("ESTADO"));
                    bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
                    bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
                    bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
                    bean.setFechaMod(rs.getString("FECHA_MOD"));
                    columns.add(bean);
                }

              rs.close();
              stmt.close();
                
                // The model is reattached on each load, and the column widths that follow are set
                // again because they are tied to the columns built for the model.
                jTable1.setModel(dataModel);
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(225);
                jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
                jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
                jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
                jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(150);
                jTable1.setRowHeight(20);
                jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
                renderer.setBackground(new Color(224, 223, 227));
                renderer.setFont(new Font("Verdana", Font.BOLD, 10));
                renderer.setBorder(jTable1.getBorder());
                JTableHeader tj = jTable1.getTableHeader();
        Gt.setTableSorted(jTable1, tj, 0);
                // Selection is cleared so that no old row index points at a different record after
                // the reload.
                jTable1.clearSelection();
            } catch (SQLException e) {
              Ap.GetMessage(e.toString(),1,"");
            } finally {
              // The finally block closes the statement and result set again so they are released
              // when the query fails; close errors are ignored here.
              try { if (rs != null) rs.close(); } catch (SQLException e) {}
              try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
            }
        }
    
 //Component initialization
  private void jbInit() throws Exception  {
    // A null layout means that every component below is placed with absolute setBounds values
    // inside a fixed 763 by 568 window, which the constructor makes non-resizable.
    getContentPane().setLayout( null );
    this.setSize(new Dimension(763, 568));
    this.setTitle("Administrador de  Ajustes por Conciliacion");
  jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
  jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  btnAgregar.setText(Gt.underlineString("Nuevo",1));
  btnAgregar.setMnemonic('N');
  btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
  btnAgregar.setMargin(new Insets(2, 2, 2, 2));
  btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
  btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  btnAgregar.setIcon(add);
  // The action buttons sit in one row at y 460 under the table, and each x position leaves a 5
  // pixel gap after the button before it.
  btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
  btnAgregar.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {   btnAgregar_actionPerformed(e);  }});
  btnEditar.setText(Gt.underlineString("Editar",1));
  btnEditar.setMargin(new Insets(2, 2, 2, 2));
  btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
  btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
  btnEditar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  btnEditar.setIcon(actualizar);
  btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
  btnEditar.setMnemonic('E');
  btnEditar.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {  btnEditar_actionPerformed(e);  }});
  // The br tag only has an effect if underlineString returns HTML text; jButton1 below builds the
  // same kind of HTML markup by hand.
  btnVista.setText(Gt.underlineString("Vista<br>Previa",1));
  btnVista.setMnemonic('V');
  btnVista.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  btnVista.setMargin(new Insets(2, 2, 2, 2));
  btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
  btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
  btnVista.setIcon(imprimir);
  btnVista.setBounds(new Rectangle(205, 460, 65, 70));
  btnVista.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {btnVista_actionPerformed(e);}});
  btnAnular.setText(Gt.underlineString("Anular",3));
  btnAnular.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  btnAnular.setMargin(new Insets(2, 2, 2, 2));
  btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
  btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
  btnAnular.setIcon(anular);
  btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
  btnAnular.setMnemonic('U');
  btnAnular.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) {btnAnular_actionPerformed(e);}});
  btnProcesarAjustes.setText(Gt.underlineString("Procesar<br>Ajustes", 1));
  btnProcesarAjustes.setBounds(new Rectangle(275, 460, 65, 70));
  btnProcesarAjustes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  btnProcesarAjustes.setMargin(new Insets(2, 2, 2, 2));
  btnProcesarAjustes.setIcon(imprimir);
  btnProcesarAjustes.setVerticalTextPosition(SwingConstants.BOTTOM);
  btnProcesarAjustes.setHorizontalTextPosition(SwingConstants.CENTER);
  btnProcesarAjustes.addActionListener(new java.awt.event.ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
      btnProcesarAjustes_actionPerformed(e);
    }

  });
  
  menuReportesPorCantidadesLoteFechaVence.setText("Reporte por Cantidades, Lotes y Fecha Venc.");
  menuReportesPorCantidadesLoteFechaVence.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  menuReportesPorCantidadesLoteFechaVence.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      menuReportesPorCantidadesLoteFechaVence_actionPerformed(e);
    }
  });
  
  menuReportesPorMarcas.setText("Reporte por Marcas");
  menuReportesPorMarcas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  menuReportesPorMarcas.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      menuReportesPorMarcas_actionPerformed(e);
    }
  });
  
  menuReportesPorMarcasConsolidado.setText("Reporte por Marcas Consolidado");
  menuReportesPorMarcasConsolidado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  menuReportesPorMarcasConsolidado.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      menuReportesPorMarcasConsolidado_actionPerformed(e);
    }
  });
  jButton1.setText("<html><center><font><u>A</u>juste<br>De Costos</font></center></html>");
  jButton1.setBounds(new Rectangle(345, 460, 75, 70));
  jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jButton1.setIcon(actualizar);
  jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
  jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
  jButton1.addActionListener(new java.awt.event.ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
      jButton1_actionPerformed(e);
    }
  });
  jLabel1.setText("");
  jLabel1.setBounds(new Rectangle(430, 460, 320, 70));
  jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));

    jScrollPane1.getViewport().add(jTable1, null);
    getContentPane().add(jButton1, null);
    getContentPane().add(btnProcesarAjustes, null);
    getContentPane().add(btnAnular, null);
    getContentPane().add(btnVista, null);
    getContentPane().add(jLabel1, null);
    getContentPane().add(jScrollPane1, null);
    getContentPane().add(btnAgregar, null);

    getContentPane().add(btnEditar, null);
    // The three report items go only into menuReportes, which is never added to the content pane
    // and is shown on demand by btnVista_actionPerformed.
    menuReportes.add(menuReportesPorCantidadesLoteFechaVence);
    menuReportes.add(menuReportesPorMarcas);
    menuReportes.add(menuReportesPorMarcasConsolidado);
  }

  private void btnAgregar_actionPerformed(ActionEvent e) {

      // The permission check comes before the dialog opens; passing an empty code tells
      // farSolleToNuevo there is no existing record, unlike the edit action, which passes the
      // selected code.
      if (! FrameMain.s.ValidarOpcion("418",idUsuario,conn,true,false)) {
          return;
      }

      farSolleToNuevo desn = new farSolleToNuevo(this,conn,"",idUsuario);
      desn.setVisible(true);
  }

  private void btnEditar_actionPerformed(ActionEvent e) {

      // The selection is checked before permission, so a user with no row selected gets the
      // selection error even without the right.
      if (jTable1.getSelectedRow() < 0){
          Ap.GetMessage("Debe seleccionar un registro",1,"Error");
          return;
      }

      if (! FrameMain.s.ValidarOpcion("419",idUsuario,conn,true,false)) {
          return;
      }

      // fila is unused; the code is read again from column 0 of the selected row and passed as a
      // string to the same dialog used for adding.
      int fila = jTable1.getSelectedRow();
      farSolleToNuevo dn = new farSolleToNuevo(this,conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),idUsuario);
      dn.setVisible(true);
  }

  private void btnAnular_actionPerformed(ActionEvent e) {
      if (jTable1.getSelectedRow() < 0){
          Ap.GetMessage("Debe seleccionar un registro",1,"Error");
          return;
      }

      // Here the user must confirm before the permission check runs, and a type 4 message returns
      // their answer as a boolean.
      if (! Ap.GetMessage("¿Esta seguro de anular este registro?",4,"Confirmación")) {
          return;
      }

      if (! FrameMain.s.ValidarOpcion("421",idUsuario,conn,true,false)) {
          return;
      }

      try {
          // A new bean carrying only the selected code is enough to call anular; the table is then
          // reloaded so the Estado column shows the new state. Any exception, including a failed
          // parse, is shown as a message.
          beanFarSolleTo bean = new beanFarSolleTo();
          bean.setIdAjusteConciliacion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
          bean.anular(conn);
          this.LoadTable();
      }catch (Exception e1) {
            Ap.GetMessage(e1.toString(),1,"");
      }
  }

  private void btnVista_actionPerformed(ActionEvent e) {
      if (jTable1.getSelectedRow() < 0){
          Ap.GetMessage("Debe seleccionar un registro",1,"Error");
          return;
      }


      if (! FrameMain.s.ValidarOpcion("420",idUsuario,conn,true,false)) {
          return;
      }

      // The popup is placed at the pressed button's left edge and one button height down, which
      // puts it directly under the button.
      menuReportes.show((JButton) e.getSource(), 0, ((JButton) e.getSource()).getBounds().height);
  }

  /**
   * Fills the report with a single parameter, idAjuste, holding the record code as a string, and
   * runs the named report in Vista mode. Errors are shown to the user, not thrown.
   */
  public void vistaPrevia(String idAjuste,String nombreReporte) {
      try {
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("idAjuste",idAjuste);
          ReportManager rp = new ReportManager();
          rp.ExecuteReport(nombreReporte, "Vista", map, conn,0,new Vector());
      } catch (Exception e1) {
            Ap.GetMessage(e1.toString(),1,"");
      }
  }
    
  /**
   * Depends on a selected row, which the caller checks first. The stored procedure call, the
   * processed flag update and the cost recalculation all run between Gt.START_TRANSACTION and
   * Gt.COMMIT, and any exception from these steps calls Gt.ROLLBACK and shows its message.
   */
  public void procesarAjustes(){
      CallableStatement cs1 = null;
      try{
          Gt.START_TRANSACTION();
          cs1 = conn.prepareCall("{call AJUSTES_CONCILIACIONES(?,?,?)}");
              cs1.setString(1,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
              // The second procedure parameter is the tax rate held in Gt.IVA, passed as a double.
              cs1.setDouble(2,Gt.IVA);
              cs1.setString(3,idUsuario);
          // The statement is closed as soon as it has run, and the finally block closes it again;
          // a second close on a JDBC statement has no effect.
          cs1.execute();cs1.close();
          beanFarSolleTo.updateProcesado(conn,idUsuario,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
          Gt.recalcularCostos(conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(),true);
          Gt.COMMIT();
          // The reload comes after the commit, so the Estado column reflects the processed record.
          this.LoadTable();
          Ap.GetMessage("Los ajustes fueron aplicados con exito.",3,"");
      }catch (Exception e){
          Gt.ROLLBACK();
          Ap.GetMessage(e.getMessage(),1,"");
      }finally{
          try { if (cs1 != null) cs1.close(); } catch (SQLException e1) {}
      }
  }
    
    private void btnProcesarAjustes_actionPerformed(ActionEvent e) {
      if (jTable1.getSelectedRow() < 0){
          Ap.GetMessage("Debe seleccionar un registro",1,"Error");
          return;
      }


      if (! FrameMain.s.ValidarOpcion("422",idUsuario,conn,true,false)) {
          return;
      }
        
      // The state is read again from the database through beanFarSolleTo.getEstado, not from the
      // display text in column 3, and a stored value of "P" stops processing a second time.
      if (beanFarSolleTo.getEstado(conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()).equals("P")){
          Ap.GetMessage("Los ajustes ya fueron procesados, no se puede repetir la operacion.",1,"Error");
          return;
      }
        
      // The record is processed only if the user answers yes to the confirmation, which warns that
      // processing cannot be undone.
      if (Ap.GetMessage("¿Esta seguro de procesar los ajustes?, Este proceso no se podra reversar.", 4, "")){
          this.procesarAjustes();
      }
  }
  /**
   * Returns the id_operacion of the far_operaciones row with operation type 800 that is linked to
   * the selected record. If several rows match, the last one read wins; it returns an empty string
   * when nothing matches or the query fails, with the error shown as a message.
   */
  private String getIdOperacionEntrada(){
      String sql = "select id_operacion from far_operaciones where ID_AJUSTE_CONCILIACION = ? and id_tipo_operacion = 800";
      PreparedStatement stmt = null;
      ResultSet rs = null;
      String idOperacionAjuste = "";
      try{
          stmt = this.conn.prepareStatement(sql);
          stmt.setString(1,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());
          rs = stmt.executeQuery();
          while (rs.next()){
              idOperacionAjuste = rs.getString("id_operacion");
          }
      }catch (Exception e){
          Ap.GetMessage(e.getMessage(),1,"");
      }finally{
          if (stmt != null){
              try{
                  stmt.close();}catch (Exception e){
                  Ap.GetMessage(e.getMessage(),1,"");
              }
          }
          if (rs != null){
              try{rs.close();}catch (Exception e){
                  Ap.GetMessage(e.getMessage(),1,"");
              }
            }
      }
      return idOperacionAjuste;
  }
  
  private void menuReportesPorCantidadesLoteFechaVence_actionPerformed(ActionEvent e)
  {
      // Each report item checks the selection again because the popup menu can be used after the
      // selection has changed.
      if (this.jTable1.getSelectedRow() < 0){
        Ap.GetMessage("Debe de seleccionar un registro.",1,"");
        return;
    }

    // The three report items differ only in the report name passed to vistaPrevia; this one uses
    // ReporteSolleTo.
    this.vistaPrevia(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),"ReporteSolleTo");
  }
  
  private void menuReportesPorMarcas_actionPerformed(ActionEvent e)
  {
      if (this.jTable1.getSelectedRow() < 0){
        Ap.GetMessage("Debe de seleccionar un registro.",1,"");
        return;
    }
    // Uses the ReporteSolleToPorMarca report for the selected code.
    this.vistaPrevia(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),"ReporteSolleToPorMarca");
  }
  
  private void menuReportesPorMarcasConsolidado_actionPerformed(ActionEvent e)
  {
      if (this.jTable1.getSelectedRow() < 0){
        Ap.GetMessage("Debe de seleccionar un registro.",1,"");
        return;
    }
    // Uses the ReporteSolleToPorMarcaConsolidado report for the selected code.
    this.vistaPrevia(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),"ReporteSolleToPorMarcaConsolidado");    
  }

  private void jButton1_actionPerformed(ActionEvent e)
  {
    if (jTable1.getSelectedRow() < 0){
      Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
      return;
    }
    // The check uses the display text from column 3, and the query maps every state other than A
    // and N to "Ajustado", so any such record passes.
    String estado = jTable1.getValueAt(jTable1.getSelectedRow(),3).toString();
    if (!estado.equals("Ajustado")){
      Ap.GetMessage("Debe seleccionar un registro que ya este procesado", 1, "Error");
      return;
    }

    Vector Opciones = new Vector();
    // The cost adjustment window receives this frame, the branch and user values from FrameMain,
    // the selected code and jTable1 itself. Unlike the other actions, no permission code is
    // checked before it opens.
    ajusteCostos o = new ajusteCostos((JFrame) this,"", true, conn,FrameMain.IdSucursal,FrameMain.idUsuario,FrameMain.NombreSucursal,Opciones,true,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(),"",jTable1,FrameMain.granContribuyente,false);
    o.setVisible(true);
  }
}
