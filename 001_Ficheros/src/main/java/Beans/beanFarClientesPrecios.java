/*
 * Represents one row of far_clientes_precios: a record tied to a client, with a description, a
 * validity range and an "A"/"N" state. It writes that row through a Connection the caller
 * supplies. insert takes its key from LoadMaxId and its branch from the static
 * FrameMain.IdSucursal. Ids and dates formatted as yyyy/MM/dd are placed directly into the SQL
 * text, while the description, the state and the user go in as bound parameters. update builds its
 * statement the same way, keyed on idClientePrecio, and anular and delete act on idClientePrecio
 * alone, which is also the identity used by equals and hashCode.
 */
package Beans;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * <p>Title: beanFarClientesPrecios</p>
 * <p>Description: Clase con los métodos y atributos de la tabla far_clientes_precios</p>
 */
public class beanFarClientesPrecios {
    /**
     * Key of the row, null on a new bean. equals, hashCode, toString, update, anular and delete
     * all depend on it.
     */
    private Integer idClientePrecio = null;
    private Long idCliente = null;
    /**
     * Kept in memory only: neither insert nor update writes nombreCliente.
     */
    private String nombreCliente = null;
    private String descripcion = null;
    /**
     * vigenteDesde must be set before insert or update, because both format it without checking
     * for null. vigenteHasta may stay null, and is then written as a SQL null.
     */
    private Date vigenteDesde = null;
    private Date vigenteHasta = null;
    private String estado = "A";
    private String idUsuarioCrea = null;
    private String fechaCrea = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    /**
     * A formatter held per instance that turns both Date fields into slash-separated
     * year/month/day text for the SQL literals.
     */
    private SimpleDateFormat fecha = new SimpleDateFormat("yyyy/MM/dd");

    public beanFarClientesPrecios(String id, String descripcion) {
    }

    public beanFarClientesPrecios() {
    }

    public void setIdClientePrecio(Integer idClientePrecio) {
        this.idClientePrecio = idClientePrecio;
    }

    public Integer getIdClientePrecio() {
        return idClientePrecio;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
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

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return estado;
    }

    public void setIdUsuarioCrea(String idUsuarioCrea) {
        this.idUsuarioCrea = idUsuarioCrea;
    }

    public String getIdUsuarioCrea() {
        return idUsuarioCrea;
    }

    public void setFechaCrea(String fechaCrea) {
        this.fechaCrea = fechaCrea;
    }

    public String getFechaCrea() {
        return fechaCrea;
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
     * Two beans are equal when they carry the same idClientePrecio. Objects.equals also makes two
     * beans with null ids equal, and hashCode uses the same field, so the two methods stay
     * consistent.
     */
    public boolean equals(Object b) {
        if (b instanceof beanFarClientesPrecios && Objects.equals(((beanFarClientesPrecios)b).getIdClientePrecio(), this.getIdClientePrecio()))
            return true;
        else
            return false;
    }

    public int hashCode() {
        return Objects.hashCode(idClientePrecio);
    }

    /**
     * Throws NullPointerException on a bean whose idClientePrecio is still null.
     */
    public String toString() {
        return idClientePrecio.toString();
    }

    /**
     * LoadMaxId runs while the SQL string is being built, so the new id, the client id, the branch
     * and both dates are already fixed in the text before the statement is prepared. insert does
     * not copy the new id back into idClientePrecio.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql =
                "INSERT INTO far_clientes_precios(" +
                "ID_CLIENTE_PRECIO," +
                "ID_CLIENTE," +
                "DESCRIPCION," +
                "ID_SUCURSAL," +
                "VIGENTE_DESDE," +
                "VIGENTE_HASTA," +
                "ESTADO," +
                "ID_USUARIO_CREA," +
                "FECHA_CREA" +
                ")values(" +
                Integer.parseInt(LoadMaxId(conn)) + ",'" +
                getIdCliente() + "'," +
                "?,'" +
                FrameMain.IdSucursal + "','" +
                fecha.format(getVigenteDesde()) + "'," +
                (getVigenteHasta() == null ? "null" : "'" + fecha.format(getVigenteHasta()) + "'") +
                "," +
                "?," +
                "?,CURRENT_TIMESTAMP)";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        // The finally block closes the statement even if execution fails. A null description is
        // stored as an empty string, while estado and idUsuario are passed through as they are.
        try {
        // Textos libres como parametros
        stmt.setString(1, getDescripcion() == null ? "" : getDescripcion());
        stmt.setString(2, getEstado());
        stmt.setString(3, idUsuario);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Rewrites the client, description, dates and state of the row named by idClientePrecio, and
     * stamps ID_USUARIO_MOD and the database's current time. The creation columns are left
     * untouched.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql =
                "UPDATE far_clientes_precios SET " +
                "ID_CLIENTE = " + getIdCliente() + "," +
                "DESCRIPCION = ?," +
                "VIGENTE_DESDE = '" + fecha.format(getVigenteDesde()) + "'," +
                "VIGENTE_HASTA = " + (getVigenteHasta() == null ? "null" : "'" + fecha.format(getVigenteHasta()) + "'") + "," +
                "ESTADO = ?," +
                "ID_USUARIO_MOD = ?," +
                "FECHA_MOD = CURRENT_TIMESTAMP " +
                "WHERE ID_CLIENTE_PRECIO = " + getIdClientePrecio();
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Textos libres como parametros
        stmt.setString(1, getDescripcion() == null ? "" : getDescripcion());
        stmt.setString(2, getEstado());
        stmt.setString(3, idUsuario);
        stmt.execute();
        stmt.close();
    }

    /**
     * Soft-deletes the record by setting ESTADO to 'N', with the key placed directly in the SQL
     * text.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_clientes_precios set ESTADO = 'N' WHERE ID_CLIENTE_PRECIO = " +getIdClientePrecio();
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.execute();
        stmt.close();
    }

    /**
     * setInt unboxes idClientePrecio, so a null key throws before the statement runs.
     */
    public void delete(Connection conn)throws Exception {
        String sql = "DELETE FROM far_clientes_precios WHERE ID_CLIENTE_PRECIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdClientePrecio());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn,String id)throws Exception {

    }

    /**
     * Returns MAX(ID_CLIENTE_PRECIO) + 1 as text. For example, a highest key of 9 gives "10", and
     * an empty table gives "1".
     */
    public String LoadMaxId(Connection conn){
        try{
            Statement stmt = conn.createStatement();
            try {
            String sql = "Select max(ID_CLIENTE_PRECIO) + 1 as max from far_clientes_precios";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate yields one row. A NULL maximum from an empty table comes back from
            // getString as null, and the checks below turn it into "1".
            while (rs.next()){
                MaxId = rs.getString("max");
            }
            if (MaxId == null){
                MaxId = "1";
            }
            if (MaxId.equals("")){
                MaxId = "1";
            }
             rs.close();
            return MaxId;
            } finally {
                stmt.close();
            }
        }catch (Exception e){
            // Any failure is printed and leads to "0". insert parses that value as an integer and
            // uses it as the key.
            System.out.println(e);
        }
        return "0";
    }
}
