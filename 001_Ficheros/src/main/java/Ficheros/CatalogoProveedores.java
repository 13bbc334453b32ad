/*
 * The suppliers' version of CatalogoContribuyentes: the constructor passes the table
 * far_proveedores and the key column ID_PROVEEDOR to it, lays out the supplier-only fields, fills
 * two combos and calls iniciar. The package-level methods below each work on fields inherited from
 * the base (Campo1, nit, columnsDTE, dt and others), loading, showing, checking, saving or
 * deleting one supplier. guardarRegistro writes every field in one parameterised UPDATE, and it
 * saves the DTE contacts only when electronic invoicing applies to the branch.
 */
package Ficheros;

import Beans.beanTipoContribuyente;
import Beans.beansGenericoString;

import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;

/**
 * The suppliers' catalogue: the list of suppliers on the left and the chosen supplier's data on
 * the right (general data and the DTE contacts). New opens IngresarProveedor; Edit and Delete
 * unlock the detail and show the confirm button; Search asks for name, registration and NIT.
 */
public class CatalogoProveedores extends CatalogoContribuyentes {
    /**
     * Contact name, read from and written to CONTACTO.
     */
    private JTextField Campo4 = new JTextField();
    private JTextField docExtranjero = new JTextField();
    private JComboBox comboProveedorTipo = new JComboBox();
    /**
     * Foreign document type; guardarRegistro stores NULL when index 0 is selected.
     */
    private JComboBox tipoDocExtranjero = new JComboBox();
    /**
     * Stored as EMITE_DTE, a boolean column.
     */
    private JCheckBox emiteDte = new JCheckBox();

    public CatalogoProveedores(Connection conn) {
        super(conn, "far_proveedores", "ID_PROVEEDOR");
        try {
            jbInit();
            // validar treats index 0 of comboProveedorTipo as no choice, and guardarRegistro
            // stores NULL for index 0 of tipoDocExtranjero.
            Combos.getProveedoresTipos(conn, comboProveedorTipo, "--Selecione--");
            Gt.loadTiposDocumentos(conn, tipoDocExtranjero, "- Elija -");
            iniciar("Catalogo de Proveedores", "Datos Proveedor");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The supplier's own data and buttons; iniciar lays out the rest. */
    private void jbInit() throws Exception {
        emiteDte.setText("Emite DTE");
        emiteDte.setHorizontalTextPosition(SwingConstants.LEADING);
        btnAgregarDte.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnAgregarDte_actionPerformed(e); } });
        // Labels at x = 3 form the left column and labels at x = 248 the right one; each y matches
        // the row of the field placed beside it.
        etiqueta(3, "Tipo Proveedor:", 143);
        etiqueta(3, "Contacto:", 243);
        etiqueta(3, "Telefono#1:", 268);
        etiqueta(3, "Fax:", 293);
        etiqueta(3, "No. Registro:", 318);
        etiqueta(3, "Giro:", 343);
        etiqueta(3, "N.I.T.:", 368);
        etiqueta(3, "Doc. Extranjero:", 393);
        etiqueta(3, "Dias Credito:", 418);
        etiqueta(248, "#2:", 268);
        etiqueta(248, "@:", 293);
        etiqueta(248, "D.U.I.:", 368);
        for (java.awt.Component c : new java.awt.Component[]{Campo4, docExtranjero, comboProveedorTipo, tipoDocExtranjero, emiteDte}) {
            c.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        jPanel1.add(emiteDte, new XYConstraints(293, 93, 130, 20));
        jPanel1.add(comboProveedorTipo, new XYConstraints(113, 143, 310, 20));
        jPanel1.add(Campo4, new XYConstraints(113, 243, 310, 20));
        jPanel1.add(Campo7, new XYConstraints(113, 268, 130, 20));
        jPanel1.add(Campo8, new XYConstraints(303, 268, 120, 20));
        jPanel1.add(Campo9, new XYConstraints(113, 293, 130, 20));
        jPanel1.add(Campo10, new XYConstraints(303, 293, 120, 20));
        jPanel1.add(noRegistro, new XYConstraints(113, 318, 130, 20));
        jPanel1.add(giro, new XYConstraints(113, 343, 285, 20));
        jPanel1.add(btnGiros, new XYConstraints(403, 343, 20, 20));
        jPanel1.add(nit, new XYConstraints(113, 368, 130, 20));
        jPanel1.add(dui, new XYConstraints(303, 368, 120, 20));
        jPanel1.add(tipoDocExtranjero, new XYConstraints(113, 393, 130, 20));
        jPanel1.add(docExtranjero, new XYConstraints(248, 393, 175, 20));
        jPanel1.add(diasCredito, new XYConstraints(113, 418, 130, 20));
        jPanel2.add(jButton3, new XYConstraints(128, 3, 40, 40));
        jPanel2.add(jButton5, new XYConstraints(173, 3, 40, 40));
        jPanel2.add(jButton4, new XYConstraints(218, 3, 40, 40));
        jPanel2.add(btnBuscar, new XYConstraints(263, 3, 40, 40));
    }

    /** Lists the suppliers whose name, registration and NIT contain the texts given (an empty text does not filter). */
    public void LoadTable(String nombre, String registro, String nit) {
        // The fixed filter id_proveedor <> 0 keeps the supplier with id 0 out of the list. The
        // name is upper-cased to match ucase(nombre_proveedor), so name search ignores case, while
        // registration and NIT are compared as typed.
        llenarLista("select id_proveedor, nombre_proveedor from far_proveedores where id_proveedor <> 0 ", "nombre_proveedor",
                new String[]{"ucase(nombre_proveedor)", "credito_fiscal", "nit"}, nombre.toUpperCase(), registro, nit);
    }

    void listar(boolean todos) {
        // true lists every supplier with empty filters; false uses the texts left in the three
        // search fields.
        if (todos) {
            LoadTable("", "", "");
        } else {
            LoadTable(buscarNombre.getText(), buscarRegistro.getText(), buscarNit.getText());
        }
    }

    void mostrar(ResultSet rs) throws SQLException {
        Campo2.setText(rs.getString("NOMBRE_PROVEEDOR"));
        emiteDte.setSelected(rs.getBoolean("EMITE_DTE"));
        seleccionar(comboProveedorTipo, rs.getString("ID_TIPO_PROVEEDOR"));
        seleccionar(cbDistrito, rs.getString("ID_CIUDAD"));
        Campo4.setText(rs.getString("CONTACTO"));
        Campo7.setText(rs.getString("TELEFONO1"));
        Campo8.setText(rs.getString("TELEFONO2"));
        noRegistro.setText(rs.getString("CREDITO_FISCAL"));
        seleccionar(tipoDocExtranjero, rs.getString("ID_TIPO_DOC_EXTRANJERO"));
        docExtranjero.setText(rs.getString("DOC_EXTRANJERO"));
        // ACTIVO values "N" and "I" show as Inactivo, and any other value, null included, shows as
        // Activo.
        activo.setSelectedItem("N".equals(rs.getString("ACTIVO")) || "I".equals(rs.getString("ACTIVO")) ? "Inactivo" : "Activo");
    }

    void llenarContactos(String code) {
        dt.llenarDetalleDTEProveedor(conn, columnsDTE, code);
    }

    void guardarRegistro() throws Exception {
        // 23 SET placeholders plus the WHERE key make 24, and they are bound strictly in order
        // through i++. Adding a column means adding its setter at the same position.
        String sql = "UPDATE far_proveedores SET NOMBRE_PROVEEDOR = ?, DIRECCION = ?, CONTACTO = ?, TELEFONO1 = ?, TELEFONO2 = ?, FAX = ?, "
                + "EMAIL = ?, CREDITO_FISCAL = ?, NIT = ?, DUI = ?, GRAN_CONTRIBUYENTE = ?, ID_DEPARTAMENTO = ?, ID_CIUDAD = ?, GIRO = ?, "
                + "ID_GIRO = ?, ID_PAIS = ?, DIAS_CREDITO = ?, PERSONA_JURIDICA = ?, ID_TIPO_PROVEEDOR = ?, ID_TIPO_DOC_EXTRANJERO = ?, "
                + "DOC_EXTRANJERO = ?, EMITE_DTE = ?, ACTIVO = ? WHERE ID_PROVEEDOR = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        int i = 1;
        stmt.setString(i++, Campo2.getText().trim());
        stmt.setString(i++, Campo3.getText());
        stmt.setString(i++, Campo4.getText());
        stmt.setString(i++, Campo7.getText());
        stmt.setString(i++, Campo8.getText());
        stmt.setString(i++, Campo9.getText());
        stmt.setString(i++, Campo10.getText().trim());
        // Empty registration, NIT and DUI are stored as NULL, not as empty strings.
        stmt.setString(i++, noRegistro.getText().trim().equals("") ? null : noRegistro.getText().trim());
        stmt.setString(i++, nit.getText().trim().equals("") ? null : nit.getText().trim());
        stmt.setString(i++, dui.getText().trim().equals("") ? null : dui.getText().trim());
        // GRAN_CONTRIBUYENTE takes the selected contributor type's id.
        stmt.setString(i++, ((beanTipoContribuyente) idTipoContribuyente.getSelectedItem()).getIdTipoContribuyente());
        // Index 0 in the department and district combos means no choice and is stored as "0".
        stmt.setString(i++, cbDepto.getSelectedIndex() > 0 ? ((beansGenericoString) cbDepto.getSelectedItem()).getId() : "0");
        stmt.setString(i++, cbDistrito.getSelectedIndex() > 0 ? ((beansGenericoString) cbDistrito.getSelectedItem()).getId() : "0");
        stmt.setString(i++, giro.getText());
        stmt.setString(i++, idGiroEconomico.getText().equals("") ? null : idGiroEconomico.getText());
        // idPais is read by the same index as the nombrePais combo, so the two must stay in the
        // same order.
        stmt.setString(i++, idPais.elementAt(nombrePais.getSelectedIndex()).toString());
        // validar has already checked that this text is a number, so parseInt is expected to
        // succeed here.
        stmt.setInt(i++, Integer.parseInt(diasCredito.getText().trim()));
        stmt.setString(i++, personaJuridica.getSelectedItem().toString());
        stmt.setString(i++, ((beansGenericoString) comboProveedorTipo.getSelectedItem()).getId());
        stmt.setString(i++, tipoDocExtranjero.getSelectedIndex() > 0 ? ((beansGenericoString) tipoDocExtranjero.getSelectedItem()).getId() : null);
        stmt.setString(i++, docExtranjero.getText());
        stmt.setBoolean(i++, emiteDte.isSelected());
        // Stores the first letter of the status, so "Activo" becomes "A" and "Inactivo" becomes
        // "I", which mostrar reads back as Inactivo.
        stmt.setString(i++, activo.getSelectedItem().toString().substring(0, 1));
        stmt.setString(i++, Campo1.getText());
        stmt.executeUpdate();
        } finally {
            stmt.close();
        }
        // The DTE contacts are saved after the supplier row, and only when electronic invoicing
        // applies to the branch; columnsDTE is the same Vector that btnAgregarDte edits.
        if (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
            dt.guardarDetalleDTEProveedor(conn, columnsDTE, Campo1.getText());
        }
    }

    void eliminarRegistro() throws Exception {
        // Deletes the supplier whose id is in Campo1.
        PreparedStatement stmt = conn.prepareStatement("delete from far_proveedores where id_proveedor = ?");
        stmt.setString(1, Campo1.getText());
        stmt.executeUpdate();
        stmt.close();
    }

    boolean validar() {
        // The checks run in this order, and the first one that fails shows its message and returns
        // false.
        if (Campo2.getText().trim().length() == 0) {
            Ap.GetMessage("El nombre de el Proveedor no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return false;
        }
        // Index 0 in any of these five combos counts as no choice.
        if (personaJuridica.getSelectedIndex() == 0 || idTipoContribuyente.getSelectedIndex() == 0 || comboProveedorTipo.getSelectedIndex() == 0
                || nombrePais.getSelectedIndex() == 0 || activo.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir persona juridica, tipo de contribuyente, tipo de proveedor, pais y estado.", 3, "Mensaje de Sistema");
            return false;
        }
        if (!GeneralTools.IsNumber(diasCredito.getText().trim())) {
            Ap.GetMessage("Los dias de credito deben ser un numero.", 3, "Mensaje de Sistema");
            diasCredito.grabFocus();
            return false;
        }
        return true;
    }

    String ingresar() {
        // A blank field handed to the modal dialog; once the dialog closes, its text is returned,
        // and stays empty if the dialog set none.
        JTextField nuevo = new JTextField();
        IngresarProveedor frame = new IngresarProveedor(null, "", true, conn, ConstantesSistema.getID_EMPRESA(), nuevo);
        frame.setVisible(true);
        return nuevo.getText();
    }

    void buscar() {
        // Hands the three inherited search fields to the dialog; listar(false) reads the same
        // fields afterwards.
        CatalogoProveedoresBusqueda busqueda = new CatalogoProveedoresBusqueda(this, "Buscar Proveedores", true, buscarNombre, buscarRegistro, buscarNit);
        busqueda.setVisible(true);
    }

    private void btnAgregarDte_actionPerformed(ActionEvent e) {
        // Opens the contact dialog over columnsDTE, the same Vector that llenarContactos fills and
        // guardarRegistro saves.
        IngresarInformacionDTE inDTE = new IngresarInformacionDTE(this, null, null, "", true, conn, columnsDTE, false, true);
        inDTE.setVisible(true);
    }
}
