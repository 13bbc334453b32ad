/*
 * Shows and edits a client's list of document-delivery contacts: contact name, position, delivery
 * type and destination. The list `columns` is the caller's own list object, and the anonymous
 * table model reads and writes its beans directly, so table edits and rows added through the
 * Agregar dialog go straight into that list. When no operation id is given, the constructor fills
 * an empty list in one of two ways: from the database for any client other than "1", or with one
 * default row for client "1". Aceptar saves the list to the client's stored setup and/or to the
 * operation. "Actualizar el fichero" saves it to the client's setup after the user confirms.
 */
package Listas;

import Beans.beansDTE;

import Farmacias.FrameMain;

import Ficheros.IngresarInformacionDTE;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProveedorDTE extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField txtNombreCliente = new JTextField();
    private JTable jTable1 = new JTable();
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,13);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    private transient GeneralTools Gt=new GeneralTools();
    private JButton jButton1 = new JButton();
    private String idCliente = "";
    private Connection conn;
    private JButton btnAgregarDTE = new JButton();
    DTETools dt = new DTETools();
    private String idOperacion = "";
    private JButton jButton2 = new JButton();
    public static SeguridadClase s = new SeguridadClase();
    
    /**
     * Builds the window, then chooses where the rows come from. The text field and connection are
     * set before jbInit, and the ids are set before any loading, because loadDatosDTE and the
     * button check depend on them.
     */
    public ListaProveedorDTE(Connection conn, String idCliente, String nombreCliente, ArrayList<beansDTE> columnsDTE, String idOperacion) {
    try {
        txtNombreCliente.setText(nombreCliente);
        this.conn = conn;
        jbInit();
        this.idCliente = idCliente;
        this.idOperacion = idOperacion;
        // Replaces the field's initial list with the caller's list, so the caller sees every edit
        // and added row without any copy back.
        this.columns = columnsDTE;
        // Rows are only loaded or defaulted when no operation id is given; with an operation id
        // the caller's list is shown as passed.
        if("".equals( idOperacion)){            
            // The size check means loadDatosDTE, which clears the list, only runs when there is
            // nothing to lose.
            if(!idCliente.equals("1") && columnsDTE.size() < 1){
                loadDatosDTE(idCliente);
            }
            // For client "1" an empty list gets a single default row built from "3", "Codigo QR"
            // and "Imprimir" with two empty values.
            if(idCliente.equals("1") && columnsDTE.size() == 0){
                columns.add(new beansDTE("3","Codigo QR","Imprimir","",""));               
            }
        }
        reload();
        // Enabled only for a real client (not "1" and not empty) whose user passes permission
        // option "389" in SeguridadClase.
        jButton2.setEnabled(!"1".equals(idCliente) && !"".equals(idCliente) && s.ValidarOpcion("389", FrameMain.idUsuario, conn, false,false));
        Gt.centerFrame(this);
        this.setResizable(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
    
    /**
     * Declared after the constructor but still initialised before its body runs, since field
     * initialisers run first; the constructor then replaces it.
     */
    ArrayList<beansDTE> columns=new ArrayList<beansDTE>();
    /**
     * Holds no data of its own; row count and cell values come from `columns` on each call, so a
     * bean added to the list shows up once the table is repainted.
     */
    DefaultTableModel dataModelDTE = new DefaultTableModel() {
        String[] colNames={ "Nombre Cont",
                            "Puesto Cont", "Tipo Envio", "Envio a"};
        @Override
            public int getColumnCount() {
                return colNames.length;
            }
        @Override
            public int getRowCount() {
                return columns.size();
            }
        @Override
            public Object getValueAt(int row, int col) {         
                beansDTE bean=columns.get(row);
                switch(col){
                    case 0:
                        return bean.getNombreContacto();
                    case 1:
                        return bean.getCargoContacto();
                    case 2:
                        return bean.getNombreEnvio();
                    case 3:
                        return bean.getDatoDeEnvio();
                }      
                return "";
            }
        @Override
            public String getColumnName(int column) {
                return colNames[column];
            }
        @Override
            public Class getColumnClass(int c) {
                if(getValueAt(0, c) == null){
                    return String.class;
                }else{
                    return getValueAt(0, c).getClass();
                }
            }
        @Override                
            public boolean isCellEditable(int row, int col) {  
                if(col != 3 && col != 1 && col != 0 )
                    return false;
                return true;
            }
        @Override                
            public void setValueAt(Object aValue, int row, int column) {
                beansDTE bean=columns.get(row);
                if(column == 0)
                    bean.setNombreContacto(aValue.toString());
                if(column == 1)
                    bean.setCargoContacto(aValue.toString());       
                if(column == 3){
                    if(bean.getIdTipoEnvio().equals("1")){
                        if(aValue.toString().length() == 8 && Gt.IsNumber(aValue.toString())){
                            bean.setDatoDeEnvio(aValue.toString());
                        }else{
                            Ap.GetMessage("El formato de numero no es valido.",3,"Mensaje de Sistema");
                        }                    
                    }else if(bean.getIdTipoEnvio().equals("2")){      
                        if(!GeneralTools.validarEmail(aValue.toString().trim())){
                            Ap.GetMessage("El formato del correo no es valido.",3,"Mensaje de Sistema");
                        }else{
                            bean.setDatoDeEnvio(aValue.toString());
                        }
                    }
                }
                // Fires even when the value was rejected, so the cell redraws with the bean's
                // unchanged value.
                fireTableCellUpdated(row, column);          
            }
        };  
    
    /**
     * Uses absolute positions on a null layout; the Agregar button, label and client name sit
     * inside the titled panel under XYLayout.
     */
    private void jbInit() throws Exception {
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(545, 480));
    this.setTitle("Contenido del envio");
    jScrollPane1.setBounds(new Rectangle(10, 65, 525, 355));
    jPanel1.setBounds(new Rectangle(10, 5, 525, 55));
    jButton1.setText("Aceptar");
    jButton1.setBounds(new Rectangle(445, 425, 90, 20));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    btnAgregarDTE.setText("Agregar");
    btnAgregarDTE.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnAgregarDTE.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAgregarDTE_actionPerformed(e);
      }
    });
    jButton2.setText("Actualizar el fichero");
    jButton2.setBounds(new Rectangle(10, 425, 150, 20));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jLabel1.setText("Cliente: ");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtNombreCliente.setPreferredSize(new Dimension(6, 21));
    txtNombreCliente.setEditable(false);
    jPanel1.setBorder(BorderFactory.createTitledBorder("Información del Envio"));
    jPanel1.setLayout(xYLayout1);
    jPanel1.add(btnAgregarDTE, new XYConstraints(430, 4, 80, 20));
    jPanel1.add(txtNombreCliente, new XYConstraints(60, 4, 330, 20));
    jPanel1.add(jLabel1, new XYConstraints(5, 4, 50, 20));
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel1, null);
  }
  
  /**
   * Replaces the list with the rows stored for supplier `code`, joined to the delivery type table
   * for the type name. The list is cleared only after the query has executed, so a failure in
   * prepare or execute leaves the old rows, shows a message, and still ends with reload.
   */
  public void loadDatosDTE(String code){
    String sql = "SELECT cl.ID_PROVEEDOR_TIPO_ENVIO_DTE, dt.ID_TIPO_ENVIO_DTE, dt.NOMBRE_TIPO_ENVIO_DTE, cl.ENVIO_A,\n"
            + "         cl.NOMBRE_CONTACTO, cl.CARGO_PUESTO_LAB\n"
            + "        FROM far_proveedores_tipos_envios_dte cl, far_tipos_envios_dte dt\n"
            + "        WHERE cl.ID_TIPO_ENVIO = dt.ID_TIPO_ENVIO_DTE\n"
            + "        AND ID_PROVEEDOR = ?";
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
        st = conn.prepareStatement(sql);
        st.setString(1, code);
        rs = st.executeQuery();
        columns.clear();
        while (rs.next()) {  
            beansDTE bean=new beansDTE();
            bean.setIdEnvioDte(rs.getString("ID_PROVEEDOR_TIPO_ENVIO_DTE"));
            bean.setIdTipoEnvio(rs.getString("ID_TIPO_ENVIO_DTE"));
            bean.setNombreEnvio(rs.getString("NOMBRE_TIPO_ENVIO_DTE"));
            bean.setDatoDeEnvio(rs.getString("ENVIO_A"));
            bean.setNombreContacto(rs.getString("NOMBRE_CONTACTO"));
            bean.setCargoContacto(rs.getString("CARGO_PUESTO_LAB"));
            columns.add(bean);
        }
    } catch (Exception e) {
        e.printStackTrace();
        Ap.GetMessage("No se pudieron cargar los contactos del cliente.",3,"Mensaje de Sistema");
    } finally {
        try { if (rs != null) rs.close(); } catch (Exception ex) { ex.printStackTrace(); }
        try { if (st != null) st.close(); } catch (Exception ex) { ex.printStackTrace(); }
    }
    reload();
  }
  
  /**
   * Binds the shared model to the table and sets widths of 150, 150 and 50 for the first three
   * columns.
   */
  public void reload() {
    jTable1.setModel(dataModelDTE);
    jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(150);
    jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
    jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(50);
    
    jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
    DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(JLabel.CENTER);
    renderer.setBackground(new Color(224, 223, 227));
    renderer.setFont(new Font("Verdana",Font.BOLD,10));
    renderer.setBorder(jTable1.getBorder());
  }
  
  /**
   * Saves to the client's stored setup only for a real client for which dt.clienteTieneDTE returns
   * false; saves to the operation whenever an operation id is set. Both can happen, and the window
   * closes in every case.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if(!"1".equals(idCliente) && !"".equals(idCliente) && !dt.clienteTieneDTE(conn, idCliente) )
        dt.guardarDetalleDTEProveedor(conn, columns, idCliente);
    if(!"".equals(idOperacion))
        dt.guardarDetalleEnvioDTE(conn, columns, idOperacion);
    dispose();
  }

  /**
   * Passes this frame, the connection, the shared list and a flag that is true for client "1", so
   * rows the dialog adds land in the same list the table reads.
   */
  private void btnAgregarDTE_actionPerformed(ActionEvent e) {
    IngresarInformacionDTE inDTE = new IngresarInformacionDTE(null, null, this, "", true, conn, columns, idCliente.equals("1"), true);
    inDTE.setVisible(true);
  }

  /**
   * Unlike Aceptar, saves to the client's setup even when rows are already stored, but only after
   * a yes to the confirmation.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if(!"1".equals(idCliente) && !"".equals(idCliente))
        if(Ap.GetMessage("¿Desea que estos datos sean almacenados en el fichero de cliente?", 4, "Mensaje de Sistema")){
            dt.guardarDetalleDTEProveedor(conn, columns, idCliente);
        }
  }
}
