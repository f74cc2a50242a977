package app.preview.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso holds targets weakly, so the owner must keep a strong reference to this object until
 * loading ends.
 */
public final class PicassoLoadTarget implements Target {
    public final PreviewViewModel presenter;


    public PicassoLoadTarget(PreviewViewModel presenter) {
        this.presenter = presenter;
    }

    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.d("ddd", "onPrepareLoad");

    }

    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null bitmap is ignored entirely, leaving statusLiveData and bitmaps untouched.
        if (bitmap != null) {
            presenter.previewBitmap.setValue(bitmap);
            presenter.savedState.set("mBitmap", bitmap);
            presenter.bitmaps.clear();
            presenter.statusLiveData.setValue(Boolean.FALSE);
            Log.d("ddd", "onBitmapLoaded");
        }
    }

    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // bitmaps is cleared on failure as on success.
        presenter.bitmaps.clear();

        // The same message is shown whatever caused the failure.
        Toast toast = Toast.makeText(presenter.getApplication(), "Error, no internet connection", Toast.LENGTH_SHORT);
        toast.show();

        presenter.statusLiveData.setValue(Boolean.FALSE);
        Log.d("ddd", "onBitmapFailed");
    }
}
