/*
 * Declares an empty public class with no fields or methods.
 */
package Serial;

public class TestApp {
    
}
