/*
 * Shows a branch's order records (rows of far_operaciones with ID_TIPO_OPERACION 100) in a Swing
 * table and runs actions on the selected row. LoadTable turns the filter fields into one
 * parameterised query and fills the shared list columns with beanGrid rows, which the anonymous
 * table model reads. A selection listener copies the chosen row's ids into fields such as
 * IdOperacion and noDocumentoEmitido. The button handlers read those fields to open the editor,
 * void the record, print, preview the fiscal document, or open the comments and serials windows.
 * The constructor builds the widgets, fills the filter combos and loads the first result before it
 * sets cargarTabla, so combo events only reload the table after setup.
 */
package Pedidos;

import Beans.beansGenerico;
import EllaVex.beansTipoDocumentos;

import EltaDex.despachosPantalla;

import TalroNo.talroNoAdministrador;

import Farmacias.FrameMain;

import BelleRia.belleRiaTools;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window that owns the database connection, the filter widgets, the result list and the selection
 * state that every action handler reads.
 */
public class pedidosAdministrador extends JFrame{

    /**
     * Both pickers produce text in yyyy/MM/dd form, and LoadTable binds that text as it is as the
     * inclusive lower and upper bounds on FECHA_OPERACION.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JButton jButton4 = new JButton();
    private JButton jButton18 = new JButton();
    private JButton btnVistaPreviaDocFiscal = new JButton();
    /**
     * Type id of the selected row, set by the selection listener; vistaPreviaDocFiscal uses it to
     * choose the print layout.
     */
    private String idTipoPedido;
    private JComboBox idTipoDocumento = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JComboBox cbxModalidaEnvio = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JButton btnComentarios = new JButton();
    private JLabel jLabel8 = new JLabel();
    private JTextField nombreSucursal = new JTextField();
    private JLabel jLabel9 = new JLabel();
    private JTextField numRequisicion = new JTextField();
    private JButton jButton3 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton1 = new JButton();
    
    /**
     * Not read anywhere in this class; every query uses conn, which the constructor assigns.
     */
    Connection conect;
    Connection conn=null;
   
    /**
     * Branch id that the constructor receives; LoadTable binds it as the first query parameter,
     * and the new and edit windows receive it too.
     */
    private String IdSucursal="";
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario="";
    /**
     * Id of the selected order, set only by the selection listener. Clearing the selection keeps
     * the previous value, so the handlers also check getSelectedRow before they use it.
     */
    private String IdOperacion="";
    /**
     * Holds the display text "Activa" or "Anulada" built by the query, not the raw ESTADO code.
     */
    String IdEstado="";
    String NombreSucursal="";
    /**
     * Empty string when the order has no linked fiscal document, because the query wraps that
     * subquery in IFNULL(...,''). Any other value blocks voiding and editing.
     */
    String noDocumentoEmitido = "";
    /**
     * Read with getString, so it is null when the column is NULL. The void handler only updates
     * the linked web order when this is not null.
     */
    String idPedidoWeb="";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Set by the selection listener to the event source, so it holds the table's selection model
     * once the first selection change has fired.
     */
    ListSelectionModel lsm = null;
    private String granContribuyente="";
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/user_headset_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/user_headset_delete.png"));
    Icon NotaC = new ImageIcon(getClass().getResource("Imagenes/form_blue.png"));
    Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/user_headset_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    Icon seriales = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));
    /**
     * Print layout for the delivery note. loadImpresionNotaRemision replaces it, and Print(2) uses
     * its jasper blob and printer.
     */
    private beansTipoDocumentos bean = new beansTipoDocumentos();
    /**
     * Stays false while the constructor fills the combo boxes. Any action events they fire before
     * then do not run a query.
     */
    private boolean cargarTabla = false;
    /**
     * Set to true by Anular only when both statements succeed. The void handler reads it right
     * after the call to decide whether to update the web order.
     */
    private boolean anulado = false;
    Icon iconoComentarios = new ImageIcon(getClass().getResource(ConstantesSistema.getIMAGEN_COMENTARIOS()));
    
    /**
     * Sets the defaults and the first results. Any exception is only printed, which can leave the
     * window partly set up.
     */
    public pedidosAdministrador(Connection conn,String IdSucursal,String IdUsuario, String NombreSucursal,String granContribuyente) {
        try
        {
            // Builds the widgets first, because every step below writes into the pickers, the
            // combos or the table.
            jbInit();  
            setResizable(false);
            this.IdSucursal=IdSucursal;
            this.granContribuyente=granContribuyente;
            this.IdUsuario= IdUsuario;
            this.NombreSucursal = NombreSucursal;
            // conn has to be assigned before LoadTable and loadImpresionNotaRemision, because both
            // read the field and not the parameter.
            this.conn=conn;  
            // Offsets -3 and 1 are passed to ObtenerFecha to give the starting and ending dates of
            // the default search range.
            calendarPanel.setText(Gt.ObtenerFecha(-3, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(1, conn));
            Gt.loadTipoOperacionesParaVenta(conn, idTipoDocumento, "- Todos -");  
            Gt.loadTipoModalidaEnvio(conn, cbxModalidaEnvio, "- Todos -");
            // First load runs while cargarTabla is still false, so only this call queries during
            // setup.
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            jLabel5.setIcon(FrameMain.layer);
            // Loads the delivery-note layout after the first load; only Print(2) depends on it.
            loadImpresionNotaRemision();
            // The serials button starts disabled in jbInit and is only enabled when the module
            // flag is set. The shipping-mode filter is turned off when its module is missing.
            if (FrameMain.permisoModulos.isModuloGarantias()){
                jButton18.setEnabled(true);
            }
            if(!FrameMain.permisoModulos.isModuloEnviosDomicilio()){
                cbxModalidaEnvio.setEnabled(false);
            }
            // From here on, a change in either combo reloads the table.
            cargarTabla = true;
        }
        catch(Exception e){
            e.printStackTrace();
        }
    } 
    
    /**
     * Backing list for the table model. LoadTable clears and refills it, and the model, the
     * selection listener, Print and vistaPreviaDocFiscal index it by model row.
     */
    ArrayList<beanGrid> columns = new ArrayList<beanGrid>();
     
    /**
     * Read-only model over columns. The same instance is set on the table on every load.
     */
    TableModel dataModel = new AbstractTableModel() {
        // The position of each name must match the branches in getValueAt, the width and renderer
        // indexes in LoadTable, and index 7 (Estado), which the edit handler reads.
        String[] colNames = { "Fecha","No.Pedido", "Tipo Documento","Nombre Cliente","Sucursal Cliente","Monto","Doc.Emitido","Estado","NºRequisicion"};   
        public int getColumnCount() { return colNames.length; }
        public int getRowCount() { return columns.size(); }
        // Maps a column index to one beanGrid getter. For example, col 5 returns the Double monto
        // that the currency renderer formats. Any index past 8 returns "".
        public Object getValueAt(int row, int col) {
            beanGrid bean=columns.get(row);
            if (col==0)
            {
                return bean.getFechaOperacion();
            }
            else if (col==1)
            {
                return bean.getNoDocumento();
            }
            else if (col==2)
            {
                return bean.getNombreTipoPedido();
            }
            else if (col==3)
            {
                return bean.getNombreCliente();
            }
            else if (col==4)
            {
                return bean.getNombreSucursalCliente();
            }
            else if (col==5)
            {
                return bean.getMonto();
            }
            else if (col==6)
            {
                return bean.getDocumentoEmitido();
            }
            else if (col==7)
            {
                return bean.getEstado();
            }
            else if (col==8)
            {
                return bean.getNumRequisicion();
            } else{
                return "";
            } 
        }
        public String getColumnName(int column) 
        { 
            return colNames[column]; 
        }
        public Class getColumnClass(int c) { 
            return getValueAt(0, c).getClass(); 
        } 
        // Every cell is non-editable, so the table never calls the empty setValueAt to write an
        // edit.
        public boolean isCellEditable(int row, int col) { 
            return false; 
        } 
        public void setValueAt(Object aValue, int row, int column)
        {
        }    
    };
           
    /**
     * Lays out the widgets at fixed XY positions and wires each listener to its handler method.
     * The selection listener is registered here too.
     */
    private void jbInit()
                throws Exception
    {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                              public void actionPerformed(ActionEvent e) {
                                  jButton2_actionPerformed(e);
                              }
                          });
            getContentPane().setLayout(xYLayout1);
        setTitle("Administrador de Pedidos");
        setSize(new Dimension(1023, 621));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(1030,621);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("No. Pedido:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // With auto-resize off, the table keeps the preferred widths that LoadTable sets instead
        // of stretching the columns to fit.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        jTable1_mouseClicked(e);
                    }
                });
        jButton3.setText("Anular");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The picker text fields cannot be typed into, so a date only changes through the picker.
        // jButton2 still rejects empty text.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(numRequisicion, new XYConstraints(673, 58, 150, 20));
        jPanel1.add(jLabel9, new XYConstraints(523, 63, 145, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(78, 58, 440, 20));
        jPanel1.add(jLabel8, new XYConstraints(3, 63, 60, 15));
        jPanel1.add(jLabel6, new XYConstraints(523, 38, 145, 15));
        jPanel1.add(cbxModalidaEnvio, new XYConstraints(673, 33, 235, 20));
        jPanel1.add(jLabel7, new XYConstraints(523, 13, 115, 15));
        jPanel1.add(idTipoDocumento, new XYConstraints(673, 8, 235, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 38, 60, 15));
        jPanel1.add(nombreCliente, new XYConstraints(78, 33, 440, 20));
        jPanel1.add(jButton2, new XYConstraints(918, 8, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(443, 8, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(373, 13, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(193, 13, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(253, 8, 110, 20));
        getContentPane().add(btnComentarios, new XYConstraints(495, 520, 65, 70));
        getContentPane().add(btnVistaPreviaDocFiscal, new XYConstraints(355, 520, 65, 70));
        getContentPane().add(jButton18, new XYConstraints(425, 520, 65, 70));
        getContentPane().add(jButton4, new XYConstraints(285, 520, 65, 70));
        getContentPane().add(jLabel5, new XYConstraints(565, 520, 450, 70));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 105, 1010, 410));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 1010, 90));
        getContentPane().add(jButton5, new XYConstraints(5, 520, 65, 70));
        getContentPane().add(jButton1, new XYConstraints(215, 520, 65, 70));
        getContentPane().add(jButton3, new XYConstraints(145, 520, 65, 70));
        getContentPane().add(jButton6, new XYConstraints(75, 520, 65, 70));
        // Captured here so the selection listener further down can be attached to the table's
        // selection model.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton1.setIcon(imprimir);
        jButton3.setIcon(Anular);
        jButton6.setIcon(Editar);
        jButton5.setIcon(nuevo);
        
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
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
        // Reloads on every key release, so the results follow the number as it is typed.
        Codigo.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Codigo_keyReleased(e);
                    }
                });
        jButton6.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton6_actionPerformed(e);
                    }
                });
        jButton5.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton5_actionPerformed(e);
                    }
                });
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setText("n. Credito");
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setText("Vista");
        xYLayout1.setHeight(621);
        xYLayout1.setWidth(1023);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton3_actionPerformed(e);
                    }
                });
        // Copies the selected row's ids into fields. Every action handler depends on this having
        // run for the current row.
        rowSM.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        //Ignore extra messages.
                        if (e.getValueIsAdjusting()) return;
                        lsm = (ListSelectionModel)e.getSource();
                        if (lsm.isSelectionEmpty()) {
                            //no rows are selected
                            System.out.println("No rows are selected.");
                        } else {
                            // Converts the view index to the model index before reading columns,
                            // so the lookup stays correct if the view order ever differs from the
                            // list order.
                            beanGrid bean=columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
                            IdOperacion=bean.getIdOperacion();
                            idTipoPedido = bean.getIdTipoPedido();
                            IdEstado=bean.getEstado();
                            idPedidoWeb = bean.getIdPedidoWeb();
                            noDocumentoEmitido = bean.getDocumentoEmitido();
                        }
                    }
                });
        jLabel9.setText("Nº Requisición:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Sucursal:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnComentarios.setText(Gt.underlineString("Ver<br>Comentar.",12));
        btnComentarios.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnComentarios.setHorizontalTextPosition(SwingConstants.CENTER);
        btnComentarios.setMargin(new Insets(1, 2, 1, 2));
        btnComentarios.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnComentarios.setToolTipText("Orden de Despacho para otros Sucursales");
        btnComentarios.setIcon(iconoComentarios);
        btnComentarios.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnComentarios_actionPerformed(e);
                    }
                });
        jLabel6.setText("Modalidad de Envio:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idTipoDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Both combo listeners go through cargarTabla, so they only reload after the constructor
        // finishes.
        idTipoDocumento.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        idTipoDocumento_actionPerformed(e);
                    }
                });
        jLabel7.setText("Tipo Documento:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        cbxModalidaEnvio.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cbxModalidaEnvio_actionPerformed(e);
                    }
                });
        btnVistaPreviaDocFiscal.setIcon(imprimir);
        btnVistaPreviaDocFiscal.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnVistaPreviaDocFiscal.setHorizontalTextPosition(SwingConstants.CENTER);
        btnVistaPreviaDocFiscal.setMargin(new Insets(2, 2, 2, 2));
        btnVistaPreviaDocFiscal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnVistaPreviaDocFiscal.setText("Imprimir");
        btnVistaPreviaDocFiscal.setText(Gt.underlineString("Vista<br>Doc.Fiscal",1));
        btnVistaPreviaDocFiscal.setMnemonic('V');
        btnVistaPreviaDocFiscal.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnVistaPreviaDocFiscal_actionPerformed(e);
                    }
                });
        jButton18.setText(Gt.underlineString("Asignar<br>Seriales",12));
        jButton18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton18.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton18.setMargin(new Insets(1, 2, 1, 2));
        jButton18.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton18.setToolTipText("Orden de Despacho para otros Sucursales");
        jButton18.setIcon(seriales);
        // Starts disabled. The constructor enables it when the module permission allows.
        jButton18.setEnabled(false);
        jButton18.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton18_actionPerformed(e);
                    }
                });
        jButton4.setIcon(imprimir);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setText("Imprimir");
        jButton4.setText(Gt.underlineString("Imprimir<br>Nota.r.",1));
        jButton4.setMnemonic('I');
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton4_actionPerformed(e);
                    }
                });
        jLabel5.setText("jLabel5");
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        nombreCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Shares the order-number handler, so typing a client name also reloads on each key. The
        // branch and requisition fields have no listener and take effect on the next reload, such
        // as through Buscar.
        nombreCliente.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Codigo_keyReleased(e);
                    }
                });
        jLabel4.setText("Cliente:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setText(Gt.underlineString("Nuevo<br>Pedido",1));
        jButton5.setMnemonic('N');
        jButton6.setText(Gt.underlineString("Editar<br>Pedido",1));
        jButton6.setMnemonic('E');
        jButton3.setText(Gt.underlineString("Anular<br>Pedido",1));
        jButton3.setMnemonic('A');
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
        jButton1.setText(Gt.underlineString("Imprimir<br>Proforma",1));
        jButton1.setMnemonic('I');
    }    

    
    /**
     * Builds the query from the filters, binds the values in order and fills columns with the
     * results. Then it resets the model, widths and renderers and clears the selection. On
     * SQLException it only prints the error.
     */
    public void LoadTable()
    {
        String sql="";
        try {
            // values bound to the filters, in the order of their placeholders
            ArrayList<Object> parametros = new ArrayList<Object>();
            // Subqueries add the linked fiscal document code (SIGLAS plus number, or ''), the
            // order type name and a comma-separated list of distinct requisition numbers reached
            // through the detail rows. ESTADO 'A' becomes "Activa" and any other value becomes
            // "Anulada".
            sql="SELECT a.NUM_DOCUMENTO,a.ID_OPERACION,a.FECHA_OPERACION, a.NOMBRE_CLIENTE, a.id_tipo_pedido, a.id_pedido_web,"+
                    "       IFNULL((SELECT CONCAT(c.SIGLAS,b.NUM_DOCUMENTO)"+
                    "               FROM far_operaciones b, far_tipo_operaciones c"+
                    "               WHERE a.ID_OPERACION_FACTURA = b.ID_OPERACION"+
                    "               AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION"+
                    "               and a.id_operacion_factura <> 0),'') AS DOCUMENTO_EMITIDO,"+
                    "       IF(a.ESTADO = 'A', 'Activa', 'Anulada') AS ESTADOFAC, a.total_con_iva,"+
                    "      IFNULL(c.nombre_cliente_sucursal,'') AS nombre_cliente_sucursal, "+
                    "       ifnull((select b.nombre_tipo_operacion from far_tipo_operaciones b where b.id_tipo_operacion = a.id_tipo_pedido),'') as nombre_tipo_operacion, "+
                    "       IFNULL((SELECT GROUP_CONCAT(DISTINCT(fr.NUM_DOCUMENTO)) FROM far_operaciones_detalle fod, far_obvevex fr, far_obvevex_detalle frd " +
                    " \nWHERE fod.ID_OPERACION = a.id_operacion AND fr.id_operacion = frd.id_operacion AND fod.id_transaccion_requisicion = frd.id_transaccion),'')"+
                    "  AS NUM_REQUISICION FROM far_operaciones a left "+
                    " join far_clientes_sucursales c on a.id_cliente_sucursal = c.id_cliente_sucursal "+
                    "WHERE a.ID_TIPO_OPERACION = 100 AND  "+
                    " a.ID_SUCURSAL = ?"+
                    " AND  "+
                    " a.FECHA_OPERACION >= ?"+
                    " AND  "+
                    " a.FECHA_OPERACION <= ? ";
            // The first three values match the three fixed placeholders. Each optional filter then
            // appends its clause and value together, keeping the positions aligned. For example, a
            // selected type plus a client name gives branch, start, end, type id, "%NAME%".
            parametros.add(IdSucursal);
            parametros.add(calendarPanel.getText());
            parametros.add(calendarPanel2.getText());
            // The selected item is cast to beansTipoDocumentos, so the combo must hold that type
            // for any entry after index 0.
            if (idTipoDocumento.getSelectedIndex() > 0) {
                sql += " and a.id_tipo_pedido = ?";
                parametros.add(((beansTipoDocumentos)idTipoDocumento.getSelectedItem()).getIdTipoDocumento());
            }
            if (cbxModalidaEnvio.getSelectedIndex() > 0) {
                sql += " and a.ID_MODALIDAD_ENVIO = ?";
                parametros.add(((beansGenerico)cbxModalidaEnvio.getSelectedItem()).getId());
            }
            // Text is upper-cased and wrapped for a contains match. For example, "ab12" binds
            // "%AB12%".
            if (Codigo.getText().length()>0) {
                sql += " and a.NUM_DOCUMENTO LIKE ?";
                parametros.add("%"+Codigo.getText().toUpperCase()+"%");
            }
            if (nombreCliente.getText().length()>0) {
                sql += " and a.nombre_cliente LIKE ?";
                parametros.add("%"+nombreCliente.getText().toUpperCase()+"%");
            }
            if (nombreSucursal.getText().length()>0) {
                sql += " and c.nombre_cliente_sucursal LIKE ?";
                parametros.add("%"+nombreSucursal.getText().toUpperCase()+"%");
            }
            // Repeats the requisition subquery because a column alias from the select list cannot
            // be used in WHERE. An order with no requisitions gives NULL, fails the LIKE and is
            // left out.
            if (numRequisicion.getText().length()>0) {
                sql += " AND (SELECT GROUP_CONCAT(DISTINCT(fr.NUM_DOCUMENTO)) FROM far_operaciones_detalle fod, far_obvevex fr, far_obvevex_detalle frd "+
                       " WHERE fod.ID_OPERACION = a.id_operacion AND fr.id_operacion = frd.id_operacion "+
                       "\nAND fod.id_transaccion_requisicion = frd.id_transaccion) LIKE ?";
                parametros.add("%"+numRequisicion.getText().toUpperCase()+"%");
            }
            // Newest ids come first, so recent orders head the list.
            sql+=" order by a.id_operacion desc";
            
                System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            // JDBC parameters are 1-based, so list index i binds to placeholder i + 1.
            for (int i = 0; i < parametros.size(); i++)
                stmt.setObject(i + 1, parametros.get(i));
            ResultSet rs = stmt.executeQuery();
            // Cleared only after the query has run. If preparing or running it fails, the previous
            // rows stay in place.
            columns.clear();
            while (rs.next())
            { beanGrid bean = new beanGrid();
                bean.setFechaOperacion(rs.getDate("fecha_operacion"));
                bean.setNoDocumento(rs.getString("num_documento"));
                bean.setNombreCliente(rs.getString("NOMBRE_cliente"));
                bean.setEstado(rs.getString("ESTADOFAC"));
                bean.setDocumentoEmitido(rs.getString("documento_emitido"));
                bean.setIdOperacion(rs.getString("id_operacion"));
                bean.setIdTipoPedido(rs.getString("id_tipo_pedido"));
                // getDouble returns 0 for a NULL total, so monto is never null for loaded rows.
                bean.setMonto(rs.getDouble("total_con_iva"));
                bean.setNombreSucursalCliente(rs.getString("nombre_cliente_sucursal"));
                bean.setNombreTipoPedido(rs.getString("nombre_tipo_operacion"));
                bean.setIdPedidoWeb(rs.getString("id_pedido_web"));
                bean.setNumRequisicion(rs.getString("NUM_REQUISICION"));
                columns.add(bean);
            }
            rs.close();
            } finally {
            stmt.close(); 
            }
            // Setting the model rebuilds the table columns, so the widths and renderers below must
            // be applied again after every load.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(125);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(290);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(8)).setPreferredWidth(110);
            // Column 5 shows monto as currency and column 0 formats the date. Both indexes follow
            // colNames.
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
            // Clears any selection so that a row index from before the reload is not acted on as
            // the same row.
            jTable1.clearSelection();
            
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Rejects the search when either picker text is empty, then reloads with all the current
     * filters.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length()==0)
        {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
            return;
        }
        if (calendarPanel2.getText().length()==0)
        {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return;
        }
        LoadTable();
    }

    /**
     * Permission option 12 is checked before the selection. Print(1) then opens the order preview
     * report.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if( !s.ValidarOpcion("12", IdUsuario,conn,true,false))
            return;
        if (jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        Print(1);
    }

    /**
     * Checks run in this order: a selected row, no fiscal document emitted, permission option 11,
     * and then a confirmation. Only after all four pass is the record voided.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (IdOperacion.length()==0 || jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
            return;
        }
        if (!noDocumentoEmitido.equals(""))
        {
            Ap.GetMessage("Este pedido ya tiene un documento fiscal emitido, y por eso no puede ser anulado.", 1,"");
            return;
        }
        if( !s.ValidarOpcion("11", IdUsuario,conn,true,false))
            return;
        if (Ap.GetMessage("¿Esta Seguro que desea anular esta Salida ?", 4, "Pregunta"))
        {
            // Voids with an empty cancellation comment.
            Anular("");
            // Updates the linked web order only when the void succeeded and the row has a web id.
            // Any exception is shown through getMensajeError.
            if (anulado && idPedidoWeb!=null){
                try{
                    belleRiaTools.actualizarEstadoPedido(conn, null, idPedidoWeb, false, "", null, null, null);
                }catch(Exception ex){
                    Ap.getMensajeError(ex.getMessage());
                }
            }
        }
    }

    /**
     * Sets the order to ESTADO 'N' with the given comment and deletes its rows in
     * far_operaciones_garantias. It then reloads, so the row shows as "Anulada". SQL errors are
     * printed and shown, and anulado stays false.
     */
    private void Anular(String comentario)
    {
        // Reset first so that a failure in either statement leaves the flag false for the caller.
        anulado = false;
        String sql = "UPDATE far_operaciones sET ESTADO = 'N' , comentario_anulacion = ? WHERE iD_OPERACION = ?";
        try {
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, comentario);
            stmt.setString(2, IdOperacion);
            stmt.executeUpdate();
            stmt.close();
            sql = "DELETE FROM far_operaciones_garantias WHERE ID_OPERACION=?";
            System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdOperacion);
            stmt.executeUpdate();
            stmt.close();
            // Reached only when both statements ran without an exception.
            anulado = true;
            LoadTable();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.getMensajeError(e.getMessage());
        }
    }

    /**
     * Same checks as the proforma print, but Print(2) sends the delivery-note layout loaded at
     * startup to its printer.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if( !s.ValidarOpcion("12", IdUsuario,conn,true,false))
            return;
        if (jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        Print(2);
    }

    /**
     * Builds the report parameters from the selected row and from IdOperacion, both set by the
     * same selection. opcion 1 previews the "ordenPedido" report. Any other value prints through
     * the delivery-note layout held in bean. Errors are only printed.
     */
    public void Print(int opcion){
        beanGrid beangrid = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("IdOperacion",IdOperacion);
            // Prefixes the document number. For example, number 1234 gives "OP-1234".
            map.put("numEmision", "OP-"+beangrid.getNoDocumento());
            // Passes the total as its Double text to ConvertirNumerosATexto. For example, 150.5 is
            // passed as "150.5".
            map.put("CantidadLetras",Gt.ConvertirNumerosATexto(beangrid.getMonto().toString()));
            ReportManager rp = new ReportManager();
            if (opcion == 1){
                rp.ExecuteReport("ordenPedido", "Vista", map, conn, 0, new Vector());
            }else{
                rp.imprimirImpresorSeleccionadoCustom(bean.getJasperBlob(), "IMPRIMIR", map, conn, 0, new Vector(), Gt.loadImpresorSeleccionado(bean.getImpresor()));
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Needs permission option 9. The editor is opened with an empty operation id and true, unlike
     * the edit path, which passes the selected id and false.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if( s.ValidarOpcion("9", IdUsuario,conn,true,false))
        {
            pedidosNuevo pd= new pedidosNuevo(this,conn,IdSucursal,IdUsuario,NombreSucursal,new Vector(),granContribuyente,"2","Orden de Pedido","",true);
            pd.setVisible(true);
            // BandCierre is held false while eliminarDocumento and jButton8 run, then set back to
            // true.
            pd.BandCierre=false;
            pd.eliminarDocumento();
            pd.jButton8.doClick();
            pd.BandCierre=true;         
        }
    }

    /**
     * Used by both the edit button and a double-click. Blocks voided orders and orders with an
     * emitted fiscal document before it checks permission option 10.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        // Reads the Estado column, index 7, and compares it with the "Anulada" text that the query
        // builds.
        if (jTable1.getModel().getValueAt(jTable1.getSelectedRow(),7).toString().equals("Anulada"))
        {
            Ap.GetMessage("¡No es posible editar un pedido anulado!",3,"Mensaje");
            return;
        }
        if (!noDocumentoEmitido.equals(""))
        {
            Ap.GetMessage("Este pedido ya tiene un documento fiscal emitido, y por eso no puede ser editado.", 1,"");
            return;
        }
        if( s.ValidarOpcion("10", IdUsuario,conn,true,false))
        { 
            // Refuses the edit if esDocumentoAbierto reports the order as open. Otherwise it marks
            // the order open before it creates the editor.
            if (Gt.esDocumentoAbierto(conn, IdOperacion)){
                Ap.GetMessage("El pedido se encuentra abierto, no se puede editar hasta que el usuario que lo tiene abierto haya guardado los cambios.",1,"");
                return;
            }else{
                Gt.actualizarEstadoDocumentoAbierto(conn, IdOperacion, true);
            }
            // Opens the editor on the selected IdOperacion.
            pedidosNuevo pd= new pedidosNuevo(this,conn,IdSucursal,IdUsuario,NombreSucursal,new Vector(),granContribuyente,"2","Orden de Pedido",IdOperacion,false);
            pd.setVisible(true);
        }
    }

    /**
     * Shared key handler for the order-number and client-name fields; each key release runs a full
     * reload.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

    /**
     * A double-click runs the edit handler with a null event, which that handler never reads.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if ( e.getClickCount() == 2)
        {
            jButton6_actionPerformed(null);
        }
    }

    /**
     * Loads the layout for document type 101 at the signed-in branch into bean. Errors are only
     * printed and leave bean unchanged.
     */
    private void loadImpresionNotaRemision(){
        try {
            String sql="Select a.id_tipo_operacion, a.nombre_tipo_operacion,b.documento_impresion,a.columna_correlativo,b.documento_impresion,b.jasper,"+
                    "a.maximo_lineas, a.impresor from far_tipo_operaciones a, far_tipo_operaciones_impresiones b where a.id_tipo_operacion=b.id_tipo_operacion "+
                    "and b.id_sucursal=? and a.id_tipo_operacion = 101  order by id_TIPO_OPERACION";
            System.out.println(sql);
            String codigo="";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Binds FrameMain.IdSucursal, not the IdSucursal passed to this window.
            stmt.setObject(1, FrameMain.IdSucursal);
            ResultSet rs = stmt.executeQuery();
            // Each row replaces bean, so the last row returned wins. With no rows, bean keeps its
            // earlier value.
            while (rs.next())
            {   
                bean = new beansTipoDocumentos();
                bean.setNombreTipoDocumento(rs.getString("nombre_TIPO_OPERACION"));
                bean.setIdTipoDocumento(rs.getString("id_TIPO_OPERACION"));  
                bean.setJasperPreCompilado(rs.getString("documento_impresion"));
                bean.setImpresor(rs.getString("IMPRESOR"));
                bean.setJasperBlob(rs.getBlob("jasper"));
            }
            rs.close();
            stmt.close();
        }
        catch(Exception e) {
            System.out.println(e);
        }     
    }

    /**
     * Checks the permission (option 23) against FrameMain.idUsuario rather than the IdUsuario
     * field, then opens despachosPantalla for the selected operation.
     */
    private void jButton18_actionPerformed(ActionEvent e) {
            if (jTable1.getSelectedRow()<0)
            {
                Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
                return;
            }
            if( s.ValidarOpcion("23", FrameMain.idUsuario,conn,true,false)){
                despachosPantalla dpc = new despachosPantalla(null,conn, IdOperacion);
                dpc.setVisible(true);
            }
        }

    private void btnVistaPreviaDocFiscal_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        vistaPreviaDocFiscal();
    }

    /**
     * Unlike Print, looks up the layout for the selected row's idTipoPedido. A stored jasper blob
     * is used when present; otherwise the precompiled layout name and the type id are passed.
     * Errors are only printed.
     */
    private void vistaPreviaDocFiscal(){
        try {
            beanGrid beangrid = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("IdOperacion",IdOperacion);
            map.put("numEmision", "OP-"+beangrid.getNoDocumento());
            map.put("CantidadLetras",Gt.ConvertirNumerosATexto(beangrid.getMonto().toString()));
            ReportManager rp = new ReportManager();
            // This local bean hides the field of the same name, so the delivery-note layout is
            // left untouched.
            beansTipoDocumentos bean = Gt.loadTipoImpresionDocumento(conn, idTipoPedido);
            if (bean.getJasperBlob()==null){
                rp.imprimirImpresorSeleccionado(bean.getJasperPreCompilado(), "Vista", map, conn, 0, new Vector(),Gt.loadImpresorSeleccionado(bean.getImpresor()), idTipoPedido);   
            }else{
                rp.imprimirImpresorSeleccionadoCustom(bean.getJasperBlob(), "Vista", map, conn, 0, new Vector(),Gt.loadImpresorSeleccionado(bean.getImpresor())); 
            }  
        
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Reloads when the type filter changes, but only after the constructor has set cargarTabla.
     */
    private void idTipoDocumento_actionPerformed(ActionEvent e) {
        if (cargarTabla){
            LoadTable();
        }
    }

    private void cbxModalidaEnvio_actionPerformed(ActionEvent e) {
        if (cargarTabla){
            LoadTable();
        }    
    }

    /**
     * Opens talroNoAdministrador for the selected operation and the current user once a row is
     * selected.
     */
    private void btnComentarios_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0)
        {
            Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
            return;
        }
        talroNoAdministrador com = new talroNoAdministrador(conn, IdOperacion,IdUsuario);
        com.setVisible(true);
    }
       
    /**
     * One result row. LoadTable fills it from a query row, and the table model, the selection
     * listener and the print methods read it.
     */
    public class beanGrid{
    private Date fechaOperacion;
    private String noDocumento;
    private String nombreCliente;
    /**
     * Holds "Activa" or "Anulada" as built by the query, which the edit handler compares against.
     */
    private String estado;
    /**
     * Holds the sigla-plus-number code of the linked fiscal document, or '' when there is none.
     */
    private String documentoEmitido;
    private String idOperacion;
    private String idTipoPedido;
    /**
     * Boxed value from getDouble, so it is 0.0 rather than null for a NULL total. Print calls
     * toString on it.
     */
    private Double monto;
    private String nombreTipoPedido;
    private String nombreSucursalCliente;
    /**
     * Null when the order has no web id. The void handler tests for null before it updates the web
     * order.
     */
    private String idPedidoWeb;
    /**
     * Comma-separated distinct requisition numbers from GROUP_CONCAT, or '' when there are none.
     */
    private String numRequisicion;
    

    public Date getFechaOperacion() {
        return fechaOperacion;
    }

    public void setFechaOperacion(Date fechaDocumento) {
        this.fechaOperacion = fechaDocumento;
    }

    public String getNoDocumento() {
        return noDocumento;
    }

    public void setNoDocumento(String noDocumento) {
        this.noDocumento = noDocumento;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getDocumentoEmitido() {
        return documentoEmitido;
    }

    public void setDocumentoEmitido(String documentoEmitido) {
        this.documentoEmitido = documentoEmitido;
    }

    public String getIdOperacion() {
        return idOperacion;
    }

    public void setIdOperacion(String idOperacion) {
        this.idOperacion = idOperacion;
    }

    public String getIdTipoPedido() {
        return idTipoPedido;
    }

    public void setIdTipoPedido(String idTipoPedido) {
        this.idTipoPedido = idTipoPedido;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    public String getNombreTipoPedido() {
        return nombreTipoPedido;
    }

    public void setNombreTipoPedido(String nombreTipoPedido) {
        this.nombreTipoPedido = nombreTipoPedido;
    }

    /**
     * @param nombreSucursalCliente the nombreSucursalCliente to set
     */
    public void setNombreSucursalCliente(String nombreSucursalCliente) {
        this.nombreSucursalCliente = nombreSucursalCliente;
    }

    /**
     * @return the nombreSucursalCliente
     */
    public String getNombreSucursalCliente() {
        return nombreSucursalCliente;
    }

    /**
     * @param idPedidoWeb the idPedidoWeb to set
     */
    public void setIdPedidoWeb(String idPedidoWeb) {
        this.idPedidoWeb = idPedidoWeb;
    }

    /**
     * @return the idPedidoWeb
     */
    public String getIdPedidoWeb() {
        return idPedidoWeb;
    }
    public void setNumRequisicion(String numReq){
    this.numRequisicion = numReq;
    }
    public String getNumRequisicion(){
    return this.numRequisicion;
    }

    }

}
