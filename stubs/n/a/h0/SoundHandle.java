/*
 * Fields are set directly before play.
 */
package n.a.h0;

/** Stand-in for the engine's sound: plays nothing, counts its plays. */
public class SoundHandle {

    public float pan;
    public float volume;
    public int playCount;

    public void play() {
        this.playCount++;
    }
}
