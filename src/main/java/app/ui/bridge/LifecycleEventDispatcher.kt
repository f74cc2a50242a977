/*
 * Reacts to lifecycle events of the owner it is registered on, with the branch chosen by kind. For
 * kind 2, each resume reads one-shot flags that other screens leave in the back stack entry's
 * saved-state handle. Each flag starts one action: the image picker, the template dialog or a new
 * random skin. Each flag is removed before its action runs, so a later resume does not repeat it.
 * The flags are checked one after another, so one resume can act on several of them, in the order
 * gallery, template, "3".
 */
package app.ui.bridge

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.render.SkinRender
import com.sydarex.skins.popular.ui.favorites.FavoritesFragment
import com.sydarex.skins.popular.ui.skins.Skin
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Date
import java.util.Random
import java.util.UUID

/**
 * One observer type for several jobs. [kind] picks the behaviour and fixes what [target] and
 * [extra] must be: 0 a MenuHostHelper and MenuProvider, 2 a FavoritesFragment and
 * NavBackStackEntry, any other value a NavBackStackEntry and the observer to remove from it on
 * ON_DESTROY. A mismatch throws
 * ClassCastException on the first event.
 */
class LifecycleEventDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
) : LifecycleEventObserver {

    /**
     * Only the event is read and source is ignored, so the same instance works for whichever owner
     * it is added to.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val menuHost = target as MenuHostHelper
                // The provider is removed only on ON_DESTROY, so its menu items stay for the
                // owner's whole life, stopped states included.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    menuHost.removeMenuProvider(extra as MenuProvider)
                }
            }
            2 -> {
                val fragment = target as FavoritesFragment
                val currentBackStackEntry = extra as NavBackStackEntry
                // ON_RESUME fires again on return from another destination, which is when values
                // written into this entry's saved-state handle can be seen.
                if (event === Lifecycle.Event.ON_RESUME) {
                    if (currentBackStackEntry.savedStateHandle.contains("gallery")) {
                        // Only its presence counts: the template choice (TemplateChoiceListener kind 2) sets it to true.
                        currentBackStackEntry.savedStateHandle.remove<Any>("gallery")
                        Log.d("ddd", "gallery calback")
                        // The chosen image goes to the fragment's import launcher, and the request
                        // limits the picker to images.
                        fragment.import.launch(PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build())
                    }
                    // Like the gallery flag, only whether the key is present counts, and it is
                    // removed first so the dialog opens once per request.
                    if (currentBackStackEntry.savedStateHandle.contains("template")) {
                        currentBackStackEntry.savedStateHandle.remove<Any>("template")
                        Log.d("ddd", "template callback")

                        MaterialAlertDialogBuilder(fragment.requireActivity()).apply {
                            // A tap on either item goes to a TemplateChoiceListener built with
                            // kind 2.
                            setItems(
                                arrayOf(
                                    fragment.getString(R.string.quick_skin),
                                    fragment.getString(R.string.custom_skin),
                                ),
                                TemplateChoiceListener(fragment, 2),
                            )
                            setTitle(fragment.getString(R.string.select_template))
                            create()
                        }.show()
                    }
                    // This flag needs no stored image, because the skin's bitmap is filled with
                    // random pixels.
                    if (currentBackStackEntry.savedStateHandle.contains("3")) {
                        currentBackStackEntry.savedStateHandle.remove<Any>("3")
                        // ARGB_8888 keeps a separate alpha channel for each pixel, which the
                        // transparent pixels below need.
                        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
                        val random = Random()
                        for (row in 0 until 64) {
                            for (col in 0 until 64) {
                                // nextInt(256) gives 0 to 255 because its bound is exclusive, so
                                // it covers a full colour channel; nextInt(2) below gives 0 or 1.
                                val r = random.nextInt(256)   // Red
                                val g = random.nextInt(256)   // Green
                                val b = random.nextInt(256)   // Blue
                                // Each pixel is either fully opaque or fully transparent
                                bmp.setPixel(col, row, Color.argb(if (random.nextInt(2) > 0) 0xff else 0, r, g, b))
                            }
                        }

                        // The skin gets a fresh UUID, the bitmap, a preview made by merging the
                        // head front and hat front from that bitmap, the current time, fixed title
                        // and description text, and false.
                        val skin = Skin(
                            UUID.randomUUID().toString(),
                            bmp,
                            SkinRender.merge(
                                SkinRender.headFront(bmp),
                                SkinRender.hatFront(bmp),
                            ),
                            Date(),
                            "title",
                            "descr",
                            false
                        )
                        // Passing the skin to the fragment's view model is the only thing this
                        // branch does with it.
                        fragment.viewModel.insert(skin)
                    }
                }
            }
            else -> if (event == Lifecycle.Event.ON_DESTROY) {
                (target as NavBackStackEntry).lifecycle.removeObserver(extra as LifecycleEventDispatcher)
            }
        }
    }

}
