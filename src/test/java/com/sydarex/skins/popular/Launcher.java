/*
 * Drives a full launch in Robolectric with native graphics. It builds SplashActivity and steps its
 * looper one second at a time, answering the consent dialog when it is shown. It stops as soon as
 * the splash has started an activity. That intent builds MainActivity, which gets five seconds of
 * real and looper time before being reported. show writes the fragment tree and visible texts to
 * stdout and renders the view hierarchy into a PNG, while printTexts walks the views depth first.
 */
package com.sydarex.skins.popular;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.squareup.picasso.PicassoProvider;
import com.sydarex.skins.popular.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not part of the test suite: launches the app from its launcher
 * activity as Android would, answers the first-launch consent dialog as a new user would, runs the
 * main looper until MainActivity shows, and prints and draws each screen to target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class); // made on demand by Robolectric
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Each pass advances the looper one second, then checks for the dialog and for a started
        // activity. Twelve passes without a start fail below.
        for (int second = 0; second < 12 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("age_change");
            if (consent != null && consent.isAdded()) {
                // The dialog lives in its own window, so its decor view is drawn, not the
                // activity's.
                show("consent", splash, consent.getDialog().getWindow().getDecorView());
                // The seek bar and checkbox are set before the click, so the button acts on age 18
                // and a ticked policy.
                View root = consent.requireView();
                ((SeekBar) root.findViewById(R.id.seekBar)).setProgress(18);
                ((CheckBox) root.findViewById(R.id.checkbox)).setChecked(true);
                root.findViewById(R.id.buttonPersonal).performClick(); // 18+ in the EEA: the two choices
                System.out.println("[start] consent answered: age 18+, policy accepted, personalised ads");
            }
            // getNextStartedActivity takes the intent off the queue. It is kept in next and passed
            // on, so MainActivity is built with the same extras.
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("MainActivity was not started");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Fifty passes of a 100 ms sleep plus 100 ms of looper time give about five seconds of
        // each.
        for (int i = 0; i < 50; i++) { // the backend answers on Parse's own threads: real time passes
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        show("main", main, main.getWindow().getDecorView());
    }

    private static void show(String name, Activity activity, View root) throws Exception {
        StringBuilder fragments = new StringBuilder();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                fragments.append(' ').append(f.getClass().getSimpleName());
                // Only a NavHostFragment's children are listed, one level deep, so the shown
                // destination appears as host > destination.
                if (f instanceof NavHostFragment) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        fragments.append(" > ").append(child.getClass().getSimpleName());
                    }
                }
            }
        }
        System.out.println("[start] screen: " + activity.getClass().getSimpleName() + ", fragments:" + fragments);
        printTexts(root);
        // Width is fixed at 480 px and height capped at 800 px, so a long screen is cut to 800 and
        // a short one keeps its own height. Layout then uses the measured size, which also sizes
        // the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The name passed in picks the file, so
        // "main" writes target/screen-main.png, and an existing file is overwritten.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden view's whole
        // subtree is skipped.
        if (!view.isShown()) return;
        // TextViews with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
