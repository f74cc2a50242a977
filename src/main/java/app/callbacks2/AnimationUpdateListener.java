/*
 * Forwards each frame of a ValueAnimator to a handler chosen by kind, passing along the stored
 * view and target.
 */
package app.callbacks2;

import app.common.TaggedHolder;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.app.P_2;

import com.inmobi.media.N0_2;
import com.inmobi.media.s7_2;

public final class AnimationUpdateListener
    implements ValueAnimator.AnimatorUpdateListener
{

    public final int kind;
    public final Object target;
    public final View view;

    public AnimationUpdateListener(View view1, int i, Object obj)
    {
        kind = i;
        target = obj;
        view = view1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        switch (kind)
        {

        case 0:
            N0_2.a((s7_2)target, view, valueanimator);
            return;

        case 1:
            N0_2.b((s7_2)target, view, valueanimator);
            return;

        // Any other kind reads the TaggedHolder's value as P_2, casts the parent of its field e to
        // View and invalidates that parent, so the parent redraws on every frame.
        default:
            ((View)((P_2)((TaggedHolder)target).value).e.getParent()).invalidate();
            break;
        }
    }
}
