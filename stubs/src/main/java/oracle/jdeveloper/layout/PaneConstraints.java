/*
 * Stand-in for oracle.jdeveloper.layout.PaneConstraints (JDeveloper's layout library, served by no
 * registry): names a pane, the pane it splits, the side it takes ("Root" for the first pane, which
 * fills the container) and the share of the split pane it takes.
 */
package oracle.jdeveloper.layout;

public class PaneConstraints {
    public static final String ROOT = "Root", TOP = "Top", BOTTOM = "Bottom", LEFT = "Left", RIGHT = "Right";
    String name, splitComponentName, position;
    float proportion;

    public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
        this.name = name;
        this.splitComponentName = splitComponentName;
        this.position = position;
        this.proportion = proportion;
    }
}
