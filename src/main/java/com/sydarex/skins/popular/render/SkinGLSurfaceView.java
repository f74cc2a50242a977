/*
 * Turns touch drags into SkinRenderer rotation angles. The GL thread reads angleX and angleY on
 * every frame, so a drag shows on the next frame drawn.
 */
package com.sydarex.skins.popular.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import renderer.SkinRenderer;

/**
 * The preview screens' GL view: draws a skin with SkinRenderer and turns the model with drags, one
 * degree per dp. The layout keeps it gone until it has a renderer, as a GLSurfaceView cannot show
 * a surface without one.
 */
public class SkinGLSurfaceView extends GLSurfaceView {
    public SkinRenderer renderer;
    public float density = 1f;
    private float lastX;
    private float lastY;

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call once, after setEGLConfigChooser: starts drawing with renderer (GLES 2) and shows the view. */
    public void attachRenderer(SkinRenderer renderer, float density) {
        this.renderer = renderer;
        this.density = density;
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // lastX and lastY are updated on every event, ACTION_DOWN included, so the first move is
        // measured from the touch point: a 30 px horizontal move at density 3 adds 10 degrees
        // about the y axis.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            renderer.angleY += (event.getX() - lastX) / density;
            renderer.angleX += (event.getY() - lastY) / density;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }
}
