package sv.com.wingssystems.svfe.firmador.filter;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * What a signing needs besides the certificate: the issuer's NIT, whether its configuration is
 * active, the private key's password and the DTE to sign.
 */
public class FirmarDocumentoFilter {
	private String nit;
	private boolean activo;
	private String passwordPri;
	private JsonNode dteJson;

	public String getNit() {
		return nit;
	}

	public void setNit(String nit) {
		this.nit = nit;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getPasswordPri() {
		return passwordPri;
	}

	public void setPasswordPri(String passwordPri) {
		this.passwordPri = passwordPri;
	}

	public JsonNode getDteJson() {
		return dteJson;
	}

	public void setDteJson(JsonNode dteJson) {
		this.dteJson = dteJson;
	}
}
