/*
 * Lists clients together with their DTE send data (send type name and destination) and opens an
 * editor for the chosen client. LoadTable queries three joined tables over the shared connection,
 * optionally filtered by destination text and client name, and refills the columns list that the
 * anonymous table model reads directly. The search button, or Enter in either filter box, reloads
 * the list. The edit button maps the selected view row back to columns and opens ListaClienteDTE
 * for that client's id and name. Selecting a row also copies its first two cell values into
 * IdCorte and NumDocumento.
 */
package Consultas;

import Beans.beansDTE;

import Farmacias.FrameMain;

import Listas.ListaClienteDTE;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class correoClientes extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Assigned in the constructor before LoadTable runs, because LoadTable prepares its statement
     * on this connection.
     */
    Connection conn = null;
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    private String IdOperacion = "";
    /**
     * Filled by the selection listener with the selected row's client code cell, as a string.
     */
    private String IdCorte = "";
    private String FechaOperacion = "";
    String NombreProveedor="";
    String NumDocumento="";
    String Monto="";
    String IdEstado="";
    String NombreSucursal="";
    String noDocumentoEmitido="";
    String DiasCredito="";
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JTextField nombreCliente = new JTextField();
    private JButton jButton5 = new JButton();
    private JButton jButton2 = new JButton();
    /**
     * The same list instance is passed to every ListaClienteDTE that the edit button opens.
     */
    ArrayList<beansDTE> columnsDTE = new ArrayList();
    DTETools dt = new DTETools();
    private String granContribuyente="";

    Icon Editar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_edit.png"));

    /**
     * jbInit runs before the ids and connection are stored, so it must not query. Gt, Ap and s are
     * declared below but are field initializers, so they already exist when this body runs.
     * LoadTable fills the table once on open, after conn is set. Exceptions are printed and
     * swallowed.
     */
    public correoClientes(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.IdUsuario=IdUsuario;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            jLabel4.setIcon(FrameMain.layer);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private SeguridadClase s=new SeguridadClase();
    private Vector Opciones=new Vector();
    private GeneralTools Gt=new GeneralTools();
    ListSelectionModel lsm =null;  
    private ApplicationMessages Ap= new ApplicationMessages();
    /**
     * Backing list for dataModelDTE. LoadTable clears and refills it, and the model reads it on
     * every call, so row count and cells follow its current content.
     */
    ArrayList<beansDTE> columns = new ArrayList();
    DefaultTableModel dataModelDTE =new DefaultTableModel(){
                String colNames[] = { "Cod Cliente", "Nombre Cliente", "Tipo Envio","Envio a"};
        
                public int getColumnCount() {
                    return colNames.length;
                }

                public int getRowCount() {
                    return columns.size();
                }

                // Columns map to bean getters: 0 is the client id, 1 the client name, 2 the send
                // type name and 3 the destination. Any other index yields an empty string. Contact
                // name and position are loaded into the bean but not shown.
                public Object getValueAt(int row, int col) {
                    beansDTE bean = columns.get(row);
                    switch (col){                               
                        case 0: return bean.getIdCliente();
                        case 1: return bean.getNombreCliente();
                     
                        case 2: return bean.getNombreEnvio();
                        case 3: return bean.getDatoDeEnvio();
                      
                        default:
                            return "";
                    }

                }

                public String getColumnName(int column) {
                    return colNames[column];
                }

                // Each column's class is taken from row 0, falling back to String when there are
                // no rows or that cell is null.
                public Class getColumnClass(int c) {
                    if (columns.isEmpty() || getValueAt(0, c) == null) {
                        return String.class;
                    } else {
                        return getValueAt(0, c).getClass();
                    }
                }
        
                // No cell can be edited in place; changes go through the edit button's dialog.
                public boolean isCellEditable(int row, int col) {
                        return false;
                }
        
                public void setValueAt(Object aValue, int row, int column) {                    
                    beansDTE bean= columns.get(row);
                    
                    
                    fireTableCellUpdated(row, column);
                }
            };

    /**
     * The content pane and jPanel1 share one XYLayout with absolute XYConstraints. The filter
     * panel sits at the top, the table beneath it, and the edit button and image label along the
     * bottom.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador Datos de Envio DTE");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(652, 429);
        jTable1.setModel(dataModelDTE);
        jLabel3.setText("Dato:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Auto-resize is off so the preferred column widths set in LoadTable are kept as given.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 55, 15));
        jPanel1.add(nombreCliente, new XYConstraints(68, 8, 225, 20));
        jPanel1.add(jButton2, new XYConstraints(543, 8, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(353, 8, 180, 20));
        jPanel1.add(jLabel3, new XYConstraints(308, 13, 75, 15));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jLabel4, new XYConstraints(70, 325, 570, 70));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 50, 635, 265));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 635, 40));
        getContentPane().add(jButton5, new XYConstraints(5, 320, 60, 75));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(Editar);
        Codigo.addKeyListener(new KeyAdapter() {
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
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText("Vista");
        xYLayout1.setHeight(429);
        xYLayout1.setWidth(652);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        //Ignore extra messages.
                        if (e.getValueIsAdjusting())
                            return; 
                 
                        // The model is kept in the lsm field so the last selection event's source
                        // stays reachable.
                        lsm = (ListSelectionModel) e.getSource();
                        if (lsm.isSelectionEmpty()) {
                            System.out.println("No rows are selected.");
                        } 
                        else {
                            TableModel model = jTable1.getModel();
                            // Only the lowest selected index is used; the code and name cells of
                            // that row are stored as strings.
                            int selectedRow = lsm.getMinSelectionIndex();
                            IdCorte = model.getValueAt(selectedRow, 0).toString();
                            NumDocumento = model.getValueAt(selectedRow, 1).toString(); 
                        }
                    }
                }
        );
        jLabel1.setText("Nombre:");
        nombreCliente.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreCliente_keyReleased(e);
            }
        });
        // This later setText call is the one that takes effect, so the button reads Editar.
        jButton5.setText("Editar");
        jButton5.setMnemonic('N');
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
    }
    
    /**
     * Builds the query, binds the filters, replaces the contents of columns and then resets the
     * sorter, widths and selection. If preparing or executing fails, the exception is printed and
     * columns keeps its earlier rows.
     */
    public void LoadTable() {
        try {
            // The join pairs each send entry with its client and its send type name. Rows with
            // send type 3, and clients 0 and 1, are always left out.
            String sql ="SELECT a.ID_CLIENTE_TIPO_ENVIO_DTE,b.`ID_CLIENTE`,b.`NOMBRE_CLIENTE`,a.`ENVIO_A`,a.`ID_TIPO_ENVIO`, dt.NOMBRE_TIPO_ENVIO_DTE\n"
                    +",a.NOMBRE_CONTACTO, a.CARGO_PUESTO_LAB\n"
                    +" FROM `far_clientes_tipos_envios_dte` a, `far_clientes` b,far_tipos_envios_dte dt\n"
                    +" WHERE a.`ID_CLIENTE`=b.`ID_CLIENTE`\n"
                    +" AND a.ID_TIPO_ENVIO = dt.ID_TIPO_ENVIO_DTE and a.`ID_TIPO_ENVIO`<> 3 AND b.`ID_CLIENTE` NOT IN(0,1) ";
            
            // A filter is added only when its box is not empty. The text is not trimmed, so a
            // single space still adds a filter.
            if (!Codigo.getText().equals("")) sql+="AND a.`ENVIO_A` LIKE ?";
            if (!nombreCliente.getText().equals("")) sql+="AND b.`NOMBRE_CLIENTE` LIKE ?";
          
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Search texts are bound as parameters in the order their filters were appended
            int param = 1;
            // Example: a destination box holding ventas and an empty name box give one parameter,
            // %ventas% at index 1. With both boxes filled, the name pattern goes to index 2.
            if (!Codigo.getText().equals("")) stmt.setString(param++, "%"+Codigo.getText()+"%");
            if (!nombreCliente.getText().equals("")) stmt.setString(param++, "%"+nombreCliente.getText()+"%");
            ResultSet rs = stmt.executeQuery();
            // Cleared only after executeQuery succeeds, so a failed query leaves the previous list
            // displayed.
            columns.clear();
            while (rs.next()) {
                beansDTE bean=new beansDTE();
                bean.setIdEnvioDte(rs.getString("ID_CLIENTE_TIPO_ENVIO_DTE"));
                bean.setIdTipoEnvio(rs.getString("ID_TIPO_ENVIO"));
                bean.setNombreEnvio(rs.getString("NOMBRE_TIPO_ENVIO_DTE"));
                bean.setDatoDeEnvio(rs.getString("ENVIO_A"));
                bean.setNombreContacto(rs.getString("NOMBRE_CONTACTO"));
                bean.setCargoContacto(rs.getString("CARGO_PUESTO_LAB"));
                bean.setNombreCliente(rs.getString("NOMBRE_CLIENTE"));
                bean.setIdCliente(rs.getString("ID_CLIENTE"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
              
              // A fresh sorter is built over the model after each refill and replaces the old one.
              TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(jTable1.getModel());
              jTable1.setRowSorter(sorter);
              jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(80);//Id cliente
              jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(250);//nombre cliente
              jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(80);//tipo envio
              jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(230);//envio a 
              jTable1.setRowHeight(20);
              jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
              // Any old selection is dropped because row indexes now refer to the new result.
              jTable1.clearSelection();
        }     
        catch (SQLException e) {
            System.out.println(e);
        }        
    }


    /**
     * Reruns LoadTable with whatever the two filter boxes currently hold.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        LoadTable();
    }


    private void jButton1_actionPerformed(ActionEvent e) {
        if(!s.ValidarOpcion("154", IdUsuario, conn,true,false)) return;
        if (jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        Print();
    }
    
    private void PrintForma() {
        try{          
            Map map = new HashMap();
            map.put("IdOperacion", IdOperacion);
            ReportManager rp=new ReportManager();
            rp.ExecuteReport("SalidaConsultaDocumento", "Vista", map, conn, 0, new Vector());
        }
        catch(Exception e)
        {
          System.out.println(e);  
        }
        
    }    
    
    private void Print() {        
        try{
            Map map = new HashMap();
            map.put("IdCorte", IdCorte);
            ReportManager rp=new ReportManager();
            rp.ExecuteReport("ReporteCortes", "Imprimir", map, conn, 0, new Vector());
        }
        catch(Exception e)
        {
          System.out.println(e);  
        }
    }


    /**
     * Requires a selected row; otherwise a warning is shown and no dialog opens.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        // The table may be sorted, so the view row is mapped back to the model row
        int row = jTable1.convertRowIndexToModel(jTable1.getSelectedRow());
        // The dialog gets the connection, the chosen client's id and name, and the shared
        // columnsDTE list. This frame does not reload its table after showing it.
        ListaClienteDTE dte = new ListaClienteDTE(conn, columns.get(row).getIdCliente(), columns.get(row).getNombreCliente(), columnsDTE);
        dte.setVisible(true);
    }

    private void jTable1_mouseClicked(MouseEvent e) {
    }

    private void Codigo_keyReleased(KeyEvent e) {
        // The search runs when Enter is released in either search
        // field.
        if (e.getKeyCode()==KeyEvent.VK_ENTER) LoadTable();
    }

    /**
     * Same rule as the destination box: only Enter triggers a reload, while other keys just edit
     * the text.
     */
    private void nombreCliente_keyReleased(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_ENTER) LoadTable();
    }
}
