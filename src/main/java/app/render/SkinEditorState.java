package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The editor's GL view. A touch that starts on the model paints (or, in pick mode, picks) the
 * texels under the finger as it moves; one that starts beside the model turns it. Reads and the
 * end of the gesture run on the GL thread, where the renderer's GL context is current. Two
 * fingers zoom (scaleDetector) and end the gesture without painting.
 */
public final class SkinEditorState extends GLSurfaceView {
    public PixelGridRenderer myRender;
    public boolean touchEnabled;
    public ScaleGestureDetector scaleDetector;
    /** Set once a second finger comes down, until the next gesture starts. */
    public boolean scaling;
    private float lastX;
    private float lastY;

    public SkinEditorState(Context context) {
        super(context);
    }

    public PixelGridRenderer getMyRender() {
        return myRender;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        final PixelGridRenderer renderer = myRender;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaling = false;
                lastX = event.getX();
                lastY = event.getY();
                renderer.touchX = lastX;
                renderer.touchY = lastY;
                // A miss here sets PixelGridRenderer.solved: the gesture turns the model.
                queueEvent(renderer::readPixelColor);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                if (PixelGridRenderer.solved) {
                    PixelGridRenderer.rotationY += (x - lastX) * 0.5f;
                    PixelGridRenderer.rotationX += (y - lastY) * 0.5f;
                } else {
                    renderer.touchX = x;
                    renderer.touchY = y;
                    queueEvent(renderer::readPixelColor);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final boolean readTouch = !scaling && event.getActionMasked() == MotionEvent.ACTION_UP;
                queueEvent(() -> renderer.pushHistory(readTouch));
                break;
            }
        }
        return true;
    }
}
