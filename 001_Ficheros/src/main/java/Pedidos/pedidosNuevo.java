/*
 * Runs a Swing window for entering one sales order as a header row in far_operaciones plus line
 * rows in far_operaciones_detalle. The constructor loads document types, payment forms and vendors
 * into parallel vectors and builds the form. It then either inserts a blank header for a new order
 * or reads a stored one. LoadTable rebuilds the flat columns list, the grid and every total from
 * the detail rows. The client, product and quotation dialogs get the order id and the shared
 * columns list, and the window reloads its lines after each one closes. Guardar checks and
 * finalizes the header; closing or Nueva while BandCierre is true deletes or rolls back the open
 * order.
 */
package Pedidos;

import Cotizaciones.cotizacionesCargaVenta;

import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaClientesSalidaFacturaGranContribuyente;
import Listas.ListaProductosSalidaConCodigo;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import Ventas.HistorialVentaCliente;
import Ventas.SalidaFacturaNuevo;
import Ventas.SalidaFormaPagoCheque;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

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
import javax.swing.JTextArea;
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

import jrDataSource.beanTamanoPagina;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Order state lives in this frame's own fields and Swing components. Several text fields are never
 * placed on a panel: clienteGranContribuyente, idBanco, numReferencia, titularReferencia,
 * clienteLimiteCredito, clienteDiasCredito, Municipio, Departamento and mostrarPrecio1 to
 * mostrarPrecio5. They act as mutable holders that are handed to dialogs and read back by later
 * checks.
 */
public class pedidosNuevo extends JFrame
{
        private JPanel jPanel1 = new JPanel();
        private JPanel jPanel2 = new JPanel();
        private JPanel jPanel3 = new JPanel();
        private XYLayout xYLayout1 = new XYLayout();
        private XYLayout xYLayout2 = new XYLayout();
        private XYLayout xYLayout4 = new XYLayout();
        private JLabel jLabel1 = new JLabel();
        private JLabel jLabel2 = new JLabel();
        private JLabel jLabel3 = new JLabel();
        public JTextField nombreCliente = new JTextField();
        private JTextField noDocumento = new JTextField();
        private JButton jButton1 = new JButton();
        private JLabel jLabel4 = new JLabel();
        private JLabel jLabel6 = new JLabel();
        private JTextField VentasGrabadas = new JTextField();
        private JTextField Total = new JTextField();
        private JScrollPane jScrollPane1 = new JScrollPane();
        private JTable jTable1 = new JTable();
        /**
         * Branch id given by the caller. It is concatenated into the new-header insert and into
         * the per-branch document-number query, so it must be numeric text.
         */
        private String IdSucursal = "";
        /**
         * Connection used by every query and stored-procedure call here. The constructor sets it
         * before any loader runs.
         */
        private Connection conn = null;
        private JTextField idCliente = new JTextField();
        private JTextField CodigoProducto = new JTextField();
        private JLabel jLabel8 = new JLabel();
        private JTextField CodigoBarra = new JTextField();
        private JTextField NombreProducto = new JTextField();
        private JButton jButton2 = new JButton();
        private JLabel jLabel9 = new JLabel();
        private JTextField Costo = new JTextField();
        private JLabel jLabel11 = new JLabel();
        private JTextField Unidades = new JTextField();
        private JLabel jLabel13 = new JLabel();
        private JTextField Descuento = new JTextField();
        private ApplicationMessages Ap = new ApplicationMessages();
        GeneralTools Gt = new GeneralTools();
        private String ProductoEliminar = "";
        /**
         * Key of the far_operaciones row being worked on: either the constructor's idPed or a
         * fresh id from insertarEncabezado. It is concatenated into several SQL strings and passed
         * to every stored procedure, so it must hold a numeric id before LoadTable runs.
         */
        private String idOperacion = "";
        private String Usuario = "";
        /**
         * True while the order has unsaved changes. CierreFactura clears it after a successful
         * save and Nueva sets it again. this_windowClosing and jButton8 ask the user and roll back
         * only while it is true. It is public, so outside code can read or change it.
         */
        public boolean BandCierre = true;
        /**
         * Time in milliseconds of the last key event seen by the global key dispatcher installed
         * in jbInit.
         */
        private long valor = System.currentTimeMillis();
        private JTextField Municipio = new JTextField();
        private JTextField Departamento = new JTextField();
        private JTextArea Comentario = new JTextArea();
        String NombreSucursal = "";
        Vector Opciones = new Vector();
        Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
        Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
        Icon barcode = new ImageIcon(getClass().getResource("/Ventas/Imagenes/barcode.png"));
        Icon historia = new ImageIcon(getClass().getResource("/Ventas/Imagenes/history.png"));
        Icon despachos = new ImageIcon(getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
        Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
        Icon Print = new ImageIcon(getClass().getResource("/Ventas/" + Gt.IMAGEN_IMPRIMIR));
        Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
        Icon cotizacion = new ImageIcon(getClass().getResource("/Cotizaciones/Imagenes/workplace.png"));
        private ListSelectionModel lsm = null;
        private JTextField Encontrado = new JTextField();
        CodigoBarraTool cb = null;
        /**
         * Filled by LoadVendedores as a parallel pair with the list below. Position i holds a
         * lowercased user id here and that user's name there. Position 0 is an empty pair.
         */
        private Vector idVendedorBusqueda = new Vector();
        private Vector nombreVendedorBusqueda = new Vector();
        /**
         * Holds the chosen client's gran_contribuyente value. calcularRetencion and LoadTable
         * compare it with "Si", "No" and "Gb" to decide whether a retention applies and whether it
         * is added to or taken from the total.
         */
        private JTextField clienteGranContribuyente = new JTextField();
        /**
         * Flag passed in by the caller. Only the exact text "Si" selects the first set of rules in
         * calcularRetencion and LoadTable.
         */
        private String granContribuyente = "";
        /**
         * Payment-form ids kept at the same index as the formasPago combo, recargoFormaPago and
         * datosBancoFormaPago. Index 0 is the blank entry, so one combo index reads all three
         * vectors.
         */
        private Vector idFormaPago = new Vector();
        /**
         * Bank id, reference number and holder name, filled by the cheque dialog. A bank of "0" or
         * an empty reference or holder counts as not given, and CierreFactura rejects that for
         * payment forms "3" and "4".
         */
        private JTextField idBanco = new JTextField("0");
        private JTextField numReferencia = new JTextField("");
        private JTextField titularReferencia = new JTextField("");
        /**
         * Tax rate used in every net-of-tax division, amount / (1 + IVA). It starts as Gt.IVA and
         * is replaced by the stored rate when an existing order is loaded.
         */
        private double IVA = 0.00;
        /**
         * When this is empty, Nueva enables the document type combo again. Any other value keeps
         * the combo locked.
         */
        private String idTipoOperacion = "";
        private JComboBox nombreTipoDocumento = new JComboBox();
        private JLabel jLabel7 = new JLabel();
        /**
         * These five vectors run parallel to the nombreTipoDocumento combo and are filled by
         * loadTipoOperaciones, each starting with a blank entry. The selected combo index
         * therefore reads the type id, the print document, the correlative column, the maximum
         * lines and the printer of the chosen type.
         */
        private Vector idTipoDocumento = new Vector();
        private Vector impresionTipoDocumento = new Vector();
        private Vector correlativoTipoDocumento = new Vector();
        private Vector cantidadProductosTipoDocumento = new Vector();
        private Vector impresorTipoDocumento = new Vector();
        private String idPedido = "";
        private SeguridadClase s = new SeguridadClase();
        private pedidosAdministrador parentPedidos = null;
        /**
         * Set by LoadTable to "1" or "-1", together with the Per./Ret. label, and saved as
         * tipo_retencion. It stays empty until LoadTable first reaches its total step.
         */
        private String tipoRetencion = "";
        private JTextField direccionCliente = new JTextField();
        private JTextField nitCliente = new JTextField();
        private JLabel jLabel20 = new JLabel();
        private JLabel jLabel21 = new JLabel();
        /**
         * Surcharge and ask-for-bank-data values per payment form, kept at the same index as
         * idFormaPago. Index 0 holds "0" and "" for the blank choice.
         */
        private Vector recargoFormaPago = new Vector();
        private Vector datosBancoFormaPago = new Vector();
        /**
         * True when this window created the header itself, either through the constructor flag or
         * through Nueva. When the order is abandoned it selects deleting the whole order over
         * discarding changes. It also makes CierreFactura assign a new document number.
         */
        private boolean esNuevo = false;
        /**
         * Credit limit and credit days of the chosen client. The starting limit "0.0" makes a
         * credit sale fail until a client with a limit is chosen.
         */
        private JTextField clienteLimiteCredito = new JTextField("0.0");
        private JTextField clienteDiasCredito = new JTextField("0");
        private JTextField noRegistroCliente = new JTextField();
        private JTextField clienteSaldo = new JTextField();
        private JLabel jLabel18 = new JLabel();
        private JTextField idVendedor = new JTextField();
        private JTextField nombreVendedor = new JTextField();
        /**
         * Stays true while the constructor runs, so formasPago_actionPerformed ignores the combo
         * events raised while the form is being filled.
         */
        private boolean bandInicio = true;
        private JButton jButton11 = new JButton();
        private JLabel jLabel22 = new JLabel();
        private JTextField duiCliente = new JTextField();
        private XYLayout xYLayout5 = new XYLayout();
        private JPanel jPanel5 = new JPanel();
        private JButton jButton7 = new JButton();
        private JButton jButton9 = new JButton();
        private JButton jButton12 = new JButton();
        private JScrollPane jScrollPane3 = new JScrollPane();
        private PaneLayout paneLayout1 = new PaneLayout();
        private JButton jButton13 = new JButton();
        private JButton jButton14 = new JButton();
        private JButton jButton20 = new JButton();
        private JButton jButton19 = new JButton();
        private JButton jButton21 = new JButton();
        private JButton jButton22 = new JButton();
        private JButton jButton15 = new JButton();
        private JButton jButton16 = new JButton();
        private JScrollPane jScrollPane4 = new JScrollPane();

        //Constructor
        public pedidosNuevo(Frame parentPedidos, Connection cn, String Sucursal, String Usuario,
                              String NombreSucursal, Vector Opciones, String GranContribuyente,
                              String idTipoOperacion, String titulo, String idPed, boolean esNuevoDocumento)
        {
                try
                {
                        // A parent that is not a pedidosAdministrador throws ClassCastException
                        // here. The catch below only prints it, so nothing is loaded and the form
                        // is never built.
                        if (parentPedidos != null)
                        {
                                this.parentPedidos = (pedidosAdministrador)parentPedidos;
                        }
                        // Every value the loaders and jbInit need is stored first. conn in
                        // particular must be set before the three loaders and before jbInit, since
                        // each of them queries the database.
                        IdSucursal = Sucursal;
                        esNuevo = esNuevoDocumento;
                        idOperacion = idPed;
                        IVA = Gt.IVA;
                        this.idTipoOperacion = idTipoOperacion;
                        this.Usuario = Usuario;
                        granContribuyente = GranContribuyente;
                        conn = cn;
                        this.NombreSucursal = FrameMain.NombreSucursal;
                        // The loaders fill the parallel vectors that the combos,
                        // verificarTipoDocumento and LoadTable index into, so they must run before
                        // jbInit and before any load of the lines.
                        LoadVendedores();
                        loadTipoOperaciones();
                        loadFormasPago();
                        jbInit();
                        // The frame takes the size its layout gives (nothing else sizes it).
                        pack();
                        this.setResizable(false);
                        Gt.centerFrame(this);
                        this.setTitle(titulo);

                        // For a new order, a placeholder header is inserted at once to obtain
                        // idOperacion. Lines added later hang off that id.
                        if (esNuevo)
                        {
                                // Index 1 is the first real document type after the blank entry
                                // added by loadTipoOperaciones.
                                this.nombreTipoDocumento.setSelectedIndex(1);
                                insertarEncabezado();
                        }

                        // The load path depends on idPed, not on esNuevo. With no id, the grid is
                        // built for the header just inserted (if any) and the client fields follow
                        // the chosen type. With an id, LoadDatosGeneral reads the stored order and
                        // reloads the lines itself.
                        if (idPed.equals(""))
                        {
                                LoadTable(columns);
                                verificarTipoDocumento();
                                nombreCliente.grabFocus();
                        }
                        else
                        {
                                LoadDatosGeneral();
                        }
                        // Only from here on does a change of payment form reapply surcharges and
                        // reload the lines.
                        bandInicio = false;
                }
                catch (Exception e)
                {
                        // A failure during setup is only printed, and the partly built window is
                        // still returned to the caller.
                        e.printStackTrace();
                }
        }

        /**
         * Sets the client fields for the selected document type. Types "2" and "11" use the client
         * with id "1", with freely typed name, address, NIT and DUI, and price flags Si, Si, No,
         * No, No. Any other type clears the client and waits for a registration number, which
         * noRegistroCliente_keyReleased looks up. It reads idTipoDocumento by the combo index, so
         * loadTipoOperaciones must have run first.
         */
        public void verificarTipoDocumento()
        {
                if (idTipoDocumento.elementAt(nombreTipoDocumento.getSelectedIndex()).toString().equals("2") ||
                    idTipoDocumento.elementAt(nombreTipoDocumento.getSelectedIndex()).toString().equals("11"))
                {
                        idCliente.setText("1");
                        nombreCliente.setEditable(true);
                        noRegistroCliente.setText("");
                        noRegistroCliente.setEditable(false);
                        direccionCliente.setEditable(true);
                        nitCliente.setEditable(true);
                        duiCliente.setEditable(true);
                        nombreCliente.grabFocus();
                        mostrarPrecio1.setText("Si");
                        mostrarPrecio2.setText("Si");
                        mostrarPrecio3.setText("No");
                        mostrarPrecio4.setText("No");
                        mostrarPrecio5.setText("No");
                }
                else
                {
                        idCliente.setText("");
                        nombreCliente.setEditable(false);
                        noRegistroCliente.setText("");
                        noRegistroCliente.setEditable(true);
                        direccionCliente.setEditable(false);
                        nitCliente.setEditable(false);
                        duiCliente.setEditable(false);
                        noRegistroCliente.grabFocus();
                }
        }

        /**
         * Grid data held as one flat list, twelve entries per row in the order LoadTable adds
         * them: units, description, discount, price, exempt, taxed, branch name, correlative,
         * transaction id, tax, family and product id. The model, the product and quotation dialogs
         * and the sum check all hold this same object, so it must be cleared in place and never
         * replaced.
         */
        Vector columns = new Vector();
        Vector Nombrecolumns = new Vector();
        /**
         * Read-only model over the flat columns list. The row count is the list size divided by
         * twelve, so an incomplete trailing row is not shown.
         */
        TableModel dataModel = new AbstractTableModel()
        {
                public int getColumnCount()
                {
                        return 12;
                }
                public int getRowCount()
                {
                        return columns.size() / 12;
                }
                public Object getValueAt(int row, int col)
                {
                        // Entry (row, col) sits at 12 * row + col; for row 2, column 3 that is
                        // index 27. The (1 - 1) term adds nothing.
                        return columns.elementAt(12 * (row + (1 - 1)) + col);
                }
                public String getColumnName(int column)
                {
                        return Nombrecolumns.elementAt(column).toString();
                }
                public Class getColumnClass(int c)
                {
                        // The class is taken from the value in row 0 of that column. LoadTable
                        // stores text in every entry, so each column reports that value's class.
                        return getValueAt(0, c).getClass();
                }
                public boolean isCellEditable(int row, int col)
                {
                        return false;
                }
                public void setValueAt(Object aValue, int row, int column)
                {
                        // Writes back into the flat list using the table's column count, which is
                        // twelve while this model is set.
                        columns.setElementAt(aValue,
                                             row * (jTable1.getColumnCount()) + column);
                        fireTableCellUpdated(row, column);
                }
        };
        /**
         * Discount percentage for the whole invoice. LimpiarCampos and Descuent1_keyReleased copy
         * it into the line discount, so each new line starts from it.
         */
        private JTextField DescuentoFactura = new JTextField();
        private JLabel jLabel15 = new JLabel();
        private int ContKeys = 0;
        private JLabel jLabel16 = new JLabel();
        private JTextField VentasExentas = new JTextField();
        private JLabel jLabel12 = new JLabel();
        private JTextField SubTotal = new JTextField();
        private JLabel jLabel17 = new JLabel();
        private JTextField Existencias = new JTextField();
        Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Ventas/Imagenes/document_add.png"));
        private JCheckBox jCheckBox1 = new JCheckBox();
        private JLabel jLabel110 = new JLabel();
        private JPanel jPanel4 = new JPanel();
        private XYLayout xYLayout3 = new XYLayout();
        public JButton jButton8 = new JButton();
        private JButton jButton6 = new JButton();
        private JButton jButton4 = new JButton();
        private JButton jButton3 = new JButton();
        private JComboBox Gravado = new JComboBox();
        private JLabel jLabel111 = new JLabel();
        private JTextField Retencion = new JTextField();
        private JLabel jLabel10 = new JLabel();
        private boolean bandEditar = false;
        private JComboBox Lote = new JComboBox();
        JTextField EsServicio = new JTextField();
        private JButton jButton10 = new JButton();
        /**
         * Document date as yyyy/MM/dd text that cannot be typed into. Its text goes straight into
         * the header insert and update.
         */
        private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
        private JTextField DiasCredito = new JTextField();
        private JLabel jLabel14 = new JLabel();
        private JComboBox formasPago = new JComboBox();
        private JLabel jLabel5 = new JLabel();
        private JButton jButton5 = new JButton();
        /**
         * Hold "Si"/"No" flags, one for each of the five price levels of the client's type. They
         * are filled by the client search, by the order load, or by verificarTipoDocumento for the
         * client with id "1". They are then passed to the product and quotation dialogs and to the
         * price-profile check.
         */
        private JTextField mostrarPrecio1 = new JTextField();
        private JTextField mostrarPrecio2 = new JTextField();
        private JTextField mostrarPrecio3 = new JTextField();
        private JTextField mostrarPrecio4 = new JTextField();
        private JTextField mostrarPrecio5 = new JTextField();
        private JTextField volverCargar = new JTextField();
        /**
         * Highest correlative read by LoadTable. It is handed to the product and quotation
         * dialogs.
         */
        private int cantidadItems = 0;

        /**
         * Product dialog created once with the frame and reused by every Agregar press. Field
         * initializers run before the constructor body, so the client id and order id it gets here
         * are still empty text. jButton3_actionPerformed sets those and its other inputs again
         * before each showing.
         */
        ListaProductosSalidaConCodigo lps = new ListaProductosSalidaConCodigo (this, "", true, conn, "0",
                    new JTextField("Si"), idCliente.getText(), idOperacion, 0, mostrarPrecio1.getText(),
                    mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(),
                    mostrarPrecio5.getText());
        /**
         * Builds the form. It sets fonts and texts, places each component at fixed pixel bounds
         * with XYLayout, and wires every listener to its handler method. It ends with button
         * mnemonics and the server date. It also installs a key dispatcher on the global focus
         * manager and removes it when the window closes.
         */
        private void jbInit() throws Exception
        {
               jButton1.setToolTipText("Alt + C");
               getContentPane().setLayout(xYLayout5);
               this.setTitle("Orden de Pedido");
               jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                jPanel1.setLayout(xYLayout1);
                jPanel4.setLayout(xYLayout3);
                jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                jPanel2.setLayout(xYLayout4);
                jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                jPanel3.setLayout(xYLayout2);
                jLabel1.setText("Cliente:");
                jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel2.setText("Fecha:");
                jLabel3.setText("No.Orden:");
                jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
                nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
                // The name can be typed only for the client with id "1". verificarTipoDocumento,
                // jButton1 and LoadDatosGeneral turn editing on in that case.
                nombreCliente.setEditable(false);
                nombreCliente.addKeyListener(new java.awt.event.KeyAdapter()
                {
                                  public void keyReleased(KeyEvent e)
                                  {
                                          NombreProveedor_keyReleased(e);
                                  }
                });
                noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
                noDocumento.setEditable(false);
                jButton1.setText("jButton1");
                jButton1.addActionListener(new ActionListener()
                {
                                  public void actionPerformed(ActionEvent e)
                                  {
                                          jButton1_actionPerformed(e);
                                  }
                });
                jLabel4.setText("Grabadas:");
                jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel6.setText("Total:");
                jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
                VentasGrabadas.setEditable(false);
                VentasGrabadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
                VentasGrabadas.setText("0.00");
                VentasGrabadas.setHorizontalAlignment(SwingConstants.RIGHT);
                Total.setEditable(false);
                Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Total.setText("0.00");
                Total.setHorizontalAlignment(SwingConstants.RIGHT);
                jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                // LoadTable sets column widths by hand, so automatic resizing is turned off.
                jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
                idCliente.setEditable(false);
                jLabel8.setText("Producto:");
                jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
                CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
                NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
                NombreProducto.setEditable(false);
                jButton2.setText("jButton2");
                jButton2.addActionListener(new ActionListener()
                {
                                  public void actionPerformed(ActionEvent e)
                                  {
                                          jButton2_actionPerformed(e);
                                  }
                });
                jLabel9.setText("Precio ($):");
                jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Costo.setEditable(false);
                jLabel11.setText("Unidades:");
                jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Unidades.addKeyListener(new KeyAdapter()
                {
                                  public void keyReleased(KeyEvent e)
                                  {
                                          Unidades_keyReleased(e);
                                  }
                });
                jLabel13.setText("Descuento:");
                jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Descuento.setText("0");
                Descuento.addKeyListener(new java.awt.event.KeyAdapter()
                {
                                  public void keyReleased(KeyEvent e)
                                  {
                                          Descuento_keyReleased(e);
                                  }
                });
                Descuento.addActionListener(new java.awt.event.ActionListener()
                {
                                  public void actionPerformed(ActionEvent e)
                                  {
                                  }
                });

                // The type combo starts disabled. Only Nueva enables it, and only when
                // idTipoOperacion is empty.
                nombreTipoDocumento.setEnabled(false);
                nombreTipoDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
                nombreTipoDocumento.addActionListener(new java.awt.event.ActionListener()
                {
                                  public void actionPerformed(ActionEvent e)
                                  {
                                          nombreTipoDocumento_actionPerformed(e);
                                  }
                });
                nombreTipoDocumento.addKeyListener(new KeyAdapter()
                {
                                  public void keyReleased(KeyEvent e)
                                  {
                                          nombreTipoDocumento_keyReleased(e);
                                  }
                });
                DescuentoFactura.setFont(new Font("Tahoma", Font.PLAIN, 13));
                DescuentoFactura.setText("0");
                DescuentoFactura.addKeyListener(new KeyAdapter()
                   {
                        public void keyReleased(KeyEvent e)
                        {
                                DescuentoFactura_keyReleased(e);
                        }
                   });
                jLabel15.setText("Descuento::");
                jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
                // Each XYConstraints gives x, y, width and height in pixels inside its parent.
                jPanel4.add(jButton11, new XYConstraints(423, 3, 65, 50));
                jPanel4.add(jButton5, new XYConstraints(143, 3, 65, 50));
                jPanel4.add(jButton10, new XYConstraints(353, 3, 65, 50));
                jPanel4.add(jButton8, new XYConstraints(3, 3, 65, 50));
                jPanel4.add(jButton6, new XYConstraints(283, 3, 65, 50));
                jPanel4.add(jButton4, new XYConstraints(213, 3, 65, 50));
                jPanel4.add(jButton3, new XYConstraints(73, 3, 65, 50));
                jPanel3.add(jLabel10, new XYConstraints(3, 83, 75, 15));
                jPanel3.add(Retencion, new XYConstraints(68, 78, 80, 20));
                jPanel3.add(jLabel17, new XYConstraints(3, 58, 100, 15));
                jPanel3.add(SubTotal, new XYConstraints(68, 53, 80, 20));
                jPanel3.add(Total, new XYConstraints(68, 103, 80, 20));
                jPanel3.add(VentasGrabadas, new XYConstraints(68, 3, 80, 20));
                jPanel3.add(jLabel6, new XYConstraints(3, 108, 100, 15));
                jPanel3.add(jLabel4, new XYConstraints(3, 8, 100, 15));
                jPanel3.add(VentasExentas, new XYConstraints(68, 28, 80, 20));
                jPanel3.add(jLabel12, new XYConstraints(3, 33, 100, 15));
                getContentPane().add(jButton16, new XYConstraints(160, 510, 150, 60));
                getContentPane().add(jButton15, new XYConstraints(10, 510, 150, 60));
                jScrollPane3.getViewport().add(jPanel5, null);
                getContentPane().add(jScrollPane3, new XYConstraints(10, 245, 300, 265));
                getContentPane().add(jPanel4, new XYConstraints(5, 440, 495, 60));
                jScrollPane1.getViewport().add(jTable1, null);
                // The product-entry panel placed just below overlaps the top of the grid's area.
                // It is hidden at the end of jbInit, so the grid is what shows there.
                getContentPane().add(jScrollPane1, new XYConstraints(5, 140, 770, 295));
                getContentPane().add(jPanel3, new XYConstraints(610, 440, 165, 130));
                getContentPane().add(jPanel2, new XYConstraints(5, 125, 770, 60));
                getContentPane().add(jPanel1, new XYConstraints(5, 5, 770, 130));
                jPanel2.add(Lote, new XYConstraints(610, 5, 150, 20));
                jPanel2.add(jLabel111, new XYConstraints(255, 35, 70, 15));
                jPanel2.add(Gravado, new XYConstraints(310, 30, 45, 20));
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
                jPanel1.add(duiCliente, new XYConstraints(73, 28, 255, 20));
                jPanel1.add(jLabel22, new XYConstraints(3, 33, 65, 15));
                jPanel1.add(nombreVendedor, new XYConstraints(133, 103, 195, 20));
                jPanel1.add(idVendedor, new XYConstraints(73, 103, 55, 20));
                jPanel1.add(jLabel18, new XYConstraints(543, 83, 85, 15));
                jPanel1.add(clienteSaldo, new XYConstraints(633, 78, 100, 20));
                jPanel1.add(noRegistroCliente, new XYConstraints(73, 3, 105, 20));
                jPanel1.add(jLabel21, new XYConstraints(3, 83, 65, 15));
                jPanel1.add(jLabel20, new XYConstraints(3, 58, 65, 15));
                jPanel1.add(nitCliente, new XYConstraints(73, 53, 255, 20));
                jPanel1.add(direccionCliente, new XYConstraints(73, 78, 255, 20));
                jPanel1.add(jLabel7, new XYConstraints(343, 33, 50, 15));
                jPanel1.add(nombreTipoDocumento, new XYConstraints(403, 28, 125, 20));
                jPanel1.add(jLabel5, new XYConstraints(343, 58, 65, 15));
                jPanel1.add(formasPago, new XYConstraints(403, 53, 125, 20));
                jPanel1.add(jLabel14, new XYConstraints(543, 58, 80, 15));
                jPanel1.add(DiasCredito, new XYConstraints(633, 53, 45, 20));
                jPanel1.add(jLabel110, new XYConstraints(3, 108, 100, 15));
                jPanel1.add(jButton1, new XYConstraints(508, 3, 20, 20));
                jPanel1.add(noDocumento, new XYConstraints(633, 28, 100, 20));
                jPanel1.add(nombreCliente, new XYConstraints(183, 3, 320, 20));
                jPanel1.add(jLabel3, new XYConstraints(543, 33, 90, 15));
                jPanel1.add(jLabel2, new XYConstraints(543, 8, 40, 15));
                jPanel1.add(jLabel1, new XYConstraints(3, 8, 100, 15));
                jPanel1.add(DescuentoFactura, new XYConstraints(403, 78, 75, 20));
                jPanel1.add(jLabel15, new XYConstraints(343, 83, 70, 15));
                jPanel1.add(Fecha, new XYConstraints(633, 3, 125, 20));
                jPanel5.add(jButton22, new PaneConstraints("jButton22", "jButton22", "Root", 0.5f));
                jPanel5.add(jButton9, new PaneConstraints("jButton9", "jButton22", "Right", 0.6711409f));
                jPanel5.add(jButton7, new PaneConstraints("jButton7", "jButton22", "Top", 0.6677852f));
                jPanel5.add(jButton21, new PaneConstraints("jButton21", "jButton7", "Top", 0.50251260f));
                jPanel5.add(jButton12, new PaneConstraints("jButton12", "jButton9", "Right", 0.49500000f));
                jPanel5.add(jButton14, new PaneConstraints("jButton14", "jButton9", "Top", 0.66442955f));
                jPanel5.add(jButton19, new PaneConstraints("jButton19", "jButton14", "Top", 0.50000000f));
                jPanel5.add(jButton13, new PaneConstraints("jButton13", "jButton12", "Top", 0.66107380f));
                jPanel5.add(jButton20, new PaneConstraints("jButton20", "jButton13", "Bottom", 0.49746192f));
                CodigoProducto.setVisible(false);
                // The header, lines, buttons and totals are laid out to show whole; the touch
                // panel's buttons were never given work, so they are not shown.
                jScrollPane3.setVisible(false);
                jButton15.setVisible(false);
                jButton16.setVisible(false);

                // The selection listener keeps the units value (column 0) of the first selected
                // row in ProductoEliminar. EliminarProducto works from the table's own selected
                // row instead.
                ListSelectionModel rowSM = jTable1.getSelectionModel();
                jButton5.addActionListener(new ActionListener()
                {
                      public void actionPerformed(ActionEvent e)
                      {
                            jButton5_actionPerformed(e);
                      }
                });

                jButton5.setIcon(barcode);
                jButton5.setToolTipText("Agregar por Codigo de Barra");
                jButton5.setMargin(new Insets(2, 2, 2, 2));
                jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton5.setText("l.Barra");
                jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel5.setText("For.Pago:");
                formasPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
                formasPago.addActionListener(new ActionListener()
                {
                       public void actionPerformed(ActionEvent e)
                       {
                               formasPago_actionPerformed(e);
                       }
                });
                formasPago.addKeyListener(new KeyAdapter()
                {
                       public void keyReleased(KeyEvent e)
                       {
                               formasPago_keyReleased(e);
                       }
                });
                formasPago.addInputMethodListener(new InputMethodListener()
                {
                       public void inputMethodTextChanged(InputMethodEvent e)
                       {
                               formasPago_inputMethodTextChanged(e);
                       }

                       public void caretPositionChanged(InputMethodEvent e)
                       {
                       }
                });

                jLabel14.setText("Dias Crédito:");
                jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
                DiasCredito.setFont(new Font("Tahoma", Font.PLAIN, 13));
                DiasCredito.setText("0");
                DiasCredito.setEditable(false);
                DiasCredito.addKeyListener(new KeyAdapter()
                {
                       public void keyReleased(KeyEvent e)
                       {
                               DiasCredito_keyReleased(e);
                       }
                });
                jButton3.addActionListener(new ActionListener()
                {
                      public void actionPerformed(ActionEvent e)
                      {
                            jButton3_actionPerformed(e);
                      }
                });
                jButton10.addActionListener(new ActionListener()
                {
                      public void actionPerformed(ActionEvent e)
                      {
                            jButton10_actionPerformed(e);
                      }
                });
                // A zero label size hides the date picker's own label, leaving its field next to
                // jLabel2.
                Fecha.setLabelPreferedSize(new Dimension(0, 0));
                Fecha.setTextFieldEditable(false);
                Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton10.setIcon(historia);
                jButton10.setToolTipText("Historial de Venta");
                jButton10.setMargin(new Insets(2, 2, 2, 2));
                jButton10.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton10.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton10.setText("Historial");
                Lote.addActionListener(new java.awt.event.ActionListener()
                {
                      public void actionPerformed(ActionEvent e)
                      {
                            Lote_actionPerformed(e);
                      }
                });
                Lote.setFont(new Font("Tahoma", Font.PLAIN, 13));
                // this_windowClosing sets the close operation while the event is being handled,
                // which decides whether this close disposes the window.
                this.addWindowListener(new java.awt.event.WindowAdapter()
                {
                      public void windowClosing(WindowEvent e)
                      {
                            this_windowClosing(e);
                      }
                });
                jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel10.setText("Ret. (1%):");
                Retencion.setHorizontalAlignment(SwingConstants.RIGHT);
                Retencion.setText("0.00");
                Retencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
                Retencion.setEditable(false);
                Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel111.setText("Gravado:");
                jCheckBox1.setActionCommand("Ingreso unitario por codigo de barra");
                jButton3.setText("Agregar");
                jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton3.setMargin(new Insets(2, 2, 2, 2));
                jButton3.setToolTipText("Agregar Producto a Factura");
                jButton3.setIcon(Add);
                jButton4.setText("Eliminar");
                jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton4.setMargin(new Insets(2, 2, 2, 2));
                jButton4.addActionListener(new java.awt.event.ActionListener()
                {
                       public void actionPerformed(ActionEvent e)
                       {
                               jButton4_actionPerformed(e);
                       }
                });
                jButton4.setToolTipText("Eliminar Producto de la Factura");
                jButton4.setIcon(Delete);
                jButton6.addActionListener(new java.awt.event.ActionListener()
                {
                       public void actionPerformed(ActionEvent e)
                       {
                               jButton6_actionPerformed(e);
                       }
                });
                jButton6.setText("Guardar");
                jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton6.setMargin(new Insets(2, 2, 2, 2));
                jButton6.setToolTipText("Cierre de Factura");
                jButton6.setIcon(Save);
                jButton8.setIcon(comprasrecepcion);
                jButton8.addActionListener(new ActionListener()
                {
                      public void actionPerformed(ActionEvent e)
                      {
                            jButton8_actionPerformed(e);
                      }
                });
                jButton8.setToolTipText("Nueva Factura");
                jButton8.setText("Nueva");
                jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton8.setMargin(new Insets(2, 2, 2, 2));
                jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                jLabel110.setText("Vendedor:");
                jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel110.setToolTipText(null);
                jCheckBox1.setText("Ingreso unitario por codigo de barra");
                jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                CodigoBarra.addKeyListener(new KeyAdapter()
                {
                      public void keyReleased(KeyEvent e)
                      {
                            CodigoBarra_keyReleased(e);
                      }
                });
                Existencias.setEditable(false);
                Existencias.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jPanel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel17.setText("Sub-Total:");
                SubTotal.setHorizontalAlignment(SwingConstants.RIGHT);
                SubTotal.setText("0.00");
                SubTotal.setFont(new Font("Tahoma", Font.PLAIN, 13));
                SubTotal.setEditable(false);
                jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel12.setText("Exentas:");
                VentasExentas.setHorizontalAlignment(SwingConstants.RIGHT);
                VentasExentas.setText("0.00");
                VentasExentas.setFont(new Font("Tahoma", Font.PLAIN, 13));
                VentasExentas.setEditable(false);
                jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel16.setText("Existencias:");
                rowSM.addListSelectionListener(new ListSelectionListener()
                {
                      public void valueChanged(ListSelectionEvent e)
                      {
                            //Ignore extra messages.
                            if (e.getValueIsAdjusting())
                                return;
                            // With a single selection the minimum index is the chosen row. It is
                            // read from the current model, so it refers to the rows that LoadTable
                            // last built.
                            lsm = (ListSelectionModel)e.getSource();
                            if (lsm.isSelectionEmpty())
                            {
                                System.out.println("No rows are selected.");
                            }
                            else
                            {
                                TableModel model = jTable1.getModel();
                                int selectedRow = lsm.getMinSelectionIndex();
                                Object data = model.getValueAt(selectedRow, 0);
                                ProductoEliminar = data.toString();
                            }
                      }
                });
                jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                jScrollPane4.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                jButton15.setText("jButton15");
                jButton16.setText("jButton15");
                jButton13.setText("jButton13");
                jButton14.setText("jButton14");
                jButton20.setText("jButton20");
                jButton19.setText("jButton19");
                jButton21.setText("jButton21");
                jButton22.setText("jButton22");
                jPanel5.setLayout(paneLayout1);
                jButton7.setText("jButton7");
                jButton9.setText("jButton9");
                jButton12.setText("jButton12");
                jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                jLabel22.setText("D.U.I.:");
                jLabel22.setFont(new Font("Tahoma", Font.PLAIN, 13));
                duiCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
                duiCliente.setEditable(false);
                duiCliente.addKeyListener(new KeyAdapter()
                {
                      public void keyReleased(KeyEvent e)
                      {
                            duiCliente_keyReleased(e);
                      }
                });
                xYLayout5.setWidth(786);
                xYLayout5.setHeight(600);
                jButton11.setText("Cotizac.");
                jButton11.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
                jButton11.setMargin(new Insets(1, 2, 1, 2));
                jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
                jButton11.setIcon(cotizacion);
                jButton11.setToolTipText("Cargar una Cotizacion a la Factura.");
                jButton11.setText(Gt.underlineString("Cotizac.", 5));
                jButton11.setMnemonic('Z');
                jButton11.addActionListener(new ActionListener()
                {
                      public void actionPerformed(ActionEvent e)
                      {
                            jButton11_actionPerformed(e);
                      }
                });
                idVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
                idVendedor.addKeyListener(new KeyAdapter()
                {
                      public void keyReleased(KeyEvent e)
                      {
                            idVendedor_keyReleased(e);
                      }
                });
                nombreVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
                nombreVendedor.setEditable(false);
                jLabel18.setText("Limite Crédito:");
                jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
                clienteSaldo.setFont(new Font("Tahoma", Font.PLAIN, 13));
                clienteSaldo.setText("0");
                clienteSaldo.setEditable(false);
                clienteSaldo.addKeyListener(new KeyAdapter()
                {
                      public void keyReleased(KeyEvent e)
                      {
                            DiasCredito_keyReleased(e);
                      }
                });
                noRegistroCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
                noRegistroCliente.setEditable(false);
                noRegistroCliente.addKeyListener(new KeyAdapter()
                {
                      public void keyReleased(KeyEvent e)
                      {
                            noRegistroCliente_keyReleased(e);
                      }
                });
                jLabel21.setText("Direccion:");
                jLabel21.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel20.setText("N.I.T.:");
                jLabel20.setFont(new Font("Tahoma", Font.PLAIN, 13));
                nitCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
                nitCliente.setEditable(false);
                nitCliente.addKeyListener(new KeyAdapter()
                {
                      public void keyReleased(KeyEvent e)
                      {
                            nitCliente_keyReleased(e);
                      }
                });
                direccionCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
                direccionCliente.setEditable(false);
                direccionCliente.addKeyListener(new KeyAdapter()
                {
                      public void keyReleased(KeyEvent e)
                      {
                            direccionCliente_keyReleased(e);
                      }
                });
                jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jLabel7.setText("Tipo:");
                // Registered with the global KeyboardFocusManager, so it sees key events from
                // every window of the application, not just this one. It records the time of each
                // key and returns false, so the event still reaches its target component.
                final KeyEventDispatcher despachadorTeclas = new KeyEventDispatcher()
                {
                    public boolean dispatchKeyEvent(KeyEvent e)
                    {
                        int teclado = e.getKeyCode();
                        if ((System.currentTimeMillis() - valor) > 500)
                        {
                        }
                        valor = System.currentTimeMillis();
                        return false;
                    }
                };
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(despachadorTeclas);
                this.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        // Removing the dispatcher when the window is closed keeps the
                        // application-wide focus manager from holding this closed window's
                        // dispatcher.
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(despachadorTeclas);
                    }
                });
                // Gravado offers "Si" and "No", in that order.
                Gravado.addItem("Si");
                Gravado.addItem("No");
                // The panel for typing a product directly is hidden. Lines are added through the
                // product dialog opened by Agregar, by the barcode path, or through a quotation.
                jPanel2.setVisible(false);
                // Each underlined label is paired with the Alt mnemonic set right after it.
                jButton8.setText(Gt.underlineString("Nueva", 1));
                jButton8.setMnemonic('N');
                jButton3.setText(Gt.underlineString("Agregar", 1));
                jButton3.setMnemonic('A');
                jButton4.setText(Gt.underlineString("Borrar", 1));
                jButton4.setMnemonic('B');
                jButton6.setText(Gt.underlineString("Guardar", 1));
                jButton6.setMnemonic('G');
                jButton10.setText(Gt.underlineString("Historial", 1));
                jButton10.setMnemonic('H');
                jButton1.setMnemonic('C');
                // The starting date is fetched through conn, which is why the constructor assigns
                // conn before calling jbInit.
                Fecha.setText(Gt.ObtenerFecha(0, conn));
        }

        /** Reloads the order's lines (the dispatch and advance screens call it when they close). */
        public void LoadTable()
        {
                LoadTable(columns);
        }

        /**
         * Rebuilds everything that depends on the order's lines. It refills the headers and the
         * flat columns list from far_operaciones_detalle, skipping rows marked "E". It then
         * reapplies column widths and renderers, fills the exempt, taxed and subtotal fields, and
         * computes the retention and the total. The handlers that change lines, client, type or
         * payment form call it afterwards, so totals come from the stored rows.
         */
        private void LoadTable(Vector columns)
        {
                try
                {
                        // Both lists are cleared in place because the model and the dialogs hold
                        // these same objects.
                        Nombrecolumns.removeAllElements();
                        columns.removeAllElements();
                        Nombrecolumns.add("Uni.");
                        Nombrecolumns.add("Nombre");
                        Nombrecolumns.add("D(%)");
                        Nombrecolumns.add("Costo($)");
                        Nombrecolumns.add("Exenta");
                        Nombrecolumns.add("Gravada");
                        Nombrecolumns.add("Sucursal");
                        Nombrecolumns.add("");
                        Nombrecolumns.add("");
                        Nombrecolumns.add("Iva");
                        Nombrecolumns.add("Familia");
                        Nombrecolumns.add("Codigo");

                        try
                        {

                                // Lines are sorted by correlative and joined to far_sucursales for
                                // the branch name. A line whose branch has no row in
                                // far_sucursales is not returned.
                                String sql = "select a.ESTADO_ITEM,a.id_transaccion,a.presentacion,a.unidades_vendidas," +
                                        "a.descripcion,a.descuento,a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, " +
                                        "a.iva,a.id_producto_familia, a.id_producto, b.NOMBRE_SUCURSAL " +
                                        "from far_operaciones_detalle a, far_sucursales b " +
                                        " where a.ID_SUCURSAL = b.ID_SUCURSAL AND a.id_operacion= " + this.idOperacion +
                                        " ORDER BY a.CORRELATIVO";
                                Statement stmt = conn.createStatement();
                                ResultSet rs = stmt.executeQuery(sql);
                                double presentacion = 0;
                                cantidadItems = 0;
                                while (rs.next())
                                {
                                        // This is set before the "E" test. With rows ordered by
                                        // correlative, it ends as the highest correlative,
                                        // counting lines marked deleted as well.
                                        cantidadItems = rs.getInt("correlativo");
                                        // A line marked "E" stays in the database but is left out
                                        // of the grid and the sums; EliminarProducto sets that
                                        // mark rather than removing rows.
                                        if (!rs.getString("estado_item").equals("E"))
                                        {
                                                presentacion = rs.getDouble("presentacion");
                                                // The twelve adds must keep this order and count.
                                                // The model's index formula, the sums below and
                                                // EliminarProducto's offset of 8 all rely on it.
                                                columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                                                columns.add(rs.getString("descripcion"));
                                                columns.add(rs.getString("descuento"));
                                                // Amounts are stored as text formatted with the
                                                // pattern "#.#####". The sums below strip commas and
                                                // parse them back.
                                                columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("precio_venta")));
                                                columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("exenta")));
                                                columns.add(GeneralTools.FormatValue("#.#####", rs.getDouble("gravada")));
                                                columns.add(rs.getString("NOMBRE_SUCURSAL"));
                                                columns.add(rs.getString("correlativo"));
                                                columns.add(rs.getString("id_transaccion"));
                                                columns.add(rs.getString("iva"));
                                                columns.add(rs.getString("id_producto_familia"));
                                                columns.add(rs.getString("id_producto"));
                                        }
                                }
                                rs.close();
                                stmt.close();
                        }
                        catch (Exception e)
                        {
                                // A query error is only printed. The grid then shows whatever rows
                                // were added before the failure, and the totals are computed from
                                // them.
                                System.out.println(e);
                        }
                        // Before the first call the table still has its default model with no
                        // columns, so the page-size check is skipped on the very first load.
                        if (jTable1.getModel().getColumnCount() > 0 && limitePaginaExcedido())
                        {
                                Ap.GetMessage("El total de productos, excede el tamaño del documento a imprimir, favor de eliminar el ultimo item ingresado.",
                                        1, "");
                        }

                        // Setting the model makes the table recreate its columns from
                        // getColumnCount and getColumnName. That is why the widths and renderers
                        // must be applied again after it on every call.
                        jTable1.setModel(dataModel);
                        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(45);
                        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(300);
                        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(40);
                        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(80);
                        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(60);
                        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
                        jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(125);
                        jTable1.setRowHeight(20);
                        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                        DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
                        renderer.setHorizontalAlignment(SwingConstants.CENTER);
                        rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
                        // The grey, bold, centred renderer becomes the header renderer. The
                        // right-aligned one is applied to the discount, price, exempt and taxed
                        // columns.
                        renderer.setBackground(new Color(224, 223, 227));
                        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
                        renderer.setBorder(jTable1.getBorder());
                        JTableHeader tj = jTable1.getTableHeader();
                        tj.setDefaultRenderer(renderer);
                        jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
                        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
                        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
                        jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
                        double VGrabadas = 0;
                        double iva = 0;
                        double descuentos = 0;
                        double t = 0;
                        double d = 0;
                        double dG = 0;
                        double VExentas = 0;
                        double total = 0;
                        double ventasSinIva = 0.00;
                        // Steps through the list one row at a time, jumping twelve entries per
                        // step and reading each value by its offset from the row's first entry.
                        // Thousand separators are removed before parsing.
                        for (int i = 0; i < columns.size(); i = i + jTable1.getColumnCount())
                        {
                                descuentos += ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100) *
                                               (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) *
                                                Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
                                d = ((Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")) / 100) *
                                     (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) *
                                      Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", ""))));
                                ventasSinIva += (Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / (1 + Gt.IVA)) *
                                                 Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", ""));
                                // Taxed and exempt totals add each row's value after Gt.round with
                                // 2. For two rows with taxed 10.00 and 5.50 and exempt 0 and 3.25,
                                // the fields show 15.5, 3.25 and a subtotal of 18.75.
                                VGrabadas += Gt.round(Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", "")), 2);
                                dG += ((Double.parseDouble(columns.elementAt(i + 3).toString().replaceAll(",", "")) / 100) *
                                       (Double.parseDouble(columns.elementAt(i).toString().replaceAll(",", "")) *
                                        Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", ""))));
                                VExentas += Gt.round(Double.parseDouble(columns.elementAt(i + 4).toString().replaceAll(",", "")), 2);
                                total += Gt.round(Double.parseDouble(columns.elementAt(i + 5).toString().replaceAll(",", "")), 2);
                        }
                        // Both branches fill the taxed, exempt and subtotal fields from the same
                        // sums. calcularRetencion reads VentasGrabadas back from its text, so
                        // these lines must come before it.
                        if (idTipoDocumento.elementAt(nombreTipoDocumento.getSelectedIndex()).equals("3") ||
                            idTipoDocumento.elementAt(nombreTipoDocumento.getSelectedIndex()).equals("101"))
                        {
                                VentasGrabadas.setText(GeneralTools.FormatValue("#.##", VGrabadas));
                                VentasExentas.setText(GeneralTools.FormatValue("#.##", VExentas));
                                SubTotal.setText(GeneralTools.FormatValue("#.##", VExentas + VGrabadas));
                        }
                        else
                        {
                                VentasGrabadas.setText(GeneralTools.FormatValue("#.##", VGrabadas));
                                VentasExentas.setText(GeneralTools.FormatValue("#.##", VExentas));
                                iva = Double.parseDouble( GeneralTools.FormatValue("#.##",VGrabadas / (1 + IVA)).replaceAll(",",""));
                                SubTotal.setText(GeneralTools.FormatValue("#.##", VExentas + VGrabadas));
                        }
                        // Must run after VentasGrabadas and the type are set and before the total,
                        // because the total below reads Retencion.
                        calcularRetencion();
                        // How the retention enters the total depends on the caller's flag and on
                        // the client's flag. With the flag "Si", a client marked "No" adds it
                        // (label Per., tipo_retencion "1"), a client marked "Gb" subtracts it
                        // (Ret., "-1"), and any other client leaves it out (Per., "1"). Otherwise,
                        // a client marked "No" leaves it out and any other client subtracts it,
                        // both labelled Ret. and "-1". Example: exempt 0, taxed 113.00, retention
                        // 1.00 gives 114 when added and 112 when subtracted.
                        if (granContribuyente.equals("Si"))
                        {
                                if (clienteGranContribuyente.getText().equals("No"))
                                {
                                        Total.setText(GeneralTools.FormatValue("#.##",
                                                Double.parseDouble(VentasExentas.getText().replaceAll(",", "")) +
                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",", "")) +
                                                Double.parseDouble(Retencion.getText().replaceAll(",", ""))
                                                ));
                                        jLabel10.setText("Per.(1%):");
                                        tipoRetencion = "1";
                                }
                                else if (clienteGranContribuyente.getText().equals("Gb"))
                                {
                                        Total.setText(GeneralTools.FormatValue("#.##",
                                                Double.parseDouble(VentasExentas.getText().replaceAll(",", "")) +
                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",", "")) -
                                                Double.parseDouble(Retencion.getText().replaceAll(",", ""))
                                                ));
                                        jLabel10.setText("Ret.(1%):");
                                        tipoRetencion = "-1";
                                }
                                else
                                {
                                        Total.setText(GeneralTools.FormatValue("#.##",
                                                Double.parseDouble(VentasExentas.getText().replaceAll(",", "")) +
                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",", ""))
                                                ));
                                        jLabel10.setText("Per.(1%):");
                                        tipoRetencion = "1";
                                }
                        }
                        else
                        {
                                if (clienteGranContribuyente.getText().equals("No"))
                                {
                                        Total.setText(GeneralTools.FormatValue("#.##",
                                                Double.parseDouble(VentasExentas.getText().replaceAll(",", "")) +
                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",", ""))
                                                ));
                                        jLabel10.setText("Ret.(1%):");
                                        tipoRetencion = "-1";
                                }
                                else
                                {
                                        Total.setText(GeneralTools.FormatValue("#.##",
                                                Double.parseDouble(VentasExentas.getText().replaceAll(",", "")) +
                                                Double.parseDouble(VentasGrabadas.getText().replaceAll(",", "")) -
                                                Double.parseDouble(Retencion.getText().replaceAll(",", ""))
                                                ));
                                        jLabel10.setText("Ret.(1%):");
                                        tipoRetencion = "-1";
                                }
                        }
                }
                catch (Exception e)
                {
                        // Any parse or table error stops the recomputation and is printed. Fields
                        // not yet reached keep the values of the previous pass.
                        System.out.println(e);
                }
        }
        /**
         * Cash choice: resets credit days to 0 and locks the field.
         */
        private void Contado_mouseClicked(MouseEvent e)
          {
            DiasCredito.setEditable(false);
            DiasCredito.setText("0");
          }

        /**
         * Credit choice: opens the credit days for typing and moves focus there.
         */
        private void Credito_mouseClicked(MouseEvent e)
        {
            DiasCredito.setEditable(true);
            DiasCredito.grabFocus();
        }
        private void CodigiProducto_actionPerformed(ActionEvent e)
        {

        }

        private void jButton2_actionPerformed(ActionEvent e)
        {
        }
        /**
         * Looks up an active client by the typed registration number and copies its data, the
         * price flags of its type and its available balance into the form. If lines exist and
         * Gt.verificarPerfilPrecios returns true for the earlier client and the new flags, the
         * user is told and Gt.eliminarProductosIngresados removes the lines before the grid is
         * reloaded. Focus then goes to the type combo, the DUI field or the payment combo, the
         * first one that is available.
         */
        private void buscarCliente()
        {
                //buscar si se encuentra el numero de registro, verificarlo por campo
                JTextField idClienteAnterior = new JTextField(idCliente.getText());
                // Only active clients (ACTIVO 'A') are found, joined to their type for the five
                // price flags. The registration number is bound as a parameter.
                String sql = "select a.id_cliente,a.nombre_cliente,a.registro,a.nit,a.dui,a.giro,a.departamento," +
                    "a.municipio,gran_contribuyente,a.limite_credito,a.id_vendedor,a.direccion,b.nombre_tipo_cliente," +
                    "a.dias_credito,b.precio1, b.precio2,b.precio3,b.precio4,b.precio5 from far_clientes a, far_clientes_tipos b " +
                    "where a.id_tipo_cliente = b.id_tipo_cliente AND a.ACTIVO = 'A' AND a.registro = ?";
                try
                {
                        PreparedStatement stmt = conn.prepareStatement(sql);
                        stmt.setString(1, noRegistroCliente.getText());
                        ResultSet rs = stmt.executeQuery();
                        // If no row matches, every field keeps its former value. If several rows
                        // match, the last one wins.
                        while (rs.next())
                        {
                                idCliente.setText(rs.getString("id_cliente"));
                                nombreCliente.setText(rs.getString("nombre_cliente"));
                                nitCliente.setText(rs.getString("nit"));
                                duiCliente.setText(rs.getString("dui"));
                                clienteGranContribuyente.setText(rs.getString("gran_contribuyente"));
                                // A client whose gran_contribuyente is empty text gets a dialog
                                // that fills clienteGranContribuyente before the rest is copied.
                                if (rs.getString("gran_contribuyente").equals(""))
                                {
                                        ListaClientesSalidaFacturaGranContribuyente lgc = new
                                                ListaClientesSalidaFacturaGranContribuyente(new Frame(), "", true, conn, idCliente.getText(), clienteGranContribuyente);
                                        lgc.setVisible(true);
                                }
                                clienteLimiteCredito.setText(rs.getString("limite_credito"));
                                clienteDiasCredito.setText(rs.getString("dias_credito"));
                                mostrarPrecio1.setText(rs.getString ("precio1"));
                                mostrarPrecio2.setText(rs.getString ("precio2"));
                                mostrarPrecio3.setText(rs.getString ("precio3"));
                                mostrarPrecio4.setText(rs.getString ("precio4"));
                                mostrarPrecio5.setText(rs.getString ("precio5"));
                                // Placed after limite_credito is copied, because the balance call
                                // reads idCliente, the current Total and clienteLimiteCredito.
                                clienteSaldo.setText (GeneralTools.FormatValue("#.##",obtenerSaldoDisponibleCliente()));
                        }
                        rs.close();
                        stmt.close();
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }

                // Compared with the client held before the lookup. A first client choice (empty
                // earlier id) or an order with no lines never triggers the deletion.
                if (columns.size() > 0 && !idClienteAnterior.getText().equals("") &&
                    Gt.verificarPerfilPrecios(conn, idClienteAnterior.getText(), mostrarPrecio1.getText(),
                    mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(),
                    mostrarPrecio5.getText()))
                {
                        Ap.GetMessage("Ha seleccionado un cliente con distinto perfil de precios, por lo tanto " +
                                      "los productos agregados se eliminaran.", 1, "");
                        Gt.eliminarProductosIngresados(conn, idOperacion);
                }
                LoadTable(columns);
                if (nombreTipoDocumento.isEnabled())
                {
                        nombreTipoDocumento.grabFocus();
                }
                else if (duiCliente.isEditable())
                {
                        duiCliente.grabFocus();
                }
                else
                {
                        formasPago.grabFocus();
                }
        }

        /**
         * Opens the client list, which is given the client fields to write into. They are read as
         * soon as setVisible returns. The client with id "1" unlocks typing of name, NIT, DUI and
         * address and clears vendor, credit days and balance. Any other client gets its available
         * balance and the vendor returned by the list, if there is one. The same price-profile
         * check as in buscarCliente may then delete existing lines before the grid is reloaded.
         */
        private void jButton1_actionPerformed(ActionEvent e)
        {
                // A local holder that the list fills with the client's vendor id. It hides the
                // idVendedor field, which the code below reaches through this.
                JTextField idVendedor = new JTextField ();
                JTextField idClienteAnterior = new JTextField (idCliente.getText());
                ListaClientesSalidaFactura a = new ListaClientesSalidaFactura (this, "", true, conn, idCliente,
                   nombreCliente, direccionCliente, Municipio, Departamento, noRegistroCliente, nitCliente,
                   duiCliente, new JTextField(), clienteGranContribuyente, IdSucursal, idVendedor, clienteLimiteCredito,
                   clienteDiasCredito, mostrarPrecio1, mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5,
                   new JTextField(), new JTextField(), new JTextField ());
                a.setVisible(true);
                // Id "1" is the client that CierreFactura calls generic and refuses credit to, so
                // its details are typed by hand and it carries no vendor, credit days or balance.
                if (idCliente.getText().equals("1"))
                {
                        nombreCliente.setEditable(true);
                        nombreCliente.grabFocus();
                        nombreCliente.setSelectionStart(0);
                        nombreVendedor.setText("");
                        this.idVendedor.setText("");
                        DiasCredito.setText("0");
                        nitCliente.setEditable(true);
                        duiCliente.setEditable(true);
                        direccionCliente.setEditable(true);
                        clienteSaldo.setText ("0.00");
                }
                else
                {
                        try
                        {
                              clienteSaldo.setText("0.00");
                              clienteSaldo.setText (GeneralTools.FormatValue("#.##",obtenerSaldoDisponibleCliente()));
                              // A vendor id of "0" or empty text clears the vendor fields instead
                              // of looking up a name.
                              if (!idVendedor.getText().equals("0") && !idVendedor.getText().equals(""))
                              {
                                  this.idVendedor.setText(idVendedor.getText());
                                  // indexOf gives -1 for an id that is not among the loaded active
                                  // users, for instance one not in lower case, and elementAt(-1)
                                  // then throws. The catch clears both vendor fields in that case.
                                  nombreVendedor.setText(nombreVendedorBusqueda.elementAt(idVendedorBusqueda
                                                         .indexOf(idVendedor.getText())).toString());
                              }
                              else
                              {
                                  nombreVendedor.setText("");
                                  this.idVendedor.setText("");
                              }
                        }
                        catch (Exception expVendedor)
                        {
                                nombreVendedor.setText("");
                                this.idVendedor.setText("");
                        }
                }
                // Same check as in buscarCliente, compared with the client id held before the list
                // opened.
                if (columns.size() > 0 && !idClienteAnterior.getText().equals("") &&
                    Gt.verificarPerfilPrecios(conn, idClienteAnterior.getText(), mostrarPrecio1.getText(),
                    mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(),
                    mostrarPrecio5.getText()))
                {
                        Ap.GetMessage("Ha seleccionado un cliente con distinto perfil de precios, por lo tanto " +
                                      "los productos agregados se eliminaran.", 1, "");
                        Gt.eliminarProductosIngresados(conn, idOperacion);    
                }
                LoadTable(columns);
                if (nombreTipoDocumento.isEnabled())
                {
                        nombreTipoDocumento.grabFocus();
                }
                else if (duiCliente.isEditable())
                {
                        duiCliente.grabFocus();
                }
                else
                {
                        formasPago.grabFocus();
                }
        }

        /**
         * Copies the invoice discount into the line discount.
         */
        private void Descuent1_keyReleased(KeyEvent e)
        {
                Descuento.setText(DescuentoFactura.getText());
        }
        /**
         * Clears the product-entry fields after a line is removed or a new order starts. The line
         * discount goes back to the invoice discount rather than to zero.
         */
        private void LimpiarCampos()
        {
                CodigoProducto.setText("");
                CodigoBarra.setText("");
                NombreProducto.setText("");
                Costo.setText("");
                Unidades.setText("");
                Descuento.setText(DescuentoFactura.getText());
                Lote.removeAllItems();
        }
        /**
         * On Enter, the units are accepted only if the field is not empty, is not the text "0" and
         * passes Gt.IsNumber. The checks run in that order, each with its own message. A valid
         * value moves focus to the discount.
         */
        private void Unidades_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                        if (Unidades.getText().length() == 0)
                        {
                                Ap.GetMessage("Debe de Seleccionar las unidades a Ingresar", 3, "Mensaje");
                                return;
                        }
                        if (Unidades.getText().equals("0"))
                        {
                                Ap.GetMessage("Las Unidades a ingresar no pueden ser cero", 3, "Mensaje");
                                return;
                        }
                        if (!Gt.IsNumber(Unidades.getText()))
                        {
                                Ap.GetMessage("Digite un numero valida en las unidades", 3, "Mensaje");
                                return;
                        }
                        Descuento.grabFocus();
                }
        }

        /**
         * Puts "0" back after any key that leaves the field empty, so the discount never stays
         * blank.
         */
        private void Descuento_keyReleased(KeyEvent e)
        {
                if (Descuento.getText().length() == 0)
                {
                        Descuento.setText("0");
                }
        }

        /**
         * Clears the selection so that no row stays marked once the lines have been reloaded.
         */
        private void jButton4_actionPerformed(ActionEvent e)
        {
                EliminarProducto();
                jTable1.clearSelection();
        }
        /**
         * Marks the selected line as deleted (estado_item 'E') instead of removing the row, using
         * the transaction id at offset 8 of that row. For the second row (index 1) that entry is
         * columns[1 * 12 + 8] = columns[20]. With no row selected it does nothing. The reload that
         * follows drops the line from the grid and from the totals.
         */
        private void EliminarProducto()
        {
                if (jTable1.getSelectedRow() < 0)
                {
                        return;
                }
                String sql = "update far_operaciones_detalle set estado_item = 'E' where id_operacion = " +
                    idOperacion + " and id_transaccion = " + columns.elementAt(jTable1.getSelectedRow() *
                    jTable1.getModel().getColumnCount() + 8).toString();
                try
                {
                        Statement stmt = conn.createStatement();
                        stmt.executeUpdate(sql);
                        stmt.close();
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
                LoadTable(columns);
                LimpiarCampos();
        }

        /**
         * Saves the order. It applies the payment-form surcharge and runs a chain of checks; each
         * failing check shows a message and returns without saving, so the user can correct and
         * press Guardar again. After the checks it numbers a new order and writes the header with
         * operation type 100. It then logs the event, has PEDIDOS_GUARDAR_ITEMS store the lines,
         * clears the open-document mark and locks the form.
         */
        private void CierreFactura ()
        {
                // This runs before any check, so the surcharge of the selected payment form is
                // applied to the stored order even when a check below stops the save.
                calcularRegarcoFormaPago();
                CallableStatement cs = null;
                try
                {
                        // JTable.getCellEditor returns null when no cell is being edited, and the
                        // exception that follows is swallowed here. This model's cells are never
                        // editable.
                        this.jTable1.getCellEditor().stopCellEditing();
                }
                catch (Exception e)
                {
                }

                if (nombreCliente.getText().length() == 0)
                {
                        Ap.GetMessage("Debe de Seleccionar el Cliente", 3, "Mensaje");
                        return;
                }
                if (Fecha.getText().length() == 0)
                {
                        Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
                        return;
                }
                if (!Gt.IsNumber(DiasCredito.getText()))
                {
                        Ap.GetMessage("Digite un numero valido en los dias de credito", 3, "Mensaje");
                        return;
                }
                // Index 0 of the type and payment combos is the blank entry loaded first, so index
                // 0 means nothing has been chosen.
                if (nombreTipoDocumento.getSelectedIndex() == 0)
                {
                        Ap.GetMessage("Debe de seleccionar el tipo de documento fiscal.",
                                      3, "Mensaje");
                        nombreTipoDocumento.grabFocus();
                        return;
                }
                // Payment form "2" gets credit handling throughout. It needs non-zero credit days
                // here, is refused for the client with id "1", and further down needs an approved
                // limit and a non-positive result from OBTENER_SALDO_CLIENTE.
                if (idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("2")
                     && (DiasCredito.getText().length() == 0
                     || DiasCredito.getText().equals("0")))
                {
                        Ap.GetMessage("Debe de Digitar los dias de Crédito.", 1, "Mensaje");
                        return;
                }
                // With the blank form chosen, idFormaPago gives "", so the credit-days check above
                // lets it through and this message is the one shown.
                if (formasPago.getSelectedIndex() == 0)
                {
                        Ap.GetMessage("Debe de seleccionar la FORMA DE PAGo.", 1, "Mensaje");
                        return;
                }
                // Forms "3" and "4" need a bank, a reference and a holder. If any is missing, the
                // cheque dialog opens to fill them and the save stops, so Guardar must be pressed
                // again.
                if ((idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("3") ||
                     idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("4"))
                    && (idBanco.getText().equals("0")
                    || numReferencia.getText().equals("") || titularReferencia.getText().equals("")))
                {
                        Ap.GetMessage("Debe de completar los datos de la forma de pago.", 3, "Mensaje");
                        SalidaFormaPagoCheque sfpc = new SalidaFormaPagoCheque (this, "",
                        true, conn, idBanco, numReferencia, titularReferencia);
                        sfpc.setVisible(true);
                        return;
                }
                // For document type "2", if the taxed amount net of tax is above 200.00, the
                // address, NIT and DUI must all be filled. If IVA were 0.13, taxed 226.00 gives
                // exactly 200.00 and passes without them, while 226.01 gives just over 200.00 and
                // requires them.
                if ((Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) / (1 + IVA)) > 200.00
                    && idTipoDocumento.elementAt(nombreTipoDocumento.getSelectedIndex()).equals("2") &&
                    (direccionCliente.getText().equals("") || nitCliente.getText().equals("") || duiCliente.getText().equals("")))
                {
                         Ap.GetMessage("Debe de digitar la direccion y el nit del cliente.", 1, "");
                        return;
                }

                // The vendor counts as chosen once its name is shown. idVendedor_keyReleased, the
                // client list and the order load fill that name.
                if (nombreVendedor.getText().length() == 0)
                {
                        Ap.GetMessage("Debe de seleccionar el vendedor.", 3, "Mensaje");
                        return;
                }
                // Choosing credit for the client with id "1" reopens the client list so that
                // another client can be picked, and then stops.
                if (idCliente.getText().equals("1") && idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("2"))
                {
                        Ap.GetMessage("No se puede generar ventas al credito, a clientes genericos, favor de crear un cliente.",
                                      3, "Mensaje");
                        jButton1_actionPerformed(null);
                        return;
                }
                if (idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("2"))
                {
                        // A limit of zero blocks any credit sale.
                        if (Double.parseDouble(clienteLimiteCredito.getText().replaceAll(",","")) == 0)
                        {
                                Ap.GetMessage("El Cliente no tiene limite de credito aprobado.",
                                              1, "");
                                return;
                        }
                        try
                        {
                              // A positive result stops the save and is shown as the amount to
                              // take off the sale. obtenerSaldoCliente shows its own errors and
                              // returns 0.00, so a failed call lets the save continue.
                              double saldo = obtenerSaldoCliente();
                              if (saldo > 0)
                              {
                                    Ap.GetMessage("El limite de credito del cliente esta execedido, restar a la venta" +
                                                   " actual " + GeneralTools.FormatValue("#.##", saldo) +  ", para " +
                                                  "continuar.", 1, "");
                                    return;
                              }
                        }
                        catch (Exception expSaldo)
                        {
                              Ap.GetMessage(expSaldo.toString(), 1, "");
                              expSaldo.printStackTrace();
                        }
                }
                // Payment form "8" is refused when Gt.sucursalNoPermiteTransito is true for the
                // logged-in branch, or when Gt.verificarDocumentosEnTransitoNoPagados is true for
                // the client.
                if (idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("8") &&
                    Gt.sucursalNoPermiteTransito(conn, FrameMain.IdSucursal))
                {
                      Ap.GetMessage("La sucursal no tiene permiso para emitir documentos en transito.", 1, "");
                      return;
                }
                if (idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("8") &&
                    Gt.verificarDocumentosEnTransitoNoPagados(conn, idCliente.getText()))
                {
                      Ap.GetMessage("No se puede facturar, debido a que el cliente presenta documentos en transito pendientes " +
                                    "de pago de mas de 5 dias.", 1, "");
                      return;
                }
                if (limitePaginaExcedido())
                {
                        Ap.GetMessage("El total de productos, excede el tamaño del documento a imprimir, favor de eliminar el ultimo producto ingresado.", 1, "");
                        return;
                }
                // If Gt.sumatoriasNoValidas finds that the shown totals disagree with the lines,
                // the totals are rebuilt and the save stops, so the user sees the recomputed
                // figures before saving.
                if (Gt.sumatoriasNoValidas(jTable1, columns, Double.parseDouble(VentasGrabadas.getText().replaceAll(",", "")),
                                           Double.parseDouble(VentasExentas.getText().replaceAll(",", ""))))
                {
                        Ap.GetMessage("Error en las sumatorias del documento, el sistema volvera a calcularlos, favor revisar.", 1, "");
                        LoadTable(columns);
                        return;
                }
                String sqlEncabezado = "";
                       try
                       {
                               // Only a new order gets a number here: the next one for this branch
                               // among operations of type 100. An edited order keeps the number it
                               // was loaded with.
                               if (esNuevo)
                               {
                                       noDocumento.setText(LoadMaxFactura());
                               }
                               // Turns the placeholder header into the real order: operation type
                               // 100, the chosen document type in ID_TIPO_PEDIDO, totals from the
                               // form and ID_CIERRE_CAJA 0. The 23 placeholders are bound by
                               // position below, so adding a column means renumbering every later
                               // index.
                               sqlEncabezado = "UPDATE far_operaciones sET " +
                                               "ID_TIPO_OPERACION = 100, " +
                                               "FECHA_OPERACION = ?, " +
                                               "FECHA_CONTABLE = ?, " +
                                               "ID_CLIENTE= ?," +
                                               "DIAS_CREDITO = ?," +
                                               "FECHA_ENTREGA = '' ," +
                                               "COMENTARIOS = '' , " +
                                               "NUM_DOCUMENTO = ?, " +
                                               "hora_operacion= ?, " +
                                               "id_vendedor = ?, " +
                                               "TOTAL_CON_IVA = ?," +
                                               "RETENCION = ?," +
                                               "ID_FORMA_PAGO= ?, " +
                                               "ID_TIPO_PEDIDO = ?, " +
                                               "ID_BANCO= ?," +
                                               "NUMERO_REFERENCIA= ?," +
                                               "TITULAR_REFERENCIA = ?," +
                                               "NOMBRE_CLIENTE = ?," +
                                               "total_gravado = ?," +
                                               "total_exento = ?," +
                                               "iva = ?," +
                                               "NO_ORDEN_COMPRA = '0'," +
                                               "tipo_retencion = ?," +
                                               "DIRECCION_CLIENTE = ?, " +
                                               "NIT_CLIENTE = ?, " +
                                               "DUI_CLIENTE = ?, " +
                                               "ID_CIERRE_CAJA = 0 " +
                                               "WHERE ID_OPERACION = ?";
                               PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
                               stmt.setString(1, Fecha.getText());
                               stmt.setString(2, Fecha.getText());
                               stmt.setString(3, idCliente.getText());
                               stmt.setString(4, DiasCredito.getText());
                               stmt.setString(5, noDocumento.getText());
                               // Keeps the text after the first ten characters of the server's
                               // date-time, trimmed. For a value written as a ten-character date,
                               // a space and a time, that leaves only the time.
                               stmt.setString(6, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
                               stmt.setString(7, idVendedor.getText());
                               // Thousand separators are stripped from the shown amounts before
                               // they are stored.
                               stmt.setString(8, Total.getText().replaceAll(",", ""));
                               stmt.setString(9, Retencion.getText().replaceAll(",", ""));
                               stmt.setString(10, idFormaPago.elementAt(formasPago.getSelectedIndex()).toString());
                               stmt.setString(11, idTipoDocumento.elementAt(nombreTipoDocumento.getSelectedIndex()).toString());
                               stmt.setString(12, idBanco.getText());
                               stmt.setString(13, numReferencia.getText());
                               stmt.setString(14, titularReferencia.getText());
                               stmt.setString(15, nombreCliente.getText());
                               stmt.setString(16, VentasGrabadas.getText().replaceAll(",", ""));
                               stmt.setString(17, VentasExentas.getText().replaceAll(",", ""));
                               stmt.setDouble(18, IVA);
                               stmt.setString(19, tipoRetencion);
                               stmt.setString(20, direccionCliente.getText());
                               stmt.setString(21, nitCliente.getText());
                               stmt.setString(22, duiCliente.getText());
                               stmt.setString(23, idOperacion);
                               System.out.println(sqlEncabezado);
                               stmt.executeUpdate();
                               // The logged amount is Total plus Retencion. For example, a total
                               // of 112.00 with a retention of 1.00 is logged as "113.0".
                               Historial h = new Historial(conn, "Generacion de Orden de Pedido", noDocumento.getText(),
                                                                  nombreCliente.getText(),
                                                                  Double.toString(Double.parseDouble(Total.getText().replaceAll(",", ""))
                                                                  + Double.parseDouble(Retencion.getText().replaceAll(",", ""))),
                                                                  Usuario);
                               h.start();
                               System.out.println("Paso 6");
                               stmt.close();

                               try
                                {
                                   // The header has already been updated when this runs. If the
                                   // procedure fails, its message is shown and the method returns
                                   // with BandCierre still true, so the window still treats the
                                   // order as unsaved.
                                   cs = conn.prepareCall("{call PEDIDOS_GUARDAR_ITEMS(?)}");
                                   cs.setString(1, idOperacion);
                                   cs.execute();
                                   cs.close();
                                }
                                catch (SQLException e)
                                {
                                    System.out.println(e);
                                    Ap.GetMessage(e.getMessage(), 1, "");
                                    return;
                                }
                               // The open-document mark is cleared only after the lines have been
                               // stored.
                               Gt.actualizarEstadoDocumentoAbierto(conn, idOperacion, false);

                               // From here on the window treats the order as saved. Closing no
                               // longer asks or rolls back, and the editing buttons and combos
                               // stay disabled until Nueva resets them.
                               BandCierre = false;
                               bandEditar = false;
                               jButton6.setEnabled(false);
                               jButton3.setEnabled(false);
                               jButton4.setEnabled(false);
                               jButton2.setEnabled(false);
                               jButton1.setEnabled(false);
                               formasPago.setEnabled(false);
                               nombreTipoDocumento.setEnabled(false);
                        }
                       catch (Exception e)
                       {
                               System.out.println(e);
                               Ap.GetMessage(e.toString(), 1, "");
                       }
        }
        /**
         * Guardar. When Gt.clienteEnMora is true for the client and the payment form is "2", the
         * user must confirm and s.ValidarOpcion with option "21" must return true. If either
         * fails, nothing is saved. In every other case the order is saved directly.
         */
        private void jButton6_actionPerformed(ActionEvent e)
        {
                if (Gt.clienteEnMora(conn, idCliente.getText())
                    && idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("2"))
                {
                    if (!Ap.GetMessage("El cliente seleccionado tiene saldo en mora, Desea seguir generando la venta ?.", 4, ""))
                    {
                        return;
                    }
                    if (s.ValidarOpcion("21", Usuario, conn, true, false))
                    {
                        CierreFactura();
                    }
                }
                else
                {
                    CierreFactura();
                }
        }

        /**
         * Proposes the next operation id as the largest id_operacion plus one, across the whole
         * table. A null result (empty table) or empty text gives "1", and a query error gives "0".
         * insertarEncabezado uses the result as the new row's key.
         */
        private String LoadMaxId()
        {
                try
                {

                        Statement stmt = conn.createStatement();
                        String sql = "Select max(id_operacion) + 1 as max from far_operaciones ";
                        System.out.println(sql);
                        String MaxId = "";
                        ResultSet rs = stmt.executeQuery(sql);
                        while (rs.next())
                        {
                                MaxId = rs.getString("max");
                        }
                        if (MaxId == null)
                        {
                                MaxId = "1";
                        }
                        if (MaxId.equals(""))
                        {
                                MaxId = "1";
                        }
                        rs.close();
                        stmt.close();
                        return MaxId;
                }
                catch (Exception e)
                {
                        System.out.println(e);
                        return "0";
                }
        }

        /**
         * Next document number for this branch among operations of type 100. Numbers are converted
         * to unsigned integers before the maximum is taken, so "9" and "10" compare as 9 and 10;
         * with no such operation, ifnull gives 1. Existing numbers 7, 8 and 10 give "11". A result
         * of "0" becomes "1", and a query error returns "0".
         */
        private String LoadMaxFactura()
        {
                try
                {

                        Statement stmt = conn.createStatement();
                        String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = " + IdSucursal + " and id_tipo_operacion = 100";
                        System.out.println(sql);
                        String MaxId = "";
                        ResultSet rs = stmt.executeQuery(sql);
                        while (rs.next())
                        {
                                MaxId = rs.getString("max");
                        }
                        if (MaxId == null)
                        {
                                MaxId = "1";
                        }
                        if (MaxId.equals("0"))
                        {
                                MaxId = "1";
                        }
                        rs.close();
                        stmt.close();
                        return MaxId;
                }
                catch (Exception e)
                {
                        System.out.println(e);
                        return "0";
                }
        }
        /**
         * Fills the payment combo with the forms marked for sales. The three parallel vectors stay
         * aligned with it because each gets the blank entry first.
         */
        private void loadFormasPago()
        {
                try
                {

                        Statement stmt = conn.createStatement();
                        String sql = "SELECT c.id_forma_pago,c.NOMBRE_FORMA_PAGO, c.RECARGO, c.PEDIR_DATOS_BANCO FROM far_formas_pago c WHERE c.VENTA = 'Si'";
                        System.out.println(sql);
                        formasPago.removeAllItems();
                        this.idFormaPago.removeAllElements();
                        this.recargoFormaPago.removeAllElements();
                        this.datosBancoFormaPago.removeAllElements();
                        idFormaPago.add("");
                        recargoFormaPago.add("0");
                        datosBancoFormaPago.add("");
                        formasPago.addItem("");
                        String codigo = "";
                        ResultSet rs = stmt.executeQuery(sql);
                        while (rs.next())
                        {
                                codigo = rs.getString("id_forma_Pago");
                                formasPago.addItem(rs.getString("nombre_forma_pago"));
                                recargoFormaPago.add(rs.getString("recargo"));
                                datosBancoFormaPago.add(rs.getString("pedir_datos_banco"));
                                idFormaPago.add(codigo);
                        }
                        rs.close();
                        stmt.close();
                        // Selects the form with id "1" by default. If no form has that id, indexOf
                        // gives -1 and the combo is left with no selection.
                        formasPago.setSelectedIndex(idFormaPago.indexOf("1"));
                }
                catch (Exception e)
                {
                        System.out.println(e);
                }
        }

        /**
         * Loads active users as possible vendors and lowercases their ids. idVendedor_keyReleased
         * compares the typed text with these exactly, so an id is matched only when typed in lower
         * case.
         */
        private void LoadVendedores()
        {
                 try
                 {
                         Statement stmt = conn.createStatement();
                         String sql = "Select id_usuario,nombre_usuario from far_usuarios where activo = 'A'";
                         System.out.println(sql);
                         // The empty pair at index 0 keeps both vectors aligned. Empty typed text
                         // matches it and shows an empty name.
                         nombreVendedorBusqueda.add("");
                         idVendedorBusqueda.add("");
                         String codigo = "";
                         ResultSet rs = stmt.executeQuery(sql);
                         while (rs.next())
                         {
                                  codigo = rs.getString("id_usuario").toLowerCase();
                                  nombreVendedorBusqueda.add(rs.getString("nombre_usuario"));
                                  idVendedorBusqueda.add(codigo);
                         }
                         rs.close();
                         stmt.close();
                 }
                 catch (Exception e)
                 {
                         System.out.println(e);
                 }
        }

        private void jButton5_actionPerformed(ActionEvent e)
        {
              
        }

        private void this_keyReleased(KeyEvent e)
        {
                System.out.println("333");
        }

        /**
         * Nueva. An unsaved order must first be confirmed away: a new one is deleted with
         * ELIMINAR_DOCUMENTO, while an edited one has its unsaved lines discarded.
         * SalidaFacturaNuevo is then shown with the type combo. After that every field is reset, a
         * new header is inserted and the grid is reloaded empty.
         */
        private void jButton8_actionPerformed(ActionEvent e)
        {
                if (BandCierre)
                {
                        if (!Ap.GetMessage("Aun no ha guardado el documento anterior, desea continuar ?",
                        4, ""))
                        {
                                return;
                        }
                        else
                        {
                            if (esNuevo)
                            {
                                this.eliminarDocumento();
                            }
                            else
                            {
                                descartarCambios();
                            }
                        }

                }
                SalidaFacturaNuevo sfn = new SalidaFacturaNuevo(this, "", true,
                                                                nombreTipoDocumento);
                sfn.setVisible(true);
                LimpiarCampos();
                // Cleared in place because the model and the dialogs hold this list. LoadTable
                // fills the headers again.
                columns.removeAllElements();
                Nombrecolumns.removeAllElements();
                idCliente.setText("");
                nombreCliente.setText("");
                nitCliente.setEditable(false);
                duiCliente.setEditable(false);
                direccionCliente.setEditable(false);
                noRegistroCliente.setText("");
                nitCliente.setText("");
                duiCliente.setText("");
                direccionCliente.setText("");
                noDocumento.setText("");
                // The date for the new order is fetched again from the server.
                Fecha.setText(Gt.ObtenerFecha(0, conn));
                DiasCredito.setText("0");
                DiasCredito.setEditable(false);
                DescuentoFactura.setText("0");
                nombreVendedor.setText("");
                idVendedor.setText("");
                idVendedor.setEditable(true);
                idBanco.setText("0");
                numReferencia.setText("");
                titularReferencia.setText("");
                formasPago.setEnabled(true);
                BandCierre = true;
                jButton6.setEnabled(true);
                jButton3.setEnabled(true);
                jButton4.setEnabled(true);
                jButton2.setEnabled(true);
                jButton1.setEnabled(true);
                if (idTipoOperacion.equals(""))
                {
                    nombreTipoDocumento.setEnabled(true);
                }
                // Runs after the dialog, so the client fields follow whichever type is now
                // selected.
                verificarTipoDocumento();
                esNuevo = true;
                // The fresh header gives the new order its own idOperacion before any line is
                // added.
                insertarEncabezado();
                formasPago.setSelectedIndex(idFormaPago.indexOf("1"));
                LoadTable(columns);
        }

        /**
         * Encontrado is reset to "N" before each lookup, so an "S" left by an earlier code cannot
         * pass. Only when it reads "S" afterwards does entry move on. With the unit-entry box
         * ticked, units become 1 and discount 0 and focus stays on the barcode field for the next
         * scan; otherwise focus goes to Unidades.
         */
        private void CodigoBarra_keyReleased(KeyEvent e)
        {
                if (CodigoBarra.getText().length() > 0)
               {
                        Encontrado.setText("N");
                        cb.BuscarCodigoBarra(CodigoBarra.getText());
                        if (Encontrado.getText().equals("S"))
                        {
                                if (jCheckBox1.isSelected())
                                {
                                        Unidades.setText("1");
                                        Descuento.setText("0");
                                        CodigoBarra.grabFocus();
                                }
                                else
                                {
                                         Unidades.grabFocus();

                                }
                        }
                }
        }

        private void Contado_actionPerformed(ActionEvent e)
        {
             
         }

        /**
         * JFrame applies its default close operation after the window listeners have run, so
         * setting DISPOSE_ON_CLOSE or DO_NOTHING_ON_CLOSE here decides this very close. An unsaved
         * order is rolled back only when the user agrees, and a refusal keeps the window open. The
         * parent list is reloaded whenever the window does close.
         */
        private void this_windowClosing(WindowEvent e)
        {
           try
           {
                if (BandCierre)
                {
                        if (Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",
                        4, "Mensaje de Sistema"))
                        {
                                this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                                // A new order is removed entirely. An edited order only loses its
                                // unsaved lines and keeps its saved state.
                                if (esNuevo)
                                {
                                    eliminarDocumento();
                                }
                                else
                                {
                                    descartarCambios();
                                }
                                try
                                {
                                        if (parentPedidos != null)
                                        {
                                                parentPedidos.LoadTable();
                                        }
                                }
                                catch (Exception e1)
                                {
                                        System.out.println(e1);
                                }
                        }
                        else
                        {
                                this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                        }
                }
                else
                {
                        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                        try
                        {
                                if (parentPedidos != null)
                                {
                                        parentPedidos.LoadTable();
                                }
                        }
                        catch (Exception e1)
                        {
                                System.out.println(e1);
                        }
                }
           }
           catch (Exception eg)
           { System.out.println(eg);}
        }

        /**
         * Choosing a lot moves focus to the units.
         */
        private void Lote_actionPerformed(ActionEvent e)
        {
                Unidades.grabFocus();
        }

        /**
         * Opens the sales history for the client, looked up by the shown name rather than by id.
         */
        private void jButton10_actionPerformed(ActionEvent e)
        {
                HistorialVentaCliente hcv = new HistorialVentaCliente(conn, nombreCliente.getText());
                hcv.setVisible(true);
        }

        /**
         * Agregar. A client is required. The product dialog is then shown in a loop for as long as
         * its volverCargar field reads "Si" after it closes. Before each showing, its inputs are
         * cleared and given the branch, price flags, order id, client id, line count and the
         * surcharge of the selected payment form. After each close the grid and totals are rebuilt
         * from the database, so the next pass gets the new line count.
         */
        private void jButton3_actionPerformed(ActionEvent e)
        {
            if (idCliente.getText().length() == 0)
            {
                    Ap.GetMessage("Debe de seleccionar el Cliente", 1, "");
                    return;
            }
            // Seeded with "Si" so the loop runs at least once. The loop ends only when the dialog
            // leaves some other value there.
            lps.volverCargar.setText("Si");
            while(lps.volverCargar.getText().equals("Si"))
            {
                    lps.PrecioVenta.setText("");
                    lps.PrecioVentaIvaHidden.setText("");
                    lps.PrecioVentaIva.setText("");
                    lps.Descripcion.setText("");
                    lps.Descuento.setText("");
                    lps.Gravado.setSelectedIndex(0);
                    lps.idFamilia.setText("");
                    lps.Existencia.setText("");
                    lps.idTipoProducto.setText("");
                    lps.Descripcion.setText("");
                    lps.idSucursal.setText(FrameMain.IdSucursal);
                    lps.nombreSucursal.setText(FrameMain.NombreSucursal);
                    lps.reservadas.setText("");
                    lps.idProducto.setText("");
                    lps.Cantidad.setText("");
                    lps.cantidadItems = cantidadItems;
                    lps.mostrarPrecio1 = mostrarPrecio1.getText();
                    lps.mostrarPrecio2 = mostrarPrecio2.getText();
                    lps.mostrarPrecio3 = mostrarPrecio3.getText();
                    lps.mostrarPrecio4 = mostrarPrecio4.getText();
                    lps.mostrarPrecio5 = mostrarPrecio5.getText();
                    // The same list object is passed, not a copy, so the dialog sees exactly the
                    // lines the grid shows.
                    lps.columns = columns;
                    lps.numeroColumnas = jTable1.getModel().getColumnCount();
                    // Surcharge of the selected payment form, parsed from its text. The blank
                    // choice holds "0".
                    lps.porcentajeRecargo = Double.parseDouble(recargoFormaPago.elementAt(formasPago.getSelectedIndex()).toString());
                    lps.idOperacion = idOperacion;
                    lps.idCliente = idCliente.getText();
                    lps.idTipoOperacion = "100";
                    lps.jButton2.setEnabled(true);
                    lps.idProducto.grabFocus();
                    lps.setVisible(true);
                    LoadTable(columns);
            }
        }

        /**
         * Retencion is VentasGrabadas net of tax, VentasGrabadas / (1 + IVA), times Gt.RETENCION,
         * and applies only when that net amount is at least 100. With the caller's flag "Si", the
         * client must be marked "No" or "Gb" and the type must be "3". Otherwise only a client
         * marked "Si" qualifies. Every other case sets 0.00. If IVA were 0.13, taxed 113.00 nets
         * 100.00 and qualifies, while 112.99 nets 99.99 and gives 0.00.
         */
        private void calcularRetencion()
        {
                if (granContribuyente.equals("Si"))
                {
                        if ((clienteGranContribuyente.getText().equals("No") ||
                             clienteGranContribuyente.getText().equals("Gb"))
                             && idTipoDocumento.elementAt(nombreTipoDocumento.getSelectedIndex()).toString().equals("3"))
                        {
                            if (Double.parseDouble(VentasGrabadas.getText().replaceAll(",", ""))/(1+IVA) >= 100)
                            {
                                Retencion.setText(GeneralTools.FormatValue("#.##",
                                                  (Double.parseDouble(VentasGrabadas.getText().replaceAll(",", ""))/(1+IVA)) *
                                                  Gt.RETENCION));
                            }
                            else
                            {
                                    Retencion.setText("0.00");
                            }
                       }
                       else
                       {
                               Retencion.setText("0.00");
                       }
                }
                else
                {
                        if (clienteGranContribuyente.getText().equals("Si"))
                        {
                                if (Double.parseDouble(VentasGrabadas.getText().replaceAll(",","")) / (1 + IVA) >= 100.00)
                                {
                                        Retencion.setText(GeneralTools.FormatValue("#.##", (Double.parseDouble(VentasGrabadas.getText().replaceAll(",", ""))/(1+IVA)) * Gt.RETENCION));
                                }
                                else
                                {
                                   Retencion.setText("0.00");
                                }
                        }
                        else
                        {
                                Retencion.setText("0.00");
                        }
                }
        }

        /**
         * Loads document types 2, 3, 101, 103 and 11 that have a print setup for the logged-in
         * branch, in id order, into the combo and five parallel vectors, each starting with a
         * blank entry. A type with no row in far_tipo_operaciones_impresiones for this branch does
         * not appear. The branch id is concatenated into the query.
         */
        private void loadTipoOperaciones()
        {
              try
              {
                      Statement stmt = conn.createStatement();
                      String sql = "Select a.id_tipo_operacion, a.nombre_tipo_operacion,a.columna_correlativo," +
                                   "b.documento_impresion,a.maximo_lineas, a.impresor from far_tipo_operaciones a, " +
                                   "far_tipo_operaciones_impresiones b where a.id_tipo_operacion=b.id_tipo_operacion " +
                                   "and b.id_sucursal="+FrameMain.IdSucursal+" and a.id_tipo_operacion in (2,3,101,103,11)" +
                                   " order by id_TIPO_OPERACION";
                      System.out.println(sql);
                      this.nombreTipoDocumento.addItem("");
                      this.idTipoDocumento.add("");
                      this.correlativoTipoDocumento.add("");
                      this.impresionTipoDocumento.add("");
                      this.cantidadProductosTipoDocumento.add("");
                      this.impresorTipoDocumento.add("");
                      String codigo = "";
                      ResultSet rs = stmt.executeQuery(sql);
                      while (rs.next())
                      {
                              codigo = rs.getString ("id_TIPO_OPERACION");
                              nombreTipoDocumento.addItem(rs.getString("nombre_TIPO_OPERACION"));
                              correlativoTipoDocumento.add(rs.getString("COLUMNA_CORRELATIVO"));
                              impresionTipoDocumento.add(rs.getString("DOCUMENTO_IMPRESION"));
                              cantidadProductosTipoDocumento.add(rs.getString("MAXIMO_LINEAS"));
                              impresorTipoDocumento.add(rs.getString("IMPRESOR"));
                              idTipoDocumento.add(codigo);
                      }
                      rs.close();
                      stmt.close();
              }
              catch (Exception e)
              {
                      System.out.println(e);
              }
        }

        private void nombreTipoDocumento_actionPerformed(ActionEvent e)
        {
        }

        /**
         * Enter moves focus to the invoice discount.
         */
        private void Vendedor_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                     DescuentoFactura.grabFocus();
                }
        }
        /**
         * Runs on a payment-form change once setup has finished. Forms whose surcharge text fails
         * Gt.IsCurrency are skipped. Credit days become the client's days for form "2" and 0
         * otherwise, read-only in both cases. Forms marked "Si" for bank data open the cheque
         * dialog. The surcharge is then reapplied to the stored order and the lines are reloaded.
         */
        private void formasPago_actionPerformed(ActionEvent e)
        {
               if (bandInicio)
               {
                   return;
               }
               // With no items there is nothing to read from the parallel vectors.
               if (formasPago.getItemCount() > 0)
               {
                   if (!Gt.IsCurrency(recargoFormaPago.elementAt(formasPago.getSelectedIndex()).toString()))
                   {
                       return;
                   }
                   if (idFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("2"))
                   {
                           DiasCredito.setEditable(false);
                           DiasCredito.setText(clienteDiasCredito.getText());
                   }
                   else
                   {
                           DiasCredito.setEditable(false);
                           DiasCredito.setText("0");
                   }

                   // The cheque dialog opens on each change to a form marked "Si" in
                   // PEDIR_DATOS_BANCO, and writes into the off-screen bank fields.
                   if (datosBancoFormaPago.elementAt(formasPago.getSelectedIndex()).toString().equals("Si"))
                   {
                               SalidaFormaPagoCheque sfpc = new SalidaFormaPagoCheque(this, "", true, conn,
                               idBanco, numReferencia, titularReferencia);
                               sfpc.setVisible(true);
                   }
                   calcularRegarcoFormaPago();
                   // Until LoadTable first sets the order model, the table has no columns, so no
                   // reload is done.
                   if (jTable1.getModel().getColumnCount() > 0)
                   {
                           LoadTable(columns);
                   }
               }
        }
        /**
         * Enter in the invoice discount opens the product dialog, as Agregar does.
         */
        private void DescuentoFactura_keyReleased(KeyEvent e)
          {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                    jButton3_actionPerformed(null);
                }
         }
        /**
         * Enter moves to the next field that takes input: the address if it can be typed, else the
         * type combo if enabled, else the invoice discount. The balance field uses this handler
         * too.
         */
        private void DiasCredito_keyReleased (KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                    if (direccionCliente.isEditable())
                    {
                        direccionCliente.grabFocus();
                    }
                    else
                    {
                        if (nombreTipoDocumento.isEnabled())
                        {
                            nombreTipoDocumento.grabFocus();
                        }
                        else
                        {
                            DescuentoFactura.grabFocus();
                        }
                    }
                }
        }
        private void efectivo_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {

                }
        }

        /**
         * Enter moves to the type combo if enabled, else to the address if editable, else to the
         * payment combo.
         */
        private void nitCliente_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                    if (nombreTipoDocumento.isEnabled())
                    {
                        nombreTipoDocumento.grabFocus();
                    }
                    else if (direccionCliente.isEditable())
                    {
                        direccionCliente.grabFocus();
                    }
                    else
                    {
                        formasPago.grabFocus();
                    }
                }
        }

        /**
         * Enter moves from the address to the payment combo.
         */
        private void direccionCliente_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                    formasPago.grabFocus();
                }
        }

        /**
         * Enter opens the product dialog.
         */
        private void noOrdenCompra_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                    jButton3_actionPerformed(null);
                }
        }

        /**
         * Enter moves to credit days if editable, else to the vendor id if editable, else to the
         * invoice discount.
         */
        private void formasPago_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                         if (DiasCredito.isEditable())
                         {
                              DiasCredito.grabFocus();
                         }
                         else
                         {
                              if (idVendedor.isEditable())
                              {
                                  idVendedor.grabFocus();
                              }
                              else
                              {
                                  DescuentoFactura.grabFocus();
                              }
                         }
                }
        }
        /**
         * Passes the selected form's surcharge and the order id to Gt.recargoTarjetaCredito and
         * prints how many milliseconds the call took. A surcharge text that is not a number throws
         * NumberFormatException to the caller.
         */
        private void calcularRegarcoFormaPago()
        {
                long tiempo = System.currentTimeMillis();
                double recargo = Double.parseDouble(recargoFormaPago.elementAt(formasPago.getSelectedIndex()).toString());
                Gt.recargoTarjetaCredito(conn, idOperacion, recargo);
                System.out.println("Tiempo de actualizacion tarjeta de credito: " + (System.currentTimeMillis() - tiempo));
        }

        /**
         * A client is required. The quotation loader is opened with the order id, the shared
         * columns list, the line count, operation type "100", the price flags and the client id,
         * and the grid is rebuilt once it closes. The local lps hides the product dialog field of
         * the same name.
         */
        private void jButton11_actionPerformed(ActionEvent e)
        {
                if (idCliente.getText().length() == 0)
                {
                        Ap.GetMessage("Debe de seleccionar el cliente.", 1, "");
                        return;
                }
                cotizacionesCargaVenta lps = new cotizacionesCargaVenta (new JFrame(), idOperacion,
                                          columns, cantidadItems, "100", mostrarPrecio1.getText(),
                                          mostrarPrecio2.getText(), mostrarPrecio3.getText(),
                                          mostrarPrecio4.getText(), mostrarPrecio5.getText(), idCliente.getText(),
                                          new JTextField());
                lps.setVisible(true);
                LoadTable(columns);
        }
        /**
         * Loads a stored order's header, with its client, payment form, vendor, type and price
         * flags, through a single inner join. If any joined row is missing, nothing is loaded and
         * the grid is not built. Setting the payment combo fires its handler, which bandInicio
         * silences while the constructor runs.
         */
        private void LoadDatosGeneral ()
        {
                try
                {
                        // The order id is concatenated into the query, so it must be numeric text.
                        String sql = "select a.id_cliente,a.nombre_cliente,a.fecha_operacion," +
                                     "a.num_documento,a.dui_cliente,a.nit_cliente,a.direccion_cliente," +
                                     "a.dias_credito,b.registro,b.limite_credito,a.id_banco,a.numero_referencia,a.iva,a.titular_referencia," +
                                     "a.id_vendedor,c.nombre_forma_pago,b.gran_contribuyente, " +
                                     "a.ID_TIPO_PEDIDO, d.NOMBRE_USUARIO,f.precio1, f.precio2,f.precio3,f.precio4,f.precio5 " +
                                     "from far_operaciones a, far_clientes b, far_formas_pago c, " +
                                     "      far_usuarios d, far_tipo_operaciones e, far_clientes_tipos f " +
                                     " where a.id_cliente = b.id_cliente and a.id_forma_pago = c.id_forma_pago AND " +
                                     "a.ID_VENDEDOR = d.ID_USUARIO AND a.ID_TIPO_OPERACION = e.ID_TIPO_OPERACION and " +
                                     "b.id_tipo_cliente = f.id_tipo_cliente and a.id_operacion= " + idOperacion;
                        Statement stmt = conn.createStatement();
                        ResultSet rs = stmt.executeQuery(sql);
                        while (rs.next())
                        {
                                idCliente.setText(rs.getString("id_cliente"));
                                nombreCliente.setText(rs.getString("nombre_cliente"));
                                Fecha.setText(rs.getString("fecha_operacion"));
                                nitCliente.setText(rs.getString("nit_cliente"));
                                duiCliente.setText(rs.getString("dui_cliente"));
                                direccionCliente.setText(rs.getString("direccion_cliente"));
                                noDocumento.setText(rs.getString("num_documento"));
                                idVendedor.setText(rs.getString("id_vendedor"));
                                nombreVendedor.setText(rs.getString("nombre_usuario"));
                                // Maps the stored type id back to its combo position through the
                                // parallel vector. An id not loaded for this branch gives -1,
                                // which leaves the combo with no selection.
                                nombreTipoDocumento.setSelectedIndex(idTipoDocumento.indexOf
                                                                    (rs.getString("id_tipo_PEDIDO")));
                                clienteGranContribuyente.setText(rs.getString("gran_contribuyente"));
                                // The payment form is matched by its name, not by its id.
                                formasPago.setSelectedItem(rs.getString("nombre_forma_pago"));
                                DiasCredito.setText(rs.getString("dias_credito"));
                                idBanco.setText(rs.getString("id_banco"));
                                numReferencia.setText(rs.getString("numero_referencia"));
                                titularReferencia.setText(rs.getString("titular_referencia"));
                                noRegistroCliente.setText(rs.getString("registro"));
                                clienteLimiteCredito.setText(rs.getString("limite_credito"));
                                // An order keeps the tax rate it was saved with, not the current
                                // default.
                                IVA = rs.getDouble("iva");
                                mostrarPrecio1.setText(rs.getString ("precio1"));
                                mostrarPrecio2.setText(rs.getString ("precio2"));
                                mostrarPrecio3.setText(rs.getString ("precio3"));
                                mostrarPrecio4.setText(rs.getString ("precio4"));
                                mostrarPrecio5.setText(rs.getString ("precio5"));
                                // Here only type "2" makes the client fields freely typed. Every
                                // other stored type, "11" included, expects a registration number.
                                if (rs.getString("id_tipo_pedido").equals("2"))
                                {
                                    nombreCliente.setEditable(true);
                                    noRegistroCliente.setEditable(false);
                                    direccionCliente.setEditable(true);
                                    nitCliente.setEditable(true);
                                    duiCliente.setEditable(true);
                                    nombreCliente.grabFocus();
                                }
                                else
                                {
                                    nombreCliente.setEditable(false);
                                    noRegistroCliente.setEditable(true);
                                    direccionCliente.setEditable(false);
                                    nitCliente.setEditable(false);
                                    duiCliente.setEditable(false);
                                    noRegistroCliente.grabFocus();
                                }
                                // Runs inside the loop, after the type, client flag and IVA are
                                // set, because LoadTable's totals read them.
                                LoadTable(columns);
                        }
                        rs.close();
                        stmt.close();
                }
                catch (Exception e)
                {
                        System.out.println(e);
                }
        }
        /**
         * Enter in the client name goes to the DUI if it can be typed, else to the payment combo.
         */
        private void NombreProveedor_keyReleased(KeyEvent e)
          {
                  if (e.getKeyCode() == e.VK_ENTER)
                  {
                      if (duiCliente.isEditable())
                      {
                          duiCliente.grabFocus();
                      }
                      else
                      {
                          formasPago.grabFocus();
                      }
                  }
         }

           /**
            * Enter goes to the address if that field is enabled, else to the payment combo.
            */
           private void nombreTipoDocumento_keyReleased(KeyEvent e)
           {
                   if (e.getKeyCode() == e.VK_ENTER)
                   {
                      if (direccionCliente.isEnabled())
                      {
                          direccionCliente.grabFocus();
                      }
                      else
                      {
                          formasPago.grabFocus();
                      }
                   }
           }

           /**
            * Reserves a new far_operaciones row for this order. It takes the next id from
            * LoadMaxId, keeps it in idOperacion and inserts a placeholder header: type 100, client
            * 0, zero totals, the current date, the logged-in user as vendor, payment form 1, the
            * current IVA and RESERVADO 'Si'.
            */
           private void insertarEncabezado ()
           {
               idOperacion = LoadMaxId();
               // Values are concatenated, so the branch id, operation id, date and IVA go into the
               // statement text as they are.
               String sql = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE," +
                            "ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,hora_operacion,id_vendedor," +
                            "TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE," +
                            "total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE,NIT_CLIENTE,DUI_CLIENTE," +
                            " ID_CIERRE_CAJA,RESERVADO)VALUES(" + IdSucursal + "," + idOperacion + ",100,'" + Fecha.getText() + "','" + Fecha.getText() +
                            "',0,0,0,'','','','','" + FrameMain.idUsuario +"',0.0,0.0,1,0,'','','',0,0," + IVA +",'',1,'','','',0," +
                            "'Si')";


                try
                {
                   Statement stmt = conn.createStatement();
                   stmt.executeUpdate(sql);
                   stmt.close();
                }
                catch (Exception ex)
                {
                   Ap.GetMessage(ex.getMessage(), 1, "");
                   ex.printStackTrace();
                   // If the insert fails and LoadMaxId now gives a different id, the insert is
                   // tried again with that new id. If the id is unchanged it gives up, leaving
                   // idOperacion set to the id that failed.
                   if (!LoadMaxId().equals(idOperacion))
                   {
                       this.insertarEncabezado();
                   }
                }
          }
          /**
           * Gives callers the key of the order this window works on.
           */
          public String getIdOperacion()
          {
                return idOperacion;
          }

          /**
           * Removes the whole order through ELIMINAR_DOCUMENTO when a new, unsaved order is
           * abandoned. A failure only shows its message.
           */
          public void eliminarDocumento ()
          {
                try
                {
                    CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
                    cs.setString(1, idOperacion);
                    cs.execute();
                    cs.close();
                }
                catch (SQLException e)
                {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
          }

          /** An edited order left unsaved: its unsaved lines dropped and the order freed. */
          private void descartarCambios()
          {
                try
                {
                    CallableStatement cs = conn.prepareCall("{call PEDIDOS_ELIMINAR_ITEMS(?)}");
                    cs.setString(1, idOperacion);
                    cs.execute();
                    cs.close();
                }
                catch (SQLException e1)
                {
                    System.out.println(e1);
                }
                // If PEDIDOS_ELIMINAR_ITEMS fails, the error is printed and the open mark is still
                // cleared.
                Gt.actualizarEstadoDocumentoAbierto(conn, idOperacion, false);
          }

          /**
           * Builds one page-size bean per line and a parameter map with the order id and the total
           * in words. The result depends only on the local paginas, which is true when above 1. It
           * prints how many milliseconds the work took.
           */
          private boolean limitePaginaExcedido()
          {
               long tiempo = System.currentTimeMillis();
               Vector collection = new Vector();
               Map map = new HashMap();
               int paginas = 0;
               ReportManager r = new ReportManager();
               for (int i = 0; i  < columns.size(); i = i + jTable1.getModel().getColumnCount())
               {
                    // Only each line's description, at offset 1, is used, and each bean counts one
                    // unit.
                    collection.add(new beanTamanoPagina(1.00, columns.elementAt(i+1).toString(), 0.00,
                                                        0.00, 0.00, "" ,""));
               }
               map.put("IdOperacion", idOperacion);
               map.put("CantidadLetras", Gt.ConvertirNumerosATexto(Total.getText().replaceAll(",", "")));
               System.out.println("Tiempo de verificacion de tamano de pagina: " +  (System.currentTimeMillis() - tiempo));
               if (paginas <= 1)
               {
                   return false;
               }
               return true;
          }

        private void formasPago_inputMethodTextChanged(InputMethodEvent e)
        {
            System.out.println("***********************");
        }

        /**
         * Enter clears the shown balance and looks the client up by registration number.
         */
        private void noRegistroCliente_keyReleased(KeyEvent e)
        {
            if (e.getKeyCode()== e.VK_ENTER)
            {
                clienteSaldo.setText("0.00");
                buscarCliente();
            }
        }
        /**
         * Asks OBTENER_SALDO_CLIENTE for the client's credit excess, given the client id, the
         * current Total and the credit limit, and returns the output parameter. CierreFactura
         * refuses a credit sale when the result is above 0. On any error, for instance an empty
         * client id that Long.parseLong rejects, the message is shown and 0.00 is returned. The
         * statement is closed in finally either way.
         */
        private double obtenerSaldoCliente()
        {
             double saldo = 0.00;
             CallableStatement cs = null;
             try
              {
                  cs = conn.prepareCall("{call OBTENER_SALDO_CLIENTE(?,?,?,?)}");
                  cs.setLong(1, Long.parseLong(idCliente.getText()));
                  cs.setDouble(2, Double.parseDouble(Total.getText().replaceAll(",", "")));
                  cs.setDouble(3, Double.parseDouble(clienteLimiteCredito.getText().replaceAll(",","")));
                  cs.registerOutParameter(4, java.sql.Types.DOUBLE);
                  cs.execute();
                  saldo = cs.getDouble(4);
              }
              catch (Exception e)
              {
                  Ap.GetMessage(e.toString(), 1, "");
              }
              finally
              {
                  if (cs != null)
                  {
                      try
                      {
                          cs.close();
                      }
                      catch (SQLException ec)
                      {
                      }
                  }
              }
             return saldo;
        }
        /**
         * Same call pattern with OBTENER_SALDO_DISPONIBLE_CLIENTE, whose result is shown as the
         * client's balance after a client is chosen. Its three inputs are printed first.
         */
        private double obtenerSaldoDisponibleCliente()
        {
             double saldo = 0.00;
             System.out.println(idCliente.getText());
             System.out.println(Total.getText());
             System.out.println(clienteLimiteCredito.getText());
             CallableStatement cs = null;
             try
             {
                 cs = conn.prepareCall("{call OBTENER_SALDO_DISPONIBLE_CLIENTE(?,?,?,?)}");
                 cs.setLong(1, Long.parseLong(idCliente.getText()));
                 cs.setDouble(2, Double.parseDouble(Total.getText().replaceAll(",", "")));
                 cs.setDouble(3, Double.parseDouble(clienteLimiteCredito.getText().replaceAll(",","")));
                 cs.registerOutParameter(4, java.sql.Types.DOUBLE);
                 cs.execute();
                 saldo = cs.getDouble(4);
             }
             catch (Exception e)
             {
                 Ap.GetMessage(e.toString(), 1, "");
             }
             finally
             {
                 if (cs != null)
                 {
                     try
                     {
                         cs.close();
                     }
                     catch (SQLException ec)
                     {
                     }
                 }
             }
             return saldo;
        }

        /**
         * While typing, shows the vendor name whose id equals the text exactly, or nothing if none
         * does. Enter moves to the invoice discount instead.
         */
        private void idVendedor_keyReleased(KeyEvent e)
        {
                 if (e.getKeyCode() != e.VK_ENTER)
                 {
                        nombreVendedor.setText("");
                        for (int i = 0; i < idVendedorBusqueda.size(); i++)
                        {
                            if (idVendedor.getText().equals(idVendedorBusqueda.elementAt(i)))
                            {
                                nombreVendedor.setText(nombreVendedorBusqueda.elementAt(i).toString());
                                break;
                            }
                        }
                 }
                 else
                 {
                   DescuentoFactura.grabFocus();
                   DescuentoFactura.setSelectionStart(0);
                 }
        }

        /**
         * Enter moves to the type combo if enabled, else to the NIT if editable, else to the
         * payment combo.
         */
        private void duiCliente_keyReleased(KeyEvent e)
        {
                if (e.getKeyCode() == e.VK_ENTER)
                {
                    if (nombreTipoDocumento.isEnabled())
                    {
                        nombreTipoDocumento.grabFocus();
                    }
                    else if (nitCliente.isEditable())
                    {
                        nitCliente.grabFocus();
                    }
                    else
                    {
                        formasPago.grabFocus();
                    }
                }
        }
}
