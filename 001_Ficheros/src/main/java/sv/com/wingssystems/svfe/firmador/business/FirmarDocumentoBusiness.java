package sv.com.wingssystems.svfe.firmador.business;

import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;

import sv.com.wingssystems.svfe.firmador.constantes.TipoLlave;
import sv.com.wingssystems.svfe.firmador.models.CertificadoMH;

/**
 * Signs a DTE: a JWS in compact form (RS512) whose payload is the DTE's JSON text, signed with the
 * certificate's private key.
 */
public class FirmarDocumentoBusiness {

	public String firmarJSON(CertificadoMH certificado, String dte) throws Exception {
		JsonWebSignature jws = new JsonWebSignature();
		jws.setPayload(dte);
		jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA512);
		jws.setKey(certificado.getLlave(TipoLlave.PRIVATE));
		return jws.getCompactSerialization();
	}
}
