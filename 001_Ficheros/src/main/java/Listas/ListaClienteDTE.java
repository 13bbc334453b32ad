/*
 * A Swing window for editing a client's list of delivery contacts for electronic documents, shown
 * in a table whose model reads and writes the shared `columns` list of beansDTE. The constructors
 * fill that list from the database query in loadDatosDTE, through DTETools.llenarArregloDTE for an
 * existing operation, or with a single QR ticket row, and then call reload to bind the model to
 * the table. Agregar opens IngresarInformacionDTE over the same list. Eliminar queues stored rows
 * in columnsDel, and Aceptar saves through DTETools according to idCliente and idOperacion before
 * closing. The code calls guardarDetalleDTE only when idCliente is neither "1" nor empty.
 */
package Listas;

import Beans.beansDTE;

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
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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

public class ListaClienteDTE  extends JFrame{

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton2 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTextField txtNombreCliente = new JTextField();
    private JTable jTable1 = new JTable();
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 13);
    public boolean SelectedItem = false;
    private JButton jButton1 = new JButton();
    private JButton btnEliminar = new JButton();
    /**
     * The values "1" and "" mark a client whose contacts must not be written to the client file;
     * every save path and the enabling of jButton2 test for both.
     */
    private String idCliente="";
    private Connection conn;
    private JButton btnAgregarDTE = new JButton();
    /**
     * An empty value means no existing operation. That choice decides how the second constructor
     * fills the list and whether Aceptar asks to resend.
     */
    private String idOperacion = "";
    private JButton jButton3 = new JButton();

    /**
     * Used to edit only the client's stored contacts. The hint label, Aceptar and Ticket QR are
     * hidden, so the only way to save is the file update button. The caller's list becomes the
     * model's data, and loadDatosDTE clears and refills that same list object, so the caller sees
     * the loaded rows.
     */
    public ListaClienteDTE(Connection conn, String idCliente, String nombreCliente, ArrayList<beansDTE> columnsDTE) {
        try {
            txtNombreCliente.setText(nombreCliente);
            this.conn=conn;
            
            jbInit();            
            this.idCliente=idCliente;
            this.columns=columnsDTE;
            loadDatosDTE(idCliente);
            jLabel2.setVisible(false);
            jButton1.setVisible(false);
            jButton3.setVisible(false);
            reload();
            // The button is disabled for the placeholder client. For example, idCliente "1" gives
            // !(true) = false, while "25" enables it.
            jButton2.setEnabled(!("1".equals(idCliente) || "".equals(idCliente)) );
            Gt.centerFrame(this);
            setResizable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ListaClienteDTE(Connection conn, String idCliente, String nombreCliente, ArrayList<beansDTE> columnsDTE, String idOperacion) {
        try {
            txtNombreCliente.setText(nombreCliente);
            this.conn=conn;
            
            jbInit();
            this.idCliente=idCliente;
            this.idOperacion = idOperacion;
            this.columns=columnsDTE;
            
            // With no operation, an empty list is loaded from the client file for a real client,
            // or gets a single QR ticket row for client "1". A non-empty list passed in is shown
            // as it is.
            if("".equals(idOperacion)){
                if(!idCliente.equals("1") && columnsDTE.size()<1){
                    jLabel2.setVisible(false);
                    loadDatosDTE(idCliente);
                }
                if(idCliente.equals("1") && columnsDTE.size() == 0){
                    agregarTicket();
                }
            }else{
                // For an existing operation, the caller's list and the operation id are handed to
                // DTETools instead of querying the client file here.
                dt.llenarArregloDTE(conn, columnsDTE, idOperacion);
            }            
            reload();            
            jButton2.setEnabled(!("1".equals(idCliente) || "".equals(idCliente)) );
            Gt.centerFrame(this);
            setResizable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DTETools dt = new DTETools();
    public static SeguridadClase s = new SeguridadClase();
    ApplicationMessages Ap = new ApplicationMessages();
    private transient GeneralTools Gt = new GeneralTools();
    ArrayList<beansDTE> columnsDel = new ArrayList<beansDTE>();
    ArrayList<beansDTE> columns = new ArrayList<beansDTE>();
    /**
     * The model keeps no rows of its own. Every call reads the outer `columns` field, so assigning
     * that field in a constructor redirects what the table shows, and any change to the list
     * appears on the next repaint.
     */
    DefaultTableModel dataModelDTE = new DefaultTableModel() {
            String[] colNames = {"Nombre Cont", "Puesto Cont", "Tipo Envio", "Envio a", "Estado"};
            public int getColumnCount() {
                return colNames.length;
            }

            public int getRowCount() {
                return columns.size();
            }

            public Object getValueAt(int row, int col) {

                beansDTE bean = columns.get(row);
                switch (col) {
                case 0:
                    return bean.getNombreContacto();
                case 1:
                    return bean.getCargoContacto();
                case 2:
                    return bean.getNombreEnvio();
                case 3:
                    return bean.getDatoDeEnvio();
                case 4:
                    return (Boolean) bean.isEstadoEnvio();
                }
                return "";
            }

            public String getColumnName(int column) {
                return colNames[column];
            }

            // The class is taken from the first row's values. Because column 4 returns a boxed
            // Boolean, JTable draws that column as a checkbox.
            public Class getColumnClass(int c) {
                if (getValueAt(0, c) == null) {
                    return String.class;
                } else {
                    return getValueAt(0, c).getClass();
                }
            }

            // Only column 2, the delivery type name, is read-only. It comes from the type table
            // and changing it would not change the type id.
            public boolean isCellEditable(int row, int col) {
                if (col == 3 || col == 1 || col == 0 || col == 4) {
                    return true;
                } else {
                    return false;
                }
            }

            public void setValueAt(Object aValue, int row, int column) {
                beansDTE bean = columns.get(row);
                if (column == 0) {
                    bean.setNombreContacto(aValue.toString());
                }
                if (column == 1) {
                    bean.setCargoContacto(aValue.toString());
                }
                // The address is checked against the row's type id. For type "1", exactly 8
                // numeric characters are required: "22345678" is stored, while "2234567" shows an
                // error and keeps the old value. For type "2", the trimmed text must pass email
                // validation, though the untrimmed text is what gets stored. Edits to rows of any
                // other type id are ignored without a message.
                if (column == 3) {
                    if(bean.getIdTipoEnvio().equals("1")){                                               
                        if(aValue.toString().length()==8 && Gt.IsNumber(aValue.toString())){                            
                            bean.setDatoDeEnvio(aValue.toString());
                        }
                        else{
                            Ap.GetMessage("El formato de numero no es valido.", 3, "Mensaje de Sistema");
                        }                        
                    }else if(bean.getIdTipoEnvio().equals("2")){                        
                        if(!Gt.validarEmail(aValue.toString().trim()) ){
                            Ap.GetMessage("El formato del correo no es valido.", 3, "Mensaje de Sistema");                        
                        }else{
                            bean.setDatoDeEnvio(aValue.toString());                         
                        }                        
                        
                    }
                }
                if (column == 4) {
                    // The checkbox editor supplies a Boolean, so toString followed by valueOf
                    // turns it back into the same true or false.
                    bean.setEstadoEnvio(Boolean.valueOf(aValue.toString()));
                }
                // This is fired even when validation rejected the edit, so the cell redraws the
                // value still held in the bean rather than the rejected text.
                fireTableCellUpdated(row, column);
            }
    };
    
    ;

    /**
     * Uses absolute positioning on the content pane and XYLayout inside the header panel. Every
     * bound here is a fixed pixel rectangle in the 545x499 window.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(545, 499));
        this.setTitle("Contenido del envio");
        jScrollPane1.setBounds(new Rectangle(10, 65, 510, 355));
        jPanel1.setBounds(new Rectangle(10, 5, 510, 55));
        jButton1.setText("Aceptar");
        jButton1.setBounds(new Rectangle(430, 450, 90, 20));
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
        jButton3.setText("Ticket QR");
        jButton3.setBounds(new Rectangle(215, 450, 90, 20));
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        jLabel2.setText("Dejar desmarcado los contactos a los que será enviado el documento.    ");
        jLabel2.setBounds(new Rectangle(10, 425, 460, 15));
        jLabel2.setForeground(new Color(0, 99, 148));
        jButton2.setText("Actualizar el fichero");
        jButton2.setBounds(new Rectangle(10, 450, 150, 20));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
                }
            });
        btnEliminar.setText("Eliminar");
        btnEliminar.setBounds(new Rectangle(335, 450, 90, 20));
        btnEliminar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEliminar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnEliminar_actionPerformed(e);
                }
            });
        jLabel1.setText("Cliente: ");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtNombreCliente.setPreferredSize(new Dimension(6, 21));
        txtNombreCliente.setEditable(false);
        // Clicks are forwarded to jTable1_mouseClicked, which has an empty body.
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jPanel1.setBorder(BorderFactory.createTitledBorder("Información del Envio"));
        jPanel1.setLayout(xYLayout1);
        jPanel1.add(btnAgregarDTE, new XYConstraints(419, 4, 80, 20));
        jPanel1.add(txtNombreCliente, new XYConstraints(60, 4, 330, 20));
        jPanel1.add(jLabel1, new XYConstraints(-1, 4, 50, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jLabel2, null);
        this.getContentPane().add(btnEliminar, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Joins the client's delivery rows with their type names and turns each row into a bean. The
     * delivery state column is not read, so the beans keep whatever state their constructor gives
     * them.
     */
    public void loadDatosDTE(String code) {
        System.out.print(code);
        String sql = "SELECT cl.ID_CLIENTE_TIPO_ENVIO_DTE, dt.ID_TIPO_ENVIO_DTE, dt.NOMBRE_TIPO_ENVIO_DTE, cl.ENVIO_A,\n" +
        "cl.NOMBRE_CONTACTO, cl.CARGO_PUESTO_LAB \n" +
        " FROM far_clientes_tipos_envios_dte cl, far_tipos_envios_dte dt\n" +
        "WHERE cl.ID_TIPO_ENVIO = dt.ID_TIPO_ENVIO_DTE\n" +
        "AND id_cliente = ?";
        try {
            PreparedStatement st = conn.prepareStatement(sql);
            st.setString(1, code);
            ResultSet rs = st.executeQuery();
            // The list is cleared only after the query has run. If preparing or executing the
            // statement throws, the earlier rows stay in place.
            columns.clear();
            while (rs.next()) {
                beansDTE bean = new beansDTE();
                bean.setIdEnvioDte(rs.getString("ID_CLIENTE_TIPO_ENVIO_DTE"));
                bean.setIdTipoEnvio(rs.getString("ID_TIPO_ENVIO_DTE"));
                bean.setNombreEnvio(rs.getString("NOMBRE_TIPO_ENVIO_DTE"));
                bean.setDatoDeEnvio(rs.getString("ENVIO_A"));
                bean.setNombreContacto(rs.getString("NOMBRE_CONTACTO"));
                bean.setCargoContacto(rs.getString("CARGO_PUESTO_LAB"));
                columns.add(bean);
            }
            st.close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch as well, so the table is re-bound even when loading failed.
        reload();
    }


    /**
     * Setting the model again makes JTable rebuild its columns from the model. The widths and the
     * checkbox editor for column 4 therefore have to be reapplied on every call, including after
     * each removal.
     */
    public void reload() {
        JCheckBox cb = new JCheckBox();        
        jTable1.setModel(dataModelDTE);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(150);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(4)).setCellEditor(new DefaultCellEditor(cb));
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        renderer.setBackground(new Color(224, 223, 227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        renderer.setBorder(jTable1.getBorder());        
    }

    /**
     * The first step saves to the client file only for a real client that DTETools reports as
     * having no stored DTE data, and it runs before the resend question. Declining that question
     * returns without disposing, so the window stays open even though that save has already
     * happened.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(!("1".equals(idCliente) || "".equals(idCliente)) && !dt.clienteTieneDTE(conn, idCliente)) {          
          dt.guardarDetalleDTE(conn, columns, idCliente);
        }
        
        if(!"".equals(idOperacion)){            
            if(!Ap.GetMessage("¿Deseea reenviar el DTE al cliente?", 4, "Confirmacion")){
                return;
            }
            // Queued deletions are applied before the remaining rows are saved against the
            // operation. Rows taken out of the list are therefore handled even if the list is now
            // empty.
            if(columnsDel.size()>0){                
                dt.eliminarEnvioClienteDTE(conn, columnsDel);
            }
            if(columns.size()>0){                
                DTETools.guardarDetalleEnvioDTEV2(conn, columns, idOperacion);
            }            
        }
        this.dispose();        
    }

    private void btnAgregarDTE_actionPerformed(ActionEvent e) {
        // A single row of type "3" is the QR ticket placeholder. It is dropped so that the contact
        // about to be added replaces it instead of sitting beside it.
        if(columns.size()==1 && "3".equals(columns.get(0).getIdTipoEnvio())){
            columns.clear();
        }
        // The dialog receives the same list object the model reads, along with a flag for the
        // placeholder client "1", so rows it adds show up here.
        IngresarInformacionDTE inDTE = new IngresarInformacionDTE(null, null,this, "", true, conn, columns, idCliente.equals("1"));
        inDTE.setVisible(true);
    }

    private void jButton2_actionPerformed(ActionEvent e) {        
        // Asks for confirmation and saves the current list to the client file. For client "1" or
        // an empty id, nothing happens even though the button would be disabled anyway.
        if(!("1".equals(idCliente) || "".equals(idCliente)) &&
          Ap.GetMessage("¿Desea que estos datos sean almacenados en el fichero de cliente?", 4, "Mensaje de Sistema")) {
            dt.guardarDetalleDTE(conn,columns,idCliente);
        }
    }

    /**
     * Nothing happens when no row is selected, since getSelectedRow returns -1.
     */
    private void btnEliminar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow() < 0){
            return;
        }
        System.out.println(columns.get(jTable1.getSelectedRow()).getIdEnvioDte());
        // Rows with a non-empty id already exist in storage and are queued in columnsDel for
        // deletion on Aceptar. Rows added in this session have an empty id and are simply dropped.
        // For example, removing a row whose id is "15" adds it to columnsDel and shrinks `columns`
        // by one.
        if(!"".equals(columns.get(jTable1.getSelectedRow()).getIdEnvioDte())){
            columnsDel.add(columns.get(jTable1.getSelectedRow()));
        }
        columns.remove(jTable1.getSelectedRow());        
        reload();
    }

    private void jTable1_mouseClicked(MouseEvent e) {
    }

    /**
     * Appends a fixed row whose type code is "3", the value that btnAgregarDTE treats as the QR
     * ticket placeholder.
     */
    public void agregarTicket() {
        columns.add(new beansDTE("3", "Codigo QR", "Imprimir", "", ""));        
    }

    /**
     * The ticket may only be chosen while the list is empty. It adds the ticket row and closes the
     * window, leaving that single row in the list the caller passed in.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if(!columns.isEmpty()){
            Ap.getMensajeInformacion("No permitido");
            return;
        }
        agregarTicket();        
        this.dispose();
    }
}
