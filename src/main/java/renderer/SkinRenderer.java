/*
 * Draws a skin on a 3D player model with OpenGL ES 2. onSurfaceCreated compiles the shaders,
 * builds the wide-arm and slim-arm vertex buffers and creates one texture, and onSurfaceChanged
 * sets the perspective. onDrawFrame uploads a pending skin, builds the rotation from angleX and
 * angleY, then draws the shadow and every part quad by quad. setBitmap and setSkin only write
 * fields and the dirty flag, so every GL call stays on the GL thread.
 */
package renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.sydarex.skins.popular.render.SkinRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render.RenderUtils;

/**
 * The 3D preview of a skin (GLES 2) on the editor's model (app.render.RenderUtils): head, body,
 * arms and legs with their outer layer, wide or slim arms, and a shadow under the feet. Skins are
 * given on the UI thread and uploaded on the GL thread at the next frame; SkinGLSurfaceView turns
 * the model with drags.
 */
public final class SkinRenderer implements GLSurfaceView.Renderer {

    /**
     * onDrawFrame reads these on every frame, so a change shows on the next frame drawn.
     */
    public static final class Settings {
        /** Draws the shadow under the feet. */
        public boolean shadowEnabled;
        /** The model has slim (3-texel) arms; setBitmap sets it from the skin. */
        public boolean slim;
    }

    /**
     * Positions go through u_Matrix; texture coordinates pass unchanged to the fragment shader.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_Matrix;\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_Texture;\n"
            + "varying vec2 v_Texture;\n"
            + "void main() {\n"
            + "  gl_Position = u_Matrix * a_Position;\n"
            + "  v_Texture = a_Texture;\n"
            + "}\n";
    // flag 0 draws the skin without its transparent texels; flag 1 fills with u_Color (the shadow).
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D u_TextureUnit;\n"
            + "uniform int flag;\n"
            + "uniform vec4 u_Color;\n"
            + "varying vec2 v_Texture;\n"
            + "void main() {\n"
            + "  if (flag == 1) { gl_FragColor = u_Color; return; }\n"
            + "  vec4 color = texture2D(u_TextureUnit, v_Texture);\n"
            + "  if (color.a < 0.1) discard;\n"
            + "  gl_FragColor = color;\n"
            + "}\n";

    /** 12 parts (6 bases, then their 6 outer layers) of 6 strip quads; the shadow's 4 follow. */
    private static final int PART_VERTICES = 288;
    /** The shadow: a square on the ground just under the feet (y -4.5), as a strip. */
    private static final float[] SHADOW = {-1.5f, -4.6f, 1.5f, 0f, 0f, 1.5f, -4.6f, 1.5f, 0f, 0f,
            -1.5f, -4.6f, -1.5f, 0f, 0f, 1.5f, -4.6f, -1.5f, 0f, 0f};

    public final Settings settings = new Settings();
    /** The skin on the model; the GL thread uploads it while textureDirty is set. */
    public volatile Bitmap bitmap;
    /**
     * Set by setBitmap, setSkin and onSurfaceCreated, and cleared by onDrawFrame only when it
     * uploads; while bitmap is null it stays set, so the first skin given is uploaded.
     */
    public volatile boolean textureDirty;
    /** Degrees, changed by SkinGLSurfaceView's drags; the model starts seen a little from above. */
    public volatile float angleX = 15f;
    /**
     * Starts at 0, with the model's front facing the eye.
     */
    public volatile float angleY;

    /**
     * Both are built in onSurfaceCreated; onDrawFrame picks one by settings.slim without
     * rebuilding anything.
     */
    private FloatBuffer wideModel;
    private FloatBuffer slimModel;
    private int positionAttrib;
    private int textureAttrib;
    private int matrixUniform;
    private int flagUniform;
    private int colorUniform;
    /**
     * GL name of the one skin texture, bound to unit 0 for the life of the surface.
     */
    private int texture;
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] model = new float[16];
    private final float[] modelView = new float[16];
    private final float[] mvp = new float[16];

    /**
     * No GL work happens here: the GL context exists only once the GL thread calls
     * onSurfaceCreated.
     */
    public SkinRenderer(Context context) {
    }

    /** Puts a skin on the model, with the arms the skin is drawn for. */
    public void setBitmap(Bitmap bitmap) {
        // slim is written before the volatile bitmap, so a frame that reads the new bitmap also
        // sees the matching arms.
        settings.slim = isSlim(bitmap);
        this.bitmap = bitmap;
        textureDirty = true;
    }

    /** Puts a skin on the model with slim or wide arms, with or without the shadow. */
    public void setSkin(Bitmap bitmap, boolean slim, boolean shadow) {
        // As in setBitmap, the settings are written before the volatile bitmap that publishes
        // them.
        settings.slim = slim;
        settings.shadowEnabled = shadow;
        this.bitmap = bitmap;
        textureDirty = true;
    }

    /**
     * A slim skin leaves transparent the texels only a wide arm uses, e.g. (54, 20) of the 64x64
     * layout (those PixelGridRenderer.maskBitmap clears); 64x32 skins have no slim arms.
     */
    public static boolean isSlim(Bitmap skin) {
        // Null and skins wider than tall count as wide: a 64x32 skin returns false without a
        // probe, while a 64x64 one probes texel (54, 20).
        if (skin == null || skin.getHeight() < skin.getWidth()) {
            return false;
        }
        return !SkinRender.isSteveSkin(skin);
    }

    private static FloatBuffer model(float[] rightArm, float[] leftArm, float[] rightSleeve, float[] leftSleeve) {
        // Each vertex is 5 floats (x, y, z, u, v) of 4 bytes, 20 bytes, so 292 vertices take 5840
        // bytes; native order lets GL read the direct buffer. The put order is the draw order: six
        // bases, six outer layers, then SHADOW at vertex 288.
        FloatBuffer buffer = ByteBuffer.allocateDirect((PART_VERTICES + 4) * 20).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(RenderUtils.headVertices()).put(RenderUtils.bodyVertices).put(rightArm).put(leftArm)
                .put(RenderUtils.legVertices(false)).put(RenderUtils.legVertices(true))
                .put(RenderUtils.headOverlayVertices()).put(RenderUtils.bodyOverlayVertices()).put(rightSleeve)
                .put(leftSleeve).put(RenderUtils.legOverlayVertices(false)).put(RenderUtils.legOverlayVertices(true))
                .put(SHADOW);
        return buffer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The depth test hides faces behind nearer ones; alpha blending lets the shadow's 0.3
        // alpha darken what lies under it.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Transparent, so what is behind the on-top surface shows around the model.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, RenderUtils.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, RenderUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // The program stays in use for the life of the surface, so the uniform values set below
        // hold across frames.
        GLES20.glUseProgram(program);
        positionAttrib = GLES20.glGetAttribLocation(program, "a_Position");
        textureAttrib = GLES20.glGetAttribLocation(program, "a_Texture");
        matrixUniform = GLES20.glGetUniformLocation(program, "u_Matrix");
        flagUniform = GLES20.glGetUniformLocation(program, "flag");
        colorUniform = GLES20.glGetUniformLocation(program, "u_Color");
        // The sampler reads texture unit 0, the unit the skin texture is bound to below.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_TextureUnit"), 0);
        // Shadow colour: black at 30% opacity.
        GLES20.glUniform4f(colorUniform, 0f, 0f, 0f, 0.3f);
        wideModel = model(RenderUtils.wideArmVertices(false), RenderUtils.wideArmVertices(true),
                RenderUtils.wideArmOverlayVertices(false), RenderUtils.wideArmOverlayVertices(true));
        slimModel = model(RenderUtils.slimArmVertices(false), RenderUtils.slimArmVertices(true),
                RenderUtils.slimArmOverlayVertices(false), RenderUtils.slimArmOverlayVertices(true));
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Nearest filtering keeps each texel a sharp square when the small texture is enlarged.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // A new surface has a new context, so the skin is uploaded again.
        textureDirty = true;
        // The model spans y -4.6..4; the eye looks at its middle from 14 units in front.
        Matrix.setLookAtM(view, 0, 0f, -0.3f, 14f, 0f, -0.3f, 0f, 0f, 1f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The aspect comes from the surface, e.g. 1080x1920 gives 0.5625; near 1 and far 30
        // enclose the model 14 units from the eye.
        Matrix.perspectiveM(projection, 0, 45f, (float) width / height, 1f, 30f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read once, so the upload and the null check below use the same skin even if setBitmap
        // swaps it during the frame.
        Bitmap skin = bitmap;
        if (textureDirty && skin != null) {
            // Cleared before the upload, so a setBitmap during the upload sets it again and the
            // newer skin goes up on the next frame.
            textureDirty = false;
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, skin, 0);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        Matrix.setIdentityM(model, 0);
        // The model matrix is Rx·Ry, so each vertex turns about y first and the tilt is then about
        // the screen's horizontal axis, whatever angleY is.
        Matrix.rotateM(model, 0, angleX, 1f, 0f, 0f);
        Matrix.rotateM(model, 0, angleY, 0f, 1f, 0f);
        Matrix.multiplyMM(modelView, 0, view, 0, model, 0);
        // mvp = projection · view · model, the order that gl_Position = u_Matrix * a_Position
        // expects.
        Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, mvp, 0);
        FloatBuffer vertices = settings.slim ? slimModel : wideModel;
        vertices.position(0);
        // Stride 20 bytes; moving the position to 3 starts the texture pointer at the first
        // vertex's u.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        vertices.position(3);
        GLES20.glVertexAttribPointer(textureAttrib, 2, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(textureAttrib);
        // The shadow is drawn before the parts, and even when no skin is set yet.
        if (settings.shadowEnabled) {
            GLES20.glUniform1i(flagUniform, 1);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, PART_VERTICES, 4);
        }
        if (skin == null) {
            return;
        }
        GLES20.glUniform1i(flagUniform, 0);
        // One quad per call; the outer layers come last, so they blend over the parts.
        for (int first = 0; first < PART_VERTICES; first += 4) {
            // Separate four-vertex strips, because one strip over all 288 vertices would join
            // neighbouring faces with extra triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, first, 4);
        }
    }
}
