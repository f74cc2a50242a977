/*
 * Queues a call on a stored ResultCallback and Y9. Kind 0 uses V9.a, kind 1 uses Y9.a, and any
 * other kind uses Y9.b.
 */
package app.callbacks2;

import app.functions.ResultCallback;

import com.inmobi.media.V9;
import com.inmobi.media.Y9;

public final class DataTaskRunnable
    implements Runnable
{

    public final int kind;
    public final Y9 data;
    public final ResultCallback target;

    public DataTaskRunnable(ResultCallback callback, Y9 y9, int i)
    {
        kind = i;
        target = callback;
        data = y9;
    }

    public final void run()
    {
        switch (kind)
        {
        // The default case is written first, but it still matches only kinds other than 0 and 1.
        default:
            Y9.b(target, data);
            return;

        case 0:
            V9.a(target, data);
            return;

        case 1:
            Y9.a(target, data);
            break;
        }
    }
}
