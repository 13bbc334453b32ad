/*
 * Represents an operator type with hourly rates for day, night and holiday work and an active
 * flag, and stores it in pro_tipos_operarios through a JDBC Connection the caller supplies. insert
 * draws its key from LoadMaxId and throws when that returns the sentinel "0". update, anular and
 * delete locate the row by idTipoOperario. Both insert and update turn the value held in idEmpresa
 * into the stored ID_EMPRESA through a subquery on far_sucursales, so callers set it to a branch
 * id. insert stamps the creation user and time, update stamps the modification user and time, and
 * getEstado and setEstado give a boolean view of activo.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanProTiposOperarios { 


    private Integer idTipoOperario = null;
    private Integer idEmpresa = null;
    private String nombreTipoOperario = null;
    /**
     * Rates default to 0.00 rather than null, so an insert without rates stores zeros.
     */
    private Double valorHoraDiurna = 0.00;
    private Double valorHoraNocturna = 0.00;
    private Double valorHoraFeriada = 0.00;
    /**
     * Status flag: "A" means active; anular and setEstado(false) write "N".
     */
    private String activo = "A";
    /**
     * insert and update bind the idUsuario argument and a fresh timestamp to the audit columns, so
     * these four fields are not read by them.
     */
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
 

    /**
     * Sets only the id and the name, leaving the rates at 0.00 and activo at "A".
     */
    public beanProTiposOperarios(Integer id, String nombre) {
        this.idTipoOperario = id;
        this.nombreTipoOperario = nombre;
    }

    public beanProTiposOperarios() {

    }
    
 

    public void setIdTipoOperario(Integer idTipoOperario) {
        this.idTipoOperario = idTipoOperario;
    }

    public Integer getIdTipoOperario() {
        return idTipoOperario;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setNombreTipoOperario(String nombreTipoOperario) {
        this.nombreTipoOperario = nombreTipoOperario;
    }

    public String getNombreTipoOperario() {
        return nombreTipoOperario;
    }

    public void setValorHoraDiurna(Double valorHoraDiurna) {
        this.valorHoraDiurna = valorHoraDiurna;
    }

    public Double getValorHoraDiurna() {
        return valorHoraDiurna;
    }

    public void setValorHoraNocturna(Double valorHoraNocturna) {
        this.valorHoraNocturna = valorHoraNocturna;
    }

    public Double getValorHoraNocturna() {
        return valorHoraNocturna;
    }

    public void setValorHoraFeriada(Double valorHoraFeriada) {
        this.valorHoraFeriada = valorHoraFeriada;
    }

    public Double getValorHoraFeriada() {
        return valorHoraFeriada;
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

    public boolean getEstado() {
        // True when activo is "A" in either case, such as "a"; any other value, such as "N", gives
        // false. activo must not be null.
        return getActivo().equalsIgnoreCase("A");
    }
    
    public void setEstado(boolean estado) {
        // Maps the boolean back to the two flag values that anular and getEstado use.
        if (estado)  setActivo("A");
            else setActivo("N");
    }
     
    public boolean equals(Object b) {
        // Objects.equals makes two instances with null ids equal. b must be a
        // beanProTiposOperarios because of the cast.
        if ((b != null) && (java.util.Objects.equals(((beanProTiposOperarios) b).getIdTipoOperario(), this.getIdTipoOperario()))) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Matches equals: the hash of the id, or 0 when the id is null.
        return java.util.Objects.hashCode(this.getIdTipoOperario());
    }

    public String toString() {
        // Shows the name, so nombreTipoOperario must be set.
        return this.nombreTipoOperario.toString();
    }

    // ID_EMPRESA is looked up from far_sucursales using the value held in idEmpresa as the branch id
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_tipos_operarios"
                + "(ID_TIPO_OPERARIO,ID_EMPRESA,NOMBRE_TIPO_OPERARIO,VALOR_HORA_DIURNA,VALOR_HORA_NOCTURNA,VALOR_HORA_FERIADA,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION)"
                + "values(?,(select ID_EMPRESA from far_sucursales where id_sucursal=? limit 1),?,?,?,?,?,?,?)";
        // Fetched before the statement is prepared, so the "0" sentinel aborts the insert with no
        // statement open.
        String maxId = LoadMaxId(conn);
        if ("0".equals(maxId)) {
            throw new Exception("No se pudo obtener el siguiente ID_TIPO_OPERARIO");
        }
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setObject(1, Integer.parseInt(maxId), Types.INTEGER);
        // Parameter 2 feeds the far_sucursales subquery. If no branch matches, the subquery yields
        // NULL and ID_EMPRESA is stored as NULL.
        stmt.setObject(2, getIdEmpresa(), java.sql.Types.INTEGER);
        stmt.setObject(3, getNombreTipoOperario(), java.sql.Types.VARCHAR);
        stmt.setObject(4, getValorHoraDiurna(), java.sql.Types.DOUBLE);
        stmt.setObject(5, getValorHoraNocturna(), java.sql.Types.DOUBLE);
        stmt.setObject(6, getValorHoraFeriada(), java.sql.Types.DOUBLE);
        stmt.setObject(7, getActivo(), java.sql.Types.VARCHAR);
        stmt.setObject(8, idUsuario, java.sql.Types.VARCHAR);
        // The creation time is whatever Tools.GeneralTools.getTimeStamp returns for this
        // connection, bound as VARCHAR.
        stmt.setObject(9, Tools.GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE pro_tipos_operarios SET ID_EMPRESA = (select ID_EMPRESA from far_sucursales where id_sucursal=? limit 1),NOMBRE_TIPO_OPERARIO = ?,VALOR_HORA_DIURNA = ?,VALOR_HORA_NOCTURNA = ?,VALOR_HORA_FERIADA = ?,ACTIVO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_TIPO_OPERARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The WHERE key is parameter 9, bound first; JDBC allows any binding order. setInt unboxes
        // the id, so it must be non-null.
        stmt.setInt(9, getIdTipoOperario());
        // Uses the same branch-to-company subquery as insert, so a changed branch id can change
        // the stored ID_EMPRESA.
        stmt.setObject(1, getIdEmpresa(), java.sql.Types.INTEGER);
        stmt.setObject(2, getNombreTipoOperario(), java.sql.Types.VARCHAR);
        stmt.setObject(3, this.getValorHoraDiurna(), java.sql.Types.DOUBLE);
        stmt.setObject(4, this.getValorHoraNocturna(), Types.DOUBLE);
        stmt.setObject(5, this.getValorHoraFeriada(), Types.DOUBLE);
        stmt.setObject(6, getActivo(), java.sql.Types.VARCHAR);
        // Only the modification columns are written; ID_USUARIO_CREACION and FECHA_CREACION keep
        // their inserted values.
        stmt.setObject(7, idUsuario, java.sql.Types.VARCHAR);
        stmt.setObject(8, Tools.GeneralTools.getTimeStamp(conn), java.sql.Types.VARCHAR);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    public void anular(Connection conn) throws Exception {
        // Soft delete to 'N', the same value setEstado(false) produces.
        String sql = "update pro_tipos_operarios set activo = 'N' WHERE ID_TIPO_OPERARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdTipoOperario());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_tipos_operarios WHERE ID_TIPO_OPERARIO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, getIdTipoOperario());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {        
            
    }

    public String LoadMaxId(Connection conn) {
        try {

            Statement stmt = conn.createStatement();
            // Yields max + 1 as text, such as "13" when the highest id is 12. An empty table gives
            // NULL and so "1". Any exception is printed and returns "0", which insert turns into
            // an exception.
            String sql = "Select max(ID_TIPO_OPERARIO) + 1 as max from pro_tipos_operarios";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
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
        }
    }

}
