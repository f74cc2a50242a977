/*
 * Receives the result of a Picasso image load for PreviewViewModel. A loaded bitmap is published
 * to previewBitmap and savedState, while a failure shows a toast; in both cases loading ends and
 * targets is cleared.
 */
package app.preview.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class PicassoLoadTarget implements Target {
    public final PreviewViewModel viewModel;


    public PicassoLoadTarget(PreviewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.d("ddd", "onPrepareLoad");

    }

    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null bitmap is ignored entirely, leaving loading and targets untouched.
        if (bitmap != null) {
            viewModel.previewBitmap.setValue(bitmap);
            viewModel.savedState.set("mBitmap", bitmap);
            // Clearing targets drops the list's hold on this target once the load has settled.
            viewModel.targets.clear();
            // loading turns false only after the bitmap has been published.
            viewModel.loading.setValue(Boolean.FALSE);
            Log.d("ddd", "onBitmapLoaded");
        }
    }

    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // targets is cleared on failure as on success.
        viewModel.targets.clear();

        // The message is the same for every failure, whatever the exception.
        Toast toast = Toast.makeText(viewModel.getApplication(), "Error, no internet connection", Toast.LENGTH_SHORT);
        toast.show();

        viewModel.loading.setValue(Boolean.FALSE);
        Log.d("ddd", "onBitmapFailed");
    }
}
