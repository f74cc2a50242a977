/*
 * Renders a paintable 3D model built from 72 textured quads with OpenGL ES, and keeps an RGBA
 * pixel list, an undo/redo history and a bitmap in step with the painting. onSurfaceCreated builds
 * the shader program, two interleaved vertex buffers and the textures, and seeds pixelColors and
 * the first undo snapshot from bitmap. onSurfaceChanged sets an orthographic projection and makes
 * two offscreen framebuffers sized to the view. Each onDrawFrame draws the visible quads into
 * framebufferA with a coordinate texture and into framebufferB with the skin texture, applies any
 * pending undo or redo, then draws the grid, the model and a background quad on screen.
 * readPixelColor, reached through pushHistory, reads the touched pixel back from those
 * framebuffers to paint a texel or report a picked colour, and pushHistory turns pending changes
 * into a snapshot and a rebuilt bitmap.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.color.MaterialColors;
import com.sydarex.skins.popular.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Stack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.preview.listeners.PreviewViewModel;

/**
 * As a GLSurfaceView.Renderer, its three callbacks run on the GL thread with the context current.
 * The public flags such as undoRequested, redoRequested, resetView and vertexDirty are read and
 * cleared by the next onDrawFrame.
 */
public final class PixelGridRenderer implements GLSurfaceView.Renderer
{
    /**
     * Four bytes R, G, B, A written by setColorBuffer and used as the paint colour by
     * readPixelColor. The buffer is only allocated inside setColorBuffer, so that method must run
     * before the first paint touch.
     */
    public ByteBuffer colorBuffer;
    public app.editor.listeners.PickedColorListener colorListener;
    public FragmentActivity context;
    /**
     * Offscreen target drawn with coordTexture. readPixelColor reads the touched pixel from it to
     * learn which texel was hit.
     */
    public FrameBuffer framebufferA;
    /**
     * Offscreen target drawn with skinTexture. Colour picking reads from it, and painted or
     * restored texels are passed to its writeTexel.
     */
    public FrameBuffer framebufferB;
    public int coordTexture;
    public int gridTexture;
    public int skinTexture;
    /**
     * Set when readPixelColor changes any channel in pixelColors. pushHistory turns it into one
     * undo snapshot and clears it.
     */
    public boolean historyDirty;
    /**
     * True for a 128×128 texture and false for 64×64. It is chosen in onSurfaceCreated from the
     * bitmap's byte count and sets every row stride, as well as which coords and grid textures are
     * loaded.
     */
    public boolean largeGrid;
    /**
     * Red + green·256 + blue·65536 of the last pixel read from framebufferA.
     */
    public int lastColorCode;
    /**
     * Channel values 0 to 255, four Integer entries per texel in R, G, B, A order at (y·width +
     * x)·4. That gives 16384 entries on the 64 grid and 65536 on the 128 grid.
     */
    public ArrayList pixelColors;
    /**
     * Snapshots taken off undoStack by undo. pushHistory empties it whenever new changes are
     * recorded.
     */
    public Stack redoStack;
    public float[] viewMatrix;
    
    /**
     * Consumed by onDrawFrame, which zeroes both offsets and both rotations and then clears the
     * flag.
     */
    public boolean resetView;
    public float offsetX;
    public float offsetY;
    /**
     * checkedOnce and solved carry the state of one touch between readPixelColor and pushHistory.
     * Being static, they are shared by every instance.
     */
    public static boolean checkedOnce;
    public static boolean solved;
    /**
     * Degrees about X and Y, applied to the model each frame. pushHistory snaps them to multiples
     * of 90 when rotateSnap is set.
     */
    public static float rotationX;
    public static float rotationY;
    /**
     * Picks vertexBufferA over vertexBufferB and stops maskBitmap from clearing anything.
     * onDrawFrame only rebinds the attributes when vertexDirty is set, so set vertexDirty whenever
     * this flag changes.
     */
    public boolean wideArms;
    /**
     * When set, base-part quads (first vertex below 144) are drawn on screen with flag uniform 1.
     */
    public boolean highlightEnabled;
    public boolean showGrid;
    public boolean rotateSnap;
    /**
     * When set, a touch that hits the model reports the colour under it instead of painting.
     */
    public boolean pickColor;
    public boolean vertexDirty;
    public boolean undoRequested;
    public boolean redoRequested;
    /**
     * When set, each overlay is shown with its base part, and the grid pass skips the base parts.
     */
    public boolean overlayMode;
    /**
     * Per-part visibility. onDrawFrame recomputes every ...Overlay flag each frame from these
     * flags and overlayMode, so writing an overlay flag directly lasts only until the next frame.
     */
    public boolean showHead;
    public boolean showHeadOverlay;
    public boolean showBody;
    public boolean showBodyOverlay;
    public boolean showRightArm;
    public boolean showRightArmOverlay;
    public boolean showLeftArm;
    public boolean showLeftArmOverlay;
    public boolean showRightLeg;
    public boolean showRightLegOverlay;
    public boolean showLeftLeg;
    public boolean showLeftLegOverlay;
    /**
     * Points at the 4-byte pixelBytes of whichever framebuffer was read last. Undo and redo also
     * use it as scratch space for one texel.
     */
    public ByteBuffer readBuffer;
    public ByteBuffer pixelBuffer;
    /**
     * Touch position in view pixels, with Y counted from the top, as the flip in readPixelColor
     * shows.
     */
    public float touchX;
    public float touchY;
    public int viewWidth;
    public int viewHeight;
    public int program;
    public int positionAttrib;
    public int textureAttrib;
    public int matrixUniform;
    public int matrix1Uniform;
    public int textureUnitUniform;
    /**
     * Set per draw: 0 for the picking pass and plain quads, 1 for highlighted base quads, and 2
     * for the background quad.
     */
    public int flagUniform;
    public int flag1Uniform;
    public int backColorUniform;
    /**
     * Interleaved x, y, z, u, v floats for 294 vertices. A holds the wide arms and B the slim
     * arms; the layout is otherwise identical.
     */
    public FloatBuffer vertexBufferA;
    public FloatBuffer vertexBufferB;
    public float[] projectionMatrix;
    public float[] viewProjectionMatrix;
    public float[] mvpTemp;
    public float[] modelMatrix;
    /**
     * Uniform scale applied in onDrawFrame before the offset translation.
     */
    public float zoom;
    public String vertexShaderSource;
    public String fragmentShaderSource;
    public PreviewViewModel bitmapHolder;
    /**
     * Source of the first texture and of pixelColors, and the bitmap that rebuildBitmap later
     * overwrites.
     */
    public Bitmap bitmap;
    /**
     * ColorSnapshot history. onSurfaceCreated pushes the bottom entry and undo never pops it, so
     * rebuildBitmap's peek has something to read.
     */
    public Stack undoStack;
    // Set by the editor when it builds the renderer; nothing reads them.
    public boolean surfaceReady;
    public boolean firstFrame;
    public boolean saveRequested;
    public boolean eraseMode;
    public boolean fillMode;
    // Copies the part reset sets along with the show flags; nothing reads them.
    public boolean showHeadSaved;
    public boolean showBodySaved;
    public boolean showRightArmSaved;
    public boolean showLeftArmSaved;
    public boolean showRightLegSaved;
    public boolean showLeftLegSaved;
    
    /**
     * Reduces degrees to 0–359 and rounds to the nearest right angle, with ties going down: 45 →
     * 0, 46 → 90, 135 → 90, 316 → 0. Java's / truncates toward zero, so -100 survives the
     * subtraction as -100, becomes 260 and snaps to 270.
     */
    public static int snapToRightAngle(final Integer degrees) {
        int angle = (int)degrees;
        angle -= angle / 360 * 360;
        if (angle < 0) {
            angle += 360;
        }
        if (angle > 0 && angle <= 45) {
            angle = 0;
        }
        else if (angle > 45 && angle <= 135) {
            angle = 90;
        }
        else if (angle > 135 && angle <= 225) {
            angle = 180;
        }
        else if (angle > 225 && angle <= 315) {
            angle = 270;
        }
        else {
            angle = 0;
        }
        return angle;
    }
    
    /**
     * Uploads projection·view·model to u_Matrix and projection·view to u_Matrix1. Uniforms go to
     * the program in use, which onSurfaceCreated sets before onSurfaceChanged and onDrawFrame call
     * this.
     */
    public final void updateMatrices() {
        final float[] modelMatrix = this.modelMatrix;
        Matrix.multiplyMM(this.mvpTemp, 0, this.viewMatrix, 0, modelMatrix, 0);
        final float[] mvpTemp = this.mvpTemp;
        Matrix.multiplyMM(mvpTemp, 0, this.projectionMatrix, 0, mvpTemp, 0);
        GLES20.glUniformMatrix4fv(this.matrixUniform, 1, false, this.mvpTemp, 0);
        final float[] viewMatrix = this.viewMatrix;
        Matrix.multiplyMM(this.viewProjectionMatrix, 0, this.projectionMatrix, 0, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.matrix1Uniform, 1, false, this.viewProjectionMatrix, 0);
    }
    
    // Clears fixed pixel blocks of the bitmap to transparent unless wideArms is set.
    public final Bitmap maskBitmap() {
        final boolean wideArms = this.wideArms;
        final Bitmap bitmap = this.bitmap;
        if (!wideArms) {
            // Each 128-grid block is the 64-grid block with both coordinates doubled, so x 54–55,
            // y 20–31 becomes x 108–111, y 40–63. setPixel writes into this.bitmap itself, which
            // must therefore be mutable, and the same object is returned.
            if (!this.largeGrid) {
                for (int i = 54; i < 56; ++i) {
                    for (int j = 20; j < 32; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
                for (int i = 50; i < 52; ++i) {
                    for (int j = 16; j < 20; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
                for (int i = 46; i < 48; ++i) {
                    for (int j = 52; j < 64; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
                for (int i = 42; i < 44; ++i) {
                    for (int j = 48; j < 52; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
            }
            else {
                for (int i = 108; i < 112; ++i) {
                    for (int j = 40; j < 64; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
                for (int i = 100; i < 104; ++i) {
                    for (int j = 32; j < 40; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
                for (int i = 92; i < 96; ++i) {
                    for (int j = 104; j < 128; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
                for (int i = 84; i < 88; ++i) {
                    for (int j = 96; j < 104; ++j) {
                        bitmap.setPixel(i, j, 0);
                    }
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Ends a touch. It may read the touched pixel, resets the static touch flags, snaps the
     * rotations if rotateSnap is set, and records any pending pixel changes as an undo snapshot
     * and a new bitmap.
     */
    public final void pushHistory(final boolean readTouch) {
        // solved is true only when an earlier read in this touch hit the clear colour while
        // checkedOnce was false, and in that case this read is skipped.
        if (readTouch && !PixelGridRenderer.solved) {
            this.readPixelColor();
        }
        PixelGridRenderer.solved = false;
        PixelGridRenderer.checkedOnce = false;
        if (this.rotateSnap) {
            // The cast to int truncates before snapping, so 44.9 becomes 44 and then 0.
            PixelGridRenderer.rotationY = (float)snapToRightAngle((int)PixelGridRenderer.rotationY);
            PixelGridRenderer.rotationX = (float)snapToRightAngle((int)PixelGridRenderer.rotationX);
        }
        if (this.historyDirty) {
            // A new edit makes the redo branch unreachable, so that branch is dropped.
            this.redoStack.clear();
            // Above 100 snapshots, remove(0) drops the bottom of the Stack, which is the oldest
            // entry, before the new one is pushed.
            if (this.undoStack.size() > 100) {
                this.undoStack.remove(0);
                this.undoStack.push(new ColorSnapshot(this.pixelColors));
            }
            else {
                this.undoStack.push(new ColorSnapshot(this.pixelColors));
            }
            this.historyDirty = false;
            // rebuildBitmap peeks at the snapshot pushed just above.
            this.rebuildBitmap();
        }
    }
    
    /**
     * Issues GL calls, so it must run on the GL thread after onSurfaceChanged has made both
     * framebuffers. It reads one RGBA pixel of framebufferA under the touch, whose green and blue
     * bytes give the texel column and row.
     */
    public final void readPixelColor() {
        final FrameBuffer framebufferA = this.framebufferA;
        final float touchX = this.touchX;
        final float touchY = this.touchY;
        final int viewHeight = this.viewHeight;
        // 36008 is GL_READ_FRAMEBUFFER and 36064 is GL_COLOR_ATTACHMENT0, read as 6408/5121
        // (GL_RGBA, GL_UNSIGNED_BYTE). GL rows count from the bottom, so with viewHeight 2000 a
        // touch at y 500 reads row 1500.
        GLES20.glBindFramebuffer(36008, framebufferA.ids[0]);
        GLES30.glReadBuffer(36064);
        GLES20.glReadPixels((int)touchX, (int)(viewHeight - touchY), 1, 1, 6408, 5121, framebufferA.pixelBytes);
        GLES30.glReadBuffer(0);
        GLES20.glBindFramebuffer(36008, 0);
        this.readBuffer = framebufferA.pixelBytes;
        // Packs R, G, B into one int: bytes 10, 20, 30 give 10 + 5120 + 1966080 = 1971210.
        final int lastColorCode = (this.readBuffer.get(0) & 0xFF) + (this.readBuffer.get(1) & 0xFF) * 256 + (this.readBuffer.get(2) & 0xFF) * 65536;
        this.lastColorCode = lastColorCode;
        // 2039583 is the clear colour: the touch did not hit the model
        if (lastColorCode == 2039583) {
            PixelGridRenderer.solved = true;
        }
        // The net effect is that solved stays true only when this read hit the clear colour and
        // checkedOnce was false. A model hit, or any read once checkedOnce is set, clears solved
        // and sets checkedOnce.
        if (lastColorCode != 2039583 || PixelGridRenderer.checkedOnce) {
            PixelGridRenderer.solved = false;
            PixelGridRenderer.checkedOnce = true;
        }
        // The paint path, also reached on a background hit while picking. The write below only
        // happens when the model was hit.
        if (!this.pickColor || this.lastColorCode == 2039583) {
            final int byteVal = this.readBuffer.get(1) & 0xFF;
            final int byteVal2 = this.readBuffer.get(2) & 0xFF;
            this.readBuffer.get(0);
            if (this.lastColorCode != 2039583) {
                int index;
                // Offset into pixelColors. On the 64 grid, column 10 and row 20 give 20·64·4 +
                // 10·4 = 5160.
                if (this.largeGrid) {
                    index = byteVal2 * 128 * 4 + byteVal * 4;
                }
                else {
                    index = byteVal2 * 64 * 4 + byteVal * 4;
                }
                // colorBuffer and the texel position go to framebufferB.writeTexel, then
                // pixelColors is brought into line channel by channel so that history matches.
                this.framebufferB.writeTexel(this.colorBuffer, byteVal, byteVal2);
                // Each channel is compared as 0–255, so historyDirty only turns on for a real
                // change, and painting the same colour twice records nothing.
                if (((Integer)this.pixelColors.get(index)).intValue() != (this.colorBuffer.get(0) & 0xFF)) {
                    this.pixelColors.set(index, this.colorBuffer.get(0) & 0xFF);
                    this.historyDirty = true;
                }
                if (((Integer)this.pixelColors.get(index + 1)).intValue() != (this.colorBuffer.get(1) & 0xFF)) {
                    this.pixelColors.set(index + 1, this.colorBuffer.get(1) & 0xFF);
                    this.historyDirty = true;
                }
                if (((Integer)this.pixelColors.get(index + 2)).intValue() != (this.colorBuffer.get(2) & 0xFF)) {
                    this.pixelColors.set(index + 2, this.colorBuffer.get(2) & 0xFF);
                    this.historyDirty = true;
                }
                if (((Integer)this.pixelColors.get(index + 3)).intValue() != (this.colorBuffer.get(3) & 0xFF)) {
                    this.pixelColors.set(index + 3, this.colorBuffer.get(3) & 0xFF);
                    this.historyDirty = true;
                }
            }
        }
        else {
            // The pick path reads the same screen pixel from framebufferB, the skin-textured
            // render, rather than looking up the texel in pixelColors.
            final FrameBuffer framebufferB = this.framebufferB;
            final float touchX2 = this.touchX;
            final float touchY2 = this.touchY;
            final int viewHeight2 = this.viewHeight;
            GLES20.glBindFramebuffer(36008, framebufferB.ids[0]);
            GLES30.glReadBuffer(36064);
            GLES20.glReadPixels((int)touchX2, (int)(viewHeight2 - touchY2), 1, 1, 6408, 5121, framebufferB.pixelBytes);
            GLES30.glReadBuffer(0);
            GLES20.glBindFramebuffer(36008, 0);
            this.readBuffer = framebufferB.pixelBytes;
            if (this.colorListener != null) {
                // Bytes arrive in R, G, B, A order and are reordered for Color.argb, which takes
                // alpha first.
                final int color = Color.argb(this.readBuffer.get(3) & 0xFF, this.readBuffer.get(0) & 0xFF, this.readBuffer.get(1) & 0xFF, this.readBuffer.get(2) & 0xFF);
                ColorUtils.setAlphaComponent(2039583, 255);
                this.colorListener.accept(color);
            }
        }
    }
    
    /**
     * Only the exact value 0 yields alpha 0. Any other colour gets alpha 255 whatever its own
     * alpha, so 0x80FF0000 becomes 255, 0, 0, 255 and opaque black 0xFF000000 becomes 0, 0, 0,
     * 255.
     */
    public final void setColorBuffer(final int color) {
        if (this.colorBuffer == null) {
            (this.colorBuffer = ByteBuffer.allocateDirect(4)).order(ByteOrder.nativeOrder());
        }
        if (color == 0) {
            // The absolute puts ignore position; clear only resets position and limit.
            this.colorBuffer.clear();
            this.colorBuffer.put(0, (byte)0);
            this.colorBuffer.put(1, (byte)0);
            this.colorBuffer.put(2, (byte)0);
            this.colorBuffer.put(3, (byte)0);
            return;
        }
        this.colorBuffer.clear();
        this.colorBuffer.put(0, (byte)Color.red(color));
        this.colorBuffer.put(1, (byte)Color.green(color));
        this.colorBuffer.put(2, (byte)Color.blue(color));
        // (byte)-1 is 0xFF, full alpha.
        this.colorBuffer.put(3, (byte)(-1));
    }
    
    /**
     * Copies the top undo snapshot into bitmap row by row, with x as the inner loop. n2 advances 4
     * per texel, so texel (x, y) is read at (y·n + x)·4, the pixelColors layout. Stack.peek throws
     * EmptyStackException if undoStack is empty.
     */
    public final void rebuildBitmap() {
        int n;
        if (this.largeGrid) {
            n = 128;
        }
        else {
            n = 64;
        }
        int n2 = 0;
        int n3 = 0;
        Bitmap bitmap;
        while (true) {
            bitmap = this.bitmap;
            if (n3 >= n) {
                break;
            }
            for (int i = 0; i < n; ++i) {
                final Stack undoStack = this.undoStack;
                final int intValue = (int)((ColorSnapshot)undoStack.peek()).pixels.get(n2);
                final int intValue2 = (int)((ColorSnapshot)undoStack.peek()).pixels.get(n2 + 1);
                final int intValue3 = (int)((ColorSnapshot)undoStack.peek()).pixels.get(n2 + 2);
                bitmap.setPixel(i, n3, Color.argb((int)((ColorSnapshot)undoStack.peek()).pixels.get(n2 + 3), intValue, intValue2, intValue3));
                n2 += 4;
            }
            ++n3;
        }
        final PreviewViewModel bitmapHolder = this.bitmapHolder;
        // The same bitmap is published as the preview and stored in saved state, together with a
        // changed flag set to true.
        bitmapHolder.setPreviewBitmap(bitmap);
        bitmapHolder.savedState.set("mBitmap", bitmap);
        bitmapHolder.savedState.set("changed", Boolean.TRUE);
    }
    
    @Override
    public final void onDrawFrame(final GL10 gl) {
        // Rebinding is needed after wideArms changes. Each vertex is 5 floats (20 bytes): 3 for
        // position, then 2 texture coordinates starting at float 3.
        if (this.vertexDirty) {
            if (this.wideArms) {
                ((Buffer)this.vertexBufferA).position(0);
                GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, this.vertexBufferA);
                GLES20.glEnableVertexAttribArray(this.positionAttrib);
                ((Buffer)this.vertexBufferA).position(3);
                GLES20.glVertexAttribPointer(this.textureAttrib, 2, 5126, false, 20, this.vertexBufferA);
            }
            else {
                ((Buffer)this.vertexBufferB).position(0);
                GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, this.vertexBufferB);
                GLES20.glEnableVertexAttribArray(this.positionAttrib);
                ((Buffer)this.vertexBufferB).position(3);
                GLES20.glVertexAttribPointer(this.textureAttrib, 2, 5126, false, 20, this.vertexBufferB);
            }
            this.vertexDirty = false;
        }
        // Centre the camera on a single visible part
        final boolean showHead = this.showHead;
        if (showHead && !this.showLeftLeg && !this.showRightLeg && !this.showBody && !this.showRightArm && !this.showLeftArm) {
            this.offsetY = -2.5F;
        }
        else {
            this.offsetY = 0.0F;
        }
        // Arms-only case: the left arm alone gives offsetX 1.5, the right arm alone gives -1.5,
        // and both or neither give 0.
        if (!showHead && !this.showLeftLeg && !this.showRightLeg && !this.showBody) {
            final boolean showLeftArm = this.showLeftArm;
            if (!showLeftArm && this.showRightArm) {
                this.offsetX = -1.5F;
            }
            else if (showLeftArm && !this.showRightArm) {
                this.offsetX = 1.5F;
            }
            else {
                this.offsetX = 0.0F;
            }
        }
        else {
            this.offsetX = 0.0F;
        }
        final boolean showLeftLeg = this.showLeftLeg;
        // Legs override the above. With only legs visible, offsetY is 3 and a single leg shifts X
        // by ±0.5; legs plus any other part reset both offsets to 0. For example, the head alone
        // ends at (0, -2.5) and the left leg alone at (0.5, 3).
        if (showLeftLeg || this.showRightLeg) {
            if (!showHead && !this.showBody && !this.showRightArm && !this.showLeftArm) {
                this.offsetY = 3.0F;
                if (showLeftLeg && !this.showRightLeg) {
                    this.offsetX = 0.5F;
                }
                else if (!showLeftLeg && this.showRightLeg) {
                    this.offsetX = -0.5F;
                }
                else {
                    this.offsetX = 0.0F;
                }
            }
            else {
                this.offsetY = 0.0F;
                this.offsetX = 0.0F;
            }
        }
        // Offsets are recomputed every frame, so the zeroing lasts one frame, while the rotation
        // reset persists.
        if (this.resetView) {
            this.offsetX = 0.0F;
            this.offsetY = 0.0F;
            PixelGridRenderer.rotationY = 0.0F;
            PixelGridRenderer.rotationX = 0.0F;
            if (PixelGridRenderer.solved && !PixelGridRenderer.checkedOnce) {
                PixelGridRenderer.rotationX = 0.0F;
            }
            this.resetView = false;
        }
        // 16640 clears colour and depth (16384 | 256). Every pass below clears both, because depth
        // testing is on.
        GLES20.glClear(16640);
        final float[] modelMatrix = this.modelMatrix;
        Matrix.setIdentityM(modelMatrix, 0);
        SystemClock.uptimeMillis();
        final float rotationX = PixelGridRenderer.rotationX;
        // Matrices post-multiply, so vertices are translated by the offsets first, then scaled by
        // zoom, then rotated about Y and X. The offsets are therefore in model units and grow with
        // zoom.
        Matrix.rotateM(this.modelMatrix, 0, rotationX, 1.0F, 0.0F, 0.0F);
        final float rotationY = PixelGridRenderer.rotationY;
        Matrix.rotateM(this.modelMatrix, 0, rotationY, 0.0F, 1.0F, 0.0F);
        final float zoom = this.zoom;
        Matrix.scaleM(modelMatrix, 0, zoom, zoom, zoom);
        Matrix.translateM(modelMatrix, 0, this.offsetX, this.offsetY, 0.0F);
        this.updateMatrices();
        // Overlay flags follow their base parts only in overlayMode; otherwise every overlay quad
        // is hidden.
        if (this.overlayMode) {
            this.showHeadOverlay = this.showHead;
            this.showBodyOverlay = this.showBody;
            this.showRightArmOverlay = this.showRightArm;
            this.showLeftArmOverlay = this.showLeftArm;
            this.showRightLegOverlay = this.showRightLeg;
            this.showLeftLegOverlay = this.showLeftLeg;
        }
        else {
            this.showHeadOverlay = false;
            this.showBodyOverlay = false;
            this.showRightArmOverlay = false;
            this.showLeftArmOverlay = false;
            this.showRightLegOverlay = false;
            this.showLeftLegOverlay = false;
        }
        // Pass into framebuffer A with the coordinate texture, used for picking
        GLES20.glBindTexture(3553, this.coordTexture);
        GLES20.glUniform1i(this.flagUniform, 0);
        GLES20.glBindFramebuffer(36009, this.framebufferA.ids[0]);
        GLES20.glClear(16640);
        int first = 0;
        // Quads start every 4 vertices, and each part spans 24 vertices (6 quads). 0–143 are head,
        // body, right arm, left arm, right leg and left leg, and 144–287 are their overlays in the
        // same order. A clause passes when its flag is set or first lies outside that range. Mode
        // 5 is GL_TRIANGLE_STRIP.
        for (int quad = 0; quad < 72; ++quad) {
            if ((this.showHead || first < 0 || first >= 24) && (this.showBody || first < 24 || first >= 48) && (this.showRightArm || first < 48 || first >= 72)
                    && (this.showLeftArm || first < 72 || first >= 96) && (this.showRightLeg || first < 96 || first >= 120) && (this.showLeftLeg || first < 120 || first >= 144)
                    && (this.showHeadOverlay || first < 144 || first >= 168) && (this.showBodyOverlay || first < 168 || first >= 192) && (this.showRightArmOverlay || first < 192 || first >= 216)
                    && (this.showLeftArmOverlay || first < 216 || first >= 240) && (this.showRightLegOverlay || first < 240 || first >= 264) && (this.showLeftLegOverlay || first < 264 || first >= 288)) {
                GLES20.glDrawArrays(5, first, 4);
            }
            first += 4;
        }
        GLES20.glBindFramebuffer(36009, 0);
        GLES20.glBindTexture(3553, 0);
        // Pass into framebuffer B with the painted texture
        GLES20.glBindTexture(3553, this.skinTexture);
        this.updateMatrices();
        // 36160 is GL_FRAMEBUFFER, so unlike the first pass this binds both the read and draw
        // targets.
        GLES20.glBindFramebuffer(36160, this.framebufferB.ids[0]);
        GLES20.glClear(16640);
        int firstB = 0;
        for (int quad = 0; quad < 72; ++quad) {
            if ((this.showHead || firstB < 0 || firstB >= 24) && (this.showBody || firstB < 24 || firstB >= 48) && (this.showRightArm || firstB < 48 || firstB >= 72)
                    && (this.showLeftArm || firstB < 72 || firstB >= 96) && (this.showRightLeg || firstB < 96 || firstB >= 120) && (this.showLeftLeg || firstB < 120 || firstB >= 144)
                    && (this.showHeadOverlay || firstB < 144 || firstB >= 168) && (this.showBodyOverlay || firstB < 168 || firstB >= 192) && (this.showRightArmOverlay || firstB < 192 || firstB >= 216)
                    && (this.showLeftArmOverlay || firstB < 216 || firstB >= 240) && (this.showRightLegOverlay || firstB < 240 || firstB >= 264) && (this.showLeftLegOverlay || firstB < 264 || firstB >= 288)) {
                GLES20.glDrawArrays(5, firstB, 4);
            }
            firstB += 4;
        }
        GLES20.glBindFramebuffer(36160, 0);
        if (this.undoRequested) {
            this.undoRequested = false;
            final Stack undoStack = this.undoStack;
            // Keeping the bottom snapshot means undo does nothing with one entry, and
            // rebuildBitmap always finds a snapshot.
            if (undoStack.size() != 1) {
                int size;
                if (this.largeGrid) {
                    size = 128;
                }
                else {
                    size = 64;
                }
                // Moves the current state onto redo, then walks every texel and writes only those
                // whose new top value differs from pixelColors, using readBuffer as the 4-byte
                // source.
                this.redoStack.push((ColorSnapshot)undoStack.pop());
                int x = 0;
                ArrayList pixelColors;
                while (true) {
                    pixelColors = this.pixelColors;
                    if (x >= size) {
                        break;
                    }
                    for (int y = 0; y < size; ++y) {
                        // Same index as pixelColors even though x is the outer loop: on the 64
                        // grid, x 3 and y 2 give (128 + 3)·4 = 524.
                        final int index = (size * y + x) * 4;
                        final int red = (Integer)((ColorSnapshot)undoStack.peek()).pixels.get(index);
                        final int green = (Integer)((ColorSnapshot)undoStack.peek()).pixels.get(index + 1);
                        final int blue = (Integer)((ColorSnapshot)undoStack.peek()).pixels.get(index + 2);
                        final int alpha = (Integer)((ColorSnapshot)undoStack.peek()).pixels.get(index + 3);
                        ((Buffer)this.readBuffer).clear();
                        this.readBuffer.put(0, (byte)red);
                        this.readBuffer.put(1, (byte)green);
                        this.readBuffer.put(2, (byte)blue);
                        this.readBuffer.put(3, (byte)alpha);
                        final int currentRed = (Integer)pixelColors.get(index);
                        final int currentGreen = (Integer)pixelColors.get(index + 1);
                        final int currentBlue = (Integer)pixelColors.get(index + 2);
                        final int currentAlpha = (Integer)pixelColors.get(index + 3);
                        if (red != currentRed || green != currentGreen || blue != currentBlue || alpha != currentAlpha) {
                            this.framebufferB.writeTexel(this.readBuffer, x, y);
                        }
                    }
                    ++x;
                }
                // pixelColors takes the restored values in place, so later paint comparisons start
                // from them.
                pixelColors.clear();
                pixelColors.addAll(((ColorSnapshot)undoStack.peek()).pixels);
                this.rebuildBitmap();
            }
        }
        if (this.redoRequested) {
            this.redoRequested = false;
            final Stack redoStack = this.redoStack;
            // Redo applies the top of redoStack before moving it to undoStack, so the applied
            // state is on top when rebuildBitmap peeks.
            if (redoStack.size() != 0) {
                int size;
                if (this.largeGrid) {
                    size = 128;
                }
                else {
                    size = 64;
                }
                int x = 0;
                ArrayList pixelColors;
                while (true) {
                    pixelColors = this.pixelColors;
                    if (x >= size) {
                        break;
                    }
                    for (int y = 0; y < size; ++y) {
                        final int index = (size * y + x) * 4;
                        final int red = (Integer)((ColorSnapshot)redoStack.peek()).pixels.get(index);
                        final int green = (Integer)((ColorSnapshot)redoStack.peek()).pixels.get(index + 1);
                        final int blue = (Integer)((ColorSnapshot)redoStack.peek()).pixels.get(index + 2);
                        final int alpha = (Integer)((ColorSnapshot)redoStack.peek()).pixels.get(index + 3);
                        ((Buffer)this.readBuffer).clear();
                        this.readBuffer.put(0, (byte)red);
                        this.readBuffer.put(1, (byte)green);
                        this.readBuffer.put(2, (byte)blue);
                        this.readBuffer.put(3, (byte)alpha);
                        final int currentRed = (Integer)pixelColors.get(index);
                        final int currentGreen = (Integer)pixelColors.get(index + 1);
                        final int currentBlue = (Integer)pixelColors.get(index + 2);
                        final int currentAlpha = (Integer)pixelColors.get(index + 3);
                        if (red != currentRed || green != currentGreen || blue != currentBlue || alpha != currentAlpha) {
                            this.framebufferB.writeTexel(this.readBuffer, x, y);
                        }
                    }
                    ++x;
                }
                pixelColors.clear();
                pixelColors.addAll(((ColorSnapshot)redoStack.peek()).pixels);
                this.undoStack.push((ColorSnapshot)redoStack.pop());
                this.rebuildBitmap();
            }
        }
        // With overlayMode set, the base parts are skipped here and only the overlays are drawn
        // with gridTexture. skinTexture is bound again afterwards for the on-screen pass.
        if (this.showGrid) {
            GLES20.glBindTexture(3553, this.gridTexture);
            int firstH = 0;
            for (int quad = 0; quad < 72; ++quad) {
                if ((this.showHead && !this.overlayMode || firstH < 0 || firstH >= 24) && (this.showBody && !this.overlayMode || firstH < 24 || firstH >= 48)
                        && (this.showRightArm && !this.overlayMode || firstH < 48 || firstH >= 72) && (this.showLeftArm && !this.overlayMode || firstH < 72 || firstH >= 96)
                        && (this.showRightLeg && !this.overlayMode || firstH < 96 || firstH >= 120) && (this.showLeftLeg && !this.overlayMode || firstH < 120 || firstH >= 144)
                        && (this.showHeadOverlay || firstH < 144 || firstH >= 168) && (this.showBodyOverlay || firstH < 168 || firstH >= 192) && (this.showRightArmOverlay || firstH < 192 || firstH >= 216)
                        && (this.showLeftArmOverlay || firstH < 216 || firstH >= 240) && (this.showRightLegOverlay || firstH < 240 || firstH >= 264) && (this.showLeftLegOverlay || firstH < 264 || firstH >= 288)) {
                    GLES20.glDrawArrays(5, firstH, 4);
                }
                firstH += 4;
            }
            GLES20.glBindTexture(3553, this.skinTexture);
        }
        // On-screen pass
        int firstS = 0;
        for (int quad = 0; quad < 72; ++quad) {
            if ((this.showHead || firstS < 0 || firstS >= 24) && (this.showBody || firstS < 24 || firstS >= 48) && (this.showRightArm || firstS < 48 || firstS >= 72)
                    && (this.showLeftArm || firstS < 72 || firstS >= 96) && (this.showRightLeg || firstS < 96 || firstS >= 120) && (this.showLeftLeg || firstS < 120 || firstS >= 144)
                    && (this.showHeadOverlay || firstS < 144 || firstS >= 168) && (this.showBodyOverlay || firstS < 168 || firstS >= 192) && (this.showRightArmOverlay || firstS < 192 || firstS >= 216)
                    && (this.showLeftArmOverlay || firstS < 216 || firstS >= 240) && (this.showRightLegOverlay || firstS < 240 || firstS >= 264) && (this.showLeftLegOverlay || firstS < 264 || firstS >= 288)) {
                // Only base-part quads below 144 get flag 1, and only with highlightEnabled;
                // overlay quads always use 0.
                if (firstS >= 0 && (firstS < 144 && this.highlightEnabled)) {
                    GLES20.glUniform1i(this.flagUniform, 1);
                    GLES20.glDrawArrays(5, firstS, 4);
                }
                else {
                    GLES20.glUniform1i(this.flagUniform, 0);
                    GLES20.glDrawArrays(5, firstS, 4);
                }
            }
            firstS += 4;
        }
        // Background quad stored after the 72 part quads
        GLES20.glUniform1i(this.flagUniform, 2);
        GLES20.glUniform1i(this.flag1Uniform, 1);
        // firstS is 288 after the loop, so the background's 6 vertices at 288–293 are drawn as two
        // GL_TRIANGLES (mode 4). Both flags then go back to 0 for the next frame.
        GLES20.glDrawArrays(4, firstS, 6);
        GLES20.glUniform1i(this.flagUniform, 0);
        GLES20.glUniform1i(this.flag1Uniform, 0);
    }
    
    /**
     * Sets the viewport and an orthographic projection that keeps the shorter side at ±1, then
     * makes sure both offscreen framebuffers exist at the view size.
     */
    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        GLES20.glViewport(0, 0, width, height);
        Log.d("DDD", "onSurfaceChanged");
        // A new size needs offscreen targets of that size: the old ones and their two textures
        // are deleted here and made again below.
        if (this.framebufferA != null && (width != this.viewWidth || height != this.viewHeight)) {
            final int[] name = new int[1];
            for (final FrameBuffer old : new FrameBuffer[] {this.framebufferA, this.framebufferB}) {
                GLES20.glBindFramebuffer(36160, old.ids[0]);
                // 36049 is GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME: colour, then depth texture.
                GLES20.glGetFramebufferAttachmentParameteriv(36160, 36064, 36049, name, 0);
                GLES20.glDeleteTextures(1, name, 0);
                GLES20.glGetFramebufferAttachmentParameteriv(36160, 36096, 36049, name, 0);
                GLES20.glDeleteTextures(1, name, 0);
                GLES20.glBindFramebuffer(36160, 0);
                GLES20.glDeleteFramebuffers(1, old.ids, 0);
            }
            this.framebufferA = null;
            this.framebufferB = null;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        float right;
        float left;
        float bottom;
        float top;
        // A landscape 1920×1080 view gives x from -1.78 to 1.78 and y ±1; portrait widens y
        // instead. A square view takes the else branch with aspect 1.
        if (width > height) {
            final float aspect = (float)width / height;
            right = aspect * 1.0F;
            left = aspect * -1.0F;
            bottom = -1.0F;
            top = 1.0F;
        }
        else {
            final float aspect = (float)height / width;
            top = aspect * 1.0F;
            bottom = aspect * -1.0F;
            left = -1.0F;
            right = 1.0F;
        }
        // Near 2 and far 14, with the eye at z 7 from setLookAtM, keep world z from 5 down to -7.
        Matrix.orthoM(this.projectionMatrix, 0, left, right, bottom, top, 2.0F, 14.0F);
        // Uses viewMatrix and the program from onSurfaceCreated, which GLSurfaceView calls before
        // this.
        this.updateMatrices();
        // Both framebuffers are created when there are none: on the first call, on a new context
        // (onSurfaceCreated drops them) and on a new size (dropped above).
        if (this.framebufferA == null) {
            // Each target has an RGBA colour texture and a depth texture (6402 GL_DEPTH_COMPONENT,
            // 5123 GL_UNSIGNED_SHORT), both nearest-filtered (9728) at view size. A screen touch
            // therefore maps one to one onto a pixel here. pixelBytes is the 4-byte buffer that
            // glReadPixels fills.
            final FrameBuffer frameBuffer = new FrameBuffer();
            final int[] colorTexture = new int[1];
            final int[] framebufferIds = new int[1];
            frameBuffer.ids = framebufferIds;
            final int[] depthTexture = new int[1];
            (frameBuffer.pixelBytes = ByteBuffer.allocateDirect(4)).order(ByteOrder.nativeOrder());
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            GLES20.glBindFramebuffer(36160, framebufferIds[0]);
            GLES20.glGenTextures(1, colorTexture, 0);
            GLES20.glBindTexture(3553, colorTexture[0]);
            GLES20.glTexParameteri(3553, 10240, 9728);
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, colorTexture[0], 0);
            GLES20.glGenTextures(1, depthTexture, 0);
            GLES20.glBindTexture(3553, depthTexture[0]);
            GLES20.glTexImage2D(3553, 0, 6402, width, height, 0, 6402, 5123, null);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glTexParameteri(3553, 10240, 9728);
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glFramebufferTexture2D(36160, 36096, 3553, depthTexture[0], 0);
            GLES30.glReadBuffer(0);
            // 36053 is GL_FRAMEBUFFER_COMPLETE. An incomplete target is only logged, and setup
            // carries on.
            if (GLES20.glCheckFramebufferStatus(36160) != 36053) {
                Log.d("ddd", "ERROR: " + GLES20.glGetError() + " " + GLES20.glCheckFramebufferStatus(36160));
            }
            GLES20.glBindTexture(3553, 0);
            GLES20.glBindFramebuffer(36160, 0);
            this.framebufferA = frameBuffer;
        }
        // Same construction for framebufferB.
        if (this.framebufferB == null) {
            final FrameBuffer frameBuffer = new FrameBuffer();
            final int[] colorTexture = new int[1];
            final int[] framebufferIds = new int[1];
            frameBuffer.ids = framebufferIds;
            final int[] depthTexture = new int[1];
            (frameBuffer.pixelBytes = ByteBuffer.allocateDirect(4)).order(ByteOrder.nativeOrder());
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            GLES20.glBindFramebuffer(36160, framebufferIds[0]);
            GLES20.glGenTextures(1, colorTexture, 0);
            GLES20.glBindTexture(3553, colorTexture[0]);
            GLES20.glTexParameteri(3553, 10240, 9728);
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, colorTexture[0], 0);
            GLES20.glGenTextures(1, depthTexture, 0);
            GLES20.glBindTexture(3553, depthTexture[0]);
            GLES20.glTexImage2D(3553, 0, 6402, width, height, 0, 6402, 5123, null);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glTexParameteri(3553, 10240, 9728);
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glFramebufferTexture2D(36160, 36096, 3553, depthTexture[0], 0);
            GLES30.glReadBuffer(0);
            if (GLES20.glCheckFramebufferStatus(36160) != 36053) {
                Log.d("ddd", "ERROR: " + GLES20.glGetError() + " " + GLES20.glCheckFramebufferStatus(36160));
            }
            GLES20.glBindTexture(3553, 0);
            GLES20.glBindFramebuffer(36160, 0);
            this.framebufferB = frameBuffer;
        }
    }
    
    /**
     * Builds all GL state for a new context: clear colour, shader program, vertex data, textures,
     * blending and uniforms. It also fills pixelColors and pushes the first undo snapshot.
     */
    @Override
    public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        Log.d("DDD", "onSurfaceCreated");
        // The ids of a former context are dead, so onSurfaceChanged makes the targets anew.
        this.framebufferA = null;
        this.framebufferB = null;
        // 2929 enables GL_DEPTH_TEST, which is why each pass in onDrawFrame clears depth as well
        // as colour.
        GLES20.glEnable(2929);
        final FragmentActivity context = this.context;
        MaterialColors.getColor(context, R.attr.colorPrimarySurface, 2039583);
        // The clear colour comes from 2039583, the same value readPixelColor treats as a miss.
        GLES20.glClearColor(Color.red(2039583) / 255.0F, Color.green(2039583) / 255.0F, Color.blue(2039583) / 255.0F,
                1.0F);
        final int vertexShader = RenderUtils.loadShader(35633, this.vertexShaderSource);
        final int fragmentShader = RenderUtils.loadShader(35632, this.fragmentShaderSource);
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            final int[] linkStatus = new int[1];
            // 35714 is GL_LINK_STATUS. On failure the log is printed, the program is deleted and
            // program becomes 0.
            GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
            if (linkStatus[0] == 0) {
                Log.e("shader", "Error linking program:");
                Log.e("shader", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        else {
            program = 0;
        }
        this.program = program;
        GLES20.glUseProgram(program);
        this.positionAttrib = GLES20.glGetAttribLocation(this.program, "a_Position");
        this.textureAttrib = GLES20.glGetAttribLocation(this.program, "a_Texture");
        this.textureUnitUniform = GLES20.glGetUniformLocation(this.program, "u_TextureUnit");
        this.matrixUniform = GLES20.glGetUniformLocation(this.program, "u_Matrix");
        this.matrix1Uniform = GLES20.glGetUniformLocation(this.program, "u_Matrix1");
        this.flagUniform = GLES20.glGetUniformLocation(this.program, "flag");
        this.flag1Uniform = GLES20.glGetUniformLocation(this.program, "flag1");
        this.backColorUniform = GLES20.glGetUniformLocation(this.program, "backColor");
        // 294 vertices of 5 floats each
        this.vertexBufferA = ByteBuffer.allocateDirect(5880).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBufferB = ByteBuffer.allocateDirect(5880).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Order matters: onDrawFrame gates quads by fixed 24-vertex ranges for head, body, two
        // arms and two legs, then the six overlays, with the 6-vertex background last at 288.
        this.vertexBufferA.put(RenderUtils.headVertices());
        final FloatBuffer vertexBufferA = this.vertexBufferA;
        final float[] bodyVertices = RenderUtils.bodyVertices;
        vertexBufferA.put(bodyVertices);
        this.vertexBufferA.put(RenderUtils.wideArmVertices(false));
        this.vertexBufferA.put(RenderUtils.wideArmVertices(true));
        this.vertexBufferA.put(RenderUtils.legVertices(false));
        this.vertexBufferA.put(RenderUtils.legVertices(true));
        this.vertexBufferA.put(RenderUtils.headOverlayVertices());
        this.vertexBufferA.put(RenderUtils.bodyOverlayVertices());
        this.vertexBufferA.put(RenderUtils.wideArmOverlayVertices(false));
        this.vertexBufferA.put(RenderUtils.wideArmOverlayVertices(true));
        this.vertexBufferA.put(RenderUtils.legOverlayVertices(false));
        this.vertexBufferA.put(RenderUtils.legOverlayVertices(true));
        this.vertexBufferB.put(RenderUtils.headVertices());
        this.vertexBufferB.put(bodyVertices);
        // Buffer B has the same layout with slim arms instead of wide ones. wideArms picks buffer
        // A.
        this.vertexBufferB.put(RenderUtils.slimArmVertices(false));
        this.vertexBufferB.put(RenderUtils.slimArmVertices(true));
        this.vertexBufferB.put(RenderUtils.legVertices(false));
        this.vertexBufferB.put(RenderUtils.legVertices(true));
        this.vertexBufferB.put(RenderUtils.headOverlayVertices());
        this.vertexBufferB.put(RenderUtils.bodyOverlayVertices());
        this.vertexBufferB.put(RenderUtils.slimArmOverlayVertices(false));
        this.vertexBufferB.put(RenderUtils.slimArmOverlayVertices(true));
        this.vertexBufferB.put(RenderUtils.legOverlayVertices(false));
        this.vertexBufferB.put(RenderUtils.legOverlayVertices(true));
        // Two triangles at z -2 covering x and y from -2 to 2, with every texture coordinate at
        // (1, 1).
        final float[] backgroundQuad = {-2.0F, -2.0F, -2.0F, 1.0F, 1.0F, -2.0F, 2.0F, -2.0F, 1.0F, 1.0F, 2.0F, -2.0F, -2.0F, 1.0F, 1.0F,
                2.0F, -2.0F, -2.0F, 1.0F, 1.0F, 2.0F, 2.0F, -2.0F, 1.0F, 1.0F, -2.0F, 2.0F, -2.0F, 1.0F, 1.0F};
        this.vertexBufferA.put(backgroundQuad);
        this.vertexBufferB.put(backgroundQuad);
        final int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        final int textureId = textureIds[0];
        final ArrayList pixelColors = this.pixelColors;
        int skinTexture;
        // The texture is filled only when bitmap is non-null. Otherwise the id is deleted,
        // skinTexture becomes 0 and pixelColors gets nothing here.
        if (textureId != 0) {
            new BitmapFactory.Options().inScaled = false;
            final Bitmap bitmap = this.bitmap;
            if (bitmap != null) {
                // 33984 is GL_TEXTURE0. Min and mag filters are set to GL_NEAREST (9728), so
                // single texels are sampled without blending.
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, textureIds[0]);
                GLES20.glTexParameteri(3553, 10241, 9728);
                GLES20.glTexParameteri(3553, 10240, 9728);
                GLUtils.texImage2D(3553, 0, bitmap, 0);
                final int byteCount = bitmap.getByteCount();
                bitmap.copyPixelsToBuffer(this.pixelBuffer = ByteBuffer.allocateDirect(byteCount));
                // 64×64 at 4 bytes per pixel is exactly 16384 bytes, so only larger bitmaps set
                // largeGrid and copy 65536 channel bytes, each masked to 0–255.
                if (byteCount > 16384) {
                    this.largeGrid = true;
                    for (int i = 0; i < 65536; ++i) {
                        pixelColors.add(Integer.valueOf(this.pixelBuffer.get(i) & 0xFF));
                    }
                }
                else {
                    this.largeGrid = false;
                    for (int i = 0; i < 16384; ++i) {
                        pixelColors.add(Integer.valueOf(this.pixelBuffer.get(i) & 0xFF));
                    }
                }
                GLES20.glBindTexture(3553, 0);
                skinTexture = textureIds[0];
            }
            else {
                GLES20.glDeleteTextures(1, textureIds, 0);
                skinTexture = 0;
            }
        }
        else {
            skinTexture = 0;
        }
        this.skinTexture = skinTexture;
        // The coords and grid textures must match the grid size, so this follows the largeGrid
        // decision above.
        if (this.largeGrid) {
            this.coordTexture = RenderUtils.loadTexture(context, R.drawable.editor_coords_128);
            this.gridTexture = RenderUtils.loadTexture(context, R.drawable.editor_grid_128);
        }
        else {
            this.coordTexture = RenderUtils.loadTexture(context, R.drawable.editor_coords_64);
            this.gridTexture = RenderUtils.loadTexture(context, R.drawable.editor_grid_64);
        }
        // First snapshot, the floor that undo never pops.
        this.undoStack.push(new ColorSnapshot(pixelColors));
        // Binds attributes from the buffer that matches wideArms. onDrawFrame repeats this only
        // when vertexDirty is set.
        if (this.wideArms) {
            ((Buffer)this.vertexBufferA).position(0);
            GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, this.vertexBufferA);
            GLES20.glEnableVertexAttribArray(this.positionAttrib);
            ((Buffer)this.vertexBufferA).position(3);
            GLES20.glVertexAttribPointer(this.textureAttrib, 2, 5126, false, 20, this.vertexBufferA);
        }
        else {
            ((Buffer)this.vertexBufferB).position(0);
            GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, this.vertexBufferB);
            GLES20.glEnableVertexAttribArray(this.positionAttrib);
            ((Buffer)this.vertexBufferB).position(3);
            GLES20.glVertexAttribPointer(this.textureAttrib, 2, 5126, false, 20, this.vertexBufferB);
        }
        // The texture attribute is enabled only here; onDrawFrame's rebinding re-enables only the
        // position attribute.
        GLES20.glEnableVertexAttribArray(this.textureAttrib);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.skinTexture);
        // 770/771 with 3042 turn on alpha blending: source alpha over one minus source alpha.
        GLES20.glBlendFunc(770, 771);
        GLES20.glEnable(3042);
        // Sampler unit 0 matches GL_TEXTURE0 (33984), which is active with skinTexture bound.
        GLES20.glUniform1i(this.textureUnitUniform, 0);
        GLES20.glUniform1i(this.flagUniform, 0);
        GLES20.glUniform1i(this.flag1Uniform, 0);
        final int backColor = MaterialColors.getColor(context, R.attr.colorSurface, 2039583);
        GLES20.glUniform4f(this.backColorUniform, Color.red(backColor) / 255.0F, Color.green(backColor) / 255.0F, Color.blue(backColor) / 255.0F, 1.0F);
        // Eye at z 7 looking at the origin with Y up. onSurfaceChanged's updateMatrices multiplies
        // with this matrix, so it must be set before that call.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0F, 0.0F, 7.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
    }
}
