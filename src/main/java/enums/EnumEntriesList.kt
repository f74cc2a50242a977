/*
 * Exposes an enum's entries array as a read-only list. contains and indexOf check by identity at
 * the element's ordinal, so they run in constant time. get outside the range throws
 * IndexOutOfBoundsException with the index and size.
 */
package enums

import collections.AbstractImmutableList
import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractImmutableList<T>(), EnumEntries<T>, Serializable {
    override val size: Int
        get() = entries.size

    override operator fun get(index: Int): T {
        entries.getOrNull(index)?.let { return it }
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }

    override operator fun contains(element: T): Boolean {
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Each constant sits at its one ordinal, so the last index equals the first.
     */
    override fun lastIndexOf(element: T): Int {
        return indexOf(element)
    }

}
