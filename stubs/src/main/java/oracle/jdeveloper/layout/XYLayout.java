/*
 * Stand-in for oracle.jdeveloper.layout.XYLayout (JDeveloper's layout library, served by no registry):
 * lays each component at its XYConstraints. The width and height set on the layout are the
 * container's preferred size; where they are not set, the size that holds every component.
 */
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Each child is placed at its XYConstraints offset by the insets; a child added without
 * XYConstraints sits at the origin with zero size, and the minimum size is the same as the
 * preferred size.
 */
public class XYLayout implements LayoutManager2 {
    private int width, height;
    private final Map<Component, XYConstraints> constraints = new HashMap<>();

    public XYLayout() {
    }

    public XYLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setWidth(int width) { this.width = width; }
    public int getWidth() { return width; }
    public void setHeight(int height) { this.height = height; }
    public int getHeight() { return height; }

    public void addLayoutComponent(Component comp, Object c) {
        constraints.put(comp, c instanceof XYConstraints ? (XYConstraints) c : new XYConstraints());
    }

    public void addLayoutComponent(String name, Component comp) {
        constraints.put(comp, new XYConstraints());
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private Rectangle bounds(Component comp) {
        XYConstraints c = constraints.getOrDefault(comp, new XYConstraints());
        Dimension pref = (c.width < 0 || c.height < 0) ? comp.getPreferredSize() : null;
        return new Rectangle(c.x, c.y, c.width < 0 ? pref.width : c.width, c.height < 0 ? pref.height : c.height);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            for (Component comp : parent.getComponents()) {
                Rectangle r = bounds(comp);
                comp.setBounds(in.left + r.x, in.top + r.y, r.width, r.height);
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = width, h = height;
        if (w <= 0 || h <= 0) {
            for (Component comp : parent.getComponents()) {
                Rectangle r = bounds(comp);
                if (width <= 0) w = Math.max(w, r.x + r.width);
                if (height <= 0) h = Math.max(h, r.y + r.height);
            }
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) { return 0.5f; }
    public float getLayoutAlignmentY(Container parent) { return 0.5f; }
    public void invalidateLayout(Container parent) { }
}
