/*
 * Handles the end of a transition in one of two modes, fixed by which constructor was used. Mode 0
 * drops the finished transition from its scene root's running list, and mode 1 clears the
 * tracker's entries. Both modes then unregister this listener, so each instance reacts only once.
 */
package app.callbacks

import android.view.ViewGroup
import collection.ArrayMap
import java.util.ArrayList
import visual.TransitionTracker

class ViewTransitionListener
private constructor(@JvmField val mode: Int, @JvmField val owner: Any, @JvmField val transitions: Any) :
    TransitionListenerAdapter()
{
    constructor(owner: MultiListener, transitions: ArrayMap<ViewGroup, ArrayList<Transition>>) :
            this(0, owner, transitions)
    constructor(transitionSet: TransitionSet, tracker: TransitionTracker) :
            this(1, tracker, transitionSet)

    override fun onTransitionEnd
    (
        transition: Transition
    )
    = when (mode)
    {
        0 ->
        {
            // The !! throws if the map has no list for this scene root.
            val sceneRoot = (owner as MultiListener).sceneRoot
            (transitions as ArrayMap<ViewGroup, ArrayList<Transition>>)[sceneRoot]!!.remove(transition)
            transition.removeListener(this)
            Unit
        }
        else ->
        {
            (owner as TransitionTracker).entries.clear()
            (transitions as TransitionSet).removeListener(this)
            Unit
        }
    }
}
