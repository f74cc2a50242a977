/*
 * Sets up a Cube1 with the same seventeen arguments as AlexLArm apart from the signs of the
 * fourth, seventh and thirteenth, then passes rarm_texcoords to AddTextures.
 */
package com.sydarex.skins.popular.render;

public class AlexRArm extends Cube1 {
    protected float[] rarm1_texcoords = {
            0.6875F, 0.75F,
            0.6875F, 0.65625F,
            0.75F, 0.65625F,
            0.75F, 0.75F,
            0.6875F, 0.65625F,
            0.6875F, 0.5625F,
            0.75F, 0.5625F,
            0.75F, 0.65625F,
            0.6875F, 0.5625F,
            0.6875F, 0.5F,
            0.75F, 0.5F,
            0.75F, 0.5625F,
            0.75F, 0.5625F,
            0.75F, 0.5F,
            0.8125F, 0.5F,
            0.8125F, 0.5625F,
            0.75F, 0.75F,
            0.75F, 0.65625F,
            0.8125F, 0.65625F,
            0.8125F, 0.75F,
            0.75F, 0.65625F,
            0.75F, 0.5625F,
            0.8125F, 0.5625F,
            0.8125F, 0.65625F,
            0.625F, 0.75F,
            0.625F, 0.65625F,
            0.6875F, 0.65625F,
            0.6875F, 0.75F,
            0.625F, 0.65625F,
            0.625F, 0.5625F,
            0.6875F, 0.5625F,
            0.6875F, 0.65625F,
            0.8125F, 1.0F,
            0.8125F, 0.90625F,
            0.875F, 0.90625F,
            0.875F, 1.0F,
            0.8125F, 0.90625F,
            0.8125F, 0.8125F,
            0.875F, 0.8125F,
            0.875F, 0.90625F
    };

    /**
     * Pair for pair, this is AlexLArm's larm_texcoords moved by +0.125 in u and -0.5 in v, so
     * 0.5625, 1.0 there becomes 0.6875, 0.5 here; the forty pairs keep the same order of ten
     * four-corner groups, with u from 0.625 to 0.84375 and v from 0.25 to 0.5.
     */
    protected float[] rarm_texcoords = {
            0.6875F, 0.5F,
            0.6875F, 0.40625F,
            0.734375F, 0.40625F,
            0.734375F, 0.5F,
            0.6875F, 0.40625F,
            0.6875F, 0.3125F,
            0.734375F, 0.3125F,
            0.734375F, 0.40625F,

            0.6875F, 0.3125F,
            0.6875F, 0.25F,
            0.734375F, 0.25F,
            0.734375F, 0.3125F,

            0.734375F, 0.3125F,
            0.734375F, 0.25F,
            0.78125F, 0.25F,
            0.78125F, 0.3125F,
            0.734375F, 0.5F,
            0.734375F, 0.40625F,
            0.796875F, 0.40625F,
            0.796875F, 0.5F,
            0.734375F, 0.40625F,
            0.734375F, 0.3125F,
            0.796875F, 0.3125F,
            0.796875F, 0.40625F,

            0.625F, 0.5F,
            0.625F, 0.40625F,
            0.6875F, 0.40625F,
            0.6875F, 0.5F,
            0.625F, 0.40625F,
            0.625F, 0.3125F,
            0.6875F, 0.3125F,
            0.6875F, 0.40625F,
            0.796875F, 0.5F,
            0.796875F, 0.40625F,
            0.84375F, 0.40625F,
            0.84375F, 0.5F,
            0.796875F, 0.40625F,
            0.796875F, 0.3125F,
            0.84375F, 0.3125F,
            0.84375F, 0.40625F
    };

    /**
     * The super call mirrors AlexLArm: 5.5 becomes -5.5, -0.5 becomes 0.5 and 1.0 becomes -1.0,
     * with the other fourteen arguments unchanged.
     */
    public AlexRArm() {
        // make an rarm Cube1
        super(3.0f, 12.0f, 4.0f, -5.5f, 2.0f, 0, 0.5f, 1.0f, 0.0f, 0.0f, 10f, -10f, -1.0f, 20f, -20f, true, -1.0f);
        AddTextures(rarm_texcoords);
    }

}
