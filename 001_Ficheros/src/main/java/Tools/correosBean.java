/*
 * Holds three strings, an email address and two report names, with a getter and a setter for each;
 * nothing is checked, and unset fields stay null.
 */
package Tools;

public class correosBean {

	private String email;
	private String nombreReporte;
	private String nombreJrxml;
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNombreReporte() {
		return nombreReporte;
	}
	public void setNombreReporte(String nombreReporte) {
		this.nombreReporte = nombreReporte;
	}
	public String getNombreJrxml() {
		return nombreJrxml;
	}
	public void setNombreJrxml(String nombreJrxml) {
		this.nombreJrxml = nombreJrxml;
	}
	
	
}
