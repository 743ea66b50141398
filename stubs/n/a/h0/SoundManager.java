/*
 * Loops stay listed after dispose.
 */
package n.a.h0;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine's sound manager: keeps every loop made with it. */
public class SoundManager {

    public final List<SoundLoop> loops = new ArrayList<>();
}
