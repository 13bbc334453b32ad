/*
 * Holds one inventory record (acta) of far_actas_inventario and writes it back. It can insert,
 * update, annul the record by setting its activo column, or delete the row, each time binding the
 * bean's fields to a prepared statement on a connection the caller supplies. LoadMaxId returns the
 * next id as the largest id plus one, which a caller can set on the bean before insert. Statements
 * are closed in finally blocks, and this code never commits or closes the connection.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanElroVex {

    /**
     * This field starts null, and getIdActaInventario unboxes it, which throws a
     * NullPointerException. So insert, update, anular and delete all need setIdActaInventario
     * first, and insert and update also need idSucursal and numActa, for the same reason.
     */
    private Integer idActaInventario = null;
    private Integer idSucursal = null;
    private String nombreSucursal = null;
    private Integer numActa = null;
    private String fechaActa = null;
    private String representanteLegal = null;
    private String contador = null;
    private String fechaInventario = null;
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;

    public void setIdActaInventario(int idActaInventario) {
        this.idActaInventario = idActaInventario;

    }

    public int getIdActaInventario() {
        return this.idActaInventario;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;

    }

    public int getIdSucursal() {
        return this.idSucursal;
    }

    public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;

    }

    public String getNombreSucursal() {
        return this.nombreSucursal;
    }

    public void setNumActa(int numActa) {
        this.numActa = numActa;

    }

    public int getNumActa() {
        return this.numActa;
    }

    public void setFechaActa(String fechaActa) {
        this.fechaActa = fechaActa;

    }

    public String getFechaActa() {
        return this.fechaActa;
    }

    public void setRepresentanteLegal(String representanteLegal) {
        this.representanteLegal = representanteLegal;

    }

    public String getRepresentanteLegal() {
        return this.representanteLegal;
    }

    public void setContador(String contador) {
        this.contador = contador;

    }

    public String getContador() {
        return this.contador;
    }

    public void setFechaInventario(String fechaInventario) {
        this.fechaInventario = fechaInventario;

    }

    public String getFechaInventario() {
        return this.fechaInventario;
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
     * The id comes from the bean and is not generated here. Both user columns get idUsuario, and
     * both timestamps come from the database's CURRENT_TIMESTAMP.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_actas_inventario(ID_ACTA_INVENTARIO,ID_SUCURSAL,NUM_ACTA,FECHA_ACTA,REPRESENTANTE_LEGAL,CONTADOR,FECHA_INVENTARIO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)"
                + "values(?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP,?,CURRENT_TIMESTAMP)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdActaInventario());
            stmt.setInt(2, this.getIdSucursal());
            stmt.setInt(3, this.getNumActa());
            stmt.setString(4, this.getFechaActa());
            stmt.setString(5, this.getRepresentanteLegal());
            stmt.setString(6, this.getContador());
            stmt.setString(7, this.getFechaInventario());
            stmt.setString(8, idUsuario);
            stmt.setString(9, idUsuario);
            stmt.execute();
        } finally {
            stmt.close();
        }

    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_actas_inventario SET ID_SUCURSAL = ?,NUM_ACTA = ?,FECHA_ACTA = ?,REPRESENTANTE_LEGAL = ?,CONTADOR = ?,FECHA_INVENTARIO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_ACTA_INVENTARIO = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // Parameters are bound by index, not in order. Index 8 is the WHERE placeholder for
            // the record id, and indexes 1 to 7 follow the SET list.
            stmt.setInt(8, this.getIdActaInventario());
            stmt.setInt(1, this.getIdSucursal());
            stmt.setInt(2, this.getNumActa());
            stmt.setString(3, this.getFechaActa());
            stmt.setString(4, this.getRepresentanteLegal());
            stmt.setString(5, this.getContador());
            stmt.setString(6, this.getFechaInventario());
            stmt.setString(7, idUsuario);
            stmt.execute();
        } finally {
            stmt.close();
        }

    }

    /**
     * Marks the record inactive by setting activo to 'N' and leaves the row in place, whereas
     * delete removes it.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_actas_inventario set activo = 'N' WHERE ID_ACTA_INVENTARIO = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdActaInventario());
            stmt.execute();
        } finally {
            stmt.close();
        }

    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_actas_inventario WHERE ID_ACTA_INVENTARIO = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdActaInventario());
            stmt.execute();
        } finally {
            stmt.close();
        }

    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {

    }

    /**
     * Returns the next id as text: if the largest id is 41, the query yields "42".
     */
    public String LoadMaxId(Connection conn) {
        String MaxId;

        try {
            Statement stmt = conn.createStatement();

            String sql = "Select max(ID_ACTA_INVENTARIO)  + 1 as max from far_actas_inventario";
            System.out.println(sql);
            MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate returns one row, so this loop reads it once. On an empty table MAX is
            // null, so the value read here is null, and the checks below turn that, or the initial
            // empty string, into "1".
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
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }

        return MaxId;
    }
}
