/*
 * Static wrappers over single calls: a media-location permission check, an icon built from a
 * resource id, a display manager lookup, and clearing a D_2's enter or exit transition by passing
 * null.
 */
package app.callbacks2;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.hardware.display.DisplayManager;

public abstract class ContextHelper
{

    /**
     * Yields PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the calling app.
     */
    public static int checkMediaLocationPermission(Context context)
    {
        return context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION");
    }

    public static Icon createIconFromResource(int i, Context context)
    {
        return Icon.createWithResource(context, i);
    }

    public static Object getDisplayManager(Context context)
    {
        return context.getSystemService(DisplayManager.class);
    }

    public static void clearEnterTransition(androidx.appcompat.widget.D_2 window)
    {
        window.setEnterTransition(null);
    }

    public static void clearExitTransition(androidx.appcompat.widget.D_2 window)
    {
        window.setExitTransition(null);
    }
}
