/*
 * Carries one labour-hours record for a production operation and writes it with JDBC to two
 * tables: pro_ordenes_produccion_horas_hombre through insert, update, anular and delete, and
 * pro_horas_indirectas through insert2, update2 and delete2. Each write method reads the bean's
 * fields through its getters, binds them to a PreparedStatement on the caller's connection and
 * closes the statement in a finally block, so the caller owns the connection and any transaction.
 * Ids must be set before a write binds them, because the Integer fields start as null and the int
 * getters unbox them. LoadMaxId reads the next ID_HORA_HOMBRE value as text.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanCalbeBex {

    public beanCalbeBex() {
    }

    /**
     * Boxed so an unset id stays null; getIdHoraHombre unboxes it to int, so reading it before
     * setIdHoraHombre throws NullPointerException.
     */
    private Integer idHoraHombre = null;
    private Integer idOperacion = null;
    private String nombreOperacion = null;
    /**
     * Written to ID_ETAPA_ACTIVIDAD in the hours table and to ID_OPERACION_INDIRECTAS in
     * pro_horas_indirectas.
     */
    private Integer idEtapaActividad = null;
    private String nombreEtapaActivad = null;
    private String idEmpleado = null;
    private String nombreEmpleado = null;
    private String fechaHoraInicio = null;
    private String fechaHoraFin = null;
    private String nombreEtapa = null;
    /**
     * totalHoras, totalValorHoras and tHoras are only held and returned through accessors; no
     * write method here stores them.
     */
    private Double totalHoras= 0.00;
    private Double totalValorHoras= 0.00;
    private String tHoras= null;
    private String idEmpresa= null;
    /**
     * Read and written only through accessors; anular sets the activo column to 'N' directly
     * without consulting this field.
     */
    private boolean activo;
    
     private String codigo= null;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
    
    public void setIdHoraHombre(int idHoraHombre) {
        this.idHoraHombre = idHoraHombre;
    }

    public int getIdHoraHombre() {
        return idHoraHombre;
    }

    public void setIdOperacion(int idOperacion) {
        this.idOperacion = idOperacion;
    }

    public int getIdOperacion() {
        return idOperacion;
    }

    public void setNombreOperacion(String nombreOperacion) {
        this.nombreOperacion = nombreOperacion;
    }

    public String getNombreOperacion() {
        return nombreOperacion;
    }

    public void setIdEtapaActividad(int idEtapaActividad) {
        this.idEtapaActividad = idEtapaActividad;
    }

    public int getIdEtapaActividad() {
        return idEtapaActividad;
    }

    public void setNombreEtapaActividad(String nombreEtapaActivad) {
        this.nombreEtapaActivad = nombreEtapaActivad;
    }

    public String getNombreEtapaActividad() {
        return nombreEtapaActivad;
    }

    public void setIdEmpleado(String idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public String getIdEmpleado() {
        return idEmpleado;
    }

    public void setNombreEmpleado(String nombreEmpleado) {
        this.nombreEmpleado = nombreEmpleado;
    }

    public String getNombreEmpleado() {
        return nombreEmpleado;
    }

    public void setFechaHoraInicio(String fechaHoraInicio) {
        this.fechaHoraInicio = fechaHoraInicio;
    }

    public String getFechaHoraInicio() {
        return fechaHoraInicio;
    }

    public void setFechaHoraFin(String fechaHoraFin) {
        this.fechaHoraFin = fechaHoraFin;
    }

    public String getFechaHoraFin() {
        return fechaHoraFin;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public boolean isActivo() {
        return activo;
    }
    
    public void insert(Connection conn, String idUsuario) throws Exception {

        // Only the operation, stage, company and employee are bound; the database fills the start
        // time with CURRENT_TIMESTAMP, leaves the end time NULL and the hour value 0, so a new row
        // records an open period whose FECHA_HORA_FIN update can set later.
        String sql = "INSERT INTO pro_ordenes_produccion_horas_hombre(ID_OPERACION,ID_ETAPA_ACTIVIDAD,ID_EMPRESA,ID_EMPLEADO,FECHA_HORA_INICIO,FECHA_HORA_FIN,VALOR_HORA)values(?,?,?,?,CURRENT_TIMESTAMP,NULL,0)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdOperacion());
            stmt.setInt(2, this.getIdEtapaActividad());
            stmt.setString(3, this.getIdEmpresa());
            stmt.setString(4, this.getIdEmpleado());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }
     /**
      * Same open-period insert as insert, but into pro_horas_indirectas, with idEtapaActividad
      * going to ID_OPERACION_INDIRECTAS.
      */
     public void insert2(Connection conn, String idUsuario) throws Exception {

        String sql = "INSERT INTO pro_horas_indirectas(ID_OPERACION,ID_OPERACION_INDIRECTAS,ID_EMPRESA,ID_EMPLEADO,FECHA_HORA_INICIO,FECHA_HORA_FIN,VALOR_HORA)values(?,?,?,?,CURRENT_TIMESTAMP,NULL,0)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdOperacion());
            stmt.setInt(2, this.getIdEtapaActividad());
            stmt.setString(3, this.getIdEmpresa());
            stmt.setString(4, this.getIdEmpleado());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "" +
            "UPDATE pro_ordenes_produccion_horas_hombre SET " +
            "ID_OPERACION = ?," +
            "ID_ETAPA_ACTIVIDAD = ?," +
            "ID_EMPLEADO = ?," +
            "FECHA_HORA_INICIO = ?," +
            "FECHA_HORA_FIN = ? " +
            "WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            // JDBC parameters may be bound in any order; index 6 is the WHERE key, so the row
            // changed is the one named by idHoraHombre, and start and end times are written from
            // the bean's strings as given.
            stmt.setInt(6, this.getIdHoraHombre());
            stmt.setInt(1, this.getIdOperacion());
            stmt.setInt(2, this.getIdEtapaActividad());
            stmt.setString(3, this.getIdEmpleado());
            stmt.setString(4, this.getFechaHoraInicio());
            stmt.setString(5, this.getFechaHoraFin());

            stmt.execute();
        } finally {
            stmt.close();
        }
    }
    
    /**
     * Mirrors update for pro_horas_indirectas, keyed by that table's ID_HORA_HOMBRE column and
     * writing idEtapaActividad to ID_OPERACION_INDIRECTAS.
     */
    public void update2(Connection conn, String idUsuario) throws Exception {
        String sql = "" +
            "UPDATE pro_horas_indirectas SET " +
            "ID_OPERACION = ?," +
            "ID_OPERACION_INDIRECTAS = ?," +
            "ID_EMPLEADO = ?," +
            "FECHA_HORA_INICIO = ?," +
            "FECHA_HORA_FIN = ? " +
            "WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(6, this.getIdHoraHombre());
            stmt.setInt(1, this.getIdOperacion());
            stmt.setInt(2, this.getIdEtapaActividad());
            stmt.setString(3, this.getIdEmpleado());
            stmt.setString(4, this.getFechaHoraInicio());
            stmt.setString(5, this.getFechaHoraFin());

            stmt.execute();
        } finally {
            stmt.close();
        }
    }
    
    /**
     * Marks the row inactive by setting activo to 'N' instead of removing it, so it stays in the
     * table; delete removes it outright.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update pro_ordenes_produccion_horas_hombre set activo = 'N' WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdHoraHombre());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }
    
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_ordenes_produccion_horas_hombre WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdHoraHombre());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }
    
     /**
      * Removes from pro_horas_indirectas, the table insert2 and update2 write; delete works on the
      * hours table.
      */
     public void delete2(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_horas_indirectas  WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, this.getIdHoraHombre());
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }
    
    /**
     * Returns the next key as text: the largest ID_HORA_HOMBRE plus one, computed in SQL, so a
     * highest key of 41 gives "42".
     */
    public String LoadMaxId(Connection conn)
    {
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            String sql = "Select max(ID_HORA_HOMBRE) + 1 as max from pro_ordenes_produccion_horas_hombre";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // The aggregate yields one row; on an empty table MAX is NULL, getString returns null,
            // and the next check turns that into "1".
            while(rs.next())
            {
                MaxId = rs.getString("max");
            }
            if(MaxId == null)
            {
                MaxId = "1";
            }
            if(MaxId.equals(""))
            {
                MaxId = "1";
            }
            rs.close();
            stmt.close();
            return MaxId;
        }
        catch(Exception e)
        {
            // Any failure is printed and swallowed, the statement closed, and "0" returned, so "0"
            // signals a failed lookup, distinct from the "1" of an empty table.
            System.out.println(e);
            try { if (stmt != null) stmt.close(); } catch (Exception ignored) { }
        }
        return "0";
    }

    public String getNombreEtapa() {
        return nombreEtapa;
    }

    public void setNombreEtapa(String nombreEtapa) {
        this.nombreEtapa = nombreEtapa;
    }

    public Double getTotalHoras() {
        return totalHoras;
    }

    public void setTotalHoras(Double totalHoras) {
        this.totalHoras = totalHoras;
    }

    public Double getTotalValorHoras() {
        return totalValorHoras;
    }

    public void setTotalValorHoras(Double totalValorHoras) {
        this.totalValorHoras = totalValorHoras;
    }

    public void setTHoras(String tHoras) {
        this.tHoras = tHoras;
    }

    public String getTHoras() {
        return tHoras;
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getIdEmpresa() {
        return idEmpresa;
    }
}
