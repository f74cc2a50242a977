/*
 * Builds flat previews by copying rectangles of a skin texture, texel by texel, into a new ARGB
 * bitmap. renderBodyFront and renderBodyBack pass the FRONT or BACK table to render, which lays
 * the faces out in a 16x32 picture and blows each texel up to ZOOM pixels. headFront and hatFront
 * do the same for a single 8x8 face. isSteveSkin probes one texel to tell wide arms from slim
 * ones.
 */
package com.sydarex.skins.popular.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Flat renders of a skin texture (64x64, or 128x128 at twice the scale): the front and back of the
 * model with its outer layer, the head with its hat layer, and bitmaps drawn over or beside each
 * other.
 */
public class SkinRender {

    /**
     * Texture rectangles {u, v, width, height} of each part's face in 64x64 units, with where the
     * face goes in a 16x32 body picture {x, y}. Base layers come before the outer layers.
     */
    private static final int[][] FRONT = {
            {8, 8, 8, 8, 4, 0}, {20, 20, 8, 12, 4, 8}, {44, 20, 4, 12, 0, 8}, {36, 52, 4, 12, 12, 8},
            {4, 20, 4, 12, 4, 20}, {20, 52, 4, 12, 8, 20},
            {40, 8, 8, 8, 4, 0}, {20, 36, 8, 12, 4, 8}, {44, 36, 4, 12, 0, 8}, {52, 52, 4, 12, 12, 8},
            {4, 36, 4, 12, 4, 20}, {4, 52, 4, 12, 8, 20}};
    /**
     * Same layout for the back faces, with left and right swapped: the right arm's back, at u 52,
     * lands at x 12 here but at x 0 in FRONT.
     */
    private static final int[][] BACK = {
            {24, 8, 8, 8, 4, 0}, {32, 20, 8, 12, 4, 8}, {52, 20, 4, 12, 12, 8}, {44, 52, 4, 12, 0, 8},
            {12, 20, 4, 12, 8, 20}, {28, 52, 4, 12, 4, 20},
            {56, 8, 8, 8, 4, 0}, {32, 36, 8, 12, 4, 8}, {52, 36, 4, 12, 12, 8}, {60, 52, 4, 12, 0, 8},
            {12, 36, 4, 12, 8, 20}, {12, 52, 4, 12, 4, 20}};
    /** Each texel of a 64-wide texture becomes this many pixels in the renders. */
    private static final int ZOOM = 8;

    public static Bitmap renderBodyFront(Bitmap skin) {
        return render(skin, FRONT);
    }

    public static Bitmap renderBodyBack(Bitmap skin) {
        return render(skin, BACK);
    }

    /**
     * Steve's arms are 4 texels wide, Alex's 3, so the right arm's back face ends at x 55 on Steve
     * and at x 53 on Alex: texel (54, 20) is empty on an Alex skin.
     */
    public static boolean isSteveSkin(Bitmap skin) {
        // scale is 2 for a 128-wide skin, so the probe reads (108, 40); the alpha is the top byte
        // of the ARGB int.
        int scale = Math.max(1, skin.getWidth() / 64);
        return (skin.getPixel(54 * scale, 20 * scale) >>> 24) != 0;
    }

    /** The front face of the head, without the hat. */
    public static Bitmap headFront(Bitmap skin) {
        return render(skin, new int[][]{{8, 8, 8, 8, 0, 0}}, 8, 8);
    }

    /** The front face of the hat. */
    public static Bitmap hatFront(Bitmap skin) {
        return render(skin, new int[][]{{40, 8, 8, 8, 0, 0}}, 8, 8);
    }

    /** The two pictures side by side, the first on the left. */
    public static Bitmap sideBySide(Bitmap left, Bitmap right) {
        // The height is the taller of the two, so pixels below the shorter picture stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
                Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, 0f, 0f, null);
        canvas.drawBitmap(right, left.getWidth(), 0f, null);
        return result;
    }

    /** top drawn over base at the same place, in a new bitmap of base's size. */
    public static Bitmap merge(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0f, 0f, null);
        canvas.drawBitmap(top, 0f, 0f, null);
        return result;
    }

    private static Bitmap render(Bitmap skin, int[][] faces) {
        return render(skin, faces, 16, 32);
    }

    /** Copies texel by texel, so the renders stay sharp whatever the drawing mode. */
    private static Bitmap render(Bitmap skin, int[][] faces, int width, int height) {
        // scale maps 64-unit coordinates onto the real texture: 1 for 64 wide, 2 for 128; narrower
        // textures still get 1.
        int scale = Math.max(1, skin.getWidth() / 64);
        // The output is 128x256 for a body and 64x64 for one face; pixels no face covers stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(width * ZOOM, height * ZOOM, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < faces.length; i++) {
            int[] f = faces[i];
            boolean outer = i >= 6;
            if (f[1] + f[3] > skin.getHeight() / scale) continue; // 64x32 skins have no lower half
            for (int y = 0; y < f[3] * ZOOM; y++) {
                for (int x = 0; x < f[2] * ZOOM; x++) {
                    // Each output pixel maps back to one texel: with scale 1, x 0..7 read texel
                    // f[0] and x 8..15 read f[0]+1; with scale 2, x 0..3 read texel 2*f[0] and x
                    // 4..7 read the next.
                    int texel = skin.getPixel((f[0] * ZOOM + x) * scale / ZOOM, (f[1] * ZOOM + y) * scale / ZOOM);
                    // Outer-layer texels with zero alpha are skipped so the base drawn earlier
                    // shows through; base texels are copied as they are.
                    if (outer && (texel >>> 24) == 0) continue;
                    result.setPixel(f[4] * ZOOM + x, f[5] * ZOOM + y, texel);
                }
            }
        }
        return result;
    }
}
