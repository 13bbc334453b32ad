/*
 * Builds a scrolling Swing form with one labelled input per column of far_operaciones_detalle,
 * fills its lookup combo boxes from several tables through the supplied Connection, and prefills
 * the inputs from the matching row when an id is given. The constructor works in a fixed order:
 * layout first, then the combo loaders, each of which puts a placeholder at index 0, then
 * LoadTable, then centering. Pressing Guardar checks four inputs and then hands over to guardar,
 * which parses every input into a bean, passes it to the parent frame, asks the parent to refresh,
 * and closes this window. Database and parsing failures are reported through a message dialog or a
 * console print.
 */
package SelviLin;

import Beans.beanSelviLinDetalle;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Form for entering or viewing one row of far_operaciones_detalle under a returns operation.
 * Saving builds a beanSelviLinDetalle and hands it to the parent's list. Nothing
 * is written to the database from here.
 */
public class farOperacionesDetalleNuevo extends JFrame {
  /**
   * Holds every label and input at absolute XYLayout positions. It is the view of jScrollPane1, so
   * rows below the visible area are reached by scrolling.
   */
  private JPanel jPanel1 = new JPanel();
  /**
   * Wraps jPanel1 from construction, so jbInit only has to size it and add it to the content pane.
   */
  private JScrollPane jScrollPane1 = new JScrollPane(jPanel1);
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel1 = new JLabel();
  /**
   * Shows every user-facing message in this class, from validation text to the text of caught
   * exceptions.
   */
  private ApplicationMessages Ap = new ApplicationMessages();
  /**
   * Supplies the frame centering, the "#.##" number formatting in LoadTable and the integer checks
   * in the save handler.
   */
  private GeneralTools Gt = new GeneralTools();
	/**
	 * getResource resolves this relative name against the SelviLin package, so the image must sit
	 * under Imagenes beside this class on the classpath. A missing file leaves a null URL, and
	 * building the ImageIcon from it throws while this field is initialised.
	 */
	private Icon    imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JTextField jTextField2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  /**
   * Receives the finished bean in guardar through columnsFarOperacionesDetalle and is then told to
   * refresh and reload. A save therefore needs a non-null parent, or it ends in the catch with a
   * message.
   */
  private selviLinNuevo parent;
  /**
   * An empty string means a blank form. Any other value is bound into LoadTable's query. The
   * constructor calls equals on it, so a null value stops the constructor after the combo loads.
   */
  private String idPadre = "";
  /**
   * Index 0 is the placeholder added by loadIdOperacion, and the save handler refuses to continue
   * while it is selected.
   */
  private JComboBox idOperacion = new JComboBox();
  private JLabel lblidOperacion = new JLabel();
  /**
   * Must hold an integer, commas allowed, because both the save handler and guardar strip commas
   * before checking and parsing it.
   */
  private JTextField idTransaccion = new JTextField();
  private JLabel lblidTransaccion = new JLabel();
  /**
   * Filled by loadIdSucursal. Like idOperacion, it cannot be saved while the placeholder at index
   * 0 is chosen.
   */
  private JComboBox idSucursal = new JComboBox();
  private JLabel lblidSucursal = new JLabel();
  /**
   * Its text is passed to the bean unchanged in guardar, so the stored value keeps the picker's
   * yyyy/MM/dd layout.
   */
  private JPanelDatePicker fechaInventario = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel lblfechaInventario = new JLabel();
  /**
   * Checked as an integer by the save handler after commas are removed, then parsed the same way
   * in guardar.
   */
  private JTextField correlativo = new JTextField();
  private JLabel lblcorrelativo = new JLabel();
  /**
   * Product ids stay strings all the way into the bean, so choosing the placeholder stores its
   * empty id rather than failing.
   */
  private JComboBox idProducto = new JComboBox();
  private JLabel lblidProducto = new JLabel();
  private JComboBox idProductoCombo = new JComboBox();
  private JLabel lblidProductoCombo = new JLabel();
  private JTextField codigoEquivalente = new JTextField();
  private JLabel lblcodigoEquivalente = new JLabel();
  private JTextField idProductoFamilia = new JTextField();
  private JLabel lblidProductoFamilia = new JLabel();
  private JTextField lote = new JTextField();
  private JLabel lbllote = new JLabel();
  private JTextField ubicacionFisica = new JTextField();
  private JLabel lblubicacionFisica = new JLabel();
  private JTextField idUbicacionFisica = new JTextField();
  private JLabel lblidUbicacionFisica = new JLabel();
  private JTextField precioCompra = new JTextField();
  private JLabel lblprecioCompra = new JLabel();
  private JTextField precioCif = new JTextField();
  private JLabel lblprecioCif = new JLabel();
  private JTextField precioOtros = new JTextField();
  private JLabel lblprecioOtros = new JLabel();
  private JTextField precioRetaceo = new JTextField();
  private JLabel lblprecioRetaceo = new JLabel();
  private JTextField precioVenta = new JTextField();
  private JLabel lblprecioVenta = new JLabel();
  private JTextField precioVentaOrigen = new JTextField();
  private JLabel lblprecioVentaOrigen = new JLabel();
  private JTextField precioPromedio = new JTextField();
  private JLabel lblprecioPromedio = new JLabel();
  private JTextField precioPromedioRetaceo = new JTextField();
  private JLabel lblprecioPromedioRetaceo = new JLabel();
  private JTextField iva = new JTextField();
  private JLabel lbliva = new JLabel();
  private JTextField descuentoGeneral = new JTextField();
  private JLabel lbldescuentoGeneral = new JLabel();
  private JTextField descuento = new JTextField();
  private JLabel lbldescuento = new JLabel();
  private JTextField unidadesOrdenadas = new JTextField();
  private JLabel lblunidadesOrdenadas = new JLabel();
  private JTextField unidadesRecibidas = new JTextField();
  private JLabel lblunidadesRecibidas = new JLabel();
  private JTextField unidadesVendidas = new JTextField();
  private JLabel lblunidadesVendidas = new JLabel();
  private JTextField unidadesVendidasCombo = new JTextField();
  private JLabel lblunidadesVendidasCombo = new JLabel();
  private JTextField unidadesUtilizadas = new JTextField();
  private JLabel lblunidadesUtilizadas = new JLabel();
  private JTextField exenta = new JTextField();
  private JLabel lblexenta = new JLabel();
  private JTextField gravada = new JTextField();
  private JLabel lblgravada = new JLabel();
  private JTextField noSujetas = new JTextField();
  private JLabel lblnoSujetas = new JLabel();
  private JTextField cesc = new JTextField();
  private JLabel lblcesc = new JLabel();
  private JTextField isr = new JTextField();
  private JLabel lblisr = new JLabel();
  private JTextField intangible = new JTextField();
  private JLabel lblintangible = new JLabel();
  private JTextField fovial = new JTextField();
  private JLabel lblfovial = new JLabel();
  private JTextField cotrans = new JTextField();
  private JLabel lblcotrans = new JLabel();
  private JComboBox idUsuario = new JComboBox();
  private JLabel lblidUsuario = new JLabel();
  private JPanelDatePicker fechaVencimiento = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel lblfechaVencimiento = new JLabel();
  private JTextArea descripcion = new JTextArea();
  private JLabel lbldescripcion = new JLabel();
  private JScrollPane jscrolldescripcion = new JScrollPane();
  private JTextField presentacion = new JTextField();
  private JLabel lblpresentacion = new JLabel();
  /**
   * Item order is part of the data mapping: LoadTable selects index 1 for "A" and index 2 for
   * anything else, and guardar stores the first letter of the chosen text.
   */
  private JComboBox estadoItem = new JComboBox();
  private JLabel lblestadoItem = new JLabel();
  private JTextField idTransaccionOrigen = new JTextField();
  private JLabel lblidTransaccionOrigen = new JLabel();
  private JTextField longitud = new JTextField();
  private JLabel lbllongitud = new JLabel();
  private JTextField peso = new JTextField();
  private JLabel lblpeso = new JLabel();
  private JComboBox idUnidadMedidaSalida = new JComboBox();
  private JLabel lblidUnidadMedidaSalida = new JLabel();
  private JTextField unidadMedidaValor = new JTextField();
  private JLabel lblunidadMedidaValor = new JLabel();
  /**
   * Uses the same mapping as estadoItem: guardar stores the first character of the chosen item,
   * and LoadTable picks index 1 for "A" and index 2 otherwise.
   */
  private JComboBox unidadMedidaOperador = new JComboBox();
  private JLabel lblunidadMedidaOperador = new JLabel();
  private JTextField unidadMedidaCantidad = new JTextField();
  private JLabel lblunidadMedidaCantidad = new JLabel();
  private JTextField idComposicion = new JTextField();
  private JLabel lblidComposicion = new JLabel();
  private JTextField descuentoFinanciero = new JTextField();
  private JLabel lbldescuentoFinanciero = new JLabel();
  private JTextField idOperacionReferencia = new JTextField();
  private JLabel lblidOperacionReferencia = new JLabel();
  private JTextField idClienteConsignacion = new JTextField();
  private JLabel lblidClienteConsignacion = new JLabel();
  private JTextField idClienteConsignacionPedido = new JTextField();
  private JLabel lblidClienteConsignacionPedido = new JLabel();
  private JTextField idTransaccionConsignacion = new JTextField();
  private JLabel lblidTransaccionConsignacion = new JLabel();
  private JPanelDatePicker fechaVencConsignacion = new JPanelDatePicker("yyyy/MM/dd");
  private JLabel lblfechaVencConsignacion = new JLabel();
  private JTextField garantia = new JTextField();
  private JLabel lblgarantia = new JLabel();
  private JTextField idOrdenTrabajo = new JTextField();
  private JLabel lblidOrdenTrabajo = new JLabel();
  private JTextField fechaCreacion = new JTextField();
  private JLabel lblfechaCreacion = new JLabel();
  private JTextField hostCreacion = new JTextField();
  private JLabel lblhostCreacion = new JLabel();
  private JTextField idMpUtilizacion = new JTextField();
  private JLabel lblidMpUtilizacion = new JLabel();
  /**
   * Round-trips its whole text: guardar stores "Si", "No" or the placeholder text, and LoadTable
   * reselects by that exact string.
   */
  private JComboBox esAdicion = new JComboBox();
  private JLabel lblesAdicion = new JLabel();
  private JTextField idTransaccionPedido = new JTextField();
  private JLabel lblidTransaccionPedido = new JLabel();
  private JTextField idTransaccionEnvio = new JTextField();
  private JLabel lblidTransaccionEnvio = new JLabel();
  private JTextField idTransaccionOrdenCompra = new JTextField();
  private JLabel lblidTransaccionOrdenCompra = new JLabel();
  private JComboBox idCentroCosto = new JComboBox();
  private JLabel lblidCentroCosto = new JLabel();
  private JTextField idCotizacionDetalle = new JTextField();
  private JLabel lblidCotizacionDetalle = new JLabel();
  private JTextField idOrdenProduccionVenta = new JTextField();
  private JLabel lblidOrdenProduccionVenta = new JLabel();
  private JComboBox idTransaccionCotizacion = new JComboBox();
  private JLabel lblidTransaccionCotizacion = new JLabel();
  /**
   * Shared by every loader and by LoadTable. This class never closes it, so its lifetime belongs
   * to the caller.
   */
  private Connection conn;

  /**
   * Prepares the frame for one detail row and loads that row when idPadre is non-empty. Nothing
   * here calls setVisible, so the caller must still show the frame.
   */
  public farOperacionesDetalleNuevo(selviLinNuevo parent,
    Connection conn,String idPadre) {
    try {
      this.parent = parent;
      this.conn = conn;
      this.idPadre = idPadre;
      // jbInit sets the 811x443 size that the later centering step measures, and it fills the
      // fixed-item combos before any data arrives.
      jbInit();
      // Each loader adds its "-- Elija --" placeholder before the table rows, so index 0 of every
      // loaded combo is the entry the save handler rejects.
      loadIdOperacion(conn, idOperacion, "-- Elija --");
      loadIdSucursal(conn, idSucursal, "-- Elija --");
      loadIdProducto(conn, idProducto, "-- Elija --");
      loadIdProductoCombo(conn, idProductoCombo, "-- Elija --");
      loadIdUsuario(conn, idUsuario, "-- Elija --");
      loadIdUnidadMedidaSalida(conn, idUnidadMedidaSalida, "-- Elija --");
      loadIdCentroCosto(conn, idCentroCosto, "-- Elija --");
      loadIdTransaccionCotizacion(conn, idTransaccionCotizacion, "-- Elija --");
      // LoadTable must follow the loaders, because its setSelectedItem calls can only select items
      // that are already in a combo.
      if(!idPadre.equals("")){
        LoadTable();
      }
      // Centering comes last so it uses the final frame size. It is skipped whenever an earlier
      // step throws.
      Gt.centerFrame(this);  
    } catch (Exception e) {
      // Failures here, including a null idPadre, are only printed. The frame is still returned,
      // possibly half filled and not centered.
      e.printStackTrace();
    }
  }

  /**
   * Places every label at x=8 and its input at x=133, moving down 25 pixels per row, with each
   * label 5 pixels lower than its input. For example, idTransaccion sits at y=33 and its label at
   * y=38.
   */
  private void jbInit() throws Exception {
    // With a null layout, jScrollPane1, jButton1 and jLabel1 sit at absolute bounds and do not move
    // when the frame is resized.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(811, 443));
    this.setTitle("Nuevo Registro");
    // The scroll pane takes the top 315 pixels of the content pane. The Guardar button and the
    // bordered jLabel1 sit below it at fixed positions.
    jScrollPane1.setBounds(new Rectangle(5, 5, 795, 315));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Guardar");
    // The 65x70 button leaves room for the icon above the text, which the BOTTOM and CENTER text
    // positions set below.
    jButton1.setBounds(new Rectangle(5, 325, 65, 70));
    jButton1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
		jButton1.setIcon(imprimir);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setBounds(new Rectangle(75, 352, 725, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    lblidOperacion.setText(":");
    lblidOperacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idOperacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idOperacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    // Starts the two-column grid: input 125 pixels wide, label 80 pixels wide, and each row 20
    // pixels tall with 5 pixels between rows.
    jPanel1.add(idOperacion, new XYConstraints(133, 8, 125, 20));
    jPanel1.add(lblidOperacion,   new XYConstraints(8, 13, 80, 15));
    lblidTransaccion.setText(":");
    lblidTransaccion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idTransaccion, new XYConstraints(133, 33, 125, 20));
    jPanel1.add(lblidTransaccion,   new XYConstraints(8, 38, 80, 15));
    lblidSucursal.setText(":");
    lblidSucursal.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idSucursal.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idSucursal.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idSucursal, new XYConstraints(133, 58, 125, 20));
    jPanel1.add(lblidSucursal,   new XYConstraints(8, 63, 80, 15));
    lblfechaInventario.setText(":");
    lblfechaInventario.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaInventario.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaInventario.setLabelPreferedSize(new Dimension(0,0));
    fechaInventario.setToolTipText("Formato (yyyy/mm/dd)");
    // This Verdana font is set after the Tahoma one just above, so it is the font the picker
    // keeps.
    fechaInventario.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
    fechaInventario.setTextFieldEditable(false);
    jPanel1.add(fechaInventario, new XYConstraints(133, 108, 125, 20));
    jPanel1.add(lblfechaInventario,   new XYConstraints(8, 113, 80, 15));
    lblcorrelativo.setText(":");
    lblcorrelativo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    correlativo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(correlativo, new XYConstraints(133, 133, 125, 20));
    jPanel1.add(lblcorrelativo,   new XYConstraints(8, 138, 80, 15));
    lblidProducto.setText(":");
    lblidProducto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idProducto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idProducto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idProducto, new XYConstraints(133, 158, 125, 20));
    jPanel1.add(lblidProducto,   new XYConstraints(8, 163, 80, 15));
    lblidProductoCombo.setText(":");
    lblidProductoCombo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idProductoCombo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idProductoCombo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idProductoCombo, new XYConstraints(133, 183, 125, 20));
    jPanel1.add(lblidProductoCombo,   new XYConstraints(8, 188, 80, 15));
    lblcodigoEquivalente.setText(":");
    lblcodigoEquivalente.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    codigoEquivalente.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(codigoEquivalente, new XYConstraints(133, 208, 125, 20));
    jPanel1.add(lblcodigoEquivalente,   new XYConstraints(8, 213, 80, 15));
    lblidProductoFamilia.setText(":");
    lblidProductoFamilia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idProductoFamilia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idProductoFamilia, new XYConstraints(133, 233, 125, 20));
    jPanel1.add(lblidProductoFamilia,   new XYConstraints(8, 238, 80, 15));
    lbllote.setText(":");
    lbllote.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    lote.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(lote, new XYConstraints(133, 258, 125, 20));
    jPanel1.add(lbllote,   new XYConstraints(8, 263, 80, 15));
    lblubicacionFisica.setText(":");
    lblubicacionFisica.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    ubicacionFisica.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(ubicacionFisica, new XYConstraints(133, 283, 125, 20));
    jPanel1.add(lblubicacionFisica,   new XYConstraints(8, 288, 80, 15));
    lblidUbicacionFisica.setText(":");
    lblidUbicacionFisica.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idUbicacionFisica.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idUbicacionFisica, new XYConstraints(133, 308, 125, 20));
    jPanel1.add(lblidUbicacionFisica,   new XYConstraints(8, 313, 80, 15));
    lblprecioCompra.setText(":");
    lblprecioCompra.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioCompra.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioCompra, new XYConstraints(133, 333, 125, 20));
    jPanel1.add(lblprecioCompra,   new XYConstraints(8, 338, 80, 15));
    lblprecioCif.setText(":");
    lblprecioCif.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioCif.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioCif, new XYConstraints(133, 358, 125, 20));
    jPanel1.add(lblprecioCif,   new XYConstraints(8, 363, 80, 15));
    lblprecioOtros.setText(":");
    lblprecioOtros.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioOtros.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioOtros, new XYConstraints(133, 383, 125, 20));
    jPanel1.add(lblprecioOtros,   new XYConstraints(8, 388, 80, 15));
    lblprecioRetaceo.setText(":");
    lblprecioRetaceo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioRetaceo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioRetaceo, new XYConstraints(133, 408, 125, 20));
    jPanel1.add(lblprecioRetaceo,   new XYConstraints(8, 413, 80, 15));
    lblprecioVenta.setText(":");
    lblprecioVenta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioVenta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioVenta, new XYConstraints(133, 433, 125, 20));
    jPanel1.add(lblprecioVenta,   new XYConstraints(8, 438, 80, 15));
    lblprecioVentaOrigen.setText(":");
    lblprecioVentaOrigen.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioVentaOrigen.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioVentaOrigen, new XYConstraints(133, 458, 125, 20));
    jPanel1.add(lblprecioVentaOrigen,   new XYConstraints(8, 463, 80, 15));
    lblprecioPromedio.setText(":");
    lblprecioPromedio.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioPromedio.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioPromedio, new XYConstraints(133, 483, 125, 20));
    jPanel1.add(lblprecioPromedio,   new XYConstraints(8, 488, 80, 15));
    lblprecioPromedioRetaceo.setText(":");
    lblprecioPromedioRetaceo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    precioPromedioRetaceo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(precioPromedioRetaceo, new XYConstraints(133, 508, 125, 20));
    jPanel1.add(lblprecioPromedioRetaceo,   new XYConstraints(8, 513, 80, 15));
    lbliva.setText(":");
    lbliva.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    iva.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(iva, new XYConstraints(133, 533, 125, 20));
    jPanel1.add(lbliva,   new XYConstraints(8, 538, 80, 15));
    lbldescuentoGeneral.setText(":");
    lbldescuentoGeneral.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    descuentoGeneral.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(descuentoGeneral, new XYConstraints(133, 558, 125, 20));
    jPanel1.add(lbldescuentoGeneral,   new XYConstraints(8, 563, 80, 15));
    lbldescuento.setText(":");
    lbldescuento.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    descuento.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(descuento, new XYConstraints(133, 583, 125, 20));
    jPanel1.add(lbldescuento,   new XYConstraints(8, 588, 80, 15));
    lblunidadesOrdenadas.setText(":");
    lblunidadesOrdenadas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadesOrdenadas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadesOrdenadas, new XYConstraints(133, 608, 125, 20));
    jPanel1.add(lblunidadesOrdenadas,   new XYConstraints(8, 613, 80, 15));
    lblunidadesRecibidas.setText(":");
    lblunidadesRecibidas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadesRecibidas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadesRecibidas, new XYConstraints(133, 633, 125, 20));
    jPanel1.add(lblunidadesRecibidas,   new XYConstraints(8, 638, 80, 15));
    lblunidadesVendidas.setText(":");
    lblunidadesVendidas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadesVendidas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadesVendidas, new XYConstraints(133, 658, 125, 20));
    jPanel1.add(lblunidadesVendidas,   new XYConstraints(8, 663, 80, 15));
    lblunidadesVendidasCombo.setText(":");
    lblunidadesVendidasCombo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadesVendidasCombo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadesVendidasCombo, new XYConstraints(133, 683, 125, 20));
    jPanel1.add(lblunidadesVendidasCombo,   new XYConstraints(8, 688, 80, 15));
    lblunidadesUtilizadas.setText(":");
    lblunidadesUtilizadas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadesUtilizadas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadesUtilizadas, new XYConstraints(133, 708, 125, 20));
    jPanel1.add(lblunidadesUtilizadas,   new XYConstraints(8, 713, 80, 15));
    lblexenta.setText(":");
    lblexenta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    exenta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(exenta, new XYConstraints(133, 733, 125, 20));
    jPanel1.add(lblexenta,   new XYConstraints(8, 738, 80, 15));
    lblgravada.setText(":");
    lblgravada.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    gravada.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(gravada, new XYConstraints(133, 758, 125, 20));
    jPanel1.add(lblgravada,   new XYConstraints(8, 763, 80, 15));
    lblnoSujetas.setText(":");
    lblnoSujetas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    noSujetas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(noSujetas, new XYConstraints(133, 783, 125, 20));
    jPanel1.add(lblnoSujetas,   new XYConstraints(8, 788, 80, 15));
    lblcesc.setText(":");
    lblcesc.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    cesc.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(cesc, new XYConstraints(133, 808, 125, 20));
    jPanel1.add(lblcesc,   new XYConstraints(8, 813, 80, 15));
    lblisr.setText(":");
    lblisr.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    isr.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(isr, new XYConstraints(133, 833, 125, 20));
    jPanel1.add(lblisr,   new XYConstraints(8, 838, 80, 15));
    lblintangible.setText(":");
    lblintangible.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    intangible.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(intangible, new XYConstraints(133, 858, 125, 20));
    jPanel1.add(lblintangible,   new XYConstraints(8, 863, 80, 15));
    lblfovial.setText(":");
    lblfovial.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fovial.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(fovial, new XYConstraints(133, 883, 125, 20));
    jPanel1.add(lblfovial,   new XYConstraints(8, 888, 80, 15));
    lblcotrans.setText(":");
    lblcotrans.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    cotrans.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(cotrans, new XYConstraints(133, 908, 125, 20));
    jPanel1.add(lblcotrans,   new XYConstraints(8, 913, 80, 15));
    lblidUsuario.setText(":");
    lblidUsuario.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idUsuario.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idUsuario.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idUsuario, new XYConstraints(133, 933, 125, 20));
    jPanel1.add(lblidUsuario,   new XYConstraints(8, 938, 80, 15));
    lblfechaVencimiento.setText(":");
    lblfechaVencimiento.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaVencimiento.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaVencimiento.setLabelPreferedSize(new Dimension(0,0));
    fechaVencimiento.setToolTipText("Formato (yyyy/mm/dd)");
    // As with fechaInventario, the later Verdana setting is the one that stays on this picker.
    fechaVencimiento.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
    fechaVencimiento.setTextFieldEditable(false);
    jPanel1.add(fechaVencimiento, new XYConstraints(133, 958, 125, 20));
    jPanel1.add(lblfechaVencimiento,   new XYConstraints(8, 963, 80, 15));
    lbldescripcion.setText(":");
    // The text area lives in its own scroll pane, and that pane, not the area, is what goes into
    // jPanel1.
    jscrolldescripcion.getViewport().add(descripcion, null);
    lbldescripcion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    descripcion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    // With horizontal scrolling off and word wrap on, long descriptions grow downward inside the
    // 45-pixel box, and the vertical bar is always shown.
    jscrolldescripcion.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jscrolldescripcion.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    descripcion.setWrapStyleWord(true);
    descripcion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    descripcion.setLineWrap(true);
    // The taller description box pushes the next row to y=1033, 50 pixels below, instead of the
    // usual 25.
    jPanel1.add(jscrolldescripcion, new XYConstraints(133, 983, 360, 45));
    jPanel1.add(lbldescripcion,   new XYConstraints(8, 988, 80, 15));
    lblpresentacion.setText(":");
    lblpresentacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    presentacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(presentacion, new XYConstraints(133, 1033, 125, 20));
    jPanel1.add(lblpresentacion,   new XYConstraints(8, 1038, 80, 15));
    lblestadoItem.setText(":");
    lblestadoItem.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    estadoItem.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    // Adding these items in jbInit, before LoadTable runs, gives the fixed indices 1 and 2 that
    // LoadTable selects by position.
    estadoItem.addItem("-- Elija --");
    estadoItem.addItem("Activo");
    estadoItem.addItem("Inactivo");
    estadoItem.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(estadoItem, new XYConstraints(133, 1058, 125, 20));
    jPanel1.add(lblestadoItem,   new XYConstraints(8, 1063, 80, 15));
    lblidTransaccionOrigen.setText(":");
    lblidTransaccionOrigen.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccionOrigen.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idTransaccionOrigen, new XYConstraints(133, 1083, 125, 20));
    jPanel1.add(lblidTransaccionOrigen,   new XYConstraints(8, 1088, 80, 15));
    lbllongitud.setText(":");
    lbllongitud.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    longitud.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(longitud, new XYConstraints(133, 1108, 125, 20));
    jPanel1.add(lbllongitud,   new XYConstraints(8, 1113, 80, 15));
    lblpeso.setText(":");
    lblpeso.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    peso.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(peso, new XYConstraints(133, 1133, 125, 20));
    jPanel1.add(lblpeso,   new XYConstraints(8, 1138, 80, 15));
    lblidUnidadMedidaSalida.setText(":");
    lblidUnidadMedidaSalida.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idUnidadMedidaSalida.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idUnidadMedidaSalida.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idUnidadMedidaSalida, new XYConstraints(133, 1158, 125, 20));
    jPanel1.add(lblidUnidadMedidaSalida,   new XYConstraints(8, 1163, 80, 15));
    lblunidadMedidaValor.setText(":");
    lblunidadMedidaValor.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadMedidaValor.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadMedidaValor, new XYConstraints(133, 1183, 125, 20));
    jPanel1.add(lblunidadMedidaValor,   new XYConstraints(8, 1188, 80, 15));
    lblunidadMedidaOperador.setText(":");
    lblunidadMedidaOperador.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadMedidaOperador.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    // The item positions are what LoadTable relies on when it maps the stored value to index 1 or
    // 2.
    unidadMedidaOperador.addItem("-- Elija --");
    unidadMedidaOperador.addItem("Activo");
    unidadMedidaOperador.addItem("Inactivo");
    unidadMedidaOperador.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadMedidaOperador, new XYConstraints(133, 1208, 125, 20));
    jPanel1.add(lblunidadMedidaOperador,   new XYConstraints(8, 1213, 80, 15));
    lblunidadMedidaCantidad.setText(":");
    lblunidadMedidaCantidad.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    unidadMedidaCantidad.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(unidadMedidaCantidad, new XYConstraints(133, 1233, 125, 20));
    jPanel1.add(lblunidadMedidaCantidad,   new XYConstraints(8, 1238, 80, 15));
    lblidComposicion.setText(":");
    lblidComposicion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idComposicion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idComposicion, new XYConstraints(133, 1258, 125, 20));
    jPanel1.add(lblidComposicion,   new XYConstraints(8, 1263, 80, 15));
    lbldescuentoFinanciero.setText(":");
    lbldescuentoFinanciero.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    descuentoFinanciero.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(descuentoFinanciero, new XYConstraints(133, 1283, 125, 20));
    jPanel1.add(lbldescuentoFinanciero,   new XYConstraints(8, 1288, 80, 15));
    lblidOperacionReferencia.setText(":");
    lblidOperacionReferencia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idOperacionReferencia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idOperacionReferencia, new XYConstraints(133, 1308, 125, 20));
    jPanel1.add(lblidOperacionReferencia,   new XYConstraints(8, 1313, 80, 15));
    lblidClienteConsignacion.setText(":");
    lblidClienteConsignacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idClienteConsignacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idClienteConsignacion, new XYConstraints(133, 1333, 125, 20));
    jPanel1.add(lblidClienteConsignacion,   new XYConstraints(8, 1338, 80, 15));
    lblidClienteConsignacionPedido.setText(":");
    lblidClienteConsignacionPedido.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idClienteConsignacionPedido.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idClienteConsignacionPedido, new XYConstraints(133, 1358, 125, 20));
    jPanel1.add(lblidClienteConsignacionPedido,   new XYConstraints(8, 1363, 80, 15));
    lblidTransaccionConsignacion.setText(":");
    lblidTransaccionConsignacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccionConsignacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idTransaccionConsignacion, new XYConstraints(133, 1383, 125, 20));
    jPanel1.add(lblidTransaccionConsignacion,   new XYConstraints(8, 1388, 80, 15));
    lblfechaVencConsignacion.setText(":");
    lblfechaVencConsignacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaVencConsignacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaVencConsignacion.setLabelPreferedSize(new Dimension(0,0));
    fechaVencConsignacion.setToolTipText("Formato (yyyy/mm/dd)");
    // Matching the other two pickers, the Verdana font set here replaces the Tahoma one set above.
    fechaVencConsignacion.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
    fechaVencConsignacion.setTextFieldEditable(false);
    jPanel1.add(fechaVencConsignacion, new XYConstraints(133, 1408, 125, 20));
    jPanel1.add(lblfechaVencConsignacion,   new XYConstraints(8, 1413, 80, 15));
    lblgarantia.setText(":");
    lblgarantia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    garantia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(garantia, new XYConstraints(133, 1433, 125, 20));
    jPanel1.add(lblgarantia,   new XYConstraints(8, 1438, 80, 15));
    lblidOrdenTrabajo.setText(":");
    lblidOrdenTrabajo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idOrdenTrabajo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idOrdenTrabajo, new XYConstraints(133, 1458, 125, 20));
    jPanel1.add(lblidOrdenTrabajo,   new XYConstraints(8, 1463, 80, 15));
    lblfechaCreacion.setText(":");
    lblfechaCreacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    fechaCreacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(fechaCreacion, new XYConstraints(133, 1483, 150, 20));
    jPanel1.add(lblfechaCreacion,   new XYConstraints(8, 1488, 80, 15));
    lblhostCreacion.setText(":");
    lblhostCreacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    hostCreacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(hostCreacion, new XYConstraints(133, 1508, 125, 20));
    jPanel1.add(lblhostCreacion,   new XYConstraints(8, 1513, 80, 15));
    lblidMpUtilizacion.setText(":");
    lblidMpUtilizacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idMpUtilizacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idMpUtilizacion, new XYConstraints(133, 1533, 125, 20));
    jPanel1.add(lblidMpUtilizacion,   new XYConstraints(8, 1538, 80, 15));
    lblesAdicion.setText(":");
    lblesAdicion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    esAdicion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    // guardar saves the chosen text as is, so these exact strings are what ES_ADICION must contain
    // for LoadTable to reselect them.
    esAdicion.addItem("-- Elija --");
    esAdicion.addItem("Si");
    esAdicion.addItem("No");
    esAdicion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(esAdicion, new XYConstraints(133, 1558, 125, 20));
    jPanel1.add(lblesAdicion,   new XYConstraints(8, 1563, 80, 15));
    lblidTransaccionPedido.setText(":");
    lblidTransaccionPedido.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccionPedido.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idTransaccionPedido, new XYConstraints(133, 1583, 125, 20));
    jPanel1.add(lblidTransaccionPedido,   new XYConstraints(8, 1588, 80, 15));
    lblidTransaccionEnvio.setText(":");
    lblidTransaccionEnvio.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccionEnvio.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idTransaccionEnvio, new XYConstraints(133, 1608, 125, 20));
    jPanel1.add(lblidTransaccionEnvio,   new XYConstraints(8, 1613, 80, 15));
    lblidTransaccionOrdenCompra.setText(":");
    lblidTransaccionOrdenCompra.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccionOrdenCompra.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idTransaccionOrdenCompra, new XYConstraints(133, 1633, 125, 20));
    jPanel1.add(lblidTransaccionOrdenCompra,   new XYConstraints(8, 1638, 80, 15));
    lblidCentroCosto.setText(":");
    lblidCentroCosto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idCentroCosto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idCentroCosto.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idCentroCosto, new XYConstraints(133, 1658, 125, 20));
    jPanel1.add(lblidCentroCosto,   new XYConstraints(8, 1663, 80, 15));
    lblidCotizacionDetalle.setText(":");
    lblidCotizacionDetalle.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idCotizacionDetalle.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idCotizacionDetalle, new XYConstraints(133, 1683, 125, 20));
    jPanel1.add(lblidCotizacionDetalle,   new XYConstraints(8, 1688, 80, 15));
    lblidOrdenProduccionVenta.setText(":");
    lblidOrdenProduccionVenta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idOrdenProduccionVenta.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idOrdenProduccionVenta, new XYConstraints(133, 1708, 125, 20));
    jPanel1.add(lblidOrdenProduccionVenta,   new XYConstraints(8, 1713, 80, 15));
    lblidTransaccionCotizacion.setText(":");
    lblidTransaccionCotizacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccionCotizacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    idTransaccionCotizacion.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    // This is the last row. It ends at y=1753, far below the 315-pixel viewport, which is why the
    // grid lives inside a scroll pane.
    jPanel1.add(idTransaccionCotizacion, new XYConstraints(133, 1733, 125, 20));
    jPanel1.add(lblidTransaccionCotizacion,   new XYConstraints(8, 1738, 80, 15));
    // These three are added straight into the null-layout content pane, so the bounds set earlier
    // are their final positions.
    getContentPane().add(jLabel1, null);
    getContentPane().add(jButton1, null);
    getContentPane().add(jScrollPane1, null);
    // The listener only forwards to jButton1_actionPerformed, so validation always runs before
    // guardar on a button press.
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
         jButton1_actionPerformed(e);
        }
      });

  }

  /**
   * Runs one parameterised query and copies each column into its input. If several rows match, the
   * last one wins. If none match, the inputs keep what they held.
   */
  public void LoadTable(){
    try{
      String sql = "select A.ID_OPERACION,A.ID_TRANSACCION,A.ID_SUCURSAL,A.FECHA_OPERACION,A.FECHA_INVENTARIO,A.CORRELATIVO,A.ID_PRODUCTO,A.ID_PRODUCTO_COMBO,A.CODIGO_EQUIVALENTE,A.ID_PRODUCTO_FAMILIA,A.LOTE,A.UBICACION_FISICA,A.ID_UBICACION_FISICA,A.PRECIO_COMPRA,A.PRECIO_CIF,A.PRECIO_OTROS,A.PRECIO_RETACEO,A.PRECIO_VENTA,A.PRECIO_VENTA_ORIGEN,A.PRECIO_PROMEDIO,A.PRECIO_PROMEDIO_RETACEO,A.IVA,A.DESCUENTO_GENERAL,A.DESCUENTO,A.UNIDADES_ORDENADAS,A.UNIDADES_RECIBIDAS,A.UNIDADES_VENDIDAS,A.UNIDADES_VENDIDAS_COMBO,A.UNIDADES_UTILIZADAS,A.EXENTA,A.GRAVADA,A.NO_SUJETAS,A.CESC,A.ISR,A.INTANGIBLE,A.FOVIAL,A.COTRANS,A.ID_USUARIO,A.FECHA_VENCIMIENTO,A.DESCRIPCION,A.PRESENTACION,A.ESTADO_ITEM,A.ID_TRANSACCION_ORIGEN,A.LONGITUD,A.PESO,A.ID_UNIDAD_MEDIDA_SALIDA,A.UNIDAD_MEDIDA_VALOR,A.UNIDAD_MEDIDA_OPERADOR,A.UNIDAD_MEDIDA_CANTIDAD,A.ID_COMPOSICION,A.DESCUENTO_FINANCIERO,A.ID_OPERACION_REFERENCIA,A.ID_CLIENTE_CONSIGNACION,A.ID_CLIENTE_CONSIGNACION_PEDIDO,A.ID_TRANSACCION_CONSIGNACION,A.FECHA_VENC_CONSIGNACION,A.GARANTIA,A.ID_ORDEN_TRABAJO,A.FECHA_CREACION,A.HOST_CREACION,A.ID_MP_UTILIZACION,A.ES_ADICION,A.ID_TRANSACCION_PEDIDO,A.ID_TRANSACCION_ENVIO,A.ID_TRANSACCION_ORDEN_COMPRA,A.ID_CENTRO_COSTO,A.ID_COTIZACION_DETALLE,A.ID_ORDEN_PRODUCCION_VENTA,A.ID_TRANSACCION_COTIZACION from far_operaciones_detalle A where       A.ID_OPERACION = ?       AND A.ID_TRANSACCION = ? ";
      PreparedStatement stmt=conn.prepareStatement(sql);
      stmt.setString(1, idPadre);
      stmt.setString(2, idPadre);
      // Every column named in the select is read by name below, so renaming a column in the SQL
      // means changing the matching getter call too.
      ResultSet rs=stmt.executeQuery();
      while (rs.next()){
        // JComboBox.setSelectedItem compares this new object with each loaded item through equals.
        // Whether it matches therefore depends on beansGenericoString's equals, and if nothing
        // matches, the combo keeps its current selection.
        idOperacion.setSelectedItem( new beansGenericoString(rs.getString("ID_OPERACION"),""));
        // getString gives null for a SQL NULL, and setText(null) on a text field just clears it.
        idTransaccion.setText(rs.getString("ID_TRANSACCION"));
        idSucursal.setSelectedItem( new beansGenericoString(rs.getString("ID_SUCURSAL"),""));
        fechaInventario.setText(rs.getString("FECHA_INVENTARIO"));
        correlativo.setText(rs.getString("CORRELATIVO"));
        idProducto.setSelectedItem( new beansGenericoString(rs.getString("ID_PRODUCTO"),""));
        idProductoCombo.setSelectedItem( new beansGenericoString(rs.getString("ID_PRODUCTO_COMBO"),""));
        codigoEquivalente.setText(rs.getString("CODIGO_EQUIVALENTE"));
        idProductoFamilia.setText(rs.getString("ID_PRODUCTO_FAMILIA"));
        lote.setText(rs.getString("LOTE"));
        ubicacionFisica.setText(rs.getString("UBICACION_FISICA"));
        idUbicacionFisica.setText(rs.getString("ID_UBICACION_FISICA"));
        // getDouble returns 0 for a SQL NULL, so an empty price column shows as the formatted zero
        // rather than a blank field.
        precioCompra.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_COMPRA")));
        precioCif.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_CIF")));
        precioOtros.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_OTROS")));
        precioRetaceo.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_RETACEO")));
        precioVenta.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_VENTA")));
        precioVentaOrigen.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_VENTA_ORIGEN")));
        precioPromedio.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_PROMEDIO")));
        precioPromedioRetaceo.setText(Gt.FormatValue("#.##",rs.getDouble("PRECIO_PROMEDIO_RETACEO")));
        iva.setText(Gt.FormatValue("#.##",rs.getDouble("IVA")));
        descuentoGeneral.setText(Gt.FormatValue("#.##",rs.getDouble("DESCUENTO_GENERAL")));
        descuento.setText(Gt.FormatValue("#.##",rs.getDouble("DESCUENTO")));
        unidadesOrdenadas.setText(Gt.FormatValue("#.##",rs.getDouble("UNIDADES_ORDENADAS")));
        unidadesRecibidas.setText(Gt.FormatValue("#.##",rs.getDouble("UNIDADES_RECIBIDAS")));
        unidadesVendidas.setText(Gt.FormatValue("#.##",rs.getDouble("UNIDADES_VENDIDAS")));
        unidadesVendidasCombo.setText(Gt.FormatValue("#.##",rs.getDouble("UNIDADES_VENDIDAS_COMBO")));
        unidadesUtilizadas.setText(Gt.FormatValue("#.##",rs.getDouble("UNIDADES_UTILIZADAS")));
        exenta.setText(Gt.FormatValue("#.##",rs.getDouble("EXENTA")));
        gravada.setText(Gt.FormatValue("#.##",rs.getDouble("GRAVADA")));
        noSujetas.setText(Gt.FormatValue("#.##",rs.getDouble("NO_SUJETAS")));
        cesc.setText(Gt.FormatValue("#.##",rs.getDouble("CESC")));
        isr.setText(Gt.FormatValue("#.##",rs.getDouble("ISR")));
        intangible.setText(Gt.FormatValue("#.##",rs.getDouble("INTANGIBLE")));
        fovial.setText(Gt.FormatValue("#.##",rs.getDouble("FOVIAL")));
        cotrans.setText(Gt.FormatValue("#.##",rs.getDouble("COTRANS")));
        idUsuario.setSelectedItem( new beansGenericoString(rs.getString("ID_USUARIO"),""));
        fechaVencimiento.setText(rs.getString("FECHA_VENCIMIENTO"));
        descripcion.setText(rs.getString("DESCRIPCION"));
        // PRESENTACION is read as a number and formatted like the prices, so guardar can parse it
        // back with parseDouble.
        presentacion.setText(Gt.FormatValue("#.##",rs.getDouble("PRESENTACION")));
        // Maps "A" to "Activo" and every other value to index 2. A NULL column makes equals throw,
        // which jumps to the catch and leaves the later inputs unset.
        estadoItem.setSelectedIndex(rs.getString("ESTADO_ITEM").equals("A")? 1 : 2);
        idTransaccionOrigen.setText(rs.getString("ID_TRANSACCION_ORIGEN"));
        longitud.setText(Gt.FormatValue("#.##",rs.getDouble("LONGITUD")));
        peso.setText(Gt.FormatValue("#.##",rs.getDouble("PESO")));
        idUnidadMedidaSalida.setSelectedItem( new beansGenericoString(rs.getString("ID_UNIDAD_MEDIDA_SALIDA"),""));
        unidadMedidaValor.setText(Gt.FormatValue("#.##",rs.getDouble("UNIDAD_MEDIDA_VALOR")));
        // Same mapping as ESTADO_ITEM, including the case where a NULL value ends the loop early
        // through the catch.
        unidadMedidaOperador.setSelectedIndex(rs.getString("UNIDAD_MEDIDA_OPERADOR").equals("A")? 1 : 2);
        unidadMedidaCantidad.setText(Gt.FormatValue("#.##",rs.getDouble("UNIDAD_MEDIDA_CANTIDAD")));
        idComposicion.setText(rs.getString("ID_COMPOSICION"));
        descuentoFinanciero.setText(Gt.FormatValue("#.##",rs.getDouble("DESCUENTO_FINANCIERO")));
        idOperacionReferencia.setText(rs.getString("ID_OPERACION_REFERENCIA"));
        idClienteConsignacion.setText(rs.getString("ID_CLIENTE_CONSIGNACION"));
        idClienteConsignacionPedido.setText(rs.getString("ID_CLIENTE_CONSIGNACION_PEDIDO"));
        idTransaccionConsignacion.setText(rs.getString("ID_TRANSACCION_CONSIGNACION"));
        fechaVencConsignacion.setText(rs.getString("FECHA_VENC_CONSIGNACION"));
        garantia.setText(rs.getString("GARANTIA"));
        idOrdenTrabajo.setText(rs.getString("ID_ORDEN_TRABAJO"));
        fechaCreacion.setText(rs.getString("FECHA_CREACION"));
        hostCreacion.setText(rs.getString("HOST_CREACION"));
        idMpUtilizacion.setText(rs.getString("ID_MP_UTILIZACION"));
        // Selects by plain string against esAdicion's three items, so a value that matches none of
        // them leaves the current choice in place.
        esAdicion.setSelectedItem( rs.getString("ES_ADICION"));
        idTransaccionPedido.setText(rs.getString("ID_TRANSACCION_PEDIDO"));
        idTransaccionEnvio.setText(rs.getString("ID_TRANSACCION_ENVIO"));
        idTransaccionOrdenCompra.setText(rs.getString("ID_TRANSACCION_ORDEN_COMPRA"));
        // Matched the same way as the other id combos, so the centre-of-cost row has to be among
        // the items loadIdCentroCosto added.
        idCentroCosto.setSelectedItem( new beansGenericoString(rs.getString("ID_CENTRO_COSTO"),""));
        idCotizacionDetalle.setText(rs.getString("ID_COTIZACION_DETALLE"));
        idOrdenProduccionVenta.setText(rs.getString("ID_ORDEN_PRODUCCION_VENTA"));
        idTransaccionCotizacion.setSelectedItem( new beansGenericoString(rs.getString("ID_TRANSACCION_COTIZACION"),""));
      }
      rs.close(); stmt.close();
    }catch (Exception e ){
      // Any failure, from SQL or from a column-to-text conversion, reaches the user as the
      // exception's own text.
      Ap.GetMessage(e.toString(),1,"");
    }
  }

  /**
   * Checks operation, transaction, branch and correlativo in that order and stops at the first
   * failure, so the user sees one message per press. Every other input is checked only when
   * guardar parses it.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if(idOperacion.getSelectedIndex() == 0){
      Ap.GetMessage("Debe seleccionar el valor de .",1,"");
      // Opening the list takes the user straight to the missing choice.
      idOperacion.showPopup();
      return;
    }

    // Commas are removed before the check, so "1,250" is tested as "1250", the same text guardar
    // later parses.
    if(!Gt.isIntegerByJava(idTransaccion.getText().replaceAll(",",""))){
      Ap.GetMessage("El valor para  no es valido.",1,"");
      return;
    }

    // Index 0 is the placeholder from loadIdSucursal, so this catches a branch that was never
    // chosen.
    if(idSucursal.getSelectedIndex() == 0){
      Ap.GetMessage("Debe seleccionar el valor de .",1,"");
      idSucursal.showPopup();
      return;
    }
    if(!Gt.isIntegerByJava(correlativo.getText().replaceAll(",",""))){
      Ap.GetMessage("El valor para  no es valido.",1,"");
      return;
    }
    // Reached only when all four checks pass. guardar still does its own parsing and can still
    // fail on the unchecked inputs.
    guardar();
  }

  /**
   * Builds the bean input by input. Every parse runs before the bean is passed to the parent, so
   * one bad input aborts the whole save with a message and leaves the parent's list and this
   * window as they were.
   */
  public void guardar(){
    try {
      beanSelviLinDetalle bean=new beanSelviLinDetalle();
      // jButton1_actionPerformed refuses the placeholder, so the chosen operation's id parses.
      bean.setIdOperacion(Integer.parseInt(((beansGenericoString) idOperacion.getSelectedItem()).getId()));
      // The commas are stripped as in the save handler, so text that passed that check parses here
      // too.
      bean.setIdTransaccion(Integer.parseInt(idTransaccion.getText().replaceAll(",","")));
      // Safe to parse because the handler refused the placeholder, whose id is empty.
      bean.setIdSucursal(Integer.parseInt(((beansGenericoString) idSucursal.getSelectedItem()).getId()));
      bean.setFechaInventario(fechaInventario.getText());
      bean.setCorrelativo(Integer.parseInt(correlativo.getText().replaceAll(",","")));
      bean.setIdProducto(((beansGenericoString) idProducto.getSelectedItem()).getId());
      bean.setIdProductoCombo(((beansGenericoString) idProductoCombo.getSelectedItem()).getId());
      bean.setCodigoEquivalente(codigoEquivalente.getText());
      // This text is parsed without stripping commas, so it must hold plain digits. An empty field
      // throws and aborts the save.
      bean.setIdProductoFamilia(Integer.parseInt(idProductoFamilia.getText()));
      bean.setLote(lote.getText());
      bean.setUbicacionFisica(ubicacionFisica.getText());
      bean.setIdUbicacionFisica(idUbicacionFisica.getText());
      // Each price, tax and unit input from here on has commas stripped and must parse as a
      // double. For example, "1,250.5" becomes 1250.5, while an empty field throws.
      bean.setPrecioCompra(Double.parseDouble(precioCompra.getText().replaceAll(",","")));
      bean.setPrecioCif(Double.parseDouble(precioCif.getText().replaceAll(",","")));
      bean.setPrecioOtros(Double.parseDouble(precioOtros.getText().replaceAll(",","")));
      bean.setPrecioRetaceo(Double.parseDouble(precioRetaceo.getText().replaceAll(",","")));
      bean.setPrecioVenta(Double.parseDouble(precioVenta.getText().replaceAll(",","")));
      bean.setPrecioVentaOrigen(Double.parseDouble(precioVentaOrigen.getText().replaceAll(",","")));
      bean.setPrecioPromedio(Double.parseDouble(precioPromedio.getText().replaceAll(",","")));
      bean.setPrecioPromedioRetaceo(Double.parseDouble(precioPromedioRetaceo.getText().replaceAll(",","")));
      bean.setIva(Double.parseDouble(iva.getText().replaceAll(",","")));
      bean.setDescuentoGeneral(Double.parseDouble(descuentoGeneral.getText().replaceAll(",","")));
      bean.setDescuento(Double.parseDouble(descuento.getText().replaceAll(",","")));
      bean.setUnidadesOrdenadas(Double.parseDouble(unidadesOrdenadas.getText().replaceAll(",","")));
      bean.setUnidadesRecibidas(Double.parseDouble(unidadesRecibidas.getText().replaceAll(",","")));
      bean.setUnidadesVendidas(Double.parseDouble(unidadesVendidas.getText().replaceAll(",","")));
      bean.setUnidadesVendidasCombo(Double.parseDouble(unidadesVendidasCombo.getText().replaceAll(",","")));
      bean.setUnidadesUtilizadas(Double.parseDouble(unidadesUtilizadas.getText().replaceAll(",","")));
      bean.setExenta(Double.parseDouble(exenta.getText().replaceAll(",","")));
      bean.setGravada(Double.parseDouble(gravada.getText().replaceAll(",","")));
      bean.setNoSujetas(Double.parseDouble(noSujetas.getText().replaceAll(",","")));
      bean.setCesc(Double.parseDouble(cesc.getText().replaceAll(",","")));
      bean.setIsr(Double.parseDouble(isr.getText().replaceAll(",","")));
      bean.setIntangible(Double.parseDouble(intangible.getText().replaceAll(",","")));
      bean.setFovial(Double.parseDouble(fovial.getText().replaceAll(",","")));
      bean.setCotrans(Double.parseDouble(cotrans.getText().replaceAll(",","")));
      // Stays a string, so an unchosen user gives the placeholder's empty id instead of an error.
      bean.setIdUsuario(((beansGenericoString) idUsuario.getSelectedItem()).getId());
      bean.setFechaVencimiento(fechaVencimiento.getText());
      bean.setDescripcion(descripcion.getText());
      bean.setPresentacion(Double.parseDouble(presentacion.getText().replaceAll(",","")));
      // Stores the first character of the chosen text: "Activo" gives "A", "Inactivo" gives "I",
      // and the placeholder gives "-".
      bean.setEstadoItem(estadoItem.getSelectedItem().toString().substring(0,1));
      // Like the other plain id inputs below, this text must hold digits only, with no commas, or
      // parseInt throws.
      bean.setIdTransaccionOrigen(Integer.parseInt(idTransaccionOrigen.getText()));
      bean.setLongitud(Double.parseDouble(longitud.getText().replaceAll(",","")));
      bean.setPeso(Double.parseDouble(peso.getText().replaceAll(",","")));
      // parseInt of the placeholder's empty id throws, so a save needs a real unit chosen. The
      // same applies to the centre-of-cost and quotation combos below.
      bean.setIdUnidadMedidaSalida(Integer.parseInt(((beansGenericoString) idUnidadMedidaSalida.getSelectedItem()).getId()));
      bean.setUnidadMedidaValor(Double.parseDouble(unidadMedidaValor.getText().replaceAll(",","")));
      // Takes the first letter in the same way as estadoItem, so LoadTable's "A" test decides
      // which item comes back.
      bean.setUnidadMedidaOperador(unidadMedidaOperador.getSelectedItem().toString().substring(0,1));
      bean.setUnidadMedidaCantidad(Double.parseDouble(unidadMedidaCantidad.getText().replaceAll(",","")));
      bean.setIdComposicion(Integer.parseInt(idComposicion.getText()));
      bean.setDescuentoFinanciero(Double.parseDouble(descuentoFinanciero.getText().replaceAll(",","")));
      bean.setIdOperacionReferencia(Integer.parseInt(idOperacionReferencia.getText()));
      bean.setIdClienteConsignacion(Integer.parseInt(idClienteConsignacion.getText()));
      bean.setIdClienteConsignacionPedido(Integer.parseInt(idClienteConsignacionPedido.getText()));
      bean.setIdTransaccionConsignacion(Integer.parseInt(idTransaccionConsignacion.getText()));
      // The picker text is stored as shown, in the same format as the other two dates.
      bean.setFechaVencConsignacion(fechaVencConsignacion.getText());
      bean.setGarantia(Integer.parseInt(garantia.getText()));
      bean.setIdOrdenTrabajo(Integer.parseInt(idOrdenTrabajo.getText()));
      bean.setHostCreacion(hostCreacion.getText());
      bean.setIdMpUtilizacion(Integer.parseInt(idMpUtilizacion.getText()));
      // The full item text is kept, placeholder included, which is what LoadTable compares on
      // reload.
      bean.setEsAdicion(esAdicion.getSelectedItem().toString());
      bean.setIdTransaccionPedido(Integer.parseInt(idTransaccionPedido.getText()));
      bean.setIdTransaccionEnvio(Integer.parseInt(idTransaccionEnvio.getText()));
      bean.setIdTransaccionOrdenCompra(Integer.parseInt(idTransaccionOrdenCompra.getText()));
      bean.setIdCentroCosto(Integer.parseInt(((beansGenericoString) idCentroCosto.getSelectedItem()).getId()));
      bean.setIdCotizacionDetalle(Integer.parseInt(idCotizacionDetalle.getText()));
      bean.setIdOrdenProduccionVenta(Integer.parseInt(idOrdenProduccionVenta.getText()));
      // This is the last parse. Once it succeeds, nothing below can reject the input.
      bean.setIdTransaccionCotizacion(Integer.parseInt(((beansGenericoString) idTransaccionCotizacion.getSelectedItem()).getId()));
      // Runs only after every input parsed. The bean joins the parent's list and the parent's
      // table is refreshed before this window goes away.
      parent.columnsFarOperacionesDetalle.add(bean);
      parent.fireTableFarOperacionesDetalle();
      // dispose comes before the parent's reload, so an error in that reload is still shown here
      // even though the form is already closed.
      this.dispose();
      parent.LoadTable();
    } catch (Exception ex) {
      // A NumberFormatException from any blank or malformed input lands here, and the form stays
      // open for correction.
      Ap.GetMessage(ex.toString(),1,"");
    }
  }
/**
 * Puts a placeholder with an empty id and the label etiquetaPredeterminada first, then one item
 * per far_operaciones row, using ID_OPERACION as both id and label.
 */
public void loadIdOperacion(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      // Rows are added in whatever order the database returns them, with no DISTINCT, so repeated
      // values give repeated entries.
      ResultSet rs = stmt.executeQuery("SELECT ID_OPERACION as id, ID_OPERACION as nombre from far_operaciones");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    // Only the console reports the failure. The combo keeps the placeholder and any rows added
    // before the error.
    System.out.println(e);
  }
}
/**
 * Follows the same pattern over far_sucursales. ID_SUCURSAL serves as both id and shown text, so
 * the user picks from raw ids.
 */
public void loadIdSucursal(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    // The placeholder goes in before the query, so it is still at index 0 if the query fails.
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT ID_SUCURSAL as id, ID_SUCURSAL as nombre from far_sucursales");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      // The statement is closed in finally, also when a SQLException is thrown.
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    System.out.println(e);
  }
}
/**
 * Loads every far_productos id. guardar keeps the chosen id as a string, so non-numeric ids save
 * without a parse step.
 */
public void loadIdProducto(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT ID_PRODUCTO as id, ID_PRODUCTO as nombre from far_productos");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    System.out.println(e);
  }
}
/**
 * Reads ID_PRODUCTO_COMBO from far_productos, one entry per product row, including repeats.
 */
public void loadIdProductoCombo(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT ID_PRODUCTO_COMBO as id, ID_PRODUCTO_COMBO as nombre from far_productos");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    // As in the other loaders, an SQL error is printed and the combo keeps whatever it already
    // holds.
    System.out.println(e);
  }
}
/**
 * Lists far_usuarios ids. The chosen id is passed to the bean as a string.
 */
public void loadIdUsuario(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT ID_USUARIO as id, ID_USUARIO as nombre from far_usuarios");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    System.out.println(e);
  }
}
/**
 * Fills the output-unit choices from pro_unidades_medidas. guardar parses the chosen id with
 * parseInt, so only numeric ids can be saved.
 */
public void loadIdUnidadMedidaSalida(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT ID_UNIDAD_MEDIDA_SALIDA as id, ID_UNIDAD_MEDIDA_SALIDA as nombre from pro_unidades_medidas");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    System.out.println(e);
  }
}
/**
 * Lists aco_centros_costo ids. These are also parsed as integers on save, so a non-numeric id
 * would stop the save.
 */
public void loadIdCentroCosto(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT ID_CENTRO_COSTO as id, ID_CENTRO_COSTO as nombre from aco_centros_costo");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    System.out.println(e);
  }
}
/**
 * Draws quotation transaction ids from far_cotizaciones_detalle, a detail table, so the same
 * transaction id can appear once per detail row.
 */
public void loadIdTransaccionCotizacion(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
  try {
    combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
    Statement stmt = conn.createStatement();
    try {
      // Each value becomes both the id that guardar parses and the text the user sees.
      ResultSet rs = stmt.executeQuery("SELECT ID_TRANSACCION_COTIZACION as id, ID_TRANSACCION_COTIZACION as nombre from far_cotizaciones_detalle");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
      }
      rs.close();
    } finally {
      stmt.close();
    }
  } catch (SQLException e) {
    System.out.println(e);
  }
}
}
