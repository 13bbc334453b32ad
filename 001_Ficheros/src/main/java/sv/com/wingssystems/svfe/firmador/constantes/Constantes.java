/*
 * Holds one shared constant: the directory path for uploads.
 */
package sv.com.wingssystems.svfe.firmador.constantes;

public class Constantes {
	
	// Directorio
	public static final String DIRECTORY_UPLOADS = "/certs";

}
