/*
 * Stand-in for oracle.jdeveloper.layout.XYConstraints (JDeveloper's layout library, served by no
 * registry): the position and size at which XYLayout places a component. A width or height of -1
 * takes the component's preferred size.
 */
package oracle.jdeveloper.layout;

public class XYConstraints implements Cloneable {
    int x, y, width, height;

    public XYConstraints() {
        this(0, 0, 0, 0);
    }

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Object clone() {
        return new XYConstraints(x, y, width, height);
    }
}
