package com.sydarex.skins.popular.ui.preview

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel
import app.observers.LiveDataObserver
import app.preview.listeners.FavActionClickListener
import app.preview.listeners.FavCheckedListener
import app.preview.listeners.PreviewViewModel

import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.render.SkinGLSurfaceView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial

import java.util.HashSet

import renderer.SkinRenderer

import com.sydarex.skins.popular.utils.PreferencesManager

/**
 * Preview of a skin passed in as a bitmap argument, rendered in a GL surface. Action buttons stay
 * disabled until the renderer has loaded the skin.
 */
open class PreviewFavFragment : Fragment() {

    @JvmField var skinBitmap: Bitmap? = null
    @JvmField var skinId: String? = ""
    @JvmField var skinTitle: String? = ""
    @JvmField var skinDescription: String? = ""
    @JvmField var is128 = false

    @JvmField var applyBtn: MaterialButton? = null
    var saveBtn: MaterialButton? = null
    var favBtn: MaterialButton? = null
    var deleteButton: MaterialButton? = null

    var switchVisible: SwitchMaterial? = null
    var switchShaders: SwitchMaterial? = null

    var previewImage: ImageView? = null

    var skinEditor: SkinGLSurfaceView? = null
    @JvmField var rendersRk: SkinRenderer? = null

    @JvmField var uiHandler: Handler? = null
    @JvmField var shadingEnabled = false

    @JvmField var firstEditorOpen = true
    lateinit var statusText: TextView
    lateinit var previewViewModel: PreviewViewModel
    lateinit var favoritesStore: FavoritesViewModel


    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        if (arguments != null) {
            skinId = requireArguments().getString("id")
            // Stored skins and the editor's saves carry no urls: these stay null.
            val mSkinUrl = requireArguments().getString("skinUrl")
            val mPreviewUrl = requireArguments().getString("previewUrl")
            skinTitle = requireArguments().getString("title")
            val likesMed = requireArguments().getInt("likes")
            val downloadsMed = requireArguments().getInt("downloads")
            // Same "skinBitmap" key the editor puts when it navigates here after saving.
            skinBitmap = requireArguments().getParcelable("skinBitmap")
            skinDescription = requireArguments().getString("description")
            is128 = requireArguments().getBoolean("is128")
        }


        val root = inflater.inflate(R.layout.fragment_preview, container, false)


        val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
        switchShaders = root.findViewById(R.id.apply_shading_switch)
        switchShaders!!.isChecked = PreferencesManager.getInstance().checkSwitch()

        switchVisible = root.findViewById(R.id.apply_visible_switch)
        // These controls start disabled and are enabled only after setBitmap below.
        switchVisible!!.isEnabled = false

        applyBtn = root.findViewById(R.id.button_apply_forPreview)
        applyBtn!!.isEnabled = false

        saveBtn = root.findViewById(R.id.button_download_forPreview)
        saveBtn!!.isEnabled = false

        deleteButton = root.findViewById(R.id.button_delete)
        deleteButton!!.isEnabled = false

        previewImage = root.findViewById(R.id.image_view_forPreview)


        favBtn = root.findViewById(R.id.favAction)
        val descriptionText: TextView = root.findViewById(R.id.description_text)
        statusText = root.findViewById(R.id.text_state)


        // Failures in GL setup are only printed and setup continues; rendersRk must still be
        // non-null for setBitmap below.
        try {
            skinEditor = root.findViewById(R.id.skin_GLSV)
            rendersRk = SkinRenderer(context)
            // RGBA 8 bits each, 16-bit depth, no stencil, matching the RGBA_8888 surface format.
            // The alpha channel lets views behind the on-top surface show through.
            skinEditor!!.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            skinEditor!!.holder.setFormat(PixelFormat.RGBA_8888)
            skinEditor!!.setZOrderOnTop(true)
            skinEditor!!.attachRenderer(rendersRk!!, resources.displayMetrics.density)
            skinEditor!!.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

            switchShaders!!.setOnCheckedChangeListener(FavCheckedListener(this, 1))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        rendersRk!!.setBitmap(skinBitmap)

        // Shadow comes from the same preference that set the shading switch, so both start in
        // agreement.
        rendersRk!!.settings.shadowEnabled = PreferencesManager.getInstance().checkSwitch()
        shadingEnabled = rendersRk!!.settings.autoPlay

        switchVisible!!.isEnabled = true
        // The visible switch reflects the renderer's model setting (autoPlay), not the shadow
        // preference.
        switchVisible!!.isChecked = shadingEnabled
        switchVisible!!.setOnCheckedChangeListener(FavCheckedListener(this, 0))

        saveBtn!!.isEnabled = true
        applyBtn!!.isEnabled = true

        deleteButton!!.isEnabled = true
        favBtn!!.isEnabled = true


        val fvm = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[FavoritesViewModel::class]
        favoritesStore = fvm

        // Bound to the view lifecycle, so the favorite lookup for skinId stops updating once the
        // view is destroyed.
        fvm.inBaseId(skinId).observe(viewLifecycleOwner, LiveDataObserver(this, 4))


        progressBar.visibility = View.GONE
        uiHandler = Handler()


        previewImage!!.setOnClickListener(FavActionClickListener(this, 0))
        saveBtn!!.setOnClickListener(FavActionClickListener(this, 1))
        favBtn!!.setOnClickListener(FavActionClickListener(this, 2))


        // Activity-scoped, so the bitmap set here is what EditorFragment reads from the same
        // activity.
        val editorViewModel = ViewModelProvider(
            requireActivity().viewModelStore,
            requireActivity().defaultViewModelProviderFactory,
            requireActivity().defaultViewModelCreationExtras
        )[PreviewViewModel::class]
        previewViewModel = editorViewModel

        editorViewModel.setPreviewBitmap(skinBitmap)
        // Also kept in savedState under "mBitmap".
        previewViewModel.savedState.set("mBitmap", skinBitmap)

        Log.d("ddd id", skinId)


        deleteButton!!.setOnClickListener(FavActionClickListener(this, 3))


        return root
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        val navController = Navigation.findNavController(view)

        // toolbar navigation with the graph's start destination as the only top-level destination
        val graph = navController.graph
        val topLevelIds = HashSet<Int>()
        topLevelIds.add(graph.findStartDestination().id)
        NavigationUI.setupWithNavController(toolbar, navController, AppBarConfiguration.Builder(topLevelIds).build())


    }
}
