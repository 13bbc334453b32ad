package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

public class beanManodeObra {

    private String idRetaceo;
    private String nombreCosto;
    private Double costo;
    private Double costoSinImpuestos;

    public void setCosto(Double costo){
        this.costo = costo;
    }
    public Double getCosto(){
        return this.costo;
    }

    public void setNombreCosto(String nombreCosto){
        this.nombreCosto = nombreCosto;
    }
    public String getNombreCosto(){
        return this.nombreCosto;
    }

    public String getIdRetaceo() {
        return idRetaceo;
    }

    public void setIdRetaceo(String idRetaceo) {
        this.idRetaceo = idRetaceo;
    }
   

	/**
	 * @return the costoSinImpuestos
	 */
	public Double getCostoSinImpuestos() {
		return costoSinImpuestos;
	}

	/**
	 * @param costoSinImpuestos the costoSinImpuestos to set
	 */
	public void setCostoSinImpuestos(Double costoSinImpuestos) {
		this.costoSinImpuestos = costoSinImpuestos;
	}

	/**
	 * Inserts one row with estado fixed to 'I'. costoSinImpuestos is not written. A failure is
	 * thrown to the caller, so it knows the row was not stored.
	 */
	public void insert(Connection conn) throws Exception
	{
		try{
			String sql="INSERT INTO pro_solicitud_otros_costos(id_Solicitud,Descripcion,Monto,estado)VALUES(?,?,?,'I')";
			try(PreparedStatement stmt = conn.prepareStatement(sql)){
				stmt.setString(1, getIdRetaceo());
				stmt.setString(2, getNombreCosto());
				// A null costo is stored as SQL NULL, because setDouble would throw while unboxing
				// it.
				if(getCosto()==null){
					stmt.setNull(3, Types.DOUBLE);
				}else{
					stmt.setDouble(3, getCosto());
				}
				stmt.executeUpdate();
				stmt.close();
			}catch(Exception ex){
				throw ex;
			}
		}catch(Exception ew){
			throw ew;
		}
		
	}
}
