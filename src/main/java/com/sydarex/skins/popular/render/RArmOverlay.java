/*
 * Builds the right-arm overlay box by passing fixed numeric arguments to Cube1, then attaches its
 * own texture-coordinate table.
 */
package com.sydarex.skins.popular.render;

public class RArmOverlay extends Cube1
{
	/**
	 * Holds 80 floats: ten quads of four (u, v) pairs, each quad one sixteenth of the texture wide
	 * (u steps of 0.0625), all within v 0.5 to 0.75.
	 */
	protected float[] rarm1_texcoords = {
	        .6875f, 0.75f, .6875f, 0.65625f, .75f, 0.65625f,.75f, 0.75f,
	        .6875f, 0.65625f, .6875f, 0.5625f, .75f, 0.5625f,.75f, 0.65625f,
	        .6875f, 0.5625f, .6875f, 0.5f, .75f, 0.5f,.75f, 0.5625f,
	        .75f, 0.5625f, .75f, 0.5f, .8125f, 0.5f, .8125f, 0.5625f,
	        .75f, 0.75f, .75f, 0.65625f, .8125f, 0.65625f,.8125f, 0.75f,
	        .75f, 0.65625f, .75f, 0.5625f, .8125f, 0.5625f, .8125f, 0.65625f,
	        .625f, 0.75f, .625f, 0.65625f, .6875f, 0.65625f,.6875f, 0.75f,
	        .625f, 0.65625f, .625f, 0.5625f, .6875f, 0.5625f, .6875f, 0.65625f,
	        .8125f, 0.75f, .8125f, 0.65625f, .875f, 0.65625f, .875f, 0.75f,
	        .8125f, 0.65625f, .8125f, 0.5625f, .875f, 0.5625f, .875f, 0.65625f
	        };
	public RArmOverlay()
	{
		super(4.2352943f, 12.705883f, 4.2352943f, 
				-6.0f, 2.0f, 0.0f,
				.5f, 1.0f, 0.0f, 0.0f,
				10.0f,-10.0f, -1.0f,
				20.0f,-20.0f,
				true,
				-1.0f
				);
		// Field initializers run only after super() returns, so the table cannot go into the super
		// call and is attached here instead.
		AddTextures(rarm1_texcoords);
	}
}
