/*
 * Caps how many of its tasks run at once on an underlying scheduler dispatcher. Every runnable is
 * queued first. A caller that wins a worker slot under the lock polls one task and hands it,
 * wrapped, to the underlying dispatcher. Callers that find all slots taken leave their task
 * queued. Delay requests go to the scheduler if it implements Delay, otherwise to a default delay.
 */
package app.coroutine;

import contexts.CoroutineContext;

import core.CancellableContinuation;
import core.DefaultDelay;
import core.Delay;
import core.Dispatcher;
import core.DisposableHandle;
import core.TimeoutTask;

import runnables.TaskRunnable;

import scheduling.SchedulerDispatcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends Dispatcher implements Delay {

    /**
     * Updates runningWorkers, the count of claimed slots. Increments happen only under the lock
     * after a bound check, so the count does not exceed parallelism.
     */
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
    public final SchedulerDispatcher dispatcher;
    public final Delay delegate;
    public final TaskQueue queue = new TaskQueue();
    public final int parallelism;

    public final Object lock = new Object();
    private volatile int runningWorkers;

    public LimitedDispatcher(SchedulerDispatcher schedulerDispatcher, int parallelism) {
        Delay delay;
        this.dispatcher = schedulerDispatcher;
        this.parallelism = parallelism;
        if ((Object) schedulerDispatcher instanceof Delay) {
            delay = (Delay) (Object) schedulerDispatcher;
        } else {
            delay = null;
        }
        this.delegate = delay == null ? DefaultDelay.INSTANCE : delay;
    }

    @Override
    public final void scheduleResume(long timeMillis, CancellableContinuation continuation) {
        this.delegate.scheduleResume(timeMillis, continuation);
    }

    @Override
    public final DisposableHandle invokeOnTimeout(long timeMillis, TimeoutTask block, CoroutineContext context) {
        return this.delegate.invokeOnTimeout(timeMillis, block, context);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        this.queue.add(runnable);

        // This is an unlocked fast path. tryAcquireWorker repeats the check under the lock,
        // because the count can change in between.
        if (runningWorkersUpdater.get(this) >= this.parallelism) {
            return;
        }
        if (!tryAcquireWorker()) {
            return;
        }

        // Winning a slot does not guarantee a task, since another worker may have drained the
        // queue. In that case pollTask gives the slot back and returns null.
        Runnable task = pollTask();
        if (task == null) {
            return;
        }
        this.dispatcher.dispatch(this, new TaskRunnable(this, task, false, 20));
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable runnable) {
        this.queue.add(runnable);

        if (runningWorkersUpdater.get(this) >= this.parallelism) {
            return;
        }
        if (!tryAcquireWorker()) {
            return;
        }

        Runnable task = pollTask();
        if (task == null) {
            return;
        }
        this.dispatcher.dispatchYield(this, new TaskRunnable(this, task, false, 20));
    }

    public final Runnable pollTask() {
        while (true) {
            Runnable task = (Runnable) this.queue.poll();
            if (task != null) {
                return task;
            }
            // Releasing the slot and re-checking the queue under one lock prevents a lost task.
            // With parallelism 1, a dispatch that queues a task while the only worker finds the
            // queue empty sees a count of 1 and leaves. The worker then sees size 1, retakes its
            // slot and loops to take that task.
            synchronized (this.lock) {
                runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            if (runningWorkersUpdater.get(this) >= this.parallelism) {
                return false;
            }
            runningWorkersUpdater.incrementAndGet(this);
            return true;
        }
    }

}
