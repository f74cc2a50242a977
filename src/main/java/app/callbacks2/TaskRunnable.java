/*
 * Packs a kind code and one object into a Runnable so that a single-argument call can be queued
 * and run later. run switches on kind and casts target to the type that case needs. Depending on
 * the case, it passes target to a static method, calls a method on it, or sets a field on it. The
 * fields are final, so an instance repeats the same call each time it runs.
 */
package app.callbacks2;

import app.functions.Action;

import android.net.Network;
import android.webkit.WebView;

import app.skins.CategoryAdapter;
import app.widgets.ContentView;

import com.inmobi.media.I6_2;
import com.inmobi.media.Ic;
import com.inmobi.media.J2_2;
import com.inmobi.media.K1;
import com.inmobi.media.K9;
import com.inmobi.media.N_2;
import com.inmobi.media.O0_2;
import com.inmobi.media.P_2;
import com.inmobi.media.S2_2;
import com.inmobi.media.a2;
import com.inmobi.media.cd;
import com.inmobi.media.d4_2;
import com.inmobi.media.dd;
import com.inmobi.media.f1_2;
import com.inmobi.media.j1_2;
import com.inmobi.media.k_2;
import com.inmobi.media.n0_2;
import com.inmobi.media.o0_2;
import com.inmobi.media.q1;
import com.inmobi.media.s1_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.my.target.common.views.StarsRatingView;

import io.appmetrica.analytics.impl.f2;
import io.appmetrica.analytics.impl.m1_2;

import org.json.JSONObject;

// Runs one of several single-argument actions, selected by kind.
public final class TaskRunnable
    implements Runnable
{

    /**
     * Chooses the case in run. Values 0 to 28 each have their own case, and anything else reaches
     * the default.
     */
    public final int kind;
    /**
     * Must have the runtime type that the chosen case casts to, or run throws ClassCastException.
     */
    public final Object target;

    public TaskRunnable(Object obj, int i)
    {
        kind = i;
        target = obj;
    }

    public final void run()
    {
        switch (kind)
        {
        case 0:
            com.inmobi.media.I6_2.a((I6_2)target);
            return;

        case 1:
            com.inmobi.media.Ic.a((Ic)target);
            return;

        case 2:
            com.inmobi.media.J2_2.a((J2_2)target);
            return;

        case 3:
            com.inmobi.media.K1.a((K1)target);
            return;

        case 4:
            com.inmobi.media.K9.b((JSONObject)target);
            return;

        case 5:
            com.inmobi.media.N_2.a((N_2)target);
            return;

        case 6:
            com.inmobi.media.O0_2.a((O0_2)target);
            return;

        case 7:
            P_2.b((com.inmobi.media.d_2)target);
            return;

        case 8:
            // Casts twice, so target must be a c_2 that also implements Action.
            P_2.a((Action)(com.inmobi.media.c_2)target);
            return;

        case 9:
            com.inmobi.media.S2_2.b((Network)target);
            return;

        case 10:
            com.inmobi.media.a2.a((WebView)target);
            return;

        case 11:
            com.inmobi.media.b_2.b((com.inmobi.media.b_2)target);
            return;

        case 12:
            cd.a((dd)target);
            return;

        case 13:
            com.inmobi.media.d4_2.a((d4_2)target);
            return;

        case 14:
            // Cases 14 and 15 both call f1_2.b, and the cast on target (String or k_2) picks the
            // overload.
            f1_2.b((String)target);
            return;

        case 15:
            f1_2.b((k_2)target);
            return;

        case 16:
            j1_2.a((j1_2)target);
            return;

        case 17:
            com.inmobi.media.n0_2.a((o0_2)target);
            return;

        case 18:
            q1.a((q1)target);
            return;

        case 19:
            s1_2.a((s1_2)target);
            return;

        case 20:
            InMobiUnifiedIdService.a((InMobiUserDataModel)target);
            return;

        case 21:
            InMobiUnifiedIdService.b((InMobiUnifiedIdInterface)target);
            return;

        case 22:
            ((CategoryAdapter)target).hasHeader = true;
            return;

        case 23:
            LevelPlayNativeAd.c((LevelPlayNativeAd)target);
            return;

        case 24:
            ((io.appmetrica.analytics.impl.e_2)target).a();
            return;

        case 25:
            f2.a((f2)target);
            return;

        case 26:
            // target must be an Object array, which is passed whole to m1_2.a.
            m1_2.a((Object[])target);
            return;

        case 27:
            ((m1_2)target).e();
            return;

        case 28:
            ((ContentView)target).requestLayout();
            return;

        // Catches every kind outside 0 to 28, including negative values, so an unlisted kind ends
        // up casting target to StarsRatingView.
        default:
            StarsRatingView.a((StarsRatingView)target);
            return;
        }
    }
}
