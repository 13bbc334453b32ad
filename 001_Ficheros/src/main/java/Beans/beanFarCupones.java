/*
 * Persists a coupon row of far_cupones through plain JDBC on a Connection the caller supplies. The
 * row holds validity dates, available quantity, type, value, minimum amount, an active flag and
 * audit columns. Setters load the bean. insert takes its key from LoadMaxId and stamps both the
 * creation and the modification audit columns with the caller's user id and
 * GeneralTools.getTimeStamp, while update stamps only the modification pair. anular flags the row
 * inactive, delete removes it, and deleteAllChilds clears the coupon's rows in four related
 * tables. No method commits, so the caller's connection decides the transaction boundaries.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

public class beanFarCupones {

    private Integer idCupon = null;
    private String nombreCupon = null;
    private String codigoCupon = null;
    private Date vigenteDesde = null;
    private Date vigenteHasta = null;
    private Integer cantidadDisponibles = null;
    private String tipoCupon = null;
    private Double valorCupon = null;
    private Double montoMinimo = null;
    /**
     * A new bean starts as "A". insert and update write this value, and anular later sets the
     * column to 'N'.
     */
    private String activo = "A";
    private String idUsuarioCreacion = null;
    /**
     * The audit dates are kept as strings; insert and update bind their timestamps from
     * GeneralTools.getTimeStamp and not from these fields.
     */
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;

    public beanFarCupones(String id, String descripcion){}

    public beanFarCupones(){}

    public void setIdCupon(Integer idCupon) {
        this.idCupon = idCupon;
    }

    public Integer getIdCupon() {
        return idCupon;
    }

    public void setNombreCupon(String nombreCupon) {
        this.nombreCupon = nombreCupon;
    }

    public String getNombreCupon() {
        return nombreCupon;
    }

    public void setCodigoCupon(String codigoCupon) {
        this.codigoCupon = codigoCupon;
    }

    public String getCodigoCupon() {
        return codigoCupon;
    }

    public void setVigenteDesde(Date vigenteDesde) {
        this.vigenteDesde = vigenteDesde;
    }

    public Date getVigenteDesde() {
        return vigenteDesde;
    }

    public void setVigenteHasta(Date vigenteHasta) {
        this.vigenteHasta = vigenteHasta;
    }

    public Date getVigenteHasta() {
        return vigenteHasta;
    }

    public void setCantidadDisponibles(Integer cantidadDisponibles) {
        this.cantidadDisponibles = cantidadDisponibles;
    }

    public Integer getCantidadDisponibles() {
        return cantidadDisponibles;
    }

    public void setTipoCupon(String tipoCupon) {
        this.tipoCupon = tipoCupon;
    }

    public String getTipoCupon() {
        return tipoCupon;
    }

    public void setValorCupon(Double valorCupon) {
        this.valorCupon = valorCupon;
    }

    public Double getValorCupon() {
        return valorCupon;
    }

    public void setMontoMinimo(Double montoMinimo) {
        this.montoMinimo = montoMinimo;
    }

    public Double getMontoMinimo() {
        return montoMinimo;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getActivo() {
        return activo;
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

    /**
     * Compares only idCupon, and a null argument gives false. The argument's id must be set,
     * because equals is called on it.
     */
    @Override
    public boolean equals(Object b) {
        if (b != null && ((beanFarCupones) b).getIdCupon().equals(this.getIdCupon())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Needs idCupon to be set, because the id's own toString is called.
        return this.idCupon.toString();
    }

    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "INSERT INTO far_cupones"
                + "(ID_CUPON,NOMBRE_CUPON,CODIGO_CUPON,VIGENTE_DESDE,VIGENTE_HASTA,CANTIDAD_DISPONIBLES,TIPO_CUPON,VALOR_CUPON,MONTO_MINIMO,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)"
                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The key is LoadMaxId's next number, so with stored ids 1 to 20 the new coupon gets 21;
        // the bean's idCupon is not updated.
        stmt.setObject(1, Integer.valueOf(Integer.parseInt(LoadMaxId(conn))), java.sql.Types.INTEGER);
        stmt.setObject(2, getNombreCupon(), java.sql.Types.VARCHAR);
        stmt.setObject(3, getCodigoCupon(), java.sql.Types.VARCHAR);
        // The validity dates are passed as java.util.Date values with target type DATE, and the
        // driver does the conversion.
        stmt.setObject(4, getVigenteDesde(), java.sql.Types.DATE);
        stmt.setObject(5, getVigenteHasta(), java.sql.Types.DATE);
        stmt.setObject(6, getCantidadDisponibles(), java.sql.Types.INTEGER);
        stmt.setObject(7, getTipoCupon(), java.sql.Types.VARCHAR);
        stmt.setObject(8, getValorCupon(), java.sql.Types.DOUBLE);
        stmt.setObject(9, getMontoMinimo(), java.sql.Types.DOUBLE);
        stmt.setObject(10, getActivo(), java.sql.Types.VARCHAR);
        // The caller's idUsuario fills both the creator and the modifier columns, so a new coupon
        // starts with the same user in both.
        stmt.setObject(11, idUsuario, java.sql.Types.VARCHAR);
        // Each of the two timestamps comes from its own GeneralTools.getTimeStamp call on the same
        // connection.
        stmt.setObject(12, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(13, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(14, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Rewrites every editable column of the coupon found by idCupon and stamps ID_USUARIO_MOD and
     * FECHA_MOD. ID_USUARIO_CREACION and FECHA_CREACION keep their inserted values.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "";
        sql = "UPDATE far_cupones SET "
                +"NOMBRE_CUPON = ?,"
                +"CODIGO_CUPON = ?,"
                +"VIGENTE_DESDE = ?,"
                +"VIGENTE_HASTA = ?,"
                +"CANTIDAD_DISPONIBLES = ?,"
                +"TIPO_CUPON = ?,"
                +"VALOR_CUPON = ?,"
                +"MONTO_MINIMO = ?,"
                +"ACTIVO = ?,"
                +"ID_USUARIO_MOD = ?,"
                +"FECHA_MOD = ? "
                + "WHERE ID_CUPON = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        // The WHERE key is parameter 12; a null idCupon fails here on unboxing, before the
        // statement runs.
        stmt.setInt(12, getIdCupon());
        stmt.setObject(1, getNombreCupon(), java.sql.Types.VARCHAR);
        stmt.setObject(2, getCodigoCupon(), java.sql.Types.VARCHAR);
        stmt.setObject(3, getVigenteDesde(), java.sql.Types.DATE);
        stmt.setObject(4, getVigenteHasta(), java.sql.Types.DATE);
        stmt.setObject(5, getCantidadDisponibles(), java.sql.Types.INTEGER);
        stmt.setObject(6, getTipoCupon(), java.sql.Types.VARCHAR);
        stmt.setObject(7, getValorCupon(), java.sql.Types.DOUBLE);
        stmt.setObject(8, getMontoMinimo(), java.sql.Types.DOUBLE);
        // ACTIVO is written from the bean, so an update can also switch the coupon's active flag.
        stmt.setObject(9, getActivo(), java.sql.Types.VARCHAR);
        stmt.setObject(10, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(11, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn) throws Exception {
        String sql = "";
        // Deactivates the coupon by setting activo to 'N' and keeps the row, unlike delete.
        sql = "update far_cupones set activo = 'N' WHERE ID_CUPON = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdCupon());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "";
        // Removes only the far_cupones row; the rows in the tables that deleteAllChilds clears are
        // not touched here.
        sql = "DELETE FROM far_cupones WHERE ID_CUPON = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdCupon());
        stmt.execute();
        stmt.close();
    }

    /**
     * Deletes, in this order, the coupon's family restrictions, payment-form restrictions, brand
     * restrictions and branch links, each matched by ID_CUPON bound as a string. If one statement
     * fails, the later ones do not run, and the earlier deletions stand unless the caller rolls
     * back.
     */
    public void deleteAllChilds(Connection conn, String id) throws Exception {
        // One variable is reused for the four statements, and each statement is closed before the
        // next one is prepared.
        PreparedStatement stmt;
        String sqlFarCuponesRestricFamilias = "delete from far_cupones_restric_familias where ID_CUPON = ?";
        stmt = conn.prepareStatement(sqlFarCuponesRestricFamilias);
        stmt.setString(1, id);
        stmt.executeUpdate();
        stmt.close();
        String sqlFarCuponesRestricFormasPago = "delete from far_cupones_restric_formas_pago where ID_CUPON = ?";
        stmt = conn.prepareStatement(sqlFarCuponesRestricFormasPago);
        stmt.setString(1, id);
        stmt.executeUpdate();
        stmt.close();
        String sqlFarCuponesRestricMarcas = "delete from far_cupones_restric_marcas where ID_CUPON = ?";
        stmt = conn.prepareStatement(sqlFarCuponesRestricMarcas);
        stmt.setString(1, id);
        stmt.executeUpdate();
        stmt.close();
        String sqlFarCuponesSucursales = "delete from far_cupones_sucursales where ID_CUPON = ?";
        stmt = conn.prepareStatement(sqlFarCuponesSucursales);
        stmt.setString(1, id);
        stmt.executeUpdate();
        stmt.close();
    }

    // Next id: highest existing id plus one, "1" for an empty table, "0" on error
    public String LoadMaxId(Connection conn) {
        // Stays empty if no row is read, and the check below maps that case to "1".
        String MaxId = "";
        String sql = "";
        try {
            Statement stmt = conn.createStatement();
            sql = "Select max(ID_CUPON) + 1 as max from far_cupones";
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            // MAX plus one comes back as one row; for example, ids 5 and 8 give "9".
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            // On an empty table MAX is SQL NULL, and getString returns null.
            if (MaxId == null) {
                MaxId = "1";
            }
            if(MaxId.equals("")){
                MaxId = "1";
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Any error is printed and reported as "0".
            System.out.println(e);
            return "0";
        }
        return MaxId;
    }
}
