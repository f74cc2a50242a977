package app.ui.bridge

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.FragmentNavigator
import app.skins2.Skin
import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.ui.favorites.FavoritesFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import contract.PickerMediaType
import imaging.BitmapUtils
import result.PickerRequest
import java.util.Date
import java.util.Random
import java.util.UUID

/**
 * One observer type for several jobs. [kind] picks the behaviour and fixes what [target] and
 * [extra] must be: 0 a CallbackRegistry and ManagedCallback, 1 a FragmentNavigator and
 * NavBackStackEntry, 2 a FavoritesFragment and NavBackStackEntry, any other value a
 * NavBackStackEntry and the observer to remove from it on ON_DESTROY. A mismatch throws
 * ClassCastException on the first event.
 */
class LifecycleEventDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val c = target as CallbackRegistry
                if (event == Lifecycle.Event.ON_DESTROY) {
                    c.unregister(extra as ManagedCallback)
                }
            }
            1 -> {
                val c = target as FragmentNavigator
                val entry = extra as NavBackStackEntry
                // ON_RESUME only completes the transition while the entry is still on the back
                // stack; ON_DESTROY below completes it unconditionally.
                if (event == Lifecycle.Event.ON_RESUME &&
                    c.state.backStack.value.contains(entry)
                ) {
                    if (Log.isLoggable("FragmentNavigator", Log.VERBOSE)) {
                        Log.v(
                            "FragmentNavigator",
                            "Marking transition complete for entry $entry due to fragment " +
                                "$source view lifecycle reaching RESUMED"
                        )
                    }
                    c.state.markTransitionComplete(entry)
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (Log.isLoggable("FragmentNavigator", Log.VERBOSE)) {
                        Log.v(
                            "FragmentNavigator",
                            "Marking transition complete for entry $entry due to fragment " +
                                "$source view lifecycle reaching DESTROYED"
                        )
                    }
                    c.state.markTransitionComplete(entry)
                }
            }
            2 -> {
                val c = target as FavoritesFragment
                val currentBackStackEntry = extra as NavBackStackEntry
                // Each saved-state key is a one-shot flag. It is removed before acting, so a later
                // resume does not repeat the action.
                if (event === Lifecycle.Event.ON_RESUME) {
                    if (currentBackStackEntry.savedStateHandle.contains("gallery")) {
                        val s = currentBackStackEntry.savedStateHandle.get<String>("gallery")
                        currentBackStackEntry.savedStateHandle.remove<Any>("gallery")
                        Log.d("ddd", "gallery calback")
                        val request = PickerRequest()
                        request.mediaType = PickerMediaType()
                        c.import.launch(request)
                    }
                    if (currentBackStackEntry.savedStateHandle.contains("template")) {
                        currentBackStackEntry.savedStateHandle.remove<Any>("template")
                        Log.d("ddd", "template callback")

                        MaterialAlertDialogBuilder(c.requireActivity()).apply {
                            setItems(
                                arrayOf(
                                    c.getString(R.string.quick_skin),
                                    c.getString(R.string.custom_skin),
                                ),
                                com.vungle.ads.internal.presenter.r_2(c, 2),
                            )
                            setTitle(c.getString(R.string.select_template))
                            create()
                        }.show()
                    }
                    if (currentBackStackEntry.savedStateHandle.contains("3")) {
                        currentBackStackEntry.savedStateHandle.remove<Any>("3")
                        // A 64x64 bitmap of random colours. Each channel is 0..255, and alpha is
                        // 0xff or 0 with equal odds.
                        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
                        val random = Random()
                        for (row in 0 until 64) {
                            for (col in 0 until 64) {
                                val r = random.nextInt(256)   // Red
                                val g = random.nextInt(256)   // Green
                                val b = random.nextInt(256)   // Blue
                                // Each pixel is either fully opaque or fully transparent
                                bmp.setPixel(col, row, Color.argb(if (random.nextInt(2) > 0) 0xff else 0, r, g, b))
                            }
                        }

                        // A fresh random id on every pass, so each flag saves a new skin rather
                        // than replacing one.
                        val skin = Skin(
                            id = UUID.randomUUID().toString(),
                            image = bmp,
                            preview = BitmapUtils.mergeLayers(
                                BitmapUtils.extractBase(bmp),
                                BitmapUtils.extractOverlay(bmp),
                            ),
                            lastUpdated = Date(),
                            title = "title",
                            description = "descr",
                            started = false
                        )
                        c.viewModel.saveSkin(skin)
                    }
                }
            }
            else -> if (event == Lifecycle.Event.ON_DESTROY) {
                (target as NavBackStackEntry).lifecycle.removeObserver(extra as LifecycleEventDispatcher)
            }
        }
    }

}
