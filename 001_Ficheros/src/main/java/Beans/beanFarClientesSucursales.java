/*
 * Holds one row of far_clientes_sucursales as a mutable bean and writes it back through JDBC on a
 * Connection supplied by the caller. Callers fill the fields with setters, then call insert,
 * update, anular or delete. Each of these builds one statement, binds values from the fields and
 * executes it. None of them commits or rolls back, so transaction handling is left to the caller.
 * insert does not use idClienteSucursal as the key; it draws a new one from LoadMaxId, which reads
 * the current maximum key plus one. The key also drives equals, and nombreClienteSucursal is what
 * toString shows.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarClientesSucursales {

    /**
     * Primary key used by update, anular, delete and equals; insert ignores it and binds the key
     * computed by LoadMaxId instead.
     */
    private Integer idClienteSucursal = null;
    private Long idCliente = null;
    /**
     * nombreCliente, nombreDepartamento and nombreCiudad only carry display text for callers;
     * insert and update never bind them, so setting them changes nothing in the table.
     */
    private String nombreCliente = null;
    private String nombreClienteSucursal = null;
    private String direccionSucursal = null;
    private Integer idDepartamento = null;
    private String nombreDepartamento = null;
    private Integer idCiudad = null;
    private String nombreCiudad = null;
    private String telefonoSucursal = null;
    private String faxSucursal = null;
    /**
     * Defaults to "A", so a new bean is inserted with that value unless setActivo changes it;
     * anular writes "N" to the same column instead of removing the row.
     */
    private String activo = "A";
    private String idUsuarioCrea = null;
    private String fechaCrea = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    /**
     * insert and update bind this field directly rather than through getIdvendedor, so the getter
     * and setter are not involved in persistence.
     */
    private String idvendedor = null;
    private String codigoAntiguo = null;

    /**
     * Builds a bean carrying only the key and the branch name, which is enough for equals and
     * toString; every other field stays null and activo stays "A".
     */
    public beanFarClientesSucursales(int id, String descripcion) {
        this.idClienteSucursal = id;
        this.nombreClienteSucursal = descripcion;
    }

    public beanFarClientesSucursales() {
    }

    public void setIdClienteSucursal(Integer idClienteSucursal) {
        this.idClienteSucursal = idClienteSucursal;
    }

    public Integer getIdClienteSucursal() {
        return this.idClienteSucursal;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdCliente() {
        return this.idCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreCliente() {
        return this.nombreCliente;
    }

    public void setNombreClienteSucursal(String nombreClienteSucursal) {
        this.nombreClienteSucursal = nombreClienteSucursal;
    }

    public String getNombreClienteSucursal() {
        return this.nombreClienteSucursal;
    }

    public void setDireccionSucursal(String direccionSucursal) {
        this.direccionSucursal = direccionSucursal;
    }

    public String getDireccionSucursal() {
        return this.direccionSucursal;
    }

    public void setIdDepartamento(Integer idDepartamento) {
        this.idDepartamento = idDepartamento;
    }

    public Integer getIdDepartamento() {
        return this.idDepartamento;
    }

    public void setNombreDepartamento(String nombreDepartamento) {
        this.nombreDepartamento = nombreDepartamento;
    }

    public String getNombreDepartamento() {
        return this.nombreDepartamento;
    }

    public void setIdCiudad(Integer idCiudad) {
        this.idCiudad = idCiudad;
    }

    public Integer getIdCiudad() {
        return this.idCiudad;
    }

    public void setNombreCiudad(String nombreCiudad) {
        this.nombreCiudad = nombreCiudad;
    }

    public String getNombreCiudad() {
        return this.nombreCiudad;
    }

    public void setTelefonoSucursal(String telefonoSucursal) {
        this.telefonoSucursal = telefonoSucursal;
    }

    public String getTelefonoSucursal() {
        return this.telefonoSucursal;
    }

    public void setFaxSucursal(String faxSucursal) {
        this.faxSucursal = faxSucursal;
    }

    public String getFaxSucursal() {
        return this.faxSucursal;
    }

    public void setActivo(String activo) {
        this.activo = activo;
    }

    public String getActivo() {
        return this.activo;
    }

    public void setIdUsuarioCrea(String idUsuarioCrea) {
        this.idUsuarioCrea = idUsuarioCrea;
    }

    public String getIdUsuarioCrea() {
        return this.idUsuarioCrea;
    }

    public void setFechaCrea(String fechaCrea) {
        this.fechaCrea = fechaCrea;
    }

    public String getFechaCrea() {
        return this.fechaCrea;
    }

    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }

    public String getIdUsuarioMod() {
        return this.idUsuarioMod;
    }

    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }

    public String getFechaMod() {
        return this.fechaMod;
    }

    public void setIdvendedor(String idvendedor) {
        this.idvendedor = idvendedor;
    }

    public String getIdvendedor() {
        return this.idvendedor;
    }

    public void setCodigoAntiguo(String codigoAntiguo) {
        this.codigoAntiguo = codigoAntiguo;
    }

    public String getCodigoAntiguo() {
        return this.codigoAntiguo;
    }

    /**
     * Equality is by key alone, and obj must be this type. A null key on obj gives false, and a
     * null key here with a non-null key on obj also gives false, because Integer.equals(null) is
     * false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof beanFarClientesSucursales) || ((beanFarClientesSucursales) obj).getIdClienteSucursal() == null
                || !((beanFarClientesSucursales) obj).getIdClienteSucursal().equals(this.getIdClienteSucursal())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the branch name as is, so a bean built without a name yields null.
     */
    public String toString() {
        return this.nombreClienteSucursal;
    }

    /**
     * Writes every column as a new row. The key comes from LoadMaxId, ID_USUARIO_MOD comes from
     * the idUsuario argument, and FECHA_MOD comes from GeneralTools.getTimeStamp. The creation
     * user and creation date are copied from the bean exactly as they stand.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_clientes_sucursales("
                + "ID_CLIENTE_SUCURSAL,ID_CLIENTE,NOMBRE_CLIENTE_SUCURSAL,DIRECCION_SUCURSAL,ID_DEPARTAMENTO,ID_CIUDAD,"
                + "TELEFONO_SUCURSAL,FAX_SUCURSAL,ACTIVO,ID_USUARIO_CREA,FECHA_CREA,"
                + "ID_USUARIO_MOD,FECHA_MOD,ID_VENDEDOR,CODIGO_ANTIGUO)"
                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // LoadMaxId returns at least "1"; for example, with keys 1 to 7 already present it returns
        // "8". If LoadMaxId throws RuntimeException, the finally block below still closes stmt.
        stmt.setObject(1, Integer.parseInt(LoadMaxId(conn)), java.sql.Types.INTEGER);
        stmt.setObject(2, this.getIdCliente(), java.sql.Types.BIGINT);
        stmt.setObject(3, this.getNombreClienteSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(4, this.getDireccionSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(5, this.getIdDepartamento(), java.sql.Types.INTEGER);
        stmt.setObject(6, this.getIdCiudad(), java.sql.Types.INTEGER);
        stmt.setObject(7, this.getTelefonoSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(8, this.getFaxSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(9, this.getActivo(), java.sql.Types.VARCHAR);
        stmt.setObject(10, this.getIdUsuarioCrea(), java.sql.Types.VARCHAR);
        stmt.setObject(11, this.getFechaCrea(), java.sql.Types.VARCHAR);
        // The caller's user id fills ID_USUARIO_MOD, not ID_USUARIO_CREA, even on a fresh insert.
        stmt.setObject(12, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(13, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(14, this.idvendedor, java.sql.Types.VARCHAR);
        stmt.setObject(15, this.getCodigoAntiguo(), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
            // Closing in finally releases the statement even when binding, key lookup or execution
            // throws.
            stmt.close();
        }
    }

    /**
     * Rewrites every column of the row whose ID_CLIENTE_SUCURSAL equals idClienteSucursal. The key
     * is bound to placeholder 15, the one in the WHERE clause. setInt unboxes the key, so a null
     * key throws NullPointerException before any SQL runs. If no row matches, execute still
     * succeeds and nothing changes.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_clientes_sucursales SET "
                + "ID_CLIENTE = ?,NOMBRE_CLIENTE_SUCURSAL = ?,DIRECCION_SUCURSAL = ?,ID_DEPARTAMENTO = ?,"
                + "ID_CIUDAD = ?,TELEFONO_SUCURSAL = ?,FAX_SUCURSAL = ?,ACTIVO = ?,"
                + "ID_USUARIO_CREA = ?,FECHA_CREA = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ?, ID_VENDEDOR = ?, CODIGO_ANTIGUO = ? "
                + "WHERE ID_CLIENTE_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(15, this.getIdClienteSucursal());
        stmt.setObject(1, this.getIdCliente(), java.sql.Types.BIGINT);
        stmt.setObject(2, this.getNombreClienteSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(3, this.getDireccionSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(4, this.getIdDepartamento(), java.sql.Types.INTEGER);
        stmt.setObject(5, this.getIdCiudad(), java.sql.Types.INTEGER);
        stmt.setObject(6, this.getTelefonoSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(7, this.getFaxSucursal(), java.sql.Types.VARCHAR);
        stmt.setObject(8, this.getActivo(), java.sql.Types.VARCHAR);
        // ID_USUARIO_CREA and FECHA_CREA are rewritten from the bean, so the bean must already
        // hold the stored creation values or those columns are overwritten, with NULL when the
        // fields are null.
        stmt.setObject(9, this.getIdUsuarioCrea(), java.sql.Types.VARCHAR);
        stmt.setObject(10, this.getFechaCrea(), java.sql.Types.VARCHAR);
        stmt.setObject(11, idUsuario, java.sql.Types.VARCHAR);
        // FECHA_MOD is refreshed on every update from GeneralTools.getTimeStamp, while
        // ID_USUARIO_MOD takes the idUsuario argument.
        stmt.setObject(12, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(13, this.idvendedor, java.sql.Types.VARCHAR);
        stmt.setObject(14, this.getCodigoAntiguo(), java.sql.Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    /**
     * Marks the row with ACTIVO = 'N' and keeps it in the table. As in update, a null key fails on
     * unboxing before execution.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_clientes_sucursales set activo = 'N' WHERE ID_CLIENTE_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdClienteSucursal());
        stmt.execute();
        stmt.close();
    }

    /**
     * Physically removes the row with this key; a null key throws NullPointerException from
     * setInt.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_clientes_sucursales WHERE ID_CLIENTE_SUCURSAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdClienteSucursal());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    /**
     * Computes the next key as max(ID_CLIENTE_SUCURSAL) + 1 and returns it as text. On an empty
     * table MAX is NULL, getString returns null, and the method returns "1"; a largest key of 41
     * gives "42". Any SQL failure is printed and rethrown as RuntimeException, so callers never
     * receive a sentinel value.
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql = "Select max(ID_CLIENTE_SUCURSAL) + 1 as max from far_clientes_sucursales";
            System.out.println(sql);
            String MaxId = "";
            rs = stmt.executeQuery(sql);
            // An aggregate without GROUP BY yields exactly one row, so this loop reads a single
            // value.
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null) {
                MaxId = "1";
            }
            if (MaxId.equals("")) {
                MaxId = "1";
            }
            // These objects are closed again in finally, where each close is wrapped so an error
            // from it is ignored; closing an already closed JDBC object has no effect.
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            throw new RuntimeException(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
