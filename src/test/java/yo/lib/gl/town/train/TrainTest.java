/*
 * Each test gets a fresh stage, model, view, train, test locomotive and two vans, and checks the
 * train against numbers that follow from them. A 100 ms tick at preferredVx moves the train 10,
 * and on the 1000-wide view screen x 250 gives pan -0.5. Time passes only through tick deltas,
 * except in the wheel-knock case, which sleeps because knocks follow the wall clock. Sounds are
 * read from the stage pool's handles and from the first loop on the model's manager.
 */
package yo.lib.gl.town.train;

import static org.junit.Assert.*;

import java.util.ArrayList;

import n.a.e0.TapEvent;
import n.a.h0.SoundHandle;
import n.a.h0.SoundLoop;

import org.junit.Before;
import org.junit.Test;

import rs.lib.mp.w.Dob;

import yo.lib.gl.stage.StageModel;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.LandPart;
import yo.lib.gl.stage.landscape.LandscapeView;

/** A train of a locomotive (100) and two vans (80) on a 1000-wide land, as the caller joins them. */
public class TrainTest {

    private final YoStage stage = new YoStage();
    private final StageModel model = new StageModel();
    private final LandscapeView view = new LandscapeView(stage, model, 1000f, 1f);
    private final Train train = new Train(view, "test");
    /**
     * Declared after train and view because its constructor reads them; placed earlier, it would
     * pass nulls into the not-null checks.
     */
    private final TestLocomotive locomotive = new TestLocomotive();
    private final ArrayList<Van> vans = new ArrayList<>();
    private final ArrayList<Boolean> steam = new ArrayList<>();
    /**
     * Counts directionChange calls across the locomotive and both vans.
     */
    private int told;

    private final class TestLocomotive extends Locomotive {
        TestLocomotive() {
            super(train, view, new Dob());
        }
        protected String getEngineSoundPath() { return "engine"; }
        protected float getMaxEngineVolume() { return 0.5f; }
        protected String getHornSoundPath() { return "horn"; }
        protected float getHornVolume() { return 0.8f; }
        public void directionChange() { told++; }
    }

    @Before
    public void setUp() {
        // The land must exist before the train is placed or ticked, or getRightBorderX throws.
        view.land = new LandPart(1000f);
        // The locomotive goes first, so its 100 is the first attach length.
        vans.add(locomotive);
        for (int i = 0; i < 2; i++) {
            vans.add(new Van(train, view, new Dob()) {
                public void directionChange() { told++; }
            });
        }
        for (Van van : vans) {
            van.setAttachX(van == locomotive ? 100f : 80f);
            train.attachVan(van);
        }
        // Records each steam change in order: true when steam starts, false when it ends.
        train.getOnBoostSteamChange().add(steam::add);
        view.land.addChild(train);
        train.stageAdded();
        train.setPlay(true);
    }

    private void moving(float x) {
        train.setX(x);
        train.start();
        // Setting vx directly skips acceleration, so moves are exactly preferredVx times the delta
        // from the first tick.
        train.vx = train.preferredVx;
    }

    private void ticks(int n, long delta) {
        for (int i = 0; i < n; i++) {
            train.tick(delta);
        }
    }

    private SoundHandle sound(String path) {
        return stage.getSoundPool().load(path);
    }

    private SoundLoop engine() {
        // Each test instance has its own model, so index 0 is this train's engine loop.
        return model.soundManager.loops.get(0);
    }

    @Test
    public void vansAreCoupledAfterTheAttachLengthsBefore() {
        // Each van sits at the sum of the lengths before it: 0, 100, then 100+80=180; the end is
        // 180+80=260.
        assertEquals(0f, vans.get(0).getX(), 0f);
        assertEquals(100f, vans.get(1).getX(), 0f);
        assertEquals(180f, vans.get(2).getX(), 0f);
        assertEquals(260f, train.getEndX(), 0f);
    }

    @Test
    public void trainAcceleratesRunsAndIsDisposedOncePastTheLeftBorder() {
        // Starts 1100 left of the origin; 11 ticks, 1.1 s, must bring vx to preferredVx.
        train.setX(-1100f);
        train.start();
        ticks(11, 100);
        assertEquals(train.preferredVx, train.vx, 0f);
        float x = train.getX();
        train.tick(100);
        // One 100 ms tick at full speed moves 10 to the left.
        assertEquals(x - 10f, train.getX(), 1e-3f);
        while (!train.isDisposed()) {
            // In direction 1 the vans trail to the right, so x + 260 is the tail; the whole train
            // must be past -1500 before disposal.
            assertTrue(train.getX() + 260f >= -1500f);
            train.tick(100);
        }
        assertTrue(train.getX() + 260f < -1500f);
        assertTrue(engine().isDisposed());
    }

    @Test
    public void tapBrakesAMovingTrainWhichStartsAgainAfterAMinute() {
        moving(800f);
        train.tap(new TapEvent());
        while (train.getState() != 1) {
            train.tick(10);
        }
        // Braking from 800 is expected to stop about 50 away, within 2; 10 ms ticks keep overshoot
        // small.
        assertEquals(50f, 800f - train.getX(), 2f);
        // At 59.9 s it is still stopped, and by 60.1 s it runs again: a one-minute wait.
        ticks(599, 100);
        assertEquals(1, train.getState());
        ticks(2, 100);
        assertEquals(0, train.getState());
        train.tick(100);
        // vx is a speed, positive although the train runs left.
        assertTrue(train.vx > 0);
    }

    @Test
    public void stationStopIsExactThenIgnitesAndStarts() {
        moving(900f);
        train.setPreciseStopX(400f);
        while (train.getState() != 3) {
            train.tick(10);
        }
        // Exactly 400 with vx 0, not just near it.
        assertEquals(400f, train.getX(), 0f);
        assertEquals(0f, train.vx, 0f);
        // Still state 3 at 2.9 s, state 4 with steam by 3.1 s; state 4 then lasts past 1.9 s and
        // ends by 2.1 s.
        ticks(29, 100);
        assertEquals(3, train.getState());
        ticks(2, 100);
        assertEquals(4, train.getState());
        assertTrue(train.getReleasingBoostSteam());
        ticks(19, 100);
        assertEquals(4, train.getState());
        ticks(2, 100);
        assertEquals(0, train.getState());
    }

    @Test
    public void boostSteamEndsWhileTheTrainMoves() {
        // Never started, so the tap hits a train at rest beyond the right edge. Steam is expected
        // at once, still on at 4 s, and off by 4.5 s while it moves.
        train.setX(2000f);
        train.tap(new TapEvent());
        ticks(40, 100);
        assertEquals(Boolean.TRUE, steam.get(0));
        assertEquals(1, steam.size());
        ticks(5, 100);
        assertEquals(0, train.getState());
        assertTrue(train.vx > 0);
        assertEquals(2, steam.size());
        assertEquals(Boolean.FALSE, steam.get(1));
    }

    @Test
    public void directionTwoRunsRightMirroredAndExitsPastTheRightBorder() {
        train.setDirection(2);
        // The flip reaches the locomotive and both vans: three calls.
        assertEquals(3, told);
        moving(900f);
        // Vans at local 100 and 180 land at 900-100=800 and 900-180=720, which needs a scaleX of
        // -1 on the train.
        assertEquals(800f, vans.get(1).getScreenX(), 1e-3f);
        assertEquals(720f, vans.get(2).getScreenX(), 1e-3f);
        train.tick(100);
        // Direction 2 moves right: 900 plus 10.
        assertEquals(910f, train.getX(), 1e-3f);
        while (!train.isDisposed()) {
            // Running right, the tail is x - 260, and it must pass 2500 before disposal.
            assertTrue(train.getX() - 260f <= 2500f);
            train.tick(100);
        }
        assertTrue(train.getX() - 260f > 2500f);
    }

    @Test
    public void engineLoopPlaysPannedAndFadedBySpeedAndPosition() {
        assertTrue(engine().isPlaying());
        assertTrue(engine().isLooping());
        moving(250f);
        train.tick(1);
        // -0.5 equals 250/1000*2-1, the pan startSound's formula gives at screen x 250.
        assertEquals(-0.5f, engine().getPan(), 1e-3f);
        // Against getMaxEngineVolume's 0.5, the volume is expected at half at 250, zero at -1500
        // and a quarter at 1750.
        assertEquals(0.25f, engine().getVolume(), 1e-4f);
        moving(-1500f);
        train.tick(1);
        assertEquals(0f, engine().getVolume(), 0f);
        moving(1750f);
        train.tick(1);
        assertEquals(0.125f, engine().getVolume(), 1e-4f);
    }

    @Test
    public void wheelKnocksEveryTwoSecondsCentredOnTheLandAndPannedPastAnEdge() throws Exception {
        // A second fixture with its own stage, so its knocks go to a separate pool.
        TrainTest past = new TrainTest();
        past.setUp();
        moving(200f);
        // -635 is off the left edge; startSound's formula gives -2.27 there, clamped to -1.
        past.moving(-635f);
        train.tick(1);
        past.train.tick(1);
        train.tick(1);
        // No knock yet, since the interval runs on the wall clock; hence the 2.1 s sleep.
        assertEquals(0, sound("train/wheel_knock.mp3").playCount);
        Thread.sleep(2100);
        train.tick(1);
        past.train.tick(1);
        SoundHandle knock = sound("train/wheel_knock.mp3");
        assertEquals(1, knock.playCount);
        // Centred at pan 0, not the -0.6 that 200/1000*2-1 would give.
        assertEquals(0f, knock.pan, 0f);
        assertEquals(0.2f, knock.volume, 1e-4f);
        SoundHandle pastKnock = past.sound("train/wheel_knock.mp3");
        assertEquals(-1f, pastKnock.pan, 0f);
        // Past the edge it pans fully left at half the volume.
        assertEquals(0.1f, pastKnock.volume, 1e-3f);
    }

    @Test
    public void hornBlowsOnTapAndOnceAtTheScheduledPoint() {
        train.setX(250f);
        train.tap(new TapEvent());
        // Sounds at once with getHornVolume's 0.8, panned -0.5 for x 250.
        assertEquals(1, sound("horn").playCount);
        assertEquals(0.8f, sound("horn").volume, 0f);
        assertEquals(-0.5f, sound("horn").pan, 1e-3f);
        // stageAdded is repeated until getSoundHornX is a number, so the scheduled blow can be
        // checked.
        while (Float.isNaN(locomotive.getSoundHornX())) {
            train.stageAdded();
        }
        moving(520f);
        // From 520, three ticks reach 490 with no blow; twenty more reach 290, and it has blown
        // once more.
        ticks(3, 100);
        assertEquals(1, sound("horn").playCount);
        ticks(20, 100);
        assertEquals(2, sound("horn").playCount);
    }

    @Test
    public void steamOnBrakingOnlyAboveTheLimitAndOnceForARepeatedRelease() {
        moving(800f);
        // At the default 0.1 braking raises no steam; at 0.15 it does.
        train.tap(new TapEvent());
        assertTrue(steam.isEmpty());
        train.preferredVx = 0.15f;
        moving(800f);
        train.tap(new TapEvent());
        assertEquals(1, steam.size());
        // A release while steam is already on dispatches nothing new; 600 ms, past the 500 asked,
        // turns it off.
        train.releaseBoostStream(500L);
        assertEquals(1, steam.size());
        ticks(6, 100);
        assertEquals(Boolean.FALSE, steam.get(1));
    }

    @Test
    public void tapDuringTheMinuteWaitStartsAtOnceWithSteam() {
        moving(800f);
        train.tap(new TapEvent());
        ticks(20, 100);
        assertEquals(1, train.getState());
        // A tap during the wait starts at once: state 0, target preferredVx, steam on.
        train.tap(new TapEvent());
        assertEquals(0, train.getState());
        assertEquals(train.preferredVx, train.getTargetVx(), 0f);
        assertEquals(Boolean.TRUE, steam.get(0));
    }

    @Test
    public void nullArgumentAndMissingLandFailWithTheCodesMessages() {
        // Kotlin's not-null checks end the message with the parameter name.
        IllegalArgumentException nul = assertThrows(IllegalArgumentException.class, () -> train.tap(null));
        assertTrue(nul.getMessage(), nul.getMessage().endsWith("parameter e"));
        nul = assertThrows(IllegalArgumentException.class, () -> new Train(view, null));
        assertTrue(nul.getMessage(), nul.getMessage().endsWith("parameter type"));
        // Without land, tick fails with getRightBorderX's message.
        view.land = null;
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> train.tick(100));
        assertEquals("Required value was null.", e.getMessage());
    }
}
