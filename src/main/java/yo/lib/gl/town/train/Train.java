/*
 * Drives a train's motion as a state machine over timers. tickSpeed eases vx toward targetVx and
 * can brake to land exactly on preciseStopX. Landing there enters state 3 and arms the ignition
 * timer; ignite then puffs steam, enters state 4 and arms startTimer, whose expiry calls start. A
 * tap starts a still train or brakes a moving one, and a tap stop reaching zero speed arms a
 * restart. attachVan lays vans end to end and keeps their total length in endX, which tick uses to
 * detect exit.
 */
package yo.lib.gl.town.train;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import n.a.e0.TapEvent;
import n.a.z.Signal;

import rs.lib.mp.w.DobContainer;

import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.town.vehicle.Vehicle;

/**
 * A vehicle made of vans in one container. Speed and motion are ticked only in state 0; the start
 * timers run in every other state and the steam timer in every state. States 1 and 3 count as stopped.
 */
public class Train extends Vehicle {

    private final String type;
    private boolean manualStopping;
    private final Signal<Boolean> onBoostSteamChange;
    private boolean releasingBoostSteam;
    /**
     * Restart delay after a tap stop, in tick's delta units.
     */
    private long manualStopTimeout;
    /**
     * How long the train stands at preciseStopX before ignition.
     */
    private long stationStopTimeout;
    private long steamIgnitionTimeout;
    private long releasingBoostSteamTimeout;
    private final ArrayList<Van> vans;
    /**
     * Length of all attached vans measured from x.
     */
    private float endX;
    /**
     * NaN when no precise stop is requested.
     */
    private float preciseStopX;
    /**
     * These countdown timers use −1 to mean not running.
     */
    private long startTimer;
    private long startIgnitionTimer;
    private long releasingBoostSteamTimer;

    private static LandscapeView checkLandscapeView(LandscapeView landscapeView) {
        Intrinsics.checkParameterIsNotNull(landscapeView, "landscapeView");
        return landscapeView;
    }

    public Train(LandscapeView landscapeView, String type) {
        super(checkLandscapeView(landscapeView), new DobContainer(), 0.0F, 4, null);
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        this.onBoostSteamChange = new Signal<>();
        this.preciseStopX = Float.NaN;
        this.startTimer = -1L;
        this.startIgnitionTimer = -1L;
        this.releasingBoostSteamTimer = -1L;
        this.manualStopTimeout = 60 * 1000;
        this.stationStopTimeout = 3000;
        this.steamIgnitionTimeout = 2000;
        this.releasingBoostSteamTimeout = 4000;

        this.vans = new ArrayList<>();
        // preferredAx keeps this default so start() can restore it after braking has changed ax.
        setAx(getLandscapeVectorScale() * 0.0001f);
        setPreferredAx(getAx());
        setMyInteractive(true);
        setFlipX(true);
        // how many pixels does it take to change train sound volume from 0 to maximum.
        setSoundFadeDistance(1500 * getLandscapeVectorScale());
    }

    /**
     * startIgnitionTimer must be −1 here, since tick's else-if only reaches startTimer once no
     * ignition is pending.
     */
    private final void ignite() {
        startIgnitionTimer = -1L;
        releaseBoostStream(4000L);
        startTimer = steamIgnitionTimeout;
        setState(4);
    }

    public final float getEndX() {
        return this.endX;
    }

    @Override
    protected void doTap(TapEvent e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        super.doTap(e);
        manualStopping = false;
        if (getTargetVx() == 0) {
            start();
            releaseBoostStream(4000L);
        } else {
            // Uses v² = 2·a·d to halt about 50 scaled units ahead: with scale 1 and vx 0.2, a =
            // 0.04/100 = 0.0004. The floor minA still stops slow trains. manualStopping makes
            // tickSpeed arm the restart.
            float minA = getLandscapeVectorScale() * 0.0001f;
            float stopDistance = 50 * getLandscapeVectorScale();
            float a = vx * vx / stopDistance / 2f;
            setAx(Math.max(minA, a));
            setTargetVx(0);
            manualStopping = true;
            if (Math.abs(vx / getLandscapeVectorScale()) > 0.12) {
                releaseBoostStream(500L);
            }
        }
    }

    public final String getType() {
        return this.type;
    }

    public int getDirection() {
        return super.getDirection();
    }

    public final Signal<Boolean> getOnBoostSteamChange() {
        return this.onBoostSteamChange;
    }

    public final float getPreciseStopX() {
        return this.preciseStopX;
    }

    private final void tickMotion(long delta) {
        setX(getX() + this.vx * delta * getDirectionSign());
    }

    public final boolean getReleasingBoostSteam() {
        return this.releasingBoostSteam;
    }

    public int getState() {
        return super.getState();
    }

    public final long getStationStopTimeout() {
        return this.stationStopTimeout;
    }

    public final long getSteamIgnitionTimeout() {
        return this.steamIgnitionTimeout;
    }

    public final boolean isStopped() {
        return getState() == 3 || getState() == 1;
    }

    @Override
    protected void doUpdateLight() {
    }


    public final void releaseBoostStream(long timeout) {
        this.releasingBoostSteamTimeout = timeout;
        this.setReleasingBoostSteam(true);
    }

    public void setDirection(int direction) {
        super.setDirection(direction);
        Iterator<Van> children = vans.iterator();
        while (children.hasNext()) {
            Van van = children.next();
            van.directionChange();
        }
    }

    public final void setEndX(float endX) {
        this.endX = endX;
    }

    public final void setPreciseStopX(float preciseStopX) {
        this.preciseStopX = preciseStopX;
    }

    public void setState(int state) {
        super.setState(state);
        // Entering state 0 drops a pending restart and the tap-stop flag, so a later stop can't
        // reuse a stale timer.
        if (state == 0) {
            startTimer = -1L;
            manualStopping = false;
        }
    }

    public final void setStationStopTimeout(long stationStopTimeout) {
        this.stationStopTimeout = stationStopTimeout;
    }

    public final void setSteamIgnitionTimeout(long steamIgnitionTimeout) {
        this.steamIgnitionTimeout = steamIgnitionTimeout;
    }

    public void start() {
        super.start();
        setAx(getPreferredAx());
        setTargetVx(preferredVx);
    }

    public void stop() {
        super.stop();
        setTargetVx(0f);
    }

    private final void setReleasingBoostSteam(boolean value) {
        // The signal fires only on a real change, but every true call rearms the timer with the
        // latest timeout.
        if (releasingBoostSteam != value) {
            releasingBoostSteam = value;
            onBoostSteamChange.dispatch(value);
        }

        if (value) {
            releasingBoostSteamTimer = releasingBoostSteamTimeout;
        }

    }

    private final void tickSpeed(long delta) {
        float a = this.getAx();
        if (!(Float.isNaN(this.preciseStopX))) {
            // Remaining distance in the travel direction; 0 or less means the point is reached or
            // passed.
            float dist = (this.preciseStopX - this.getX()) * this.getDirectionSign();
            if (dist > 0) {
                // Brake so that the train stops exactly at preciseStopX
                if (dist < this.vx * this.vx / a / 2f) {
                    // With vx 0.2 and a 0.0001 the braking distance vx²/(2a) is 200, so at dist
                    // 100 a rises to 0.0002.
                    a = this.vx * this.vx / dist / 2f;
                    // A small positive target keeps the train creeping up to the point instead of
                    // halting short.
                    this.setTargetVx(10 * this.getLandscapeVectorScale() / 1000L);
                    if (!this.releasingBoostSteam) {
                        this.releaseBoostStream(500L);
                    }
                }
            } else {
                // Snapping removes any overshoot from the last step before the station countdown
                // starts.
                setX(preciseStopX);
                this.vx = 0f;
                this.setTargetVx(0f);
                this.preciseStopX = Float.NaN;
                this.setState(3);
                this.startIgnitionTimer = this.stationStopTimeout;
            }
        }

        if (!Float.isNaN(this.getTargetVx()) && this.vx != this.getTargetVx()) {
            if (!(this.vx < this.getTargetVx())) {
                a = -a;
            }

            float v = delta * a;
            // A step that would carry vx across the target snaps vx to the target instead: with vx
            // 0.001, target 0, a −0.0001 and delta 16, vx+v = −0.0006, so vx becomes 0.
            if ((a > 0) == (this.getTargetVx() - (this.vx + v) > 0)) {
                this.vx += v;
            } else {
                this.vx = this.getTargetVx();
                // Only a tap stop also schedules its own restart; a plain stop just enters state
                // 1.
                if (this.getTargetVx() == 0.0F) {
                    this.setState(1);
                    if (this.manualStopping) {
                        this.manualStopping = false;
                        this.startTimer = this.manualStopTimeout;
                    }
                }
            }
        }
    }

    public void tick(long delta) {
        super.tick(delta);
        if (releasingBoostSteamTimer != -1L) {
            releasingBoostSteamTimer -= delta;
            if (releasingBoostSteamTimer < 0) {
                releasingBoostSteamTimer = -1L;
                this.setReleasingBoostSteam(false);
            }
        }
        if (getState() == 0) {
            this.tickSpeed(delta);
            // A still train in state 0 neither moves nor checks for exit.
            if (this.vx == 0.0F) {
                return;
            }

            this.tickMotion(delta);
            // The trailing end, x ± endX, must pass the border, so the whole train has gone.
            if (this.getDirection() == 1 && this.getX() + this.endX < this.getLeftBorderX() || this.getDirection() == 2 && this.getX() - this.endX > this.getRightBorderX()) {
                this.exited();
            }
        } else {
            if (startIgnitionTimer != -1L) {
                startIgnitionTimer -= delta;
                if (startIgnitionTimer < 0) {
                    startIgnitionTimer = -1L;
                    this.ignite();
                }
            } else if (startTimer != -1L) {
                startTimer -= delta;
                if (startTimer < 0) {
                    startTimer = -1L;
                    this.start();
                }
            }

        }
    }

    public final void attachVan(Van newVan) {
        Intrinsics.checkParameterIsNotNull(newVan, "newVan");
        // Places the van after the earlier vans' attachX sum: with 100 and 80 it goes at 180, and
        // with its own attachX of 90, endX becomes 270.
        float x = 0;
        for (Van van : vans) {
            x += van.getAttachX();
        }

        newVan.setX(x);
        newVan.attached();
        getContainer().addChild(newVan);
        vans.add(newVan);
        endX = x + newVan.getAttachX();
    }

}
