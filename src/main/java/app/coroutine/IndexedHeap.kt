/*
 * Keeps nodes in an array-backed binary min-heap ordered by each node's compareTo, with the
 * smallest at slot 0. Each node stores its current slot in index and a back-reference set through
 * setHeap, and swap keeps both in step, so remove can reach a node directly without searching. add
 * appends at the end and sifts up; removeAt fills the hole with the last node and sifts it up or
 * down. The count is read and written through SIZE_UPDATER; add, peek and remove hold the heap's
 * monitor, while removeAt, siftUp and swap take no lock themselves.
 */
package app.coroutine

import app.tasks.HeapNode
import app.tasks.NodeHeap

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

// Binary min-heap of nodes that remember their own position. The size lives in an
// atomically updated field; add, peek and remove lock on the heap itself.
open class IndexedHeap {
    /**
     * Null until the first add, then grown by doubling; slots at or past the size are null.
     */
    @JvmField
    var heap: Array<HeapNode?>? = null

    @Volatile
    private var _size = 0
    /**
     * Starts at 4 slots and doubles when full: the fifth add copies 4 slots into 8, then places
     * the node at index 4 before siftUp.
     */
    @Synchronized
    fun add(node: HeapNode) {
        node.setHeap(this as NodeHeap)
        var curHeap = heap
        if (curHeap == null) {
            curHeap = arrayOfNulls(4)
            heap = curHeap
        } else if (SIZE_UPDATER[this] >= curHeap.size) {
            curHeap = curHeap.copyOf(SIZE_UPDATER[this] * 2)
            heap = curHeap
        }
        val last = SIZE_UPDATER[this]
        SIZE_UPDATER[this] = last + 1
        curHeap[last] = node
        node.index = last
        siftUp(last)
    }

    fun peek(): HeapNode? {
        synchronized(this) { return heap?.get(0) }
    }

    fun remove(node: HeapNode) {
        // A node whose heap reference is null has already been removed, because removeAt clears
        // it, so it is skipped.
        synchronized(this) { if (node.getHeap() != null) removeAt(node.index) }
    }

    fun removeAt(index: Int): HeapNode {
        var index = index
        val curHeap = heap!!
        SIZE_UPDATER[this] = SIZE_UPDATER[this] - 1
        // Example: with size 5, removing index 1 drops the size to 4, swaps slots 1 and 4,
        // re-sifts slot 1, then detaches the node now at slot 4.
        if (index < SIZE_UPDATER[this]) {
            swap(index, SIZE_UPDATER[this])
            fun sift() {
                var parent = (index - 1) / 2
                if (index > 0 && curHeap[index]!!.compareTo(curHeap[parent]!!) < 0) {
                    swap(index, parent)
                    siftUp(parent)
                } else {
                    while (true) {
                        var left = 2 * index + 1
                        if (left >= SIZE_UPDATER[this]) break
                        var right = left + 1
                        if (right < SIZE_UPDATER[this] && curHeap[right]!!.compareTo(curHeap[left]!!) < 0) left = right
                        if (curHeap[index]!!.compareTo(curHeap[left]!!) <= 0) break
                        swap(index, left)
                        index = left
                    }
                }
            }
            sift()
        }
        val result = curHeap[SIZE_UPDATER[this]]!!
        result.setHeap(null)
        result.index = -1
        curHeap[SIZE_UPDATER[this]] = null
        return result
    }

    fun siftUp(index: Int) {
        var index = index
        while (index > 0) {
            val curHeap = heap!!
            val parent = (index - 1) / 2
            if (curHeap[parent]!!.compareTo(curHeap[index]!!) <= 0) return
            swap(index, parent)
            index = parent
        }
    }

    fun swap(i: Int, j: Int) {
        val curHeap = heap
        val a = curHeap!![i]
        val b = curHeap[j]
        curHeap[i] = b
        curHeap[j] = a
        b!!.index = i
        a!!.index = j
    }

    companion object {
        @JvmField
        val SIZE_UPDATER: AtomicIntegerFieldUpdater<IndexedHeap> = AtomicIntegerFieldUpdater.newUpdater(
            IndexedHeap::class.java, "_size"
        )
    }
}
