/*
 * Adds a fixed train and an attach length to Vehicle. The super call's mask 4 ignores the 0 passed
 * and gives every van 0.1 times the vector scale.
 */
package yo.lib.gl.town.train;

import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.w.Dob;

import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.town.vehicle.Vehicle;

/** One van of a train, coupled after the attach lengths of the vans before it. */
public class Van extends Vehicle {

    private final Train train;
    private float attachX;

    public Van(Train train, LandscapeView landscapeView, Dob dob) {
        // Super runs first, so a null view or dob is rejected before a null train.
        super(landscapeView, dob, 0.0F, 4, null);
        Intrinsics.checkParameterIsNotNull(train, "train");
        this.train = train;
    }

    public final Train getTrain() {
        return this.train;
    }

    public final float getAttachX() {
        return this.attachX;
    }

    public final void setAttachX(float attachX) {
        // Its own coupling length: the locomotive's 100 puts the next van at x 100.
        this.attachX = attachX;
    }

    /** A van coupled to a playing train sounds. */
    public void attached() {
        // Copies false as well, so a van coupled to a silent train is set silent.
        setPlay(this.train.isPlay());
    }

    /** The train's flip turns its vans; a van that must know overrides this. */
    public void directionChange() {
    }
}
