/*
 * Declares two Canvas drawing callbacks: text from a source at a position with count and spacing,
 * and a background within bounds.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.e_2;

public interface Decorator {
    void drawText(Canvas canvas, float x, float y, e_2 source, int count, float hSpace, int vSpace);

    void drawBackground(Canvas c, RectF bounds);
}
