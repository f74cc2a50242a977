package colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Saturation (left to right) and value (top to bottom) of the dialog's hue in a square, with the
 * hue bar at the right. A touch sets the dialog's hsv and refreshes it.
 */
@SuppressLint("ViewConstructor")
public final class ColorPickerView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    public final ColorPickerDialog dialog;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(ColorPickerDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(ColorPickerDialog.dpToPx(2f));
    }

    private float squareWidth() {
        return getWidth() - ColorPickerDialog.dpToPx(40f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = squareWidth();
        float h = getHeight();
        float[] hsv = dialog.hsv;
        int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        paint.setShader(new ComposeShader(new LinearGradient(0, 0, w, 0, Color.WHITE, hue, Shader.TileMode.CLAMP),
                new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP), PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, w, h, paint);
        float barLeft = w + ColorPickerDialog.dpToPx(16f);
        paint.setShader(new LinearGradient(0, 0, 0, h, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(barLeft, 0, getWidth(), h, paint);
        paint.setShader(null);
        marker.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[1] * w, (1f - hsv[2]) * h, ColorPickerDialog.dpToPx(8f), marker);
        marker.setColor(Color.BLACK);
        float y = hsv[0] / 360f * h;
        canvas.drawLine(barLeft, y, getWidth(), y, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = squareWidth();
        float x = Math.max(0f, Math.min(event.getX(), getWidth()));
        float y = Math.max(0f, Math.min(event.getY() / getHeight(), 1f));
        if (x > w) {
            dialog.hsv[0] = Math.min(y * 360f, 359.9f);
        } else {
            dialog.hsv[1] = x / w;
            dialog.hsv[2] = 1f - y;
        }
        dialog.controller.hsvController.refresh();
        return true;
    }
}
