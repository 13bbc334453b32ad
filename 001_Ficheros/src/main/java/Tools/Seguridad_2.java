/*
 * Declares an empty public class with no fields or methods.
 */
package Tools;

public class Seguridad_2 {

}
