/*
 * Maps a row of far_clientes_tipos_precios, including its validity range vigenteDesde to
 * vigenteHasta, and persists it with JDBC on a Connection supplied by the caller. Callers populate
 * the fields and then call insert, update, anular or delete. insert allocates the key with
 * LoadMaxId and stamps the branch from FrameMain.IdSucursal. Validity dates are held as
 * java.util.Date and sent as yyyy/MM/dd text through the fecha formatter, which insert and update
 * each recreate before use. Creation and modification times come from the database's
 * CURRENT_TIMESTAMP rather than from bean fields.
 */
package Beans;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class beanFarClientesTiposPrecios {

    /**
     * Key read by update, anular, delete, equals and toString; insert ignores it and uses the key
     * from LoadMaxId.
     */
    private Integer idClienteTipoPrecio = null;
    private Long idTipoCliente = null;
    private String nombreTipoCliente = null;
    private String descripcion = null;
    private Date vigenteDesde = null;
    private Date vigenteHasta = null;
    /**
     * Defaults to "A"; anular sets the ESTADO column to 'N' instead of removing the row.
     */
    private String estado = "A";
    /**
     * insert and update never read these audit fields: the user comes from the idUsuario argument
     * and both dates from CURRENT_TIMESTAMP in the SQL.
     */
    private String idUsuarioCrea = null;
    private String fechaCrea = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    /**
     * insert and update overwrite this with a new yyyy/MM/dd formatter each time, so a formatter
     * given through setFecha has no effect on what they write.
     */
    private SimpleDateFormat fecha;

    public void beanFarClientesTipoPrecios(String id, String descripcion) {
    }

    public void beanFarClientesTipoPrecios() {
    }

    public void setIdClienteTipoPrecio(Integer idClienteTipoPrecio) {
        this.idClienteTipoPrecio = idClienteTipoPrecio;
    }

    public Integer getIdClienteTipoPrecio() {
        return this.idClienteTipoPrecio;
    }

    public void setIdTipoCliente(Long idTipoCliente) {
        this.idTipoCliente = idTipoCliente;
    }

    public Long getIdTipoCliente() {
        return this.idTipoCliente;
    }

    public void setNombreTipoCliente(String nombreTipoCliente) {
        this.nombreTipoCliente = nombreTipoCliente;
    }

    public String getNombreTipoCliente() {
        return this.nombreTipoCliente;
    }

    public void setFecha(SimpleDateFormat fecha) {
        this.fecha = fecha;
    }

    public SimpleDateFormat getFecha() {
        return this.fecha;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public void setVigenteDesde(Date vigenteDesde) {
        this.vigenteDesde = vigenteDesde;
    }

    public Date getVigenteDesde() {
        return this.vigenteDesde;
    }

    public void setVigenteHasta(Date vigenteHasta) {
        this.vigenteHasta = vigenteHasta;
    }

    public Date getVigenteHasta() {
        return this.vigenteHasta;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return this.estado;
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

    /**
     * Equality is by key alone. A null obj gives false; otherwise obj must be this type with a
     * non-null key.
     */
    public boolean equals(Object obj) {
        if (obj == null || !((beanFarClientesTiposPrecios) obj).getIdClienteTipoPrecio().equals(this.getIdClienteTipoPrecio())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the key as text, so idClienteTipoPrecio must be set before this is called.
     */
    public String toString() {
        return this.getIdClienteTipoPrecio().toString();
    }

    /**
     * Inserts a new row under the key from LoadMaxId. LoadMaxId signals a failed lookup with "0",
     * which is turned into an Exception before any statement is prepared, so a row keyed 0 is
     * never written.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        fecha = new SimpleDateFormat("yyyy/MM/dd");
        String sql = "INSERT INTO far_clientes_tipos_precios("
                + "ID_TIPO_CLIENTE_PRECIO,ID_TIPO_CLIENTE,ID_SUCURSAL,DESCRIPCION,"
                + "VIGENTE_DESDE,VIGENTE_HASTA,ESTADO,ID_USUARIO_CREA,FECHA_CREA)"
                + "values(?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP)";
        System.out.println(sql);
        String maxId = this.LoadMaxId(conn);
        if ("0".equals(maxId)) {
            throw new Exception("No se pudo obtener el id de far_clientes_tipos_precios");
        }
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setObject(1, Integer.parseInt(maxId), java.sql.Types.INTEGER);
        stmt.setObject(2, this.getIdTipoCliente(), java.sql.Types.BIGINT);
        // The branch column takes the static FrameMain.IdSucursal as read at call time, converted
        // to text; no bean field feeds it.
        stmt.setObject(3, String.valueOf(FrameMain.IdSucursal), java.sql.Types.VARCHAR);
        // A null description is stored as an empty string rather than NULL.
        stmt.setObject(4, this.getDescripcion() == null ? "" : this.getDescripcion(), java.sql.Types.VARCHAR);
        // vigenteDesde must be set because it is formatted unconditionally; vigenteHasta may be
        // null and is then bound as SQL NULL.
        stmt.setObject(5, fecha.format(this.getVigenteDesde()), java.sql.Types.VARCHAR);
        stmt.setObject(6, this.getVigenteHasta() == null ? null : fecha.format(this.getVigenteHasta()), java.sql.Types.VARCHAR);
        stmt.setObject(7, this.getEstado(), java.sql.Types.VARCHAR);
        // idUsuario fills ID_USUARIO_CREA, while FECHA_CREA is set by CURRENT_TIMESTAMP inside the
        // SQL text.
        stmt.setObject(8, idUsuario, java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Rewrites the row whose ID_TIPO_CLIENTE_PRECIO equals the bean key. ID_SUCURSAL and the
     * creation columns are left as stored, and the database sets FECHA_MOD.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        fecha = new SimpleDateFormat("yyyy/MM/dd");
        String sql = "UPDATE far_clientes_tipos_precios SET "
                + "ID_TIPO_CLIENTE = ?,DESCRIPCION = ?,"
                + "VIGENTE_DESDE = ?,VIGENTE_HASTA = ?,"
                + "ESTADO = ?,ID_USUARIO_MOD = ?,"
                + "FECHA_MOD = CURRENT_TIMESTAMP "
                + "WHERE ID_TIPO_CLIENTE_PRECIO = ?";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setObject(1, this.getIdTipoCliente(), java.sql.Types.BIGINT);
        stmt.setObject(2, this.getDescripcion() == null ? "" : this.getDescripcion(), java.sql.Types.VARCHAR);
        stmt.setObject(3, fecha.format(this.getVigenteDesde()), java.sql.Types.VARCHAR);
        stmt.setObject(4, this.getVigenteHasta() == null ? null : fecha.format(this.getVigenteHasta()), java.sql.Types.VARCHAR);
        stmt.setObject(5, this.getEstado(), java.sql.Types.VARCHAR);
        stmt.setObject(6, idUsuario, java.sql.Types.VARCHAR);
        // The key is bound with setObject, so a null key becomes a comparison with NULL, which
        // matches no row, and the update changes nothing.
        stmt.setObject(7, this.getIdClienteTipoPrecio(), java.sql.Types.INTEGER);
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Sets ESTADO to 'N'. The key is concatenated into the SQL text, so a null key produces "=
     * null", which matches no row.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_clientes_tipos_precios set ESTADO = 'N' WHERE ID_TIPO_CLIENTE_PRECIO = " + this.getIdClienteTipoPrecio();
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.execute();
        stmt.close();
    }

    /**
     * Physically removes the row; setInt unboxes the key, so it must not be null.
     */
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_clientes_tipos_precios WHERE ID_TIPO_CLIENTE_PRECIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdClienteTipoPrecio());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    /**
     * Returns max(ID_TIPO_CLIENTE_PRECIO) + 1 as text; a largest key of 9 gives "10", and an empty
     * table, where MAX is NULL, gives "1". On a failed query it prints the exception and returns
     * "0", which insert checks for.
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql = "Select max(ID_TIPO_CLIENTE_PRECIO) + 1 as max from far_clientes_tipos_precios";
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
            // One try covers both closes here, so if closing rs throws, stmt is not closed by this
            // block; that happens only when the earlier close in the try body ran.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
