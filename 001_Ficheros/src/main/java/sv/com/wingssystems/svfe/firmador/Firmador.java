/*
 * Signs a DTE given as a JSON tree, using a company's configuration. firmar copies the NIT, active
 * flag and private password from FarEmpresasDTEConfig into a FirmarDocumentoFilter and validates
 * it. On success it recovers the certificate, pretty-prints the JSON and returns the signing
 * result. Every failure ends in a DTEException whose message is an error code string.
 */
package sv.com.wingssystems.svfe.firmador;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.List;

import sv.com.wingssystems.svfe.domain.FarEmpresasDTEConfig;
import sv.com.wingssystems.svfe.exception.DTEException;
import sv.com.wingssystems.svfe.firmador.business.CertificadoBusiness;
import sv.com.wingssystems.svfe.firmador.business.FirmarDocumentoBusiness;
import sv.com.wingssystems.svfe.firmador.constantes.Errores;
import sv.com.wingssystems.svfe.firmador.filter.FirmarDocumentoFilter;
import sv.com.wingssystems.svfe.firmador.models.CertificadoMH;
import sv.com.wingssystems.svfe.firmador.validations.FirmarDocumentoValidations;

/**
 * Firmador de DTEs
 */
public class Firmador {
	
	/**
	 * Throwing here means the class cannot be instantiated, even through reflection.
	 */
	private Firmador() {
		throw new IllegalStateException("Utility class");
	}
	
	public static FirmarDocumentoFilter getSignDTEConfig(FarEmpresasDTEConfig config, JsonNode rootNode) {
		FirmarDocumentoFilter filter = new FirmarDocumentoFilter();
		filter.setNit(config.getNit());
		filter.setActivo(config.isActivo());
		filter.setPasswordPri(config.getPasswordPri());
		filter.setDteJson(rootNode);
		return filter;
	}
	
	public static String firmar(FarEmpresasDTEConfig config, JsonNode rootNode) throws Exception {
		FirmarDocumentoFilter filter = getSignDTEConfig(config, rootNode);
		CertificadoMH certificado = null;

		FirmarDocumentoValidations validation = new FirmarDocumentoValidations();
		CertificadoBusiness certificadoBusiness = new CertificadoBusiness();
		FirmarDocumentoBusiness business = new FirmarDocumentoBusiness();
		
		// Valida datos de entrada
		validation.v5validar(filter);
		// isValido reflects the v5validar call just above, so validation must run before this
		// check.
		if (validation.isValido()) {
			// Recuperar Certificado Privado
			certificado = certificadoBusiness.recuperarCertifiado(filter, config.getCertificado());

			// With no recoverable certificate, the message becomes the string form of
			// Errores.COD_803_ERROR_LLAVE_PRUBLICA.
			if (certificado != null) {
				// Generar JSON String
				ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
				// The default pretty printer is used, so the signed text includes its indentation
				// and line breaks.
				String dteString = ow.writeValueAsString(filter.getDteJson());
				
				// Firmando DTE
				return business.firmarJSON(certificado, dteString);
			} else
				throw new DTEException(String.valueOf(Errores.COD_803_ERROR_LLAVE_PRUBLICA));
		}
		// The required-field messages get "809" appended and are joined with no separator, for
		// example ["A","B"] becomes "AB809".
		List<String> msjs = validation.getRequeridos();
		msjs.add("809");
		throw new DTEException(String.join("", msjs));
	}

}
