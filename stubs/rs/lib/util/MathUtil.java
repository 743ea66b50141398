/*
 * Example: 15 on 0..10 onto 0..1 gives 1.
 */
package rs.lib.util;

/** Stand-in for the engine's math helpers. */
public final class MathUtil {

    /** Maps a1..a2 linearly onto b1..b2, held at b1 or b2 outside a1..a2. */
    public static float mapRange(float value, float a1, float a2, float b1, float b2) {
        float t = Math.max(0f, Math.min(1f, (value - a1) / (a2 - a1)));
        return b1 + (b2 - b1) * t;
    }
}
