/*
 * Sets up a Cube with Body's arguments except the first three, each scaled by about 1.0588, and
 * passes jacket_texcoords to AddTextures.
 */
package com.sydarex.skins.popular.render;

public class BodyOverlay extends Cube {
    /**
     * Same u values and group order as Body's body_texcoords with v raised by 0.25, so 0.3125, 0.5
     * there is 0.3125, 0.75 here.
     */
    protected float[] jacket_texcoords = {
            0.3125F, 0.75F,
            0.3125F, 0.5625F,
            0.4375F, 0.5625F,
            0.4375F, 0.75F,

            0.3125F, 0.5625F,
            0.3125F, 0.5F,
            0.4375F, 0.5F,
            0.4375F, 0.5625F,
            0.4375F, 0.5625F,
            0.4375F, 0.5F,
            0.5625F, 0.5F,
            0.5625F, 0.5625F,
            0.4375F, 0.75F,
            0.4375F, 0.5625F,
            0.5F, 0.5625F,
            0.5F, 0.75F,
            0.25F, 0.75F,
            0.25F, 0.5625F,
            0.3125F, 0.5625F,
            0.3125F, 0.75F,

            0.5F, 0.75F,
            0.5F, 0.5625F,
            0.625F, 0.5625F,
            0.625F, 0.75F

    };

    public BodyOverlay() {
        super(8.470589f, 12.705883f, 4.2352943f, 0, 2.0f, 0, -0.15f, 0.0f, 1.0f, 0.0f, 3.0f, -3.0f);
        AddTextures(jacket_texcoords);
    }
}
