/*
 * Shows the details of active renlano records for one supplier that have no operation linked yet,
 * filtered by a text match on the supplier invoice field. The constructor stores the supplier and
 * invoice filter, runs the query and fills a list of beans. A custom table model reads that list
 * live. Selecting a row stores that detail's id and closes the dialog. The caller then reads the
 * choice through getId.
 */
package Compras;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaRenlanoSinDocAsociado extends JDialog
{

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  /**
   * This field is public so the caller can show the supplier name. The dialog itself never fills
   * it.
   */
  public JTextField txtNombreProveedor = new JTextField();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();

  private Connection conn = null;

  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);

  public boolean SelectedItem = false;

  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  /**
   * This separate frame is re-enabled both when a row is chosen and when the dialog is closed.
   */
  private JFrame Ventana = new JFrame();
  
  /**
   * Holds the ID_QUEDAN_DETALLE of the chosen row. It stays "" if the dialog closes without a
   * selection.
   */
  private String id = "";
  private String nombre = "";
  private String nombreSucursal = "";
  private String idSucursalCompra = "";
  private String idProveedor = "", facturaProv = "";


  /**
   * idProveedor and facturaProv are assigned before LoadTable because the query binds them. Any
   * failure is only printed to the console.
   */
  public ListaRenlanoSinDocAsociado(Frame parent, String title, boolean modal, Connection conn, String idProveedor, String facturaProv)
  {
    super(parent, title, modal);
    try
    {
      this.conn = conn;
      jbInit();
      this.idProveedor = idProveedor;
      this.facturaProv = facturaProv;
      LoadTable();

    }
    catch(Exception e)
    {   e.printStackTrace(); }
  }
  
  //-------------------------------------------------------------------------------------------------
  ArrayList<beanQuedanSinDocumento> columns = new ArrayList<>();
        /**
         * This model holds no data of its own: row count and cell values are read from the columns
         * list each time.
         */
        DefaultTableModel dataModel = new DefaultTableModel() {

            String[] colNames = new String[]{  "Documento Proveedor","Monto"};

            @Override
            public int getColumnCount(){
                return colNames.length;
            }

            @Override
            public int getRowCount(){
                return columns.size();
            }

            @Override
            public Object getValueAt(int row, int col){
                beanQuedanSinDocumento bean = columns.get(row);
                switch(col){
                    case 0: return bean.getNumDocumento();
                    // The double amount is autoboxed to Double, so the Monto column reports Double
                    // as its class.
                    case 1: return bean.getMonto();
                    default: return "";
                }    
            }

            @Override
            public String getColumnName(int column){
                return colNames[column];
            }

            @Override
            public Class getColumnClass(int c){
                // The column class is taken from the first row's value, so it depends on at least
                // one row being present.
                return getValueAt(0, c).getClass();
            }

            @Override
            public boolean isCellEditable(int row, int col)
            {
                // Cells are read-only and setValueAt ignores writes, so the list is only changed
                // by LoadTable.
                return false;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column){
            }
        };
  //-------------------------------------------------------------------------------------------------

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(765, 385));
    this.setTitle("Lista de Secciones");
    jScrollPane1.setBounds(new Rectangle(10, 45, 745, 305));
    jTable1.addMouseListener(new java.awt.event.MouseAdapter()
      {

        public void mouseClicked(MouseEvent e)
        {
          jTable1_mouseClicked(e);
        }
      });
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener()
    {

      // Adjusting events during a drag are skipped, so only the final selection is acted on.
      public void valueChanged(ListSelectionEvent e)
      {
        //Ignore extra messages.
        if(e.getValueIsAdjusting())
        {
          return;
        }

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if(lsm.isSelectionEmpty())
        {
          System.out.println("No rows are selected.");
        }
        else
        {
          // No sorter is set, so the view row index maps straight to the same index in columns.
          int selectedRow = lsm.getMinSelectionIndex();
          id = columns.get(selectedRow).getIdQuedanDet();

          // Choosing a row ends the dialog at once. A single selection is the whole interaction.
          Ventana.setEnabled(true);
          dispose();
        }
      }
    });
    jLabel1.setText("Nombre:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtNombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtNombreProveedor.setEditable(false);
    jPanel1.setBounds(new Rectangle(10, 5, 745, 35));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.addWindowListener(new java.awt.event.WindowAdapter()
    {

      public void windowClosing(WindowEvent e)
      {
        this_windowClosing(e);
      }
    });
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel1.add(txtNombreProveedor, new XYConstraints(58, 3, 670, 20));
    jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jScrollPane1, null);




  }

  private void jTable1_mouseClicked(MouseEvent e)
  {

  }

	private void LoadTable() {

// ID_OPERACION IS NULL keeps only details not yet associated, and ESTADO 'A' keeps only active
// renlano. facturaProv is wrapped in %, so it matches anywhere in FACTURAS. An empty facturaProv
// matches every non-null FACTURAS, and any % or _ it contains acts as a wildcard.
String sql = "SELECT det.`ID_QUEDAN_DETALLE`, op.`ID_QUEDAN`, op.`FACTURAS`, op.`MONTO`, op.`ID_PROVEEDOR` \n" +
	"	FROM far_renlano_detalle det\n" +
	"	INNER JOIN far_renlano op ON op.`ID_QUEDAN` = det.`ID_QUEDAN`\n" +
	"	WHERE det.ID_OPERACION IS NULL \n" +
	"	AND op.`ESTADO` = 'A'\n" +
	"	AND op.`ID_PROVEEDOR` = ?" +
	"       AND op.FACTURAS LIKE ?";

		System.out.println( sql );

	  try {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
				stmt.setString(1, idProveedor);
				stmt.setString(2, "%" + facturaProv + "%");
				try (ResultSet rs = stmt.executeQuery()) {

				// Clearing first keeps a repeated load from appending duplicate rows.
				columns.clear();

		// Se recorren los resultados
				while (rs.next()) {
					// There is one bean per open detail. FACTURAS and MONTO come from the renlano
					// header, so a renlano with three open details shows three rows with the same
					// document and the same amount.
					beanQuedanSinDocumento bean = new beanQuedanSinDocumento();
					bean.setIdQuedanDet(rs.getString("ID_QUEDAN_DETALLE"));
					bean.setIdQuedan(rs.getString("ID_QUEDAN"));
					bean.setNumDocumento(rs.getString("FACTURAS"));
					// getDouble returns 0 for a SQL NULL, so a missing amount shows as 0.0.
					bean.setMonto(rs.getDouble("MONTO"));
					columns.add(bean);
				}
				// The model is attached only after the loop completes. If a row fails, the beans
				// added so far stay in columns but the table is not refreshed.
				reload();
				}
		}
	  } catch (Exception e) {
		  e.printStackTrace();
		  Ap.GetMessage("Error al cargar los documentos: " + e.getMessage(), 1, "");
	  }
	}



  private void this_windowClosing(WindowEvent e)
  {
    Ventana.setEnabled(true);
  }

    /**
     * Attaches the list-backed model and styles the table. The header gets a renderer that is
     * centered, with a grey background and bold Verdana 10.
     */
    private void reload() 
    {
        jTable1.setModel(dataModel);
        Gt.ajustarColumnasTablas(jTable1);

        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        renderer.setBorder(jTable1.getBorder());

        JTableHeader tj = jTable1.getTableHeader();
        tj.setDefaultRenderer(renderer);
    }
    
    /**
     * Returns the chosen detail id. Read it after the dialog has closed.
     */
    public String getId(){
        return this.id;
    }
    
    public String getNombre(){
        return this.nombre;
    }
    
    public String getNombreSucursal(){
        return this.nombreSucursal;
    }   
    
    public void setIdSucursalCompra(String idSucursalCompra){
        this.idSucursalCompra = idSucursalCompra;
    }
    
    public String getIdSucursalCompra(){
        return this.idSucursalCompra;
    }
    
    
  /**
   * Holds one result row. idQuedan is kept with the row but is not shown in any column.
   */
  public class beanQuedanSinDocumento{
        private String idQuedanDet, idQuedan, numDocumento;
        private double monto;

        public void setIdQuedanDet(String idQuedanDet){ this.idQuedanDet = idQuedanDet; }
        public String getIdQuedanDet(){ return idQuedanDet; }

        public void setIdQuedan(String idQuedan){ this.idQuedan = idQuedan; }
        public String getIdQuedan(){ return idQuedan; }

        public void setNumDocumento(String numDocumento){ this.numDocumento = numDocumento; }
        public String getNumDocumento(){ return numDocumento; }

        public void setMonto(double monto){ this.monto = monto; }
        public double getMonto(){ return monto; }

    }    

}
