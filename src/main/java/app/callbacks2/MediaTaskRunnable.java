/*
 * Defers one of three static M5_2 calls on a stored M5_2: kind 0 calls c, kind 1 calls a, and any
 * other kind calls b.
 */
package app.callbacks2;

import com.inmobi.media.M5_2;

public final class MediaTaskRunnable
    implements Runnable
{

    public final int kind;
    public final M5_2 target;

    public MediaTaskRunnable(M5_2 m5_2, int i)
    {
        kind = i;
        target = m5_2;
    }

    public final void run()
    {
        switch (kind)
        {
        default:
            M5_2.b(target);
            return;

        case 0:
            M5_2.c(target);
            return;

        case 1:
            M5_2.a(target);
            break;
        }
    }
}
