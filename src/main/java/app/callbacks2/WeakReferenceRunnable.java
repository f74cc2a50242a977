/*
 * Defers N7.b (kind 0) or N7.a (any other kind) on a stored WeakReference. The queued task
 * therefore does not keep the referent reachable, and the referent may already be cleared when run
 * executes.
 */
package app.callbacks2;

import com.inmobi.media.N7;

import java.lang.ref.WeakReference;

public final class WeakReferenceRunnable
    implements Runnable
{

    public final int kind;
    public final WeakReference reference;

    public WeakReferenceRunnable(int i, WeakReference weakreference)
    {
        kind = i;
        reference = weakreference;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
        default:
            N7.a(reference);
            return;

        case 0:
            N7.b(reference);
            break;
        }
    }
}
