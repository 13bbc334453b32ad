/*
 * Shows a window where the user picks a date range, a payroll type, a branch, an output format and
 * a set of production operators, then runs either the direct-hours or the indirect-hours work-time
 * report. loadEmpleados fills a flat vector that the anonymous table model reads four cells per
 * row. The payroll combo reloads that list, and the search field filters it through a row sorter.
 * On Generar Reporte the handler checks the inputs, turns them into SQL fragments in a parameter
 * map, chooses a connection for the branch and passes everything to ReportManager.
 */
package Reportes;

import Beans.beanProOperacionesIndirectas;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Shared state is kept in fields: the operator cells in columns, the search mode in var, and the
 * branch connection in conn, which every database call here reads.
 */
public class ReporteHorasTrabajoActividadesProduccion extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel4 = new JPanel();
    private JButton jButton1 = new JButton();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JComboBox jComboBox2 = new JComboBox();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Each operator adds four consecutive entries: the selection flag, the upper-cased display
     * name, the employee id or '0', and the user id. Row r, column c is therefore at index 4*r +
     * c; for example, row 2, column 2 is element 10.
     */
    Vector columns = new Vector();
    /**
     * The last two header names are blank because columns 2 and 3 are hidden to zero width in
     * loadEmpleados.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * The model reads the columns vector directly, so clearing or refilling that vector changes
     * what the table shows once the model is reinstalled.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 4;
        }

        public int getRowCount() {
            return columns.size() / 4;
        }

        public Object getValueAt(int row, int col) {
            // The index reduces to 4*row + col; for example, row 1, column 3 reads element 7.
            return columns.elementAt(4 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) {
            return (String)Nombrecolumns.elementAt(column);
        }

        // The class is taken from row 0. Column 0 therefore reports Boolean, which JTable draws as
        // a check box, and the other columns report String.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        // Only the check box column is editable. The user can toggle the selection but cannot
        // change names or ids.
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }

        // The value is written back into the same vector slot that seleccion and the
        // select-all/clear buttons read. The event lets the table repaint that cell.
        public void setValueAt(Object aValue, int row, int column) {
            columns.set(row * 4 + column, aValue);
            fireTableCellUpdated(row, column);
        }
    };
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JPanel jPanel2 = new JPanel();
    private JTextField buscarEmpleados = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JLabel jLabel11 = new JLabel();
    private JComboBox formatoSalida = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JComboBox cbmTipoReporte= new JComboBox();
    private JLabel jLabel7= new JLabel();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    ApplicationMessages Ap = new ApplicationMessages();
    Connection conn = null;
    private String IdSucursal = "";
    private String NombreSucursal = "";
    private GeneralTools Gt = new GeneralTools();
    private ArrayList prueva[][];
    private String id = "";
    /**
     * Search mode: 0 means nothing typed yet, 1 filters names in column 1, and 2 filters employee
     * ids in column 2. It resets when the search field empties or the payroll type changes.
     */
    int var=0;

    public ReporteHorasTrabajoActividadesProduccion(Connection conn, String IdSucursal, String NombreSucursal) {
        try {
            // Without permission for option 128, the branch combo is disabled, so the report stays
            // on the branch that was preselected.
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false))
            {
                nombreSucursal.setEnabled(false);
            }
            
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            // Index 0 is a placeholder. With a centralized base it reads "- Todas -" and means
            // every branch; otherwise it reads "- Seleccione -", which the report handler rejects.
            Gt.loadSucursales(conn, nombreSucursal,  ConstantesSistema.getES_BASE_CENTRALIZADA() ? "- Todas -" : "- Seleccione -");
            nombreSucursal.setSelectedItem(new beansSucursales(IdSucursal, NombreSucursal,""));
            // conn is assigned first on purpose. Adding the first item to an empty combo selects
            // it, which can fire the action listener registered in jbInit, and that listener
            // reloads operators through conn.
            jComboBox1.addItem(new beansGenericoString("0", "-Seleccione-"));
            // These ids drive both the operator query and the tipoPlanilla parameter: 6 means
            // ID_TIPO_PLANILLA = 6, 1 means <> 6, and 0 adds no payroll condition.
            jComboBox1.addItem(new beansGenericoString("1", "Fijos"));
            jComboBox1.addItem(new beansGenericoString("6", "Eventuales"));
            //Añadiendo Tipo de Reportes
            cbmTipoReporte.addItem(new beansGenericoString("0", "Horas Directas"));
            cbmTipoReporte.addItem(new beansGenericoString("1", "Horas Indirectas"));
            loadEmpleados();
            GeneralTools.setRendererFormatosSalidasReportes(formatoSalida);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();

        } 
    }

    /**
     * Places every component at fixed pixel coordinates with XYLayout: the icon sits in the left
     * panel and the form in the right. Each listener only forwards to a named handler method.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Reporte de Pedidos");
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(484, 423));
        this.xYLayout1.setWidth(484);
        this.xYLayout1.setHeight(423);
        Icon splashIcon = LogIn.getImagenes().get(3);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Generar Reporte");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jPanel5.setLayout(gridLayout1);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel5.setIcon(splashIcon);
        jLabel4.setText("Empleado:");
        buscarEmpleados.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    buscarEmpleados_keyReleased(e);
                }
            });
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // The date fields cannot be typed into, so their text comes only from the picker in
        // yyyy/MM/dd form. The string comparison in the report handler depends on that format.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
        //Añadiendo Campos
        jLabel7.setText("Reporte:");
        
        
        
        jButton3.setText("Limpiar Seleccion");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 9));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        jButton2.setText("Seleccionar Todos");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 9));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jLabel6.setText("Area Pdcuccion");    
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jComboBox1_actionPerformed(e);
                }
            });
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.addKeyListener(new KeyAdapter() {
            });
        jPanel2.add(jButton3, new XYConstraints(123, 28, 115, 25));
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel2.add(jScrollPane1, new XYConstraints(3, 58, 240, 105));
        jPanel2.add(buscarEmpleados, new XYConstraints(3, 3, 240, 20));
        jPanel2.add(jButton2, new XYConstraints(8, 28, 115, 25));
        jPanel1.add(jLabel7, new XYConstraints(3, 313, 60, 15));
        jPanel1.add(cbmTipoReporte, new XYConstraints(93, 308, 250, 20));
        jPanel1.add(jPanel2, new XYConstraints(93, 83, 250, 170));
        jPanel1.add(jComboBox1, new XYConstraints(93, 58, 250, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 58, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 65, 15));
        jPanel1.add(formatoSalida, new XYConstraints(93, 283, 250, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 283, 75, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(93, 258, 250, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 263, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(93, 8, 145, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(93, 33, 145, 20));
        jPanel4.add(jButton1, new XYConstraints(108, 8, 135, 25));
        jPanel1.add(jPanel4, new XYConstraints(8, 333, 345, 45));
        jPanel5.add(jLabel5, null);
        this.getContentPane().add(jPanel5, new XYConstraints(10, 5, 95, 390));
        this.getContentPane().add(jPanel1, new XYConstraints(110, 5, 360, 390));

        
    }
    
    
       /**
        * Rebuilds the operator list for the selected payroll type and installs it as a fresh,
        * unfiltered, unselected table.
        */
       private void loadEmpleados() {
        Statement stmt = null;
        try {

            stmt = conn.createStatement();
            // Lists users who are active and whose operator link is active. id is the linked
            // employee id, or '0' when there is none. The name carries that id in parentheses, for
            // example MARIA(105); with no employee row, CONCAT yields NULL and IFNULL falls back
            // to the plain name.
            String sql = "   SELECT IFNULL((SELECT pea.id_empleado FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),'0') AS id,fu.ID_USUARIO, \n" +
" IFNULL(CONCAT(fu.NOMBRE_USUARIO,\"(\",(SELECT  pea.id_empleado\n" +
" FROM per_empleados_admon pea WHERE  pea.id_vendedor = fu.ID_USUARIO LIMIT 1),\")\"),fu.NOMBRE_USUARIO) AS nombre \n " +
" FROM far_usuarios fu INNER JOIN pro_operarios_usuarios pou  ON pou.ID_USUARIO=fu.ID_USUARIO WHERE pou.ESTADO='A' AND fu.ACTIVO='A'";

            // The payroll filter applies only when something other than -Seleccione- is chosen. It
            // keeps users with an employee record whose vendor id is not '000'. Id 6 selects
            // payroll type 6; any other id selects every type except 6.
            if (((beansGenericoString) jComboBox1.getSelectedItem()).getId() != "0") {
                
                sql+= "  AND fu.ID_USUARIO IN(SELECT  pea.`ID_VENDEDOR`  FROM per_empleados_admon pea WHERE pea.`ID_VENDEDOR`<>'000' ";
                
                if(((beansGenericoString) jComboBox1.getSelectedItem()).getId() == "6"){
                    
                    sql+=" AND pea.`ID_TIPO_PLANILLA` = 6 ) ";
                    
                } else {
                    
                    sql+=" AND pea.`ID_TIPO_PLANILLA` <> 6 ) ";
                    
                }
                
            }
            
            // ORDER BY is appended last, after the optional subquery has been closed.
            sql+="ORDER BY fu.`NOMBRE_USUARIO` ";
                
                System.out.println(sql);

            ResultSet rs = stmt.executeQuery(sql);
            // Both vectors are cleared before filling, so a reload replaces the list instead of
            // appending to it.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Seleccion");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            while (rs.next()) {
                // Every row starts unchecked. Names are upper-cased because buscar upper-cases the
                // search text before matching.
                columns.add(false);
                columns.add(rs.getString("nombre").toUpperCase());
                columns.add(rs.getString("id"));
                columns.add(rs.getString("ID_USUARIO"));
            }
            rs.close();
            stmt.close();
            // The search's sorter still maps the rows loaded before; the new list starts unfiltered.
            jTable1.setRowSorter(null);
            jTable1.setModel(dataModel);
            // Columns 2 and 3 are hidden by zero min and max widths on both the table and the
            // header column models. They stay in the model, so buscar and seleccion can still read
            // them.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(0);
            jTable1.getColumnModel().getColumn(2).setMaxWidth(0);
            jTable1.getColumnModel().getColumn(2).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(2).setMinWidth(0);
            jTable1.getColumnModel().getColumn(3).setMaxWidth(0);
            jTable1.getColumnModel().getColumn(3).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
            jTable1.setRowHeight(32);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            
            // The header renderer is replaced with a centered, bold, grey style.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer); 
    
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // The statement is closed again in finally so it is released even when the query
            // fails.
            try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
        }
    }


    private void jButton1_actionPerformed(ActionEvent e) {
        double j=0;
        // Counts the checked rows among those currently visible. JTable row indexes follow the
        // active search filter.
        for (int i = 0; i < jTable1.getRowCount(); i++) {
            if (jTable1.getValueAt(i, 0).toString().equals("true")) {
                j=j+1;
            }
        }
        if(j<0){
            Ap.GetMessage("Debe seleccionar el valor de Actividad.",1,"");
            return;
        }
        ApplicationMessages Ap= new ApplicationMessages();
        if(calendarPanel.getText().length() == 0){
                Ap.GetMessage("Debe de seleccionar la fecha de inicio.",1,"");
                return;
        }
        if(calendarPanel2.getText().length() == 0){
                Ap.GetMessage("Debe de seleccionar la fecha de fin.",1,"");
                return;
        }
        // A string comparison is enough because zero-padded yyyy/MM/dd text sorts in date order.
        // Equal dates pass.
        if(calendarPanel.getText().compareTo(calendarPanel2.getText()) >  0)
        {
                Ap.GetMessage("La fecha de inicio no puede ser mayor a la fecha de fin.",1,"");
                return;
        }
        // The placeholder branch is rejected only on a non-centralized base. On a centralized base
        // it stands for all branches.
        if(nombreSucursal.getSelectedIndex() == 0 && !ConstantesSistema.getES_BASE_CENTRALIZADA())
        {
                Ap.GetMessage("Debe de seleccionar una sucursal.",1,"");
                return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fechaInicio", calendarPanel.getText());
            map.put("fechaFin", calendarPanel2.getText());
            map.put("RangoFecha", calendarPanel.getText() + "-" + calendarPanel2.getText());
            // The branch travels as an SQL fragment on alias a. The placeholder at index 0 sends
            // an empty string, so no branch condition is added.
            map.put("IdSucursal",( nombreSucursal.getSelectedIndex() > 0 ? "And a.ID_SUCURSAL=" + ((beansSucursales)nombreSucursal.getSelectedItem()).getId():""));
            map.put("NombreSucursal", nombreSucursal.getSelectedItem().toString() );
            
            // For example, checked users U1 and U2 give 'U1' ,'U2', so Empleados becomes " AND
            // a.`ID_USUARIO` IN ('U1' ,'U2' ) ".
            String grupos=seleccion();
            System.out.println(" AND e.`ID_USUARIO` IN ("+grupos+")");
            
            // With nothing checked, grupos is empty and no user condition is added.
            map.put( "Empleados", grupos.length()>0?" AND a.`ID_USUARIO` IN ("+grupos+") ":"");
            
            // This repeats the payroll rule from loadEmpleados on alias a. Id 0 yields an empty
            // fragment.
            String validacionPlanilla = " AND a.ID_USUARIO IN(SELECT  pea.`ID_VENDEDOR`  FROM per_empleados_admon pea WHERE pea.`ID_VENDEDOR`<>'000'  ";
            
            map.put("tipoPlanilla",((beansGenericoString) jComboBox1.getSelectedItem()).getId() == "6"?
                    validacionPlanilla+" AND pea.`ID_TIPO_PLANILLA` = 6 )":((beansGenericoString) jComboBox1.getSelectedItem()).getId() == "1"?
                    validacionPlanilla+" AND pea.`ID_TIPO_PLANILLA` <> 6 )":"");
            
            // This local conn shadows the field, so the field keeps the connection the window was
            // opened with.
            Connection conn = null;
            Boolean bandDesconectar = false;
            // A separate connection is opened only on a non-centralized base when the chosen
            // branch is not the one FrameMain.conn serves. bandDesconectar marks it so that only
            // this connection gets closed and the shared main connection stays open.
            if( !ConstantesSistema.getES_BASE_CENTRALIZADA() && !ConnectionTools.esConexionIgual(FrameMain.conn, FrameMain.IdSucursal, ((beansSucursales)nombreSucursal.getSelectedItem()).getId()) )
            {
                conn = LogIn.getcon(((beansSucursales)nombreSucursal.getSelectedItem()).getConexion());
                bandDesconectar = true;
            }
            else
                conn = FrameMain.conn;
            ReportManager rm = new ReportManager();
            
            // The report name is chosen from the report-type id; each id runs exactly one report.
            if (((beansGenericoString) cbmTipoReporte.getSelectedItem()).getId() == "0") {
                rm.ExecuteReport("ReporteTiemposDeTrabajoActividadesProduccionDirecta", formatoSalida.getSelectedItem().toString(), map, conn, 0,new Vector<String>());
            }
            
            if (((beansGenericoString) cbmTipoReporte.getSelectedItem()).getId() == "1") {
                rm.ExecuteReport("ReporteTiemposDeTrabajoActividadesProduccionIndirecta", formatoSalida.getSelectedItem().toString(), map, conn, 0,new Vector<String>());
            }

           
            if(bandDesconectar)
            {
                conn.close();
            }
        } catch (Exception e1) {
                System.out.println(e1);
        }
 
    }

        /**
         * Builds the IN list from the user id in column 3 of each checked row. It reads through
         * JTable view indexes, so rows hidden by the current search are left out even if they were
         * checked earlier.
         */
        public String seleccion(){
        String seletedValues = "";
        beanProOperacionesIndirectas bean = new beanProOperacionesIndirectas();
        try{
        String key = "";
        if(id.equals(""))
            key = bean.LoadMaxId(conn);
        else    
            key = id;
        
        for (int i = 0; i < jTable1.getRowCount() ; i++) {
            if (jTable1.getValueAt(i, 0).toString().equals("true")) {
               System.out.println(jTable1.getValueAt(i, 2).toString());
                seletedValues += "'"+jTable1.getValueAt(i, 3).toString()+"' ,";
              
            }
        }
        // The commit follows the loop. On failure it rolls back, shows the error, and still
        // returns whatever was collected before the error.
        GeneralTools.COMMIT();
        
        } catch(Exception e) {
            GeneralTools.ROLLBACK();
            e.printStackTrace();
            Ap.GetMessage(e.toString(), 1,"" );
         }
        // Drops the trailing comma: "'U1' ,'U2' ," becomes "'U1' ,'U2' ". An empty string is
        // returned unchanged.
        return seletedValues.length()>0?seletedValues.substring(0,seletedValues.length()-1):seletedValues;
    }


    /**
     * A digit switches to mode 2 unless the mode is 1. A letter always switches to mode 1, and a
     * space does so only outside mode 2, because && binds tighter than ||. A digit typed in mode 1
     * falls through: after "AN1" the table still shows the "AN" matches.
     */
    private void buscarEmpleados_keyReleased(KeyEvent e) {
        char key = e.getKeyChar();
        if ((key >= '0') && (key <= '9') && (var != 1)){
            var = 2;	
            this.buscar(var);
        } else if ((Character.isLetter(key)) || key==' ' && (var != 2)){
            var = 1;
            this.buscar(var);
        }
        // Backspace refilters in the current mode. When the field becomes empty, that refilter
        // shows every row, and the mode then resets to 0.
        if(e.getKeyChar()=='\b' && var!=0){
            this.buscar(var);
        }
        if(buscarEmpleados.getText().equals("")){
            var=0;
        }
        
    }
    
    @SuppressWarnings("unchecked")
    private void buscar(int columna) {
        // Each call installs a new sorter that replaces the previous one. Only the latest text and
        // column apply.
        TableRowSorter modeloOrdenado = new TableRowSorter(dataModel);
        jTable1.setRowSorter(modeloOrdenado);
        LinkedList<RowFilter<Object,Object>> listaFiltros = new LinkedList<RowFilter<Object,Object>>();
        
            if (!buscarEmpleados.getText().equals("")) {//Si el texto de búsqueda no es vacío
                                // The text is matched literally and upper-cased,
                                // matching the upper-cased names from loadEmpleados. When the text
                                // is empty the list stays empty, and the AND of no filters shows
                                // every row.
                                RowFilter familiaFilter = RowFilter.regexFilter(java.util.regex.Pattern.quote(buscarEmpleados.getText().toUpperCase()), columna);
                                listaFiltros.add(familiaFilter);
            }      
        RowFilter filtroMaestro =  RowFilter.andFilter(listaFiltros);
        modeloOrdenado.setRowFilter(filtroMaestro);
    }
    
    /**
     * Checks only the visible rows, because the row count and setValueAt use view indexes. The
     * write reaches the vector through the model's setValueAt.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        for(int row=0; row<jTable1.getRowCount(); row++)
        {
            jTable1.setValueAt(true, row, 0);
        }
    }

    /**
     * Clears only the rows the current search shows; checked rows hidden by the filter stay
     * checked.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        for(int row=0; row<jTable1.getRowCount(); row++)
        {
            jTable1.setValueAt(false, row, 0);
        }
    }


    /**
     * Resets the search mode and text before reloading. The rebuilt list starts unchecked and
     * unfiltered, so earlier selections are lost.
     */
    private void jComboBox1_actionPerformed(ActionEvent e) {
        var=0;
        buscarEmpleados.setText("");
        loadEmpleados();
    }
}
