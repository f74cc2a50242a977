/*
 * Rounds the corners of a bitmap with a fixed pixel radius and keys the disk cache on that radius.
 * transform first makes sure the pixels are in ARGB_8888, or RGBA_F16 where supported, copying
 * into a pooled bitmap if needed. It then paints the source through a shader into a cleared pooled
 * bitmap as one rounded rectangle. The lock in DrawingUtils guards the drawing, and any temporary
 * copy goes back to the pool.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public final class RoundedCornersTransformation extends BitmapTransform {

    // Identifier that goes into the disk cache key
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(cache.CacheKey.CHARSET);

    /**
     * Corner radius in pixels of the result bitmap; the constructor rejects zero or negative
     * values.
     */
    public final int radius;

    public RoundedCornersTransformation(int i) {
        util.Checks.checkArgument("roundingRadius must be greater than 0.", i > 0);
        this.radius = i;
    }

    @Override // cache.CacheKey
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the radius as four big-endian bytes, so transformations with radius 8 and 16
        // give different cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.radius).array());
    }

    @Override // BitmapTransform
    public final Bitmap transform(pool.BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        Paint defaultPaint = DrawingUtils.DEFAULT_PAINT;
        int radius = this.radius;
        util.Checks.checkArgument("roundingRadius must be greater than 0.", radius > 0);
        int sdk = Build.VERSION.SDK_INT;
        // RGBA_F16 bitmaps keep their config, everything else is drawn as ARGB_8888
        Bitmap.Config resultConfig = sdk >= 26 && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig()) ? Bitmap.Config.RGBA_F16
                : Bitmap.Config.ARGB_8888;
        // Chosen by the same test as resultConfig, so the source and the result always share one
        // config.
        Bitmap.Config sourceConfig;
        if (sdk >= 26 && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())) {
            sourceConfig = Bitmap.Config.RGBA_F16;
        } else {
            sourceConfig = Bitmap.Config.ARGB_8888;
        }
        Bitmap source;
        // An input already in the target config is drawn from directly; anything else is copied at
        // the origin into a pooled bitmap of the same size.
        if (sourceConfig.equals(bitmap.getConfig())) {
            source = bitmap;
        } else {
            source = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), sourceConfig);
            new Canvas(source).drawBitmap(bitmap, 0.0F, 0.0F, null);
        }
        // The result keeps the source's width and height; the outWidth and outHeight arguments do
        // not change them.
        Bitmap result = bitmapPool.get(source.getWidth(), source.getHeight(), resultConfig);
        // Needed so the corners cleared below stay transparent instead of being treated as opaque.
        result.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        RectF rect = new RectF(0.0F, 0.0F, result.getWidth(), result.getHeight());
        Lock lock = DrawingUtils.BITMAP_LOCK;
        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            // A pooled bitmap may still hold old pixels, so it is wiped to fully transparent
            // before the rounded shape is painted.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            float cornerRadius = radius;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            // Detaches the canvas from the result before the lock is released.
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }
        // Only the temporary copy goes back to the pool; the caller's bitmap is never put there.
        if (!source.equals(bitmap)) {
            bitmapPool.put(source);
        }
        return result;
    }

    @Override // cache.CacheKey
    public final boolean equals(Object obj) {
        if (!(obj instanceof RoundedCornersTransformation)) {
            return false;
        }
        return this.radius == ((RoundedCornersTransformation) obj).radius;
    }

    @Override // cache.CacheKey
    public final int hashCode() {
        // Mixes a fixed seed with the radius, so equal radii hash alike, matching equals.
        return util.HashCodes.combine(-569625254, util.HashCodes.combine(this.radius, 17));
    }
}
