/*
 * Shows one skin's details and a live 3D preview. onCreateView copies the skin's fields from the
 * fragment arguments, binds the layout's views and sets up the GL surface with a SkinRenderer. It
 * then starts a Picasso load whose target feeds the activity-scoped PreviewViewModel. Each click,
 * checked-change and LiveData callback goes to a listener or observer object built with an integer
 * code, and most of those objects get this fragment. Behaviour therefore lives in those classes,
 * which reach back through the public fields. onViewCreated then links the toolbar to the
 * navigation graph.
 */
package com.sydarex.skins.popular.ui.preview

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.render.SkinGLSurfaceView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.squareup.picasso.Picasso

import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel

import app.observers.LiveDataObserver

import com.sydarex.skins.popular.utils.PreferencesManager

import app.preview.listeners.PicassoLoadTarget
import app.preview.listeners.PreviewCheckedListener
import app.preview.listeners.PreviewClickListener
import app.preview.listeners.PreviewObserver
import app.preview.listeners.PreviewViewModel

import renderer.SkinRenderer

import com.sydarex.skins.popular.utils.Helper

class PreviewFragment : Fragment() {

    /**
     * Fragment-scoped view model. Its inBaseId(skinId) LiveData is observed by PreviewObserver
     * code 1 for as long as the view lives.
     */
    lateinit var favoritesStore: FavoritesViewModel

    lateinit var likesView: TextView
    lateinit var editButton: MaterialButton
    lateinit var favoriteButton: MaterialButton
    lateinit var closeButton: ImageButton
    lateinit var shareButton: MaterialButton
    lateinit var installButton: MaterialButton
    var toolbar: Toolbar? = null

    /**
     * Obtained from requireActivity(), so its state outlives this fragment and is shared across
     * the activity. onCreateView therefore overwrites its per-skin fields on every view creation.
     */
    lateinit var skinViewModel: PreviewViewModel
    @JvmField var likes = 0
    var downloads = 0
    @JvmField var skinId: String? = ""
    var skinUrl: String? = ""
    @JvmField var title: String? = ""
    @JvmField var description: String? = ""

    @JvmField var is128 = false

    @JvmField var previewBitmap: Bitmap? = null

    // --- GL preview fields ---
    lateinit var glSurface: SkinGLSurfaceView
    lateinit var renderer: SkinRenderer
    lateinit var shadowSwitch: SwitchMaterial
    lateinit var slimSwitch: SwitchMaterial
    @JvmField var hatSwitch: SwitchMaterial? = null
    @JvmField var clickEnabled: Boolean = true
    @JvmField var slim = false
    @JvmField var handler: Handler? = null
    @JvmField var nextHatButton: Button? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no arguments bundle the fields keep their defaults: empty strings, 0 counts and
        // is128 false. A missing string key sets the field to null.
        arguments?.let { bundle ->
            skinId = bundle.getString("id")
            skinUrl = bundle.getString("skinUrl")
            bundle.getString("previewUrl")
            title = bundle.getString("title")
            likes = bundle.getInt("likes")
            downloads = bundle.getInt("downloads")
            description = bundle.getString("description")
            is128 = bundle.getBoolean("is128")
        }
        val root = inflater.inflate(R.layout.fragment_preview, container, false)
        val progressBar = root.findViewById<ProgressBar>(R.id.preview_progress_bar)

        // These controls start disabled and nothing in this file re-enables them, so enabling them
        // is left to the observer and listener objects.
        shadowSwitch = root.findViewById(R.id.settingSwitch)
        shadowSwitch.isEnabled = false
        // The saved preference is applied before the listener is attached below, so this initial
        // check does not fire PreviewCheckedListener code 0.
        shadowSwitch.isChecked = PreferencesManager.getInstance().checkSwitch()
        slimSwitch = root.findViewById(R.id.loopSwitch)
        slimSwitch.isEnabled = false
        favoriteButton = root.findViewById(R.id.favorite_button)
        favoriteButton.isEnabled = false
        editButton = root.findViewById(R.id.share_button)
        editButton.isEnabled = false
        shareButton = root.findViewById(R.id.apply_skin_button)
        shareButton.isEnabled = false
        closeButton = root.findViewById(R.id.close_button)
        installButton = root.findViewById(R.id.install_skin_button)
        installButton.isEnabled = false

        closeButton.setOnClickListener(PreviewClickListener(this, 0))

        // The counts are widened to Double because Helper.format takes one, for example downloads
        // 1500 becomes format(1500.0).
        root.findViewById<TextView>(R.id.download_button).setText(Helper.format(downloads.toDouble()))
        root.findViewById<TextView>(R.id.about_text).text = description
        likesView = root.findViewById(R.id.favorite_count)
        likesView.setText(Helper.format(likes.toDouble()))

        nextHatButton = root.findViewById(R.id.toggleAnimationSwitch)
        nextHatButton?.setOnClickListener(PreviewClickListener(this, 5))

        hatSwitch = root.findViewById(R.id.autoPlaySwitch)
        // hatSwitch is nullable, so a layout without it skips this block.
        hatSwitch?.let { sw ->
            sw.isEnabled = false
            sw.setOnCheckedChangeListener(PreviewCheckedListener(this, 1))
        }
        // The no-argument Handler binds to the calling thread's Looper, which is the main thread
        // here.
        handler = Handler()
        // If anything here throws, glSurface or renderer can stay uninitialized and the
        // shadowSwitch listener is never attached. A later read of either lateinit field then
        // throws.
        try {
            glSurface = root.findViewById(R.id.glSurface)
            // 1) Create renderer
            renderer = SkinRenderer(context)

            // 2) 8-bit RGBA EGL config and surface format
            glSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            glSurface.holder.setFormat(PixelFormat.RGBA_8888)
            // Together with the alpha channel, this puts the surface above the window, so
            // transparent pixels show the layout behind the model.
            glSurface.setZOrderOnTop(true)

            // 3) Attach renderer
            glSurface.attachRenderer(renderer, resources.displayMetrics.density)
            // Redraws every frame rather than waiting for requestRender.
            glSurface.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

            shadowSwitch.setOnCheckedChangeListener(
                PreviewCheckedListener(this, 0)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        skinViewModel =
            ViewModelProvider(requireActivity()).get(PreviewViewModel::class.java)
        // Only a non-null overlayIndex is reset to 0. A null one stays null.
        if (skinViewModel.overlayIndex != null) {
            skinViewModel.overlayIndex = 0
        }
        favoritesStore = ViewModelProvider(this).get(FavoritesViewModel::class.java)
        skinViewModel.loadingLiveData.observe(
            viewLifecycleOwner,
            PreviewObserver(this, 0)
        )

        favoritesStore.inBaseId(skinId)
            .observe(
                viewLifecycleOwner,
                PreviewObserver(this, 1)
            )

        // Start loading the skin image
        val viewModel = skinViewModel
        // The order matters. A fresh MutableLiveData replaces previewBitmap before the observer
        // below attaches, so this view never receives a bitmap left from an earlier skin in the
        // shared view model. loading is set with setValue, so this must run on the main thread.
        viewModel.skinUrl = skinUrl
        viewModel.previewBitmap = MutableLiveData()
        viewModel.overlayEnabled = false
        viewModel.originalBitmap = null
        viewModel.loading.value = true
        val target = PicassoLoadTarget(viewModel)
        // Picasso keeps only a weak reference to a Target, so keeping it in targets stops it from
        // being collected before its callback runs.
        viewModel.targets.add(target)
        Picasso.get().load(viewModel.skinUrl).into(target)
        viewModel.previewBitmap
            .observe(
                viewLifecycleOwner,
                PreviewObserver(this, 2)
            )

        slimSwitch.setOnCheckedChangeListener(
            PreviewCheckedListener(this, 2)
        )
        shareButton.setOnClickListener(
            PreviewClickListener(
                this,
                6
            )
        )

        // Drives progressBar from the loading flag set to true above, through LiveDataObserver
        // code 5.
        skinViewModel.loading.observe(
            viewLifecycleOwner,
            LiveDataObserver(progressBar, 5)
        )
        editButton.setOnClickListener(
            PreviewClickListener(
                this,
                1
            )
        )
        installButton.setOnClickListener(
            PreviewClickListener(
                this,
                4
            )
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        val navController = Navigation.findNavController(view)
        val configuration = AppBarConfiguration.Builder(navController.graph).build()
        // Building AppBarConfiguration from the whole graph makes only the graph's start
        // destination top level, so here the toolbar shows an Up arrow.
        toolbar!!.setupWithNavController(navController, configuration)
    }

}
