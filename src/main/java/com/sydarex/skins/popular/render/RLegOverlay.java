/*
 * Builds the right-leg overlay box by passing fixed numeric arguments to Cube1, then attaches its
 * own texture-coordinate table.
 */
package com.sydarex.skins.popular.render;

public class RLegOverlay extends Cube1{
	/**
	 * Uses the same layout as the arm overlay's table, ten quads in u steps of 0.0625 within v 0.5
	 * to 0.75, but in the band from u = 0 to 0.25.
	 */
	protected float[] rleg1_texcoords = {
	        //RIGHT LEG
	        0.0625f, 0.75f, 0.0625f, 0.65625f, .125f, 0.65625f, .125f, 0.75f, 
	        0.0625f, 0.65625f, 0.0625f, 0.5625f, .125f, 0.5625f, .125f, 0.65625f,
	        0.0625f, 0.5625f, 0.0625f, 0.5f, .125f, 0.5f, .125f, 0.5625f,
	        0.125f, 0.5625f, .125f, 0.5f, 0.1875f, 0.5f, .1875f, 0.5625f,
	        .125f, 0.75f, .125f, 0.65625f, .1875f, 0.65625f, .1875f, 0.75f,
	        .125f, 0.65625f, .125f, 0.5625f, .1875f, 0.5625f, .1875f, 0.65625f,
	        0.0f, 0.75f, 0.0f, 0.65625f, .0625f, 0.65625f, .0625f, 0.75f, 
	        0.0f, 0.65625f, 0.0f, 0.5625f, .0625f, 0.5625f, .0625f, 0.65625f,
	        0.1875f, 0.75f, 0.1875f, 0.65625f,  .25f, 0.65625f,  .25f, 0.75f, 
	        0.1875f, 0.65625f, 0.1875f, 0.5625f, .25f, 0.5625f, .25f, 0.65625f
	        };
	public RLegOverlay()
	{
		// Shares its first three arguments with RArmOverlay; AddTextures follows super because the
		// table field is set only after super returns.
		super(4.2352943f, 12.705883f, 4.2352943f, 
				-2f, -10f, 0.0f,
				-1.5f, 1, 0.0f, 0.0f,
				30.0f,-30.0f, 1.5f,
				30.0f,-30.0f,
				true,
				+1.0f
				);
		AddTextures(rleg1_texcoords);
	}
	
}
