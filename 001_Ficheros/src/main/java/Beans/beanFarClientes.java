/*
 * Holds one row of far_clientes as a mutable bean and writes it back through JDBC on a Connection
 * the caller supplies. The caller fills fields through setters, then calls insert, which first
 * asks LoadMaxId for the next ID_CLIENTE and then binds forty values in column order. The other
 * write methods each run a single UPDATE or DELETE keyed on idCliente, so idCliente must be set
 * before any of them is called. No method here commits or closes the Connection, so transaction
 * handling stays with the caller. Several fields, such as the descriptive names and the portal and
 * billing flags, are carried alongside the row and are not written by insert.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * <p>Title: beanFarClientes</p>
 * <p>Description: Clase con los métodos y atributos de la tabla far_clientes</p>
 */
public class beanFarClientes {
    /**
     * Primary key, null until it is set. Every update, anular and delete method unboxes it through
     * setLong, so a null value throws NullPointerException before any SQL runs.
     */
    private Long idCliente = null;
    /**
     * If no setter is called, insert binds these starting values: ID_EMPRESA 1, ID_CUENTA "0", and
     * 0 for ID_TIPO_CLIENTE and ID_PERFIL_CREDITICIO. idSucursal stays null and reaches the
     * statement as null.
     */
    private Integer idEmpresa = 1;
    private String idCuenta = "0";
    private Integer idSucursal = null;
    private Integer idTipoCliente = 0;
    /**
     * Kept only in memory: insert has a column for idTipoCliente but none for this name.
     */
    private String nombreTipoCliente = "0";
    private Integer idPerfilCrediticio = 0;
    private String nombreCliente = null;
    private String direccion = null;
    private String telefono = null;
    private String fax = null;
    private String empresa = null;
    private String celular = null;
    private String municipio = null;
    private String departamento = null;
    /**
     * The numeric department and municipality ids sit beside the text fields departamento and
     * municipio, and insert writes all four independently of each other.
     */
    private Integer idDepartamento = 0;
    private Integer idMunicipio = 0;
    private String registro = null;
    private String giro = null;
    private String otrosDatos = null;
    private String otrosDocumentos = null;
    private String nit = null;
    private String dui = null;
    private String granContribuyente = null;
    /**
     * Kept only in memory: insert writes granContribuyente but not this name.
     */
    private String nombregranContribuyente = null;
    private String idFormaPago = "";
    private String idVendedor = "";
    /**
     * The credit limit and credit days start at zero, so insert writes 0.0 and 0 unless they are
     * set. diasCreditoImpresion starts null instead.
     */
    private Double limiteCredito = 0.00;
    private Integer diasCredito = 0;
    private Integer diasCreditoImpresion = null;
    private String email = "";
    private String noClientePromotor = "";
    /**
     * These flags are stored as the text "Si" or "No" rather than as Booleans, and insert writes
     * them unchanged to VARCHAR columns. Only validarMora starts as "Si".
     */
    private String asegurado = "No";
    private String malRecord = "No";
    private String validarMora = "Si";
    private String personaNatural = "No";
    private Integer idPais = 2;
    /**
     * insert ignores these four audit fields. It binds its idUsuario argument and GeneralTools
     * timestamps in their place.
     */
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    /**
     * Row status, "A" on creation. anular sets the stored column to 'N' but does not change this
     * field.
     */
    private String activo = "A";
    /**
     * An in-memory flag that no SQL method in this class reads or writes.
     */
    private Boolean alertaVentaIniciada = false;
    private Boolean requiereAutorizacionFacturacion;// atributo para controlar la autorizacion de facturacion de cada cliente
    /**
     * updatePasswordPortal sends this value to CONTRASENA exactly as held, and no other method
     * writes it.
     */
    private String passwordPortal;
    private String idClientePortal;
    public void setFacPorCosto(String facPorCosto) {
        this.facPorCosto = facPorCosto;
    }
    public String getFacPorCosto() {
        return facPorCosto;
    }
    /**
     * Declared after its accessors. It stays in memory only, since no SQL here writes it.
     */
    private String facPorCosto = null;

    /**
     * Builds a light bean holding just the id and the name. An empty id gives a null idCliente.
     * Any other text goes through Long.parseLong, so "15" becomes 15L, while a non-numeric id
     * throws NumberFormatException and a null id throws NullPointerException.
     */
    public beanFarClientes(String id, String nombre) {
        this.idCliente = id.equals("") ? null : Long.parseLong(id);
        this.nombreCliente = nombre;
    }

    /**
     * Leaves every field at its declared default, ready for setters before insert.
     */
    public beanFarClientes() {
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdCuenta(String idCuenta) {
        this.idCuenta = idCuenta;
    }

    public String getIdCuenta() {
        return idCuenta;
    }

    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }

    public Integer getIdSucursal() {
        return idSucursal;
    }

    public void setIdTipoCliente(Integer idTipoCliente) {
        this.idTipoCliente = idTipoCliente;
    }

    public Integer getIdTipoCliente() {
        return idTipoCliente;
    }

    public void setNombreTipoCliente(String nombreTipoCliente) {
        this.nombreTipoCliente = nombreTipoCliente;
    }

    public String getNombreTipoCliente() {
        return nombreTipoCliente;
    }

    public void setIdPerfilCrediticio(Integer idPerfilCrediticio) {
        this.idPerfilCrediticio = idPerfilCrediticio;
    }

    public Integer getIdPerfilCrediticio() {
        return idPerfilCrediticio;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getFax() {
        return fax;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCelular() {
        return celular;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setIdDepartamento(Integer idDepartamento) {
        this.idDepartamento = idDepartamento;
    }

    public Integer getIdDepartamento() {
        return idDepartamento;
    }

    public void setIdMunicipio(Integer idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public Integer getIdMunicipio() {
        return idMunicipio;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getRegistro() {
        return registro;
    }

    public void setGiro(String giro) {
        this.giro = giro;
    }

    public String getGiro() {
        return giro;
    }

    public void setOtrosDatos(String otrosDatos) {
        this.otrosDatos = otrosDatos;
    }

    public String getOtrosDatos() {
        return otrosDatos;
    }

    public void setOtrosDocumentos(String otrosDocumentos) {
        this.otrosDocumentos = otrosDocumentos;
    }

    public String getOtrosDocumentos() {
        return otrosDocumentos;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getNit() {
        return nit;
    }

    public void setDui(String dui) {
        this.dui = dui;
    }

    public String getDui() {
        return dui;
    }

    public void setGranContribuyente(String granContribuyente) {
        this.granContribuyente = granContribuyente;
    }

    public String getGranContribuyente() {
        return granContribuyente;
    }

    public void setNombreGranContribuyente(String nombre) {
        this.nombregranContribuyente = nombre;
    }

    public String getNombreGranContribuyente() {
        return nombregranContribuyente;
    }



    public void setIdFormaPago(String idFormaPago) {
        this.idFormaPago = idFormaPago;
    }

    public String getIdFormaPago() {
        return idFormaPago;
    }

    public void setIdVendedor(String idVendedor) {
        this.idVendedor = idVendedor;
    }

    public String getIdVendedor() {
        return idVendedor;
    }

    public void setLimiteCredito(Double limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public Double getLimiteCredito() {
        return limiteCredito;
    }

    public void setDiasCredito(Integer diasCredito) {
        this.diasCredito = diasCredito;
    }

    public Integer getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCreditoImpresion(Integer diasCreditoImpresion) {
        this.diasCreditoImpresion = diasCreditoImpresion;
    }

    public Integer getDiasCreditoImpresion() {
        return diasCreditoImpresion;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setNoClientePromotor(String noClientePromotor) {
        this.noClientePromotor = noClientePromotor;
    }

    public String getNoClientePromotor() {
        return noClientePromotor;
    }

    public void setAsegurado(String asegurado) {
        this.asegurado = asegurado;
    }

    public String getAsegurado() {
        return asegurado;
    }

    public void setMalRecord(String malRecord) {
        this.malRecord = malRecord;
    }

    public String getMalRecord() {
        return malRecord;
    }

    public void setValidarMora(String validarMora) {
        this.validarMora = validarMora;
    }

    public String getValidarMora() {
        return validarMora;
    }

    public void setPersonaNatural(String personaNatural) {
        this.personaNatural = personaNatural;
    }

    public String getPersonaNatural() {
        return personaNatural;
    }

    public void setIdPais(Integer idPais) {
        this.idPais = idPais;
    }

    public Integer getIdPais() {
        return idPais;
    }

    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }

    public String getIdUsuarioCreacion() {
        return idUsuarioCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }

    public String getIdUsuarioMod() {
        return idUsuarioMod;
    }

    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }

    public String getFechaMod() {
        return fechaMod;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getActivo() {
        return activo;
    }

    /**
     * Compares only the client ids. A cast failure, a null argument or a null id on the argument
     * throws inside the try and yields false, so a bean whose idCliente is null is not equal even
     * to itself.
     */
    public boolean equals(Object b) {
        try {
            return ((beanFarClientes)b).getIdCliente().equals(this.getIdCliente());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns only the client name, so a bean shown as text displays that name, or null when it is
     * unset.
     */
    public String toString() {
        return nombreCliente;
    }

    /**
     * Inserts the bean as a new row with a freshly computed ID_CLIENTE. LoadMaxId returns "0" only
     * on failure, which aborts with an exception before anything is bound. The new id is bound to
     * the statement only, so this bean's idCliente keeps its previous value afterwards.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql =
                "INSERT INTO far_clientes(" +
                "ID_CLIENTE," +
                "ID_EMPRESA," +
                "ID_CUENTA," +
                "ID_SUCURSAL," +
                "ID_TIPO_CLIENTE," +
                "ID_PERFIL_CREDITICIO," +
                "NOMBRE_CLIENTE," +
                "DIRECCION," +
                "TELEFONO," +
                "FAX," +
                "EMPRESA," +
                "CELULAR," +
                "MUNICIPIO," +
                "DEPARTAMENTO," +
                "ID_DEPARTAMENTO," +
                "ID_MUNICIPIO," +
                "REGISTRO," +
                "GIRO," +
                "OTROS_DATOS," +
                "OTROS_DOCUMENTOS," +
                "NIT," +
                "DUI," +
                "GRAN_CONTRIBUYENTE," +
                "ID_FORMA_PAGO," +
                "ID_VENDEDOR," +
                "LIMITE_CREDITO," +
                "DIAS_CREDITO," +
                "DIAS_CREDITO_IMPRESION," +
                "EMAIL," +
                "NO_CLIENTE_PROMOTOR," +
                "ASEGURADO," +
                "MAL_RECORD," +
                "VALIDAR_MORA," +
                "PERSONA_NATURAL," +
                "ID_PAIS," +
                "ID_USUARIO_CREACION," +
                "FECHA_CREACION," +
                "ID_USUARIO_MOD," +
                "FECHA_MOD," +
                "ACTIVO" +
                ")values" +                
                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The statement is prepared before the try, so the finally block closes it whether the id
        // lookup, a bind or the execution fails.
        PreparedStatement stmt = conn.prepareStatement(sql);        
        try {
        // Runs a separate MAX query on the same connection before the INSERT. For example, if the
        // highest ID_CLIENTE is 41 the new row gets 42, and an empty table gives 1.
        String maxId = LoadMaxId(conn);
        if (maxId.equals("0")) {
            throw new Exception("No se pudo obtener el ID_CLIENTE");
        }
        // Bind indexes follow the column list above one for one. Adding or removing a column means
        // shifting every later index and changing the count of ? marks to match.
        stmt.setObject(1, new Integer(maxId), java.sql.Types.INTEGER);
        stmt.setObject(2, getIdEmpresa(), java.sql.Types.INTEGER);
        stmt.setObject(3, getIdCuenta(), java.sql.Types.VARCHAR);
        stmt.setObject(4, getIdSucursal(), java.sql.Types.INTEGER);
        stmt.setObject(5, getIdTipoCliente(), java.sql.Types.INTEGER);
        stmt.setObject(6, getIdPerfilCrediticio(), java.sql.Types.INTEGER);
        stmt.setObject(7, getNombreCliente(), java.sql.Types.VARCHAR);
        stmt.setObject(8, getDireccion(), java.sql.Types.VARCHAR);
        stmt.setObject(9, getTelefono(), java.sql.Types.VARCHAR);
        stmt.setObject(10, getFax(), java.sql.Types.VARCHAR);
        stmt.setObject(11, getEmpresa(), java.sql.Types.VARCHAR);
        stmt.setObject(12, getCelular(), java.sql.Types.VARCHAR);
        stmt.setObject(13, getMunicipio(), java.sql.Types.VARCHAR);
        stmt.setObject(14, getDepartamento(), java.sql.Types.VARCHAR);
        stmt.setObject(15, getIdDepartamento(), java.sql.Types.INTEGER);
        stmt.setObject(16, getIdMunicipio(), java.sql.Types.INTEGER);
        stmt.setObject(17, getRegistro(), java.sql.Types.VARCHAR);
        stmt.setObject(18, getGiro(), java.sql.Types.VARCHAR);
        stmt.setObject(19, getOtrosDatos(), java.sql.Types.VARCHAR);
        stmt.setObject(20, getOtrosDocumentos(), java.sql.Types.VARCHAR);
        stmt.setObject(21, getNit(), java.sql.Types.VARCHAR);
        stmt.setObject(22, getDui(), java.sql.Types.VARCHAR);
        stmt.setObject(23, getGranContribuyente(), java.sql.Types.VARCHAR);
        stmt.setObject(24, getIdFormaPago(), java.sql.Types.VARCHAR);
        stmt.setObject(25, getIdVendedor(), java.sql.Types.VARCHAR);
        stmt.setObject(26, getLimiteCredito(), java.sql.Types.DOUBLE);
        stmt.setObject(27, getDiasCredito(), java.sql.Types.INTEGER);
        stmt.setObject(28, getDiasCreditoImpresion(), java.sql.Types.INTEGER);
        stmt.setObject(29, getEmail(), java.sql.Types.VARCHAR);
        stmt.setObject(30, getNoClientePromotor(), java.sql.Types.VARCHAR);
        stmt.setObject(31, getAsegurado(), java.sql.Types.VARCHAR);
        stmt.setObject(32, getMalRecord(), java.sql.Types.VARCHAR);
        stmt.setObject(33, getValidarMora(), java.sql.Types.VARCHAR);
        stmt.setObject(34, getPersonaNatural(), java.sql.Types.VARCHAR);
        stmt.setObject(35, getIdPais(), java.sql.Types.INTEGER);
        // The creation and modification audit columns both receive the caller's idUsuario. Each
        // timestamp comes from its own GeneralTools.getTimeStamp call on the same connection.
        stmt.setObject(36, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(37, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(38, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(39, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(40, getActivo(), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Turns on ACCESA_PORTAL_CLIENTE for this client and records the modifying user. The
     * modification time comes from the database's CURRENT_TIMESTAMP, not from GeneralTools.
     */
    public void updatePortalCliente(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_clientes SET ACCESA_PORTAL_CLIENTE = 1,"+ 
            "ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_CLIENTE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Parameters are bound by index, not in written order: index 2 is the WHERE key and index
        // 1 is the modifying user.
        stmt.setLong(2, getIdCliente());
        stmt.setObject(1, idUsuario, java.sql.Types.VARCHAR);   
        stmt.execute();
        stmt.close();
    }
    /**
     * Stores passwordPortal in CONTRASENA for this client, together with the modifying user and
     * the database time. A null idCliente throws before the statement runs.
     */
    public void updatePasswordPortal(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_clientes SET CONTRASENA = ?, ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_CLIENTE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setLong(3, getIdCliente());
        stmt.setObject(1, this.getPasswordPortal(), java.sql.Types.VARCHAR);   
        stmt.setObject(2, idUsuario, java.sql.Types.VARCHAR);   
        stmt.execute();
        stmt.close();
    }

    /**
     * Soft-deletes the client by setting ACTIVO to 'N'. The row stays in the table, and unlike the
     * portal updates this records no modifier and no modification date.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_clientes set activo = 'N' WHERE ID_CLIENTE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setLong(1, getIdCliente());
        stmt.execute();
        stmt.close();
    }
    
    
    /**
     * Revokes portal access and clears REQUIERE_AUTORIZACION_FACTURACION in a single statement.
     * The in-memory requiereAutorizacionFacturacion field is left unchanged.
     */
    public void desactivarUsuarioPortal(Connection conn) throws Exception {
        String sql = "update far_clientes set ACCESA_PORTAL_CLIENTE = 0, REQUIERE_AUTORIZACION_FACTURACION = 0 WHERE ID_CLIENTE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setLong(1, getIdCliente());
        stmt.execute();
        stmt.close();
    }

    /**
     * Physically removes the row, in contrast to anular, which keeps it.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_clientes WHERE ID_CLIENTE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setLong(1, getIdCliente());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    /**
     * Computes the next client id as MAX(ID_CLIENTE) + 1 and returns it as text, so that insert
     * can check it against the "0" failure value.
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            String sql = "Select max(ID_CLIENTE) + 1 as max from far_clientes";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate yields a single row. On an empty table MAX is NULL, so getString
            // returns null and the checks below turn it into "1".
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
            // Any failure is printed and falls through to the "0" return value, which insert
            // rejects.
            System.out.println(e);
        } finally {
            // This close covers the failure path, where the close inside the try was never
            // reached.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
        return "0";
    }
    public Boolean getAlertaVentaIniciada() {
        return alertaVentaIniciada;
    }

    public void setAlertaVentaIniciada(Boolean alertaVentaIniciada) {
        this.alertaVentaIniciada = alertaVentaIniciada;
    }
    
    /**
     * Returns null until it is set, because the field has no initializer.
     */
    public Boolean getRequiereAutorizacionFacturacion() {
        return requiereAutorizacionFacturacion;
    }

    public void setRequiereAutorizacionFacturacion(Boolean requiereAutorizacionFacturacion) {
        this.requiereAutorizacionFacturacion = requiereAutorizacionFacturacion;
    }

    public String getPasswordPortal() {
        return passwordPortal;
    }

    public void setPasswordPortal(String passwordPortal) {
        this.passwordPortal = passwordPortal;
    }

    public String getIdClientePortal() {
        return idClientePortal;
    }

    public void setIdClientePortal(String idClientePortal) {
        this.idClientePortal = idClientePortal;
    }
}
