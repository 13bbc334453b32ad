/*
 * Holds one row of far_formas_pago and writes it through JDBC on a Connection the caller passes
 * in; no commit is issued here. insert takes a fresh id from LoadMaxId and binds every field,
 * update rewrites most columns of the row whose id is passed in, and delete removes a row only
 * when its id is 500 or more. LoadMaxId never proposes an id below 500, so rows this class creates
 * can also be deleted by it, and lower ids are refused. Whether the TARJETA_COMIS column is
 * written depends on FrameMain.permisoModulos.isModuloZonaDigital(), which is checked again at
 * each place the SQL or its parameters are built. equals and toString look only at idFormaPago.
 */
package Beans;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanGarneLio {

    /**
     * Declare all fields to be used */
    private Integer idFormaPago = null;
    /**
     * A new instance starts with classification id 1 and name "1"; insert writes only the id to
     * ID_FORMA_PAGO_CLASIFICACION, and update inlines the same id into its SQL text.
     */
    private Integer idFormaPagoClasificacion = 1;
    private String nombreFormaPagoClasificacion = "1";
    private String nombreFormaPago = null;
    private Double recargo = 0.0;
    private String venta = null;
    private String devolucion = null;
    private String abonos = null;
    private String abonosCxp = null;
    private String transito = null;
    private String compras = null;
    /**
     * These flag strings default to "No", and activo defaults to "A". insert writes each one as
     * VARCHAR exactly as set, so the table receives whatever text the caller supplies.
     */
    private String pedirDatosBanco = "No";
    private String aplicarCliente = "No";
    private String aplicarProveedor = "No";
    private String aplicaCxc = "No";
    /**
     * Both Boolean fields are bound as Types.BOOLEAN in insert; update writes neither
     * APLICA_CONTABILIDAD nor BLOQUEADO.
     */
    private Boolean aplicaContabilidad = true;
    private Integer nCuotas = null;
    private Integer idCuentaBancaria = null;
    private String nombreCuentaBancaria = null;
    private Boolean bloqueado = false;
    private String activo = "A";
    private String idTransaccionBancaria = null;
    /**
     * Defaults to "1" and is written as VARCHAR to APLICAR_RECARGO by both insert and update.
     */
    private String AplicarRecargo = "1";
    /**
     * A primitive, so it is 0.0 and never null; it reaches TARJETA_COMIS only while the zona
     * digital module check returns true.
     */
    private double comision = 0.0;
    /**
     * Used only by delete, to report that a row with an id below 500 was not removed.
     */
    private ApplicationMessages Ap = new ApplicationMessages();

    public beanGarneLio(String id, String descripcion) {

    }

    public beanGarneLio() {
    }

    public void setComision(double comision) {
        this.comision = comision;
    }

    public double getComision() {
        return comision;
    }

    public void setIdFormaPago(Integer idFormaPago) {
        this.idFormaPago = idFormaPago;
    }

    public Integer getIdFormaPago() {
        return idFormaPago;
    }

    public void setIdFormaPagoClasificacion(Integer idFormaPagoClasificacion) {
        this.idFormaPagoClasificacion = idFormaPagoClasificacion;
    }

    public Integer getIdFormaPagoClasificacion() {
        return idFormaPagoClasificacion;
    }

    public void setNombreFormaPagoClasificacion(String nombreFormaPagoClasificacion) {
        this.nombreFormaPagoClasificacion = nombreFormaPagoClasificacion;
    }

    public String getNombreFormaPagoClasificacion() {
        return nombreFormaPagoClasificacion;
    }

    public void setNombreFormaPago(String nombreFormaPago) {
        this.nombreFormaPago = nombreFormaPago;
    }

    public String getNombreFormaPago() {
        return nombreFormaPago;
    }

    public void setRecargo(Double recargo) {
        this.recargo = recargo;
    }

    public Double getRecargo() {
        return recargo;
    }

    public void setVenta(String venta) {
        this.venta = venta;
    }

    public String getVenta() {
        return venta;
    }

    public void setDevolucion(String devolucion) {
        this.devolucion = devolucion;
    }

    public String getDevolucion() {
        return devolucion;
    }

    public void setAbonos(String abonos) {
        this.abonos = abonos;
    }

    public String getAbonos() {
        return abonos;
    }

    public void setAbonosCxp(String abonosCxp) {
        this.abonosCxp = abonosCxp;
    }

    public String getAbonosCxp() {
        return abonosCxp;
    }

    public void setTransito(String transito) {
        this.transito = transito;
    }

    public String getTransito() {
        return transito;
    }

    public void setCompras(String compras) {
        this.compras = compras;
    }

    public String getCompras() {
        return compras;
    }

    public void setPedirDatosBanco(String pedirDatosBanco) {
        this.pedirDatosBanco = pedirDatosBanco;
    }

    public String getPedirDatosBanco() {
        return pedirDatosBanco;
    }

    public void setAplicarCliente(String aplicarCliente) {
        this.aplicarCliente = aplicarCliente;
    }

    public String getAplicarCliente() {
        return aplicarCliente;
    }

    public void setAplicarProveedor(String aplicarProveedor) {
        this.aplicarProveedor = aplicarProveedor;
    }

    public String getAplicarProveedor() {
        return aplicarProveedor;
    }

    public void setAplicaCxc(String aplicaCxc) {
        this.aplicaCxc = aplicaCxc;
    }

    public String getAplicaCxc() {
        return aplicaCxc;
    }

    public void setAplicaContabilidad(Boolean aplicaContabilidad) {
        this.aplicaContabilidad = aplicaContabilidad;
    }

    public Boolean getAplicaContabilidad() {
        return aplicaContabilidad;
    }

    public void setNCuotas(Integer nCuotas) {
        this.nCuotas = nCuotas;
    }

    public Integer getNCuotas() {
        return nCuotas;
    }

    public void setIdCuentaBancaria(Integer idCuentaBancaria) {
        this.idCuentaBancaria = idCuentaBancaria;
    }

    public Integer getIdCuentaBancaria() {
        return idCuentaBancaria;
    }

    public void setNombreCuentaBancaria(String nombreCuentaBancaria) {
        this.nombreCuentaBancaria = nombreCuentaBancaria;
    }

    public String getNombreCuentaBancaria() {
        return nombreCuentaBancaria;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getActivo() {
        return activo;
    }

    public void setAplicarRecargo(String AplicarRecargo) {
        this.AplicarRecargo = AplicarRecargo;
    }

    public String getAplicarRecargo() {
        return AplicarRecargo;
    }

    /**
     * Equality depends only on idFormaPago. The argument must be a beanGarneLio, or the cast
     * throws ClassCastException, and its id must be non-null, or the call throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object b) {
        if (b != null) {
            if (((beanGarneLio) b).getIdFormaPago().equals(this.getIdFormaPago())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return idFormaPago.toString();
    }

    /**
     * Builds the column and placeholder lists, gets a new id, binds 22 or 23 parameters and
     * executes once. The SQL text is printed to standard output before it is prepared.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_formas_pago"
                + "(ID_FORMA_PAGO,ID_FORMA_PAGO_CLASIFICACION,NOMBRE_FORMA_PAGO,RECARGO,VENTA,DEVOLUCION,ABONOS,ABONOS_CXP,TRANSITO,COMPRAS,PEDIR_DATOS_BANCO,APLICAR_CLIENTE,APLICAR_PROVEEDOR,APLICA_CXC,APLICA_CONTABILIDAD,N_CUOTAS,ID_CUENTA_BANCARIA,id_transaccion_bancaria,BLOQUEADO,ACTIVO,id_usuario_creacion,APLICAR_RECARGO";
        // TARJETA_COMIS goes just before FECHA_CREACION, and the extra placeholder below is added
        // at the same spot. All three module checks in this method must give the same answer, or
        // the number of columns, placeholders and bound parameters will not match.
        if (FrameMain.permisoModulos.isModuloZonaDigital()) {
            sql = sql + ",TARJETA_COMIS";
        }
        // For example, with the module off there are 21 placeholders here plus one below, 22 in
        // all; with it on there are 23, and parameter 23 maps to TARJETA_COMIS. FECHA_CREACION
        // always takes current_timestamp from the database.
        sql = sql + ",FECHA_CREACION)"
                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
        if (FrameMain.permisoModulos.isModuloZonaDigital()) {
            sql = sql + ",?";
        }
        sql = sql + ",?,current_timestamp)";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // If LoadMaxId fails it returns "0", and then no row is inserted.
        String maxId = LoadMaxId(conn);
        if ("0".equals(maxId)) {
            throw new Exception("No se pudo obtener el ID de la forma de pago.");
        }
        // The inserted id is the one LoadMaxId returns, not the idFormaPago field, and the field
        // is not updated, so getIdFormaPago still returns its earlier value after the insert.
        stmt.setObject(1, Integer.parseInt(maxId), Types.INTEGER);
        stmt.setObject(2, this.getIdFormaPagoClasificacion(), Types.INTEGER);
        stmt.setObject(3, this.getNombreFormaPago(), Types.VARCHAR);
        stmt.setObject(4, this.getRecargo(), Types.DOUBLE);
        stmt.setObject(5, this.getVenta(), Types.VARCHAR);
        stmt.setObject(6, this.getDevolucion(), Types.VARCHAR);
        stmt.setObject(7, this.getAbonos(), Types.VARCHAR);
        stmt.setObject(8, this.getAbonosCxp(), Types.VARCHAR);
        stmt.setObject(9, this.getTransito(), Types.VARCHAR);
        stmt.setObject(10, this.getCompras(), Types.VARCHAR);
        stmt.setObject(11, this.getPedirDatosBanco(), Types.VARCHAR);
        stmt.setObject(12, this.getAplicarCliente(), Types.VARCHAR);
        stmt.setObject(13, this.getAplicarProveedor(), Types.VARCHAR);
        stmt.setObject(14, this.getAplicaCxc(), Types.VARCHAR);
        stmt.setObject(15, this.getAplicaContabilidad(), Types.BOOLEAN);
        stmt.setObject(16, this.getNCuotas(), Types.INTEGER);
        stmt.setObject(17, this.getIdCuentaBancaria(), Types.INTEGER);
        stmt.setObject(18, this.getIdTransaccionBancaria(), Types.INTEGER);
        stmt.setObject(19, this.getBloqueado(), Types.BOOLEAN);
        stmt.setObject(20, this.getActivo(), Types.VARCHAR);
        stmt.setObject(21, idUsuario, Types.VARCHAR);
        stmt.setObject(22, this.getAplicarRecargo(), Types.VARCHAR);
        if (FrameMain.permisoModulos.isModuloZonaDigital()) {
            // Parameter 23 exists only when the module is on; binding it with the module off would
            // point past the last placeholder.
            stmt.setObject(23, comision, Types.DOUBLE);
        }
        stmt.execute();
        } finally {
        // The finally block closes the statement whether binding or execution throws or succeeds.
        stmt.close();
        }
    }

    /**
     * Updates the row whose ID_FORMA_PAGO equals the id argument (bound as INTEGER), not the
     * idFormaPago field. Classification id, recargo, nCuotas and idCuentaBancaria are pasted into
     * the SQL text, while the rest are bound. For example, a null nCuotas yields N_CUOTAS = null,
     * and a recargo of 1.5 yields RECARGO = '1.5'. APLICAR_CLIENTE, APLICAR_PROVEEDOR, APLICA_CXC,
     * APLICA_CONTABILIDAD and BLOQUEADO are not in the SET list, so update leaves them as stored.
     */
    public void update(Connection conn, String idUsuario, String id) throws Exception {
        String sql = "UPDATE far_formas_pago SET "
                + "ID_FORMA_PAGO_CLASIFICACION = " + this.getIdFormaPagoClasificacion() + ","
                + "NOMBRE_FORMA_PAGO = ?,"
                + "RECARGO = '" + this.getRecargo() + "',"
                + "VENTA = ?,"
                + "DEVOLUCION = ?,"
                + "ABONOS = ?,"
                + "ABONOS_CXP = ?,"
                + "TRANSITO = ?,"
                + "COMPRAS = ?,"
                + "PEDIR_DATOS_BANCO = ?,"
                + "N_CUOTAS = " + this.getNCuotas() + ","
                + "ID_CUENTA_BANCARIA = " + this.getIdCuentaBancaria() + ","
                + "ID_TRANSACCION_BANCARIA = ?,"
                + "APLICAR_RECARGO = ?,"
                + "id_usuario_mod = ?, ";
        // fecha_mod comes from the database clock; ACTIVO is placed last so that the optional
        // TARJETA_COMIS clause can follow after a comma.
        sql = sql + "fecha_mod = current_timestamp, "
                + "ACTIVO = ? ";
        if (FrameMain.permisoModulos.isModuloZonaDigital()) {
            // The double is written in quotes using Java's string form; for example, 2.5 becomes
            // TARJETA_COMIS = '2.5'.
            sql = sql + ",TARJETA_COMIS = '" + getComision() + "' ";
        }
        sql = sql + "WHERE ID_FORMA_PAGO = ? ";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // The 13 placeholders are numbered in SQL order: 1 to 10 for the SET values bound as
        // parameters, 11 for the user, 12 for ACTIVO and 13 for the WHERE id.
        stmt.setObject(1, this.getNombreFormaPago(), Types.VARCHAR);
        stmt.setObject(2, this.getVenta(), Types.VARCHAR);
        stmt.setObject(3, this.getDevolucion(), Types.VARCHAR);
        stmt.setObject(4, this.getAbonos(), Types.VARCHAR);
        stmt.setObject(5, this.getAbonosCxp(), Types.VARCHAR);
        stmt.setObject(6, this.getTransito(), Types.VARCHAR);
        stmt.setObject(7, this.getCompras(), Types.VARCHAR);
        stmt.setObject(8, this.getPedirDatosBanco(), Types.VARCHAR);
        stmt.setObject(9, this.getIdTransaccionBancaria(), Types.INTEGER);
        stmt.setObject(10, this.getAplicarRecargo(), Types.VARCHAR);
        stmt.setObject(11, idUsuario, Types.VARCHAR);
        stmt.setObject(12, this.getActivo(), Types.VARCHAR);
        stmt.setObject(13, id, Types.INTEGER);
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn, Integer id) throws Exception {
        // Unboxing a null id throws NullPointerException. For example, 499 is refused and 500 is
        // deleted.
        if (id >= 500) {
            String sql = "DELETE FROM far_formas_pago WHERE ID_FORMA_PAGO = '" + id + "' ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.execute();
            stmt.close();
        } else {
            // No exception is thrown; the method returns normally after handing the message to
            // Ap.GetMessage, so the caller cannot tell from the return whether a row was deleted.
            Ap.GetMessage("No se puede borrar Forma de Pago.", 1, "");
        }
    }

    /**
     * Empty body, so calling it changes nothing.
     */
    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    /**
     * Returns the next id as a string; it does not store the id in this object.
     */
    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            // Ids start at 500. If the highest id is 512 the result is 513; if it is 3 the result
            // is 500; on an empty table MAX is NULL, the comparison is not true, and the ELSE
            // branch gives 500.
            String sql = "SELECT CASE WHEN MAX(ID_FORMA_PAGO) >= 500 THEN MAX(ID_FORMA_PAGO)+1 ELSE 500 END AS ID_FORMA_PAGO FROM far_formas_pago";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("ID_FORMA_PAGO");
            }
            // A null or empty value also falls back to 500, so any successful query yields 500 or
            // more.
            if (MaxId == null) {
                MaxId = "500";
            }
            if (MaxId.equals("")) {
                MaxId = "500";
            }
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            // Any failure is printed instead of thrown, and "0" is returned as the failure marker
            // that insert checks for.
            return "0";
        }
    }

    /**
     * Held as a String, but both insert and update bind it with Types.INTEGER.
     */
    public String getIdTransaccionBancaria() {
        return idTransaccionBancaria;
    }

    public void setIdTransaccionBancaria(String idTransaccionBancaria) {
        this.idTransaccionBancaria = idTransaccionBancaria;
    }
}
