/*
 * Holds task bookkeeping: a concurrent map of tasks by id, pending and retry queues, an
 * insertion-ordered active set, and a dispatcher wired back to this registry.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import runtime.OwnerCallback;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskRegistry {

    public final ConcurrentHashMap tasksById;

    public final ConcurrentLinkedQueue pendingQueue;
    /**
     * Unlike the concurrent collections, a LinkedHashSet is not thread-safe, so shared access
     * needs outside synchronization.
     */
    public final LinkedHashSet activeSet;

    public final ConcurrentLinkedQueue retryQueue;

    public final RegistryDispatcher dispatcher;

    public TaskRegistry() {
        new Handler(Looper.getMainLooper());
        tasksById = new ConcurrentHashMap<>();
        pendingQueue = new ConcurrentLinkedQueue<>();
        activeSet = new LinkedHashSet<>();
        new LinkedHashSet<>();
        retryQueue = new ConcurrentLinkedQueue<>();
        // This is built last, so every field is assigned before the registry passes itself to the
        // dispatcher and its callback.
        dispatcher = new RegistryDispatcher(this, new OwnerCallback(this, 13));
    }
}
