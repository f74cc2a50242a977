/*
 * Wraps a Drawable as a cached resource whose behavior depends on type: 0 is a plain drawable and
 * any other value an animated FrameAnimationDrawable. It reports the resource class and an
 * estimated byte size, prepares bitmaps before drawing, and hands out drawable instances. For
 * animations, recycle stops playback and returns the loader's frame bitmaps, decoder buffers and
 * frame targets to their pools before marking the loader cleared.
 */
package drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.l_2;

import core.CachedResource;
import core.FrameBufferProvider;
import core.PreparableResource;

import decoder.FrameDecoder;

import gif.FrameAnimationDrawable;
import gif.FrameLoader;
import gif.FrameTarget;

import pool.BitmapRecycler;
import pool.BufferPool;

import util.Checks;

/** A resource for wrapping drawables. */
public final class DrawableResource implements CachedResource, PreparableResource {
  /**
   * Shared by every call to get; it is never replaced after construction.
   */
  public final Drawable drawable;

  // 0 wraps a plain drawable, 1 a FrameAnimationDrawable.
  public final int type;

  @Override
  public final Class getResourceClass() {
    // Type 0 reports the wrapped drawable's runtime class. Any other type reports
    // FrameAnimationDrawable, whatever the concrete class is.
    switch (this.type) {
      case 0:
        return this.drawable.getClass();
      default:
        return FrameAnimationDrawable.class;
    }
  }

  public DrawableResource(Drawable drawable, int type) {
    this.type = type;
    // type is assigned before the check, but a null drawable still throws, so no instance ever
    // holds a null drawable.
    Checks.checkNotNull(drawable, "Argument must not be null");
    this.drawable = drawable;
  }

  private final void clearState() {}

  @Override
  public final int getSize() {
    switch (this.type) {
      case 0: {
        Drawable drawable = this.drawable;
        // Estimates 4 bytes per pixel: a 100x50 drawable gives 20000. A zero size, or a negative
        // one such as a width of -1 with a height of 50 (giving -200), is raised to 1, so the size
        // is never below 1.
        return Math.max(1, 4 * drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
      }
      default:
        FrameLoader loader = (FrameLoader) ((FrameAnimationDrawable) this.drawable).state.frameLoader;
        FrameDecoder decoder = loader.decoder;
        // Sums the first frame size, the data buffer's limit, the pixel byte array length, and 4
        // bytes per scratch int. For example, 1000 + (500 + 200) + 4*300 = 2900.
        return loader.firstFrameSize + (decoder.data.limit() + decoder.pixels.length) + 4 * decoder.scratch.length;
    }
  }

  @Override
  public final void recycle() {
    switch (this.type) {
      // A plain drawable holds no pooled buffers here, so nothing is released.
      case 0:
        break;
      default:
        FrameAnimationDrawable animation = (FrameAnimationDrawable) this.drawable;
        animation.stop();
        // Playback is stopped before the flag is set, and the frame state is released only after
        // both.
        animation.recycled = true;
        FrameLoader loader = (FrameLoader) animation.state.frameLoader;
        // Callbacks are cleared first, so no frame updates are delivered while the buffers below
        // are being torn down.
        loader.callbacks.clear();
        Bitmap bitmap = loader.firstFrame;
        if (bitmap != null) {
          loader.bitmapPool.put(bitmap);
          loader.firstFrame = null;
        }
        // running is set false before the frame targets are dropped.
        loader.running = false;
        FrameTarget current = loader.current;
        l_2 requestManager = loader.requestManager;
        // Each of the current, next and pending targets is passed to requestManager.i and then
        // nulled, and each null slot is skipped.
        if (current != null) {
          requestManager.i(current);
          loader.current = null;
        }
        FrameTarget next = loader.next;
        if (next != null) {
          requestManager.i(next);
          loader.next = null;
        }
        FrameTarget pending = loader.pending;
        if (pending != null) {
          requestManager.i(pending);
          loader.pending = null;
        }
        FrameDecoder decoder = loader.decoder;
        decoder.header = null;
        byte[] pixels = decoder.pixels;
        FrameBufferProvider provider = decoder.provider;
        // A buffer goes back to the array pool only when both the buffer and the provider's pool
        // exist; otherwise it is simply dropped when the fields are cleared.
        if (pixels != null) {
          BufferPool arrayPool = (BufferPool) provider.arrayPool;
          if (arrayPool != null) {
            arrayPool.put(pixels);
          }
        }
        int[] scratch = decoder.scratch;
        if (scratch != null) {
          BufferPool arrayPool2 = (BufferPool) provider.arrayPool;
          if (arrayPool2 != null) {
            arrayPool2.put(scratch);
          }
        }
        Bitmap previous = decoder.previousImage;
        if (previous != null) {
          ((BitmapRecycler) provider.bitmapPool).put(previous);
        }
        // The previous image reference is nulled even when it was null, so the decoder ends with
        // no bitmap references.
        decoder.previousImage = null;
        decoder.data = null;
        decoder.firstFrameTransparent = null;
        byte[] block = decoder.block;
        if (block != null) {
          BufferPool arrayPool3 = (BufferPool) provider.arrayPool;
          if (arrayPool3 != null) {
            arrayPool3.put(block);
          }
        }
        // Set last, after every buffer and target has been released.
        loader.cleared = true;
        return;
    }
  }

  @Override
  public void initialize() {
    // Type 1 goes straight to the animation's first frame. Other types check the runtime class, so
    // a plain BitmapDrawable prepares its bitmap and any other drawable is left as is.
    switch (this.type) {
      case 1:
        ((FrameLoader) ((FrameAnimationDrawable) this.drawable).state.frameLoader).firstFrame.prepareToDraw();
        return;
      default:
        Drawable drawable = this.drawable;
        if (drawable instanceof BitmapDrawable) {
          ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof FrameAnimationDrawable) {
          ((FrameLoader) ((FrameAnimationDrawable) drawable).state.frameLoader).firstFrame.prepareToDraw();
        }
        return;
    }
  }

  @Override
  public final Object get() {
    Drawable.ConstantState constantState;
    Drawable drawable = this.drawable;
    // When the drawable has a constant state, each call gets a new Drawable built from that shared
    // state, so callers do not share mutable drawable fields. Otherwise the wrapped instance
    // itself is returned.
    return (constantState = drawable.getConstantState()) == null ? drawable : constantState.newDrawable();
  }
}
