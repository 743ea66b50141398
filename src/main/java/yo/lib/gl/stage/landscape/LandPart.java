/*
 * A container whose width is fixed at construction and sets the right border that vehicles leave
 * past.
 */
package yo.lib.gl.stage.landscape;

import rs.lib.mp.w.DobContainer;

/** The land that vehicles run on, from 0 to its width. */
public class LandPart extends DobContainer {

    private final float width;

    public LandPart(float width) {
        this.width = width;
    }

    public final float getWidth() {
        return this.width;
    }
}
