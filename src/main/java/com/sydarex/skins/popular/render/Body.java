/*
 * Sets up a Cube, whose constructor takes twelve numbers here, and passes body_texcoords to
 * AddTextures.
 */
package com.sydarex.skins.popular.render;

public class Body extends Cube {
    /**
     * Twenty-four u, v pairs in six four-corner groups, with u between 0.25 and 0.625 and v
     * between 0.25 and 0.5; the first group spans u 0.3125 to 0.4375 and v 0.5 to 0.3125.
     */
    protected float[] body_texcoords = {
            0.3125F, 0.5F,
            0.3125F, 0.3125F,
            0.4375F, 0.3125F,
            0.4375F, 0.5F,

            0.3125F, 0.3125F,
            0.3125F, 0.25F,
            0.4375F, 0.25F,
            0.4375F, 0.3125F,
            0.4375F, 0.3125F,
            0.4375F, 0.25F,
            0.5625F, 0.25F,
            0.5625F, 0.3125F,
            0.4375F, 0.5F,
            0.4375F, 0.3125F,
            0.5F, 0.3125F,
            0.5F, 0.5F,
            0.25F, 0.5F,
            0.25F, 0.3125F,
            0.3125F, 0.3125F,
            0.3125F, 0.5F,

            0.5F, 0.5F,
            0.5F, 0.3125F,
            0.625F, 0.3125F,
            0.625F, 0.5F
    };

    protected float[] jacket_texcoords = {
            0.3125F, 16.5F,
            0.3125F, 16.3125F,
            0.4375F, 16.3125F,
            0.4375F, 16.5F,

            0.3125F, 16.3125F,
            0.3125F, 16.25F,
            0.4375F, 16.25F,
            0.4375F, 16.3125F,
            0.4375F, 16.3125F,
            0.4375F, 16.25F,
            0.5625F, 16.25F,
            0.5625F, 16.3125F,
            0.4375F, 16.5F,
            0.4375F, 16.3125F,
            0.5F, 16.3125F,
            0.5F, 16.5F,
            0.25F, 16.5F,
            0.25F, 16.3125F,
            0.3125F, 16.3125F,
            0.3125F, 16.5F,

            0.5F, 16.5F,
            0.5F, 16.3125F,
            0.625F, 16.3125F,
            0.625F, 16.5F,
    };

    public Body(){
        // BodyOverlay repeats these arguments with the first three, 8, 12 and 4, each multiplied
        // by about 1.0588.
        super(8.0f, 12.0f, 4.0f, 0, 2.0f, 0, -0.15f, 0.0f, 1.0f, 0.0f, 3.0f,  -3.0f );
        AddTextures(body_texcoords);
    }
}
