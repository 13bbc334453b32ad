/*
 * Builds a Swing window that collects filters for an indirect-operations production report and
 * runs it through ReportManager. On construction it fills the operation-type combo from
 * far_tipo_operacion_indirecta. It also fills a checkable operator table from far_usuarios joined
 * with pro_operarios_usuarios, narrowed by the payroll choice in jComboBox1, and changing that
 * choice reloads the table. The search field installs a row filter on either the name or the
 * employee-id column, and the select, clear and report buttons act only on rows the filter leaves
 * visible. Generar Reporte validates the form, turns the selections into SQL fragments in a
 * parameter map, and runs the report on either the shared FrameMain connection or a branch
 * connection opened and closed for that run.
 */
package Reportes;

import Beans.beanProOperacionesIndirectas;
import Beans.beansGenericoString;

import EllaVex.beanListSelection;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.ReportesListasSeleccion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class ReporteProduccionOperacionesIndirectas extends JFrame 
{
   /**
    * Both pickers produce yyyy/MM/dd text, which the report button compares as plain strings; the
    * zero-padded, year-first format is what makes that string order match date order.
    */
   private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
   private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  
   
   /**
    * Search text for the operator table; its key handler chooses whether to filter by name or by
    * employee id.
    */
   private JTextField buscarEmpleados=new JTextField();
   private JLabel jLabel12 = new JLabel();
   private XYLayout xYLayout2 = new XYLayout();
   private JPanel jPanel3 = new JPanel();
   private JButton jButton2 = new JButton();
   private JButton jButton3 = new JButton();

   private JLabel jLabel11 = new JLabel();
   /**
    * Output format; the text of its selected item is passed to ReportManager as the format name.
    */
   private JComboBox formatoSalida = new JComboBox();
   private JComboBox cmbReporte = new JComboBox();
   /**
    * Indirect operation type. Index 0 is a placeholder with an empty id, which adds no type
    * filter. The constructor disables it when ValidarOpcion refuses option "128" for the current
    * user.
    */
   private JComboBox idEtapaActividad = new JComboBox();
   private JPanel jPanel1 = new JPanel();
   private JLabel jLabel3 = new JLabel();
   private JLabel jLabel4 = new JLabel();
   private XYLayout xYLayout1 = new XYLayout();
   /**
    * Payroll choice with ids "0", "1" and "6"; each change clears the search and reloads the
    * operator table with that payroll filter.
    */
   private JComboBox jComboBox1 = new JComboBox();
   private JLabel jLabel6 = new JLabel();
   private JScrollPane jScrollPane1 = new JScrollPane();
   private JTable jTable1 = new JTable();
     // Table cells stored flat, 4 values per row: selection, name, employee id, user id
     Vector<Object> columns = new Vector<Object>();
     /**
      * Header names. Indexes 2 and 3 are empty because those columns are shrunk to zero width.
      */
     Vector<String> Nombrecolumns = new Vector<String>();
     /**
      * Reads and writes the flat columns vector, where cell (row, col) is element 4*row+col; for
      * example, row 2, column 1 is element 9. The row count is size/4, so loadEmpleados must
      * always add exactly four values per row.
      */
     TableModel dataModel = new AbstractTableModel() {
         public int getColumnCount() { return 4; }
         public int getRowCount() {return columns.size()/4;}
         public Object getValueAt(int row, int col)
         {
             return columns.elementAt(4 * ((row +1)-1) + col);
         }
         public String getColumnName(int column)
         {
             return Nombrecolumns.elementAt(column).toString();
         }
         // The class is taken from row 0, so the Boolean in column 0 makes that column render as a
         // check box. Only that column is editable.
         public Class getColumnClass(int c) { return getValueAt(0, c).getClass();}
         public boolean isCellEditable(int row, int col) {
             if((col==0))  return true;  else  return false;}

         // Writes to the same flat index that getValueAt reads and notifies the table so the check
         // box repaints.
         public void setValueAt(Object aValue, int row, int column) {
             columns.set(row * 4 + column, aValue); 
             fireTableCellUpdated(row, column);}
     };
   private String Usuario="";
   private JPanel jPanel5 = new JPanel();
   private GridLayout gridLayout1 = new GridLayout();
   private JLabel jLabel5 = new JLabel();
   private String IdSucursal="";
   private String NombreSucursal="";
   private JLabel jLabel1 = new JLabel();
   private JLabel jLabel2 = new JLabel();
   private JButton jButton1 = new JButton();
   /**
    * The constructor's connection. It is used to load the combo and the table and is passed to
    * LoadMaxId in seleccion; the report itself may run on another connection.
    */
   Connection conn=null;
   private JPanel jPanel2 = new JPanel();
   private GeneralTools Gt = new GeneralTools(); 
   private Icon splashIcon =  LogIn.getImagenes().get(3);
    private ReportesListasSeleccion listrep = new ReportesListasSeleccion();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Search mode: 0 means none, 1 means the name column and 2 means the employee-id column. The
     * value is also the column index passed to buscar.
     */
    int var=0;
    private String id="";

  /**
   * The permission check uses the conn parameter because the field is only assigned later.
   * this.conn must be set before loadEmpleados, which reads the field. Any exception is only
   * printed, so the window can be left partly filled.
   */
  public ReporteProduccionOperacionesIndirectas(Connection conn,String IdSucursal,String NombreSucursal) {
    try {

        if(!FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario,conn,false,false)){
            idEtapaActividad.setEnabled(false);
        }
      Usuario=FrameMain.idUsuario;
      jbInit();
      setResizable(false);
      this.IdSucursal=IdSucursal;
      this.NombreSucursal=NombreSucursal;
      this.conn=conn;
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
        // Uses the conn parameter to fill the type combo, starting with the "-- Elija --"
        // placeholder.
        loadIdEtapaActividadIndirecta(conn,idEtapaActividad,"-- Elija --");
      GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
     
      jLabel5.setIcon(splashIcon);
          // The ids here drive both the SQL built in loadEmpleados and the tipoPlanilla fragment:
          // "1" means payroll type other than 6, and "6" means type 6.
          jComboBox1.addItem(new beansGenericoString("0", "- Elija -"));
          jComboBox1.addItem(new beansGenericoString("1", "Fijos"));
          jComboBox1.addItem(new beansGenericoString("6", "Eventuales"));
          cmbReporte.addItem("- Elija -");
          cmbReporte.addItem("Operaciones Indirectas");
          // Fills the operator table for the payroll choice currently selected.
          loadEmpleados();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * Rebuilds the combo with a placeholder that has an empty id, followed by one id/description
     * pair for each type with ESTADO 'A'. Autocomplete is always applied to the idEtapaActividad
     * field. A SQL error is only printed, and the items added before the error stay in the combo.
     */
    private void loadIdEtapaActividadIndirecta(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        try {
            String sql = "SELECT ID_OPERACION_INDIRECTAS as id, DESCRIPCION as nombre from far_tipo_operacion_indirecta a where  ESTADO = 'A' ";
            combo.removeAllItems();
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            AutoCompleteDecorator.decorate(idEtapaActividad);
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
  /**
   * Places every component at fixed XYLayout coordinates in a window of 495 by 400. It also wires
   * each listener to its handler method.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout( xYLayout1 );
    this.setTitle("Reportes de Producción");    
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel3.setLayout(xYLayout2); 
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1); 
    this.setSize(495,400);
    xYLayout1.setWidth(495);
    xYLayout1.setHeight(400); 
    jComboBox1.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          jComboBox1_actionPerformed(e);
        }
      });
   
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Generar Reporte");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
    jButton2.setText("Seleccionar Todos");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 9));
    jButton2.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          jButton2_actionPerformed(e);
        }
      });
    jButton3.setText("Limpiar Seleccion");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 9));
    jButton3.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          jButton3_actionPerformed(e);
        }
      });
    jLabel6.setText("Area Produccion");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel5.setLayout(gridLayout1);
    jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel11.setText("Formato:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setText("Reporte:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    
     cmbReporte.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          cmbReporte_actionPerformed(e);
        }
      });
    
    jLabel3.setText("Operador:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Tipo Operaciones");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.addKeyListener(new KeyAdapter() {});
    calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setTextFieldEditable(false);
    calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
    calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel2.setTextFieldEditable(false);

    buscarEmpleados.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
                buscarEmpleados_keyReleased(e);

            }
        });
    // jPanel3 groups the search field, the two selection buttons and the scrolled operator table.
    jPanel1.add(jPanel2, new XYConstraints(23, 83, -1, -1));       
    jPanel1.add(jPanel3, new XYConstraints(108, 83, 250, 160));
    jPanel3.add(jButton3, new XYConstraints(123, 28, 120, 20));
    jPanel3.add(jButton2, new XYConstraints(8, 28, 115, 20));
    jPanel3.add(buscarEmpleados, new XYConstraints(3, 3, 240, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel3.add(jScrollPane1, new XYConstraints(3, 53, 240, 100));  
    jPanel1.add(jLabel6, new XYConstraints(3, 63, 110, 15));
    jPanel1.add(jComboBox1, new XYConstraints(123, 58, 235, 20));
    jPanel1.add(jLabel4, new XYConstraints(3, 253, 115, 15));
    jPanel1.add(jLabel3, new XYConstraints(3, 88, 115, 15));
    jPanel1.add(idEtapaActividad, new XYConstraints(123, 248, 235, 20));
    jPanel1.add(cmbReporte, new XYConstraints(123,273, 235, 20));
    jPanel1.add(jLabel12, new XYConstraints(3, 278, 115, 15));
    jPanel1.add(formatoSalida, new XYConstraints(123, 298, 235, 20));
    jPanel1.add(jLabel11, new XYConstraints(3, 303, 115, 15)); 
    jPanel1.add(jLabel2, new XYConstraints(3, 38, 175, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 175, 15));
    jPanel1.add(calendarPanel, new XYConstraints(168, 8, 190, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(168, 33, 190, 20)); 
    jPanel5.add(jLabel5, null);
    // The left strip shows the image, the right panel holds the filters, and the report button
    // sits below them.
    this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 105, 365));
    this.getContentPane().add(jPanel1, new XYConstraints(120, 5, 370, 330));
    this.getContentPane().add(jButton1, new XYConstraints(125, 340, 360, 30));
   
   
  }

  /**
   * Checks run in a fixed order and stop at the first failure: a checked operator, start date, end
   * date, date order, type placeholder and report type. After that it builds the report
   * parameters.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
      ApplicationMessages Ap=new ApplicationMessages();
      double j=0;
      // Counts only visible rows, because getRowCount and getValueAt go through the row sorter; a
      // checked row hidden by the search does not count.
      for (int i = 0; i <  jTable1.getRowCount(); i++){
          if(jTable1.getValueAt(i, 0).toString().equals("true"))
          {
              j=j+1;  }
      }
      if(j<=0)
      {  Ap.GetMessage("Debe seleccionar el valor de Actividad.",1,""); return;}
      if(calendarPanel.getText().length()==0)
      {
        Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
        return;
      }
    
    if(calendarPanel2.getText().length()==0)
    {
      Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
      return;
    }
    // Compared as strings, which works because of the yyyy/MM/dd format. For example, month 12 of
    // one year sorts before month 01 of the next year because the year comes first.
    if(calendarPanel.getText().compareTo(calendarPanel2.getText())>0)
    {
    
        Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
        return;
    }
    // The placeholder only stops the report when the base is not centralized. In a centralized
    // base, the placeholder simply adds no type filter.
    if(idEtapaActividad.getSelectedIndex()==0 &&  !ConstantesSistema.getES_BASE_CENTRALIZADA())
      {
        Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
        return;
      }
      if(cmbReporte.getSelectedIndex()==0) {
          Ap.GetMessage("Debe de seleccionar un tipo de Reporte.", 1, "");
          return;
      }
      try {
        Map<String, Object> map = new HashMap<String, Object>();         
        map.put("FechaInicio", calendarPanel.getText());
        map.put("FechaFin", calendarPanel2.getText());
        map.put("RangoFecha", calendarPanel.getText()+ "-" + calendarPanel2.getText());
          // Passed as a SQL fragment, not a value. A type with id 3 gives "  AND
          // b.id_operacion_indirectas = 3 ", and the placeholder gives an empty string.
          map.put("IdSucursal", idEtapaActividad.getSelectedIndex() == 0 ? "" : "  AND b.id_operacion_indirectas = " +
                  ((beansGenericoString) idEtapaActividad.getSelectedItem()).getId() + " ");
         // For checked user ids u1 and u2, grupos is "'u1' ,'u2' ", so Operador becomes "AND
         // b.`ID_EMPLEADO` IN ('u1' ,'u2' ) ". It is an empty string when nothing visible is
         // checked.
         String grupos = seleccion();
          System.out.println(" AND b.`ID_EMPLEADO` IN ("+grupos+")");
          map.put("Operador",grupos.length()>0 ? "AND b.`ID_EMPLEADO` IN ("+grupos+") " : "");
          String validacionPlanilla=" AND u.ID_USUARIO IN(SELECT  pea.`ID_VENDEDOR`  FROM per_empleados_admon pea WHERE pea.`ID_VENDEDOR`<>'000'  ";
          // validacionPlanilla opens a subquery on per_empleados_admon, and each branch closes it
          // with ") ". Id "6" restricts to payroll type 6, "1" restricts to any other type, and
          // "0" adds nothing.
          map.put("tipoPlanilla",((beansGenericoString)jComboBox1.getSelectedItem()).getId()=="6" ? validacionPlanilla+" AND pea.`ID_TIPO_PLANILLA` = 6 ) ":
                  ((beansGenericoString)jComboBox1.getSelectedItem()).getId()=="1" ? validacionPlanilla+" AND pea.`ID_TIPO_PLANILLA` <> 6 ) ": "");
         
          Connection conn=null;
          Boolean bandDesconectar=false;
          // A separate connection is opened only when the base is not centralized and the
          // screen's branch has another connection than FrameMain's. Only that separate connection
          // is closed after the report.
          if(!ConstantesSistema.getES_BASE_CENTRALIZADA()&& !ConnectionTools.esConexionIgual(FrameMain.conn,FrameMain.IdSucursal,IdSucursal)) {
              conn = LogIn.getcon(FrameMain.vectorIpConexion.elementAt(FrameMain.idCambioSucursal.indexOf(IdSucursal)).toString());
              bandDesconectar=true;

          } else  {conn=FrameMain.conn ; }


          ReportManager rm = new ReportManager();
          // Only index 1, "Operaciones Indirectas", runs a report; the placeholder was already
          // rejected above.
          if(cmbReporte.getSelectedIndex()==1) {
              rm.ExecuteReport("ReporteOperacionesIndirectas", formatoSalida.getSelectedItem().toString(), map, conn, 0, new Vector());
          }
          // Only a connection opened here is closed; the shared FrameMain connection stays open.
          if(bandDesconectar)
              conn.close();
      }catch(Exception e1){  Ap.getMensajeError(e1.getMessage());}
      }

    private void cmbReporte_mouseClicked(MouseEvent e) {
    }

    private void cmbReporte_actionPerformed(ActionEvent e) {
    }

    /**
     * Loads the operators for the current payroll choice into the flat vector and resets the
     * table's columns and header styling.
     */
    private void loadEmpleados(){
        try
        {
            Statement stmt = conn.createStatement()  ; ResultSet rs;
            // Selects active operators that are also active users. id is the matching
            // per_empleados_admon employee id, or '0' when there is none. The name shows as
            // "NAME(15)" for employee 15, or as the bare name when no employee matches, because
            // CONCAT with a NULL yields NULL and IFNULL then falls back to the name.
            String sql = "   SELECT IFNULL((SELECT pea.id_empleado FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),'0') AS id,fu.ID_USUARIO, \n" +
                    " IFNULL(CONCAT(fu.NOMBRE_USUARIO,\"(\",(SELECT  pea.id_empleado\n" +
                    " FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),\")\"),fu.NOMBRE_USUARIO) AS nombre \n" +
                    "  FROM far_usuarios fu INNER JOIN pro_operarios_usuarios pou  ON pou.ID_USUARIO=fu.ID_USUARIO WHERE pou.ESTADO='A' AND fu.ACTIVO='A'";

            // Builds the same payroll subquery as the tipoPlanilla fragment, so the list matches
            // what the report filters.
            if(((beansGenericoString)jComboBox1.getSelectedItem()).getId()!="0")
            {
                sql+= "  AND fu.ID_USUARIO IN(SELECT  pea.`ID_VENDEDOR`  FROM per_empleados_admon pea WHERE pea.`ID_VENDEDOR`<>'000' " ;
                if(((beansGenericoString)jComboBox1.getSelectedItem()).getId()=="6")
                    sql+=" AND pea.`ID_TIPO_PLANILLA` = 6 ) " ;
                else
                    sql+=" AND pea.`ID_TIPO_PLANILLA` <> 6 ) " ;
            }
            sql+= "ORDER BY fu.`NOMBRE_USUARIO` ";
            System.out.println(sql);
            rs = stmt.executeQuery(sql);
            // Both vectors are emptied before refilling, so earlier rows and headers are not
            // duplicated.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Seleccion");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("");
            Nombrecolumns.add("");

            while ( rs.next())
            {
                // Each row adds exactly four values: an unchecked flag, the uppercased name, the
                // employee id and the user id. Upper case lets the uppercased search text match.
                columns.add(false);
                columns.add(rs.getString("nombre").toUpperCase());
                columns.add(rs.getString("id"));
                columns.add(rs.getString("ID_USUARIO"));
            }

            rs.close();
            stmt.close();
            // The search's sorter still maps the rows loaded before; the new list starts unfiltered.
            jTable1.setRowSorter(null);
            // The widths are set after the model is attached because the table's columns are built
            // from it.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(0);
            // A zero minimum and maximum hide columns 2 and 3 while keeping their values for the
            // id search and for seleccion.
            jTable1.getColumnModel().getColumn(2).setMaxWidth(0);
            jTable1.getColumnModel().getColumn(2).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(2).setMaxWidth( 0 );
            jTable1.getTableHeader().getColumnModel().getColumn(2).setMinWidth( 0 );
            jTable1.getColumnModel().getColumn(3).setMaxWidth(0);
            jTable1.getColumnModel().getColumn(3).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(3).setMaxWidth( 0 );
            jTable1.getTableHeader().getColumnModel().getColumn(3).setMinWidth( 0 );
            jTable1.setRowHeight(32);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // This renderer styles only the header cells, not the data cells.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        }catch ( SQLException e )
        {
            System.out.println(e);
        }
    }

    /**
     * Joins the ids of the selected list entries as quoted, comma-separated values. The list model
     * must be a DefaultListModel, or the cast fails.
     */
    public String getSelectedValues(JList<beanListSelection> jList)
    {
        String seletedValues="";
        DefaultListModel listModel = (DefaultListModel)jList.getModel();
        for(int i =0; i < listModel.getSize(); i++)
        {
            // If the first entry is selected, the result is an empty string no matter what else is
            // selected.
            if(i==0 &&((beanListSelection)listModel.getElementAt(i)).getSeleccion())return "";
            if(((beanListSelection)listModel.getElementAt(i)).getSeleccion()){
                seletedValues+="'"+((beanListSelection)listModel.getElementAt(i)).getId()+"' ,";
               System.out.println(seletedValues);
            }
        }

        // Removes the trailing comma, so "'a' ,'b' ," becomes "'a' ,'b' ". An empty result is
        // returned unchanged.
        return seletedValues.length()>0?seletedValues.substring(0,seletedValues.length()-1) : seletedValues;
    }

    /**
     * A digit switches to the employee-id column unless name mode is active. A letter, or a space
     * outside id mode, switches to the name column. So typing "12" searches ids, while "AB"
     * searches names.
     */
    private void buscarEmpleados_keyReleased(KeyEvent e) {
        char key = e.getKeyChar();
        if (key >= '0' && key <= '9' && var!=1) {
            var = 2;
            buscar(var);
        } else if (Character.isLetter(key) || (key == ' ' && var!=2)) {
            var = 1;
            buscar(var);
        }

        // Backspace refilters in the current mode. Once the field is empty, the mode returns to 0
        // so the next key can choose a column again.
        if (e.getKeyChar() == '\b' && var!=0) buscar(var);
         if (buscarEmpleados.getText().equals("")) var=0;

    }

    /**
     * Each call replaces the table's sorter with a new one. Pattern.quote makes characters such as
     * "." match literally, and regexFilter matches the text anywhere in the cell. With empty text
     * the filter list is empty, and the AND of no filters shows every row.
     */
    private void buscar(int columna) {
        TableRowSorter<TableModel> modeloOrdenado = new TableRowSorter<TableModel>(dataModel);
        jTable1.setRowSorter(modeloOrdenado);
        LinkedList<RowFilter<Object, Object>> listaFiltros = new LinkedList<RowFilter<Object, Object>>();

        if (!buscarEmpleados.getText().equals("")) {
            RowFilter familiaFilter = RowFilter.regexFilter(java.util.regex.Pattern.quote(buscarEmpleados.getText().toUpperCase()), columna);
            listaFiltros.add(familiaFilter);
        }
        RowFilter filtroMaestro = RowFilter.andFilter(listaFiltros);
        modeloOrdenado.setRowFilter(filtroMaestro);

    }
    /**
     * Joins the user ids (column 3) of the checked visible rows as quoted, comma-separated values,
     * using the same format and trailing-comma trim as getSelectedValues.
     */
    public  String seleccion()
    { 
          
         String seletedValues = "";
        beanProOperacionesIndirectas bean=new beanProOperacionesIndirectas();  
        try{                   
            String key="";
            // When id is empty, a key is loaded through LoadMaxId on this.conn; an error there
            // skips the loop and leaves the result empty.
            if((id.equals(""))) key=bean.LoadMaxId(conn);
            else key=id;      
            for(int i = 0; i < jTable1.getRowCount(); i++)
            {
				if(jTable1.getValueAt(i, 0).toString().equals("true")){
					System.out.println(jTable1.getValueAt(i, 2).toString());
                    seletedValues+="'"+jTable1.getValueAt(i, 3).toString()+"' ,";
				}
               
            }
              
            // COMMIT runs after the loop. On an exception, ROLLBACK runs and a message is shown,
            // and whatever ids were collected so far are still returned.
            GeneralTools.COMMIT();            
        }catch(Exception e){ 
        GeneralTools.ROLLBACK();
        e.printStackTrace();
        Ap.GetMessage(e.toString(),1,"");}
        
        return seletedValues.length()>0?seletedValues.substring(0,seletedValues.length()-1) : seletedValues;
            }

    /**
     * Checks every visible row. setValueAt maps the view row to the model row, so rows hidden by
     * the search stay as they were.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        for (int row = 0; row < jTable1.getRowCount(); row++) {
            jTable1.setValueAt(true, row, 0);
        }
    }

    /**
     * Unchecks only the visible rows, for the same reason as the select-all button.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        for (int row = 0; row < jTable1.getRowCount(); row++) {
            jTable1.setValueAt(false, row, 0);
        }
    }

    /**
     * Resets the search mode and text, unchecks the visible rows, then reloads the table for the
     * new payroll choice. The reload sets every flag back to false.
     */
    private void jComboBox1_actionPerformed(ActionEvent e) {
        var=0;
        buscarEmpleados.setText("");
        for (int row = 0; row < jTable1.getRowCount(); row++)
            jTable1.setValueAt(false, row, 0);
        loadEmpleados();
    }
}
