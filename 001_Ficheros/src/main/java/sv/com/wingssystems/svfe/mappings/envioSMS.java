/*
 * Plain holder for two strings, nombreSMS and mensajeSMS, each with a getter and a setter.
 */
package sv.com.wingssystems.svfe.mappings;

public class envioSMS {
	
	private String nombreSMS;
	private String mensajeSMS;
	
	public String getNombreSMS() {
		return nombreSMS;
	}
	
	public void setNombreSMS(String nombreSMS) {
		this.nombreSMS = nombreSMS;
	}
	
	public String getMensajeSMS() {
		return mensajeSMS;
	}
	
	public void setMensajeSMS(String mensajeSMS) {
		this.mensajeSMS = mensajeSMS;
	}
	
}
