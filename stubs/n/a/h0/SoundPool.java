/*
 * Repeated loads of one path share a handle.
 */
package n.a.h0;

import java.util.HashMap;

/** Stand-in for the engine's sound pool: one handle a path. */
public class SoundPool {

    private final HashMap<String, SoundHandle> sounds = new HashMap<>();

    public SoundHandle load(String path) {
        return this.sounds.computeIfAbsent(path, p -> new SoundHandle());
    }
}
