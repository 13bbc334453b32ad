/*
 * Checked exception that carries only a message, passed to Exception.
 */
package exception;

public class C807Exception extends Exception {

    public C807Exception(String s) {
        super(s);
    }
}
