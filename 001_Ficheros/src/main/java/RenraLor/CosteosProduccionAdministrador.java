/*
 * Lists active production costing records created within a date range and lets the user create,
 * edit, cancel or preview them. The constructor builds the Swing layout, sets the range, and fills
 * the table through LoadTable. LoadTable stores the query rows in a flat vector holding three
 * values per row, and an anonymous table model reads from that vector. Selecting a row copies its
 * id and state into fields that the cancel path (TieneEntregasRealizadas, then Anular) reads, so a
 * row must be selected before cancelling. The edit, new, preview and cancel actions each check a
 * numbered permission through FrameMain.s before they act.
 */
package RenraLor;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

public class CosteosProduccionAdministrador extends JFrame  {
    
                /**
                 * Start and end of the date filter. Both use the yyyy/MM/dd text format, and
                 * LoadTable binds that text as the first two query parameters.
                 */
                private JPanelDatePicker calendarPanel=new JPanelDatePicker("yyyy/MM/dd");
                private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");
                private XYLayout xYLayout2 = new XYLayout();
                private JPanel jPanel1 = new JPanel();
                private XYLayout xYLayout1 = new XYLayout();
                private JLabel jLabel1 = new JLabel();
                private JLabel jLabel2 = new JLabel();
                /**
                 * Connection supplied by the constructor. LoadTable, TieneEntregasRealizadas,
                 * Anular and the permission checks all use it, but PrintForma uses FrameMain.conn
                 * instead.
                 */
                Connection conn = null;
                private JPanel jPanel4 = new JPanel();
                private XYLayout xYLayout3 = new XYLayout();
                private String IdSucursal = "";
                private JLabel jLabel3 = new JLabel();
                /**
                 * Optional costing-number filter. Any text here adds a LIKE condition in
                 * LoadTable, and every key release reloads the table.
                 */
                private JTextField Codigo = new JTextField();
                private JButton jButton2 = new JButton();
                private JScrollPane jScrollPane1 = new JScrollPane();
                private JTable jTable1 = new JTable();
                private ApplicationMessages Ap = new ApplicationMessages();
                private String IdUsuario = "";
                private String IdTipoOperacion = "";
                /**
                 * IdOperacion, IdOrdenProduccion and IdEstado are set only by the selection
                 * listener in jbInit. They are empty whenever nothing is selected.
                 */
                private String IdOperacion = "";
                private String IdOrdenProduccion = "";
                private String FechaOperacion = "";
                String documentoImpresion = "";
                String NumDocumento = "";
                String Monto = "";
                String IdEstado = "";
                String NombreSucursal = "";
                String noFicha = "";
        String DiasCredito = "";
                private SeguridadClase s = new SeguridadClase();
                private Vector Opciones = new Vector();
                private GeneralTools Gt = new GeneralTools();
                ListSelectionModel lsm = null;
                private String granContribuyente = "";
                private String recibida = "";
                private JButton jButton7 = new JButton();
                Icon add = new ImageIcon(getClass().getResource("/PellaVio/Imagenes/lightbulb_on_add.png"));  
                Icon eliminar = new ImageIcon(getClass().getResource("/PellaVio/Imagenes/lightbulb_on_delete.png"));
                Icon edit = new ImageIcon(getClass().getResource("/PellaVio/Imagenes/lightbulb_on_edit.png"));
                Icon view = new ImageIcon(getClass().getResource("/PellaVio/Imagenes/document_view.png"));
                Icon costos = new ImageIcon(getClass().getResource("/PellaVio/Imagenes/currency_dollar.png"));  
                private JButton jButton6 = new JButton();
                
    /**
     * The order matters. jbInit must build the components before the date texts are set, and conn
     * plus both dates must be assigned before LoadTable binds them. Any exception during
     * construction is only printed, which leaves the frame partly initialised.
     */
    public CosteosProduccionAdministrador(Connection ct, String Id_Sucursal, String Id_Usuario, String NombreFarmacia, Vector vOpciones, String GranC) {
          try {
                  jbInit();  
                        setResizable(false);
            IdSucursal = Id_Sucursal;     
              granContribuyente = GranC;      
            IdUsuario = Id_Usuario;
            NombreSucursal = NombreFarmacia;
            conn = ct;   
            Opciones = vOpciones; 
        // Keeps the first eight characters of the current date, yyyy/MM/, and appends 01, so the
        // range starts on the first day of the current month.
        calendarPanel.setText(Gt.ObtenerFecha(0,ct).substring(0, 8)+"01");
            // The end date is whatever GeneralTools derives from the start text just set, so this
            // line must run after the previous one.
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), ct));    
                                LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin); 
                } catch (Exception e) {
                         e.printStackTrace();
                }
        }

        // table cells stored flat, three values per row
        Vector columns= new Vector();   
        /**
         * Column headers, rebuilt by LoadTable and read by getColumnName.
         */
        Vector Nombrecolumns= new Vector();   

          /**
           * One model instance serves every reload. LoadTable refills the backing vectors and then
           * calls setModel with this same object so the JTable rebuilds its columns.
           */
          TableModel dataModel = new AbstractTableModel() {
                                public int getColumnCount() { return 3;}
                                // Row count is the flat size divided by three. For example, 9
                                // stored values give 3 rows.
                                public int getRowCount() { return columns.size()/3;} 
                                // Maps a cell to a flat index of 3*row+col (the +1-1 cancels out).
                                // For example, row 2, column 1 reads element 7.
                                public Object getValueAt(int row, int col) {return columns.elementAt((3*(row+1-1)+(col)));}
                                public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString(); }
                                // Takes the column class from the value in row 0 of that column.
                                // All three columns are filled from getString, so each holds
                                // String values.
                                public Class getColumnClass(int c){return getValueAt(0,c).getClass();}
                                public boolean isCellEditable(int row, int col){return false;}
                                        public void setValueAt(Object aValue, int row, int column)
                                        {
                                            columns.add(aValue);   
                                        }
        };
                private JButton jButton3 = new JButton();
                private JButton jButton4 = new JButton();
                private JButton jButton5 = new JButton();
                private JButton jButton1 = new JButton();
                private String impresor = "";
                

                /**
                 * Registers listeners and places every component at fixed XYLayout coordinates.
                 * The bottom buttons are 65x65 at x = 5, 75, 145, 215 and 285, which is 70 pixels
                 * apart, all at y = 325.
                 */
                private void jbInit() throws Exception {
                    jButton2.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                    jButton2_actionPerformed(e);
                            }
                    });
                    getContentPane().setLayout(xYLayout1);
            this.setTitle("Costeos Ordenes de Producción");
            jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jPanel1.setLayout(xYLayout1);
            this.setSize(new Dimension(652, 432));
            jLabel1.setText("Fecha Inicio:");
            jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jLabel2.setText("Fecha Fin:");
            jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                    jPanel4.setBorder(BorderFactory.createLineBorder(Color.black,1));
            jPanel4.setLayout(xYLayout3);
            jLabel3.setText("No. Costeo:");
            jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton2.setText("Buscar");
            jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                    // With auto-resize off, the preferred widths set in LoadTable (180 + 255 + 180
                    // = 615) decide the column sizes inside the 635-wide scroll pane.
                    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {

                                    public void mouseClicked(MouseEvent e) {
                                            jTable1_mouseClicked(e);
                                    }
                            });
                    // This listener is the only place the selected row's values are copied into
                    // fields, so every action that reads IdOperacion depends on it.
                    final javax.swing.ListSelectionModel rowSM = jTable1.getSelectionModel();
                        
            rowSM.addListSelectionListener(new ListSelectionListener() {
							public void valueChanged(ListSelectionEvent e) {

    							    // Skips intermediate events while a selection is still being
    							    // dragged, so the fields are set once for the final selection.
    							    if (e.getValueIsAdjusting()) {return;}
    							        lsm = (ListSelectionModel)e.getSource();
           							// An empty selection resets IdOperacion, IdOrdenProduccion and
           							// IdEstado, so after clearSelection no row's values are held.
           							if (lsm.isSelectionEmpty()) {

                				        System.out.println("No rows are selected.");
                				        IdOperacion = "";
                				        IdOrdenProduccion = "";
                				        IdEstado = "";

									} else {
              
                				        TableModel model = jTable1.getModel();                                                                                                                                                                                   
   									 	// Only the lowest selected index is used, so with several
   									 	// rows selected the topmost one decides the ids.
   									 	int selectedRow = lsm.getMinSelectionIndex();                                                                                              

                                        // Both ids come from column 0, the costeo number, so
                                        // IdOperacion and IdOrdenProduccion always hold the same
                                        // text.
                                        IdOperacion= model.getValueAt(selectedRow,0).toString();
                                        IdOrdenProduccion= model.getValueAt(selectedRow,0).toString();
                                        // Column 2 holds the text produced by the query's CASE,
                                        // either Activa or Anulada. jButton3 compares it without
                                        // regard to case.
                                        IdEstado= model.getValueAt(selectedRow,2).toString();
                                                
									}
								     
							}
                 });
                    jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
                    jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
                    jButton6.setMargin(new Insets(2, 2, 2, 2));
                    jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                    jButton6.setText("Imprimir");
                    // This replaces the Imprimir text set on the line above.
                    jButton6.setText(Gt.underlineString("Costos<br>Sucurs.",1));
                    jButton6.setMnemonic('C');
                    jButton6.setIcon(costos);
                    jButton6.addActionListener(new java.awt.event.ActionListener() {

                                    public void actionPerformed(ActionEvent e) {
                                            jButton6_actionPerformed(e);
                                    }
                            });
                    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
                    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
                    jButton7.setMargin(new Insets(2, 2, 2, 2));
                    jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                    jButton7.setText("Vista");jButton7.setText(Gt.underlineString("Nuevo<br>Costeo",1));
                    jButton7.setMnemonic('N');
                    jButton7.setIcon(add);
                    jButton7.addActionListener(new java.awt.event.ActionListener() {

                                   public void actionPerformed(ActionEvent e) {
                                            jButton7_actionPerformed(e);
                                        }
                                            });
                    jButton3.setText("Anular");
                    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // The date text fields are not editable, so the dates change only through the picker.
            calendarPanel.setTextFieldEditable(false);
            calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                    calendarPanel.setLabelPreferedSize(new Dimension(0,0));
            calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
            calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            calendarPanel2.setTextFieldEditable(false);
            calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                    calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
            calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
            calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
            jPanel1.add(jButton2, new XYConstraints(535, 5, 80, 20));
            jPanel1.add(Codigo, new XYConstraints(438, 3, 85, 20));
            jPanel1.add(jLabel3, new XYConstraints(368, 8, 75, 15));
            jPanel1.add(jLabel2, new XYConstraints(193, 8, 120, 15));
            jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
            jPanel1.add(calendarPanel, new XYConstraints(78, 3, 110, 20));
            jPanel1.add(calendarPanel2, new XYConstraints(253, 3, 110, 20));
            jScrollPane1.getViewport().add(jTable1, null);
            getContentPane().add(jButton6, new XYConstraints(285, 325, 65, 65));
            getContentPane().add(jScrollPane1, new XYConstraints(5, 45, 635, 275));
            getContentPane().add(jPanel4, new XYConstraints(355, 325, 285, 65));
            getContentPane().add(jPanel1, new XYConstraints(5, 5, 635, 35));
            getContentPane().add(jButton7, new XYConstraints(5, 325, 65, 65));
            getContentPane().add(jButton3, new XYConstraints(145, 325, 65, 65));
            getContentPane().add(jButton5, new XYConstraints(75, 325, 65, 65));
            getContentPane().add(jButton1, new XYConstraints(215, 325, 65, 65));
            jPanel4.add(jButton4, new XYConstraints(355, 5, 135, 25));
            jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
            jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
            jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
            jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
            jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
            jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
                    jButton1.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                    jButton1_actionPerformed(e);
                                }
                            });
                    jButton1.setMargin(new Insets(2, 2, 2, 2));
                    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                    jButton1.setText("Imprimir");
                    Codigo.addKeyListener(new java.awt.event.KeyAdapter() {

                            public void keyReleased(KeyEvent e) {
                                    Codigo_keyReleased(e);
                            }
                    });
            
                    jButton5.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                    jButton5_actionPerformed(e);
                            }
                    });
            jButton5.setMargin(new Insets(2, 2, 2, 2));
            jButton3.setMargin(new Insets(2, 2, 2, 2));
            jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton5.setText("Vista");
            xYLayout1.setHeight(427);
            xYLayout1.setWidth(652);
            jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // The credit-note button is disabled here and hidden later in jbInit, and it has no
            // listener, so it never acts.
            jButton4.setEnabled(false);
            jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jButton4.setText("Nota de Crédito");
            jButton3.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                    jButton3_actionPerformed(e);
                                }
                            });
                        jButton4.setVisible(false);
            jButton5.setText(Gt.underlineString("Editar<br>Costeo",1));
            jButton5.setMnemonic('E');jButton5.setIcon(edit);
            jButton3.setText(Gt.underlineString("Anular<br>Costeo",1));
            jButton3.setMnemonic('A');
            jButton3.setIcon(eliminar);
            jButton2.setText(Gt.underlineString("Buscar",1));
            jButton2.setMnemonic('B');
            jButton1.setText(Gt.underlineString("Vista<br>Previa",1));
            jButton1.setMnemonic('V');
            jButton1.setIcon(view);
                }
                
                /**
                 * Rebuilds the table from pro_costeos_produccion, keeping only rows with ESTADO
                 * 'A' whose creation date lies between the two picker texts. Results are ordered
                 * newest id first. If a SQLException occurs it is printed, and the table keeps
                 * whatever state it had.
                 */
                public void LoadTable() {
                        try { 
                              String sql = "SELECT a.ID_COSTEO_PRODUCCION,DATE_FORMAT(a.FECHA_CREACION,'%d/%m/%Y') AS FECHA_CREACION,CASE a.ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC  FROM pro_costeos_produccion a WHERE a.ESTADO = 'A' AND a.FECHA_CREACION >= ? AND a.FECHA_CREACION <= ? ";              
                              // The third placeholder exists only when Codigo has text, and the
                              // same test below binds it. The two checks must stay in step, or the
                              // parameter count will not match the SQL.
                              if(Codigo.getText().length() > 0)
                              {
                                  sql += "and a.ID_COSTEO_PRODUCCION LIKE ?";
                              }
                              // The leading space is needed because the optional LIKE clause above
                              // ends without one.
                              sql += " order by a.ID_COSTEO_PRODUCCION desc";
                              System.out.println(sql);
                              PreparedStatement stmt = conn.prepareStatement(sql);
                              // Binds the picker texts as strings against FECHA_CREACION. The
                              // database's own conversion decides how the comparison works.
                              stmt.setString(1, calendarPanel.getText());
                              stmt.setString(2, calendarPanel2.getText());
                              if(Codigo.getText().length() > 0)
                              {
                                  // The filter is uppercased and wrapped in percent signs, so
                                  // typing 12 matches any id containing 12, for example.
                                  stmt.setString(3, "%"+Codigo.getText().toUpperCase()+"%");
                              }
                              ResultSet rs = stmt.executeQuery();
                              // Clears old rows before reading, so a reload never appends to the
                              // previous results.
                              columns.removeAllElements();
                              Nombrecolumns.removeAllElements();
                              Nombrecolumns.add("No.Costeo");
                              Nombrecolumns.add("Fecha");  
                              Nombrecolumns.add("Estado");
                                while(rs.next())
                                {
                                    // Three values are added per row in column order, which is the
                                    // layout getValueAt relies on.
                                    columns.add(rs.getString("a.id_costeo_produccion"));
                                    columns.add(rs.getString("fecha_creacion"));
                                    columns.add(rs.getString("estadofac"));
                                }
                                rs.close(); 
                                stmt.close();                                  
                                // Setting the model again makes the JTable recreate its columns,
                                // which is why the widths and header renderer are reapplied on
                                // every reload.
                                jTable1.setModel(dataModel);   
                                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(180);
                                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(255);
                                jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(180);
                                jTable1.setRowHeight(20);
                                jTable1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
                                
                                // This renderer becomes the header renderer and gives the headers
                                // a centred, bold, grey style. rendererRight is configured but
                                // never attached.
                                DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer();   
                                DefaultTableCellRenderer rendererRight =  new DefaultTableCellRenderer();   
                                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                                rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
                                renderer.setBackground(new Color(224,223,227));  
                                renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
                                renderer.setBorder(jTable1.getBorder());  
                                JTableHeader tj = jTable1.getTableHeader();
                                tj.setDefaultRenderer(renderer);  
                                // Clears the selection after each reload. This also resets the
                                // ids held from the last selected row.
                                jTable1.clearSelection();
                            }  
                        catch(SQLException e) {
                                System.out.println(e);  
                            }
                }     

                /**
                 * The two date checks run before LoadTable, so a search never runs with an empty
                 * range bound.
                 */
                private void jButton2_actionPerformed(ActionEvent e) {
            if(calendarPanel.getText().length()==0)
            {
              Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
                    return;
            }
            if(calendarPanel2.getText().length()==0)
            {
              Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
                    return;
                }
                    LoadTable();
        }

                /**
                 * Preview needs a selected row and permission option 180. The report then takes
                 * its id straight from the table, not from IdOperacion.
                 */
                private void jButton1_actionPerformed(ActionEvent e) {

                    if(jTable1.getSelectedRow() < 0)
                          {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",JOptionPane.INFORMATION_MESSAGE,"Mensaje");
                            return;
                          }
                if(FrameMain.s.ValidarOpcion("180",IdUsuario,conn,true,false))
                  {             
                 PrintForma(); 
                 }         

                }

                /**
                 * Checks run in this order: delivered products, a selected row, already-cancelled
                 * state, user confirmation, then permission 179. Only after all of them pass does
                 * Anular run.
                 */
                private void jButton3_actionPerformed(ActionEvent e) {
                    // This check runs before the selection check, so it builds its SQL from
                    // whatever IdOrdenProduccion holds at that moment.
                    if(TieneEntregasRealizadas())
                    {
                       Ap.GetMessage("Esta orden de producción tiene entregas de productos activas, por lo tanto no puede ANULAR la orden de producción.",3,"Mensaje");
                    return;
                    }
                if(IdOperacion.length() == 0)
                 {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
                    return;
                        }   
                if(IdEstado.equalsIgnoreCase("ANULADA"))
                 {
            Ap.GetMessage("La Orden de Producción esta Anulada !",3,"Mensaje");
                    return;
                        }     
            // The permission check is nested inside the confirmation, so it is only asked after
            // the user answers yes.
            if(Ap.GetMessage("Esta Seguro que desea anular esta orden de producción ?",4,"Pregunta"))
            if(FrameMain.s.ValidarOpcion("179",IdUsuario,conn,true,false))
                                {  
                                Anular();
                // Clears the selection after the reload that Anular performs, which also empties
                // the held ids.
                jTable1.clearSelection();
                            
                         }
           
                }
                /**
                 * Counts far_operaciones rows of operation type 301 that are linked to the
                 * selected production order, and returns true when the count is above zero. The id
                 * is concatenated into the SQL text. Any failure is printed and yields false.
                 */
                private boolean TieneEntregasRealizadas()
                {
                   String sql = "select count(1)as total from far_operaciones where id_orden_produccion = "+IdOrdenProduccion+" AND id_tipo_operacion=301"; 
                                boolean band = false; 
                                Statement stmt = null;
                      try{
                                stmt = conn.createStatement(); 
                                ResultSet rs = stmt.executeQuery(sql);
                                 while(rs.next())
                                 {  
                                   if(rs.getDouble("total") > 0)   
                                       band = true;          
                                    }     
                                rs.close();     
                                stmt.close();               
                          }
                            catch(Exception e)
                                {
                                    e.printStackTrace(); 
                                }
                            finally
                                {
                                    // The statement may already have been closed in the try block.
                                    // This second close covers the path where an exception skipped
                                    // that step.
                                    try { if(stmt != null) stmt.close(); } catch(SQLException e2) { }
                                }
                                
                                return band; 
                }
                /**
                 * Calls two stored procedures in sequence. The first gets the operation id, an
                 * empty string, 0 and the logged-in user id, and the second gets the production
                 * order id. Both ids are parsed from the same costeo number. Any failure,
                 * including a non-numeric id, is shown in a message and skips the reload.
                 */
                private void Anular()
                {                                 
                            try{
                      CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}"); 
                            cs.setInt(1, Integer.parseInt(IdOperacion));  
                            cs.setString(2, "");   
                            cs.setInt(3,0); 
                            cs.setString(4, FrameMain.idUsuario);
                            cs.execute();             
                            cs.close();           
                            
                      CallableStatement cs2 = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO_ORDEN_PRODUCCION(?)}"); 
                            cs2.setInt(1, Integer.parseInt(IdOrdenProduccion));    
                            cs2.execute();             
                            cs2.close();       
                                
                   // Reloading after a successful cancel drops the row, since LoadTable lists only
                   // ESTADO 'A'.
                   LoadTable();
                } catch (Exception e) {
                            Ap.GetMessage(e.toString(), JOptionPane.INFORMATION_MESSAGE, "");   
                            e.printStackTrace();
                }                                     
                 }
      
                   
                /**
                 * Passes the selected row's column-0 value to the report
                 * produccionCostosIndirectos in Vista mode, using FrameMain.conn. Errors are only
                 * printed.
                 */
                private void PrintForma(){
                try{

                        Map map = new HashMap();                                      
                        map.put("IdOperacion",jTable1.getValueAt(jTable1.getSelectedRow(),0)); 
                                        ReportManager rp = new ReportManager();                                       
                                        rp.ExecuteReport("produccionCostosIndirectos",
                                        "Vista",
                                        map,
                            FrameMain.conn,0,new Vector());
                    }catch(Exception e1){
                        System.out.println(e1);
                        }
                    
            }
              
                /**
                 * Edit needs a selected row and permission option 178. It opens CosteosProduccion
                 * with the selected costeo id, then clears the selection.
                 */
                private void jButton5_actionPerformed(ActionEvent e) {
                    
                if(jTable1.getSelectedRow() < 0)
                 {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
                    return;
                    }
            if(FrameMain.s.ValidarOpcion("178",IdUsuario,conn,true,false))
                                    {         

                        CosteosProduccion op = new CosteosProduccion(this,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());
                        op.setVisible(true);
                    jTable1.clearSelection();
         }
                        
                }

                /**
                 * New costeo needs permission option 177 and opens CosteosProduccion with an empty
                 * id. No row has to be selected.
                 */
                private void jButton7_actionPerformed(ActionEvent e) {
                    if(FrameMain.s.ValidarOpcion("177",IdUsuario,conn,true,false))
                                                {     
                        CosteosProduccion cp = new CosteosProduccion(this,"");
                        cp.setVisible(true);
                    jTable1.clearSelection();
         }
                }
                
                /**
                 * Every key release reloads the table, so the list filters as the user types.
                 */
                private void Codigo_keyReleased(KeyEvent e) {
                    LoadTable();
                }
    /**
     * Returns true only when some far_operaciones row for IdOperacion has recibida equal to Si.
     * Errors are printed and yield false.
     */
    private boolean estaRecibida()
    {
                   String sql = "select recibida from far_operaciones where id_operacion = "+IdOperacion; 
                                boolean band = false; 
                      try{
                                Statement stmt = conn.createStatement(); 
                                ResultSet rs = stmt.executeQuery(sql);
                                 while(rs.next())
                                 {  
                                   if(rs.getString("recibida").equals("Si"))   
                                       band = true;      
                                    }    
                                rs.close();     
                                stmt.close();               
                          }
                            catch(Exception e)
                                {
                                    e.printStackTrace(); 
                                }
                                
                                return band; 
                        
        }
                
    /**
     * Reloads only when the released key is Enter.
     */
    private void nombreCliente_keyReleased(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER)  
            {
                LoadTable();
            }
    }

        private void jButton8_actionPerformed(ActionEvent e) {
        }

            /**
             * A double-click runs the same path as the edit button, including its selection and
             * permission checks. It passes a null event, which that handler does not read.
             */
            private void jTable1_mouseClicked(MouseEvent e) {
                if(e.getClickCount()==2)
                {
                   jButton5_actionPerformed(null);    
                }
            }

    /**
     * Opens the per-branch costs window without a permission check, and the selection is not read.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        CosteosProduccionPorSucursal c = new CosteosProduccionPorSucursal();
        c.setVisible(true);
        }
}
