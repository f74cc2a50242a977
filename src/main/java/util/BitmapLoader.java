/*
 * Decodes the drawable at its own size first, then scales it, so the result is exactly width by
 * height whatever the source size; filter picks smoothed scaling.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.AndroidViewModel;

/**
 * Decodes a drawable of the app and scales it to the given size.
 */
public final class BitmapLoader {
    public static Bitmap loadScaled(AndroidViewModel owner, int resId, int width, int height, boolean filter) {
        Bitmap decoded = BitmapFactory.decodeResource(owner.getApplication().getResources(), resId);
        return Bitmap.createScaledBitmap(decoded, width, height, filter);
    }
}
