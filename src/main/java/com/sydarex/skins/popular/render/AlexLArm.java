/*
 * Sets up a Cube1 from seventeen fixed constructor arguments and then hands larm_texcoords to
 * AddTextures. AlexRArm passes the same arguments apart from three signs, and AlexLArmOverlay
 * repeats the call with the first three values scaled up slightly.
 */
package com.sydarex.skins.popular.render;

public class AlexLArm extends Cube1 {
    protected float[] larm1_texcoords = {
            0.8125F, 1.0F,
            0.8125F, 0.90625F,
            0.875F, 0.90625F,
            0.875F, 1.0F,
            0.8125F, 0.90625F,
            0.8125F, 0.8125F,
            0.875F, 0.8125F,
            0.875F, 0.90625F,

            0.8125F, 0.8125F,
            0.8125F, 0.75F,
            0.875F, 0.75F,
            0.875F, 0.8125F,

            0.875F, 0.8125F,
            0.875F, 0.75F,
            0.9375F, 0.75F,
            0.9375F, 0.8125F,
            0.875F, 1.0F,
            0.875F, 0.90625F,
            0.9375F, 0.90625F,
            0.9375F, 1.0F,
            0.875F, 0.90625F,
            0.875F, 0.8125F,
            0.9375F, 0.8125F,
            0.9375F, 0.90625F,

            0.75F, 1.0F,
            0.75F, 0.90625F,
            0.8125F, 0.90625F,
            0.8125F, 1.0F,
            0.75F, 0.90625F,
            0.75F, 0.8125F,
            0.8125F, 0.8125F,
            0.8125F, 0.90625F,
            0.9375F, 1.0F,
            0.9375F, 0.90625F,
            1.0F, 0.90625F,
            1.0F, 1.0F,
            0.9375F, 0.90625F,
            0.9375F, 0.8125F,
            1.0F, 0.8125F,
            1.0F, 0.90625F
    };

    /**
     * Forty u, v pairs in ten groups of four rectangle corners; u stays between 0.5 and 0.71875
     * and v between 0.75 and 1.0. Neighbouring groups share edges, for example the first group
     * spans v 1.0 to 0.90625 and the second continues from 0.90625 to 0.8125.
     */
    protected float[] larm_texcoords = {
            0.5625F, 1.0F,
            0.5625F, 0.90625F,
            0.609375F, 0.90625F,
            0.609375F, 1.0F,
            0.5625F, 0.90625F,
            0.5625F, 0.8125F,
            0.609375F, 0.8125F,
            0.609375F, 0.90625F,

            0.5625F, 0.8125F,
            0.5625F, 0.75F,
            0.609375F, 0.75F,
            0.609375F, 0.8125F,

            0.609375F, 0.8125F,
            0.609375F, 0.75F,
            0.65625F, 0.75F,
            0.65625F, 0.8125F,
            0.609375F, 1.0F,
            0.609375F, 0.90625F,
            0.671875F, 0.90625F,
            0.671875F, 1.0F,
            0.609375F, 0.90625F,
            0.609375F, 0.8125F,
            0.671875F, 0.8125F,
            0.671875F, 0.90625F,

            0.5F, 1.0F,
            0.5F, 0.90625F,
            0.5625F, 0.90625F,
            0.5625F, 1.0F,
            0.5F, 0.90625F,
            0.5F, 0.8125F,
            0.5625F, 0.8125F,
            0.5625F, 0.90625F,
            0.671875F, 1.0F,
            0.671875F, 0.90625F,
            0.71875F, 0.90625F,
            0.71875F, 1.0F,
            0.671875F, 0.90625F,
            0.671875F, 0.8125F,
            0.71875F, 0.8125F,
            0.71875F, 0.90625F
    };


    public AlexLArm() {
        // Compared with AlexRArm, the fourth, seventh and thirteenth arguments carry the opposite
        // sign (5.5, -0.5 and 1.0 here against -5.5, 0.5 and -1.0 there); everything else matches.
        super(3.0f, 12.0f, 4.0f, 5.5f, 2.0f, 0, -0.5f, 1.0f, 0.0f, 0.0f, 10f, -10f, 1.0f, 20f, -20f, true, -1.0f);
        AddTextures(larm_texcoords);
    }

}
