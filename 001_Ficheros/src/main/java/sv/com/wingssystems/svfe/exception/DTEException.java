/*
 * Checked exception whose only state is the constructor's message.
 */
package sv.com.wingssystems.svfe.exception;

public class DTEException extends Exception {
	
	public DTEException(String message) {
		super(message);
	}
}
