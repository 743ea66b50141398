/*
 * addChild sets parent and appends; duplicates are kept.
 */
package rs.lib.mp.w;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine's display container. */
public class DobContainer extends Dob {

    private final ArrayList<Dob> children = new ArrayList<>();

    public void addChild(Dob child) {
        child.parent = this;
        this.children.add(child);
    }

    public List<Dob> getChildren() {
        return this.children;
    }
}
