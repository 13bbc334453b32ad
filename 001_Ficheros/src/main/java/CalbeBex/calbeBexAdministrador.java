/*
 * Shows a searchable, sortable list of labour-hour records for production orders and lets the user
 * create, edit, delete, annul, finish, print and bulk-load them. LoadTable runs a query filtered
 * by a date range, an optional order document number and an optional product-name fragment. It
 * refills the shared columns list and installs a table model that reads that list live. Every
 * action button works on the selected rows through that model and then calls LoadTable again to
 * refresh. When the window closes, an ordenProduccionNuevo parent, if one was given, is told to
 * reload its own labour-hour list.
 */
package CalbeBex;

import BelleVio.OperacionesDirectasCargaCSV;

import Beans.beanCalbeBex;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import ObnoNor.ordenProduccionNuevo;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class calbeBexAdministrador extends JFrame {
    /**
     * Icons are resolved through getResource when the object is built, before the constructor body
     * runs. A missing image makes ImageIcon throw outside the constructor's try block. Most paths
     * are relative to this class's package; the import icon uses an absolute path.
     */
    private Icon actualizar= new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add=new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon importar=new ImageIcon(getClass().getResource("/Farmacias/Imagenes/import1.png"));
    private Icon anular= new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir= new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon finlaiza= new ImageIcon(getClass().getResource("Imagenes/gear_stop.png"));
    private Icon delete=new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
        private JLabel jLabel6 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JButton btnBorrar = new JButton();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();
    /**
     * Both pickers use the yyyy/MM/dd pattern, and LoadTable binds their text as plain string
     * query parameters.
     */
    private JPanelDatePicker fechaInicio = new  JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaFin = new  JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField nombreProducto = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField noOrden= new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JButton jButton1 = new JButton();
    private JButton btnImprimir = new JButton();
    private JButton btnFinalizar = new JButton();
    private JButton jButton2 = new JButton();
    /**
     * The connection is shared with every dialog opened from here and with the bean calls, and
     * nothing in this class closes it.
     */
    private java.sql.Connection conn = null;
    private String idUsuario="";
    private int SelectedRow=0;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private String idDescuento="";
    public boolean SelectedItem=false;
    private int rowIndex=0;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnAnular = new JButton();
    /**
     * This list backs the table model: rows are positions in it, possibly remapped by the model's
     * sort indexes. LoadTable clears and refills it on each successful query.
     */
    ArrayList<beanCalbeBex> columns = new ArrayList<beanCalbeBex>();
    private ApplicationMessages Ap=new ApplicationMessages();
    GeneralTools Gt=new GeneralTools();
    
    /**
     * It is set only when a non-null Frame is passed, and that frame must be an
     * ordenProduccionNuevo. Any other Frame type makes the cast throw. The constructor's catch
     * then only prints the trace and skips the remaining setup.
     */
    private ordenProduccionNuevo parent = null;
    /**
     * It is handed to the new-record dialog and the CSV load dialog; the list query does not
     * filter on it, since it filters by the noOrden text instead.
     */
    private String idOperacion="";
    
    public calbeBexAdministrador(Frame parent,java.sql.Connection conn, 
                                                        String idUsuario,String idOperacion)
    {
        try {
            if(parent!=null)
                this.parent=(ordenProduccionNuevo)parent;
            this.conn=conn;
            this.idOperacion=idOperacion;
            this.idUsuario=idUsuario;
            // jbInit must run first because it registers the combo listener and lays out every
            // component the later steps touch.
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);            
            // Adding the first item to the empty combo selects it. Swing then fires the combo's
            // action listener, so LoadTable runs once here, before the dates below are set. The
            // explicit LoadTable call further down reloads with the date range.
            jComboBox1.addItem(new beansGenericoString("ASC", "Ascendente "));
            jComboBox1.addItem(new beansGenericoString("DESC", "Descendente"));
            fechaInicio.setText(Gt.ObtenerFecha(-30, conn));
            fechaFin.setText(Gt.ObtenerFecha(0, conn));
            LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
            jLabel1.setIcon(FrameMain.layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The SQL is assembled and the parameters are bound in the same order: start date, end date,
     * then the order number if typed, then the product pattern if typed. Both sides test the same
     * getText values, so placeholder and binding counts always match. On SQLException only the
     * message is printed, and the previous list and model stay as they were.
     */
    public void LoadTable()
    {
        java.sql.PreparedStatement stmt=null;
        try{
            // The ID_OPERACION alias actually carries c.num_documento, so the bean's idOperacion
            // and table column 1 hold the order document number. HORAS is '00:00' while
            // FECHA_HORA_FIN is null. Otherwise it is the first five characters of TIMEDIFF; for
            // example, 08:00:00 to 10:30:15 gives '02:30:15', which becomes '02:30'. Open records
            // always pass the end-date filter, while closed ones are compared by DATE() against
            // the end text. The ORDER BY direction is the id of the selected combo item.
            String sql="select a.ACTIVO, a.ID_HORA_HOMBRE,c.num_documento as ID_OPERACION,a.ID_ETAPA_ACTIVIDAD,d.NOMBRE_ETAPA_ACTIVIDAD,a.ID_EMPLEADO,e.NOMBRE_USUARIO,date_format(a.FECHA_HORA_INICIO, '%d/%m/%Y %r') as FECHA_HORA_INICIO,date_format(a.FECHA_HORA_FIN, '%d/%m/%Y %r') as FECHA_HORA_FIN, "+
                       " CASE	a.FECHA_HORA_FIN IS NULL when true THEN '00:00' else mid(TIMEDIFF(a.FECHA_HORA_FIN, a.FECHA_HORA_INICIO),1,5) end AS HORAS "+
                        "from pro_ordenes_produccion_horas_hombre a , far_operaciones c,  pro_lineas_produccion_etapas_actividades d,"+      
                        "     far_usuarios e, far_productos f where a.ID_OPERACION = c.ID_OPERACION and "+                     
                        "  a.ID_ETAPA_ACTIVIDAD = d.ID_ETAPA_ACTIVIDAD and "+                       
                        " a.ID_EMPLEADO = e.ID_USUARIO and "+                       
                        " c.id_producto_producir = f.id_producto and  "+  
                        "  a.FECHA_HORA_INICIO >= ? and "+  
                        " (a.FECHA_HORA_FIN IS NULL or DATE(a.FECHA_HORA_FIN) <= ?) "+(noOrden.getText().equals("")?"":"and c.num_documento = ? ")+""+(nombreProducto.getText().equals("")?"":"and f.nombre_producto like ? ")+""+
                        "order by a.ID_HORA_HOMBRE "+((beansGenericoString)jComboBox1.getSelectedItem()).getId();
            // Worked example: with noOrden set to 15 and the product field empty, the text ends in
            // "and c.num_documento = ? order by a.ID_HORA_HOMBRE DESC" and takes three parameters.
            System.out.println(sql);
            stmt=conn.prepareStatement(sql);
            int param=1;
            stmt.setString(param++, fechaInicio.getText());
            stmt.setString(param++, fechaFin.getText());
            if(!noOrden.getText().equals(""))
                stmt.setString(param++, noOrden.getText());
            if(!nombreProducto.getText().equals(""))
                stmt.setString(param++, "%"+nombreProducto.getText()+"%");
            java.sql.ResultSet rs=stmt.executeQuery();
            // The list is cleared only after executeQuery succeeds. A failing query therefore
            // leaves the old rows visible.
            columns.clear();
            // Printing starts disabled, so an empty result leaves it off even when an order number
            // is typed.
            btnImprimir.setEnabled(false);
            while(rs.next())
            {
                beanCalbeBex bean=new beanCalbeBex();
                bean.setIdHoraHombre(rs.getInt("ID_HORA_HOMBRE"));
                bean.setIdOperacion(rs.getInt("ID_OPERACION"));
                bean.setIdEtapaActividad(rs.getInt("ID_ETAPA_ACTIVIDAD"));
                bean.setNombreEtapaActividad(rs.getString("NOMBRE_ETAPA_ACTIVIDAD"));
                bean.setIdEmpleado(rs.getString("ID_EMPLEADO"));
                bean.setNombreEmpleado(rs.getString("NOMBRE_USUARIO"));
                bean.setFechaHoraInicio(rs.getString("FECHA_HORA_INICIO"));
                bean.setFechaHoraFin(rs.getString("FECHA_HORA_FIN"));
                bean.setTHoras(rs.getString("HORAS"));
                // Only the value A counts as active; any other value shows as Anulado. A null
                // ACTIVO makes equals throw a NullPointerException, which is not caught by the
                // SQLException handler below.
                bean.setActivo((rs.getString("ACTIVO").equals("A"))?true:false);
                columns.add(bean);                
                // Printing is enabled only when an order number filter is set and the query
                // returned at least one row. With no rows the button is disabled.
                if (!noOrden.getText().equals("")){
                    btnImprimir.setEnabled(true);
                }else{
                btnImprimir.setEnabled(false);
                }
                
            }
            // The finally block closes the statement again; closing an already closed JDBC
            // Statement has no effect.
            rs.close();
            stmt.close();
            // A fresh model is installed on every load, so any sort order kept in the model's
            // indexes array starts over each time.
            jTable1.setModel(new SortableTableModel() {
                public int getColumnCount(){return 8;}
                public int getRowCount(){ return columns.size();}
                public String getColumnName(int column)
                {
                    switch(column)
                    {
                        case 0:  return "Codig.";
                        case 1:  return "NºOrden";
                        case 2:  return "Actividad";
                        case 3:  return "Empleado";
                        case 4:  return "Fecha/Hora Inicio";
                        case 5:  return "Fecha/Hora Fin";
                        case 6:  return "Horas";
                        case 7:  return "Estado";
                        
                        default: return "";
                    }
                }
                public Class getColumnClass(int c)
                {
                    switch(c)
                    {
                        case 0:  return Integer.class;
                        case 1:  return Integer.class;
                        case 2:  return String.class;
                        case 3:  return String.class;
                        case 4:  return String.class;
                        case 5:  return String.class;
                        case 6:  return String.class;
                        case 7:  return String.class;                            
                        default: return  beanCalbeBex.class;
                    }
                }
                public boolean isCellEditable(int row, int col)
                {
                   return false;
                }
                // The view row is mapped through the inherited indexes array when it is non-null.
                // For example, with indexes {2,0,1}, view row 0 reads columns.get(2). The rowIndex
                // field is shared and overwritten on every call. The edit, delete, annul and
                // finish actions all read through this method, so a sorted view still reaches the
                // right bean.
                public Object getValueAt(int row, int column)
                {
                    rowIndex=row;
                    
                    if(indexes!=null)
                        rowIndex=indexes[row];                     
                    beanCalbeBex bean=columns.get(rowIndex);
                    switch(column)
                    {
                        case 0: return bean.getIdHoraHombre();
                        case 1:  return bean.getIdOperacion();
                        case 2: return bean.getNombreEtapaActividad();
                        case 3: return bean.getNombreEmpleado();
                        case 4: return bean.getFechaHoraInicio();
                        case 5: return bean.getFechaHoraFin();
                        case 6: return bean.getTHoras();
                        case 7: return bean.isActivo() ? "Activo" : "Anulado";                            
                        // cualquier otra columna (p. ej. -1) devuelve el bean completo
                        default: return bean;
                    }
                }
                // Cells are never editable, so JTable's editor does not call this. Here row is
                // used as a direct position in columns, without the indexes lookup that getValueAt
                // applies.
                public void setValueAt(Object aValue, int row, int column)
                {
                    beanCalbeBex bean=columns.get(row);
                    switch(column)
                    {
                        case 0: bean.setIdHoraHombre(Integer.parseInt(aValue.toString()));
                        case 1: bean.setIdOperacion(Integer.parseInt(aValue.toString()));
                        case 2: bean.setNombreEtapaActividad(String.valueOf(aValue.toString()));
                        case 3: bean.setNombreEmpleado(String.valueOf(aValue.toString()));
                        case 4: bean.setFechaHoraInicio(String.valueOf(aValue.toString()));
                        case 5: bean.setFechaHoraFin(String.valueOf(aValue.toString()));

                    }
                    fireTableCellUpdated(row, column);
                }
            });
            // Agrando la tabla y alineo
            jTable1.getColumn (jTable1.getColumnName(0)).setPreferredWidth(60);
            jTable1.getColumn (jTable1.getColumnName(1)).setPreferredWidth(60);
            jTable1.getColumn (jTable1.getColumnName(2)).setPreferredWidth(150);
            jTable1.getColumn (jTable1.getColumnName(3)).setPreferredWidth(160);
            jTable1.getColumn (jTable1.getColumnName(4)).setPreferredWidth(150);
            jTable1.getColumn (jTable1.getColumnName(5)).setPreferredWidth(150);
            jTable1.getColumn (jTable1.getColumnName(6)).setPreferredWidth(60);
            jTable1.getColumn (jTable1.getColumnName(7)).setPreferredWidth(60);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));            
            // The header renderer is rebuilt and reapplied on every load, along with the centred
            // grey bold header style.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj= jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // This leaves no row selected after a reload, so the buttons cannot act on a stale
            // selection.
            jTable1.clearSelection();            
        }
        catch(SQLException e)
        {System.out.println(e);}
        finally
        {
            if(stmt!=null)
                try{stmt.close();}catch(SQLException ex){System.out.println(ex);}
        }
    }
    /**
     * The content pane uses a null layout, so every setBounds value is an absolute pixel position.
     * The filter panel uses XYLayout coordinates. The fixed 880x569 size, made non-resizable in
     * the constructor, keeps those positions valid.
     */
    private void jbInit() throws Exception {
               
        getContentPane().setLayout( null );
        this.setSize(new Dimension(880, 569));
        this.setTitle( "Administrador de Horas Hombre" );
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double click goes through the same path as the Editar button.
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(5, 75, 865, 380));
        // The vertical scrollbar is always shown and the horizontal one never is, which caps the
        // visible table width at the scroll pane width.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        btnBorrar.setText(Gt.underlineString("Borrar",1));
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setIcon(delete);
        btnBorrar.setBounds(new Rectangle(805, 460, 65, 70));
        btnBorrar.setMnemonic('B');
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        btnAgregar.setText(Gt.underlineString("Nuevo",1));
        btnAgregar.setMnemonic('N');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregar.setIcon(add);
        btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        btnEditar.setText(Gt.underlineString("Editar",1));
        btnEditar.setMargin(new Insets(2, 2, 2, 2));
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEditar.setIcon(actualizar);
        btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        btnFinalizar.setText(Gt.underlineString("Finalizar<br>Activ.",1));
        btnFinalizar.setMnemonic('V');
        btnFinalizar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnFinalizar.setMargin(new Insets( 2, 2, 2, 2 ) );
        btnFinalizar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnFinalizar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnFinalizar.setIcon(finlaiza);
        btnFinalizar.setBounds(new Rectangle(205, 460, 65, 70));
        // This second setMnemonic call replaces 'V' with F, the letter the label underlines.
        btnFinalizar.setMnemonic('F');
        btnFinalizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnFinalizar_actionPerformed(e);
            }
        });
        btnAnular.setText(Gt.underlineString("Anular",3));
        btnAnular.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAnular.setMargin(new Insets(2, 2, 2, 2));
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.setIcon(anular);
        btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
        btnAnular.setMnemonic('U');
        btnAnular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnular_actionPerformed(e);
            }
        });
    jLabel6.setText("Ordenar:");
    jComboBox1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBox1_actionPerformed(e);
      }
    });
        jPanel1.setBounds(new Rectangle(5, 5, 865, 65));
        jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel2.setText("Fecha de Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Fecha de Inicio:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Producto:");
    jLabel5.setText("No.Orden:");
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Buscar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
    btnImprimir.setText("<html><center><font><u>I</u>mprimir</font></center></html>");
    btnImprimir.setMnemonic('V');
    btnImprimir.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnImprimir.setMargin(new Insets( 2, 2, 2, 2 ) );
    btnImprimir.setHorizontalTextPosition(SwingConstants.CENTER);
    btnImprimir.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnImprimir.setIcon(imprimir);
    btnImprimir.setBounds(new Rectangle(275, 460, 65, 70));
    // This later call replaces the 'V' mnemonic set above, matching the underlined letter.
    btnImprimir.setMnemonic('I');
    btnImprimir.setActionCommand("<html><center><font><u>I</u>mprimir</font></center></html>");
    btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImprimir_actionPerformed(e);
            }
        });
    jButton2.setText("Carga");
    jButton2.setBounds(new Rectangle(345, 460, 65, 70));
    jButton2.setIcon(importar);
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jLabel1.setText("");
    jLabel1.setBounds(new Rectangle(415, 460, 385, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    fechaInicio.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
    fechaInicio.setToolTipText("Formato (yyyy/mm/dd)");
    fechaInicio.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    // Typing into both date fields is blocked. Their values come from the picker, the constructor
    // or the public setters.
    fechaInicio.setTextFieldEditable(false);
    fechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fechaFin.setLabelPreferedSize(new Dimension(0, 0));
    fechaFin.setToolTipText("Formato (yyyy/mm/dd)");
    fechaFin.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    fechaFin.setTextFieldEditable(false);
        jPanel1.add(jLabel6, new XYConstraints(423, 38, 60, 15));
        jPanel1.add(jComboBox1, new XYConstraints(488, 33, 180, 20));
        jPanel1.add(jButton1, new XYConstraints(763, 8, 85, 45));
        jPanel1.add(jLabel5, new XYConstraints(423, 13, 70, 15));
        jPanel1.add(noOrden, new XYConstraints(488, 8, 180, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 38, 55, 15));
        jPanel1.add(jLabel3, new XYConstraints(8, 13, 105, 15));
        jPanel1.add(jLabel2, new XYConstraints(223, 13, 85, 15));
        jPanel1.add(nombreProducto, new XYConstraints(103, 33, 305, 20));
        jPanel1.add(fechaInicio, new XYConstraints(103, 8, 110, 20));
        jPanel1.add(fechaFin, new XYConstraints(303, 8, 110, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    getContentPane().add(jButton2, null);
        getContentPane().add(btnImprimir, null);
    getContentPane().add(jPanel1, null);
        getContentPane().add(btnAnular, null);
        getContentPane().add(btnFinalizar, null);
        getContentPane().add(jLabel1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnEditar, null);
        getContentPane().add(btnBorrar, null);
        
    }
    /**
     * The dialog gets an empty string in the third argument, plus the user and the operation id
     * given to this window. No reload happens here after setVisible returns.
     */
    private void btnAgregar_actionPerformed(ActionEvent e) {

        proPellaVioHorasHombresNuevo dn= new proPellaVioHorasHombresNuevo(this, conn,"",idUsuario,idOperacion);
        dn.setVisible(true);
    }
    /**
     * Only a single selection is used; with several rows selected, getSelectedRow returns the
     * first one.
     */
    private void btnEditar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        
        jTable1.getSelectedRow();
        // Column 0 holds ID_HORA_HOMBRE, read through getValueAt so that a sorted view passes the
        // right id.
        calbeBexNuevo2 dn= new calbeBexNuevo2(this, conn,jTable1.getValueAt( jTable1.getSelectedRow(), 0).toString(),idUsuario);
        dn.setVisible(true);

    }
  private void btnBorrar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0)
        {
            
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // If the confirmation call returns false, nothing is deleted.
        if(!Ap.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación"))
            return;
        try
        {
            // The bean carries only the id. deleteAllChilds runs with that id before delete, and
            // the list is reloaded only if both succeed.
            beanCalbeBex bean= new beanCalbeBex();
            bean.setIdHoraHombre(Integer.parseInt( jTable1.getValueAt( jTable1.getSelectedRow(), 0).toString()));
            bean.deleteAllChilds(conn,   jTable1.getValueAt( jTable1.getSelectedRow(), 0).toString());
            bean.delete(conn);
            LoadTable();
        }
        catch(Exception ex)
        {
            // On failure the exception text is shown and the table is not reloaded.
            Ap.GetMessage(ex.toString(), 1, "");
        }
   }
/**
 * Every selected row is annulled in turn. Column index -1 makes the model return the whole bean,
 * not a cell value.
 */
private void btnAnular_actionPerformed(ActionEvent e) {
   if(jTable1.getSelectedRows().length <=0)
   {
           Ap.GetMessage("Debe seleccionar al menos registro", 1, "Error");
           return;
   }

   if(!Ap.GetMessage("¿Esta seguro de anular esta selección?", 4, "Confirmación"))
           return;

   try
   {
      int[] selectedItems= jTable1.getSelectedRows();
      // If one anular call throws, the loop stops. Rows already annulled stay annulled, and
      // LoadTable is skipped, so the table keeps its old state until the next search.
      for(int item:selectedItems)
      {
          
        ((beanCalbeBex) jTable1.getValueAt(item, -1)).anular(conn);
      }

      LoadTable();   
   }
   catch(Exception ex)
   {
           Ap.GetMessage(ex.toString(), 1, "");
   }
}

/**
 * Unlike annul, there is no try/catch here. Each selected record's ID_HORA_HOMBRE is turned into a
 * string by concatenation and passed on with the connection.
 */
private void btnFinalizar_actionPerformed(ActionEvent e) {
   if(jTable1.getSelectedRows().length <=0)
   {
           Ap.GetMessage("Debe seleccionar al menos un registro", 1, "Error");
           return;
   }

   if(Ap.GetMessage("¿Esta seguro de finalizar esta actividad?", 4, ""))
   {
        
           int[] selectedItems= jTable1.getSelectedRows();
           for(int item:selectedItems)
           {
               Gt.produccionFinalizarActividad(conn, 
                                               ""+((beanCalbeBex)  jTable1.getValueAt(item, -1)).getIdHoraHombre());
           }
           
           // The reload runs only when the confirmation call returns true.
           LoadTable();
   }
}

    /**
     * The filter setters only change field text and never reload. A caller that pre-fills filters
     * must call LoadTable afterwards to see the filtered rows.
     */
    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto.setText(nombreProducto);
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio.setText(fechaInicio);
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin.setText(fechaFin);
    }

    public void setNoOrden(String noOrden) {
        this.noOrden.setText(noOrden);
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2)btnEditar_actionPerformed(null);
    }

    private void btnImprimir_actionPerformed(ActionEvent e) {
        PrintForm();
    }
    /**
     * The report receives the typed order number as IdOperacion. This is why printing is enabled
     * only when an order filter is set and rows were found. The logo image stream is opened from
     * the classpath and placed in the parameter map.
     */
    private void PrintForm() {
     try
     {           
        Map map = new HashMap();
        String facturas="";
        map.put("logo",getClass().getResource("/Farmacias/Imagenes/ws.jpg").openStream());
        map.put("IdOperacion",noOrden.getText());
        System.out.println(map);
        ReportManager rp= new ReportManager();   
        rp.imprimirImpresorSeleccionado("OrdenProduccionRegistroHorasHombre",
                                        "Imprimir",map,conn,0,new Vector(),Gt.loadImpresorSeleccionado("IMPRESOR_FACTURAS"),"");       
     }
     catch(Exception e)
     {
         // Any failure, including a missing logo resource, is shown as a message, and nothing is
         // printed.
         Ap.GetMessage(e.toString(), 1,"Error");   
     }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    /**
     * The default close operation is not changed in this class, so the window is only hidden.
     * Before that, the parent reloads its labour-hour list.
     */
    private void this_windowClosing(WindowEvent e) {
        if(parent!=null){
        parent.loadHorasHombre();}
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        
        // The CSV load uses the operation id given to the constructor, not the order number typed
        // in the filter. The user and branch come from FrameMain's static fields rather than this
        // window's idUsuario.
        String idOrden = idOperacion;
        OperacionesDirectasCargaCSV mscc= new OperacionesDirectasCargaCSV(this, conn, idOrden, 
                                                                          FrameMain.idUsuario, 
                                                                          FrameMain.IdSucursal,
                                                                          "","");
        mscc.setVisible(true);    
        
        
    }

    /**
     * Changing the sort direction reloads at once, so the combo also works as a search trigger.
     */
    private void jComboBox1_actionPerformed(ActionEvent e) {
    LoadTable();
  }
}
