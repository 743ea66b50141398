/*
 * Runs a train of a locomotive and two vans in fixed 100 ms ticks and prints its position, speed,
 * state and sounds each simulated second until it is disposed. The land must be set on the view
 * before the train is placed, because the start position comes from getRightBorderX. The train is
 * added to the land so that screen x and pan are worked out through it. A step counter fires each
 * scripted action once and in order: brake, restart, then a station stop.
 */
import n.a.e0.TapEvent;
import n.a.h0.SoundLoop;
import n.a.h0.SoundPool;

import rs.lib.mp.w.Dob;

import yo.lib.gl.stage.StageModel;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.LandPart;
import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.town.train.Locomotive;
import yo.lib.gl.town.train.Train;
import yo.lib.gl.town.train.Van;

/** The caller's part: a train runs across a 1000-wide land, is tapped twice, stops at a station and leaves. */
public class TrainExample {

    /**
     * Supplies only sound paths and volumes; the rest comes from Locomotive, which gets a plain
     * new Dob.
     */
    static final class ExampleLocomotive extends Locomotive {

        ExampleLocomotive(Train train, LandscapeView landscapeView) {
            super(train, landscapeView, new Dob());
        }

        protected String getEngineSoundPath() {
            return "train/engine.mp3";
        }

        protected float getMaxEngineVolume() {
            return 0.6f;
        }

        protected String getHornSoundPath() {
            return "train/horn.mp3";
        }

        protected float getHornVolume() {
            return 0.8f;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        YoStage stage = new YoStage();
        StageModel model = new StageModel();
        // Width 1000 matches the land so pan spans it; vector scale 1 gives each van a default
        // preferredVx of 0.1.
        LandscapeView view = new LandscapeView(stage, model, 1000f, 1f);
        view.land = new LandPart(1000f);

        Train train = new Train(view, "freight");
        // Attached first with length 100, it leads, and the vans sit at 100 and 180 behind it.
        Locomotive locomotive = new ExampleLocomotive(train, view);
        locomotive.setAttachX(100f);
        train.attachVan(locomotive);
        for (int i = 0; i < 2; i++) {
            Van van = new Van(train, view, new Dob());
            van.setAttachX(80f);
            train.attachVan(van);
        }
        train.getOnBoostSteamChange().add(on -> System.out.println("steam " + (on ? "on" : "off")));
        // Land width plus fade distance, and direction 1 by default runs left; getRightBorderX
        // throws unless view.land is set above.
        train.setX(train.getRightBorderX());
        view.land.addChild(train);
        train.stageAdded();
        train.setPlay(true);
        train.start();

        SoundPool pool = stage.getSoundPool();
        // The first loop on this model's manager; by now it is the locomotive's engine, as
        // TrainTest also takes it.
        SoundLoop engine = model.soundManager.loops.get(0);
        int step = 0;
        // Simulated time advances 100 ms a step; only disposal ends the loop.
        for (long time = 100; !train.isDisposed(); time += 100) {
            train.tick(100);
            // Brakes once the head is within 1200 of the origin.
            if (step == 0 && train.getX() < 1200f) {
                System.out.println("tap: the train brakes");
                train.tap(new TapEvent());
                step = 1;
            } else if (step == 1 && train.isStopped()) {
                System.out.println("tap: the train goes");
                train.tap(new TapEvent());
                step = 2;
            } else if (step == 2 && train.vx == train.preferredVx) {
                System.out.println("station at x 300");
                // Asks for the head to stop exactly at 300, then ignite and leave, as in
                // TrainTest's station case.
                train.setPreciseStopX(300f);
                step = 3;
            }
            // Every tenth step, that is, each simulated second.
            if (time % 1000 == 0) {
                System.out.printf("%5.1f s  x %7.1f  vx %.3f  state %d  engine pan %5.2f volume %.2f  knocks %d  horns %d%n",
                        time / 1000f, train.getX(), train.vx, train.getState(), engine.getPan(), engine.getVolume(),
                        pool.load("train/wheel_knock.mp3").playCount, pool.load("train/horn.mp3").playCount);
            }
            // Paced so that the wall-clock wheel knock comes in.
            Thread.sleep(20);
        }
        // Disposing the train is expected to dispose its engine loop too.
        System.out.println("train disposed: " + train.isDisposed() + ", engine loop disposed: " + engine.isDisposed());
    }
}
