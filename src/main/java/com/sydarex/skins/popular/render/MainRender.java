/*
 * Renders a textured character model through GLSurfaceView: onSurfaceCreated loads the starting
 * texture and depth state, onSurfaceChanged sets projection, camera and light from the window
 * size, and onDrawFrame binds the current texture id and draws the model turned by mRotate about
 * z. Skin changes from a path or a bitmap are stored together with a flag, and onDrawFrame loads
 * them before its next draw.
 */
package com.sydarex.skins.popular.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainRender implements GLSurfaceView.Renderer
{
	/**
	 * Read only when changeSkinImage is true; the next drawn frame loads this file and clears that
	 * flag.
	 */
	public String path;
	public boolean changeSkinImage = false;
	private int mRotate = 0;
	public float[] plane_texcords = {0,1,0,0,1,0,1,1};
	protected  float[] plane_vertices = {-200,-100,-100, -200,100,-100, 200,100,-100, 200,-100,-100};			
	public GameCharacter mCharacter;
	private int mCharacterTexData;
	private int mBackTexData;		
	private Context mContext;
	private boolean EnableRender;
	/**
	 * Static, so it is shared by all instances; onSurfaceChanged replaces it with an array whose z
	 * is the camera distance.
	 */
	public static float[] light0Position = { 0.0f, 0.0f, 5100.0f, 0 };//light source coordinates.
	public MainRender(Context context)
	{
		mContext = context;
		mCharacter = new GameCharacter();
	}
	public MainRender(Context context,int slim)
	{
		mContext = context;
		mCharacter = new GameCharacter(slim); //select skin from the parameter value
	}
	public MainRender(Context context,int perso,boolean slim)
	{
		mContext = context;
		mCharacter = new GameCharacter(slim,perso);
	}
	public MainRender(Context context,boolean slim)
	{
		mContext = context;
		mCharacter = new GameCharacter(slim);
	}
	/**
	 * Clears updateBitmapSkin, so no pending skin bitmap replaces the file's texture in the same
	 * frame.
	 */
	public void UpdateTexture(String path)
	{
		mCharacterTexData = TextureHelper.loadTextureFromFile(path, mCharacterTexData);
		updateBitmapSkin = false;
	}
	@Override
	public void onDrawFrame(GL10 gl)
	{	
		// Returning here also skips the pending-update checks, so both flags stay set and are
		// applied on the first frame after this flag is cleared.
		if(EnableRender)
			return;
		// If both requests are pending, the file wins; skin still holds the dropped bitmap, so
		// getSkin returns it while the file texture is drawn.
		if(changeSkinImage)
		{
			UpdateTexture(path);
			changeSkinImage = false;
		}
		if(updateBitmapSkin)
		{
			mCharacterTexData = TextureHelper.loadGLTextureFromBitmap(skin, gl);
			updateBitmapSkin = false;
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glLoadIdentity();
		gl.glColor4f(0.63671875f, 0.76953125f, 0.22265625f, 1.0f);
		
		gl.glTranslatef(0.0f, 0.0f, -60.0f);	
		
		gl.glPushMatrix();
			
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mCharacterTexData);
		gl.glRotatef(mRotate,0,0,1);
		mCharacter.draw(gl);
		gl.glPopMatrix();	
		
		gl.glLoadIdentity();
		
		
		if(superRun)
		{
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
			mCharacter.draw(gl);
			GLU.gluLookAt(gl, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
			mCharacter.draw(gl);
		}
        
        
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		gl.glViewport(0, 0, w, h);

		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		float ratio = (float) w / h;
		float near = 0.5f;
		float far  = 1500.0f;
		float fov  = 45.0f;
		
		// This is the distance at which a plane h units tall exactly fills the 45-degree vertical
		// field: h=1000 gives 500/tan(22.5°) ≈ 500/0.4142 ≈ 1207.
		float camposz = (h/2.0f) / (float) Math.tan(Utils.d2r(fov/2));				
		
	
		// The far plane is the larger of 1500 and camposz, so a tall window such as h=2000
		// (camposz ≈ 2414) pushes it out to 2414.
		GLU.gluPerspective(gl, fov, ratio, near, Math.max(far, camposz));
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		gl.glLoadIdentity();
		//camera at the center of window moved by z-axis, looking at the center of window, y-axis is up
		GLU.gluLookAt(gl, w/2.0f, h/2.0f, camposz, w/2.0f, h/2.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		
		//Lighting
	    gl.glEnable(GL10.GL_LIGHTING);
	    gl.glEnable(GL10.GL_LIGHT0);
	    final float lightAmbient[] = new float[] { 3.5f, 3.5f, 3.5f, 1 };    

	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
	    
	    // A w of 0 makes OpenGL treat this as a directional light along z, so only the direction
	    // counts and not the camposz distance.
	    light0Position = new float[] { 0.0f, 0.0f, camposz, 0 };
	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0Position, 0);
	    
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{				
		// This runs on every surface creation, including after the GL context is recreated, and
		// resets the texture to GameCharacter.selected_resource, replacing any skin loaded at
		// runtime.
		mCharacterTexData = TextureHelper.loadTexture(mContext, GameCharacter.selected_resource);
		gl.glEnable(GL10.GL_BLEND); //enable color blending
		gl.glCullFace(GL10.GL_FRONT);
		gl.glShadeModel(GL10.GL_SMOOTH); //draw with smoothing
		gl.glEnable(GL10.GL_RGBA);
		gl.glEnable(GL10.GL_DEPTH_TEST); // Enables Depth Testing
		gl.glDepthFunc(GL10.GL_LEQUAL); // Specific Depth Function
		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glClearDepthf(1.0f); // Depth Buffer Setup
	}
	Bitmap skin;
	public Bitmap getSkin()
	{
		return skin;
	}
	public void setYRotate(float val)
	{
		mCharacter.setYRotation(val);
	}
	
	public void updateTexture(int texid)
	{
		mCharacterTexData = TextureHelper.loadTexture(mContext, texid);
	}
	boolean superRun = false;
	boolean updateBitmapSkin = false;
	/**
	 * A null bitmap is ignored and the previous skin is kept; otherwise the bitmap is stored and
	 * loaded on the next drawn frame.
	 */
	public void updateTexture(Bitmap bmp)
	{
		if(bmp != null)
		{
			updateBitmapSkin = true;
			skin = bmp;
		}
	}
	/**
	 * Builds a new model whose constructor receives the negation of SkinRender.isSteveSkin, then
	 * copies the old model's three rotations onto it so the view keeps its orientation; the
	 * texture loads on the next frame.
	 */
	public void updateTextureExtras(Bitmap bmp)
	{
		if(bmp != null)
		{
			float[] xrot = new float[3];//current rotation coefficients.
			xrot[0] = mCharacter.getXRotation();
			xrot[1] = mCharacter.getYRotation();
			xrot[2] = mCharacter.getZRotation();
			
			skin = bmp;
			boolean sst = SkinRender.isSteveSkin(bmp);
			mCharacter = new GameCharacter(!sst);
			
			mCharacter.setXRotation(xrot[0]);
			mCharacter.setYRotation(xrot[1]);
			mCharacter.setZRotation(xrot[2]);
			updateBitmapSkin = true;
		}
	}
	/**
	 * Same rebuild, but the model variant and running state come from the caller instead of from
	 * inspecting the bitmap.
	 */
	public void updateTextureExtras(Bitmap bmp,boolean slim,boolean running)
	{
		if(bmp != null)
		{
			float[] xrot = new float[3];//current rotation coefficients.
			xrot[0] = mCharacter.getXRotation();
			xrot[1] = mCharacter.getYRotation();
			xrot[2] = mCharacter.getZRotation();
			
			skin = bmp;
			mCharacter = new GameCharacter(slim);
			mCharacter.SetRunning(running);
			mCharacter.setXRotation(xrot[0]);
			mCharacter.setYRotation(xrot[1]);
			mCharacter.setZRotation(xrot[2]);
			updateBitmapSkin = true;
		}
	}
	public void setSuperRun(boolean set)
	{
		superRun = set;
	}
	public void setmRotate(int mRotate) {
		this.mRotate = mRotate;
	}
	public void setEnabled(boolean b) {
		this.EnableRender = b;
	}
}
