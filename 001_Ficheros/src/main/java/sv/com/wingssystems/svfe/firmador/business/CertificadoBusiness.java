package sv.com.wingssystems.svfe.firmador.business;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import sv.com.wingssystems.svfe.firmador.filter.FirmarDocumentoFilter;
import sv.com.wingssystems.svfe.firmador.models.CertificadoMH;

/**
 * Recovers the issuer's certificate and private key. The certificate is kept in the DTE
 * configuration (far_empresas_dte_config.CERTIFICADO) as a PKCS#12 keystore in base64, protected
 * by the private-key password; its subject names the issuer's NIT.
 */
public class CertificadoBusiness {

	/**
	 * Null when there is no certificate, the password does not open it, it holds no private key or
	 * its subject does not name the filter's NIT.
	 */
	public CertificadoMH recuperarCertifiado(FirmarDocumentoFilter filter, String certificado) {
		if (certificado == null || certificado.trim().isEmpty()) {
			return null;
		}
		try {
			char[] clave = filter.getPasswordPri().toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certificado.trim())), clave);
			Enumeration<String> alias = ks.aliases();
			while (alias.hasMoreElements()) {
				String a = alias.nextElement();
				Key llave = ks.getKey(a, clave);
				Certificate cert = ks.getCertificate(a);
				if (llave instanceof PrivateKey && cert instanceof X509Certificate
						&& ((X509Certificate) cert).getSubjectX500Principal().getName().contains(filter.getNit())) {
					CertificadoMH mh = new CertificadoMH();
					mh.setNit(filter.getNit());
					mh.setCertificado((X509Certificate) cert);
					mh.setLlavePrivada((PrivateKey) llave);
					return mh;
				}
			}
		} catch (Exception e) {
			Logger.getGlobal().log(Level.SEVERE, String.format("Certificado no recuperado : %s", e));
		}
		return null;
	}
}
