/*
 * Packs a kind code and two objects into a Runnable so that a two-argument static call can be
 * queued and run later. The constructor stores the values. run switches on kind, casts target and
 * argument to the types that case expects, and forwards them to one static method. The fields are
 * final, so an instance makes the same call each time it runs.
 */
package app.callbacks2;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import app.functions.ResultCallback;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.E0_2;
import com.inmobi.media.H5;
import com.inmobi.media.M5_2;
import com.inmobi.media.N4_2;
import com.inmobi.media.N5_2;
import com.inmobi.media.N8;
import com.inmobi.media.O0_2;
import com.inmobi.media.P1_2;
import com.inmobi.media.Pa;
import com.inmobi.media.Q6_2;
import com.inmobi.media.R1_2;
import com.inmobi.media.R5_2;
import com.inmobi.media.Rc;
import com.inmobi.media.Sa;
import com.inmobi.media.U9;
import com.inmobi.media.V0_2;
import com.inmobi.media.V1_2;
import com.inmobi.media.V9;
import com.inmobi.media.Xb;
import com.inmobi.media.b8;
import com.inmobi.media.e8;
import com.inmobi.media.f1_2;
import com.inmobi.media.h2_2;
import com.inmobi.media.k2_2;
import com.inmobi.media.k_2;
import com.inmobi.media.l7_2;
import com.inmobi.media.m6_2;
import com.inmobi.media.m8;
import com.inmobi.media.nc;
import com.inmobi.media.p1_2;
import com.inmobi.media.q1;
import com.inmobi.media.rc;
import com.inmobi.media.s0_2;
import com.inmobi.media.v3_2;
import com.inmobi.media.w0_2;
import com.inmobi.media.w5_2;
import com.inmobi.media.ya;
import com.inmobi.media.z7_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

// Runs one of several two-argument actions, selected by kind.
public final class ActionRunnable implements Runnable
{
    /**
     * Selects the call made by run. Values 0 to 28 each have their own case, and any other value
     * falls to the default.
     */
    public final int kind;
    /**
     * First value for most cases. Its runtime type must match the cast in the case chosen by kind,
     * or run throws ClassCastException.
     */
    public final Object target;
    /**
     * Second value for most cases, under the same type rule as target.
     */
    public final Object argument;

    /**
     * Shorthand for kind 26. It stores the z7_2 as argument and the E0_2 as target, and case 26
     * passes them in that order, argument first.
     */
    public ActionRunnable(z7_2 z7_22, E0_2 e0_22)
    {
        kind = 26;
        argument = z7_22;
        target = e0_22;
    }

    /**
     * General form. The caller must pair i with objects whose types match the casts in that case.
     */
    public ActionRunnable(int i, Object obj, Object obj1)
    {
        kind = i;
        target = obj;
        argument = obj1;
    }

    @Override
    public final void run()
    {
        // Each case returns right after its one call, so no case falls through to another.
        switch (kind)
        {
        case 0:
            com.inmobi.media.E0_2.a((com.inmobi.media.E0_2)target, (JSONObject)argument);
            return;

        case 1:
            com.inmobi.media.E0_2.a((com.inmobi.media.E0_2)target, (com.inmobi.media.Xb)argument);
            return;

        case 2:
            H5.a((H5)target, (m8)argument);
            return;

        case 3:
            M5_2.a((M5_2)target, (R1_2)argument);
            return;

        case 4:
            N8.a((b8)target, (e8)argument);
            return;

        case 5:
            O0_2.a((O0_2)target, (ApplicationExitInfo)argument);
            return;

        case 6:
            Pa.a((Pa)target, (com.inmobi.media.Sa)argument);
            return;

        case 7:
            com.inmobi.media.Q6_2.a((P1_2)target, (com.inmobi.media.Q6_2)argument);
            return;

        case 8:
            // target is cast to the raw LinkedHashMap type, so its key and value types are not
            // checked here.
            R5_2.a((LinkedHashMap)target, (N5_2)argument);
            return;

        case 9:
            com.inmobi.media.V0_2.a((Context)target, (com.inmobi.media.V0_2)argument);
            return;

        case 10:
            V9.a((ResultCallback)target, (U9)argument);
            return;

        case 11:
            f1_2.b((k_2)target, (String)argument);
            return;

        case 12:
            h2_2.a((V1_2)target, (N4_2)argument);
            return;

        case 13:
            k2_2.a((k2_2)target, (ViewGroup)argument);
            return;

        case 14:
            com.inmobi.media.l7_2.a((l7_2)target, (Rc)argument);
            return;

        case 15:
            m6_2.a((m6_2)target, (Context)argument);
            return;

        case 16:
            // argument is passed without a cast, so this case accepts any object type.
            nc.a((nc)target, argument);
            return;

        case 17:
            q1.a((q1)target, (RelativeLayout)argument);
            return;

        case 18:
            // Cases 18 to 22 all call rc.a, and the cast on argument picks which overload runs, so
            // changing a cast changes the method that is called.
            rc.a((rc)target, (AdMetaInfo)argument);
            return;

        case 19:
            rc.a((rc)target, (com.inmobi.media.p1_2)argument);
            return;

        case 20:
            rc.a((rc)target, (byte[])argument);
            return;

        case 21:
            rc.a((rc)target, (String)argument);
            return;

        case 22:
            rc.a((rc)target, (com.inmobi.media.Xb)argument);
            return;

        case 23:
            v3_2.b((WindowInsets)target, (Context)argument);
            return;

        case 24:
            v3_2.a((Map)target, (Context)argument);
            return;

        case 25:
            v3_2.a((Integer)target, (Context)argument);
            return;

        case 26:
            w0_2.a((z7_2)argument, (E0_2)target);
            return;

        case 27:
            w5_2.a((w5_2)target, (s0_2)argument);
            return;

        case 28:
            ya.a((ya)target, (String)argument);
            return;

        // Any kind outside 0 to 28, including negative values, ends here. target is passed as the
        // SDK initialization listener and argument as a String.
        default:
            InMobiSdk.c((com.inmobi.sdk.SdkInitializationListener)target, (String)argument);
            return;
        }
    }
}
