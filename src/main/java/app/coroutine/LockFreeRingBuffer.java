/*
 * Implements a bounded, lock-free FIFO of runnables whose head, tail and flags share one atomic
 * long, so each enqueue or dequeue commits with a single compare-and-set. Producers claim a tail
 * slot first and write the element afterwards, so consumers can briefly see an empty claimed slot.
 * Once frozen, the buffer is copied by grow into one twice its size, linked through _next.
 * Producers and consumers follow that chain to finish their work. Closing sets a flag that makes
 * later additions fail.
 */
package app.coroutine;

import markers.Marker;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class LockFreeRingBuffer {
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeRingBuffer.class, Object.class, "_next");
    public static final AtomicLongFieldUpdater stateUpdater = AtomicLongFieldUpdater.newUpdater(LockFreeRingBuffer.class, "_state");
    /**
     * Returned by removeFirst when the buffer is frozen, which tells a frozen buffer apart from an
     * empty one, for which null is returned.
     */
    public static final Marker removeFrozenMarker = new Marker("REMOVE_FROZEN", 1);
    public final int capacity;
    public final int mask;
    // Bits 0-29 hold the head index, bits 30-59 the tail index,
    // bit 60 the frozen flag and bit 61 the closed flag.
    private volatile long _state;
    private volatile Object _next;
    public final boolean singleConsumer;
    public final AtomicReferenceArray array;

    /**
     * Capacity must be a power of two no greater than 2^30, so that mask selects a slot and
     * indices fit the 30-bit fields. For example, 8 gives mask 7 and passes, while 6 fails because
     * 6 & 5 is 4.
     */
    public LockFreeRingBuffer(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        int capacityMask = capacity - 1;
        this.mask = capacityMask;
        this.array = new AtomicReferenceArray(capacity);
        if (capacityMask > 1073741823) {
            throw new IllegalStateException("Check failed.");
        }
        if ((capacity & capacityMask) != 0) {
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Returns 0 when the element was added, 1 when the buffer is frozen, full or its tail slot is
     * still occupied, and 2 when it is closed.
     */
    public final int addLast(Runnable runnable) {
        while (true) {
            AtomicLongFieldUpdater updater = stateUpdater;
            long state = updater.get(this);
            if ((0x3000000000000000L & state) != 0L) {
                // Closed wins over frozen when both flags are set.
                return (0x2000000000000000L & state) != 0L ? 2 : 1;
            }
            int head = (int) (0x3fffffffL & state);
            int tail = (int) ((0xfffffffc0000000L & state) >> 30);
            int mask = this.mask;
            // The buffer counts as full when tail is two slots short of head, so it holds at most
            // capacity minus two elements. With capacity 8, head 0 and tail 6, (6 + 2) & 7 is 0
            // and the add is refused.
            if ((tail + 2 & mask) == (head & mask)) {
                return 1;
            }
            AtomicReferenceArray array = this.array;
            // With several consumers, a non-null tail slot means a consumer has moved head but not
            // yet cleared the slot. Buffers of 1024 or more that are at most half full retry. For
            // example, capacity 1024 with head 100 and tail 300 holds 200, not over 512. Otherwise
            // 1 is returned.
            if (!this.singleConsumer && array.get(tail & mask) != null) {
                int capacity = this.capacity;
                if (capacity >= 1024 && (tail - head & 0x3fffffff) <= capacity >> 1) {
                    continue;
                }
                return 1;
            }
            // Keeps the top four bits and the head, and stores tail + 1, wrapped to 30 bits, in
            // bits 30 to 59.
            if (updater.compareAndSet(this, state, 0xf00000003fffffffL & state | (long) (tail + 1 & 0x3fffffff) << 30)) {
                // The element is written only after the slot is claimed, which is why removeFirst
                // can meet a null in a slot below tail.
                array.set(tail & mask, runnable);
                LockFreeRingBuffer buffer = this;
                // If the buffer was frozen between the claim and the write, grow may have copied
                // this slot as a Placeholder. The element is then written into the matching slot
                // of each newer buffer whose copy still holds that placeholder, following the
                // chain while buffers keep being frozen.
                while ((updater.get(buffer) & 0x1000000000000000L) != 0L) {
                    buffer = buffer.grow();
                    AtomicReferenceArray nextArray = buffer.array;
                    int index = buffer.mask & tail;
                    Object element = nextArray.get(index);
                    if (element instanceof Placeholder && ((Placeholder) element).index == tail) {
                        nextArray.set(index, runnable);
                    } else {
                        buffer = null;
                    }
                    if (buffer == null) {
                        break;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Returns true if the buffer is already closed or has just been closed, and false if it is
     * already frozen.
     */
    public final boolean close() {
        AtomicLongFieldUpdater updater;
        long state;
        do {
            updater = stateUpdater;
            state = updater.get(this);
            if ((state & 0x2000000000000000L) != 0L) {
                return true;
            }
            if ((0x1000000000000000L & state) != 0L) {
                return false;
            }
        } while (!updater.compareAndSet(this, state, 0x2000000000000000L | state));
        return true;
    }

    /**
     * Freezes the buffer if it is not yet frozen, then returns the linked larger buffer, creating
     * and publishing it if no thread has done so.
     */
    public final LockFreeRingBuffer grow() {
        while (true) {
            AtomicLongFieldUpdater updater = stateUpdater;
            long state = updater.get(this);
            if ((state & 0x1000000000000000L) == 0L) {
                long frozenState = state | 0x1000000000000000L;
                if (!updater.compareAndSet(this, state, frozenState)) {
                    continue;
                }
                state = frozenState;
            }
            while (true) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = nextUpdater;
                LockFreeRingBuffer next = (LockFreeRingBuffer) atomicReferenceFieldUpdater.get(this);
                if (next != null) {
                    return next;
                }
                LockFreeRingBuffer larger = new LockFreeRingBuffer(this.capacity * 2, this.singleConsumer);
                int head = (int) (0x3fffffffL & state);
                int tail = (int) ((0xfffffffc0000000L & state) >> 30);
                while (true) {
                    int mask = this.mask;
                    int index = head & mask;
                    if (index == (mask & tail)) {
                        break;
                    }
                    Object element = this.array.get(index);
                    // A claimed slot whose producer has not written yet is copied as a Placeholder
                    // holding its absolute index, which that producer later replaces.
                    if (element == null) {
                        element = new Placeholder(head);
                    }
                    // Slots are placed by absolute index under the larger mask. For example,
                    // capacity 4 with head 5 and tail 7 copies old slots 1 and 2 to new slots 5
                    // and 6.
                    larger.array.set(larger.mask & head, element);
                    head++;
                }
                // The copy gets the same head, tail and closed flag with the frozen bit cleared.
                // This is set before the buffer is published through _next.
                updater.set(larger, 0xefffffffffffffffL & state);
                // Spins until _next is set by this thread or another; a losing thread's copy is
                // dropped, and the loop above returns the winner.
                while (!atomicReferenceFieldUpdater.compareAndSet(this, null, larger) && atomicReferenceFieldUpdater.get(this) == null) {}
            }
        }
    }

    public final Object removeFirst() {
        while (true) {
            AtomicLongFieldUpdater updater = stateUpdater;
            long state = updater.get(this);
            // Frozen is checked before emptiness, so a caller is sent to the grown buffer instead
            // of reading this one.
            if ((state & 0x1000000000000000L) != 0L) {
                return removeFrozenMarker;
            }
            int head = (int) (state & 0x3fffffffL);
            int mask = this.mask;
            int index = head & mask;
            if (((int) ((0xfffffffc0000000L & state) >> 30) & mask) == index) {
                return null;
            }
            AtomicReferenceArray array = this.array;
            Object element = array.get(index);
            boolean singleConsumer = this.singleConsumer;
            // Null means a producer has claimed the slot but not written it yet. A single consumer
            // returns null, while several consumers retry.
            if (element == null) {
                if (singleConsumer) {
                    return null;
                }
                continue;
            }
            // A Placeholder marks an element whose producer has not yet written it into this grown
            // buffer, so nothing is returned yet.
            if (element instanceof Placeholder) {
                return null;
            }
            head++;
            long newHead = head & 0x3fffffff;
            // The slot is cleared only after head moves; in multi-consumer mode, producers refuse
            // a tail slot until this happens.
            if (updater.compareAndSet(this, state, state & ~0x3fffffffL | newHead)) {
                array.set(index, null);
                return element;
            }
            // No other consumer moves head, so a failed compare-and-set here means producers or
            // flags changed the state. The element already read is kept, and the new head is
            // committed on this buffer or, if it is frozen, on the grown buffer it links to.
            if (singleConsumer) {
                LockFreeRingBuffer buffer = this;
                while (true) {
                    AtomicLongFieldUpdater atomicLongFieldUpdater = stateUpdater;
                    long bufferState = atomicLongFieldUpdater.get(buffer);
                    int bufferHead = (int) (bufferState & 0x3fffffffL);
                    if ((bufferState & 0x1000000000000000L) != 0L) {
                        buffer = buffer.grow();
                    } else {
                        if (!atomicLongFieldUpdater.compareAndSet(buffer, bufferState, bufferState & ~0x3fffffffL | newHead)) {
                            continue;
                        }
                        buffer.array.set(buffer.mask & bufferHead, null);
                        buffer = null;
                    }
                    if (buffer == null) {
                        return element;
                    }
                }
            }
        }
    }

}
