package app.render;

import android.view.ScaleGestureDetector;

/** Pinch on the editor's view: scales the model's zoom, within 0.05..2. */
public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final SkinEditorState view;

    public ScaleGestureListener(SkinEditorState view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.scaling = true;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        PixelGridRenderer renderer = view.getMyRender();
        renderer.zoom = Math.max(0.05f, Math.min(2f, renderer.zoom * detector.getScaleFactor()));
        return true;
    }
}
