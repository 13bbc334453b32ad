package sv.com.wingssystems.svfe.firmador.models;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import sv.com.wingssystems.svfe.firmador.constantes.TipoLlave;

/**
 * An issuer's certificate as recovered for signing: its NIT, the certificate and its private key.
 */
public class CertificadoMH {
	private String nit;
	private X509Certificate certificado;
	private PrivateKey llavePrivada;

	public String getNit() {
		return nit;
	}

	public void setNit(String nit) {
		this.nit = nit;
	}

	public X509Certificate getCertificado() {
		return certificado;
	}

	public void setCertificado(X509Certificate certificado) {
		this.certificado = certificado;
	}

	public PrivateKey getLlavePrivada() {
		return llavePrivada;
	}

	public void setLlavePrivada(PrivateKey llavePrivada) {
		this.llavePrivada = llavePrivada;
	}

	/** The public key (of the certificate) or the private key. */
	public Key getLlave(TipoLlave tipo) {
		return tipo == TipoLlave.PRIVATE ? llavePrivada : certificado.getPublicKey();
	}
}
