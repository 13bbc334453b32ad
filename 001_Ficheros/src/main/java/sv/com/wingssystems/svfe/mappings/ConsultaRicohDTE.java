/*
 * Serializable holder for a single codigoGeneracion string, with a getter and a setter.
 */
package sv.com.wingssystems.svfe.mappings;

import java.io.Serializable;

public class ConsultaRicohDTE implements Serializable {
	private String codigoGeneracion;
	
	
	public String getCodigoGeneracion() {
		return codigoGeneracion;
	}
	
	public void setCodigoGeneracion(String codigoGeneracion) {
		this.codigoGeneracion = codigoGeneracion;
	}
	
}
