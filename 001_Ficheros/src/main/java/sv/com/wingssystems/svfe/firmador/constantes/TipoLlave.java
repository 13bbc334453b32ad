package sv.com.wingssystems.svfe.firmador.constantes;

/**
 * Enumerador que identifica los tipos de llave.
 */
public enum TipoLlave {
	/**
	 * Declaration order fixes ordinals: PUBLIC is 0, PRIVATE is 1.
	 */
	PUBLIC,
	PRIVATE;
}
