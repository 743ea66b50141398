/*
 * Owns one sound pool; vehicles reach it through the view's getYostage for one-shot sounds.
 */
package yo.lib.gl.stage;

import n.a.h0.SoundPool;

/** The stage a landscape is shown on; it holds the sounds. */
public final class YoStage {

    private final SoundPool soundPool = new SoundPool();

    public final SoundPool getSoundPool() {
        return this.soundPool;
    }
}
