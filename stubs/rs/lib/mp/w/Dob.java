/*
 * A child at 100 under a parent at 900 with scaleX -1 lies at 800.
 */
package rs.lib.mp.w;

/** Stand-in for the engine's display object: draws nothing, keeps x and scaleX. */
public class Dob {

    public DobContainer parent;
    private float x;
    private float scaleX = 1f;

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    /** -1 mirrors what this dob holds. */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /** Where a point at localX of this dob lies in the topmost container. */
    public float localToGlobalX(float localX) {
        float x = this.x + localX * this.scaleX;
        return this.parent == null ? x : this.parent.localToGlobalX(x);
    }
}
