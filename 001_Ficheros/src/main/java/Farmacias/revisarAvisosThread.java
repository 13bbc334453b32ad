/*
 * Empty Thread subclass; starting it runs the inherited, empty run.
 */
package Farmacias;

public class revisarAvisosThread extends Thread {
}
