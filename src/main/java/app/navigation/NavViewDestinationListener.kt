/*
 * Keeps a navigation menu's checked items in step with the current destination by checking each
 * item for which e_2.L returns true. If the weakly held view has been collected, the listener
 * removes itself from the controller's p, and d_2 destinations leave the menu untouched.
 */
package app.navigation

import android.os.Bundle
import android.view.MenuItem
import com.bumptech.glide.e_2
import java.lang.ref.WeakReference
import n0.A_2
import n0.d_2
import n0.l_2
import n0.w_2

class NavViewDestinationListener(
    val navViewRef: WeakReference<com.google.android.material.navigation.l_2>,
    val controller: A_2
) : l_2 {

    override fun a(
        controller: A_2,
        destination: w_2,
        arguments: Bundle?
    ) {
        val view = navViewRef.get()
        if (view == null) {
            this.controller.p.remove(this)
            return
        }

        if (destination is d_2) {
            return
        }

        val menu = view.menu
        for (i in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(i)
            val isHighLevel = e_2.L(item.itemId, destination)
            // Items that do not match are not unchecked here.
            if (isHighLevel) {
                item.isChecked = true
            }
        }
    }
}
