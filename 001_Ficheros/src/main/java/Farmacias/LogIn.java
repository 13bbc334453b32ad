package Farmacias;

import Instalador.cargarBaseDatos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Ventana de ingreso al sistema: lee la configuracion (servidor, puerto, baseDatos, usuario,
 * password), se conecta a la base de datos que nombra, valida el usuario y su contrasena contra
 * far_usuarios, deja elegir la sucursal y abre FrameMain con las listas de todas las sucursales.
 * Sus metodos estaticos abren las conexiones del resto del programa con el usuario, la contrasena y
 * el puerto de la configuracion.
 */
public class LogIn extends JFrame {

    // Sin modo estricto: el programa escribe '' en columnas de fecha y de numero, como lo acepta un
    // servidor sin STRICT_TRANS_TABLES (y el driver no convierte en error el aviso que deja).
    private static final String PARAMETROS =
        "?useSSL=false&zeroDateTimeBehavior=convertToNull&useUnicode=true&characterEncoding=UTF-8"
        + "&sessionVariables=sql_mode=NO_ENGINE_SUBSTITUTION&jdbcCompliantTruncation=false";
    private static Properties configuracion = GeneralTools.cargarConfiguracion(null);
    // 0: logo de la ventana de ingreso, 1: usuario, 2: contrasena, 3: la imagen de espera (splash)
    // que muestran las pantallas mientras cargan.
    private static Vector<Icon> imagenes = new Vector<Icon>();
    private static ApplicationMessages Ap = new ApplicationMessages();

    static {
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        imagenes.add(new ImageIcon(LogIn.class.getResource("Imagenes/logoLogIn.png")));
        imagenes.add(new ImageIcon(LogIn.class.getResource("Imagenes/usuarioLogIn.png")));
        imagenes.add(new ImageIcon(LogIn.class.getResource("Imagenes/contrasenaLogIn.png")));
        imagenes.add(new ImageIcon(LogIn.class.getResource("Imagenes/splash.gif")));
    }

    private Connection conn = null;
    private GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField usuario = new JTextField();
    private JPasswordField contrasena = new JPasswordField();
    private JComboBox<String> nombreSucursal = new JComboBox<String>();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    // Listas paralelas al combo de sucursales: la entrada i es de la sucursal i del combo.
    private Vector<String> idSucursal = new Vector<String>();
    private Vector<String> granContribuyente = new Vector<String>();
    private Vector<String> ipConexion = new Vector<String>();
    private Vector<String> idTipoCaja = new Vector<String>();
    private Vector<String> validarInventario = new Vector<String>();
    private Vector<String> cargarInventario = new Vector<String>();
    private Vector<String> tipoImpresionTickets = new Vector<String>();
    private Vector<String> validarTamanoOrdenEnvio = new Vector<String>();
    private Vector<String> vendedorEnFactura = new Vector<String>();
    private Vector<String> modoImpresionFacturas = new Vector<String>();

    public LogIn(String urlWebConfig) {
        try {
            configuracion = GeneralTools.cargarConfiguracion(urlWebConfig);
            jbInit();
            setResizable(false);
            setIconImage(GeneralTools.iconoWifin);
            conectar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(356, 320));
        this.setTitle("Ingreso al Sistema");
        jLabel4.setBounds(new Rectangle(5, 5, 340, 90));
        jLabel4.setIcon(imagenes.get(0));
        jPanel1.setBounds(new Rectangle(5, 100, 340, 95));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Usuario:");
        jLabel1.setIcon(imagenes.get(1));
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Contraseña:");
        jLabel2.setIcon(imagenes.get(2));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Sucursal:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        usuario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        contrasena.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        contrasena.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1.doClick();
            }
        });
        jButton1.setText("Ingresar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setBounds(new Rectangle(5, 200, 340, 30));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("¿Olvidó su contraseña?");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setBounds(new Rectangle(5, 235, 340, 30));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jPanel1.add(jLabel1, new XYConstraints(5, 8, 100, 20));
        jPanel1.add(usuario, new XYConstraints(110, 8, 215, 20));
        jPanel1.add(jLabel2, new XYConstraints(5, 35, 100, 20));
        jPanel1.add(contrasena, new XYConstraints(110, 35, 215, 20));
        jPanel1.add(jLabel3, new XYConstraints(5, 62, 100, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(110, 62, 215, 20));
        this.getContentPane().add(jLabel4, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
    }

    /**
     * Se conecta al servidor de la configuracion; si la base de datos que nombra no existe, la
     * carga el instalador. Luego abre la conexion a la base y carga las sucursales.
     */
    private void conectar() throws SQLException {
        Connection servidor = getcon(getConexionLocal());
        if (servidor == null) {
            return;
        }
        PreparedStatement stmt = servidor.prepareStatement(
            "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?");
        stmt.setString(1, getBaseDatos());
        ResultSet rs = stmt.executeQuery();
        boolean existe = rs.next();
        rs.close();
        stmt.close();
        if (!existe) {
            cargarBaseDatos cb = new cargarBaseDatos(servidor, getBaseDatos());
            cb.setVisible(true);
        }
        servidor.close();
        conn = getcon(getLocalConexion());
        if (conn != null) {
            loadSucursales();
        }
    }

    private void loadSucursales() throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "SELECT ID_SUCURSAL, NOMBRE_SUCURSAL, GRAN_CONTRIBUYENTE, PING_EQUIPO, ID_TIPO_CAJA, VALIDAR_INVENTARIO, " +
            "CARGAR_INVENTARIO, TIPO_IMPRESION_TICKETS, VALIDAR_TAMANO_ORDEN_ENVIO, VENDEDOR_EN_FACTURA, " +
            "MODO_IMPRESION_FACTURAS FROM far_sucursales WHERE ACTIVO = 'A' ORDER BY ID_SUCURSAL");
        ResultSet rs = stmt.executeQuery();
        // El primer elemento no es una sucursal: las pantallas que copian este combo piden que se
        // elija una cuando esta en el, e indexan las listas paralelas con el mismo indice.
        nombreSucursal.addItem("- Seleccione -");
        idSucursal.add("0");
        ipConexion.add("0.0.0.0");
        for (Vector<String> v : Arrays.asList(granContribuyente, idTipoCaja, validarInventario, cargarInventario,
                tipoImpresionTickets, validarTamanoOrdenEnvio, vendedorEnFactura, modoImpresionFacturas)) {
            v.add("");
        }
        while (rs.next()) {
            nombreSucursal.addItem(rs.getString("NOMBRE_SUCURSAL"));
            idSucursal.add(rs.getString("ID_SUCURSAL"));
            granContribuyente.add(rs.getString("GRAN_CONTRIBUYENTE"));
            ipConexion.add(rs.getString("PING_EQUIPO"));
            idTipoCaja.add(rs.getString("ID_TIPO_CAJA"));
            validarInventario.add(rs.getString("VALIDAR_INVENTARIO"));
            cargarInventario.add(rs.getString("CARGAR_INVENTARIO"));
            tipoImpresionTickets.add(rs.getString("TIPO_IMPRESION_TICKETS"));
            validarTamanoOrdenEnvio.add(rs.getString("VALIDAR_TAMANO_ORDEN_ENVIO"));
            vendedorEnFactura.add(rs.getString("VENDEDOR_EN_FACTURA"));
            modoImpresionFacturas.add(rs.getString("MODO_IMPRESION_FACTURAS"));
        }
        rs.close();
        stmt.close();
        if (nombreSucursal.getItemCount() > 1) {
            nombreSucursal.setSelectedIndex(1);
        }
    }

    private boolean validarUsuario() {
        boolean band = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "SELECT ID_USUARIO FROM far_usuarios WHERE ID_USUARIO = ? AND CONTRASENA = ? AND ACTIVO = 'A'");
            stmt.setString(1, usuario.getText());
            stmt.setString(2, String.valueOf(contrasena.getPassword()));
            ResultSet rs = stmt.executeQuery();
            band = rs.next();
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        return band;
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        if (conn == null) {
            Ap.GetMessage("No hay conexion a la base de datos.", 1, "");
            return;
        }
        if (nombreSucursal.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe de seleccionar la sucursal.", 1, "");
            return;
        }
        if (!validarUsuario()) {
            Ap.GetMessage("El usuario o la contraseña no son validos !!!", 1, "");
            contrasena.setText("");
            contrasena.grabFocus();
            return;
        }
        // Como en el cambio de sucursal: la sucursal que usa otra base de datos abre su conexion.
        int i = nombreSucursal.getSelectedIndex();
        Connection connSucursal = conn;
        if (!ipConexion.get(i).equalsIgnoreCase(getLocalConexion())) {
            connSucursal = getcon(ipConexion.get(i));
            if (connSucursal == null) {
                return;
            }
        }
        FrameMain f = new FrameMain(connSucursal, idSucursal.get(i), usuario.getText(),
                                    nombreSucursal.getSelectedItem().toString(), new Vector<String>(),
                                    granContribuyente.get(i), nombreSucursal, idSucursal, granContribuyente,
                                    ipConexion, idTipoCaja, validarInventario, cargarInventario,
                                    tipoImpresionTickets, validarTamanoOrdenEnvio, vendedorEnFactura,
                                    modoImpresionFacturas);
        f.setVisible(true);
        if (connSucursal != conn) {
            try {
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        this.dispose();
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        ReestablecerContrasena rc = new ReestablecerContrasena(getLocalConexion());
        rc.setVisible(true);
    }

    /**
     * Abre una conexion a la direccion "servidor/baseDatos" (sin "/" se conecta al servidor sin
     * base) con el usuario, la contrasena y el puerto de la configuracion; null si falla.
     */
    public static Connection getcon(String conexion) {
        return getcon(conexion, new String[] { configuracion.getProperty("usuario") },
                      configuracion.getProperty("password"));
    }

    /**
     * Igual que getcon(conexion), con los usuarios dados, probados en orden, y su contrasena.
     */
    public static Connection getcon(String conexion, String[] usuarios, String password) {
        int i = conexion.indexOf("/");
        String url = "jdbc:mysql://" + (i < 0 ? conexion : conexion.substring(0, i)) + ":" +
                     configuracion.getProperty("puerto") + "/" + (i < 0 ? "" : conexion.substring(i + 1)) + PARAMETROS;
        SQLException error = null;
        for (String usuarioBase : usuarios) {
            try {
                return DriverManager.getConnection(url, usuarioBase, password);
            } catch (SQLException e) {
                error = e;
            }
        }
        System.out.println(error);
        Ap.GetMessage("No se pudo conectar a " + conexion + ":\n" + error, 1, "");
        return null;
    }

    public static Vector<Icon> getImagenes() {
        return imagenes;
    }

    public static String getBaseDatos() {
        return configuracion.getProperty("baseDatos");
    }

    /** La contrasena de la base de datos de la configuracion (la del respaldo). */
    public static String getPassword() {
        return configuracion.getProperty("password");
    }

    /** El servidor de la configuracion. */
    public static String getConexionLocal() {
        return configuracion.getProperty("servidor");
    }

    /** La direccion "servidor/baseDatos" de la configuracion, la forma de far_sucursales.PING_EQUIPO. */
    public static String getLocalConexion() {
        return getConexionLocal() + "/" + getBaseDatos();
    }
}
