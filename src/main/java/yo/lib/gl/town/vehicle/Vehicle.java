/*
 * Each vehicle wraps one dob as its only direct child and treats the Vehicle children of that dob
 * as its sub-vehicles. tick, setPlay, dispose and stageAdded pass down through them, while a tap
 * reaches only direct sub-vehicles via doTapDown. Position and pan come from Dob's x and
 * localToGlobalX through every parent. The borders are the land's edges widened by
 * soundFadeDistance. Subclasses hook in through the do methods and must call super where the
 * cascade should go on.
 */
package yo.lib.gl.town.vehicle;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import n.a.e0.TapEvent;
import n.a.h0.SoundHandle;

import rs.lib.mp.w.Dob;
import rs.lib.mp.w.DobContainer;

import yo.lib.gl.stage.landscape.LandPart;
import yo.lib.gl.stage.landscape.LandscapeView;

/**
 * Something that runs on the land around its dob. Direction 1 moves left and 2 right; state 0
 * moves. Ticks, play, taps, stage adds and disposal are passed on to the vehicles in the dob.
 */
public class Vehicle extends DobContainer {

    protected final LandscapeView landscapeView;
    private final Dob dob;
    public float vx;
    public float preferredVx;
    private float targetVx;
    private float ax;
    private float preferredAx;
    /**
     * Widens both borders; at 0 a vehicle leaves right at the land's edges.
     */
    private float soundFadeDistance;
    /**
     * Takes effect only together with direction 2.
     */
    private boolean flipX;
    private boolean myInteractive;
    private int direction;
    private int state;
    private boolean play;
    private boolean disposed;

    public Vehicle(LandscapeView landscapeView, Dob dob, float preferredVx, int mask, DefaultConstructorMarker marker) {
        Intrinsics.checkParameterIsNotNull(landscapeView, "landscapeView");
        Intrinsics.checkParameterIsNotNull(dob, "dob");
        // Bit 4 of mask leaves preferredVx at its default.
        if ((mask & 4) != 0) {
            // Van passes 0 with mask 4, so at vectorScale 1 it gets 0.1 and at 2 it gets 0.2.
            preferredVx = 0.1f * landscapeView.getVectorScale();
        }
        this.landscapeView = landscapeView;
        this.dob = dob;
        this.preferredVx = preferredVx;
        // Starts leftward; getDirectionSign gives -1 for it.
        this.direction = 1;
        // The vehicle becomes the dob's parent, so whatever is placed in the dob is positioned
        // through the vehicle's x and scaleX.
        addChild(dob);
    }

    public final DobContainer getContainer() {
        // Unchecked cast: a vehicle whose dob is not a DobContainer gets ClassCastException.
        return (DobContainer)this.dob;
    }

    public final float getLandscapeVectorScale() {
        return this.landscapeView.getVectorScale();
    }

    public final float getTargetVx() {
        return this.targetVx;
    }

    public final void setTargetVx(float targetVx) {
        this.targetVx = targetVx;
    }

    public final float getAx() {
        return this.ax;
    }

    public final void setAx(float ax) {
        this.ax = ax;
    }

    public final float getPreferredAx() {
        return this.preferredAx;
    }

    public final void setPreferredAx(float preferredAx) {
        this.preferredAx = preferredAx;
    }

    public final float getSoundFadeDistance() {
        return this.soundFadeDistance;
    }

    public final void setSoundFadeDistance(float soundFadeDistance) {
        this.soundFadeDistance = soundFadeDistance;
    }

    public final void setFlipX(boolean flipX) {
        this.flipX = flipX;
        // setFlipX and setDirection both rerun updateFlip, so their order does not matter.
        this.updateFlip();
    }

    public final void setMyInteractive(boolean myInteractive) {
        this.myInteractive = myInteractive;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        this.updateFlip();
    }

    // Mirrored while running right, so what the vehicle holds lies behind x.
    private final void updateFlip() {
        setScaleX(this.flipX && this.direction == 2 ? -1f : 1f);
    }

    public final int getDirectionSign() {
        // Any direction other than 2, not only 1, gives -1.
        return this.direction == 2 ? 1 : -1;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        // Only resets the state; speed and target are left as they are.
        setState(0);
    }

    public void stop() {
        // Only the target is zeroed; vx and state are left as they are.
        this.targetVx = 0f;
    }

    // A vehicle leaves where it falls silent.
    public final float getLeftBorderX() {
        // A fade distance of 1500 puts it at -1500.
        return -this.soundFadeDistance;
    }

    public final float getRightBorderX() {
        // Read on every call, so a replaced land takes effect at once.
        LandPart land = this.landscapeView.land;
        if (land == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // A 1000-wide land with a fade distance of 1500 gives 2500.
        return land.getWidth() + this.soundFadeDistance;
    }

    public final float getScreenX() {
        // Passes through every parent's x and scaleX up to the topmost container, not only the
        // land.
        return localToGlobalX(0f);
    }

    protected void exited() {
        // dispose marks the vehicle and cascades to its sub-vehicles.
        dispose();
    }

    public final void startSound(String path, float volume) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        SoundHandle sound = this.landscapeView.getYostage().getSoundPool().load(path);
        // Screen x 0 gives -1, 500 gives 0 and 1000 gives 1; x 250 on width 1000 gives -0.5.
        float pan = getScreenX() / this.landscapeView.getWidth() * 2 - 1;
        // Positions off screen are clamped: x -635 gives -2.27, which is held at -1.
        sound.pan = RangesKt.coerceAtMost(1.0f, RangesKt.coerceAtLeast(-1f, pan));
        sound.volume = volume;
        sound.play();
    }

    public void tick(long delta) {
        // vehicles() builds a fresh list each call, so a child added during the loop is not ticked
        // this time.
        for (Vehicle vehicle : this.vehicles()) {
            vehicle.tick(delta);
        }
    }

    public boolean isPlay() {
        return this.play;
    }

    public void setPlay(boolean play) {
        this.play = play;
        for (Vehicle vehicle : this.vehicles()) {
            vehicle.setPlay(play);
        }
    }

    public final boolean isDisposed() {
        return this.disposed;
    }

    public final void dispose() {
        // Marked before the hook runs, so subclasses and sub-vehicles already see true. A second
        // call runs the cascade again.
        this.disposed = true;
        this.doDispose();
    }

    protected void doDispose() {
        for (Vehicle vehicle : this.vehicles()) {
            vehicle.dispose();
        }
    }

    public final void stageAdded() {
        // Sub-vehicles are added to the stage first, then this vehicle's light is updated;
        // doUpdateLight does not cascade.
        this.doStageAddedBeforeLight();
        this.doUpdateLight();
    }

    protected void doStageAddedBeforeLight() {
        for (Vehicle vehicle : this.vehicles()) {
            vehicle.stageAdded();
        }
    }

    protected void doUpdateLight() {
    }

    public final void tap(TapEvent e) {
        // myInteractive starts false, so taps are dropped until setMyInteractive(true).
        if (this.myInteractive) {
            this.doTap(e);
        }
    }

    protected void doTap(TapEvent e) {
        // Only direct sub-vehicles get doTapDown; this vehicle's own doTapDown is not called, and
        // the call goes no deeper.
        for (Vehicle vehicle : this.vehicles()) {
            vehicle.doTapDown();
        }
    }

    protected void doTapDown() {
    }

    private final ArrayList<Vehicle> vehicles() {
        ArrayList<Vehicle> vehicles = new ArrayList<>();
        // A plain Dob holds no children, so the list stays empty.
        if (this.dob instanceof DobContainer) {
            for (Dob child : ((DobContainer)this.dob).getChildren()) {
                // Any child that is not a Vehicle is skipped.
                if (child instanceof Vehicle) {
                    vehicles.add((Vehicle)child);
                }
            }
        }
        return vehicles;
    }
}
