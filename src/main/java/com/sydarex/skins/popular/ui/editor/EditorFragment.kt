/*
 * Runs the skin editor screen. It copies navigation arguments into fields, takes a fragment-scoped
 * FavoritesViewModel and an activity-scoped PreviewViewModel, and wires the toolbar, the quit
 * dialog, the system back handling and the save-state observer. One random draft id, created per
 * view, is handed to every listener and to the static save handler. That handler stores the bitmap
 * from skinEditor.myRender as a Skin, deletes the Skin built from the draft id, and publishes the
 * bitmap to the preview model. It then navigates to the preview only while the current destination
 * is workPlaceFragment. The canSave flag turns repeated saves into a 200 ms debounce.
 */
package com.sydarex.skins.popular.ui.editor

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import app.ads.AdEventHandler
import app.editor.listeners.BackPressHandler
import app.editor.listeners.DialogChoiceListener
import app.editor.listeners.DismissDialogListener
import app.editor.listeners.EditorClickListener
import app.editor.listeners.SaveDialogListener
import app.editor.listeners.SaveStateObserver
import app.preview.listeners.PreviewViewModel
import app.render.SkinEditorState
import app.skins.data.FragmentResultObserver

import com.sydarex.skins.popular.MainActivity
import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.render.SkinRender
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel
import com.sydarex.skins.popular.ui.skins.Skin
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial

import io.appmetrica.analytics.AppMetrica

import java.util.Date
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

public open class EditorFragment : Fragment() {

    @JvmField
    var pickedColor = 0
    /**
     * Supplies the bitmap that every save reads. It is lateinit, so it must be assigned before the
     * save menu item is handled, or the access throws.
     */
    lateinit var skinEditor: SkinEditorState
    /**
     * Scoped to this fragment's own ViewModelStore, so it lives only as long as this fragment.
     */
    lateinit var skinStore: FavoritesViewModel
    /**
     * Scoped to the activity's ViewModelStore. Fragments of the same activity that request
     * PreviewViewModel, such as PreviewFavFragment, get this same instance.
     */
    lateinit var editorViewModel: PreviewViewModel
    lateinit var addColorButton: Button
    @JvmField
    var is128Skin = false
    var isSteve = false
    lateinit var resetPartsButton: FloatingActionButton
    lateinit var brushButton: FloatingActionButton
    lateinit var modelSwitch: SwitchMaterial

    /**
     * Filled from the "id" argument. When the source is "fromFav", a save reuses this id instead
     * of creating a new one.
     */
    @JvmField
    var skinId: String? = ""
    @JvmField
    var skinTitle: String? = ""
    @JvmField
    var skinDescription: String? = ""
    /**
     * Filled from the "fromFav" argument. The save path compares it to the literal "fromFav" to
     * pick between updating a favorite and creating a new entry.
     */
    @JvmField
    var source: String? = ""
    /**
     * Save gate. handleMenuItem clears it on each save and a delayed task sets it back after 200
     * ms.
     */
    @JvmField
    var canSave = true
    var editorBuilt = false


    /**
     * Shows the ad held in MainActivity's shared field and does nothing when that field is null.
     */
    fun showInterstitialAd() {
        val interstitialAd = MainActivity.interstitialAd
        if (interstitialAd != null) {
            interstitialAd.setAdEventListener(AdEventHandler(12))
            MainActivity.interstitialAd!!.show(requireActivity())
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_editor, container, false)

        // Any key missing from the arguments yields null for strings and false for booleans, so
        // the defaults above are overwritten by those values.
        if (arguments != null) {
            skinId = requireArguments().getString("id")
            requireArguments().getString("skinUrl")?.toString()
            requireArguments().getString("previewUrl")?.toString()
            skinTitle = requireArguments().getString("title")
            requireArguments().getInt("likes")
            requireArguments().getInt("downloads")
            skinDescription = requireArguments().getString("description")
            is128Skin = requireArguments().getBoolean("is128")
            source = requireArguments().getString("fromFav")
            isSteve = requireArguments().getBoolean("isSteve")
        }


        // The no-argument ViewModelProvider constructor form, using this fragment's store, factory
        // and creation extras.
        val fvm = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[FavoritesViewModel::class]
        skinStore = fvm


        // Uses the activity's store, so the preview bitmap and savedState survive this fragment
        // being recreated.
        val main = ViewModelProvider(
            requireActivity().viewModelStore,
            requireActivity().defaultViewModelProviderFactory,
            requireActivity().defaultViewModelCreationExtras
        )[PreviewViewModel::class]
        editorViewModel = main


        if (editorViewModel.previewBitmap != null) {
            // Registered with viewLifecycleOwner, so the observer is removed when this view is
            // destroyed.
            editorViewModel.previewBitmap.observe(viewLifecycleOwner, FragmentResultObserver(this, root, 1))
        }


        return root
    }


    /**
     * These lifecycle overrides only log under the "ddd" tag.
     */
    final override fun onDestroy() {
        super.onDestroy()
        Log.d("ddd", "Editor on Destroy")

    }

    final override fun onPause() {
        super.onPause()
        Log.d("ddd", "Editor on Pause")


    }

    final override fun onStop() {
        super.onStop()
        Log.d("ddd", "Editor on Stop")
    }


    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created on the thread running onViewCreated, the main thread, and handed to
        // SaveStateObserver.
        val handler = Handler()

        // Draft id for this view instance. Every listener below and handleMenuItem receive the
        // same value, so they all refer to the same draft entry.
        val random = UUID.randomUUID().toString()

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.inflateMenu(R.menu.editor_menu)
        // Every toolbar menu click goes to the static handleMenuItem, which returns its result to
        // the toolbar.
        toolbar.setOnMenuItemClickListener { item -> handleMenuItem(this, random, item) }

        // toolbar navigation with the graph's start destination as the only top-level destination
        val navController = Navigation.findNavController(view)
        val graph = navController.graph
        val topLevelIds = HashSet<Int>()
        topLevelIds.add(graph.findStartDestination().id)
        NavigationUI.setupWithNavController(toolbar, navController, AppBarConfiguration.Builder(topLevelIds).build())


        // The same builder produces the dialog used on system back and is also passed, unbuilt, to
        // EditorClickListener for the navigation icon.
        val dialogSave = AlertDialog.Builder(requireActivity())
        val saveListener = SaveDialogListener(this, navController, random)
        dialogSave.setNegativeButton(R.string.quit_save_reject, saveListener)
        // SaveDialogListener's discard form: (draftId, navigator)
        val discardListener = SaveDialogListener(this, random, navController)
        dialogSave.setPositiveButton(R.string.quit_save_confirm, discardListener)
        val dismissListener = DismissDialogListener()
        dialogSave.setNeutralButton(R.string.quit_save_cancel, dismissListener)
        dialogSave.setMessage(getString(R.string.quit_save_message))
        dialogSave.setTitle(R.string.quit_save_title)

        // Built once here and shared with BackPressHandler, so back presses show this same
        // instance.
        val dialog = dialogSave.create()
        toolbar.setNavigationOnClickListener(EditorClickListener(this, dialogSave, random, navController))


        // Bound to viewLifecycleOwner, so the callback is removed with the view and does not
        // intercept back on other screens.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressHandler(this, dialog, random, navController)
        )


        // Mutable flag shared with SaveStateObserver across its callbacks. The AtomicBoolean is
        // the holder that both sides can update.
        val statusSaved = AtomicBoolean(false)

        editorViewModel.errorLiveData.observe(
            viewLifecycleOwner,
            SaveStateObserver(
                this,
                statusSaved,
                handler,
                random
            )
        )


        val viewModel = editorViewModel
        val saveState = viewModel.errorLiveData
        // postValue delivers on the main thread later, after this method returns, so the observer
        // registered just above receives true.
        saveState.postValue(true)
        // Also records the flag in savedState under "saveBool".
        viewModel.savedState["saveBool"] = true


    }


    companion object {
        /**
         * Resolves the NavController from the activity's nav host rather than from this fragment's
         * view. For every item, saved or not, it returns fragment.onOptionsItemSelected.
         */
        @JvmStatic
        fun handleMenuItem(
            fragment: EditorFragment,
            random: String,
            menuItem: MenuItem
        ): Boolean {
            val navigator = Navigation.findNavController(fragment.requireActivity(), R.id.nav_host_fragment_activity_main)
            when (menuItem.itemId) {
                R.id.backButton -> {
                    val dialogSave = AlertDialog.Builder(fragment.requireActivity())
                    // The codes 0 and 1 tell DialogChoiceListener which button was chosen.
                    val stayListener = DialogChoiceListener(fragment, 0)
                    dialogSave.setNegativeButton(R.string.back_dialog_reject, stayListener)
                    val leaveListener = DialogChoiceListener(fragment, 1)
                    dialogSave.setPositiveButton(R.string.back_dialog_accept, leaveListener)
                    dialogSave.setTitle(R.string.back_dialog_title)
                    dialogSave.setMessage(R.string.back_dialog_message)
                    dialogSave.create().show()
                }
            }
            // if menu click equals save and boolean allows make save
            if (menuItem.itemId == R.id.save && fragment.canSave) {
                // create random unique id for skin
                val id = UUID.randomUUID().toString()
                // Arguments for the preview destination. The "skinBitmap", "title", "description",
                // "is128" and "id" keys match what PreviewFavFragment reads.
                val paraBundle = Bundle()
                paraBundle.putParcelable("skinBitmap", fragment.skinEditor.myRender.bitmap)
                paraBundle.putString("title", fragment.skinTitle)
                paraBundle.putString("description", fragment.skinDescription)
                paraBundle.putBoolean("is128", fragment.is128Skin)
                // Example: source "fromFav" keeps skinId as the stored id and uses the
                // editor_go_to_preview action. A null or any other source takes the else branch,
                // with a fresh UUID and editor_drawer_to_preview.
                if (fragment.source != null && fragment.source == "fromFav") {
                    paraBundle.putString("id", fragment.skinId)
                    // The stored preview is the front and back body renders joined by sideBySide,
                    // all taken from the current render bitmap.
                    fragment.skinStore.insert(
                        Skin(
                            fragment.skinId,
                            fragment.skinEditor.myRender.bitmap,
                            SkinRender.sideBySide(
                                SkinRender.renderBodyFront(fragment.skinEditor.myRender.bitmap),
                                SkinRender.renderBodyBack(fragment.skinEditor.myRender.bitmap)
                            ),
                            Date(),
                            fragment.skinTitle,
                            fragment.skinDescription,
                            fragment.is128Skin
                        )
                    )
                    // Passes to delete a Skin built only from the draft id random, the one shared
                    // with the dialog and back listeners.
                    fragment.skinStore.delete(Skin(random))
                    fragment.editorViewModel.setPreviewBitmap(fragment.skinEditor.myRender.bitmap)
                    AppMetrica.reportEvent("EditorSave")

                    // Navigates only when the current destination is workPlaceFragment. The !!
                    // throws if the controller has no current destination.
                    if (navigator.currentDestination!!.id == R.id.workPlaceFragment) {
                        navigator.navigate(
                            R.id.editor_go_to_preview,
                            paraBundle,
                            null
                        )
                    }
                } else {

                    paraBundle.putString("id", id)
                    fragment.skinStore.insert(
                        Skin(
                            id,
                            fragment.skinEditor.myRender.bitmap,
                            SkinRender.sideBySide(
                                SkinRender.renderBodyFront(fragment.skinEditor.myRender.bitmap),
                                SkinRender.renderBodyBack(fragment.skinEditor.myRender.bitmap)
                            ),
                            Date(),
                            fragment.skinTitle,
                            fragment.skinDescription,
                            fragment.is128Skin
                        )
                    )
                    fragment.skinStore.delete(Skin(random))
                    fragment.editorViewModel.setPreviewBitmap(fragment.skinEditor.myRender.bitmap)
                    AppMetrica.reportEvent("EditorSave")


                    if (navigator.currentDestination!!.id == R.id.workPlaceFragment) {
                        navigator.navigate(
                            R.id.editor_drawer_to_preview,
                            paraBundle,
                            null
                        )
                    }
                }
                // Marks the edit as unchanged after a successful save.
                fragment.editorViewModel.savedState["changed"] = false

                // Debounce example: a tap at 0 ms saves, a tap at 100 ms skips this block, and a
                // tap at 250 ms saves again.
                fragment.canSave = false
                fragment.showInterstitialAd()
                // Handler() binds to the calling thread's looper. The menu callback runs on the
                // main thread, so the reset runs there too.
                Handler().postDelayed({
                    fragment.canSave = true
                }, 200L)
            }
            return fragment.onOptionsItemSelected(menuItem)
        }
    }
}
