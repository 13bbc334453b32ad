/*
 * Serializable holder for three strings, nitEmisor, tdte and codigoGeneracion, each reached only
 * through a plain getter and setter with no validation or defaults.
 */
package sv.com.wingssystems.svfe.mappings;

import java.io.Serializable;

public class ConsultaDTE implements Serializable {
	private String nitEmisor;
	private String tdte;
	private String codigoGeneracion;
	
	public String getNitEmisor() {
		return nitEmisor;
	}
	
	public void setNitEmisor(String nitEmisor) {
		this.nitEmisor = nitEmisor;
	}
	
	public String getTdte() {
		return tdte;
	}
	
	public void setTdte(String tdte) {
		this.tdte = tdte;
	}
	
	public String getCodigoGeneracion() {
		return codigoGeneracion;
	}
	
	public void setCodigoGeneracion(String codigoGeneracion) {
		this.codigoGeneracion = codigoGeneracion;
	}
	
}
