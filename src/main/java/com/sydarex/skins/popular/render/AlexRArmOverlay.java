/*
 * Sets up a Cube1 with AlexRArm's arguments except the first three, which are scaled by about
 * 1.0588 as in AlexLArmOverlay, and passes rarm1_texcoords to AddTextures. Two helpers map a value
 * linearly onto a range centred on zero.
 */
package com.sydarex.skins.popular.render;

public class AlexRArmOverlay extends Cube1 {
    protected float[] rarm1_texcoords = {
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
    public AlexRArmOverlay() {
        // make an rarm Cube1
        super(3.1764708f,12.705883f,4.2352943f,-5.5f,2.0f,0, 0.5f, 1.0f, 0.0f, 0.0f, 10f, -10f, -1.0f, 20f, -20f, true, -1.0f);
        // Unlike AlexLArmOverlay, no shift is applied: these pairs equal that class's values
        // before its shift, with u from 0.625 to 0.84375 and v from 0.5 to 0.75.
        AddTextures(rarm1_texcoords);
    }

    /**
     * Divides by 32 and subtracts 1, so 0 maps to -1, 32 to 0 and 64 to 1; converterY uses the
     * same formula.
     */
    float converterX(double x){
        return  (float)((x/32) - 1);
    }
    float converterY(double y){
        return  (float)((y/32) - 1);
    }
}
