/*
 * Stand-in for oracle.jdeveloper.layout.PaneLayout (JDeveloper's layout library, served by no registry):
 * the root pane fills the container; each later pane takes its share of the pane it splits, on the
 * side its PaneConstraints names.
 */
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Panes are placed in the order they were added, each carving its share off the already placed
 * pane it names. A pane takes the whole area when the pane it names is not yet placed or its side
 * is Root, and any side other than Right, Left or Bottom is taken as Top.
 */
public class PaneLayout implements LayoutManager2 {
    private final Map<Component, PaneConstraints> panes = new LinkedHashMap<>();

    public void addLayoutComponent(Component comp, Object c) {
        panes.put(comp, c instanceof PaneConstraints ? (PaneConstraints) c
                : new PaneConstraints(comp.getName(), comp.getName(), PaneConstraints.ROOT, 1f));
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent(Component comp) {
        panes.remove(comp);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            Rectangle all = new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right,
                    parent.getHeight() - in.top - in.bottom);
            Map<String, Rectangle> byName = new HashMap<>();
            for (Map.Entry<Component, PaneConstraints> e : panes.entrySet()) {
                PaneConstraints c = e.getValue();
                Rectangle split = byName.get(c.splitComponentName);
                Rectangle mine;
                if (split == null || PaneConstraints.ROOT.equals(c.position)) {
                    mine = new Rectangle(all);
                } else {
                    mine = new Rectangle(split);
                    int w = Math.round(split.width * c.proportion), h = Math.round(split.height * c.proportion);
                    switch (c.position) {
                        case PaneConstraints.RIGHT: mine.x += split.width - w; mine.width = w; split.width -= w; break;
                        case PaneConstraints.LEFT: mine.width = w; split.x += w; split.width -= w; break;
                        case PaneConstraints.BOTTOM: mine.y += split.height - h; mine.height = h; split.height -= h; break;
                        default: mine.height = h; split.y += h; split.height -= h; break;
                    }
                }
                byName.put(c.name, mine);
            }
            for (Map.Entry<Component, PaneConstraints> e : panes.entrySet()) {
                e.getKey().setBounds(byName.get(e.getValue().name));
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension d = new Dimension();
        for (Component comp : panes.keySet()) {
            Dimension p = comp.getPreferredSize();
            d.width = Math.max(d.width, p.width);
            d.height = Math.max(d.height, p.height);
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }
    public Dimension maximumLayoutSize(Container parent) { return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); }
    public float getLayoutAlignmentX(Container parent) { return 0.5f; }
    public float getLayoutAlignmentY(Container parent) { return 0.5f; }
    public void invalidateLayout(Container parent) { }
}
