/*
 * Declares a URL lookup for cached resources and five lifecycle callbacks that each receive a
 * task.
 */
package app.tasks;

import resources.CachedResource;

public interface LifecycleCallbacks {
    CachedResource lookup(String url);
    void onStart(Task task);
    void onStop(Task task);
    void onPause(Task task);
    void onResume(Task task);
    void onDestroy(Task task);
}
