/*
 * Gives a train's lead van its sounds: a looping engine sound, a wheel knock and a horn. Each tick
 * recomputes the engine loop's pan and volume from the train's position and speed. It plays a
 * knock once more than 2000 has passed on MpClock since the last one. It sounds the horn once when
 * the train crosses a point that is armed, with a 0.2 chance, when the van is added to the stage.
 * The engine loop is built lazily, switched by setPlay and released in doDispose.
 */
package yo.lib.gl.town.train;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import n.a.h0.SoundHandle;
import n.a.h0.SoundLoop;

import rs.lib.mp.MpClock;
import rs.lib.mp.w.Dob;
import rs.lib.util.MathUtil;

import yo.lib.gl.stage.landscape.LandPart;
import yo.lib.gl.stage.landscape.LandscapeView;

public abstract class Locomotive extends Van {

    /**
     * Train x at which the horn sounds by itself; NaN means no horn is pending.
     */
    private float soundHornX;
    /**
     * A value of 0 means no tick has run yet, so the first tick only records the time instead of
     * knocking at once.
     */
    private long lastKnockTimestamp;
    /**
     * Built on first use, so the subclass's abstract sound path and volume are read after
     * construction has finished.
     */
    private final Lazy<SoundLoop> engineSoundLoopLazy;

    /**
     * The null checks live in static helpers because they must run inside the super call, which
     * has to come first.
     */
    private static Train checkTrain(Train train) {
        Intrinsics.checkParameterIsNotNull(train, "train");
        return train;
    }
    
    private static LandscapeView checkLandscapeView(LandscapeView landscapeView) {
        Intrinsics.checkParameterIsNotNull(landscapeView, "landscapeView");
        return landscapeView;
    }

    private static Dob checkDob(Dob dob) {
        Intrinsics.checkParameterIsNotNull(dob, "dob");
        return dob;
    }

    public Locomotive(Train train, LandscapeView landscapeView, Dob dob) {
        super(checkTrain(train), checkLandscapeView(landscapeView), checkDob(dob));
        soundHornX = Float.NaN;
        engineSoundLoopLazy = LazyKt.lazy(new EngineSoundLoopInit(landscapeView));
    }

    private final SoundLoop getEngineSoundLoop() {
        return engineSoundLoopLazy.getValue();
    }

    /**
     * Maps vx from 0..0.2·vectorScale onto 0..1; with vectorScale 1 and vx 0.1 the factor is 0.5,
     * so slower trains sound quieter.
     */
    private final float computeSpeedVolumeFactor() {
        float maxVolumePoint = landscapeView.getVectorScale() * 0.2f;
        return MathUtil.mapRange(getTrain().vx, 0, maxVolumePoint, 0, 1);
    }

    protected abstract String getEngineSoundPath();

    protected abstract float getMaxEngineVolume();

    protected abstract String getHornSoundPath();

    protected abstract float getHornVolume();

    private final void startHornSound() {
        getTrain().startSound(getHornSoundPath(), getHornVolume());
    }

    private final void startWheelKnockSound() {
        LandPart land = landscapeView.land;
        if (land == null) throw new IllegalStateException("Required value was null.");

        SoundHandle sound = landscapeView.getYostage().getSoundPool().load("train/wheel_knock.mp3");

        // These are the train's two ends: x itself, and x ± endX on the other side depending on
        // direction 1 or 2.
        float leftPointX = getTrain().getDirection() == 1 ? getTrain().getX() : getTrain().getX() - getTrain().getEndX();
        float rightPointX = getTrain().getDirection() == 2 ? getTrain().getX() : getTrain().getX() + getTrain().getEndX();
        // Pan stays 0 while any part of the train overlaps the land; off it the formula exceeds ±1
        // and is clamped, e.g. leftPointX = 1.5·width gives 2, clamped to 1.
        float pan = 0;
        if (leftPointX > land.getWidth()) {
            pan = (leftPointX / land.getWidth()) * 2 - 1;
        } else if (rightPointX < 0) {
            pan = (rightPointX / land.getWidth()) * 2 - 1;
        }

        // The volume fades in as the right end nears 0 and fades out as the left end passes the
        // width, over half the engine's fade span, peaking at 0.4 of the speed factor.
        float maxVolume = 0.4f * computeSpeedVolumeFactor();
        float leftVolume = MathUtil.mapRange(rightPointX, 0 - getTrain().getSoundFadeDistance() / 2, 0, 0, maxVolume);
        float rightVolume = MathUtil.mapRange(leftPointX, land.getWidth(), land.getWidth() + getTrain().getSoundFadeDistance() / 2, leftVolume, 0);

        sound.pan = RangesKt.coerceAtMost(1.0f, RangesKt.coerceAtLeast(-1f, pan));
        sound.volume = RangesKt.coerceAtMost(1.0f, RangesKt.coerceAtLeast(0f, rightVolume));
        sound.play();
    }
    
    /**
     * Pans by screen position (screenX 0 gives −1, half the view width gives 0). Volume rises from
     * 0 at −fadeDistance to the speed-scaled max at x = 0 and falls back to 0 by
     * width+fadeDistance. Returns x for tick to reuse.
     */
    private final float updateEngineSound() {
        LandPart land = landscapeView.land;
        if (land == null) {
            throw new IllegalStateException("Required value was null.");
        }

        float screenX = getTrain().getScreenX();
        float stereoX = screenX / landscapeView.getWidth();
        float pan = stereoX * 2 - 1;
        SoundLoop engineSound = getEngineSoundLoop();
        engineSound.setPan(RangesKt.coerceAtMost(1.0f, RangesKt.coerceAtLeast(-1f, pan)));

        float maxVolume = getMaxEngineVolume() * computeSpeedVolumeFactor();
        float left = 0 - getTrain().getSoundFadeDistance();
        float right = land.getWidth() + getTrain().getSoundFadeDistance();
        float x = getTrain().getX();
        float leftVolume = MathUtil.mapRange(x, left, 0, 0, maxVolume);
        float rightVolume = MathUtil.mapRange(x, land.getWidth(), right, leftVolume, 0);
        engineSound.setVolume(rightVolume);
        return x;
    }

    @Override
    protected void doDispose() {
        super.doDispose();
        getEngineSoundLoop().dispose();
    }

    @Override
    protected void doStageAddedBeforeLight() {
        super.doStageAddedBeforeLight();
        LandPart land = landscapeView.land;
        if (land == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // On average one stage add in five arms the horn for mid-land.
        if (Math.random() < 0.2) {
            soundHornX = land.getWidth() / 2f;
        }
    }

    @Override
    protected void doTapDown() {
        // A tap leaves any pending soundHornX untouched.
        startHornSound();
    }

    protected final float getSoundHornX() {
        return this.soundHornX;
    }

    @Override
    public boolean isPlay() {
        return super.isPlay();
    }

    @Override
    public void setPlay(boolean playing) {
        super.setPlay(playing);

        // Position-based pan and volume are applied before playback starts, so the loop doesn't
        // begin at its initial volume.
        if (playing) {
            updateEngineSound();
        }

        SoundLoop engineSound = getEngineSoundLoop();
        engineSound.setLooping(playing);
        engineSound.setPlaying(playing);
    }

    protected final void setSoundHornX(float soundHornX) {
        this.soundHornX = soundHornX;
    }

    @Override
    public void tick(long delta) {
        float x = updateEngineSound();

        long now = MpClock.now();
        if (lastKnockTimestamp == 0L) {
            lastKnockTimestamp = now;
        }
        if (now > lastKnockTimestamp + 2000) {
            startWheelKnockSound();
            lastKnockTimestamp = now;
        }

        // Blow the horn once when the train passes the horn point
        if (!Float.isNaN(soundHornX) && (x - soundHornX) * getTrain().getDirectionSign() > 0) {
            // The point is cleared first so the horn sounds once; the sign product is positive
            // only after x has moved past the point in the travel direction.
            soundHornX = Float.NaN;
            startHornSound();
        }
        super.tick(delta);
    }

    private class EngineSoundLoopInit extends Lambda<SoundLoop> implements Function0<SoundLoop> {
        
        final LandscapeView landscapeView;

        @Override
        public final SoundLoop invoke() {
            SoundLoop lp = new SoundLoop(landscapeView.getStageModel().soundManager, getEngineSoundPath());
            lp.setVolume(getMaxEngineVolume());
            return lp;
        }

        EngineSoundLoopInit(LandscapeView landscapeView) {
            super(0);
            this.landscapeView = landscapeView;
        }
    }
}
