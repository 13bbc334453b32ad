package sv.com.wingssystems.svfe.firmador.validations;

import java.util.ArrayList;
import java.util.List;

import sv.com.wingssystems.svfe.firmador.constantes.Errores;
import sv.com.wingssystems.svfe.firmador.filter.FirmarDocumentoFilter;

/**
 * Checks a signing request before the certificate is read: NIT, password, document and an active
 * configuration. Each missing piece adds its code to getRequeridos().
 */
public class FirmarDocumentoValidations {

	private final List<String> requeridos = new ArrayList<>();

	public void v5validar(FirmarDocumentoFilter filter) {
		requeridos.clear();
		if (filter.getNit() == null || filter.getNit().trim().isEmpty()) {
			requeridos.add(String.valueOf(Errores.COD_804_NIT_REQUERIDO));
		}
		if (filter.getPasswordPri() == null || filter.getPasswordPri().isEmpty()) {
			requeridos.add(String.valueOf(Errores.COD_805_PASSWORD_REQUERIDO));
		}
		if (filter.getDteJson() == null || filter.getDteJson().isNull() || filter.getDteJson().isEmpty()) {
			requeridos.add(String.valueOf(Errores.COD_806_DOCUMENTO_REQUERIDO));
		}
		if (!filter.isActivo()) {
			requeridos.add(String.valueOf(Errores.COD_807_CONFIGURACION_INACTIVA));
		}
	}

	public boolean isValido() {
		return requeridos.isEmpty();
	}

	/** The codes of the last validation; the list itself, so a caller may add to it. */
	public List<String> getRequeridos() {
		return requeridos;
	}
}
