/*
 * Ties a ManagedCallback's place in a CallbackRegistry's listener list to a lifecycle. The
 * callback is added when the owner rises to targetState and removed when it drops back below it,
 * and the registry's runnable runs after each change. On destroy, the registry unregisters the
 * callback.
 */
package app.ui.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleRunnableObserver(
    private val registry: CallbackRegistry,
    private val targetState: Lifecycle.State,
    private val callback: ManagedCallback,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val startEvent = Lifecycle.Event.upTo(targetState)
        val reg = registry
        val rnb = reg.runnable
        val lsr = reg.listeners
        val cb = callback
        // For targetState STARTED, upTo gives ON_START and downFrom gives ON_STOP.
        if (event == startEvent) {
            lsr.add(cb)
            rnb.run()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            reg.unregister(cb)
        } else if (event == Lifecycle.Event.downFrom(targetState)) {
            lsr.remove(cb)
            rnb.run()
        }
    }

}
