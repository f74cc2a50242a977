/*
 * Static wrappers over Android platform calls that exist only from API level 30, so callers must
 * check the SDK version before using any of them.
 */
package app.callbacks2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.Window;
import android.view.WindowInsets;

import java.util.List;

public abstract class SystemApiHelper
{

    public static void allowDecorFitsSystemWindows(Window window)
    {
        window.setDecorFitsSystemWindows(true);
    }

    public static Context createWindowContext(Context context)
    {
        return context.createWindowContext(1001, null);
    }

    public static int getBaseSdkExtensionVersion()
    {
        return SdkExtensions.getExtensionVersion(1000000);
    }

    public static Insets getInsetsByType(WindowInsets windowinsets)
    {
        return windowinsets.getInsets(128);
    }

    /**
     * Returns at most 10 exit records for the package named by s, and a pid of 0 matches every
     * process.
     */
    public static List getProcessExitReasons(ActivityManager activitymanager, String s)
    {
        return activitymanager.getHistoricalProcessExitReasons(s, 0, 10);
    }

    public static int getSdkExtensionVersion30()
    {
        return SdkExtensions.getExtensionVersion(30);
    }
}
