/*
 * Shows the client catalogue window over the far_clientes table, keyed by ID_CLIENTE, on the
 * catalogue layout it takes from CatalogoContribuyentes. The constructor builds the client-only
 * fields and buttons, fills the type and seller combos, and then calls iniciar. The
 * package-private methods supply the client-specific parts: listing with filters, showing a row,
 * checking and saving edits with an UPDATE, deleting through beanFarClientes, and opening the new
 * and search dialogs. Several inherited fields are used here: the Campo fields, the combos and the
 * search texts. The DTE contact columns in columnsDTE are shared by llenarContactos,
 * guardarRegistro and the add-contact dialog.
 */
package Ficheros;

import Beans.beanFarClientes;
import Beans.beanTipoContribuyente;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Ficheros.FarClientesSucursales.farClientesSucursalesAdministrador;

import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;

/**
 * The clients' catalogue: the list of clients on the left and the chosen client's data on the
 * right (general data and the DTE contacts). New opens IngresarCliente; Edit and Delete unlock the
 * detail and show the confirm button; Search asks for name, registration, NIT and DUI; Import loads
 * clients from a spreadsheet; Branches opens the chosen client's branches.
 */
public class CatalogoClientes extends CatalogoContribuyentes {
    /**
     * Kept from the constructor only to be passed on to IngresarCliente when a new client is
     * entered.
     */
    private String IdSucursal = "";
    private JButton btnImportar = new JButton();
    private JButton btnSucursales = new JButton();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea Campo11 = new JTextArea();
    private JTextField limiteCredito = new JTextField();
    private JComboBox tipoCliente = new JComboBox();
    private JComboBox vendedor = new JComboBox();
    /**
     * Never placed on screen. It holds the DUI search text, which the search dialog receives and
     * listar(false) reads back.
     */
    private JTextField buscarDui = new JTextField();

    public CatalogoClientes(Connection conn, String IdSucursal) {
        super(conn, "far_clientes", "ID_CLIENTE");
        try {
            this.IdSucursal = IdSucursal;
            // The fields must exist before the combos are filled, and both must be ready before
            // iniciar. validar treats index 0 of tipoCliente as no choice, and guardarRegistro
            // treats index 0 of vendedor as no seller.
            jbInit();
            Gt.loadTipoClientes(conn, tipoCliente, "- Elija -");
            Gt.loadVendedores(conn, vendedor, "- Elija -");
            iniciar("Catalogo de Clientes", "Datos Generales");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The client's own data and buttons; iniciar lays out the rest. */
    private void jbInit() throws Exception {
        // The import button reuses the reload image as its icon.
        Icon Recargar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_RELOAD));
        btnImportar.setIcon(Recargar);
        btnImportar.setToolTipText("Importar Clientes");
        btnSucursales.setText("Sucursales");
        btnSucursales.setFont(new Font("Tahoma", Font.PLAIN, 11));
        btnSucursales.setToolTipText("Sucursales del Cliente");
        btnImportar.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnImportar_actionPerformed(e); } });
        btnSucursales.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnSucursales_actionPerformed(e); } });
        btnAgregarDte.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnAgregarDte_actionPerformed(e); } });

        Campo11.setLineWrap(true);
        Campo11.setWrapStyleWord(true);
        limiteCredito.setHorizontalAlignment(SwingConstants.RIGHT);
        // Labels sit 25 pixels apart, at x 3 for the left column and x 248 for the right, on the
        // same y as their field. For example, "Telefono:" at y 243 lines up with Campo7 at (113,
        // 243).
        etiqueta(3, "Tipo Cliente:", 143);
        etiqueta(3, "Telefono:", 243);
        etiqueta(3, "Fax:", 268);
        etiqueta(3, "No. Registro:", 293);
        etiqueta(3, "Giro:", 318);
        etiqueta(3, "N.I.T.:", 343);
        etiqueta(3, "Vendedor:", 368);
        etiqueta(3, "Limite Credito:", 393);
        etiqueta(3, "Otros Datos:", 418);
        etiqueta(248, "Celular:", 243);
        etiqueta(248, "@:", 268);
        etiqueta(248, "D.U.I.:", 343);
        etiqueta(248, "Dias:", 393);
        for (java.awt.Component c : new java.awt.Component[]{Campo11, limiteCredito, tipoCliente, vendedor}) {
            c.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        jPanel1.add(tipoCliente, new XYConstraints(113, 143, 310, 20));
        jPanel1.add(Campo7, new XYConstraints(113, 243, 130, 20));
        jPanel1.add(Campo8, new XYConstraints(303, 243, 120, 20));
        jPanel1.add(Campo9, new XYConstraints(113, 268, 130, 20));
        jPanel1.add(Campo10, new XYConstraints(303, 268, 120, 20));
        jPanel1.add(noRegistro, new XYConstraints(113, 293, 130, 20));
        jPanel1.add(giro, new XYConstraints(113, 318, 285, 20));
        jPanel1.add(btnGiros, new XYConstraints(403, 318, 20, 20));
        jPanel1.add(nit, new XYConstraints(113, 343, 130, 20));
        jPanel1.add(dui, new XYConstraints(303, 343, 120, 20));
        jPanel1.add(vendedor, new XYConstraints(113, 368, 310, 20));
        jPanel1.add(limiteCredito, new XYConstraints(113, 393, 130, 20));
        jPanel1.add(diasCredito, new XYConstraints(303, 393, 120, 20));
        // Campo11 wraps words inside a scroll pane, so long notes can scroll inside the 20-pixel
        // row.
        jScrollPane3.getViewport().add(Campo11, null);
        jPanel1.add(jScrollPane3, new XYConstraints(113, 418, 310, 20));
        // Toolbar buttons are 40 wide and 45 apart (68, 113, 158, ...). Sucursales is 90 wide
        // because it shows text instead of an icon.
        jPanel2.add(jButton3, new XYConstraints(68, 3, 40, 40));
        jPanel2.add(jButton5, new XYConstraints(113, 3, 40, 40));
        jPanel2.add(jButton4, new XYConstraints(158, 3, 40, 40));
        jPanel2.add(btnBuscar, new XYConstraints(203, 3, 40, 40));
        jPanel2.add(btnImportar, new XYConstraints(248, 3, 40, 40));
        jPanel2.add(btnSucursales, new XYConstraints(293, 3, 90, 40));
    }

    /** Lists the active and inactive clients whose name, registration, NIT and DUI contain the texts given (an empty text does not filter). */
    public void LoadTable(String nombre, String registro, String nit, String dui) {
        // The 1=1 keeps the base query valid whatever conditions follow. Only the name is
        // upper-cased and compared against ucase(nombre_cliente), so it matches regardless of
        // case, while the registration, NIT and DUI are compared as typed.
        llenarLista("select id_cliente, nombre_cliente from far_clientes where 1=1 ", "nombre_cliente",
                new String[]{"ucase(nombre_cliente)", "registro", "nit", "dui"}, nombre.toUpperCase(), registro, nit, dui);
    }

    void listar(boolean todos) {
        if (todos) {
            LoadTable("", "", "", "");
        } else {
            LoadTable(buscarNombre.getText(), buscarRegistro.getText(), buscarNit.getText(), buscarDui.getText());
        }
    }

    /**
     * Fills the detail from the selected row. A NULL LIMITE_CREDITO shows as "0", so validar's
     * currency check still passes when the record is saved unchanged. Any ACTIVO other than 'A',
     * NULL included, shows as "Inactivo".
     */
    void mostrar(ResultSet rs) throws SQLException {
        Campo2.setText(rs.getString("NOMBRE_CLIENTE"));
        seleccionar(tipoCliente, rs.getString("ID_TIPO_CLIENTE"));
        seleccionar(cbDistrito, rs.getString("ID_MUNICIPIO"));
        Campo7.setText(rs.getString("TELEFONO"));
        Campo8.setText(rs.getString("CELULAR"));
        noRegistro.setText(rs.getString("REGISTRO"));
        seleccionar(vendedor, rs.getString("ID_VENDEDOR"));
        limiteCredito.setText(rs.getString("LIMITE_CREDITO") == null ? "0" : rs.getString("LIMITE_CREDITO"));
        Campo11.setText(rs.getString("OTROS_DATOS"));
        activo.setSelectedItem("A".equals(rs.getString("ACTIVO")) ? "Activo" : "Inactivo");
    }

    void llenarContactos(String code) {
        dt.llenarDetalleDTE(conn, columnsDTE, code);
    }

    /**
     * Binds 26 placeholders in the exact order of the column list, with i counting from 1. A new
     * column needs its setter inserted at the matching position, or every later value shifts into
     * the wrong column.
     */
    void guardarRegistro() throws Exception {
        String sql = "UPDATE far_clientes SET NOMBRE_CLIENTE = ?, DIRECCION = ?, PERSONA_JURIDICA = ?, GRAN_CONTRIBUYENTE = ?, ID_TIPO_CLIENTE = ?, "
                + "ID_PAIS = ?, ID_DEPARTAMENTO = ?, ID_MUNICIPIO = ?, DEPARTAMENTO = ?, MUNICIPIO = ?, TELEFONO = ?, CELULAR = ?, FAX = ?, EMAIL = ?, "
                + "REGISTRO = ?, GIRO = ?, ID_GIRO = ?, NIT = ?, DUI = ?, ID_VENDEDOR = ?, LIMITE_CREDITO = ?, DIAS_CREDITO = ?, OTROS_DATOS = ?, "
                + "ACTIVO = ?, ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_CLIENTE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // The statement is prepared before any parsing, so the finally closes it even when a
        // number fails to parse.
        try {
        // Index 0 of the department or district combo means no choice. Both its id and its name
        // are then stored as NULL.
        boolean hayDepto = cbDepto.getSelectedIndex() > 0, hayDistrito = cbDistrito.getSelectedIndex() > 0;
        int i = 1;
        stmt.setString(i++, Campo2.getText().trim());
        stmt.setString(i++, Campo3.getText());
        stmt.setString(i++, personaJuridica.getSelectedItem().toString());
        stmt.setString(i++, ((beanTipoContribuyente) idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente());
        stmt.setString(i++, ((beansGenericoString) tipoCliente.getSelectedItem()).getId());
        // idPais is indexed by the country combo's position, so the two must stay in step.
        stmt.setString(i++, idPais.elementAt(nombrePais.getSelectedIndex()).toString());
        stmt.setString(i++, hayDepto ? ((beansGenericoString) cbDepto.getSelectedItem()).getId() : null);
        stmt.setString(i++, hayDistrito ? ((beansGenericoString) cbDistrito.getSelectedItem()).getId() : null);
        stmt.setString(i++, hayDepto ? ((beansGenericoString) cbDepto.getSelectedItem()).getNombre() : null);
        stmt.setString(i++, hayDistrito ? ((beansGenericoString) cbDistrito.getSelectedItem()).getNombre() : null);
        stmt.setString(i++, Campo7.getText());
        stmt.setString(i++, Campo8.getText());
        stmt.setString(i++, Campo9.getText());
        stmt.setString(i++, Campo10.getText().trim());
        stmt.setString(i++, noRegistro.getText().trim());
        stmt.setString(i++, giro.getText());
        // An empty economic-activity id is stored as NULL instead of an empty string.
        stmt.setString(i++, idGiroEconomico.getText().equals("") ? null : idGiroEconomico.getText());
        stmt.setString(i++, nit.getText().trim());
        stmt.setString(i++, dui.getText().trim());
        stmt.setString(i++, vendedor.getSelectedIndex() > 0 ? ((beansGenericoString) vendedor.getSelectedItem()).getId() : null);
        // Thousands separators are removed first, so "1,250.50" is stored as 1250.5. A value that
        // still fails to parse throws, and the update is skipped.
        stmt.setDouble(i++, Double.parseDouble(limiteCredito.getText().trim().replaceAll(",", "")));
        stmt.setInt(i++, Integer.parseInt(diasCredito.getText().trim()));
        stmt.setString(i++, Campo11.getText());
        // Takes the first letter of "Activo" or "Inactivo", giving 'A' or 'I', the same code
        // mostrar tests for.
        stmt.setString(i++, activo.getSelectedItem().toString().substring(0, 1));
        stmt.setString(i++, FrameMain.idUsuario);
        // The last placeholder is the WHERE key, the id shown in Campo1.
        stmt.setString(i++, Campo1.getText());
        stmt.executeUpdate();
        } finally {
            stmt.close();
        }
        // DTE contacts are written only when electronic invoicing applies to the branch. This
        // happens after the client row is updated, so a failed update leaves the contacts unsaved.
        if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
            dt.guardarDetalleDTE(conn, columnsDTE, Campo1.getText());
        }
    }

    void eliminarRegistro() throws Exception {
        beanFarClientes bean = new beanFarClientes();
        // Campo1 must hold a numeric id. An empty or non-numeric value throws
        // NumberFormatException before anything is deleted.
        bean.setIdCliente(Long.parseLong(Campo1.getText()));
        bean.delete(conn);
    }

    boolean validar() {
        if (Campo2.getText().trim().length() == 0) {
            Ap.GetMessage("El nombre no puede ser vacio.", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return false;
        }
        // Index 0 of each of these combos counts as nothing chosen.
        if (personaJuridica.getSelectedIndex() == 0 || idTipoContribuyente.getSelectedIndex() == 0 || tipoCliente.getSelectedIndex() == 0
                || nombrePais.getSelectedIndex() == 0 || activo.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir persona juridica, tipo de contribuyente, tipo de cliente, pais y estado.", 3, "Mensaje de Sistema");
            return false;
        }
        // Focus goes to the credit limit even when only the days value is wrong.
        if (!GeneralTools.isCurrencyByJava(limiteCredito.getText().trim()) || !GeneralTools.IsNumber(diasCredito.getText().trim())) {
            Ap.GetMessage("El limite y los dias de credito deben ser numeros.", 3, "Mensaje de Sistema");
            limiteCredito.grabFocus();
            return false;
        }
        return true;
    }

    /**
     * nuevo is given to IngresarCliente and read once setVisible returns. The result is whatever
     * text the dialog left in it, or "" if none.
     */
    String ingresar() {
        JTextField nuevo = new JTextField();
        IngresarCliente frame = new IngresarCliente(this, "", true, conn, nuevo, IdSucursal);
        frame.setVisible(true);
        return nuevo.getText();
    }

    /**
     * The four search fields are handed to the dialog. listar(false) later reads them.
     */
    void buscar() {
        CatalogoClientesBusqueda busqueda = new CatalogoClientesBusqueda(this, "Buscar Clientes", true, buscarNombre, buscarRegistro, buscarNit, buscarDui);
        busqueda.setVisible(true);
    }

    private void btnImportar_actionPerformed(ActionEvent e) {
        CatalogoClientesImportar importar = new CatalogoClientesImportar(this, conn);
        importar.setVisible(true);
    }

    private void btnSucursales_actionPerformed(ActionEvent e) {
        // SelectedItem is the inherited flag for a chosen record. Without one there is no client
        // id to open branches for.
        if (!SelectedItem) {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
            return;
        }
        // Sends the shown client's id and name, along with the logged-in user from FrameMain.
        farClientesSucursalesAdministrador sucursales = new farClientesSucursalesAdministrador(conn, FrameMain.idUsuario, Campo1.getText(), Campo2.getText());
        sucursales.setVisible(true);
    }

    private void btnAgregarDte_actionPerformed(ActionEvent e) {
        // columnsDTE is the same column set that llenarContactos fills and guardarRegistro saves.
        IngresarInformacionDTE inDTE = new IngresarInformacionDTE(this, null, null, "", true, conn, columnsDTE, false);
        inDTE.setVisible(true);
    }
}
