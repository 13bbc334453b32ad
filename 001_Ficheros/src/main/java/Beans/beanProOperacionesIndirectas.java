/*
 * Maps a labour-hour record to a bean and writes it through JDBC. insert opens a record in
 * pro_ordenes_produccion_horas_hombre and insert2 opens one in pro_horas_indirectas; both stamp
 * the start time in the database and leave the end empty. update and update2 rewrite a record by
 * ID_HORA_HOMBRE in their own tables. anular cancels a row in the first table and delete removes
 * one there. LoadMaxId proposes the next ID_HORA_HOMBRE, and every method leaves committing and
 * closing the caller's Connection to the caller.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanProOperacionesIndirectas
{
    /**
     * The ids are boxed and start null, but their getters return int. Each id a SQL method uses
     * must therefore be set first, or unboxing throws NullPointerException.
     */
    private Integer idHoraHombre=null;
    private Integer idOperacion=null;
    private String nombreOperacion=null;
    private Integer idEtapaActividad=null;
    private String nombreEtapaActivad=null;
    private String idEmpleado=null;
    private String nombreEmpleado=null;
    private String fechaHoraInicio=null;
    private String fechaHoraFin=null;
    private String nombreEtapa=null;
    /**
     * Defaults to 0.0. This field, totalValorHoras, tHoras and nombreEtapa are only carried for
     * callers, since no SQL method here reads them.
     */
    private Double totalHoras=0.0;
    private Double totalValorHoras=0.0;
    private String tHoras = null;
    private String idEmpresa = null;

    /**
     * Held only in memory; no SQL method here reads this flag.
     */
    private boolean activo;

    public beanProOperacionesIndirectas()
    {
    }
     public void setIdHoraHombre(int idHoraHombre)
    {
        this.idHoraHombre = idHoraHombre;
    }
    public int getIdHoraHombre()
    {
        return this.idHoraHombre;
    }
    public void setIdOperacion(int idOperacion)
    {
        this.idOperacion = idOperacion;
    }
    public int getIdOperacion()
    {
        return this.idOperacion;
    }
    public void setNombreOperacion(String nombreOperacion)
    {
        this.nombreOperacion = nombreOperacion;
    }
    public String getNombreOperacion()
    {
        return this.nombreOperacion;
    }
    public void setIdEtapaActividad(int idEtapaActividad)
    {
        this.idEtapaActividad = idEtapaActividad;
    }
    public int getIdEtapaActividad()
    {
        return this.idEtapaActividad;
    }
    public void setNombreEtapaActividad(String nombreEtapaActivad)
    {
        this.nombreEtapaActivad = nombreEtapaActivad;
    }
    public String getNombreEtapaActividad()
    {
        return this.nombreEtapaActivad;
    }
    public void setIdEmpleado(String idEmpleado)
    {
        this.idEmpleado = idEmpleado;
    }
    public String getIdEmpleado()
    {
        return this.idEmpleado;
    }
    public void setNombreEmpleado(String nombreEmpleado)
    {
        this.nombreEmpleado = nombreEmpleado;
    }
    public String getNombreEmpleado()
    {
        return this.nombreEmpleado;
    }
    public void setFechaHoraInicio(String fechaHoraInicio)
    {
        this.fechaHoraInicio = fechaHoraInicio;
    }
    public String getFechaHoraInicio()
    {
        return this.fechaHoraInicio;
    }
    public void setFechaHoraFin(String fechaHoraFin)
    {
        this.fechaHoraFin = fechaHoraFin;
    }
    public String getFechaHoraFin()
    {
        return this.fechaHoraFin;
    }
    public void setActivo(boolean activo)
    {
        this.activo = activo;
    }
    public boolean isActivo()
    {
        return this.activo;
    }
    public void insert(Connection conn, String idUsuario) throws Exception
    {
        // The database fills FECHA_HORA_INICIO with its own CURRENT_TIMESTAMP and sets
        // FECHA_HORA_FIN to NULL and VALOR_HORA to 0, so the bean's dates are ignored here.
        // ID_HORA_HOMBRE is not supplied by this statement.
        String sql="INSERT INTO pro_ordenes_produccion_horas_hombre(ID_OPERACION,ID_ETAPA_ACTIVIDAD,ID_EMPRESA,ID_EMPLEADO,FECHA_HORA_INICIO,FECHA_HORA_FIN,VALOR_HORA)values(?,?,?,?,CURRENT_TIMESTAMP,NULL,0)";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdOperacion());
        stmt.setInt(2,getIdEtapaActividad());
        stmt.setString(3,getIdEmpresa());
        stmt.setString(4,getIdEmpleado());
        stmt.execute();
        stmt.close();
    }

    public void insert2(Connection conn, String idUsuario) throws Exception
    {
        // Same shape as insert, but the open record lands in pro_horas_indirectas instead of the
        // production-order table.
        String sql="INSERT INTO pro_horas_indirectas(ID_OPERACION,ID_OPERACION_INDIRECTAS,ID_EMPRESA,ID_EMPLEADO,FECHA_HORA_INICIO,FECHA_HORA_FIN,VALOR_HORA)values(?,?,?,?,CURRENT_TIMESTAMP,NULL,0)";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdOperacion());
        stmt.setInt(2,getIdEtapaActividad());
        stmt.setString(3,getIdEmpresa());
        stmt.setString(4,getIdEmpleado());
        stmt.execute();
        stmt.close();
    }

    public void update(Connection conn, String idUsuario) throws Exception
    {
        // Unlike insert, the dates come from the bean as strings and the database converts them,
        // so they must be in a format it accepts.
        String sql="UPDATE pro_ordenes_produccion_horas_hombre SET ID_OPERACION = ?,ID_ETAPA_ACTIVIDAD = ?,ID_EMPLEADO = ?,FECHA_HORA_INICIO = ?,FECHA_HORA_FIN = ? WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        // Binding order is free: JDBC only needs all six placeholders set before execute, and the
        // sixth is the WHERE key.
        stmt.setInt(6,getIdHoraHombre());
        stmt.setInt(1,getIdOperacion());
        stmt.setInt(2,getIdEtapaActividad());
        stmt.setString(3,getIdEmpleado());
        stmt.setString(4,getFechaHoraInicio());
        stmt.setString(5,getFechaHoraFin());
        stmt.execute();
        stmt.close();
    }

     /**
      * Keyed by ID_HORA_HOMBRE. As in insert2, idEtapaActividad goes to ID_OPERACION_INDIRECTAS.
      */
     public void update2(Connection conn, String idUsuario) throws Exception
    {
        String sql="UPDATE pro_horas_indirectas SET ID_OPERACION = ?,ID_OPERACION_INDIRECTAS = ?,ID_EMPLEADO = ?,FECHA_HORA_INICIO = ?,FECHA_HORA_FIN = ? WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(6,getIdHoraHombre());
        stmt.setInt(1,getIdOperacion());
        stmt.setInt(2,getIdEtapaActividad());
        stmt.setString(3,getIdEmpleado());
        stmt.setString(4,getFechaHoraInicio());
        stmt.setString(5,getFechaHoraFin());
        stmt.execute();
        stmt.close();
    }

    public void anular(Connection conn)throws Exception
    {
        // Soft cancel: the row stays and its activo column is always set to 'N', whatever the bean
        // holds.
        String sql="update pro_ordenes_produccion_horas_hombre set activo = 'N' WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdHoraHombre());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception
    {
        // Removes the row outright, unlike anular; pro_horas_indirectas is not touched.
        String sql="DELETE FROM pro_ordenes_produccion_horas_hombre WHERE ID_HORA_HOMBRE = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdHoraHombre());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception
    {
    }

    public String LoadMaxId(Connection conn)
    {
        try
        {
                Statement stmt = conn.createStatement();
                // The next id is the current maximum plus one, so a maximum of 41 yields "42". On
                // an empty table max is NULL, getString returns null, and the checks below turn it
                // into "1".
                String sql="Select max(ID_HORA_HOMBRE) + 1 as max from pro_ordenes_produccion_horas_hombre";
                System.out.println(sql);
                String MaxId="";
                ResultSet rs= stmt.executeQuery(sql);
                // The aggregate yields a single row, so the loop runs once.
                while(rs.next())
                {
                    MaxId= rs.getString("max");
                }
                if(MaxId == null) MaxId="1";
                if(MaxId.equals("")) MaxId="1";
                rs.close();
                stmt.close();
                return MaxId;
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        // Reached only after an exception has been printed. "0" marks the failure, so callers must
        // treat it as no id.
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

    public void setTHoras(String tHoras)
    {
        this.tHoras = tHoras;
    }

    public String getTHoras()
    {
        return this.tHoras;
    }

    public void setIdEmpresa(String idEmpresa){
        this.idEmpresa = idEmpresa;
    }

    public String getIdEmpresa(){
        return this.idEmpresa;
    }
}
