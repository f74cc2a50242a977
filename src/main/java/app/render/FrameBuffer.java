package app.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * An offscreen target of the editor's renderer: its GL framebuffer name and the 4-byte buffer one
 * read-back pixel lands in.
 */
public final class FrameBuffer {
    public int[] ids;
    public ByteBuffer pixelBytes;

    /**
     * Writes one RGBA texel (rgba, 4 bytes) at column x, row y of the texture bound to unit 0, which
     * between frames is the painted skin texture.
     */
    public void writeTexel(ByteBuffer rgba, int x, int y) {
        rgba.position(0);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
    }
}
