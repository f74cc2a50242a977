/*
 * Receives either a result object or a TaskError on failure.
 */
package app.tasks;

import handling.TaskError;

public interface ResultCallback {
    void onResult(Object result);
    void onFailure(TaskError error);
}
