/*
 * Shows one favorite skin on a GL surface. onCreateView reads the skin's id, title, bitmap,
 * description and is128 flag from the arguments, binds the views, and passes the bitmap to a
 * SkinRenderer attached to the SkinGLSurfaceView. Only after that does it enable the buttons and
 * switches and attach their listeners, which tell actions apart by numeric codes. It observes the
 * favorites store entry for skinId and writes the bitmap into the activity-scoped
 * PreviewViewModel, the same model EditorFragment reads and writes. onViewCreated then wires the
 * toolbar to the NavController.
 */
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

open class PreviewFavFragment : Fragment() {

    /**
     * Read from the "skinBitmap" parcelable argument, the key EditorFragment fills when it saves.
     * It is null if that key is absent.
     */
    @JvmField var skinBitmap: Bitmap? = null
    @JvmField var skinId: String? = ""
    @JvmField var skinTitle: String? = ""
    @JvmField var skinDescription: String? = ""
    @JvmField var is128 = false

    @JvmField var favoriteButton: MaterialButton? = null
    var editButton: MaterialButton? = null
    var installButton: MaterialButton? = null
    var shareButton: MaterialButton? = null

    var slimSwitch: SwitchMaterial? = null
    var shadowSwitch: SwitchMaterial? = null

    var closeButton: ImageView? = null

    var glSurface: SkinGLSurfaceView? = null
    @JvmField var skinRenderer: SkinRenderer? = null

    /**
     * Stays null until the end of onCreateView, so code running earlier cannot use it.
     */
    @JvmField var uiHandler: Handler? = null
    /**
     * Copied from the renderer's settings after the bitmap is set. It seeds the slim switch.
     */
    @JvmField var slim = false

    @JvmField var clickEnabled = true
    lateinit var statusText: TextView
    lateinit var previewViewModel: PreviewViewModel
    lateinit var favoritesStore: FavoritesViewModel


    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Keys match the Bundle EditorFragment builds on save. A missing key leaves null or false.
        if (arguments != null) {
            skinId = requireArguments().getString("id")
            skinTitle = requireArguments().getString("title")
            skinBitmap = requireArguments().getParcelable("skinBitmap")
            skinDescription = requireArguments().getString("description")
            is128 = requireArguments().getBoolean("is128")
        }


        val root = inflater.inflate(R.layout.fragment_preview, container, false)


        val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
        shadowSwitch = root.findViewById(R.id.apply_shading_switch)
        // The shadow switch starts from the stored preference, the same value later written into
        // the renderer settings.
        shadowSwitch!!.isChecked = PreferencesManager.getInstance().checkSwitch()

        slimSwitch = root.findViewById(R.id.apply_visible_switch)
        // These controls start disabled and are enabled only after setBitmap below.
        slimSwitch!!.isEnabled = false

        favoriteButton = root.findViewById(R.id.button_apply_forPreview)
        favoriteButton!!.isEnabled = false

        editButton = root.findViewById(R.id.button_download_forPreview)
        editButton!!.isEnabled = false

        shareButton = root.findViewById(R.id.button_delete)
        shareButton!!.isEnabled = false

        closeButton = root.findViewById(R.id.image_view_forPreview)


        installButton = root.findViewById(R.id.favAction)
        val descriptionText: TextView = root.findViewById(R.id.description_text)
        statusText = root.findViewById(R.id.text_state)


        // Failures in GL setup are only printed and setup continues; skinRenderer must still be
        // non-null for setBitmap below.
        try {
            glSurface = root.findViewById(R.id.skin_GLSV)
            skinRenderer = SkinRenderer(context)
            // Requests 8-bit RGBA with a 16-bit depth buffer and no stencil. The RGBA_8888 surface
            // format and setZOrderOnTop place the GL surface above the window, which lets
            // transparent pixels show through.
            glSurface!!.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            glSurface!!.holder.setFormat(PixelFormat.RGBA_8888)
            glSurface!!.setZOrderOnTop(true)
            glSurface!!.attachRenderer(skinRenderer!!, resources.displayMetrics.density)
            // Continuous mode redraws every frame without needing requestRender calls.
            glSurface!!.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

            // Attached inside the try, so if any earlier GL step throws, the shadow switch is left
            // without this listener.
            shadowSwitch!!.setOnCheckedChangeListener(FavCheckedListener(this, 1))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        skinRenderer!!.setBitmap(skinBitmap)

        // Shadow comes from the same preference that set the shadow switch, so both start in
        // agreement.
        skinRenderer!!.settings.shadowEnabled = PreferencesManager.getInstance().checkSwitch()
        slim = skinRenderer!!.settings.slim

        slimSwitch!!.isEnabled = true
        // The slim switch reflects the renderer's model setting (slim), not the shadow
        // preference.
        slimSwitch!!.isChecked = slim
        // Attached after isChecked is set, so setting the initial state does not trigger
        // FavCheckedListener.
        slimSwitch!!.setOnCheckedChangeListener(FavCheckedListener(this, 0))

        editButton!!.isEnabled = true
        favoriteButton!!.isEnabled = true

        shareButton!!.isEnabled = true
        installButton!!.isEnabled = true


        // Scoped to this fragment's store, separate from the FavoritesViewModel instance used by
        // EditorFragment.
        val fvm = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[FavoritesViewModel::class]
        favoritesStore = fvm

        // Watches the store entry for skinId with viewLifecycleOwner, so observation stops when
        // the view is destroyed.
        fvm.inBaseId(skinId).observe(viewLifecycleOwner, LiveDataObserver(this, 4))


        progressBar.visibility = View.GONE
        uiHandler = Handler()


        // The codes 0 to 3 on FavActionClickListener select which action each view triggers.
        closeButton!!.setOnClickListener(FavActionClickListener(this, 0))
        editButton!!.setOnClickListener(FavActionClickListener(this, 1))
        installButton!!.setOnClickListener(FavActionClickListener(this, 2))


        // Activity-scoped, so EditorFragment opened from this screen sees the bitmap published
        // below.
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


        shareButton!!.setOnClickListener(FavActionClickListener(this, 3))


        return root
    }

    /**
     * Navigation.findNavController(view) needs this fragment to be hosted by a NavHostFragment,
     * otherwise it throws.
     */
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
