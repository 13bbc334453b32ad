/*
 * Shows a window for browsing and managing one branch's expenses for one petty-cash box over a
 * range of payment dates. The constructor builds the widgets, seeds the date range and the
 * petty-cash and team combos, and then loads the grid. LoadTable queries the expense tables and
 * fills a flat vector, which the anonymous table model reads nine cells at a time. Selecting a row
 * copies its expense id and status into fields that the annul and edit handlers read. New, edit
 * and consult each open gastosNuevo after a permission check, while annul calls a stored procedure
 * and reloads the grid.
 */
package GarneLio;

import Beans.beanGarneLin;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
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

public class gastosAdministrador extends JFrame {
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private String IdSucursal = "";
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    /**
     * Expense id of the selected row, copied from the hidden column 8 by the selection listener.
     * The annul call and the closed-box checks read it, and it keeps its last value when the
     * selection is cleared.
     */
    private String idGasto = "";
    private String FechaOperacion = "";
    /**
     * Both pickers produce yyyy/MM/dd text, which LoadTable puts directly into the FECHA_PAGO
     * range of the query.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    /**
     * Status text of the selected row, either ACTIVO or ANULADO, copied from column 5 by the
     * selection listener.
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private JLabel jLabel3 = new JLabel();
    private String sql = "";
    private String granContribuyente = "";
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField NoDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();

    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/wallet_closed_add.png"));
    
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/wallet_closed_edit.png"));
    
    Icon  Anular= new ImageIcon(getClass().getResource("Imagenes/wallet_closed_delete.png"));
    
    Icon  consultar= new ImageIcon(getClass().getResource("Imagenes/view.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    Connection conn = null;
    private GeneralTools Gt = new GeneralTools();
    private SeguridadClase s = new SeguridadClase();
    private Vector<String> Opciones = new Vector<String>();
    /**
     * Holds beansGenericoString items. Index 0 is the "-- Elija --" entry added by the loader, and
     * the constructor and the search button treat it as no box chosen.
     */
    private JComboBox cajachica = new JComboBox<beansGenericoString>();
    private JLabel jLabel114 = new JLabel();
    private JButton btnConsultar = new JButton();
    private JLabel jLabel115 = new JLabel();
    private JComboBox comboEquipo = new JComboBox<beanGarneLin>();

    /**
     * jbInit runs first so the widgets exist before the combos are filled. The field assignments
     * must come before LoadTable, because the query reads conn and IdSucursal. Any exception is
     * only printed, so the frame can still open with a partial state.
     */
    public gastosAdministrador(Connection conn, String IdSucursal, String IdUsuario,String NombreSucursal,
                               Vector<String> Opciones,String granContribuyente) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal=IdSucursal;
            this.IdUsuario=IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // The start date is the first day of the current month: the first eight characters of
            // the text from ObtenerFecha (the yyyy/MM/ prefix) are kept and "01" is appended. Gt
            // then derives the end date from that start text.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0, 8) + "01");
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
            // Both combos are filled through FrameMain's static connection and branch id, not
            // through the conn and IdSucursal passed to this constructor.
            Gt.loadTiposCajaChicaPorSucural(FrameMain.conn, FrameMain.IdSucursal, cajachica, "-- Elija --");
            Gt.cargarEquipos(FrameMain.conn, comboEquipo, "- Todos -");
            // The grid loads at once only when a real box, index above 0, is already selected
            // after loading. Otherwise it stays empty until the user picks a box.
            if (cajachica.getSelectedIndex() > 0) {
                LoadTable();
            }
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flat cell store. Each result row appends exactly nine entries, so after LoadTable its size
     * is a multiple of nine.
     */
    Vector <Object> columns=new Vector<Object>();
    Vector <String> Nombrecolumns=new Vector<String>();
    /**
     * Cell (row, col) sits at index 9*row+col, because 9*((row+1)-1) reduces to 9*row. For
     * example, row 2, column 8 is index 26. getRowCount divides the size by nine. Column 8 holds
     * ID_GASTO under an empty header and is the source of the expense id for every action.
     */
    TableModel dataModel = new AbstractTableModel()
    {
        public int getColumnCount() { return 9; }
        public int getRowCount() {
            return columns.size()/9;
        }
        public Object getValueAt(int row, int col) {
            return columns.elementAt(9*((row+1)-1)+col);
        }
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col) {return false;}
        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };

    /**
     * Builds and places every widget with absolute XYLayout coordinates and wires all listeners.
     * It is called once, from the constructor, before conn or the filters hold data.
     */
    private void jbInit() throws Exception {
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setIcon(Editar);
        jButton4.setText(Gt.underlineString("Editar<br>Gasto",1));
        jButton4.setMnemonic('E');
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Gastos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(832, 579));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jButton3.setText("Anular");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(comboEquipo, new XYConstraints(78, 53, 145,
                                                   20));
        jPanel1.add(jLabel115, new XYConstraints(8, 58, 85, 15));
        jPanel1.add(jLabel114, new XYConstraints(343, 33, 85, 15));
        jPanel1.add(cajachica, new XYConstraints(443, 28, 205, 20));
        jPanel1.add(jLabel5,   new XYConstraints(8, 33, 70, 15));
        jPanel1.add(nombreProveedor,   new XYConstraints(78, 28, 250, 20));
        jPanel1.add(jLabel4,   new XYConstraints(343, 8, 50, 15));
        jPanel1.add(NoDoc,   new XYConstraints(443, 3, 205, 20));
        jPanel1.add(jLabel2, new XYConstraints(193, 8, 35, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(218, 3, 110, 20));
        jPanel1.add(jButton2,   new XYConstraints(653, 3, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(btnConsultar,     new XYConstraints(215, 480, 65, 65));
        getContentPane().add(jLabel3,      new XYConstraints(285, 480, 540, 65));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 100, 820, 375));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 820, 90));
        getContentPane().add(jButton1, new XYConstraints(5, 480, 65, 65));
        getContentPane().add(jButton3, new XYConstraints(145, 480, 65, 65));
        getContentPane().add(jButton4, new XYConstraints(75, 480, 65, 65));

        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        ListSelectionModel rowSm=jTable1.getSelectionModel();
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NoDoc.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        // The date fields are read-only, so dates change only through the picker and keep the
        // yyyy/MM/dd form the query relies on.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        xYLayout1.setHeight(579);
        xYLayout1.setWidth(833);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(this.Nuevo);
        jButton3.setIcon(this.Anular);
        // Ignores events while the selection is still adjusting, then copies the id (column 8) and
        // status (column 5) of the lowest selected row. On an empty selection it only prints, so
        // idGasto and IdEstado keep their previous values.
        rowSm.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					//Ignore extra messages.
				
					if (e.getValueIsAdjusting())
						return;
					
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
					if (lsm.isSelectionEmpty()) {
						System.out.println("No rows are selected.");
					} else
					{
					TableModel model = jTable1.getModel();
					int selectedRow = lsm.getMinSelectionIndex();
					idGasto = model.getValueAt(selectedRow,8).toString();
					IdEstado = model.getValueAt(selectedRow,5).toString();
					}
				}
                                       
			});

                jLabel115.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jLabel115.setText("Equipo:");
                // Each change of team goes through comboEquipo_actionPerformed, which decides
                // whether to reload.
                comboEquipo.addActionListener(new java.awt.event.ActionListener() {
                                              public void actionPerformed(ActionEvent e) {
                                                  comboEquipo_actionPerformed(e);
                                              }
                                          });
                btnConsultar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                btnConsultar.setVerticalTextPosition(SwingConstants.BOTTOM);
                btnConsultar.setMargin(new Insets(2, 2, 2, 2));
                btnConsultar.setHorizontalTextPosition(SwingConstants.CENTER);
                btnConsultar.setIcon(consultar);
                btnConsultar.setText(Gt.underlineString("Consult.<br>Gasto",1));
                btnConsultar.setMnemonic('C');
                btnConsultar.addActionListener(new java.awt.event.ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   btnConsultar_actionPerformed(e);
                                               }
                                           });
                cajachica.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                // Every change of petty-cash box reloads the grid directly, with no placeholder
                // check here.
                cajachica.addActionListener(new java.awt.event.ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                cajachica_actionPerformed(e);
                                            }
                                        });
                jLabel114.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jLabel114.setText("Caja Chica:");
                jLabel3.setBorder(BorderFactory.createLineBorder(Color.black,1));
                jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
                                               public void keyReleased(KeyEvent e) {
                                                   Codigo_keyReleased(e);
                                               }
                                           });
                jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jLabel5.setText("Proveedor:");
                jButton1.setText(Gt.underlineString("Nuevo<br>Gasto",1));
                jButton1.setMnemonic('N');
                jButton3.setText(Gt.underlineString("Anular<br>Gasto",1));
                jButton3.setMnemonic('A');
                jButton2.setText(Gt.underlineString("Buscar", 1));
                jButton2.setMnemonic('B');
    }

    /**
     * Rebuilds the grid from the current filters. The query joins expenses to provider, document
     * type, expense type, cash closing and petty-cash box. It keeps this branch's rows whose
     * FECHA_PAGO lies in the inclusive picker range and whose box matches the combo. A team filter
     * is added only when an entry after index 0 is chosen. Dates are shown as dd/mm/yyyy but
     * compared using the pickers' yyyy/MM/dd text.
     */
    public void LoadTable() {
        try {
            sql="SELECT a.ID_GASTO,"  +
                "DATE_FORMAT(a.FECHA_GASTO,'%d/%m/%Y') AS FECHA_GASTO," + 
                "DATE_FORMAT(a.FECHA_PAGO,'%d/%m/%Y') AS FECHA_PAGO," + 
                "         b.NOMBRE_PROVEEDOR, CONCAT(c.sigLAS,' ', a.NUM_DOCUMENTO) AS NUM_DOCUMENTO," +
                "        a.MONTO, a.ACTIVO, d.NOMBRE_TIPO_GASTO," +
                "        CASE a.ACTIVO WHEN 'A' THEN 'ACTIVO' ELSE 'ANULADO' END AS ESTADO,e.ID_USUARIO,f.NOMBRE_CAJA_CHICA,"+
                " e.ID_CIERRE_CAJA "+
                "FROM  far_gastos a, far_proveedores b, "+
                " far_gastos_tipos_documentos c, "+
                " far_gastos_tipos d,"+
                " far_cierres_caja_chica e,"+
                " far_sucursales_caja_chica f "+

                "WHERE a.ID_PROVEEDOR = b.ID_PROVEEDOR AND "  +
                "  a.ID_TIPO_DOCUMENTO = c.ID_TIPO_DOCUMENTO AND "  +
                "  a.ID_TIPO_GASTO = d.ID_TIPO_GASTO AND "+
                "  a.ID_CIERRE_CAJA = e.ID_CIERRE_CAJA AND "+
                "  e.ID_CAJA_CHICA = f.ID_CAJA_CHICA AND "+
                "  a.ID_SUCURSAL = "+IdSucursal+" AND "+
                "  a.FECHA_PAGO >= '"+calendarPanel.getText()+"' AND "+
                "  a.FECHA_PAGO <= '"+calendarPanel2.getText()+"' and "+ 
                "  f.id_caja_chica = '"+((beansGenericoString)cajachica.getSelectedItem()).getId()+"' "+
                (comboEquipo.getSelectedIndex()>0?"and a.id_equipo = "+((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo()+" ":"");
                 // Each typed text filter adds one placeholder. They are appended in the same
                 // order, document number then provider, that the binding code below follows.
                 if (NoDoc.getText().length()>0)
                     sql+="and a.NUM_DOCUMENTO LIKE ? ";

                 if (nombreProveedor.getText().length()>0)
                     sql+="and b.NOMBRE_PROVEEDOR LIKE ? ";

            // Newest payment dates come first.
            sql+=" order by a.FECHA_PAGO DESC ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            // user-typed filters are bound as parameters
            int param = 1;
            // param advances only for filters that were appended, so with only a provider typed,
            // that value is bound to index 1. Values are upper-cased and wrapped in % for a
            // contains match: typing ab binds %AB%.
            if (NoDoc.getText().length()>0)
                stmt.setString(param++, "%"+NoDoc.getText().toUpperCase()+"%");
            if (nombreProveedor.getText().length()>0)
                stmt.setString(param++, "%"+nombreProveedor.getText().toUpperCase()+"%");
            ResultSet rs = stmt.executeQuery();
            // The old cells and headers are dropped only after the query has run. If preparing or
            // executing it throws, the grid keeps its previous rows.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();

            Nombrecolumns.add("Fec.Doc.");
            Nombrecolumns.add("Fec.Cont.");
            Nombrecolumns.add("No.Doc");
            Nombrecolumns.add("Proveedor");
            Nombrecolumns.add("Monto");
            Nombrecolumns.add("Estado");
            Nombrecolumns.add("Caja");
            Nombrecolumns.add("Usuario");
            Nombrecolumns.add("");
            // Each row adds nine cells in header order. The amount is formatted with "#.##", and
            // the box cell joins the box name with the cash-closing id, as in "name (#12)".
            while(rs.next())
            {
                columns.add(rs.getString("FECHA_PAGO"));
                columns.add(rs.getString("FECHA_GASTO"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("NOMBRE_PROVEEDOR"));
                columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("monto")));
                columns.add(rs.getString("Estado"));
                columns.add(rs.getString("NOMBRE_CAJA_CHICA") +" (#"+rs.getString("ID_CIERRE_CAJA")+")");
                columns.add(rs.getString("ID_USUARIO"));
                columns.add(rs.getString("ID_GASTO"));
            }
            rs.close();
            } finally {
                stmt.close();
            }
            // The model is set after both vectors are filled, so JTable reads the new header list.
            // Only the first six columns get preferred widths, and columns 6 to 8 keep the default
            // width.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(280);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =
                        new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            // Header cells get a centred, bold, grey renderer.
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection does not reset idGasto or IdEstado, because the listener
            // leaves them unchanged on an empty selection.
            jTable1.clearSelection();

        } catch(SQLException e) { System.out.println(e); Ap.GetMessage(e.toString(),1,"");}

    }

    /**
     * Requires both dates and a box other than index 0 before reloading. The first failing check
     * shows its message and stops the search.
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
        if (cajachica.getSelectedIndex()==0)
        {
            Ap.GetMessage("Debe seleccionar la caja chica.",3,"Mensaje");
            return;
        }

        LoadTable();

    }

   
    /**
     * Permission option "95" gates creation. gastosNuevo receives this frame, an empty expense id
     * and false.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("95",IdUsuario, conn,true,false))
        {
            gastosNuevo g = new gastosNuevo(this,"",false,IdSucursal,IdUsuario);
            g.setVisible(true);
        }
    }


    private void jButton3_actionPerformed(ActionEvent e) {
       // A selected row is required first. The closed-box check runs before the permission check.
       // Either one can stop the action, and the check uses the id left by the selection listener.
       if (jTable1.getSelectedRow()<0)
       {
            Ap.GetMessage("Debe de seleccionar un gasto.",1,"");
           return;
       }
       if (Gt.esCajaChicaCerradaGastos(conn,idGasto))
       {
           Ap.GetMessage("La caja chica esta cerrada, no se puede editar este documento.",1,"");
           return;
       }
        // Once the row and box checks pass, option "96" and then a yes/no confirmation must both
        // succeed before Anular runs.
        if (s.ValidarOpcion("96",IdUsuario, conn,true,false))
        {
            if (Ap.GetMessage("Esta Seguro que desea anular este gasto ?",4,"Pregunta"))
                       Anular();
            }
    }

    /**
     * Calls the stored procedure GASTOS_ANULAR with idGasto parsed as an int. A non-numeric id or
     * an SQL error lands in the catch and is shown to the user. The grid reloads in every case, so
     * it reflects the database after success or failure.
     */
    private void Anular()
    {

        try (CallableStatement cs = conn.prepareCall("{call GASTOS_ANULAR(?)}"))
        {
            cs.setInt(1, Integer.parseInt(idGasto));
            cs.execute();
            cs.close();
        }catch (Exception e)
        {
            Ap.GetMessage(e.toString(),1,"");
            e.printStackTrace();
        }
        LoadTable();
    }
   
    /**
     * Applies the same row and closed-box checks as annul, then option "237". The id passed to
     * gastosNuevo is read from column 8 of the selected row, while the closed-box check uses
     * idGasto, which the listener copied from that same column.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
       if (jTable1.getSelectedRow()<0)
       {
            Ap.GetMessage("Debe de seleccionar un gasto.",1,"");
           return;
       }
       if (Gt.esCajaChicaCerradaGastos(conn,idGasto))
       {
            Ap.GetMessage("La caja chica esta cerrada, no se puede editar este documento.",1,"");
            return;
       }
       if (s.ValidarOpcion("237",IdUsuario, conn,true,false))
        {
            gastosNuevo g = new gastosNuevo(this,jTable1.getValueAt(jTable1.getSelectedRow(),8).toString(),false,IdSucursal,IdUsuario);
            g.setVisible(true);
        }
    }

    /**
     * A double-click routes to the edit handler with a null event, which that handler never reads.
     * Double-clicks therefore pass through the same row, box and permission checks.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2)
            jButton4_actionPerformed(null);
    }

    private void Codigo_keyReleased(KeyEvent e) {
    }

    private void cajachica_actionPerformed(ActionEvent e)
    {
        LoadTable();
    }



    /**
     * Checks only for a selected row and option "238", with no closed-box check, so expenses in
     * closed boxes can still be opened. It passes true where new and edit pass false.
     */
    private void btnConsultar_actionPerformed(ActionEvent e)
    {
        if (jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe de seleccionar un gasto.",1,"");
            return;
        }
        if (s.ValidarOpcion("238",IdUsuario, conn,true,false))
         {
             gastosNuevo g = new gastosNuevo(this,jTable1.getValueAt(jTable1.getSelectedRow(),8).toString(),true,IdSucursal,IdUsuario);
             g.setVisible(true);
         }
    }

    private void comboEquipo_actionPerformed(ActionEvent e)
    {
        if (comboEquipo.getItemCount()>1)
            LoadTable();
    }
}
