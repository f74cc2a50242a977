/*
 * Updates a weakly held toolbar on each destination change. It builds the title from the
 * destination's label by filling each {name} placeholder from the arguments. It clears the
 * navigation icon when a destination visited by the loop is listed in configuration.a, and
 * otherwise shows the g_2 drawable at progress 1. That drawable is created once and kept in
 * drawerArrow, and later calls animate its progress with arrowAnimator.
 */
package app.navigation

import S3.c_2
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import i.g_2
import java.lang.ref.WeakReference
import java.util.regex.Pattern
import n0.A_2
import n0.M_2
import n0.d_2
import n0.l_2
import n0.w_2
import n0.y_2

/** Listens for destination changes and updates the toolbar's title and navigation icon. */
class ToolbarNavigationListener(
    toolbar: Toolbar,
    val configuration: c_2
) : l_2 {

    val context: Context = toolbar.context
    /**
     * Once the toolbar is collected, the next callback unregisters this listener instead of
     * updating anything.
     */
    val toolbarRef: WeakReference<Toolbar> = WeakReference(toolbar)

    var drawerArrow: g_2? = null
    var arrowAnimator: ObjectAnimator? = null

    override fun a(
        controller: A_2,
        destination: w_2,
        arguments: Bundle?
    ) {
        if (toolbarRef.get() == null) {
            controller.p.remove(this)
            return
        }

        if (destination is d_2) {
            return
        }

        // set the label
        destination.f?.let { label ->
            // Fill in the label's placeholders with the argument values
            val title = StringBuffer()
            // The match is lazy, so "{a} and {b}" yields the two names a and b rather than one
            // span covering both.
            val fillInPattern = Pattern.compile("\\{(.+?)\\}").matcher(label)
            while (fillInPattern.find()) {
                val argName = fillInPattern.group(1)
                // A placeholder without a matching argument aborts the callback before the title
                // or the icon changes.
                if (arguments == null || !arguments.containsKey(argName)) {
                    throw IllegalArgumentException(
                        "Could not find \"$argName\" in $arguments to fill label \"$label\""
                    )
                }
                // Copies the text before the placeholder and drops the placeholder itself; the
                // value is appended next.
                fillInPattern.appendReplacement(title, "")
                val argument = destination.i[argName]
                val argType = argument?.a

                // For M_2.c the argument is used as a string resource id and the resolved text is
                // appended. Any other type is appended through toString(), and the !! throws if
                // destination.i has no entry for the name.
                if (argType == M_2.c) {
                    val resId = M_2.c.a(arguments, argName) as Int
                    title.append(context.getString(resId))
                } else {
                    title.append(argType!!.a(arguments, argName).toString())
                }
            }
            fillInPattern.appendTail(title)
            toolbarRef.get()?.title = title.toString()
        }

        // check whether to show up indicator or navigation button
        val topLevelDestinations: Set<Int> = configuration.a

        for (parent in Y6.m_2.T(n0.b_2.p, destination)) {
            if (topLevelDestinations.contains(parent.j)) {
                // The start destination of the nav graph should only be considered
                // a top level destination if it is a part of the topLevelDestinations set
                if (parent is y_2 &&
                    destination.j != C7.l_2.S(parent).j
                ) {
                    continue
                } else {
                    // For a top-level destination the navigation icon is removed and the content
                    // description is set to 0.
                    updateNavigationIcon(null, 0)
                    return
                }
            }
        }

        val animate: Boolean
        var arrowDrawable = drawerArrow
        if (arrowDrawable != null) {
            animate = true
        } else {
            arrowDrawable = g_2(context)
            drawerArrow = arrowDrawable
            animate = false
        }
        // Content description string resource for the navigation button
        updateNavigationIcon(arrowDrawable, 2132017656)
        if (animate) {
            // The animation starts from the current progress, so an interrupted earlier animation
            // continues from where it stopped.
            val currentProgress = arrowDrawable.i
            cancelAnimation()
            arrowAnimator =
                ObjectAnimator.ofFloat(arrowDrawable, "progress", currentProgress, 1f).apply {
                    start()
                }
        } else {
            // A newly created drawable goes straight to full progress without animating.
            arrowDrawable.setProgress(1f)
        }
    }

    private fun cancelAnimation() {
        arrowAnimator?.cancel()
    }

    fun updateNavigationIcon(icon: g_2?, contentDescription: Int) {
        toolbarRef.get()?.let { toolbar ->
            // Run a transition when an existing icon is being removed
            val animate = icon == null && toolbar.navigationIcon != null
            toolbar.navigationIcon = icon
            toolbar.setNavigationContentDescription(contentDescription)
            if (animate) {
                G0.y_2.a(toolbar, null)
            }
        }
    }

}
