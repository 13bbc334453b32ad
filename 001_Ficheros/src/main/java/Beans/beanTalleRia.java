/*
 * Maps one stage row of pro_lineas_produccion_etapas, tied to a production line by
 * idLineaProduccion and carrying a percentage, an estimated time, an order and audit columns.
 * insert and update take the acting user as idUsuario and stamp the audit columns with it and with
 * GeneralTools.getTimeStamp. anular sets activo to 'N', and delete removes the row. Only
 * deleteAllChilds clears the stage's rows in pro_lineas_produccion_etapas_actividades; delete does
 * not call it.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanTalleRia {

	/**
	 * These numeric fields are boxed and null until set, while their getters return primitives. So
	 * getIdEtapa, getIdLineaProduccion, getPorcentaje and getTiempoEstimado throw
	 * NullPointerException if read unset, and insert and update read all four.
	 */
	private Integer idEtapa = null; 
	private Integer idLineaProduccion = null; 
	/**
	 * Not written by any statement here; only the stage's idLineaProduccion reaches the table.
	 */
	private String nombreLineaProduccion = null; 
	private String nombreEtapa = null; 
	private Double porcentaje = null; 
	private Double tiempoEstimado = null; 
	private String activo="A";
	private String idUsuarioCreacion = null; 
	private String fechaCreacion = null; 
	private String idUsuarioMod = null; 
	private String fechaMod = null; 
	/**
	 * Its getter returns Integer, but insert and update unbox it through setInt, so a null orden
	 * throws NullPointerException there.
	 */
	private Integer orden = null;  
	 
	// get and set properties methods
	
	public void setIdEtapa(int idEtapa){
		this.idEtapa=idEtapa;
	}

	public  int getIdEtapa(){
		return idEtapa;
	}

	public void setIdLineaProduccion(int idLineaProduccion){
		this.idLineaProduccion=idLineaProduccion;
	}

	public  int getIdLineaProduccion(){
		return idLineaProduccion;
	}

	public void setNombreLineaProduccion(String nombreLineaProduccion){
		this.nombreLineaProduccion=nombreLineaProduccion;
	}

	public  String getNombreLineaProduccion(){
		return nombreLineaProduccion;
	}

	public void setNombreEtapa(String nombreEtapa){
		this.nombreEtapa=nombreEtapa;
	}

	public  String getNombreEtapa(){
		return nombreEtapa;
	}

	public void setPorcentaje(double porcentaje){
		this.porcentaje=porcentaje;
	}

	public  double getPorcentaje(){
		return porcentaje;
	}

	public void setTiempoEstimado(double tiempoEstimado){
		this.tiempoEstimado=tiempoEstimado;
	}

	public  double getTiempoEstimado(){
		return tiempoEstimado;
	}

	public void setActivo(String activo){
		this.activo=activo;
	}

	public  String getActivo(){
		return activo;
	}

	public void setIdUsuarioCreacion(String idUsuarioCreacion){
		this.idUsuarioCreacion=idUsuarioCreacion;
	}

	public  String getIdUsuarioCreacion(){
		return idUsuarioCreacion;
	}

	public void setFechaCreacion(String fechaCreacion){
		this.fechaCreacion=fechaCreacion;
	}

	public  String getFechaCreacion(){
		return fechaCreacion;
	}

	public void setIdUsuarioMod(String idUsuarioMod){
		this.idUsuarioMod=idUsuarioMod;
	}

	public  String getIdUsuarioMod(){
		return idUsuarioMod;
	}

	public void setFechaMod(String fechaMod){
		this.fechaMod=fechaMod;
	}

	public  String getFechaMod(){
		return fechaMod;
	}

    
    // basics methods of beans 
    // insert method
    public void insert(Connection conn,String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_lineas_produccion_etapas(ID_ETAPA,ID_LINEA_PRODUCCION,NOMBRE_ETAPA,PORCENTAJE,TIEMPO_ESTIMADO,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD,ORDEN)values(?,?,?,?,?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1,getIdEtapa());
		stmt.setInt(2,getIdLineaProduccion());
		stmt.setString(3,getNombreEtapa());
		stmt.setDouble(4,getPorcentaje());
		stmt.setDouble(5,getTiempoEstimado());
		stmt.setString(6,getActivo());
        stmt.setString(7,idUsuario);
		// The creation and modification columns get the same user, and each timestamp comes from
		// its own getTimeStamp call.
		stmt.setString(8,GeneralTools.getTimeStamp(conn));
        stmt.setString(9,idUsuario);
		stmt.setString(10,GeneralTools.getTimeStamp(conn));
        stmt.setInt(11,getOrden());
		stmt.execute();
        } finally {
        stmt.close();
        }
    }

    // update method
    public void update(Connection conn,String idUsuario) throws Exception {
        String sql = "UPDATE pro_lineas_produccion_etapas SET ID_LINEA_PRODUCCION = ?,NOMBRE_ETAPA = ?,PORCENTAJE = ?,TIEMPO_ESTIMADO = ?,ACTIVO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ?,ORDEN = ? WHERE ID_ETAPA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        		// Index 9 is the WHERE key. ID_LINEA_PRODUCCION is in the SET list, so an update
        		// can move a stage to another line; the creation columns are not touched.
        		stmt.setInt(9,getIdEtapa());
        		stmt.setInt(1,getIdLineaProduccion());
				stmt.setString(2,getNombreEtapa());
				stmt.setDouble(3,getPorcentaje());
				stmt.setDouble(4,getTiempoEstimado());
				stmt.setString(5,getActivo());
        stmt.setString(6,idUsuario);
				stmt.setString(7,GeneralTools.getTimeStamp(conn));
                                stmt.setInt(8,getOrden());
        stmt.execute();
        } finally {
        stmt.close();
        }
    }
    // anular method
    public void anular(Connection conn) throws Exception {
        // Only activo changes, and the stage's activity rows are left as they are.
        String sql = "update pro_lineas_produccion_etapas set activo = 'N' WHERE ID_ETAPA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1,getIdEtapa());
        stmt.execute();
        stmt.close();
    }
    // delete method
    public void delete(Connection conn) throws Exception {
        // Removes only the stage row itself; its activity rows are removed by deleteAllChilds, not
        // here.
        String sql = "DELETE FROM pro_lineas_produccion_etapas WHERE ID_ETAPA = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
			stmt.setInt(1,getIdEtapa());
        stmt.execute();
        } finally {
        stmt.close();
        }
    }
	public void deleteAllChilds(Connection conn,String id) throws Exception {
                String sqlPeltaVio = 
                "delete from pro_lineas_produccion_etapas_actividades where ID_ETAPA = ?";
                PreparedStatement stmt = conn.prepareStatement(sqlPeltaVio);
		// id is bound with setString against ID_ETAPA, and every activity row of that stage is
		// deleted. Finding no matching rows is not an error.
		stmt.setString(1,id);
                stmt.executeUpdate();
                stmt.close();
	}

    /**
     * Returns the next stage key as text, max(ID_ETAPA) plus one: with 12 as the highest, it gives
     * "13". An empty table gives "1", and any exception is printed and gives "0".
     */
    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            String sql = "Select max(ID_ETAPA) + 1 as max from pro_lineas_produccion_etapas";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs =  stmt.executeQuery(sql);
            while (rs.next()) {
            MaxId = rs.getString("max");
            }
            if (MaxId==null) MaxId="1";
            if (MaxId.equals("")) MaxId="1";
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }  

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

	
}
