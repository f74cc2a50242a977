/*
 * Debounces changes to the editor's save state. The first change sets the shared flag and posts a
 * delayed task carrying that value, and any change that arrives while the flag is still set is
 * dropped.
 */
package app.editor.listeners;

import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import tasks.DelayedTask;

/**
 * Observes the editor save flag and, unless a task is already pending,
 * posts a task that runs 30 seconds later.
 */
public final class SaveStateObserver implements Observer {

    public final AtomicBoolean flag;
    public final EditorFragment fragment;
    public final Handler handler;
    public final String tag;

    public SaveStateObserver(EditorFragment fragment, AtomicBoolean flag, Handler handler, String tag) {
        this.fragment = fragment;
        this.flag = flag;
        this.handler = handler;
        this.tag = tag;
    }

    @Override
    public void onChanged(Object savedState) {
        Boolean saved = (Boolean) savedState;
        Log.d("ddd", "getSaveBool observe");
        if (!flag.get()) {
            flag.set(true);
            // The task keeps the value of the change that scheduled it, so values that arrive
            // before it runs are not passed on.
            Runnable task = new DelayedTask(4, tag, fragment, saved, flag);
            handler.postDelayed(task, 30000);
        }
    }
}
