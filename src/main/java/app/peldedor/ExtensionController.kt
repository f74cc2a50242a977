/*
 * Sends bind and unbind calls for a div to every handler in extensionHandlers whose matches
 * accepts it, once hasExtensions confirms that the div declares extensions and the list is
 * non-empty. findHandler reads the same list as HandlerEntry items, so which methods a controller
 * can serve depends on what its list holds.
 */
package app.peldedor

import android.view.View

import androidx.annotation.NonNull

import app.expressions.ExpressionResolver
import app.load.TypedHandler
import app.model.DivItem
import app.registry.HandlerEntry
import app.screen.DivView

import com.yandex.mobile.ads.impl.mu1

/**
 * Holds a list of handlers: extension handlers that bind to div views, and
 * class-keyed entries looked up by [findHandler].
 */
class ExtensionController @JvmOverloads constructor(
    @JvmField @NonNull val extensionHandlers: ArrayList<*> = ArrayList<Any?>()
) {
    @NonNull
    fun bindExtensions(
        @NonNull divView: DivView,
        @NonNull expressionResolver: ExpressionResolver,
        @NonNull view: View,
        @NonNull div: DivItem
    ) {
        if (!hasExtensions(div)) {
            return
        }
        for (extensionHandler in extensionHandlers as ArrayList<mu1>) {
            if (extensionHandler.matches(div)) {
                extensionHandler.bindView(divView, expressionResolver, view, div)
            }
        }
    }

    /**
     * Mirrors bindExtensions but calls unbindView, under the same guard and matching.
     */
    fun unbindExtensions(
        @NonNull divView: DivView,
        @NonNull expressionResolver: ExpressionResolver,
        @NonNull view: View,
        @NonNull div: DivItem
    ) {
        if (!hasExtensions(div)) {
            return
        }
        for (extensionHandler in extensionHandlers as ArrayList<mu1>) {
            if (extensionHandler.matches(div)) {
                extensionHandler.unbindView(divView, expressionResolver, view, div)
            }
        }
    }

    /**
     * Scans in list order and returns the handler of the first entry whose type is tClass or a
     * supertype of it, so an earlier, broader entry wins over a later exact one; returns null when
     * none match.
     */
    @Synchronized
    fun findHandler(@NonNull tClass: Class<*>): TypedHandler? {
        for (i in extensionHandlers.indices) {
            val entry: HandlerEntry = extensionHandlers.get(i) as HandlerEntry
            if (entry.type.isAssignableFrom(tClass)) {
                return entry.handler
            }
        }
        return null
    }

    fun hasExtensions(@NonNull div: DivItem): Boolean {
        val extensions = div.getExtensions() as Collection<*>?
        return extensions != null && !extensions.isEmpty() && !extensionHandlers.isEmpty()
    }
}
