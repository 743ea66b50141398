/*
 * Keeps the stage, model, screen width and vector scale a view is built with. Only land is public
 * and mutable, and it starts null, so the border getters throw until the caller assigns it.
 */
package yo.lib.gl.stage.landscape;

import kotlin.jvm.internal.Intrinsics;

import yo.lib.gl.stage.StageModel;
import yo.lib.gl.stage.YoStage;

/** A landscape on screen; the caller sets its land. */
public class LandscapeView {

    public LandPart land;
    private final YoStage yostage;
    private final StageModel stageModel;
    private final float width;
    private final float vectorScale;

    public LandscapeView(YoStage yostage, StageModel stageModel, float width, float vectorScale) {
        // Kotlin's check throws IllegalArgumentException whose message ends with the parameter
        // name.
        Intrinsics.checkParameterIsNotNull(yostage, "yostage");
        Intrinsics.checkParameterIsNotNull(stageModel, "stageModel");
        this.yostage = yostage;
        this.stageModel = stageModel;
        this.width = width;
        this.vectorScale = vectorScale;
    }

    public final YoStage getYostage() {
        return this.yostage;
    }

    public final StageModel getStageModel() {
        return this.stageModel;
    }

    /** The view's width on screen. */
    public final float getWidth() {
        // Divisor of startSound's pan, so screen x 0 to width maps to -1 to 1.
        return this.width;
    }

    public final float getVectorScale() {
        // Scales the default preferredVx a vehicle gets with mask 4.
        return this.vectorScale;
    }
}
