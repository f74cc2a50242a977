package app.render;

import java.util.ArrayList;

/** One undo/redo step: a copy of the renderer's channel list, taken when the step is pushed. */
public final class ColorSnapshot {
    public final ArrayList pixels;

    public ColorSnapshot(ArrayList pixelColors) {
        pixels = new ArrayList(pixelColors);
    }
}
