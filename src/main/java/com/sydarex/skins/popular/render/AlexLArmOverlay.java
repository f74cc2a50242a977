/*
 * Sets up a Cube1 with AlexLArm's arguments except the first three, and gives it texture
 * coordinates that are shifted in place before AddTextures receives them.
 */
package com.sydarex.skins.popular.render;

public class AlexLArmOverlay extends Cube1 {
    protected float[] larm1_texcoords = {
            0.6875F, 0.75F,
            0.6875F, 0.65625F,
            0.734375F, 0.65625F,
            0.734375F, 0.75F,
            0.6875F, 0.65625F,
            0.6875F, 0.5625F,
            0.734375F, 0.5625F,
            0.734375F, 0.65625F,

            0.6875F, 0.5625F,
            0.6875F, 0.5F,
            0.734375F, 0.5F,
            0.734375F, 0.5625F,

            0.734375F, 0.5625F,
            0.734375F, 0.5F,
            0.78125F, 0.5F,
            0.78125F, 0.5625F,
            0.734375F, 0.75F,
            0.734375F, 0.65625F,
            0.796875F, 0.65625F,
            0.796875F, 0.75F,
            0.734375F, 0.65625F,
            0.734375F, 0.5625F,
            0.796875F, 0.5625F,
            0.796875F, 0.65625F,

            0.625F, 0.75F,
            0.625F, 0.65625F,
            0.6875F, 0.65625F,
            0.6875F, 0.75F,
            0.625F, 0.65625F,
            0.625F, 0.5625F,
            0.6875F, 0.5625F,
            0.6875F, 0.65625F,
            0.796875F, 0.75F,
            0.796875F, 0.65625F,
            0.84375F, 0.65625F,
            0.84375F, 0.75F,
            0.796875F, 0.65625F,
            0.796875F, 0.5625F,
            0.84375F, 0.5625F,
            0.84375F, 0.65625F
    };

    public AlexLArmOverlay() {
        // 3.1764708, 12.705883 and 4.2352943 are AlexLArm's 3, 12 and 4, each multiplied by about
        // 1.0588.
        super(3.1764708f, 12.705883f, 4.2352943f, 5.5f, 2.0f, 0, -0.5f, 1.0f, 0.0f, 0.0f, 10f, -10f, 1.0f, 20f, -20f, true, -1.0f);

        // shift u by 0.125 and v by 0.25
        int iter = 1;
        // iter starts at 1, so even indices (u) gain 0.125 and odd indices (v) gain 0.25: the
        // first pair 0.6875, 0.75 becomes 0.8125, 1.0, and the largest values end at 0.96875 and
        // 1.0. The array is an instance field, so each new object shifts its own fresh copy
        // exactly once.
        for (int i = 0; i < larm1_texcoords.length; i++) {
            if (iter % 2 == 0)
                larm1_texcoords[i] += 0.25f;
            else
                larm1_texcoords[i] += 0.125f;
            iter++;
        }

        AddTextures(larm1_texcoords);
    }

}
