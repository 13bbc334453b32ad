/*
 * Swing window listing customer documents whose payment form has APLICA_CXC set to 'Si', within a
 * date range, and letting the user change the payment state of one of them. Each filter change
 * calls loadTables, which rebuilds the SQL, fills the columns list with beanDatos rows and
 * attaches dataModel to jTable1 again: the Buscar button, each key release in the customer and
 * document fields, and each branch combo change. The branch combo is a component shared through
 * FrameMain, so the constructor reuses it and dispose detaches this window's listener from it. The
 * Estado button checks a permission option, opens OrdenCompraCreditosCambiarEstado for the
 * selected row, then reloads.
 */
package WelnoVel;

import Compras.OrdenCompraCreditosCambiarEstado;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CreditosCambioEstadoVentas extends JFrame{	
	private JPanel jPanel1 = new JPanel();
        private XYLayout xYLayout1 = new XYLayout();
        ListSelectionModel lsm=null; 
        private JLabel jLabel5 = new JLabel();
        
        private JScrollPane jScrollPane1 = new JScrollPane();
        private JTable jTable1 = new JTable();
        private JDateChooser fechaInicio = new JDateChooser();
        private JDateChooser fechaFin = new JDateChooser();
        private String IdSucursal="";
        private JLabel jLabel3 = new JLabel();
        private JTextField nombreProveedor = new JTextField();
        private JButton jButton2 = new JButton();
        /**
         * Used by jButton3_actionPerformed for the option 42 check; the constructor's check on the
         * combo uses FrameMain.idUsuario instead.
         */
        private String IdUsuario = "";        
        private Vector Opciones = new Vector();
        private JTextField idProveedor = new JTextField();
        /**
         * Replaced in the constructor by FrameMain.nombreCambioSucursal before jbInit runs, so the
         * layout and listener set up in jbInit apply to that shared combo.
         */
        private JComboBox nombreSucursal = new JComboBox();
        /**
         * Kept so dispose can remove exactly this listener from the shared combo.
         */
        private java.awt.event.ActionListener sucursalListener;
        
        /**
         * Rows backing dataModel; loadTables clears and refills it, and model row indexes are
         * indexes into this list.
         */
        ArrayList <beanDatos> columns = new ArrayList<beanDatos>();     
        /**
         * Read-only table model over columns with seven fixed headers and one row per bean.
         */
        TableModel dataModel = new AbstractTableModel() {
                    String[] colNames = new String[] { "Fecha", "Nombre Cliente", "No.Doc.", "Monto", "Saldo", "Estado", "Fecha Cancelación" };  						
                    public int getColumnCount() { return colNames.length; }
                    public int getRowCount() { return columns.size(); }
                    // Maps column index to bean field in header order; columns 3 and 4 return
                    // Double so the currency renderers can format them, and any index past 6 gives
                    // an empty string.
                    public Object getValueAt(int row, int col) { 
                    beanDatos bean = columns.get(row);
                    if (col == 0) {
                       return bean.getFecha();
                    }
                      else if (col == 1) {
                        return bean.getNombreCliente();
                    }
                      else if (col == 2) {
                        return bean.getNoDocumento();          
                    }
                    else if (col == 3) {
                        return bean.getTotalDocumento();          
                    }
                    else if (col == 4) {
                        return bean.getSaldoDocumento();          
                    }
                    else if (col == 5) {
                        return bean.getNombreEstado();          
                    }
                    else if (col == 6) {
                        return bean.getFechaCancelacion();          
                    }
                return "";
         }
         public String getColumnName(int column) {
         return colNames[column];
        }
           // Reports the class of row 0's value, so Monto and Saldo are typed as Double; a null
           // there falls back to String.
           public Class getColumnClass(int c) {
           if(getValueAt(0, c) == null){
                return String.class;
              }else{
            return getValueAt(0, c).getClass();
              }
            }
            public boolean isCellEditable(int row, int col) {
            return false;
        }
        // Stores nothing in the bean; it only notifies listeners that the cell changed.
        public void setValueAt(Object aValue, int row, int column) {				
        fireTableCellUpdated(row, column);
        }
        };
         
        /**
         * Connection passed in by the caller; used for every query here and handed on to the
         * permission check and the state dialog.
         */
        Connection conn = null;
        
        Icon estado = new ImageIcon(getClass().getResource("/Ventas/Imagenes/document_refresh.png"));

        private ApplicationMessages Ap = new ApplicationMessages();
        private GeneralTools Gt = new GeneralTools();
        private SeguridadClase s = new SeguridadClase();
        
        /**
         * Order matters: the shared combo is swapped in and preselected before jbInit, so jbInit
         * lays out that combo and attaches its listener to it. Because the listener is added after
         * setSelectedIndex, the preselection does not trigger a load before the dates are set. The
         * dates are then filled and loadTables runs once. Any exception is only printed, leaving a
         * partly built window.
         */
        public CreditosCambioEstadoVentas(Connection conn,String IdSucursal, String IdUsuario, String NombreSucursal, Vector Opciones) {   
            try {
                this.conn = conn;
                nombreSucursal = FrameMain.nombreCambioSucursal;
                nombreSucursal.setEnabled(true);
                // The combo and FrameMain.idCambioSucursal are parallel by index, so this selects
                // the entry whose id equals FrameMain.IdSucursal.
                nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
                // Without option 128 for the current user the combo stays disabled, so the branch
                // filter is fixed to the preselected entry.
                if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) {
                    nombreSucursal.setEnabled(false);
                }           
                jbInit();
                this.setResizable(false);
                this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                this.IdSucursal=IdSucursal;
                this.IdUsuario = IdUsuario;   
                this.Opciones  = Opciones;
                         
               // Start and end dates come from Gt.ObtenerFecha with offsets -60 and 0 and are
               // parsed with the yyyy/MM/dd pattern; loadTables formats them back with the same
               // pattern for the SQL.
               fechaInicio.setDate(Gt.convertirStringToDate(Gt.ObtenerFecha(-60,conn), "yyyy/MM/dd"));
               fechaFin.setDate(Gt.convertirStringToDate(Gt.ObtenerFecha(0,conn), "yyyy/MM/dd"));
               loadTables();
               Gt.centerFrame(this);     
               this.setIconImage(Gt.iconoWifin);
            }          
            catch(Exception e) {
                  e.printStackTrace();
            }           
    }              
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
		private JTextField numDoc = new JTextField();
		private JLabel jLabel4 = new JLabel();
	private JPanel jPanel2 = new JPanel();
		private XYLayout xYLayout5 = new XYLayout();
		private JButton jButton3 = new JButton();

	 /**
	  * Builds the fixed-position layout and wires the listeners. Buscar, key releases in both text
	  * fields and combo changes all call loadTables. A double-click on the table goes to
	  * jButton1_actionPerformed, and Estado goes to jButton3_actionPerformed.
	  */
	 private void jbInit() throws Exception {
                jButton2.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
		 jPanel2.setLayout(xYLayout5);
		 this.getContentPane().setLayout(xYLayout1);
		this.setTitle("Cuentas por Cobrar");
		jPanel1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
                jPanel1.setLayout(xYLayout1);
		this.setSize(new Dimension(1007, 650));
                jLabel3.setText("Cliente:");
                jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jButton2.setText("Buscar");
                jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        jTable1_mouseClicked(e);
                    }
                });
                jPanel1.add(fechaFin, new XYConstraints(168, 8, 127, 21));
                jPanel1.add(fechaInicio, new XYConstraints(28, 8, 127, 21));
                jPanel1.add(jLabel5, new XYConstraints(3, 38, 65, 15));
                jPanel1.add(nombreSucursal, new XYConstraints(68, 33, 375, 20));
		 jPanel1.add(jLabel4, new XYConstraints(723, 13, 65, 15));
		 jPanel1.add(numDoc, new XYConstraints(773, 8, 120, 20));
		 jPanel1.add(jButton2, new XYConstraints(898, 8, 80, 20));
                jPanel1.add(nombreProveedor, new XYConstraints(363, 8, 355, 20));
                jPanel1.add(jLabel3, new XYConstraints(303, 13, 65, 15));
		jScrollPane1.getViewport().add(jTable1, null);
		 jTabbedPane1.addTab("Documentos", jScrollPane1);
		this.getContentPane().add(jPanel2, new XYConstraints(70, 550, 925, 65));
		this.getContentPane().add(jTabbedPane1, new XYConstraints(5, 75, 990, 470));
		this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 990, 65));
		this.getContentPane().add(jButton3, new XYConstraints(5, 550, 60, 65));
                ListSelectionModel rowSM = jTable1.getSelectionModel();
                 jButton3.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton3_actionPerformed(e);
                    }
                });
                jButton3.setIcon(estado);
                jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton3.setMargin(new Insets(2, 2, 2, 2));
                jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jButton3.setText("Estado");
                jPanel2.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
                jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                numDoc.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        numDoc_keyReleased(e);
                    }
                });
                nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        nombreProveedor_keyReleased(e);
                    }
                });
                jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                jLabel4.setText("No.Doc.:");
                numDoc.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                xYLayout1.setHeight(651);
                xYLayout1.setWidth(1007);
                jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		 // Skips events that are still adjusting, so a drag gives one update; stores the table's
		 // selection model in lsm and prints a message when nothing is selected.
		 rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                 lsm = (ListSelectionModel)e.getSource();
                 if (lsm.isSelectionEmpty()) {
                	 System.out.println("No rows are selected.");
                 } else {		
                	 TableModel Datamodelo=null;
                	 Datamodelo=jTable1.getModel();
                	 int selectedRow = lsm.getMinSelectionIndex();
                 }
            }
         });
                jLabel5.setText("Sucursal:");
                jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                // Display format for the pickers only; the SQL uses the yyyy/MM/dd conversion in
                // loadTables.
                fechaInicio.setDateFormatString("dd/MM/yyyy");
                fechaFin.setDateFormatString("dd/MM/yyyy");
                nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                // The listener is assigned to sucursalListener inline so dispose can remove it
                // later.
                nombreSucursal.addActionListener(sucursalListener = new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        nombreSucursal_actionPerformed(e);
                    }
                });
         }
         /**
          * Runs the query with the current filters and replaces the table contents; an
          * SQLException is only printed.
          */
         private void loadTables() {
	    	try {
                        // Base query joins operations to customers and operation types. It keeps
                        // type TIPO 'S', payment forms whose APLICA_CXC is 'Si', ESTADO 'A', a
                        // nonzero customer, and FECHA_OPERACION compared against the picker dates
                        // as yyyy/MM/dd strings. PAGADO becomes a label: 'S' is Cancelada, 'N' is
                        // Pendiente and anything else is Incobrable. SALDO comes from the database
                        // function obtenerSaldoDocumento.
                        String sql = "SELECt a.pagado,a.factura_proveedor,a.ID_TIPO_OPERACION,a.ID_OPERACION, "
                                + "      date_format(a.FECHA_OPERACION,'%d/%m/%Y') as FECHA, "
                                + "       date_format(a.FECHA_PAGO_CREDITO,'%d/%m/%Y') as FECHA_CANCELACION, "
                                + "       d.SIGLAS, "
                                + "      a.TOTAL_CON_IVA  AS TOTAL ,d.NOMBRE_TIPO_OPERACION, "
                                + "      obtenerSaldoDocumento(a.ID_OPERACION) AS SALDO, "
                                + "       a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO, "
                                + "      CASE a.PAGADO WHEN 'S' THEN 'Cancelada' WHEN 'N' THEN 'Pendiente' ELSE 'Incobrable' END AS ESTADOFAC "
                                + " FROM far_operaciones a, far_clientes c , far_tipo_operaciones d"
                                + " WHERE a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION AND d.TIPO = 'S'"
                                + " AND (select APLICA_CXC FROM far_formas_pago where ID_FORMA_PAGO=a.ID_FORMA_PAGO limit 1)='Si'"
                                + " AND a.ESTADO = 'A' AND a.fecha_operacion >= '" + Gt.convertDateToString(fechaInicio.getDate(), "yyyy/MM/dd") + "'"      
                                + " AND a.fecha_operacion <= '" + Gt.convertDateToString(fechaFin.getDate(), "yyyy/MM/dd") + "'"
                                + " AND a.ID_CLIENTE <> 0 ";
			
                        // values typed by the user, bound in order to the placeholders
                        ArrayList<String> parametros = new ArrayList<String>();
			// Case-insensitive substring match on the customer name: typing 'ana' binds '%ANA%'
			// against ucase(NOMBRE_CLIENTE).
			if(nombreProveedor.getText().length()>0){
			   sql = sql + "and ucase(c.NOMBRE_CLIENTE) LIKE ? ";
			   parametros.add("%"+nombreProveedor.getText().toUpperCase()+"%");
			}
			
			// Document number must match exactly after upper-casing; with both filters filled the
			// list is ['%ANA%', 'F12'], matching the placeholder order of name then number.
			if(numDoc.getText().length()>0){
			   sql = sql + "and a.NUM_DOCUMENTO = ? " ;
			   parametros.add(numDoc.getText().toUpperCase());
			 }
                        
                        // Index 0 adds no branch condition, so every branch is listed; any other
                        // index takes the id at the same position in FrameMain.idCambioSucursal.
                        if(nombreSucursal.getSelectedIndex()>0){
			   sql = sql + "and a.id_sucursal = "+FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex())+" " ;
			 }
				
                        // Newest operation ids first.
                        sql = sql + " ORDER BY  a.id_operacion DESC ";
	    			    System.out.println(sql);
	    		PreparedStatement stmt = this.conn.prepareStatement(sql);
	    		// Placeholders are numbered from 1, so list entry i binds to parameter i + 1.
	    		for (int i = 0; i < parametros.size(); i++) {
	    			stmt.setString(i + 1, parametros.get(i));
	    		}
	    		ResultSet rs = stmt.executeQuery();
				
	    		// Cleared only after executeQuery succeeds, so a failing query leaves the previous
	    		// rows in place.
	    		columns.clear(); 	  
	    		while (rs.next()){ 
                                        beanDatos bean = new beanDatos();
				  	bean.setFecha(rs.getString("fecha"));
				  	bean.setNombreCliente(rs.getString("NOMBRE_cliente"));
				  	// The shown document number joins SIGLAS and NUM_DOCUMENTO with a space, e.g.
				  	// siglas 'X' and number '12' give 'X 12'.
				  	bean.setNoDocumento(rs.getString("siglas") + " "+rs.getString("NUM_DOCUMENTO"));
				  	bean.setTotalDocumento(rs.getDouble("TOTAL"));
					bean.setSaldoDocumento(rs.getDouble("SALDO"));
                                        // id_operacion and pagado are not shown in the grid but
                                        // are kept for the state dialog.
                                        bean.setIdOperacion(rs.getString("id_operacion"));
                                        bean.setIdEstado(rs.getString("pagado"));
                                        bean.setFechaCancelacion(rs.getString("fecha_cancelacion"));
                                        bean.setNombreEstado(rs.getString("estadofac"));
                                        columns.add(bean);
	    		}
	    		rs.close();
	    		stmt.close();
				
			// Setting the model again makes JTable rebuild its columns from it, which drops custom
			// renderers; that is why Monto and Saldo get the currency renderer after every load.
			jTable1.setModel(this.dataModel);
                        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
                        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
                        jTable1.setRowHeight(20);
                        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                        // Selection is cleared because the same row positions may now hold
                        // different beans.
                        jTable1.clearSelection();                        
                        Gt.ajustarColumnasTablas(jTable1);
                         
			
	    	}catch(SQLException e){System.out.println(e);}
    }

    private void jButton2_actionPerformed(ActionEvent e) {
    loadTables();
    }

    /**
     * A double-click goes through jButton1_actionPerformed, which reloads only when a row is
     * selected and otherwise shows a message.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
     if (e.getClickCount() == 2) {
        jButton1_actionPerformed(null);
       }   
    }

    private void jButton1_actionPerformed(ActionEvent e) {
         if (jTable1.getSelectedRow() <0) {
             Ap.GetMessage("Debe de seleccionar un registro.",1,"");
            return;}
      loadTables();
    }

    private void jButton4_actionPerformed(ActionEvent e) {
    }

    /**
     * Each key release runs the full query again, so every typed character refreshes the list.
     */
    private void nombreProveedor_keyReleased(KeyEvent e) {
    loadTables();
    }

    private void numDoc_keyReleased(KeyEvent e) {
     loadTables();
    }

    /**
     * Requires a selected row and option 42 for IdUsuario. The view index is converted to a model
     * index before reading columns, so the bean matches even when the view order differs. The
     * dialog receives the operation id and the raw pagado flag. The list is reloaded after
     * setVisible returns, to show any change.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
    if(jTable1.getSelectedRow()<0){
        Ap.GetMessage("Debe de seleccionar un registro.",1,"");
        return;
     }
    if( s.ValidarOpcion("42", IdUsuario, conn, true,false)) 
    {
    beanDatos bean=columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
 OrdenCompraCreditosCambiarEstado a = new OrdenCompraCreditosCambiarEstado(new Frame(),"",true,conn,bean.getIdOperacion(),bean.getIdEstado());
        a.setVisible(true); 
        loadTables();
        }
    }

    private void nombreSucursal_actionPerformed(ActionEvent e) {
        loadTables();
    }

    /**
     * The combo outlives this window because it is shared through FrameMain; without removing the
     * listener, later combo changes would still run loadTables on this disposed frame.
     */
    public void dispose() {
        nombreSucursal.removeActionListener(sucursalListener);
        super.dispose();
    }
    
    /**
     * One grid row as read from the query; idOperacion and idEstado go to the state dialog, while
     * the other fields feed dataModel's columns. Amounts are boxed Doubles filled from getDouble.
     */
    private class beanDatos{
     private String idOperacion;
     private String fecha;
     private String nombreCliente;
     private String noDocumento;
     private Double totalDocumento;
     private Double saldoDocumento;
     private String idEstado;
     private String nombreEstado;
     private String fechaCancelacion;

        public String getIdOperacion() {
            return idOperacion;
        }

        public void setIdOperacion(String idOperacion) {
            this.idOperacion = idOperacion;
        }

        public String getFecha() {
            return fecha;
        }

        public void setFecha(String fecha) {
            this.fecha = fecha;
        }

        public String getNombreCliente() {
            return nombreCliente;
        }

        public void setNombreCliente(String nombreCliente) {
            this.nombreCliente = nombreCliente;
        }

        public String getNoDocumento() {
            return noDocumento;
        }

        public void setNoDocumento(String noDocumento) {
            this.noDocumento = noDocumento;
        }

        public Double getTotalDocumento() {
            return totalDocumento;
        }

        public void setTotalDocumento(Double totalDocumento) {
            this.totalDocumento = totalDocumento;
        }

        public Double getSaldoDocumento() {
            return saldoDocumento;
        }

        public void setSaldoDocumento(Double saldoDocumento) {
            this.saldoDocumento = saldoDocumento;
        }

        public String getIdEstado() {
            return idEstado;
        }

        public void setIdEstado(String idEstado) {
            this.idEstado = idEstado;
        }

        public String getNombreEstado() {
            return nombreEstado;
        }

        public void setNombreEstado(String nombreEstado) {
            this.nombreEstado = nombreEstado;
        }

        public String getFechaCancelacion() {
            return fechaCancelacion;
        }

        public void setFechaCancelacion(String fechaCancelacion) {
            this.fechaCancelacion = fechaCancelacion;
        }
          
    }
}
