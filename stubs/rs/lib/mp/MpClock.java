/*
 * Real time, not simulated ticks.
 */
package rs.lib.mp;

/** Stand-in for the engine's clock. */
public final class MpClock {

    /** The wall clock in ms. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
