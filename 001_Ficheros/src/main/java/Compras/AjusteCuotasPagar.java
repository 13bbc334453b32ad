/*
 * Shows the unpaid installments of one operation in a table, lets the user change the amount of
 * the first one, and writes the amounts back to the database. LoadTable reads the rows where
 * PAGADA is 'N' into the columns list and records their sum in totalCuotas. The table model reads
 * and writes those same beans. Editing the first amount, when permission option 357 passes and the
 * user confirms, spreads the rest of the total over the other installments. Saving checks that the
 * rounded sum still equals totalCuotas, and only then updates each installment and reloads.
 */
package Compras;

import Beans.beanFarOperacionesCuotas;

import Permisos.SeguridadClase;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Frame that disposes itself on close. It uses the connection passed in for every query,
 * permission check and update.
 */
@SuppressWarnings("serial")
public class AjusteCuotasPagar extends JFrame {

    /**
     * Connection used by LoadTable, by the permission check in setValueAt and by each bean update
     * in guardar.
     */
    private Connection conn = null;
    private String idUsuario = "";
    /**
     * Bound as a string parameter in the LoadTable query to pick the operation's installments.
     */
    private String idOperacion = "";
    /**
     * Baseline sum of the loaded amounts. LoadTable sets it, and validarCuotas briefly overwrites
     * it with the current sum before LoadTable resets it. calcularCuotasNuevas reads it as the
     * total to preserve.
     */
    private double totalCuotas =0;
   
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png")); 
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/delete.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon Save = new ImageIcon(getClass().getResource("Imagenes/guardar.png"));
    /**
     * Overwritten by every getValueAt call, so it holds the model row most recently read.
     */
    private int rowIndex;

    /**
     * Backing list for the model, one bean per unpaid installment in ascending id order. LoadTable
     * clears and refills it, and setValueAt and calcularCuotasNuevas change its beans in place.
     */
    ArrayList<beanFarOperacionesCuotas> columns = new ArrayList<beanFarOperacionesCuotas>();

    SortableTableModel dataModel = new SortableTableModel() {

        // Fixed at nine, matching the cases in getColumnName, getColumnClass and getValueAt.
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() {
            return columns.size();
        }

        // LoadTable finds columns through jTable1.getColumn by these header names, so each name
        // must stay distinct or the lookup returns the wrong column.
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "uno";
                case 1:
                    return "dos";
                case 2:
                    return "No.Cuota";
                case 3:
                    return "Monto";
                case 4:
                    return "Fecha Vencimiento";
                case 5:
                    return "seis";
                case 6:
                    return "siete";
                case 7:
                    return "ocho";
                case 8:
                    return "ss";
            }
            return "";
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
		public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return Integer.class;
                case 1:
                    return Integer.class;
                case 2:
                    return Integer.class;
                case 3:
                    return Double.class;
                case 4:
                    return String.class;
                case 5:
                    return String.class;
                case 6:
                    return String.class;
                case 7:
                    return String.class;
                case 8:
                    return String.class;
            }
            return Object.class;
        }

        // Only the amount of the first model row can be edited. For example, (0,3) is editable
        // while (1,3) and (0,2) are not.
        public boolean isCellEditable(int row, int col) {
            if ((col == 3) && (row == 0)) {
                return true;
            } else {
                return false;
            }
        }

        // When the model is sorted, indexes maps the displayed row to the real position in
        // columns.
        public Object getValueAt(int row, int column) {
            rowIndex = row;
            //con la fila ordenada conozco la fila real del
            //array de datos.
            if (indexes != null)
                rowIndex = indexes[row];
            beanFarOperacionesCuotas bean = columns.get(rowIndex);

            switch (column) {
                case 0:
                    return bean.getIdOperacionCuota();
                case 1:
                    return bean.getIdOperacion();
                case 2:
                    return bean.getNoCuota();
                case 3:
                    return bean.getMontoCuota();
                case 4:
                	return bean.getFechaVencimiento();
                case 5:
                	return bean.getPagada();
                case 6:
                	return bean.getFechaPagoCredito();
                case 7:
                	return bean.getFechaIngreso();
                case 8:
                	return bean.getFechaMod();
            }
            // Returned for a column outside 0 to 8.
            return new Object();
        }

        
        @SuppressWarnings({ "rawtypes", "unchecked" })
		public void setValueAt(Object aValue, int row, int column) {
            // Uses row directly as the index into columns, with no mapping through indexes.
            beanFarOperacionesCuotas bean = columns.get(row);
            // The new amount is stored before the permission check, so it stays in the bean even
            // when the check fails, until the next LoadTable.
            bean.setMontoCuota(Double.parseDouble(aValue.toString()));
            

            // Redistribution is offered only for the first row and only when option 357 is granted
            // to this user.
            if ( row == 0 && s.ValidarOpcion("357", idUsuario,conn, true,true) ){              	
            	// Confirming spreads the rest of the baseline over the later installments.
            	// Declining reloads from the database and discards the typed amount.
            	if ( Ap.GetMessage("Desea Recalcular Cuotas?",4,"confirmacion")){
            		calcularCuotasNuevas();
            	}else{
            		LoadTable();
            	}
            }
            // Notifies listeners for the edited cell only.
            fireTableCellUpdated(row, column);
        }

    };

    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Static, so one security helper is shared by every instance of this frame.
     */
    public static SeguridadClase s= new SeguridadClase(); 
    
    /**
     * Loads the table at once, so the connection must already be open and idOperacion set.
     */
    public AjusteCuotasPagar(Connection conn, String idUsuario, String idSucursal, String idOperacion) {
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.idOperacion = idOperacion;
        initComponents();
        Gt.centerFrame(this);
        setIconImage(GeneralTools.iconoWifin);
        btnGuardar.setIcon(Save);
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setText(Gt.underlineString("Guardar", 1));
        
        LoadTable();

    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        scrollPanelAdmon = new JScrollPane();
        jTable1 = new JTable();
        btnGuardar = new JButton();
        jLabel1 = new JLabel();

        // Closing disposes only this window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        scrollPanelAdmon.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Enter and Tab are handled on key release, after JTable has already processed the key
        // press.
        jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
            	TableLISTENER(evt);
            }
        });
        scrollPanelAdmon.setViewportView(jTable1);

        btnGuardar.setLabel("Guardar");
        btnGuardar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        jLabel1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // Places the table on top, with the save button and a bordered label side by side beneath
        // it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPanelAdmon, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(scrollPanelAdmon, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(btnGuardar, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(21, 21, 21))
        );

        // Sizes the frame to its preferred layout. The frame is not resizable.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds columns from the database, recomputes totalCuotas and reinstalls the model with its
     * column widths.
     */
    public void LoadTable() {

        // Reset so that repeated loads do not add onto the previous sum.
        totalCuotas = 0.0;
        DecimalFormat df = new DecimalFormat("#.00");
        try {
        	// Only unpaid rows, ordered by ID_OPERACION_CUOTA, so model row 0 is the unpaid
        	// installment with the lowest id. At most 3000 rows are read.
        	String sql =   "select a.ID_OPERACION_CUOTA,a.ID_OPERACION,a.NO_CUOTA,a.MONTO_CUOTA,a.FECHA_VENCIMIENTO,a.PAGADA,a.FECHA_PAGO_CREDITO,a.FECHA_INGRESO, a.FECHA_MOD from far_operaciones_cuotas a where a.ID_OPERACION = ? and   a.PAGADA = 'N' order by 1 ASC limit 3000";
        	PreparedStatement stmt = conn.prepareStatement(sql);
        	stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            // Cleared only after the query has run, so an SQLException from executeQuery leaves
            // the previous rows in place.
            columns.clear();
            
            while (rs.next()) {
                beanFarOperacionesCuotas bean = new beanFarOperacionesCuotas();             
            	// Ids are read as strings and parsed. A NumberFormatException is not caught by the
            	// SQLException handler and goes to the caller.
            	bean.setIdOperacionCuota(Integer.parseInt(rs.getString("ID_OPERACION_CUOTA")));            	
            	bean.setIdOperacion(Integer.parseInt(rs.getString("ID_OPERACION")));
            	bean.setNoCuota(rs.getInt("NO_CUOTA"));
            	bean.setMontoCuota(rs.getDouble("MONTO_CUOTA"));
            	bean.setFechaVencimiento(rs.getString("FECHA_VENCIMIENTO"));
            	bean.setPagada(rs.getString("PAGADA"));
            	bean.setFechaPagoCredito(rs.getString("FECHA_PAGO_CREDITO"));
            	bean.setFechaIngreso(rs.getString("FECHA_INGRESO"));
            	bean.setFechaMod(rs.getString("FECHA_MOD"));           	
            	// Sums the raw amounts. For example, rows of 100, 100 and 100 give a baseline of
            	// 300.
            	totalCuotas += rs.getDouble("MONTO_CUOTA");
            	df.format(totalCuotas);
                columns.add(bean);
                
            }
            rs.close();
            stmt.close();

            jTable1.setModel(dataModel);
          // Zero widths hide columns 0 and 1 while their values stay available in the model.
          jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(0)).setMaxWidth(0);
            jTable1.getColumn(jTable1.getColumnName(0)).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
            
            
            
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(1)).setMaxWidth(0);
            jTable1.getColumn(jTable1.getColumnName(1)).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(1).setMinWidth(0);
            
            // Only columns 2, 3 and 4 (installment number, amount and due date) keep a visible
            // width. Columns 5 to 8 are hidden below in the same way.
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(40);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(5)).setMaxWidth(0);
            jTable1.getColumn(jTable1.getColumnName(5)).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(5).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(5).setMinWidth(0);
            
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(6)).setMaxWidth(0);
            jTable1.getColumn(jTable1.getColumnName(6)).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(6).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(6).setMinWidth(0);
            
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(7)).setMaxWidth(0);
            jTable1.getColumn(jTable1.getColumnName(7)).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(7).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(7).setMinWidth(0);
            
            jTable1.getColumn(jTable1.getColumnName(8)).setPreferredWidth(0);
            jTable1.getColumn(jTable1.getColumnName(8)).setMaxWidth(0);
            jTable1.getColumn(jTable1.getColumnName(8)).setMinWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(8).setMaxWidth(0);
            jTable1.getTableHeader().getColumnModel().getColumn(8).setMinWidth(0);
            //ponemos una altura de las filas un poco mas grande
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N

            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
            renderer.setBorder(jTable1.getBorder());
            jTable1.getTableHeader();
            //con esta linea hace que se ordene la tabla con el mouse
            jTable1.setAutoCreateRowSorter(true);
            // With no selection, getSelectedRow returns -1, so the next Enter or Tab in
            // TableLISTENER targets row 0.
            jTable1.clearSelection();
            
                                              
        } catch (SQLException e) {
            // On a database error the message is only printed, and the table keeps its current
            // model and rows.
            System.out.println(e);
        }


    }

    /**
     * Stopping the edit first commits any typed amount through setValueAt, which may raise the
     * recalculation prompt, before the sum is checked.
     */
    private void btnGuardarActionPerformed(ActionEvent evt) {
    	if (jTable1.getCellEditor() != null)
    		jTable1.getCellEditor().stopCellEditing();
    	// Passes the string literal that validarCuotas compares by reference.
    	validarCuotas("Carga");
    	  	 
    }
    
    private void guardar(){
    	try {
			// Throws when no editor is active because getCellEditor returns null. The exception is
			// ignored.
			this.jTable1.getCellEditor().stopCellEditing();
		}catch(Exception e) {
			
		}
		  
    	try {
    		this.conn.createStatement();
    		// All updates run after the transaction start. Each bean writes its own id and amount
    		// through updateCuota on the shared connection.
    		GeneralTools.START_TRANSACTION();
    		for( int i = 0; i < columns.size(); i++ ){
    			beanFarOperacionesCuotas bean =  columns.get(i);
    			System.out.println(bean.getIdOperacionCuota());
    			bean.updateCuota(conn, bean.getIdOperacionCuota(), bean.getMontoCuota());
    		}    		
    	}catch(Exception e) {
    		// Any failure in the loop rolls back and shows the exception text to the user.
    		GeneralTools.ROLLBACK();
    		Ap.GetMessage(e.toString(), 1, "");
    		e.printStackTrace();
    	}
    	// Runs whether or not the updates succeeded. Nothing in this class enables the button
    	// again.
    	this.btnGuardar.setEnabled(false);
    }
    
    /**
     * Saves only when the edited amounts still add up to the loaded total. In either case it
     * reloads from the database afterwards.
     */
    private void validarCuotas(String operacion){
    	double valorCuotasInicial = 0d;
    	DecimalFormat df = new DecimalFormat("#.00");
System.out.println("wtf? "+operacion=="Carga");
    	// Compared by reference, so it matches only the interned literal "Carga". Any other value
    	// does nothing.
    	if ( operacion == "Carga" ){
    		  // Keeps the baseline, then replaces totalCuotas with the sum of the amounts now in
    		  // the beans.
    		  valorCuotasInicial = totalCuotas; 
    		  totalCuotas = 0;
    		  //obtengo la suma de los cuotas que estan en el jtable si cambiaron
    		  //se suman no importa
    		              
    		   	for ( int i= 0; i < columns.size(); i++) {
    		   		beanFarOperacionesCuotas bean =  columns.get(i);
    		   		totalCuotas += bean.getMontoCuota();
    		    }
    		   	
    		   	df.format(totalCuotas);
    		   	//now compare 
    		   	if ( Gt.round(totalCuotas,2) == Gt.round(valorCuotasInicial,2) ){

    		   		// Order matters: the updates run first, then LoadTable rereads the rows and
    		   		// resets totalCuotas, then the success message appears.
    		   		guardar();
    		   		System.out.println("deberia de guardar");
    		   		LoadTable();    		   		
    		   		Ap.GetMessage("Guardado Exitosamente!!.", 3, "");    		   		
    		   	}else{
    		   		// On a mismatch, such as 120, 100 and 100 against 300, the reload discards the
    		   		// edits before the error is shown.
    		   		LoadTable();    		   		
    		   		Ap.GetMessage("El valor del monto no es igual a la suma de los cuotas del documento.", 1, ""); 
    		   		return;
    		   	}
    	}
    }
    
    /**
     * Keeps the first amount and divides what remains of the baseline evenly among the later
     * installments. The last one takes the remainder.
     */
    private void calcularCuotasNuevas(){
    	 DecimalFormat df = new DecimalFormat("#.00");
    	 Integer numCuotas = 0;
    	  numCuotas = columns.size() - 1 ;
    	  
    	  var valorPrimeraCuota = 0d ;
    	  var valorInicial = 0d;
    	  var totalResultado = 0d;
    	  var valorNuevoCuota = 0d;
    	  
    	  // Starts from the baseline in totalCuotas, not from the current sum of the beans.
    	  valorInicial = totalCuotas;
    	  
    	  for ( int i= 0; i < columns.size(); i++) {
    		  beanFarOperacionesCuotas valFarOperacionesCuotas =  columns.get(i); 
  			  
     		  //la primera cuota queda fija y el resto se reparte entre las demas
     		  if (  i == 0  ){
     			valorPrimeraCuota = valFarOperacionesCuotas.getMontoCuota();
     			valorInicial = valorInicial - valorPrimeraCuota;
     			// Example: a baseline of 100 over four rows with the first edited to 0 gives 100,
     			// and round(100/3, 2) = 33.33.
     			valorNuevoCuota = Gt.round(valorInicial/(this.columns.size() - 1), 2);    					
     		  }else {   					 
     				if ( (i+1) == this.columns.size()){
     					// The last installment takes whatever is left so the total is kept
     					// exactly. Continuing the example, 33.33 and 33.33 leave 33.34 for the
     					// last row, and 0 + 33.33 + 33.33 + 33.34 = 100.
     					valorNuevoCuota = valorInicial;
     				}
     				valFarOperacionesCuotas.setMontoCuota(valorNuevoCuota);
     				 // Tracks how much of the baseline is still unassigned after each installment.
     				 valorInicial = valorInicial - valorNuevoCuota;
     		  } 
  			 
  		  }   		      				
   }
    
   /**
    * On Enter or Tab, moves editing to the amount cell of the row below the selection.
    */
   private void TableLISTENER (KeyEvent evt){
	   if ( (evt.getKeyCode() == KeyEvent.VK_ENTER) || (evt.getKeyCode() == KeyEvent.VK_TAB)){
          // getSelectedRow is -1 when nothing is selected, which makes the target row 0.
          int row = jTable1.getSelectedRow() + 1;
          
         // Only (0, 3) is editable, so this acts only when nothing was selected and the target row
         // is 0.
         if ( jTable1.isCellEditable(row, 3) ) {
              jTable1.setRowSelectionInterval(row, row);
              // Selects columns 0 through 3 of the target row before the edit starts.
              jTable1.setColumnSelectionInterval(0, 3);
              jTable1.editCellAt(row, 3);
              Component c = jTable1.getEditorComponent();
              if (c instanceof JTextComponent) {
                  JTextField jt = (JTextField) c;
                  c.requestFocus();
                  // The editor's text selection starts at character index 3.
                  jt.setSelectionStart(3);
              }
          }
	   }

  	
   }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnGuardar;
    /**
     * Only given a black line border. No text is set for it here.
     */
    private JLabel jLabel1;
    private JTable jTable1;
    private JScrollPane scrollPanelAdmon;
    // End of variables declaration//GEN-END:variables

}
