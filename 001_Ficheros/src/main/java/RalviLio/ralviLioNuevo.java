/*
 * Builds and edits an internal requisition: a header row in far_obvevex_internas with operation
 * type 501, plus item rows in far_obvevex_internas_detalle. The items are shown in a table whose
 * only editable column is the requested units. The constructor fills the branch combos, reads an
 * existing header when idOrdenEnvio is given and inserts a new one when esNuevo is set; from then
 * on idOperacion keys every query. Items arrive through the product list dialog, the CSV loader,
 * the sale or min-max loader, or insertDataColumns, and LoadTable rebuilds the shared columns list
 * from the database after additions and deletions. Saving updates the header and runs
 * ENVIOS_GUARDAR_ITEMS_REQ; closing while BandCierre is still true asks first, then either removes
 * a new document or runs ENVIOS_ELIMINAR_ITEMS_REQ.
 */
package RalviLio;

import Beans.beansCategoriasProductos;
import Beans.beansSucursales;

import ValteDor.toolsWms;

import Envios.enviosNuevoCargaPorVenta;

import Farmacias.FrameMain;

import Listas.ListaProductosSalidaRequisicionInterna;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window state lives in plain fields shared by all handlers; the connection is passed in and is
 * closed here only when cerrarConexion has been set to true.
 */
public class ralviLioNuevo extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField noDocumento = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextField idCliente = new JTextField();
    private JTextField CodigoProducto = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JTextField CodigoBarra = new JTextField();
    private JTextField NombreProducto = new JTextField();
    private JButton jButton2 = new JButton();
    private JButton jButton7 = new JButton();
    private JButton btnCargarExcel = new JButton();
    private JLabel jLabel9 = new JLabel();
    private JTextField Costo = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JTextField Unidades = new JTextField();
    private JLabel jLabel13 = new JLabel();
    private JTextField Descuento = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JComboBox idCategoria = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JComboBox<beansSucursales> cmbSucursalSolicita = new JComboBox<beansSucursales>();

    /**
     * When true, the window-closing handler closes conn after its other work; set through
     * setCerrarConexion.
     */
    private Boolean cerrarConexion = false;
    private String NombreSucursal;
    /**
     * Filled by the table selection listener with the value of column 0, the product id, of the
     * lowest selected row.
     */
    private String ProductoEliminar = "";
    /**
     * Primary key of the header being edited. It is empty until insertarEncabezado or
     * LoadDatosGeneral sets it and is concatenated into every header and detail statement, so one
     * of those calls must come first.
     */
    private String idOperacion = "";
    private String Usuario = "";
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    /**
     * Starts as Gt.IVA in the constructor; LoadDatosGeneral replaces it with the rate stored on an
     * existing header, and it is written into the header on insert and on save.
     */
    private double IVA = 0;
    private String idTipoOperacion = "";
    private String idOrdenEnvio = "";
    private String IdSucursal = "";
    private String tipoRetencion = "";
    /**
     * True while the document has unsaved changes; CierreFactura clears it and jButton8 sets it
     * again, and this_windowClosing uses it to choose between asking the user and refreshing the
     * parent list.
     */
    private boolean BandCierre = true;
    /**
     * Marks a header inserted by this window: on save it triggers a new document number, and on an
     * unsaved close it makes the whole document be removed instead of only its pending items.
     */
    private boolean esNuevo = false;
    private JTable jTable1 = new JTable();

    private Connection conn = null;
    /**
     * Time of the last key event, refreshed by the key dispatcher registered in jbInit.
     */
    private long valor = System.currentTimeMillis();

    Vector Opciones = new Vector();

    Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    Icon descargarPlanilla = new ImageIcon(getClass().getResource("/Envios/Imagenes/import2.png"));
    private ListSelectionModel lsm = null;
    private JButton btnCargarVenta = new JButton();
    /**
     * Rows currently shown; LoadTable clears and refills it and dataModel reads it directly, so
     * row indexes of jTable1 are indexes into this list.
     */
    ArrayList<beanRalviLio> columns = new ArrayList<beanRalviLio>();


    /**
     * Column 0 is the product id, 1 the name, 2 the stock recorded when the item was added, 3 the
     * units; only the units column can be edited.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] colNames = new String[] { "Codigo", "Descripcion", "Exis.Tda.", "Unidades" };

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            // Any column index past 3 yields an empty string.
            beanRalviLio bean = columns.get(row);
            if (col == 0) {
                return bean.getIdProducto();
            } else if (col == 1) {
                return bean.getNombreProducto();
            } else if (col == 2) {
                return bean.getExistenciasActuales();
            } else if (col == 3) {
                return bean.getUnidades();
            } else {
                return "";
            }
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // The class comes from the first row's value in that column, falling back to String when
        // that value is null, so the table picks a renderer matching the bean's getter types.
        public Class getColumnClass(int c) {

            if (getValueAt(0, c) == null) {
                return String.class;
            }

            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {

            if (col == 3) {

                return true;
            } else {
                return false;
            }
        }

        // Writes the edited units to the bean and to the database through
        // updateUnidadesSolicitadas on the window's connection; commas are stripped for the bean,
        // so "1,250" becomes 1250.0.
        public void setValueAt(Object aValue, int row, int column) {
            beanRalviLio bean = columns.get(row);

            bean.setUnidades(Double.parseDouble(aValue.toString().replaceAll(",", "")));
            // A failure of the database write is reported with Ap.getMensajeError; the bean keeps
            // the new value and the cell update event still fires.
            try {
                bean.updateUnidadesSolicitadas(conn, Double.parseDouble(aValue.toString()));
            } catch (Exception e) {
                Ap.getMensajeError(e.toString());
            }
            fireTableCellUpdated(row, column);
        }
    };
    private int ContKeys = 0;
    private JLabel jLabel16 = new JLabel();
    private JTextField Existencias = new JTextField();
    Icon comprasrecepcion =
        new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JButton jButton8 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton3 = new JButton();
    private JLabel jLabel111 = new JLabel();
    private boolean bandEditar = false;
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("Si");
    private JTextField mostrarPrecio4 = new JTextField("Si");
    private JTextField mostrarPrecio5 = new JTextField("Si");
    private JTextField IdCategoria = new JTextField("");
    /**
     * Correlativo of the last detail row read by LoadTable, deleted rows included; handed to the
     * product dialog as its item count.
     */
    private int cantidadItems = 0;
    private JComboBox nombreSucursalRecibe = new JComboBox();
    CodigoBarraTool cb = null;
    private SeguridadClase s = new SeguridadClase();
    private ralviLioAdministrador parentOrdenes = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();


    Icon Print = new ImageIcon(getClass().getResource("/Ventas/Imagenes/printer.png"));
    Icon Save = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
    
    /**
     * Built while fields are initialised, before the constructor body runs, so it receives a null
     * connection and an empty operation id; jButton3_actionPerformed fills its fields, including
     * idOperacion, before each time it is shown.
     */
    ListaProductosSalidaRequisicionInterna lps = new ListaProductosSalidaRequisicionInterna(this,  null, "", true, this.conn, "0", new JTextField("Si"), "0", idOperacion, 0, mostrarPrecio1.getText(), mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText(), IdCategoria);

    /**
     * Fields are stored before jbInit and before any database call because the loaders below read
     * conn, IdSucursal and Usuario; any exception here, including a parent that is not a
     * ralviLioAdministrador, is only printed.
     */
    public ralviLioNuevo(Frame parentOrdenes, Connection conn, String IdSucursal,
                                      String NombreSucursal, String Usuario, boolean esNuevo,
                                      String idOrdenEnvio) {
        try {
            if (parentOrdenes != null) {
                this.parentOrdenes = (ralviLioAdministrador) parentOrdenes;
            }
            
            this.IdSucursal = IdSucursal;
            this.idOrdenEnvio = idOrdenEnvio;
            this.esNuevo = esNuevo;
            IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;

            jbInit();

            Fecha.setText(Gt.ObtenerFecha(0, conn));

            // Permission option 826 decides whether the user may change the requesting branch.
            cmbSucursalSolicita.setEnabled(s.ValidarOpcion("826", Usuario, conn, false, false));

            try {
                // A placeholder with id "0" goes first in each combo, so the later
                // getSelectedIndex() == 0 checks mean no branch has been chosen; exceptions from
                // adding it are ignored.
                cmbSucursalSolicita.addItem(new beansSucursales("0", "", "0.0.0.0"));
            } catch (Exception e) {
            }

            try {
                nombreSucursalRecibe.addItem(new beansSucursales("0", "", "0.0.0.0"));
            } catch (Exception e) {
            }

            Gt.loadSucursales(conn, cmbSucursalSolicita, "- Elija -");
            
            // Selects the entry for the constructor's branch by passing a bean built from that id
            // alone.
            cmbSucursalSolicita.setSelectedItem(new beansSucursales(IdSucursal, "", ""));
            toolsWms.loadSucursalesWms(conn, nombreSucursalRecibe, "- Elija -");
            
            this.setIconImage(GeneralTools.iconoWifin);
            Gt.centerFrame(this);

            jLabel5.setIcon(FrameMain.layer);


            // An existing document is loaded when an id is given; if esNuevo is also true,
            // insertarEncabezado runs afterwards and replaces idOperacion with a new header's id.
            if (!idOrdenEnvio.equals("")) {
                LoadDatosGeneral();
            }


            if (esNuevo) {
                insertarEncabezado();
            }


            // The same ConstantesSistema flag decides in btnCargarVenta_actionPerformed whether
            // the sale-based loader or the min-max loader opens.
            if (!ConstantesSistema.getTIPO_REQUISICION()) {
                btnCargarVenta.setText(Gt.underlineString("Cargar<br>Venta",1));
            } else {
                btnCargarVenta.setText(Gt.underlineString("Cargar<br>Min Max",1));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lays out the window with absolute bounds on the content pane and XYLayout inside the two
     * panels, and wires each button to its handler; jPanel2, holding the single-product entry
     * fields, is hidden at the end, so those fields are not visible.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(786, 557));
        setTitle("Requisicion Interna");
        jPanel1.setBounds(new Rectangle(5, 5, 770, 85));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        jLabel1.setText("Sucursal de Despacho:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha:");
        jLabel3.setText("No.Documento:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setEditable(false);
        // The table's scroll pane covers y 100 to 440, over the area where jPanel2 is placed at y
        // 125.
        jScrollPane1.setBounds(new Rectangle(5, 100, 770, 340));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idCliente.setEditable(false);
        jLabel8.setText("Producto:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProducto.setEditable(false);
        jButton2.setText("jButton2");
        jLabel9.setText("Precio ($):");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Costo.setEditable(false);
        jLabel11.setText("Unidades:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel13.setText("Descuento:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setText("0");
        Descuento.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });
        getContentPane().add(btnCargarVenta, null);
        getContentPane().add(btnCargarExcel, null);
        getContentPane().add(jLabel5, null);
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel2, null);
        jPanel2.add(jLabel111, new XYConstraints(255, 35, 70, 15));
        jPanel2.add(Existencias, new XYConstraints(610, 5, 150, 20));
        jPanel2.add(jLabel16, new XYConstraints(540, 10, 70, 15));
        jPanel2.add(Descuento, new XYConstraints(210, 30, 40, 20));
        jPanel2.add(jLabel13, new XYConstraints(140, 35, 70, 15));
        jPanel2.add(Unidades, new XYConstraints(65, 30, 65, 20));
        jPanel2.add(jLabel11, new XYConstraints(5, 35, 60, 15));
        jPanel2.add(Costo, new XYConstraints(430, 30, 75, 20));
        jPanel2.add(jLabel9, new XYConstraints(365, 35, 60, 15));
        jPanel2.add(jButton2, new XYConstraints(495, 5, 20, 20));
        jPanel2.add(NombreProducto, new XYConstraints(135, 5, 360, 20));
        jPanel2.add(CodigoBarra, new XYConstraints(65, 5, 65, 20));
        jPanel2.add(jLabel8, new XYConstraints(5, 10, 100, 15));
        jPanel2.add(jCheckBox1, new XYConstraints(535, 35, 230, 15));
        jPanel1.add(nombreSucursalRecibe, new XYConstraints(133, 28, 390, 20));
        jPanel1.add(cmbSucursalSolicita, new XYConstraints(133, 3, 390, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 58, 105, 15));
        jPanel1.add(idCategoria, new XYConstraints(133, 53, 265, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 180, 15));
        jPanel1.add(noDocumento, new XYConstraints(633, 28, 100, 20));
        jPanel1.add(jLabel3, new XYConstraints(543, 33, 90, 15));
        jPanel1.add(jLabel2, new XYConstraints(543, 8, 40, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 33, 140, 15));
        jPanel1.add(Fecha, new XYConstraints(633, 3, 125, 20));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton8, null);
        getContentPane().add(jButton3, null);
        getContentPane().add(jButton7, null);
        getContentPane().add(jButton6, null);
        getContentPane().add(jButton4, null);
        CodigoProducto.setVisible(false);
        // Selection changes are watched on the table's own selection model; the listener below
        // records the product id of the selected row.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // Only SELECTED events reload categories, since a combo change also fires DESELECTED for
        // the previous item.
        nombreSucursalRecibe.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e != null && e.getStateChange() == ItemEvent.SELECTED)
                        nombreSucursalRecibe_itemStateChanged(e);
                }
            });
        this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel111.setText("Gravado:");
        jCheckBox1.setActionCommand("Ingreso unitario por codigo de barra");
        jButton3.setText(Gt.underlineString("Agregar<br>Produc.", 1));
        jButton3.setHorizontalTextPosition(AbstractButton.CENTER);
        jButton3.setVerticalTextPosition(AbstractButton.BOTTOM);
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setToolTipText("Agregar Producto a Factura");
        jButton3.setIcon(Add);
        jButton4.setText(Gt.underlineString("Borrar<br>Produc.", 1));
        jButton4.setHorizontalTextPosition(AbstractButton.CENTER);
        jButton4.setVerticalTextPosition(AbstractButton.BOTTOM);
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jButton4.setToolTipText("Eliminar Producto de la Factura");
        jButton4.setIcon(Delete);
        jButton6.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton6_actionPerformed(e);
                }
            });
        jButton6.setText(Gt.underlineString("Guardar<br>Requi.", 1));
        jButton6.setHorizontalTextPosition(AbstractButton.CENTER);
        jButton6.setVerticalTextPosition(AbstractButton.BOTTOM);
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setToolTipText("Cierre de Factura");
        jButton6.setIcon(Save);
        jButton8.setIcon(comprasrecepcion);
        jButton8.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton8_actionPerformed(e);
                }
            });
        jButton8.setToolTipText("Nueva Factura");
        jButton8.setText(Gt.underlineString("Nuevo<br>Requi.", 1));
        jButton8.setVerticalTextPosition(AbstractButton.BOTTOM);
        jButton8.setHorizontalTextPosition(AbstractButton.CENTER);
        jButton8.setMargin(new Insets(2, 2, 2, 2));
        jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Existencias.setEditable(false);
        Existencias.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setText("Existencias:");
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Intermediate events while the selection is still changing are skipped, so
                    // the id is read once the selection settles.
                    if (e.getValueIsAdjusting())
                        return;

                    lsm = (ListSelectionModel)e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        //Obtener El Id Producto de la Fila
                        TableModel model1 = jTable1.getModel();
                        int selectedRow = lsm.getMinSelectionIndex();
                        Object data = model1.getValueAt(selectedRow, 0);
                        ProductoEliminar = data.toString();
                    }
                }
            });
        btnCargarVenta.setText("jButton1");
        btnCargarVenta.setBounds(new Rectangle(425, 445, 65, 65));
        btnCargarVenta.setIcon(descargarPlanilla);
        btnCargarVenta.setMargin(new Insets(1, 2, 1, 2));
        btnCargarVenta.setVerticalTextPosition(AbstractButton.BOTTOM);
        btnCargarVenta.setHorizontalTextPosition(AbstractButton.CENTER);
        btnCargarVenta.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCargarVenta_actionPerformed(e);
                }
            });
        btnCargarExcel.setText("<html><center><font>C<u>argar</u><br>Csv.</font></center></html>");
        btnCargarExcel.setBounds(new Rectangle(355, 445, 65, 65));
        btnCargarExcel.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnCargarExcel.setHorizontalTextPosition(AbstractButton.CENTER);
        btnCargarExcel.setActionCommand("");
        btnCargarExcel.setVerticalTextPosition(AbstractButton.BOTTOM);
        btnCargarExcel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCargarExcel_actionPerformed(e);
                }
            });
        jLabel6.setText("Categoria:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setBounds(new Rectangle(495, 445, 280, 65));
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabel4.setText("Sucursal que Solicita:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setText(Gt.underlineString("Vista<br>Previa", 1));
        jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setHorizontalTextPosition(AbstractButton.CENTER);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setVerticalTextPosition(AbstractButton.BOTTOM);
        jButton7.setToolTipText("Orden de Envio");
        jButton7.setIcon(despachos);
        // Preview stays disabled until CierreFactura enables it.
        jButton7.setEnabled(false);
        jButton7.setBounds(new Rectangle(285, 445, 65, 65));
        jButton7.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton7_actionPerformed(e);
                }
            });
        // Runs for every key event in the application while registered, recording its time in
        // valor; returning false lets each event continue to its normal target.
        final KeyEventDispatcher keyDispatcher =
            new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    e.getKeyCode();
                    if (System.currentTimeMillis() - valor > 500) {
                    }
                    valor = System.currentTimeMillis();
                    return false;
                }
            };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        // The dispatcher is registered with the global KeyboardFocusManager, so it is removed when
        // the window is closed; otherwise it would keep holding this window and keep seeing keys
        // typed in other windows.
        this.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
                }
            });
        jPanel2.setVisible(false);
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 445, 65, 65));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(75, 445, 65, 65));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(145, 445, 65, 65));
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(215, 445, 65, 65));
    }

    /**
     * Rebuilds columns from the detail rows of idOperacion, joined through product, family, group
     * family and category to get each item's category, in correlativo order.
     */
    public void LoadTable() {
        try {

            columns.clear();
                try {
                        String sql = "select a.estado_item,a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento,a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto, cat.id_producto_categoria, a.existencias_actuales from far_obvevex_internas_detalle a, far_productos pr, far_productos_familias fam, far_productos_familias grp, far_productos_categorias cat   where a.id_producto = pr.id_producto and   pr.id_producto_familia = fam.id_producto_familia and   fam.id_grupo = grp.id_producto_familia and   grp.id_producto_categoria = cat.id_producto_categoria and   a.id_operacion= " + idOperacion + " order by a.correlativo asc";
                        Statement stmt = conn.createStatement();
                        ResultSet rs = stmt.executeQuery(sql);

                        double presentacion = 0.0;
                        // cantidadItems is overwritten on every row, so with ascending order it
                        // ends as the highest correlativo, counting rows marked deleted.
                        cantidadItems = 0;
                        boolean seleccionCategoria = false;

                        while(rs.next()){

                            beanRalviLio bean = new beanRalviLio();
                            cantidadItems = rs.getInt("correlativo");
                            // Rows with estado_item 'E' are items deleted by EliminarProducto and
                            // are left out of the table.
                            if (!rs.getString("estado_item").equals("E")) {
                                bean.setUnidades(rs.getDouble("unidades_vendidas"));
                                bean.setNombreProducto(rs.getString("descripcion"));
                                bean.setIdProducto(rs.getString("id_producto"));
                                bean.setIdTransaccion(rs.getString("id_transaccion"));
                                bean.setExistenciasActuales(rs.getDouble("existencias_actuales"));
                                // Each kept row selects its category; once any item exists the
                                // category combo is locked, so all further items share that
                                // category.
                                seleccionCategoria = true;
                                idCategoria.setSelectedItem(new beansCategoriasProductos(rs.getString("id_producto_categoria"),""));
                                columns.add(bean);
                            }
                        }
                        rs.close();
                        stmt.close();
                        if (seleccionCategoria) {
                                idCategoria.setEnabled(false);
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }

                    // The first call attaches dataModel to the table; row height, font and column
                    // widths are reapplied on each reload.
                    jTable1.setModel(dataModel);
                    jTable1.setRowHeight(20);
                    jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                    Gt.ajustarColumnasTablas(jTable1);

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    private void LimpiarCampos() {
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");
    }


    /**
     * Deletes the selected item, then clears the selection so a stale row is not reused by the
     * next click.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        EliminarProducto();
        jTable1.clearSelection();

    }

    /**
     * Needs a selected row, because the selected index is used directly as the index into columns.
     * The item is not removed; its estado_item is set to 'E' by operation and transaction id, and
     * LoadTable then hides it.
     */
    private void EliminarProducto() {

            beanRalviLio bean = columns.get(jTable1.getSelectedRow());

            String sql =
                "update far_obvevex_internas_detalle set estado_item = 'E' where id_operacion = " +
                idOperacion + " and id_transaccion = " + bean.getIdTransaccion();

            try {
                Statement stmt = conn.createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reloading after the update keeps columns in step with the database and the table.
            LoadTable();

            LimpiarCampos();
    }


    /**
     * Saves the header, hands the items to ENVIOS_GUARDAR_ITEMS_REQ, then locks the window for
     * editing and enables the preview.
     */
    private void CierreFactura() {
        CallableStatement cs = null;

        // Ends any cell edit in progress so a typed unit value goes through setValueAt before
        // saving; when no cell is being edited getCellEditor returns null and the resulting
        // exception is ignored.
        try {
            jTable1.getCellEditor().stopCellEditing();
        } catch (Exception e) {

        }

        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
            return;
        }



        // Index 0 is the id "0" placeholder, so this rejects a save with no dispatching branch.
        if (nombreSucursalRecibe.getSelectedIndex() ==0) {
            Ap.GetMessage("Debe de Seleccionar la sucursal destino.", 3, "Mensaje");
            return;
        }

        String sqlEncabezado = "";

        try {

            Statement stmt = conn.createStatement();

            // A new document gets the next number from LoadMaxFactura only at save time; an
            // existing one keeps the number shown in noDocumento.
            String noOrden = noDocumento.getText();
            if (esNuevo) {
                noOrden = LoadMaxFactura();
            }
            // hora_operacion takes everything after the first ten characters of the date-time
            // text, trimmed; for a ten-character date, a space and "08:15:30" this leaves
            // "08:15:30". NOMBRE_CLIENTE is "DESTINO - " followed by the selected branch's
            // toString.
            sqlEncabezado =
                    "UPDATE far_obvevex_internas sET FECHA_OPERACION = '"+
                    Fecha.getText()+"', FECHA_CONTABLE = '"+Fecha.getText()+"', ID_SUCURSAL_RECIBE = "+
                    ((beansSucursales)nombreSucursalRecibe.getSelectedItem()).getId() + ", ID_CLIENTE= 0,"+
                    "DIAS_CREDITO = 0,FECHA_ENTREGA = '' ,COMENTARIOS = '' , NUM_DOCUMENTO = '" + noOrden + "', "+
                    "hora_operacion= '"+GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim()+"', id_vendedor = '"+FrameMain.idUsuario +"', "+
                    "TOTAL_CON_IVA = 0,RETENCION = 0,ID_FORMA_PAGO = 1, ID_BANCO= 0,"+
                    "NUMERO_REFERENCIA= '',TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = 'DESTINO - "+nombreSucursalRecibe.getSelectedItem()+"',total_gravado = 0,"+
                    "total_exento = 0,iva = "+IVA+",NO_ORDEN_COMPRA = '0',ID_PRODUCTO_CATEGORIA = "+ ((beansCategoriasProductos)idCategoria.getSelectedItem()).getId()+" " +
                    "WHERE ID_OPERACION = "+idOperacion+"";
            System.out.println(sqlEncabezado);
            stmt.executeUpdate(sqlEncabezado);

            // An SQLException from the procedure is only printed; the lines after it still run, so
            // the window is marked as saved either way.
            try {
                  cs = conn.prepareCall("{call ENVIOS_GUARDAR_ITEMS_REQ(?)}");

                  cs.setString(1, idOperacion);

                  cs.execute();
                  cs.close();
                } catch (SQLException e) {
                  System.out.println(e);
                }


            noDocumento.setText(noOrden);
            stmt.close();

            // With BandCierre false, closing no longer asks and instead refreshes the parent list.
            BandCierre = false;
            bandEditar = false;

            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton7.setEnabled(true);


        } catch (Exception e) {

            Ap.getMensajeError(e.toString());
            System.out.println(e);
        }

    }


    private void jButton6_actionPerformed(ActionEvent e) {
        CierreFactura();
    }

    /**
     * Returns the highest id_operacion plus one as text: "1" when the table has no rows and MAX
     * gives null, and "0" on any error. For a highest id of 41 it returns "42". The id is not
     * reserved, so two windows can read the same value; insertarEncabezado retries when the
     * maximum has moved.
     */
    private String LoadMaxId() {
        try {
            Statement stmt = conn.createStatement();

            String sql = "Select max(id_operacion) + 1 as max from far_obvevex_internas ";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {

                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }

            rs.close();
            stmt.close();

            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }

    /**
     * Gives the next document number for the requesting branch's type-501 documents. NUM_DOCUMENTO
     * is converted to an unsigned number before MAX, so "9" and "10" compare as 9 and 10 rather
     * than as text, and the result for 10 is "11". IFNULL makes a branch with no documents start
     * at 1; "0" is returned on error.
     */
    private String LoadMaxFactura() {
        try {
            Statement stmt = conn.createStatement();

            String sql = "Select IFNULL(MAX(CONVERT(NUM_DOCUMENTO, UNSIGNED)),0) + 1 as max from far_obvevex_internas where id_sucursal = "+((beansSucursales)cmbSucursalSolicita.getSelectedItem()).getId()+
                " AND ID_TIPO_OPERACION = 501 ";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {

                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("0")) {
                MaxId = "1";
            }

            rs.close();
            stmt.close();

            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }


    /**
     * Shows the "RequisicionInterna" report with IdOperacion as its only parameter; the button is
     * enabled only after CierreFactura.
     */
    private void jButton7_actionPerformed(ActionEvent e) {

        try {
            Map map = new HashMap();

            String facturas = "";

            map.put("IdOperacion", idOperacion);

            ReportManager rp = new ReportManager();
            rp.ExecuteReport("RequisicionInterna", "Vista", map, conn, 0, new Vector());

            System.out.println("Paso 5.1");
        } catch (Exception e1) {
            System.out.println(e1);
        }


    }


    /**
     * Starts another document in the same window: clears the form and table, restores the buttons,
     * inserts a fresh header with a new idOperacion and sets esNuevo so that an unsaved close
     * removes it.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        LimpiarCampos();
        columns.clear();
        idCliente.setText("");
        noDocumento.setText("");
        // insertarEncabezado reads Fecha and the requesting branch, so the date is reset before it
        // runs below.
        Fecha.setText(Gt.ObtenerFecha(0,conn));
        nombreSucursalRecibe.setSelectedIndex(0);
        idBanco.setText("0");
        numReferencia.setText("");
        titularReferencia.setText("");

        BandCierre = true;
        jButton6.setEnabled(true);
        jButton3.setEnabled(true);
        jButton4.setEnabled(true);
        jButton2.setEnabled(true);
        jButton7.setEnabled(false);
        insertarEncabezado();
        LoadTable();
        esNuevo = true;
    }


    /**
     * JFrame applies its default close operation after the window listeners run, so setting it
     * here decides whether this close disposes the window or is cancelled.
     */
    private void this_windowClosing(WindowEvent e) {

        try {
            if (BandCierre) {
                if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",
                                  4, "Mensaje de Sistema")) {
                    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

                    // A document created here is removed entirely; for an existing one only
                    // ENVIOS_ELIMINAR_ITEMS_REQ runs, and its SQLException is only printed.
                    if (esNuevo) {
                        eliminarDocumento();
                    } else {

                          try {
                            CallableStatement cs = conn.prepareCall("{call ENVIOS_ELIMINAR_ITEMS_REQ(?)}");


                            cs.setString(1, idOperacion);

                            cs.execute();
                            cs.close();
                          } catch (SQLException e1) {
                            System.out.println(e1);
                          }


                    }


                } else {
                    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                }

            } else {
                this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                try {
                    if (parentOrdenes != null) {
                        parentOrdenes.LoadTable();
                    }
                } catch (Exception e1) {
                    System.out.println(e1);
                }
            }
            //Cerrar la conexion si se indico.
            if (cerrarConexion) {
                // Runs after either branch above whenever cerrarConexion is true.
                conn.close();
            }

        } catch (Exception e1) {
            System.out.println(e1);
        }
    }


    /**
     * Requires a category, since the dialog receives it. It then reopens the product list dialog
     * for as long as the dialog leaves volverCargar at "Si", resetting its fields and passing the
     * current document, branch and category on each pass.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (idCategoria.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir la categoria", 1, "");
            idCategoria.showPopup();
        } else {
            // Set to "Si" first so the loop body runs at least once.
            lps.volverCargar.setText("Si");
            while (lps.volverCargar.getText().equals("Si") ) {

                lps.PrecioVenta.setText("");
                lps.PrecioVentaIvaHidden.setText("");
                lps.PrecioVentaIva.setText("");
                lps.PrecioVentaIva2.setText("");
                lps.PrecioVentaIva3.setText("");
                lps.PrecioVentaIva4.setText("");
                lps.PrecioVentaIva5.setText("");
                lps.Descripcion.setText("");
                lps.Descuento.setText("");
                lps.Gravado.setSelectedIndex(0);
                lps.idFamilia.setText("");
                lps.imagenFoto.setIcon(lps.noImagen);
                lps.Existencia.setText("");
                lps.EsServicio.setText("");
                lps.Descripcion.setText("");
                lps.idSucursal.setText(((beansSucursales)cmbSucursalSolicita.getSelectedItem()).getId());
                lps.nombreSucursal.setText(NombreSucursal);
                lps.reservadas.setText("");
                lps.idProducto.setText("");
                lps.Cantidad.setText("");
                lps.idOperacion = "";
                lps.cantidadItems = cantidadItems;
    
                // All five price levels are hidden in the dialog for requisitions.
                lps.mostrarPrecio1 = "No";
                lps.mostrarPrecio2 = "No";
                lps.mostrarPrecio3 = "No";
                lps.mostrarPrecio4 = "No";
                lps.mostrarPrecio5 = "No";
                lps.idCategoria.setText(((beansCategoriasProductos)idCategoria.getSelectedItem()).getId());
                // The dialog gets the table's column count and, just below, the real idOperacion,
                // replacing the empty value set earlier in this pass.
                lps.numeroColumnas = jTable1.getModel().getColumnCount();
                lps.idOperacion = idOperacion;
                lps.idCliente = "0";
                lps.idTipoOperacion = "501";
                lps.idProducto.grabFocus();
                lps.setVisible(true);
                // Reloads after each pass so items added in the dialog appear before it is shown
                // again.
                LoadTable();
            }
        }
    }

    /**
     * Reads the header whose id is idOrdenEnvio and copies its id, receiving branch, date, number
     * and IVA into the form before loading its items; with no matching row, idOperacion keeps its
     * previous value.
     */
    private void LoadDatosGeneral() {
        try {
            String sql =
                "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva from far_obvevex_internas a where a.id_operacion= " +
                idOrdenEnvio;
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                idOperacion = rs.getString("id_operacion");
                // When the branch entry is matched, the selection fires the item listener, which
                // reloads the category combo for that branch before LoadTable selects the items'
                // category.
                nombreSucursalRecibe.setSelectedItem(new beansSucursales(rs.getString("id_sucursal_recibe"),"",""));
                Fecha.setText(rs.getString("fecha_operacion"));
                noDocumento.setText(rs.getString("num_documento"));
                IVA = rs.getDouble("iva");
            }
            rs.close();
            stmt.close();
            LoadTable();
        } catch (Exception e) {
            System.out.println(e);

        }
    }

    /**
     * Creates the header row with a new id from LoadMaxId, the requesting branch, type 501, Fecha
     * as both operation and accounting date, the current user, IVA, an empty document number and
     * CURRENT_TIMESTAMP as creation time.
     */
    private void insertarEncabezado() {
        idOperacion = "";
        idOperacion = LoadMaxId();
        String sql = "INSERT INTO far_obvevex_internas(ID_SUCURSAL," +
                "ID_OPERACION," +
                "ID_TIPO_OPERACION," +
                "FECHA_OPERACION," +
                "FECHA_CONTABLE," +
                "ID_CLIENTE," +
                "ID_PROVEEDOR," +
                "DIAS_CREDITO," +
                "FECHA_ENTREGA," +
                "COMENTARIOS," +
                "NUM_DOCUMENTO," +
                "hora_operacion," +
                "id_vendedor," +
                "TOTAL_CON_IVA," +
                "RETENCION," +
                "ID_FORMA_PAGO," +
                "ID_BANCO," +
                "NUMERO_REFERENCIA," +
                "TITULAR_REFERENCIA," +
                "NOMBRE_CLIENTE," +
                "total_gravado," +
                "total_exento," +
                "iva," +
                "NO_ORDEN_COMPRA," +
                "tipo_retencion," +
                "DIRECCION_CLIENTE," +
                "NIT_CLIENTE," +
		" ID_CIERRE_CAJA," +
		" FECHA_CREACION" +

                ")" +
                "VALUES(" +
                ((beansSucursales)cmbSucursalSolicita.getSelectedItem()).getId() + "," + idOperacion + "," +
                "501," + "'" + Fecha.getText() + "','" + Fecha.getText() + "'," +
                "0,0,0,''," + "''," +
                "'','','" +
                FrameMain.idUsuario + "',0.0,"+
                "0.0,1,"+
                "0,''," +
                "'','',0,0," +
                IVA + "," +
                "'',1," +
                "'','',"+
                "0,"+
		"CURRENT_TIMESTAMP" +
                ")";
        try {
            System.out.println(sql);

            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
	    
            LoadTable();
        } catch (Exception ex) {
            // The message is shown. If LoadMaxId now gives a different id than the one tried,
            // another row took it first and the insert is retried with the new value: a failed try
            // with 42 while the maximum became 42 yields 43 and a second attempt. If the id is
            // unchanged, there is no retry.
            Ap.GetMessage(ex.getMessage(), 1, "");
            ex.printStackTrace();
	    if (!LoadMaxId().equals(idOperacion))
	        insertarEncabezado();
        }


    }

    /**
     * Runs ELIMINAR_DOCUMENTO_REQ for idOperacion; failures are only printed.
     */
    private void eliminarDocumento() {
        try {
          CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO_REQ(?)}");


          cs.setString(1, idOperacion);

          cs.execute();
          cs.close();
        } catch (SQLException e) {
          System.out.println(e);
        }
    }

    private void btbSemaforo_actionPerformed(ActionEvent e) {
    }
    /**
     * Appends the given beans as detail rows of idOperacion through multi-row INSERT statements on
     * the connection passed in, which shadows the field, then reloads the table through the
     * field's connection. Each row binds six parameters in order: product id, user id, name (or
     * product id when the name is looked up), product id for the family, IdSucursal for stock, and
     * product id for stock.
     */
    public void insertDataColumns(Connection conn,ArrayList<beanRalviLio> list){
               String sql = "INSERT INTO far_obvevex_internas_detalle(ID_OPERACION," +
                       "ID_SUCURSAL," +
                       "id_producto," +
                       "correlativo," +
                       "lote," +
                       "precio_COMPRA," +
                       "PRECIO_VENTA," +
                       "descuento," +
                       "unidades_VENDIDAS," +
                       "exenta," +
                       "gravada," +
                       "id_usuario," +
                       "fecha_vencimiento," +
                       "descripcion," +
                       "ID_PRODUCTO_FAMILIA," +
                       "iva," +
                       "CODIGO_EQUIVALENTE, " +
                       "PRECIO_VENTA_ORIGEN, " +
		       "existencias_actuales" +
                       ")values";

               String sqlDet = "";
               ArrayList<String> params = new ArrayList<String>();
               PreparedStatement stmt = null;
               int cont = 0;
               try {
                   // correlativo is cont, counting from 1 within this call.
                   for (beanRalviLio bean : list) {
                       cont++;
                       String idProducto = bean.getIdProducto();
                       String descripcion;
                       String descripcionParam;
                       // A null name is read from far_productos by a subquery instead of being
                       // bound.
                       if (bean.getNombreProducto() == null) {
                           descripcion = "(SELECT NOMBRE_PRODUCTO FROM far_productos WHERE id_producto = ?)";
                           descripcionParam = idProducto;
                       } else {
                           descripcion = "?";
                           descripcionParam = bean.getNombreProducto();
                       }
                       // Stock is the sum of existencias minus en_pedido over the product's daily
                       // inventory rows at the constructor's branch, or 0 when there are none.
                       String existencias = "(IFNULL((SELECT SUM(inv.existencias - inv.en_pedido) FROM far_inventarios_diarios inv WHERE inv.id_sucursal = ? AND inv.id_producto = ?), 0))";

                       // Each row text ends with a comma; the trailing one is cut off with
                       // substring before the statement is prepared.
                       sqlDet += "(" +
                               idOperacion + "," + ((beansSucursales)cmbSucursalSolicita.getSelectedItem()).getId()+",?," + cont +
                               ",'',0,0,0," + bean.getUnidades() + ",0,0,?,'',"+descripcion+","+
                               "(select prod.id_producto_familia from far_productos prod where prod.id_producto = ?)," +
                               Gt.IVA + ",'',0.00,"+existencias+"),";
                       params.add(idProducto);
                       params.add(String.valueOf(FrameMain.idUsuario));
                       params.add(descripcionParam);
                       params.add(idProducto);
                       params.add(IdSucursal);
                       params.add(idProducto);

                       // Se inserta por bloques de 500 filas o al llegar al ultimo elemento
                       if (cont % 500 == 0 || cont == list.size()) {

                           // For 1200 beans this prepares three statements, of 500, 500 and 200
                           // rows; an empty list inserts nothing but still reloads the table.
                           System.out.println(sql + sqlDet.substring(0, sqlDet.length() - 1));
                           stmt = conn.prepareStatement(sql + sqlDet.substring(0, sqlDet.length() - 1));
                           for (int i = 0; i < params.size(); i++) {
                               stmt.setString(i + 1, params.get(i));
                           }
                           stmt.executeUpdate();
                           // Clearing the text and parameters makes the next batch start with its
                           // own placeholders numbered from 1.
                           sqlDet = "";
                           params.clear();
                       }
                   }

                   LoadTable();

               } catch (Exception e) {
                   // An error stops the loop; batches already executed stay in the database, and
                   // LoadTable is skipped.
                   Ap.GetMessage(e.getMessage(), 1, "");
               } finally {
                   if (stmt != null) {
                       try {
                           stmt.close();
                       } catch (Exception e) {
                           Ap.GetMessage(e.getMessage(), 1, "");
                       }
                   }
               }

    }
    /**
     * Requires a category, then opens the CSV loader with this window, the connection,
     * idOrdenEnvio, user, branch and the chosen category id.
     */
    private void btnCargarExcel_actionPerformed(ActionEvent e) {
        if (idCategoria.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir la categoria", 1, "");
            idCategoria.showPopup();
        } else {
            ralviLioCargaCSV mscc =
                new ralviLioCargaCSV(this,conn, idOrdenEnvio, Usuario, IdSucursal, "", "", ((beansCategoriasProductos)idCategoria.getSelectedItem()).getId());
            mscc.setVisible(true);
        }
    }

    public Boolean getCerrarConexion() {
        return cerrarConexion;
    }

    /**
     * When set to true, closing the window also closes the connection.
     */
    public void setCerrarConexion(Boolean cerrarConexion) {
        this.cerrarConexion = cerrarConexion;
    }

    /**
     * Requires a dispatching branch and a category. The dispatching branch is passed as origin and
     * the requesting branch as destination to whichever loader the TIPO_REQUISICION flag selects,
     * and the table is reloaded after setVisible returns.
     */
    private void btnCargarVenta_actionPerformed(ActionEvent e) {
            if (nombreSucursalRecibe.getSelectedIndex() == 0) {
                Ap.getMensajeError("Debe de seleccionar la sucursal/bodega origen.");
                return;
            } else if (idCategoria.getSelectedIndex() == 0) {
                Ap.GetMessage("Debe de elegir la categoria", 1, "");
                idCategoria.showPopup();
                return;                
            }
            // Each loader also receives this window through setRequisicion, along with the
            // category id.
            if (!ConstantesSistema.getTIPO_REQUISICION()) {
                enviosNuevoCargaPorVenta env = new enviosNuevoCargaPorVenta(conn);
                env.setIdSucursalOrigen(((beansSucursales)nombreSucursalRecibe.getSelectedItem()).getId());
                env.setIdSucursalDestino(((beansSucursales)cmbSucursalSolicita.getSelectedItem()).getId());
                env.setCategoria(((beansCategoriasProductos)idCategoria.getSelectedItem()).getId());
                env.setTipoGeneracion(2);
                env.setRequisicion(this);
                env.setVisible(true);
                LoadTable();
            } else {
                obvevexPorMaximosMinimos rqmaxmin = new obvevexPorMaximosMinimos(conn);
                rqmaxmin.setIdSucursalOrigen(((beansSucursales)nombreSucursalRecibe.getSelectedItem()).getId());
                rqmaxmin.setIdSucursalDestino(((beansSucursales)cmbSucursalSolicita.getSelectedItem()).getId());
                rqmaxmin.setCategoria(((beansCategoriasProductos)idCategoria.getSelectedItem()).getId());
                rqmaxmin.setRequisicion(this);
                rqmaxmin.setVisible(true);
                LoadTable();                
            }
    }

    /**
     * Rebuilds the category list for the newly chosen dispatching branch, with an id "0"
     * placeholder at index 0 that the button handlers treat as no category chosen.
     */
    private void nombreSucursalRecibe_itemStateChanged(ItemEvent e) {
        idCategoria.removeAllItems();
        try {
            idCategoria.addItem(new beansCategoriasProductos("0", ""));
        } catch (Exception ex) {
        }

        toolsWms.loadCategoriasSucursalesWms(conn,((beansSucursales)nombreSucursalRecibe.getSelectedItem()).getId(),idCategoria,"- Elija -");
    }
}
