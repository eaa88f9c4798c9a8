/*
 * An immutable record of the sprite-sheet limits. The constructor stores each argument as given,
 * so the triple arrays and the action list are the caller's own objects, not copies. Nothing here
 * checks that a triple has three entries or that min <= default <= max.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The v9 section of gfx-schema.json: sprite-sheet limits. cols, rows, frames, fps and phaseMs
 * are {min, max, default} triples.
 */
public final class SheetLimits {
    public final int version;
    public final double[] cols;
    public final double[] rows;
    public final double[] frames;
    public final double[] fps;
    public final double[] phaseMs;
    public final boolean loopDefault;
    public final int minCellSide;
    public final int maxFrames;
    /**
     * This is a raw list; this class does not fix its element type.
     */
    public final ArrayList extraActions;

    public SheetLimits(int version, double[] cols, double[] rows, double[] frames, double[] fps, double[] phaseMs,
            boolean loopDefault, int minCellSide, int maxFrames, ArrayList extraActions) {
        this.version = version;
        this.cols = cols;
        this.rows = rows;
        this.frames = frames;
        this.fps = fps;
        this.phaseMs = phaseMs;
        this.loopDefault = loopDefault;
        this.minCellSide = minCellSide;
        this.maxFrames = maxFrames;
        this.extraActions = extraActions;
    }
}
