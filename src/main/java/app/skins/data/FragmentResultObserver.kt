/*
 * Reacts to observed values in one of two modes chosen by the constructor's kind. With kind 0 the
 * value is a category list: it goes into the categories fragment's adapter, and the button shows
 * only when the list is empty. With any other kind the value is a skin bitmap, and on the first
 * delivery the whole editor screen is built. That build creates a GL surface and its renderer,
 * adds the surface to the layout, makes a color picker dialog and gives each toolbar control a
 * listener that keeps the fragment and the views it needs. The fragment's editorBuilt flag makes
 * later bitmaps skip all of this.
 */
package app.skins.data

import actions.DialogDismissListener
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import colorpicker.ColorPickerDialog
import colorpicker.ColorPickerSetup
import colorpicker.ColorPickerView
import app.preview.listeners.PreviewViewModel
import com.google.android.material.color.MaterialColors
import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.ui.categories.CategoriesFragment
import com.sydarex.skins.popular.ui.editor.EditorFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.bridge.ScreenClickListener
import app.editor.listeners.ClickDispatcher
import app.editor.listeners.ColorChooserCallback
import app.editor.listeners.EditorClickListener
import app.editor.listeners.PanelToggleListener
import app.editor.listeners.PickedColorListener
import app.editor.listeners.RenderFlagListener
import app.editor.listeners.RenderToggleListener
import app.editor.listeners.ResetRenderListener
import app.editor.listeners.SwatchAdapter
import app.editor.listeners.SwatchClickListener
import app.editor.listeners.SwatchTargets
import app.editor.listeners.TintToggleListener
import app.render.PixelGridRenderer
import app.render.ScaleGestureListener
import app.render.SkinEditorState
import toggles.SwitchCheckedListener
import java.util.ArrayList
import java.util.Stack

/**
 * The caller must pair kind with matching types. Kind 0 needs a CategoriesFragment and a Button.
 * Any other value needs an EditorFragment and a root view that holds every id looked up below, or
 * the casts and lookups throw.
 */
class FragmentResultObserver(private val fragment: Fragment, private val view: View,private val kind: Int) :
    Observer<Any> {
    /**
     * t is typed Any so that one class can observe both streams; kind alone decides which casts
     * run on it.
     */
    override fun onChanged(t: Any) {
        when (kind) {
            0 -> {
                val data = t as List<*>
                val myFragment = fragment as CategoriesFragment
                // An empty list, such as zero categories, makes the button visible; one or more
                // entries hide it.
                if (data.isNullOrEmpty()) (view as Button).visibility = View.VISIBLE else (view as Button).visibility = View.GONE
                val adapter = myFragment.categoriesAdapter
                // The adapter receives this list object itself, and it must be an ArrayList at
                // runtime for the cast to pass.
                adapter.categories = data as ArrayList<*>
                // The whole list is redrawn, because no change range is computed.
                adapter.notifyDataSetChanged()
                Log.d("ddd","" + data.size)
            }

            else -> {
                val data = t as Bitmap
                val myFragment = fragment as EditorFragment
                // The flag is set before the build starts. A second bitmap from this observer does
                // nothing, and it does not reach the renderer either.
                if(!myFragment.editorBuilt)
                {
                    myFragment.editorBuilt = true
                    // eraserButton is bound to the fabSave view and pickButton to
                    // folderopenButton; both are then passed together to several listeners below.
                    val eraserButton: FloatingActionButton = view.findViewById(R.id.fabSave)
                    val pickButton: FloatingActionButton = view.findViewById(R.id.folderopenButton)
                    val activity = myFragment.requireActivity()
                    val isSteve = myFragment.isSteve

                    // OpenGL ES 3 surface that draws the skin
                    val editorView = SkinEditorState(activity)
                    // myRender stays null until the renderer is fully set up and attached further
                    // down.
                    editorView.myRender = null
                    editorView.touchEnabled = true
                    // GLSurfaceView requires the client version and the config chooser to be set
                    // before setRenderer; the ES 3 context also matches the GLSL 300 es shaders
                    // below.
                    editorView.setEGLContextClientVersion(3)
                    // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer
                    // and no stencil buffer.
                    editorView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
                    editorView.holder.setFormat(PixelFormat.RGBA_8888)

                    val renderer = PixelGridRenderer()
                    // The renderer starts with no surface, on its first frame and with no save,
                    // undo, redo or view reset pending.
                    renderer.surfaceReady = false
                    renderer.firstFrame = true
                    renderer.saveRequested = false
                    renderer.undoRequested = false
                    renderer.redoRequested = false
                    renderer.resetView = false
                    // The rotation is set through the class rather than the instance, so it is
                    // shared and is put back to zero for each new editor.
                    PixelGridRenderer.rotationX = 0.0f
                    PixelGridRenderer.rotationY = 0.0f
                    // All six parts and their six overlays start visible, the same state the reset
                    // button restores.
                    renderer.showHead = true
                    renderer.showBody = true
                    renderer.showRightArm = true
                    renderer.showLeftArm = true
                    renderer.showRightLeg = true
                    renderer.showLeftLeg = true
                    renderer.showHeadOverlay = true
                    renderer.showBodyOverlay = true
                    renderer.showRightArmOverlay = true
                    renderer.showLeftArmOverlay = true
                    renderer.showRightLegOverlay = true
                    renderer.showLeftLegOverlay = true
                    renderer.eraseMode = false
                    renderer.fillMode = false
                    // Starting zoom; brush mode is on because erase, fill and pick-color are all
                    // off.
                    renderer.zoom = 0.2f
                    renderer.pickColor = false
                    renderer.historyDirty = false
                    // Each matrix is 16 floats, one 4x4 matrix.
                    renderer.projectionMatrix = FloatArray(16)
                    renderer.viewMatrix = FloatArray(16)
                    renderer.modelMatrix = FloatArray(16)
                    renderer.mvpTemp = FloatArray(16)
                    renderer.viewProjectionMatrix = FloatArray(16)
                    // Undo and redo start empty, so the first undo has no effect until an edit is
                    // pushed.
                    renderer.undoStack = Stack<Any>()
                    renderer.redoStack = Stack<Any>()
                    renderer.pixelColors = ArrayList<Any>()
                    // The vertex shader picks u_Matrix when flag1 is 0 and u_Matrix1 when flag1 is
                    // 1 to place each vertex, and passes the texture coordinate on.
                    renderer.vertexShaderSource = "#version 300 es \t\t\t  \nin vec4 a_Position;     \nuniform mat4 u_Matrix;     \nuniform mat4 u_Matrix1;     \nin vec2 a_Texture;     \nout vec2 v_Texture;     \nuniform int flag1;\t\t\t\t\t  \t\nvoid main()                  \n{                            \n   if(flag1==0)                          \n     gl_Position = u_Matrix * a_Position;  \n   if(flag1==1)  \n     gl_Position = u_Matrix1 * a_Position;  \n   v_Texture = a_Texture;  \n}                            \n"
                    // The fragment shader has three modes. Flag 0 draws the texel and discards any
                    // texel with alpha below 0.1, so transparent skin pixels leave no fragment.
                    // Flag 1 does the same but mixes 60% toward white. Flag 2 fills with
                    // backColor.
                    renderer.fragmentShaderSource = "#version 300 es\t\t \t\t\t          \t\nprecision mediump float;\t\t\t\t\t  \t\nin vec2 v_Texture;\t\t\t\t\t  \t\nuniform sampler2D u_TextureUnit;\t\t\t\t\t  \t\nuniform sampler2D u_TextureUnit1;\t\t\t\t\t  \t\nuniform int flag;\t\t\t\t\t  \t\nuniform vec4 backColor;\t\t\t\t\t  \t\nout vec4 fragColor;\t \t\t\t \t\t  \t\nvoid main()                                  \n{                                            \nif(flag==0){                                           \n  vec4 texColor  = texture(u_TextureUnit, v_Texture);                    \t\n            if(texColor.a < 0.1){                                \n                  discard;  }                        \n          fragColor = texColor;                      \n          }                       \nif(flag==1){                                 \n         vec4 texColor  = texture(u_TextureUnit, v_Texture);                    \t\n            if(texColor.a < 0.1){                                \n                  discard;  }                        \n          fragColor = mix(texColor,vec4(1.0f,1.0f,1.0f,1.0f),0.6);                            \n  }                            \n  if(flag==2)    fragColor= backColor;                       \n}                                            \n"
                    // wideArms follows isSteve; the model switch further down is checked with the
                    // opposite value.
                    renderer.wideArms = isSteve
                    renderer.context = activity
                    // copy with isMutable true gives the renderer a writable ARGB_8888 bitmap, so
                    // edits do not touch the observed one.
                    renderer.bitmap = data.copy(Bitmap.Config.ARGB_8888, true)
                    // Scoped to the activity, so this is the same PreviewViewModel instance other
                    // fragments of MainActivity get.
                    renderer.bitmapHolder = ViewModelProvider(activity)[PreviewViewModel::class.java]
                    editorView.myRender = renderer
                    // setRenderer starts the GL thread and may be called only once per view;
                    // setting renderMode before it would fail, so this order must stay.
                    editorView.setRenderer(renderer)
                    editorView.scaleDetector = ScaleGestureDetector(activity, ScaleGestureListener(editorView))
                    editorView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
                    // Later lines reach the renderer only through the fragment's skinEditor and
                    // getMyRender.
                    myFragment.skinEditor = editorView

                    val swatchTargets = SwatchTargets(myFragment, view, eraserButton, pickButton)
                    val swatchAdapter = SwatchAdapter(swatchTargets)
                    val colors = swatchAdapter.colors
                    myFragment.addColorButton = view.findViewById(R.id.addColorButton)
                    val surfaceContainer: ViewGroup = view.findViewById<FrameLayout>(R.id.glContainer)
                    myFragment.skinEditor.getMyRender().colorListener = PickedColorListener(myFragment, 2)
                    surfaceContainer.addView(myFragment.skinEditor)
                    // The brush starts with the first swatch color, so the adapter's colors list
                    // must not be empty; pickedColor below gets the same value.
                    myFragment.skinEditor.getMyRender().setColorBuffer(colors[0])
                    val colorPickerButton: View = view.findViewById<ImageButton>(R.id.colorPickerButton)

                    // Color picker dialog
                    val dialogActivity = myFragment.requireActivity()
                    val colorDialog = ColorPickerDialog(dialogActivity, R.style.ColorPickerTheme)
                    // The dialog starts at HSV hue 0, saturation 1, value 1, with currentColor 0.
                    colorDialog.currentColor = 0
                    colorDialog.hsv = floatArrayOf(0.0f, 1.0f, 1.0f)
                    val displayMetrics = dialogActivity.resources.displayMetrics
                    // density is stored on the class, not on this dialog, so it is shared by every
                    // ColorPickerDialog.
                    ColorPickerDialog.density = displayMetrics.density
                    val widthPixels = displayMetrics.widthPixels
                    Log.d("ddd", "width=$widthPixels")
                    val layout = LinearLayout(dialogActivity)
                    layout.orientation = LinearLayout.VERTICAL
                    // Puts 16dp of space above the picker view.
                    layout.setPadding(0, ColorPickerDialog.dpToPx(16.0f), 0, 0)
                    val doneButton = Button(dialogActivity)
                    colorDialog.doneButton = doneButton
                    doneButton.text = "done"
                    doneButton.setOnClickListener(DialogDismissListener(colorDialog, 19))
                    val colorView = ColorPickerView(colorDialog, dialogActivity)
                    colorDialog.colorView = colorView
                    // Height is (screen width minus 24dp) times 5/6. For example, a width of 1080
                    // with dpToPx(24) returning 63 gives 1017 × 0.8333 = 847 after truncation.
                    val pickerHeight = ((widthPixels - ColorPickerDialog.dpToPx(24.0f)) * 0.8333333f).toInt()
                    layout.addView(colorView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pickerHeight))
                    // The setup object is constructed only for its effect on the dialog; the
                    // result is not kept.
                    ColorPickerSetup(colorDialog, dialogActivity)
                    colorDialog.setContentView(layout)
                    // The callback gets the same swatch adapter and the two buttons as the brush
                    // listener, so a chosen color reaches the same views.
                    colorDialog.callback = ColorChooserCallback(myFragment, swatchAdapter, view, eraserButton, pickButton)

                    val swatchList: RecyclerView = view.findViewById(R.id.swatchList)
                    // A horizontal list, not reversed.
                    swatchList.layoutManager = LinearLayoutManager(myFragment.requireActivity(), LinearLayoutManager.HORIZONTAL, false)
                    swatchList.adapter = swatchAdapter
                    myFragment.pickedColor = colors[0]
                    // The add button's background shows the current brush color.
                    myFragment.addColorButton.setBackgroundColor(myFragment.pickedColor)
                    myFragment.brushButton = view.findViewById(R.id.brushButton)
                    myFragment.modelSwitch = view.findViewById(R.id.modelSwitch)
                    val panelButton: FloatingActionButton = view.findViewById(R.id.partsPanelButton)
                    val snapButton: FloatingActionButton = view.findViewById(R.id.snapButton)
                    snapButton.setOnClickListener(TintToggleListener(myFragment, snapButton, view, 1))
                    // SwatchClickListener is built here with the swatch list; the color picker
                    // button builds it with the dialog instead.
                    myFragment.addColorButton.setOnClickListener(SwatchClickListener(myFragment, swatchAdapter, swatchList))
                    myFragment.modelSwitch.isChecked = !myFragment.isSteve
                    myFragment.modelSwitch.setOnCheckedChangeListener(SwitchCheckedListener(myFragment, 1))
                    // Primary tint on the brush button marks it as the active tool at start.
                    myFragment.brushButton.backgroundTintList = ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorPrimary))
                    myFragment.brushButton.imageTintList = ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnPrimary))
                    myFragment.brushButton.setOnClickListener(ClickDispatcher(myFragment, swatchAdapter, view, eraserButton, pickButton, 0))
                    // Each of these two buttons gets the other as its partner, with indices 0 and
                    // 1.
                    eraserButton.setOnClickListener(PanelToggleListener(myFragment, eraserButton, view, pickButton, 0))
                    pickButton.setOnClickListener(PanelToggleListener(myFragment, pickButton, view, eraserButton, 1))
                    val panel = view.findViewById<View>(R.id.partsPanel)
                    panelButton.setOnClickListener(EditorClickListener(myFragment, panel, panelButton, view))

                    // Toggles for the six body parts
                    val headToggle = view.findViewById<View>(R.id.headButton)
                    // The toggle indices run 0 head, 1 body, 2 right arm, 3 left arm, 4 right leg
                    // and 5 left leg.
                    headToggle.setOnClickListener(RenderToggleListener(myFragment, headToggle, 0))
                    val bodyToggle = view.findViewById<View>(R.id.bodyButton)
                    bodyToggle.setOnClickListener(RenderToggleListener(myFragment, bodyToggle, 1))
                    val rightArmToggle = view.findViewById<View>(R.id.rightArmButton)
                    rightArmToggle.setOnClickListener(RenderToggleListener(myFragment, rightArmToggle, 2))
                    val leftArmToggle = view.findViewById<View>(R.id.leftArmButton)
                    leftArmToggle.setOnClickListener(RenderToggleListener(myFragment, leftArmToggle, 3))
                    val rightLegToggle = view.findViewById<View>(R.id.rightLegButton)
                    rightLegToggle.setOnClickListener(RenderToggleListener(myFragment, rightLegToggle, 4))
                    val leftLegToggle = view.findViewById<View>(R.id.leftLegButton)
                    leftLegToggle.setOnClickListener(RenderToggleListener(myFragment, leftLegToggle, 5))
                    myFragment.resetPartsButton = view.findViewById(R.id.resetPartsButton)
                    // The reset listener takes the six toggles in a different order from their
                    // indices: head, body, left leg, right leg, left arm, right arm.
                    myFragment.resetPartsButton.setOnClickListener(ResetRenderListener(myFragment, headToggle, bodyToggle, leftLegToggle, rightLegToggle, leftArmToggle, rightArmToggle))

                    colorPickerButton.setOnClickListener(SwatchClickListener(myFragment, colorDialog, swatchAdapter))
                    val undoButton: View = view.findViewById<ImageButton>(R.id.undoButton)
                    val redoButton: View = view.findViewById<ImageButton>(R.id.redoButton)
                    // RenderFlagListener index 0 is wired to the undo button and 1 to the redo
                    // button.
                    undoButton.setOnClickListener(RenderFlagListener(myFragment, 0))
                    redoButton.setOnClickListener(RenderFlagListener(myFragment, 1))
                    val gridButton: FloatingActionButton = view.findViewById(R.id.gridButton)
                    // layerButton is found as a FloatingActionButton but kept as a plain View,
                    // since only a click listener is set on it.
                    val layerButton: View = view.findViewById<FloatingActionButton>(R.id.layerButton)
                    // Same listener class as the snap button, which uses index 1.
                    gridButton.setOnClickListener(TintToggleListener(myFragment, gridButton, view, 0))
                    // ScreenClickListener is given index 7, the fragment and the button itself.
                    layerButton.setOnClickListener(ScreenClickListener(7, myFragment, layerButton))
                }
            }
        }
    }
}
