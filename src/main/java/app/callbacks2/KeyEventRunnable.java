/*
 * Defers a call to a0_2.a with the stored target, time value, flag and oa. kind decides whether
 * the callback is passed as an Activity or as a View.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.inmobi.media.a0_2;
import com.inmobi.media.oa;

public final class KeyEventRunnable
    implements Runnable
{

    public final int kind;
    public final boolean action;
    public final a0_2 target;
    /**
     * Typed as KeyEvent.Callback because Activity and View both implement it. kind decides which
     * cast run applies.
     */
    public final KeyEvent.Callback callback;
    public final long timeMillis;
    public final oa options;
    

    public KeyEventRunnable(a0_2 a0_2, KeyEvent.Callback callback1, long l, boolean flag, oa oa1, int i)
    {
        kind = i;
        target = a0_2;
        callback = callback1;
        timeMillis = l;
        action = flag;
        options = oa1;
    }

    public final void run()
    {
        switch (kind)
        {
        // Any kind other than 0 casts callback to View, so an Activity stored with such a kind
        // throws ClassCastException.
        default:
        {
            a0_2.a(target, (View)callback, timeMillis, action, options);
            return;
        }

        case 0:
            a0_2.a(target, (Activity)callback, timeMillis, action, options);
            break;
        }
    }
}
