/*
 * Lets the user split a quantity to be discharged for one product across its lots. The caller
 * passes the lot beans, the product code and name and the total. The dialog shows them in a
 * three-column table whose last column is editable and writes straight into those same beans.
 * Aceptar commits any open edit, formats each row's amount to two decimals and accepts only when
 * their sum, taken as whole and hundredth parts, equals the shown total. Cancelar sets the stop
 * flag instead, which the caller reads through isDetenerProcesoCargar after the modal dialog
 * closes.
 */
package ObnoNor;

import Beans.beanLotes;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

@SuppressWarnings("unchecked")
public class ordenProduccionComposicionLote extends JDialog {
    private JTextField nombreProducto = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private Connection conn ;
    private int rowIndex = 0 ;
    /**
     * Backing list for the table; the constructor replaces it with the caller's list, so amounts
     * edited here change the caller's own beans.
     */
    private ArrayList<beanLotes> columns = new ArrayList<beanLotes>() ;
    /**
     * Row count follows the size of columns, and only the third column, the amount to discharge,
     * accepts edits.
     */
    SortableTableModel dataModel = new SortableTableModel()
    {

        public int getColumnCount()
        {
            return 3;
        }

        public int getRowCount()
        {
           return columns.size();
        }

        public String getColumnName(int column)
        {
             switch (column) {
             	case 0:
                    return "Lote/Vencimiento";
                case 1:
                 	return "Existencias";
                case 2:
                 	return "A Descargar";    		               
                default:
                    return "";
            }
        }

        public Class getColumnClass(int c)
        {
            switch(c)
            {
            case 0:
                return String.class;
           case 1:
                return Double.class;
            case 2:
                return Double.class;                
            default:
                return Object.class;
            }
        }

        public boolean isCellEditable( int row, int col )
        {
    		if(col == 2){
    			return true;
    		}
            
    		return false;
        }

        public Object getValueAt(int row, int column)
        {
            // Stores the resolved position in the shared rowIndex field; when indexes is non-null
            // it maps the displayed row to the list position, so a sorted view still reads the
            // right bean.
            rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
            
            beanLotes bean = columns.get(rowIndex);
            
            switch (column) {
                case 0:
                    return bean.getDescripcion();
                case 1:
                    return bean.getExistencias();
                case 2:
                	return bean.getUnidadesDescargar();
                default:
                    return new Object();
            }
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            beanLotes bean = columns.get(row);

            switch (column) {
            case 2:
            	// Only the third column is editable, so this is the only case that stores
            	// anything; the value's text is parsed into a double and kept as the bean's
            	// discharge amount.
            	bean.setUnidadesDescargar(Double.parseDouble(aValue.toString()));
                break;               
            default:
                break;
            }
            
            // Notifies the table so the edited cell repaints with its two-decimal renderer.
            fireTableCellUpdated(row, column);
        }
    };
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();    
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField unidades = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private boolean detenerProcesoCargar=false;
    private JTextField codProducto = new JTextField();

    public ordenProduccionComposicionLote(Frame parent, String title, boolean modal, 
    	Connection conn,ArrayList<beanLotes> list,String nombreProducto,double cantidadDescargar,String codProducto) {
        super(parent, title, modal);
        try {
        	this.conn = conn;        	
        	// The list itself is kept, not a copy, which is how the caller sees the amounts
        	// entered here.
        	columns = list;        	
            jbInit();
            this.setResizable(false);
            this.codProducto.setText(codProducto);
            this.nombreProducto.setText(nombreProducto) ;
            // The total uses the same "#.00" pattern that Aceptar applies to each row, so
            // CompararSumas can split both on the point and compare two-digit decimal parts; 12.5
            // shows as "12.50".
            DecimalFormat      df          = new DecimalFormat("#.00");
            unidades.setText(df.format(cantidadDescargar));
            LoadTable();
            Gt.centerFrame(this);            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(463, 296));
        // Null layout: each component below is placed only by the absolute bounds set on it.
        this.getContentPane().setLayout(null);

        nombreProducto.setEditable(false);
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 80, 445, 145));

        jButton1.setText("Aceptar");
        jButton1.setBounds(new Rectangle(35, 230, 190, 30));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });

        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(230, 230, 190, 30));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });

        jPanel1.setBounds(new Rectangle(5, 5, 445, 65));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Producto:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        unidades.setEditable(false);
        unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("U.Descargar:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        codProducto.setEditable(false);
        
        jPanel1.add(codProducto, new XYConstraints(88, 8, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 38, 90, 15));
        jPanel1.add(unidades, new XYConstraints(88, 33, 80, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 70, 15));
        jPanel1.add(nombreProducto, new XYConstraints(163, 8, 205, 20));
        this.getContentPane().add(jPanel1, null);

        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        // The window's close button does nothing, so the dialog closes only through Aceptar with
        // matching totals or through Cancelar.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private void LoadTable() {
        try {
        	jTable1.setModel(dataModel);
        	// Columns are looked up by their header text, which comes from the model's
        	// getColumnName.
        	jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(200);
        	jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);          	
        	jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
        	jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
        	jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(new DoubleCellRenderer(".00"));        	
        	jTable1.setRowHeight(20);
        	jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        	DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        	renderer.setHorizontalAlignment(SwingConstants.CENTER);
        	renderer.setBackground(new Color(224, 223, 227));
        	renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        	renderer.setBorder(jTable1.getBorder());
        	// The lot column gets a centred, grey, bold renderer, while the two numeric columns
        	// use two-decimal renderers.
        	jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(renderer);
        	jTable1.getTableHeader();
        	jTable1.clearSelection();
		} catch (Exception e) {
			System.out.println(e);
		}        
    }
    private void jButton2_actionPerformed(ActionEvent e) {
    	// Tells the caller, once the dialog is gone, to stop; Aceptar does not set this flag.
    	detenerProcesoCargar=true;
        this.dispose();
    }

	// Sums the amounts by integer and two-digit decimal parts and compares the result with the total
	private boolean CompararSumas(ArrayList<String> numeros,String total) {
		// Integer and decimal parts are summed separately as integers, so no floating-point
		// rounding enters the comparison. A "#.00" value below one has no integer digits, e.g.
		// 0.25 becomes ".25" and splits into "" and "25", which is why empty parts are skipped.
		ArrayList<String> parteEntera = new ArrayList<String>();
		ArrayList<String> parteDecimal = new ArrayList<String>();
		for (String num : numeros) {
			String [] cont = num.split("\\.");
			if(cont.length > 1){
				parteEntera.add(cont[0]);
				parteDecimal.add(cont[1]);				
			}else{
				parteEntera.add(cont[0]);			
			}
		}
		
		int acumuladorEntero = 0;
		for (String num : parteEntera) {
			if(!num.equals(""))
				acumuladorEntero += Integer.parseInt(num);
		}
		int acumuladorDecimal = 0;
		for (String num : parteDecimal) {
			if(!num.equals(""))
				acumuladorDecimal += Integer.parseInt(num);
		}
		// Carries whole hundreds of hundredths into the integer sum: rows 1.50, 0.75 and 0.75 give
		// integer 1 and decimals 200, so the integer becomes 3 and the decimals 0, matching a
		// total of "3.00".
		if(acumuladorDecimal > 99){
			acumuladorEntero += (acumuladorDecimal - (acumuladorDecimal%100))/100;
			acumuladorDecimal = acumuladorDecimal % 100; 	
		}
		
		// The total is split the same way; with no point its whole text is the integer part.
		String [] tot = total.split("\\.");
		int enteroTotal = 0;
		int decimalTotal = 0;
		if(tot.length > 1){ 
			if(!tot[0].equals(""))
				enteroTotal = Integer.parseInt(tot[0]);
			if(!tot[1].equals(""))
				decimalTotal = Integer.parseInt(tot[1]);
		}else{
			enteroTotal = Integer.parseInt(tot[0]);
		}
		// Both parts must match exactly; any difference, even 0.01, returns false.
		if(acumuladorEntero == enteroTotal && acumuladorDecimal == decimalTotal)
			return true;
		return false;
	}
	
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            // Commits a value still being typed so it is counted; when no cell is being edited
            // getCellEditor returns null and the resulting exception is ignored.
            jTable1.getCellEditor().stopCellEditing();
        } catch (Exception e1) {
        }
        
		ArrayList<String> numeros = new ArrayList<String>();
		DecimalFormat      df          = new DecimalFormat("#.00");
		for(int i = 0; i < jTable1.getRowCount();i ++){
			// Each amount is read through the model and re-formatted to two decimals so its
			// decimal part has the same two-digit shape as the total's.
			numeros.add(df.format(Double.parseDouble(jTable1.getValueAt(i, 2).toString())));
		}
		
		// On a mismatch a message is shown and the dialog stays open so the amounts can be
		// corrected.
		if(!CompararSumas(numeros,unidades.getText())){
			Ap.GetMessage("Las unidades a descargar no son iguales a las solicitadas en la orden.",1,"");
			return;
		}
        this.dispose();
    }

	public boolean isDetenerProcesoCargar() {
		return detenerProcesoCargar;
	}

	public void setDetenerProcesoCargar(boolean detenerProcesoCargar) {
		this.detenerProcesoCargar = detenerProcesoCargar;
	}
}
