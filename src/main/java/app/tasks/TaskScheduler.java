/*
 * Keeps tasks by key in a concurrent map plus a pending queue, and builds an executor that shares
 * the map.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import runtime.OwnerCallback;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskScheduler {

    public final ConcurrentHashMap tasksByKey;

    public final ConcurrentLinkedQueue pendingQueue;

    public final SchedulerExecutor executor;

    public TaskScheduler() {
        new Handler(Looper.getMainLooper());
        tasksByKey = new ConcurrentHashMap<>();
        ConcurrentLinkedQueue waitQueue = new ConcurrentLinkedQueue<>();
        new LinkedHashSet<>();
        new LinkedHashSet<>();
        pendingQueue = new ConcurrentLinkedQueue<>();
        // The wait queue is held only by the executor and is separate from pendingQueue. The
        // executor is built last, after the map and both queues exist.
        executor = new SchedulerExecutor(tasksByKey, new OwnerCallback(this, 14), waitQueue);
    }

}
