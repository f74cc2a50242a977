/*
 * Settles one decision shared by every thread that calls perform. The first proposal stored by
 * compare-and-set wins, and threads that arrive later or lose the race adopt the stored one.
 */
package app.coroutine;

import markers.Marker;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusLazy extends AtomicDescriptor {
    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(ConsensusLazy.class, Object.class, "_consensus");
    private volatile Object _consensus = AtomicSymbols.OUTCOME_ATOMIC;

    public abstract void onDecide(Object value, Object proposed);

    public abstract Marker propose(Object value);

    @Override
    public final Object perform(Object value) {
        AtomicReferenceFieldUpdater updater = consensusUpdater;
        Object decision = updater.get(this);

        Marker outcomeAtomic = AtomicSymbols.OUTCOME_ATOMIC;
        if (decision == outcomeAtomic) {
            // Several threads may each compute a proposal here; only one is stored and the rest
            // are discarded.
            Marker proposed = propose(value);
            decision = updater.get(this);
            if (decision == outcomeAtomic) {
                while (true) {
                    if (updater.compareAndSet(this, outcomeAtomic, proposed)) {
                        decision = proposed;
                        break;
                    }
                    // The compare-and-set failed because another thread decided first, so that
                    // stored decision is used instead of this thread's proposal.
                    if (updater.get(this) != outcomeAtomic) {
                        decision = consensusUpdater.get(this);
                        break;
                    }
                }
            }
        }
        // onDecide runs on every call, including calls that found the decision already made, and
        // always receives the stored outcome.
        onDecide(value, decision);
        return decision;
    }

}
