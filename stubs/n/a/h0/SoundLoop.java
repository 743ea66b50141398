/*
 * Each loop adds itself to its manager's list when made; dispose also clears playing.
 */
package n.a.h0;

/** Stand-in for the engine's looping sound: plays nothing, keeps what it was told. */
public class SoundLoop {

    private float pan;
    private float volume;
    private boolean looping;
    private boolean playing;
    private boolean disposed;

    public SoundLoop(SoundManager manager, String path) {
        manager.loops.add(this);
    }

    public float getPan() {
        return this.pan;
    }

    public void setPan(float pan) {
        this.pan = pan;
    }

    public float getVolume() {
        return this.volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void dispose() {
        this.playing = false;
        this.disposed = true;
    }

    public boolean isDisposed() {
        return this.disposed;
    }
}
