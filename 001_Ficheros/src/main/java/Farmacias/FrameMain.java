/*
 * Builds the main window of a session and publishes the session as static fields that the other
 * screens read. The constructor copies the session arguments into those fields, reads the branch's
 * company and the installation's module flags, fills imagenesPorSucursal, calls
 * setConstantesSistema, builds the menus and starts the background alerts. Any failure is reported
 * and rethrown as IllegalStateException. Each menu's visibility is fixed once from the module
 * flags. Each menu item keeps a supplier that builds a fresh screen from the static fields on
 * every click, so a later FrameMain that replaces those fields also changes what older menus open.
 */
package Farmacias;

import Beans.beanLogoSucursales;
import Beans.beansModulos;

import Permisos.SeguridadClase;

import Seguridad.AsignarOpciones;
import Seguridad.AsignarOpcionesPerfil;
import Seguridad.CatalogoUsuarios;
import Seguridad.IngresarPerfil;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Ventana principal: guarda en sus miembros estaticos la sesion que leen todas las pantallas
 * (conexion, sucursal, usuario, empresa, permisos, modulos y las listas paralelas de sucursales) y
 * ofrece en su barra de menu un menu por modulo con una opcion por pantalla.
 */
public class FrameMain extends JFrame {

    /**
     * The connection used by every screen opened from this window. It is static, so constructing
     * another FrameMain replaces it even for menu items already built, because each item reads it
     * when clicked rather than when the menu was made.
     */
    public static Connection conn = null;
    /**
     * The session's branch id. It is bound into loadEmpresa's query, handed to
     * setConstantesSistema and passed to most screens, always read at the moment the item is
     * clicked.
     */
    public static String IdSucursal = "";
    /**
     * The constructor stores the same user id under both idUsuario and IdUsuario, so screens
     * reading either name see the same value; the title and the menu suppliers use idUsuario.
     */
    public static String idUsuario = "";
    public static String IdUsuario = "";
    public static String NombreSucursal = "";
    /**
     * Stays No until the constructor copies in the session's value, which the sales, adjustment
     * and production screens then receive as given.
     */
    public static String granContribuyente = "No";
    /**
     * Empty until loadEmpresa finds the branch's company. The Nuevo Banco, Cuentas de Ingresos and
     * IVA book items pass it at click time, so they see whatever the latest session loaded.
     */
    public static String IdEmpresa = "";
    /**
     * A single shared label: loadEmpresa writes the company name into it and jbInit adds it to
     * this window's status bar, so the text shown is the last one loaded.
     */
    public static JLabel nombreEmpresa = new JLabel();
    public static ApplicationMessages Ap = new ApplicationMessages();
    public static SeguridadClase s = new SeguridadClase();
    public static GeneralTools Gt = new GeneralTools();
    /**
     * Replaced as a whole by loadModulos. jbInit reads its flags once to decide which menus are
     * visible, so a later replacement does not change the bar of an existing window.
     */
    public static beansModulos permisoModulos = new beansModulos();
    public static Icon layer = new ImageIcon(FrameMain.class.getResource("Imagenes/layer.png"));
    /**
     * The three invoice images are loaded once with the class, from the Imagenes folder next to
     * FrameMain, and are shared by every branch entry the constructor builds.
     */
    public static Image bannerFactura = new ImageIcon(FrameMain.class.getResource("Imagenes/bannerFactura.png")).getImage();
    public static Image marcaAguaFactura = new ImageIcon(FrameMain.class.getResource("Imagenes/marcaAguaFactura.png")).getImage();
    public static Image imagenExtra = new ImageIcon(FrameMain.class.getResource("Imagenes/imagenExtra.png")).getImage();
    /**
     * Maps each branch id from idCambioSucursal to its print images; each constructor empties it
     * and fills it again.
     */
    public static HashMap<String, beanLogoSucursales> imagenesPorSucursal = new HashMap<String, beanLogoSucursales>();
    // El combo de sucursales y sus listas paralelas: la entrada i de cada lista es de la sucursal i.
    public static JComboBox nombreCambioSucursal = new JComboBox();
    public static Vector<String> idCambioSucursal = new Vector<String>();
    public static Vector<String> granContribuyenteCambioSucursal = new Vector<String>();
    public static Vector<String> vectorIpConexion = new Vector<String>();
    public static Vector<String> idTipoCajaCambioSucursal = new Vector<String>();
    public static Vector<String> validarInventarioCambioSucursal = new Vector<String>();
    public static Vector<String> cargarInventarioCambioSucursal = new Vector<String>();
    public static Vector<String> tipoImpresionTicketsCambioSucursal = new Vector<String>();
    public static Vector<String> validarTamanoOrdenEnvio = new Vector<String>();
    public static Vector<String> vendedorEnFactura = new Vector<String>();
    public static Vector<String> modoImpresionFacturas = new Vector<String>();

    /**
     * Static so that the next FrameMain can interrupt the alert thread the previous one started
     * before it starts its own.
     */
    private static mensajeAlertaCierreCaja alertaCierreCaja = null;
    private JMenuBar jMenuBar1 = new JMenuBar();
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();

    /**
     * Each Vector parameter is one of the parallel per-branch lists. The constructor stores the
     * references it is given, not copies, so the caller and every screen reading the static field
     * share the same list objects.
     */
    public FrameMain(Connection conn, String IdSucursal, String idUsuario, String NombreSucursal,
                     Vector<String> opciones, String granContribuyente, JComboBox nombreCambioSucursal,
                     Vector<String> idCambioSucursal, Vector<String> granContribuyenteCambioSucursal,
                     Vector<String> vectorIpConexion, Vector<String> idTipoCajaCambioSucursal,
                     Vector<String> validarInventarioCambioSucursal, Vector<String> cargarInventarioCambioSucursal,
                     Vector<String> tipoImpresionTicketsCambioSucursal, Vector<String> validarTamanoOrdenEnvio,
                     Vector<String> vendedorEnFactura, Vector<String> modoImpresionFacturas) {
        try {
            FrameMain.conn = conn;
            FrameMain.IdSucursal = IdSucursal;
            FrameMain.idUsuario = idUsuario;
            FrameMain.IdUsuario = idUsuario;
            FrameMain.NombreSucursal = NombreSucursal;
            FrameMain.granContribuyente = granContribuyente;
            FrameMain.nombreCambioSucursal = nombreCambioSucursal;
            FrameMain.idCambioSucursal = idCambioSucursal;
            FrameMain.granContribuyenteCambioSucursal = granContribuyenteCambioSucursal;
            FrameMain.vectorIpConexion = vectorIpConexion;
            FrameMain.idTipoCajaCambioSucursal = idTipoCajaCambioSucursal;
            FrameMain.validarInventarioCambioSucursal = validarInventarioCambioSucursal;
            FrameMain.cargarInventarioCambioSucursal = cargarInventarioCambioSucursal;
            FrameMain.tipoImpresionTicketsCambioSucursal = tipoImpresionTicketsCambioSucursal;
            FrameMain.validarTamanoOrdenEnvio = validarTamanoOrdenEnvio;
            FrameMain.vendedorEnFactura = vendedorEnFactura;
            FrameMain.modoImpresionFacturas = modoImpresionFacturas;
            // loadEmpresa and loadModulos must run before jbInit: the status bar shows the label
            // loadEmpresa fills, and jbInit sets each menu's visibility from the flags loadModulos
            // reads. An SQL failure in either one skips every later step and ends in the catch.
            loadEmpresa();
            loadModulos();
            // Cada sucursal imprime con las imagenes de la empresa.
            imagenesPorSucursal.clear();
            // Cleared first so entries for an earlier session's branches do not remain. Each id
            // gets its own beanLogoSucursales, with new ImageIcon wrappers around the same three
            // images; an id listed twice keeps only the last entry put.
            for (String id : idCambioSucursal) {
                imagenesPorSucursal.put(id, new beanLogoSucursales(new ImageIcon(marcaAguaFactura),
                                                                   new ImageIcon(bannerFactura),
                                                                   new ImageIcon(imagenExtra)));
            }
            // Called after the static fields hold the new session and before the menus are built.
            Gt.setConstantesSistema(conn, IdSucursal);
            jbInit();
            // The alert threads start last, once the window and its menus exist; if an earlier
            // step throws, none of them starts.
            iniciarHilos();
        } catch (Exception e) {
            e.printStackTrace();
            // The error text is passed to GetMessage and then rethrown unchecked, so whoever
            // constructs this window learns that it could not be built instead of receiving a
            // half-made frame.
            Ap.GetMessage(e.toString(), 1, "");
            throw new IllegalStateException(e);
        }
    }

    private void jbInit() throws Exception {
        this.setTitle("Menu Principal - " + NombreSucursal + " - " + idUsuario);
        // The 1024 by 700 size is what the window returns to when the user leaves the maximized
        // state set on the next line.
        this.setSize(new Dimension(1024, 700));
        this.setExtendedState(MAXIMIZED_BOTH);
        this.setIconImage(GeneralTools.iconoWifin);
        // With DO_NOTHING_ON_CLOSE the close button by itself does nothing. The listener below
        // routes it to salir, so closing the main window ends the program only after the user
        // confirms.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                salir();
            }
        });
        this.setJMenuBar(jMenuBar1);
        jLabel1.setText("Sucursal: " + NombreSucursal);
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Usuario: " + idUsuario);
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreEmpresa.setFont(new Font("Tahoma", Font.BOLD, 13));
        // Left alignment with 20-pixel horizontal and 3-pixel vertical gaps puts the company,
        // branch and user in one row at the bottom of the window.
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 3));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.add(nombreEmpresa);
        jPanel1.add(jLabel1);
        jPanel1.add(jLabel2);
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);

        // Un menu por modulo, visible si su modulo esta activo; una opcion por pantalla.
        JMenu farmacias = menu("Farmacias", true);
        // item stores a supplier, not a screen. The lambda runs on every click, so each click
        // builds a new window from the static fields as they are at that moment, and clicking
        // twice opens two independent copies.
        item(farmacias, "Cambiar Contraseña", () -> new CambiarPassword(conn, idUsuario));
        item(farmacias, "Cambiar de Sucursal", () -> new cambioSucursal(conn));
        // Caja Chica sits in the Farmacias menu, which is always visible, so it stays reachable
        // even when the Caja menu is hidden.
        item(farmacias, "Caja Chica", () -> new CajaChicaAdministrador(conn, IdSucursal, idUsuario, NombreSucursal));
        item(farmacias, "Bloqueo de Fechas", () -> new GarvaVia.garvaViaAdministrador(conn, idUsuario));
        // The backup screen receives the full vectorIpConexion and idCambioSucursal lists along
        // with the session branch id, not only this branch's entry.
        item(farmacias, "Respaldo de Base de Datos", () -> new Respaldos.respaldoBaseDatos(conn, vectorIpConexion, idCambioSucursal, IdSucursal));
        item(farmacias, "Limpiar Cache", () -> new Clean(conn, IdSucursal));
        item(farmacias, "Acerca de", () -> new About());
        farmacias.addSeparator();
        // Salir is built by hand instead of through item because it calls salir rather than
        // opening a window; it goes through the same confirmation as the close button.
        JMenuItem salir = new JMenuItem("Salir");
        salir.addActionListener(e -> salir());
        farmacias.add(salir);

        JMenu seguridad = menu("Seguridad", true);
        item(seguridad, "Usuarios", () -> new CatalogoUsuarios(conn));
        item(seguridad, "Nuevo Perfil", () -> new IngresarPerfil(this, "Nuevo Perfil", true, conn));
        item(seguridad, "Opciones por Usuario", () -> new AsignarOpciones(conn, "FAC"));
        item(seguridad, "Opciones por Perfil", () -> new AsignarOpcionesPerfil(conn, "FAC"));

        // Facturacion is visible only if isModuloFacturacionInventarios was true when this line
        // ran. A hidden menu keeps all its items, including the Pedidos submenu and the DTE
        // entries added later, but none of them can be reached from the bar.
        JMenu facturacion = menu("Facturacion", permisoModulos.isModuloFacturacionInventarios());
        item(facturacion, "Administrador de Cortes", () -> new Cortes.CortesAdministrador(conn, IdSucursal, idUsuario, NombreSucursal));
        item(facturacion, "Reporte Corte Diario", () -> new Cortes.ReporteCorteDiario(conn, IdSucursal, NombreSucursal));
        // The empty Vector given to this and many later administrators is a new object on each
        // click, so no two screens share it.
        item(facturacion, "Entregas de Productos", () -> new RenlaDex.entregasAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(facturacion, "Facturacion", () -> new Ventas.SalidaFactura(this, conn, IdSucursal, idUsuario, granContribuyente, "2", "0", true));
        item(facturacion, "Nota de Credito", () -> new Ventas.SalidaNotaCredito(conn, IdSucursal, idUsuario));
        item(facturacion, "Busqueda de Ventas", () -> new Ventas.SalidasModificacionesBusqueda(conn, IdSucursal, idUsuario));
        item(facturacion, "Ventas en Transito", () -> new Ventas.SalidasTransitoBusqueda(conn, IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>(), granContribuyente));
        item(facturacion, "Consignaciones", () -> new Meltevia.melteviaAdministrador(conn, "500", IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>(), granContribuyente));

        // Caja depends on isModuloCajaGeneralChica. Otros Ingresos and Cierres de Caja, added
        // further down, also live in it and are hidden with it.
        JMenu caja = menu("Caja", permisoModulos.isModuloCajaGeneralChica());
        // The user's options, as LogIn hands them to this frame (the screen keeps them unread).
        item(caja, "Administrador de Caja Chica", () -> new VeltaVia.cierreCajaChicaAdministrador(conn, idUsuario, new Vector<String>()));
        item(caja, "Anticipos de Empleados", () -> new Calvitor.calvitorAdministrador(conn, idUsuario));
        item(caja, "Remesas", () -> new Priladex.priladexAdministrador(conn));
        item(caja, "Administrador de Envios de Dinero", () -> new NorveVex.farNorveVexAdministrador(conn, idUsuario));

        // Gastos holds Fichero de Equipos here plus the two gastos administrators added near the
        // end; all of them depend on isModuloGastosCaja.
        JMenu gastos = menu("Gastos", permisoModulos.isModuloGastosCaja());
        item(gastos, "Fichero de Equipos", () -> new GarneLin.garneLinAdministrador(conn, idUsuario));

        // Inventarios collects items from several later blocks (adjustments, dispatches,
        // receptions, serial queries). They appear in the order they are added, and all are hidden
        // when isModuloInventarios was false.
        JMenu inventarios = menu("Inventarios", permisoModulos.isModuloInventarios());
        item(inventarios, "Actas de Inventario", () -> new ElroVex.farElroVexAdministrador(conn, idUsuario, IdSucursal));

        // Produccion also receives items from the Ficheros, adjustments and orders blocks further
        // down, in that order, and all of them are governed by isModuloProduccion.
        JMenu produccion = menu("Produccion", permisoModulos.isModuloProduccion());
        item(produccion, "Lineas de Producción", () -> new BrineRen.brineRenAdministrador(conn, idUsuario));
        item(produccion, "Destinos de Producción", () -> new EltaNo.eltaNoAdministrador(conn, idUsuario));
        item(produccion, "Maquinarias", () -> new EvmeNia.evmeNiaAdministrador(conn, idUsuario));
        item(produccion, "Administrador de Especificaciones", () -> new LorvaLia.lorvaLiaAdministrador(conn, idUsuario));
        item(produccion, "Utilización de Materias Primas", () -> new PrileRix.prileRixAdministrador(conn, idUsuario));
        item(produccion, "Administrador de Tiempos Muertos", () -> new QuanoNex.quanoNexAdministrador(conn, idUsuario));
        item(produccion, "Administrador de Costos de Producción", () -> new SelreZa.selreZaAdministrador(conn, idUsuario));
        item(produccion, "Costeos Ordenes de Producción", () -> new RenraLor.CosteosProduccionAdministrador(conn,
                IdSucursal, idUsuario, NombreSucursal, new Vector<String>(), granContribuyente));

        // Contabilidad is always visible, like Farmacias, Seguridad, Reportes, Ficheros and
        // Configuracion; only the other menus follow a module flag.
        JMenu contabilidad = menu("Contabilidad", true);
        item(contabilidad, "Certificados de Acciones", () -> new Contabilidad.ConfiguracionCertificadoAcciones(conn));
        // IdEmpresa is read when the item is clicked, so the screen gets the company id that
        // loadEmpresa found last.
        item(contabilidad, "Nuevo Banco", () -> new Contabilidad.IngresarBanco(this, "Nuevo Banco", true, conn, IdEmpresa));
        // Configuraciones.Gca fills a table it is handed: this window holds it.
        item(contabilidad, "Cuentas de Ingresos por Familia", () -> {
            // The Gca object is used only to fill the table and is then dropped. The table lives
            // on in a scroll pane inside a plain JFrame, which the supplier returns for item to
            // show.
            javax.swing.JTable tabla = new javax.swing.JTable();
            new Configuraciones.Gca.ConfiguracionesGcaIngresos(conn, tabla, IdEmpresa).loadIngresos(conn, IdSucursal);
            JFrame ventana = new JFrame("Cuentas de Ingresos por Familia - " + NombreSucursal);
            ventana.getContentPane().add(new javax.swing.JScrollPane(tabla));
            ventana.setSize(new Dimension(800, 450));
            Gt.centerFrame(ventana);
            return ventana;
        });
        item(contabilidad, "Acerca de Contabilidad", () -> new Contabilidad.About());

        JMenu reportes = menu("Reportes", true);
        item(reportes, "Comparativa de Compras por Año", () -> new Graficas.GraficaComparativaComprasAno(conn, IdSucursal, NombreSucursal));
        item(reportes, "Comparativa de Ventas por Año", () -> new Graficas.GraficaComparativaVentasAno(conn, IdSucursal, NombreSucursal));
        item(reportes, "Ventas en Promociones", () -> new Reportes.ReportePromociones(conn, IdSucursal));
        // submenu adds to its parent at once, so the Compras, Cuentas, Gastos, Cierres,
        // Existencias, Produccion and Envios submenus follow the three direct Reportes items in
        // exactly this order.
        JMenu reportesCompras = submenu(reportes, "Compras");
        item(reportesCompras, "Compras por Mes", () -> new Reportes.ReporteComprasMes(conn, IdSucursal, NombreSucursal));
        item(reportesCompras, "Compras por Proveedor", () -> new Reportes.ReporteComprasProveedores(conn, IdSucursal, NombreSucursal));
        item(reportesCompras, "Compras por Familias", () -> new Reportes.ReporteComprasFamilias(conn, IdSucursal, NombreSucursal));
        item(reportesCompras, "Compras Anuladas", () -> new Reportes.ReporteComprasAnuladas(conn, IdSucursal, NombreSucursal));
        item(reportesCompras, "Devoluciones de Compras", () -> new Reportes.ReporteComprasDevoluciones(conn, IdSucursal, NombreSucursal));
        item(reportesCompras, "Compras Sugeridas", () -> new Reportes.ReporteComprasSugeridos(conn, IdSucursal, NombreSucursal));
        item(reportesCompras, "Cambios de Precios", () -> new Reportes.ReporteCambiosPrecios(conn, IdSucursal));
        JMenu reportesCuentas = submenu(reportes, "Cuentas por Cobrar y Pagar");
        item(reportesCuentas, "Cuentas por Cobrar", () -> new Reportes.ReporteCuentasCobrar(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Cuentas por Cobrar por Vendedor", () -> new Reportes.ReporteCuentasCobrarVendedor(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Cuentas por Pagar", () -> new Reportes.ReporteCuentasPagar(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Estado de Cuenta de Clientes", () -> new Reportes.ReporteEstadoCuentasClientes(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Estado de Cuenta de Proveedores", () -> new Reportes.ReporteEstadoCuentasProveedores(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Estado de Cuenta por Vendedor", () -> new Reportes.ReporteEstadoCuentasVendedor(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Reporte de Abonos de Clientes", () -> new Reportes.ReporteAbonosClientes(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Reporte de Abonos a Proveedores", () -> new Reportes.ReporteAbonosProveedores(conn, IdSucursal, NombreSucursal));
        item(reportesCuentas, "Reporte de Quedan", () -> new Reportes.ReporteRenlano(conn, IdSucursal, NombreSucursal));
        JMenu reportesGastos = submenu(reportes, "Gastos");
        item(reportesGastos, "Reporte de Gastos", () -> new Reportes.ReporteGastos(conn, IdSucursal, NombreSucursal));
        item(reportesGastos, "Gastos por Caja y Equipo", () -> new Reportes.ReporteGastosCajaChica(conn, IdSucursal, NombreSucursal));
        item(reportesGastos, "Comparativo de Gastos por Año", () -> new Reportes.ReporteGastosPorAnio(conn, IdSucursal, NombreSucursal));
        item(reportesGastos, "Comparativo de Gastos por Mes", () -> new Reportes.ReporteGastosPorMes(conn, IdSucursal, NombreSucursal));
        item(reportesGastos, "Reporte de Centros de Costo", () -> new Reportes.ReporteCentrosdeCosto(conn, IdSucursal, NombreSucursal));
        item(reportesGastos, "Costo de Venta por Centro de Costo", () -> new Reportes.ReporteTotalesCentroCosto(conn, IdSucursal, NombreSucursal));
        JMenu reportesCierres = submenu(reportes, "Cierres");
        item(reportesCierres, "Cierre de Mes", () -> new Reportes.ReporteCierreMes(conn, IdSucursal));
        item(reportesCierres, "Cuadre Mensual", () -> new Reportes.ReporteCuadreMes(conn, IdSucursal));
        item(reportesCierres, "Reporte Ad-Valorem", () -> new Reportes.ReporteAdvalorem(conn, IdSucursal));
        // Existencias, ajustes, produccion y envios
        JMenu repExistencias = submenu(reportes, "Existencias y Ajustes");
        item(repExistencias, "Ajustes por Entradas", () -> new Reportes.ReporteAjustesFaltantes(conn, IdSucursal, NombreSucursal));
        item(repExistencias, "Ajustes por Salidas", () -> new Reportes.ReporteAjustesExcedentes(conn, IdSucursal, NombreSucursal));
        item(repExistencias, "Ajustes por Transformaciones", () -> new Reportes.ReporteAjustesTransformaciones(conn, IdSucursal, NombreSucursal));
        item(repExistencias, "Conciliacion de Existencias", () -> new Reportes.ReporteExistenciasConciliacion(conn, IdSucursal));
        item(repExistencias, "Inventario Gerencial", () -> new Reportes.ReporteExistenciasInventarioGerencial(conn, IdSucursal, NombreSucursal));
        item(repExistencias, "Inventario Gerencial por Familia", () -> new Reportes.ReporteExistenciasInventarioGerencialPorFamilia(conn, IdSucursal, NombreSucursal));
        item(repExistencias, "Existencias Minimos y Maximos", () -> new Reportes.ReporteExistenciasMinimosMaximos(conn, IdSucursal));
        item(repExistencias, "Existencias en Consignacion", () -> new Reportes.ReporteExistenciasConsignacion(conn, IdSucursal, NombreSucursal));
        item(repExistencias, "Kardex de Consignas", () -> new Reportes.ReporteKardexMeltevia(conn, IdSucursal));
        item(repExistencias, "Salidas de Bodegas", () -> new Reportes.ReporteSalidaBodegas(conn, IdSucursal, NombreSucursal));
        JMenu repProduccion = submenu(reportes, "Produccion");
        item(repProduccion, "Costos de Produccion", () -> new Reportes.ReporteProduccion(conn, IdSucursal, NombreSucursal));
        item(repProduccion, "Consumo de Materia Prima", () -> new Reportes.ReporteConsumoMateriaPrima(conn, IdSucursal, NombreSucursal));
        item(repProduccion, "Consumos, Ventas y Mano de Obra por Orden", () -> new Reportes.ReporteProduccionConsumoMaterial(conn, IdSucursal, NombreSucursal));
        item(repProduccion, "Horas de Trabajo por Actividad", () -> new Reportes.ReporteHorasTrabajoActividadesProduccion(conn, IdSucursal, NombreSucursal));
        item(repProduccion, "Operaciones Indirectas", () -> new Reportes.ReporteProduccionOperacionesIndirectas(conn, IdSucursal, NombreSucursal));
        item(repProduccion, "Ventas por Vendedor, Marca y Familia", () -> new Reportes.ReporteProduccionVentas(conn, IdSucursal, NombreSucursal));
        item(repProduccion, "Uso de Agua", () -> new Reportes.ReporteUsoAgua(conn, IdSucursal, NombreSucursal));
        JMenu repEnvios = submenu(reportes, "Envios");
        item(repEnvios, "Ordenes de Envio", () -> new Reportes.ReporteOrdenesEnvio(conn, IdSucursal, NombreSucursal));
        item(repEnvios, "Ordenes de Envio con Costo", () -> new Reportes.ReporteOrdenesEnvioCosto(conn, IdSucursal, NombreSucursal));

        // El portal web y las listas
        JMenu portal = menu("Portal", permisoModulos.isModuloBelleRia());
        // Every Portal item, including Administrador de Cupones added further down, is reachable
        // only if isModuloBelleRia was true when the menus were built.
        item(portal, "Sincronizacion Inicial", () -> new Portal.sincronizacionInicial(conn));
        item(portal, "Sincronizacion de Portal", () -> new Portal.sincronizacionPortal());
        item(portal, "Usuarios Registrados", () -> new BelleRia.ClientesWeb(conn));
        item(portal, "Costos de Envio", () -> new BelleRia.DepartamentosCiudadesWeb(conn));
        item(portal, "Administrador de Banners", () -> new BelleRia.xportalBannersAdministrador(conn, idUsuario));
        item(portal, "Reporte de Domicilios", () -> new BelleRia.Reportes.ReporteDomicilios(conn, IdSucursal, NombreSucursal));
        item(portal, "Productos mas Visitados", () -> new BelleRia.Reportes.ReporteProductosVisitas(conn, IdSucursal, NombreSucursal));
        item(portal, "Pedidos Web", () -> new BelleRia.belleRiaAdministrador(conn));
        // A menu lists its entries in the order they are added, wherever the call sits in this
        // method. This item and the Listados ones therefore land after the Envios submenu of
        // Reportes and before its Ventas submenu.
        item(reportes, "Lista de Proveedores", () -> new Listas.ListaReporteProveedores(conn, IdSucursal, NombreSucursal));

        // Facturacion electronica
        item(facturacion, "Reenvio de DTE a Clientes", () -> new Herramientas.ListaDocDte(this, "Documentos DTE", true, conn));
        // The DTE entries go to the end of Facturacion as it stands at this point, after
        // Consignaciones.
        item(facturacion, "Descarga de JSON DTE", () -> new Herramientas.descargaJsonDte(this, "Documentos DTE", true, conn));
        item(facturacion, "Administrador de DTE", () -> new Ventas.AdministradorDTE(conn, IdSucursal, idUsuario, NombreSucursal));
        item(facturacion, "Movimientos DTE", () -> new Herramientas.MovimientosDTE("Movimientos DTE", true, conn, this));
        item(facturacion, "Comprobantes de Retencion", () -> new SolraLia.comprobantesAdministrador(conn, IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>(), granContribuyente));

        // Catalogo de productos
        JMenu ficherosMenu = menu("Ficheros", true);
        // Ficheros has no direct items, only the three submenus created from it: Productos y
        // Gastos, Catalogos Generales and Clientes y Proveedores.
        JMenu ficheros = submenu(ficherosMenu, "Productos y Gastos");
        item(ficheros, "Catalogo de Productos", () -> new Ficheros.CatalogoProductos(conn, IdSucursal, NombreSucursal, idUsuario));
        item(ficheros, "Catalogo de Productos (Ventura)", () -> new Ficheros.CatalogoProductosVentura(conn, IdSucursal, NombreSucursal, idUsuario));
        item(ficheros, "Catalogo de Productos (Texaco)", () -> new Ficheros.CatalogoProductosTexaco(conn, IdSucursal, NombreSucursal, idUsuario));
        item(ficheros, "Catalogo de Gastos de Oficina", () -> new Ficheros.CatalogoProductosGastos(conn, IdSucursal, NombreSucursal));
        item(ficheros, "Conversiones de Unidades de Medida", () -> new Ficheros.Productos.ConversionesAdministrador());
        item(ficheros, "Categorias de Productos", () -> new Ficheros.CatalogoCategoriasProductos(conn, "No"));
        item(ficheros, "Nuevo Grupo de Productos", () -> new Ficheros.IngresarGrupo(this, "Nuevo Grupo", true, conn, "No"));
        item(ficheros, "Nuevo Grupo de Gastos", () -> new Ficheros.IngresarGrupo(this, "Nuevo Grupo", true, conn, "Si"));
        item(ficheros, "Familias de Productos", () -> new Ficheros.CatalogoFamiliasProductos(conn, "No"));
        // One class opens both family catalogs: the product item passes No and the expense item
        // passes Si. The two Nuevo Grupo items do the same with IngresarGrupo.
        item(ficheros, "Familias de Gastos", () -> new Ficheros.CatalogoFamiliasProductos(conn, "Si"));
        item(ficheros, "Marcas", () -> new Ficheros.CatalogoMarcas(conn));
        item(ficheros, "Marcas (Ventura)", () -> new Ficheros.CatalogoMarcas2(conn, IdSucursal));
        item(ficheros, "Modelos", () -> new Ficheros.CatalogoModelos(conn, IdSucursal));
        item(ficheros, "Colores", () -> new Ficheros.CatalogoColor(conn, IdSucursal));
        item(ficheros, "Medidas", () -> new Ficheros.CatalogoMedidas(conn, IdSucursal));
        item(ficheros, "Caracteristicas", () -> new Ficheros.CatalogoCaracteristicas(conn, IdSucursal));
        item(ficheros, "Unidades de Medida", () -> new Ficheros.CatalogoUnidadesMedidas(conn, IdSucursal));
        item(ficheros, "Tipos de Ubicaciones de Productos", () -> new Ficheros.CatalogoProductosUbicaciones(conn, IdSucursal));
        item(ficheros, "Tipos de Gastos", () -> new Ficheros.CatalogoGastos(conn));
        item(ficheros, "Nuevo Tipo de Ingreso", () -> new Ficheros.IngresarIngreso(this, "Nuevo Tipo de Ingreso", true, conn));
        JMenu catalogos = submenu(ficherosMenu, "Catalogos Generales");
        item(catalogos, "Empresas", () -> new Ficheros.CatalogoEmpresas(conn));
        item(catalogos, "Sucursales", () -> new Ficheros.CatalogoSucursales(conn));
        item(catalogos, "Bodegas de la Sucursal", () -> new Ficheros.CatalogoSucursalesBodegas(conn, IdSucursal, NombreSucursal));
        item(catalogos, "Bancos", () -> new Ficheros.CatalogoBancos(conn, IdSucursal));
        item(catalogos, "Cajas Chicas", () -> new Ficheros.CatalogoCajasChicas(conn, IdSucursal));
        item(catalogos, "Centros de Costo", () -> new Ficheros.CatalogoCentroCostos(conn, IdSucursal));
        item(catalogos, "Canales de Venta", () -> new Ficheros.CatalogoCanalesVenta(conn, IdSucursal));
        item(catalogos, "Vendedores", () -> new Ficheros.CatalogoVendedores(conn));
        item(catalogos, "Nuevo Productor", () -> new Ficheros.IngresarProductor(this, "Nuevo Productor", true, conn));
        item(catalogos, "Unidades Solicitantes", () -> new Ficheros.CatalogoUnidadesSolicitantes(conn));
        item(catalogos, "Paises", () -> new Ficheros.CatalogoPaises(conn, IdSucursal));
        item(catalogos, "Zonas", () -> new Ficheros.CatalogoZona(conn, IdSucursal));
        item(catalogos, "Municipios por Zonas", () -> new Ficheros.CatalogoCiudadXZona(conn, IdSucursal));
        item(catalogos, "Empresas de Envios", () -> new Ficheros.CatalogoEmpresasEnvios(conn, IdSucursal));
        item(catalogos, "Estados de Envios", () -> new Ficheros.CatalogoEmpresasEstadosEnvios(conn, IdSucursal));
        item(catalogos, "Nueva Empresa de Transporte", () -> new Ficheros.IngresarEmpresaTransporte(this, "Nueva Empresa de Transporte", true, conn));
        item(catalogos, "Vias de Transporte", () -> new Ficheros.CatalogoViasTransporte(conn, IdSucursal));
        item(catalogos, "Incoterms", () -> new Ficheros.CatalogoIncoterms(conn, IdSucursal));
        item(catalogos, "Puertos Destinos", () -> new Ficheros.CatalogoPuertosDestinos());
        item(catalogos, "Nuevo Puerto de Embarque", () -> new Ficheros.IngresarPuertoEmbarque(this, "Nuevo Puerto de Embarque", true, conn));
        item(catalogos, "Retaceos", () -> new Ficheros.CatalogoRetaceos(conn, IdSucursal));
        item(catalogos, "Descuentos de Retaceos", () -> new Ficheros.CatalogoRetaceosDescuentos(conn, IdSucursal));
        item(catalogos, "Estados de Ordenes de Trabajo", () -> new Ficheros.CatalogoEstadosOrdenes(conn));
        item(catalogos, "Tipos de Servicio", () -> new Ficheros.CatalogoTiposServicio(conn));
        // These catalogs are added to the Produccion menu, not to the Ficheros submenus around
        // them, and follow the items Produccion already holds.
        item(produccion, "Formulas de Maquinaria", () -> new Ficheros.CatalogoFormulas(conn, IdSucursal));
        item(produccion, "Factores de Maquinaria", () -> new Ficheros.CatalogoTipoFactores(conn, IdSucursal));
        item(produccion, "Factores por Maquinaria", () -> new Ficheros.CatalogoMaquinariaFactores(conn));
        item(produccion, "Tipos de Operaciones Indirectas", () -> new Ficheros.CatalogoTipoOperacionIndirectas(conn));
        item(produccion, "Nuevo Costo Indirecto", () -> new Ficheros.IngresarCostoIndirecto(this, "Nuevo Costo Indirecto", true, conn));

        // Clientes, proveedores y configuraciones
        JMenu clientes = submenu(ficherosMenu, "Clientes y Proveedores");
        item(clientes, "Clientes", () -> new Ficheros.CatalogoClientes(conn, IdSucursal));
        item(clientes, "Tipos de Clientes", () -> new Ficheros.CatalogoClientesTipos(conn, IdSucursal));
        item(clientes, "Nuevo Cliente Manual", () -> new Ficheros.IngresarClienteManual(this, "Nuevo Cliente", true, conn));
        item(clientes, "Proveedores", () -> new Ficheros.CatalogoProveedores(conn));
        item(clientes, "Tipos de Proveedores", () -> new Ficheros.CatalogoProveedoresTipos(conn));
        // Configuracion is a top-level menu created in the middle of the Ficheros block. It comes
        // right after Ficheros on the bar because menus appear in the order menu is called.
        JMenu configuraciones = menu("Configuracion", true);
        item(configuraciones, "Precios por Cliente", () -> new Configuraciones.FarClientesPrecios.farClientesPreciosAdministrador(conn, idUsuario));
        item(configuraciones, "Precios por Tipo de Cliente", () -> new Configuraciones.FarClientesTipoPrecios.farClientesTiposPreciosAdministrador(conn, idUsuario));
        item(configuraciones, "Perfiles Crediticios", () -> new Configuraciones.PerfilesCrediticiosVer(conn));
        item(configuraciones, "Correlativos de Documentos", () -> new Configuraciones.CorrelativosSucursalVer(conn, IdSucursal, NombreSucursal));
        // The configured equipment is queried inside the supplier, so it is read from the database
        // on each click; if that query throws, the screen does not open.
        item(configuraciones, "Equipo e Impresoras", () -> new Configuraciones.EquipoImpresoras(this, "Equipo e Impresoras", true, conn, IdSucursal,
                new Configuraciones.ConfiguracionesClass(conn).ObtenerEquiposConfigurados(IdSucursal)));
        item(configuraciones, "Correos de Reportes Automaticos", () -> new Configuraciones.CorreosReportesAutomaticos(conn));
        item(configuraciones, "Servidor de Correo", () -> new Configuraciones.configuracionServidorSmtp());
        item(configuraciones, "Descuentos", () -> new Configuraciones.Descuentos(conn));
        item(reportes, "Listado de Clientes", () -> new Listados.listadoClientes(conn, IdSucursal, NombreSucursal));
        item(reportes, "Listado de Clientes y Sucursales", () -> new Listados.listadoClientesSucursales(conn, IdSucursal, NombreSucursal));
        item(reportes, "Listado de Tipos de Clientes", () -> new Listados.listadoClientesTipos(conn, IdSucursal, NombreSucursal));
        item(reportes, "Listado de Proveedores", () -> new Listados.listadoProveedores(conn, IdSucursal, NombreSucursal));
        item(reportes, "Listado de Productos", () -> new Listados.listadoProductos(conn, IdSucursal, NombreSucursal));
        item(reportes, "Listado de Familias de Productos", () -> new Listados.listadoProductosFamilias(conn, IdSucursal, NombreSucursal));

        // Ajustes de inventario y produccion
        // The adjustments of salida and of ingreso take their operation type (13, 6) and, for
        // salida, its options (new, edit, annul), as ObnoNor hands its own to the indirect ones.
        item(inventarios, "Ajustes por Averias", () -> new BelleVio.ajusteAveriasAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(inventarios, "Ajustes por Vencimientos", () -> new BelleVio.ajusteDevolucionesAdministrador(conn, IdSucursal,
                idUsuario, NombreSucursal, new Vector<String>(), granContribuyente));
        item(inventarios, "Ajustes de Salida", () -> new BelleVio.ajusteSalidasAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, "13", "155,156,157", false, "Ajustes de Salida"));
        item(inventarios, "Ajustes de Ingreso de Productos", () -> new BelleVio.ajusteIngresoProductosAdministrador(conn,
                IdSucursal, idUsuario, NombreSucursal, "6"));
        // The boolean after idUsuario is false for the plain and consolidated cost adjustments and
        // true for the generics one; it is passed as given.
        item(inventarios, "Ajustes de Costos", () -> new BelleVio.ajustesCostos(conn, idUsuario, false));
        item(inventarios, "Ajustes de Costos Consolidados", () -> new BelleVio.ajustesCostosConsolidado(conn, idUsuario, false));
        item(inventarios, "Ajustes de Costos de Genericos", () -> new BelleVio.ajustesCostosGenericos(conn, idUsuario, true));
        item(inventarios, "Cuadre de Costos Promedios", () -> new BelleVio.ajustesCostosPromedios(conn));
        item(inventarios, "Ajustes por Excedentes", () -> new BelleVio.ajusteExcedentesAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(inventarios, "Ajustes por Faltantes", () -> new BelleVio.ajusteFaltantesAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(inventarios, "Ajustes por Conciliacion", () -> new SolleTo.farSolleToAdministrador(conn, idUsuario));
        item(inventarios, "Despachos de Compras", () -> new EldaVia.despachosComprasAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(inventarios, "Recepcion de Ordenes de Compra", () -> new BrivoMex.brivoMexAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        // Domicilios goes into Facturacion even though it sits among the inventory and production
        // items, so the menu shows it after the DTE entries.
        item(facturacion, "Administrador de Domicilios", () -> new Domicilios.domiciliosAdministrador(conn, IdSucursal, idUsuario));
        item(produccion, "Salidas de Materia Prima", () -> new Produccion.salidaProduccionAdministrador(conn, IdSucursal,
                idUsuario, NombreSucursal, new Vector<String>(), granContribuyente));
        item(produccion, "Ingreso de Productos Terminados", () -> new Produccion.ingresoProduccionAdministrador(conn,
                IdSucursal, idUsuario, NombreSucursal, new Vector<String>(), granContribuyente));

        // Cupones, presupuestos, formas de pago, envios y cierres de caja
        item(portal, "Administrador de Cupones", () -> new Cupones.farCuponesAdministrador(conn, idUsuario));
        item(produccion, "Tipos de Especificaciones", () -> new ObriLix.obriLixAdministrador(conn, idUsuario));
        item(inventarios, "Detalle de Operaciones", () -> new SelviLin.selviLinNuevo(conn, idUsuario));
        item(contabilidad, "Presupuestos", () -> new GartaLio.gartaLioAdministrador(conn, idUsuario));
        item(facturacion, "Formas de Pago", () -> new GarneLio.garneLioAdministrador(conn, idUsuario));
        // Opens enviosRecepcionAdministrador with the session's branch, user and branch name. That
        // screen loads its list while it is being built, so the query runs on every click.
        item(inventarios, "Recepcion de Ordenes de Envio", () -> new Envios.enviosRecepcionAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(caja, "Cierres de Caja", () -> new VelneRen.cierreCajaAdministrador(conn, idUsuario, new Vector<String>()));

        // Contabilidad: cheques, notas de cargo, libros de IVA
        item(contabilidad, "Cheques", () -> new Bancos.ChequeVoucher(conn, idUsuario));
        item(contabilidad, "Notas de Cargo", () -> new Bancos.NotaCargoNuevo(conn, idUsuario));
        // Both IVA books get this window and IdEmpresa as read at click time; Libro de Compras
        // also gets granContribuyente.
        item(contabilidad, "Libro de Contribuyentes", () -> new Iva.IvaContribuyentesNuevo(this, conn, idUsuario, IdEmpresa));
        item(contabilidad, "Libro de Compras", () -> new Iva.IvaComprasNuevo(this, conn, idUsuario, IdEmpresa, "", granContribuyente));
        // The taxpayers' book (2) takes the branches' tax credit vouchers (document type 3).
        item(contabilidad, "Importacion de Iva", () -> new Iva.IvaContribuyentesImportar(this, conn, "3", "2"));
        item(contabilidad, "Carga de Libro de Consumidores (CSV)", () -> new Contabilidad.IvaConsumidoresCargaCSV(conn, idUsuario));
        // The folder of the documents' JSON files is asked first; without one nothing more opens.
        item(contabilidad, "Carga Masiva de Json", () -> {
            // The chooser accepts folders only, and showOpenDialog blocks until the user approves
            // or cancels.
            javax.swing.JFileChooser carpeta = new javax.swing.JFileChooser();
            carpeta.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
            if (carpeta.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) {
                // On cancel or error the supplier returns this window, so item's setVisible(true)
                // falls on the main window and no load screen is created.
                return this;
            }
            // The chosen folder's absolute path and granContribuyente are passed on; nothing here
            // checks the folder's contents.
            return new JalteLin.AlbeNiaCargaMasiva(conn, carpeta.getSelectedFile().getAbsolutePath(), granContribuyente);
        });

        // Cuentas por cobrar y pagar, consultas
        JMenu creditos = menu("CxC y CxP", permisoModulos.isModuloCxCyCxP());
        // The same CreditosAbonos class serves both items: false is passed for the clients' item
        // and true for the suppliers' one.
        item(creditos, "Abonos de Clientes", () -> new WelnoVel.CreditosAbonos(conn, IdSucursal, false));
        item(creditos, "Abonos a Proveedores", () -> new WelnoVel.CreditosAbonos(conn, IdSucursal, true));
        item(creditos, "Estado de Creditos de Ventas", () -> new WelnoVel.CreditosCambioEstadoVentas(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>()));
        item(inventarios, "Consulta de Seriales", () -> new Consultas.consultaSeriales(conn));
        item(inventarios, "Historial de Series", () -> new Consultas.historialSeries(conn));
        item(facturacion, "Datos de Envio DTE de Clientes", () -> new Consultas.correoClientes(conn, IdSucursal, idUsuario, NombreSucursal));

        // Gastos, ingresos, ordenes de produccion, tintas
        item(gastos, "Gastos de Caja Chica", () -> new GarneLio.gastosAdministrador(conn, IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>(), granContribuyente));
        item(gastos, "Gastos de Caja General", () -> new GarneLio.gastosCajaGeneralAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(caja, "Otros Ingresos", () -> new GarneLio.ingresosAdministrador(conn, IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>(), granContribuyente));
        // The strip orders (esFleje true) cost by lengths that no screen lets a user enter: not offered.
        item(produccion, "Ordenes de Producción", () -> new PellaVio.PellaVioAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente, false));
        item(produccion, "Requisiciones", () -> new Obvevex.obvevexAdministrador(conn, IdSucursal, idUsuario, NombreSucursal, granContribuyente));
        item(produccion, "Requisiciones de Producción", () -> new Obvevex.obvevexProduccionAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, granContribuyente));
        item(produccion, "Transformaciones", () -> new Transformaciones.transformacionesAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(produccion, "Ordenes de Producción por Etapas", () -> new ObnoNor.ordenProduccionAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(produccion, "Costos de Ordenes de Producción", () -> new ObnoNor.AdministradorCostos(conn, IdSucursal, idUsuario, NombreSucursal));
        item(produccion, "Planificación de Producción", () -> new ObnoNor.AdministradorPlanificacion(conn, IdSucursal, idUsuario, NombreSucursal));
        // Opened without an order (the order's own screen opens them with its own).
        item(produccion, "Etapas de Ordenes de Producción", () -> new EvvoVo.evvoVoAdministrador(conn, idUsuario));
        item(produccion, "Horas Hombre", () -> new CalbeBex.calbeBexAdministrador(null, conn, idUsuario, ""));
        item(produccion, "Operarios", () -> new Ficheros.CatalogoOperarios(conn, idUsuario));
        item(produccion, "Horas Maquina", () -> new IxneVio.ixneVioAdministrador(null, conn, idUsuario, ""));
        item(produccion, "Composiciones de Productos", () -> new PellaVio.ProduccionComposicionAdministrador(conn, idUsuario));
        item(inventarios, "Requisiciones Internas", () -> new RalviLio.ralviLioAdministrador(conn, IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>(), granContribuyente));
        item(ficheros, "Tipos de Tinta", () -> new Ficheros.CatalogoTipoTinta(conn, IdSucursal));

        // Reports of sales, clients, orders and quotes
        JMenu reportesVentas = submenu(reportes, "Ventas");
        // The Ventas, Ventas por Producto, Vendedores, Clientes and Pedidos y Cotizaciones
        // submenus come last in Reportes, after the Listados items.
        item(reportesVentas, "Ventas por Tipo de Documento", () -> new Reportes.ReporteVentasPorTipoDocumento(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas por Forma de Pago", () -> new Reportes.ReporteVentasPorFormaPago(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas por Forma de Pago y Vendedor", () -> new Reportes.ReporteVentasPorFormaPagoVendedor(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas por Horas", () -> new Reportes.ReporteVentasHoras(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas por Usuario", () -> new Reportes.ReporteVentasUsuarios(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas por Corte de Caja", () -> new Reportes.ReporteVentasPorCorteCajaJDR(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas Gerencial por Sucursal", () -> new Reportes.ReporteVentasGerencialPorSucursal(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas por Metas de Sucursales", () -> new Reportes.ReporteVentasMetasSucursales(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Costo de Venta", () -> new Reportes.ReporteCostoVenta(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Ventas Anuladas", () -> new Reportes.ReporteVentasAnuladas(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Devoluciones de Productos", () -> new Reportes.ReporteDevoluciones(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Contra Entregas Pendientes de Pago", () -> new Reportes.ReporteTransitosPendientes(conn, IdSucursal, NombreSucursal));
        item(reportesVentas, "Auditoria de Tickets", () -> new Reportes.ReporteAuditoriaTickets(conn, IdSucursal, NombreSucursal));
        JMenu reportesProductos = submenu(reportes, "Ventas por Producto");
        item(reportesProductos, "Ventas por Familias", () -> new Reportes.ReporteVentasPorFamilias(conn, IdSucursal, NombreSucursal));
        item(reportesProductos, "Ventas por Marca", () -> new Reportes.ReporteVentasMarcas(conn, IdSucursal, NombreSucursal));
        item(reportesProductos, "Ventas Anuales por Producto", () -> new Reportes.ReporteVentasProductosAnuales(conn, IdSucursal, NombreSucursal));
        item(reportesProductos, "Productos Mas y Menos Vendidos", () -> new Reportes.ReporteVentasProductosMasMenosVendidos(conn, IdSucursal, NombreSucursal));
        item(reportesProductos, "Ventas Perdidas", () -> new Reportes.ReporteVentasPerdidas(conn, IdSucursal));
        item(reportesProductos, "Ventas por Consignacion", () -> new Reportes.ReporteVentasMeltevia(conn, IdSucursal, NombreSucursal));
        JMenu reportesVendedores = submenu(reportes, "Vendedores");
        item(reportesVendedores, "Ventas por Vendedor", () -> new Reportes.ReporteVentasVendedor(conn, IdSucursal, NombreSucursal));
        item(reportesVendedores, "Ventas por Familia y Vendedor", () -> new Reportes.ReporteVentasPorFamiliasVendedor(conn, IdSucursal, NombreSucursal));
        item(reportesVendedores, "Ventas y Comisiones", () -> new Reportes.ReporteVentasComision(conn, IdSucursal, NombreSucursal));
        JMenu reportesClientes = submenu(reportes, "Clientes");
        item(reportesClientes, "Ventas por Cliente", () -> new Reportes.ReporteVentasClientes(conn, IdSucursal, NombreSucursal));
        item(reportesClientes, "Clientes con Mas y Menos Compras", () -> new Reportes.ReporteVentasClientesMasMenosCompras(conn, IdSucursal, NombreSucursal));
        item(reportesClientes, "Frecuencia de Compra de Clientes", () -> new Reportes.ReporteVentasClientesPCP(conn, IdSucursal, NombreSucursal));
        item(reportesClientes, "Clientes por Monto", () -> new Reportes.ReporteVentasClientesPorMonto(conn));
        item(reportesClientes, "Saldos a Favor de Clientes", () -> new Reportes.SaldosClientesAFavor(conn, IdSucursal, NombreSucursal));
        JMenu reportesPedidos = submenu(reportes, "Pedidos y Cotizaciones");
        item(reportesPedidos, "Reporte de Pedidos", () -> new Reportes.ReportePedidos(conn, IdSucursal, NombreSucursal));
        item(reportesPedidos, "Reporte de Cotizaciones", () -> new Reportes.ReporteCotizaciones(conn, IdSucursal, NombreSucursal));
        item(reportesPedidos, "Productos Pendientes de Entrega", () -> new Reportes.ReporteProductosPendientes(conn, IdSucursal));
        item(reportesPedidos, "Domicilios", () -> new Reportes.ReporteDomimcilios(conn, IdSucursal, NombreSucursal));
        item(reportesPedidos, "Domicilios por Estado y Vendedor", () -> new Reportes.ReporteDomicilios2(conn, IdSucursal, NombreSucursal));
        // Pedidos, cotizaciones, ordenes de trabajo y despachos: the same module as Facturacion, under it so that
        // the bar holds every menu.
        JMenu pedidos = submenu(facturacion, "Pedidos y Cotizaciones");
        // Pedidos is a submenu of Facturacion, so it has no flag of its own and shows whenever
        // Facturacion does.
        item(pedidos, "Pedidos", () -> new Pedidos.pedidosAdministrador(conn, IdSucursal, idUsuario, NombreSucursal, granContribuyente));
        item(pedidos, "Cancelacion de Pedidos", () -> new Pedidos.pedidosCancelacionAdministrador(conn, IdSucursal, idUsuario, NombreSucursal,
                granContribuyente));
        // documento needs the query's columns aliased id and descripcion. Here the list shows the
        // number and client of the active type-100 operations, newest first, and the chosen id
        // reaches PedidosCorreccionClienteDTE as text.
        item(pedidos, "Correccion de Cliente DTE", () -> documento("select id_operacion as id, concat(num_documento, ' ', nombre_cliente) as descripcion "
                + "from far_operaciones where id_tipo_operacion = 100 and estado = 'A' order by id_operacion desc",
                id -> new Pedidos.PedidosCorreccionClienteDTE(conn, id)));
        item(pedidos, "Cotizaciones", () -> new Cotizaciones.cotizacionesAdministrador(conn, IdSucursal, idUsuario, NombreSucursal, granContribuyente));
        JMenu taller = submenu(pedidos, "Taller");
        // Taller is the only submenu given its own flag. Because it sits inside Pedidos under
        // Facturacion, it shows only when isModuloGarantias and the Facturacion flag were both
        // true at build time.
        taller.setVisible(permisoModulos.isModuloGarantias());
        item(taller, "Ordenes de Trabajo", () -> new GalroTix.galroTixAdministrador(conn, IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>(), granContribuyente));
        item(taller, "Ordenes de Taller", () -> new GalroTix.ordenesTallerAdministrador(conn, IdSucursal, idUsuario));
        // Despachos opens the full dispatch administrator, while the two entries below first ask
        // for a document through documento.
        item(taller, "Despachos", () -> new EltaDex.despachosAdministrador(conn, IdSucursal, idUsuario, NombreSucursal, new Vector<String>(),
                granContribuyente));
        // Unlike the other two lists, this one reads far_cotizaciones and labels each entry with
        // its own id and client; the chosen id goes, with this window, to
        // despachosPantallaCotizaciones.
        item(taller, "Despacho de Cotizaciones", () -> documento("select id_operacion as id, concat(id_operacion, ' ', nombre_cliente) as descripcion "
                + "from far_cotizaciones where estado = 'A' order by id_operacion desc", id -> new EltaDex.despachosPantallaCotizaciones(this, conn, id)));
        // Lists active type-8 operations labelled by number and date; the picked id and this
        // window go to despachosPantallaExcedentes.
        item(taller, "Despacho de Excedentes", () -> documento("select id_operacion as id, concat(num_documento, ' ', fecha_operacion) as descripcion "
                + "from far_operaciones where id_tipo_operacion = 8 and estado = 'A' order by id_operacion desc",
                id -> new EltaDex.despachosPantallaExcedentes(this, conn, id)));
        // Compras: documentos, ordenes de compra sugeridas, cuentas por pagar, garantias y quedan
        JMenu compras = menu("Compras", permisoModulos.isModuloCompras());
        // Compras is the last menu created, so it is the last one on the bar; it depends on
        // isModuloCompras.
        item(compras, "Administrador de Compras", () -> new Compras.DocumentoCompraAdministrador(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(compras, "Compras Sugeridas por Proveedor", () -> new RenneFen.OrdenCompraMasivaAdmon(conn, idUsuario, IdSucursal, granContribuyente));
        item(compras, "Cuentas por Pagar", () -> new Compras.OrdenCompraCreditosBusqueda(conn, IdSucursal, idUsuario, NombreSucursal,
                new Vector<String>()));
        item(compras, "Garantias Pendientes de Compras", () -> new Compras.OrdenCompraPendientesGarantia(conn, IdSucursal, idUsuario,
                NombreSucursal, new Vector<String>(), granContribuyente));
        item(compras, "Administrador de Quedan", () -> new Renlano.QuedanAdministrador(conn, IdSucursal, idUsuario, NombreSucursal,
                granContribuyente));
    }

    /** The document picked in the list sql gives (its columns id and descripcion), opened by pantalla; none picked, nothing opens. */
    private Window documento(String sql, java.util.function.Function<String, Window> pantalla) {
        // Two throwaway text fields receive the list's choice; only id is read after the list
        // returns.
        JTextField id = new JTextField(), nombre = new JTextField();
        new Listas.ListaGenerica(this, "Documentos", true, conn, id, nombre, sql).setVisible(true);
        // id is read as soon as setVisible returns. Example: picking a row whose id is 4512 leaves
        // 4512 in the field and calls pantalla with that text. With no pick the field stays empty
        // and this window is returned, which item then sets visible instead of a new screen.
        return id.getText().isEmpty() ? this : pantalla.apply(id.getText());
    }

    /**
     * Adds the menu to the bar at once, so the bar order is the order of the menu calls in jbInit;
     * the visible flag is fixed here and never read again.
     */
    private JMenu menu(String nombre, boolean visible) {
        JMenu menu = new JMenu(nombre);
        menu.setFont(new Font("Tahoma", Font.PLAIN, 13));
        menu.setVisible(visible);
        jMenuBar1.add(menu);
        return menu;
    }

    /**
     * Submenus take no visibility flag; they show whenever their parent does, unless hidden
     * afterwards, as Taller is.
     */
    private JMenu submenu(JMenu menu, String nombre) {
        JMenu submenu = new JMenu(nombre);
        submenu.setFont(new Font("Tahoma", Font.PLAIN, 13));
        menu.add(submenu);
        return submenu;
    }

    /**
     * Every screen entry goes through here; each gets the shared 13-point Tahoma font and a
     * listener bound to its supplier.
     */
    private void item(JMenu menu, String nombre, Supplier<Window> pantalla) {
        JMenuItem item = new JMenuItem(nombre);
        item.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The supplier runs on the event thread for each click and its result is shown at once. An
        // exception while building the screen leaves it unopened, since nothing here catches it.
        item.addActionListener(e -> pantalla.get().setVisible(true));
        menu.add(item);
    }

    private void salir() {
        // Exits only when GetMessage returns true for the question; any other answer returns and
        // leaves the program running.
        if (Ap.GetMessage("Desea salir del sistema ?", 4, "")) {
            System.exit(0);
        }
    }

    /** La empresa de la sucursal. */
    private void loadEmpresa() throws SQLException {
        // Joins the branch to its company through ID_EMPRESA, with the branch id bound as the only
        // parameter.
        PreparedStatement stmt = conn.prepareStatement(
            "SELECT a.ID_EMPRESA, b.NOMBRE_EMPRESA FROM far_sucursales a, aco_empresas b " +
            "WHERE a.ID_EMPRESA = b.ID_EMPRESA AND a.ID_SUCURSAL = ?");
        stmt.setString(1, IdSucursal);
        ResultSet rs = stmt.executeQuery();
        // With several matching rows the last one wins. With none, IdEmpresa and the label keep
        // what they held before, which in a first session is the initial empty value.
        while (rs.next()) {
            IdEmpresa = rs.getString("ID_EMPRESA");
            nombreEmpresa.setText(rs.getString("NOMBRE_EMPRESA"));
        }
        rs.close();
        stmt.close();
    }

    /** Los modulos de la instalacion (far_modulos, una fila). */
    private void loadModulos() throws SQLException {
        // Filled in a local object and published only after the loop, so a failure midway leaves
        // the previous permisoModulos in place.
        beansModulos m = new beansModulos();
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT * FROM far_modulos");
        // Each flag is read by column name, so a missing column throws SQLException and fails the
        // constructor. With no row, the fresh object is published with no setter called; with
        // several rows, the last row's flags win.
        while (rs.next()) {
            m.setModuloFacturacionInventarios(rs.getBoolean("moduloFacturacionInventarios"));
            m.setModuloCajaGeneralChica(rs.getBoolean("moduloCajaGeneralChica"));
            m.setModuloCxCyCxP(rs.getBoolean("moduloCxCyCxP"));
            m.setModuloProduccion(rs.getBoolean("moduloProduccion"));
            m.setModuloGarantias(rs.getBoolean("moduloGarantias"));
            m.setModuloTransormaciones(rs.getBoolean("moduloTransormaciones"));
            m.setModuloBelleRia(rs.getBoolean("moduloBelleRia"));
            m.setModuloEnviosDomicilio(rs.getBoolean("moduloEnviosDomicilio"));
            m.setDetf07(rs.getBoolean("detf07"));
            m.setModuloCanalesVenta(rs.getBoolean("moduloCanalesVenta"));
            m.setModuloZonaDigital(rs.getBoolean("moduloZonaDigital"));
            m.setModuloCargarJson(rs.getBoolean("moduloCargarJson"));
            m.setModuloGiftcardsporNC(rs.getBoolean("moduloGiftcardsporNC"));
            m.setModuloAbastecimientoWms(rs.getBoolean("moduloAbastecimientoWms"));
            m.setModuloPuntosWings(rs.getBoolean("moduloPuntosWings"));
            m.setModuloGastosCaja(rs.getBoolean("moduloGastosCaja"));
            m.setModuloInventarios(rs.getBoolean("moduloInventarios"));
            m.setModuloCompras(rs.getBoolean("moduloCompras"));
        }
        rs.close();
        stmt.close();
        permisoModulos = m;
    }

    /**
     * Las alertas de la sesion: la de cierre de caja vigila el reloj de la conexion de esta
     * sucursal (la anterior se detiene), la de existencias y la revision de avisos.
     */
    private void iniciarHilos() {
        // Interrupts the alert a previous FrameMain started before replacing it, so the static
        // field never holds two at once.
        if (alertaCierreCaja != null) {
            alertaCierreCaja.interrupt();
        }
        // setTimeZone receives the new connection before the new alert is created.
        mensajeAlertaCierreCaja.setTimeZone(conn);
        // The new alert is stored before start, so the next FrameMain can find and interrupt it.
        alertaCierreCaja = new mensajeAlertaCierreCaja(conn);
        alertaCierreCaja.start();
        // The stock alert and the notice check are started on every construction, and no reference
        // to either is kept here.
        new AlertaExistencias(conn, IdSucursal, NombreSucursal).start();
        new revisarAvisosThread().start();
    }
}
