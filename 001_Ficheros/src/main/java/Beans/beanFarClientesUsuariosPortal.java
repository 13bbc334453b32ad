/*
 * Represents a row of far_clientes_usuarios_portal (client id, email, contrasena, estado plus
 * audit columns) and writes it through JDBC on a Connection supplied by the caller. insert creates
 * the row without binding ID_CLIENTE_USUARIO_PORTAL. update, updatePasswordPortal, anular and
 * delete all locate the row by idClienteUsuarioPortal. Email and contrasena change through
 * separate methods: update never touches CONTRASENA, and updatePasswordPortal changes only it plus
 * the modification columns. Audit times come from GeneralTools.getTimeStamp, and no method
 * commits, so the caller owns the transaction.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarClientesUsuariosPortal {

    /**
     * Key read by update, updatePasswordPortal, anular, delete, equals and toString; insert does
     * not send it.
     */
    private Integer idClienteUsuarioPortal = null;
    private Integer idCliente = null;
    private String nombreCliente = null;
    private String email = null;
    private String contrasena = null;
    /**
     * Starts null and is not read by insert, which always writes "A" to ESTADO.
     */
    private String estado = null;
    /**
     * insert and update never read these audit fields; the values written come from the idUsuario
     * argument and GeneralTools.getTimeStamp.
     */
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;

    public beanFarClientesUsuariosPortal(String id, String descripcion) {
    }

    public beanFarClientesUsuariosPortal() {
    }

    public void setIdClienteUsuarioPortal(Integer idClienteUsuarioPortal) {
        this.idClienteUsuarioPortal = idClienteUsuarioPortal;
    }

    public Integer getIdClienteUsuarioPortal() {
        return this.idClienteUsuarioPortal;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdCliente() {
        return this.idCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreCliente() {
        return this.nombreCliente;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setContrasena(String contrasena) {
        this.contrasena = contrasena;
    }

    public String getContrasena() {
        return this.contrasena;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return this.estado;
    }

    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }

    public String getIdUsuarioCreacion() {
        return this.idUsuarioCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaCreacion() {
        return this.fechaCreacion;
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

    /**
     * Equality is by key alone. A null obj gives false; otherwise obj must be this type with a
     * non-null key.
     */
    public boolean equals(Object obj) {
        if (obj == null || !((beanFarClientesUsuariosPortal) obj).getIdClienteUsuarioPortal().equals(this.getIdClienteUsuarioPortal())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the key as text, so idClienteUsuarioPortal must be set before this is called.
     */
    public String toString() {
        return this.idClienteUsuarioPortal.toString();
    }

    /**
     * Creates the row with ESTADO fixed to "A" and the same idUsuario as both creating and
     * modifying user. getTimeStamp is called once for each date column, so the two stored dates
     * come from separate calls.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {

        String sql = "INSERT INTO far_clientes_usuarios_portal("
                + "ID_CLIENTE,EMAIL,CONTRASENA,ESTADO,ID_USUARIO_CREACION,"
                + "FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)"
                + "values(?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setObject(1, this.getIdCliente(), java.sql.Types.INTEGER);
        stmt.setObject(2, this.getEmail(), java.sql.Types.VARCHAR);
        stmt.setObject(3, this.getContrasena(), java.sql.Types.VARCHAR);
        stmt.setObject(4, "A", java.sql.Types.VARCHAR);
        stmt.setObject(5, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(6, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.setObject(7, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(8, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    /**
     * Changes only the client id and email plus the modification columns. The key goes to
     * placeholder 5, the one in the WHERE clause, and a null key throws NullPointerException on
     * unboxing before execute.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_clientes_usuarios_portal SET "
                + "ID_CLIENTE = ?,EMAIL = ?,"
                + "ID_USUARIO_MOD = ?,FECHA_MOD = ? "
                + "WHERE ID_CLIENTE_USUARIO_PORTAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(5, this.getIdClienteUsuarioPortal());
        stmt.setObject(1, this.getIdCliente(), java.sql.Types.INTEGER);
        stmt.setObject(2, this.getEmail(), java.sql.Types.VARCHAR);
        stmt.setObject(3, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(4, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    /**
     * Writes the bean's contrasena into CONTRASENA exactly as given, with the key at placeholder
     * 4. Call this separately from update whenever that column has to change.
     */
    public void updatePasswordPortal(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_clientes_usuarios_portal SET "
                + "CONTRASENA = ?,"
                + "ID_USUARIO_MOD = ?,FECHA_MOD = ? "
                + "WHERE ID_CLIENTE_USUARIO_PORTAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(4, this.getIdClienteUsuarioPortal());
        stmt.setObject(1, this.getContrasena(), java.sql.Types.VARCHAR);
        stmt.setObject(2, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(3, GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    /**
     * Sets ESTADO to 'N' and keeps the row; the key must not be null because setInt unboxes it.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_clientes_usuarios_portal set ESTADO = 'N' WHERE ID_CLIENTE_USUARIO_PORTAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdClienteUsuarioPortal());
        stmt.execute();
        stmt.close();
    }

    /**
     * Physically removes the row with this key; a null key fails on unboxing before execution.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_clientes_usuarios_portal WHERE ID_CLIENTE_USUARIO_PORTAL = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdClienteUsuarioPortal());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    /**
     * Returns max(ID_CLIENTE_USUARIO_PORTAL) + 1 as text; a largest key of 3 gives "4", and an
     * empty table gives "1". On a failed query it prints the exception and returns "0". Each close
     * in finally is guarded separately, so a failure closing rs still lets stmt close.
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql = "Select max(ID_CLIENTE_USUARIO_PORTAL) + 1 as max from far_clientes_usuarios_portal";
            System.out.println(sql);
            String MaxId = "";
            rs = stmt.executeQuery(sql);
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
            System.out.println(e);
            return "0";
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
