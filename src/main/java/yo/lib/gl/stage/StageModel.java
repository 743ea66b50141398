/*
 * Gives each stage model one sound manager; the example and tests read engine loops from its list.
 */
package yo.lib.gl.stage;

import n.a.h0.SoundManager;

/** The stage's model; it holds the sound manager that makes the loops. */
public final class StageModel {

    public final SoundManager soundManager = new SoundManager();
}
