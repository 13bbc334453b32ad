package sv.com.wingssystems.svfe.firmador.constantes;

/**
 * The error codes the signer puts in a DTEException's message. A failed validation lists its codes
 * and ends in 809.
 */
public class Errores {

	private Errores() {
	}

	/** No private key could be recovered from the certificate for this NIT and password. */
	public static final int COD_803_ERROR_LLAVE_PRUBLICA = 803;
	/** The configuration has no NIT. */
	public static final int COD_804_NIT_REQUERIDO = 804;
	/** The configuration has no private-key password. */
	public static final int COD_805_PASSWORD_REQUERIDO = 805;
	/** There is no document to sign. */
	public static final int COD_806_DOCUMENTO_REQUERIDO = 806;
	/** The configuration is not active. */
	public static final int COD_807_CONFIGURACION_INACTIVA = 807;
	/** Closes the list of codes of a failed validation. */
	public static final int COD_809_ERROR_VALIDACION = 809;
}
