/*
 * Rebinds the download and favorite buttons each time the observed value changes. The value must
 * be a Bitmap. The download button gets a ScreenClickListener carrying that bitmap, and the
 * favorite button gets an AddToFavoritesListener for the fragment.
 */
package download;

import android.graphics.Bitmap;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.sydarex.skins.popular.ui.download.DownloadFragment;

import app.ui.bridge.ScreenClickListener;

public final class DownloadButtonsObserver implements Observer {
    public final Button downloadButton;
    public final DownloadFragment fragment;
    public final Button favoriteButton;

    public DownloadButtonsObserver( DownloadFragment fragment, Button downloadButton, Button favoriteButton) {
        this.fragment = fragment;
        this.downloadButton = downloadButton;
        this.favoriteButton = favoriteButton;
    }


    @Override
    public final void onChanged( Object obj) {
        // The cast throws ClassCastException if the observed value is not a Bitmap; a null value
        // passes through.
        Bitmap bitmap = (Bitmap) obj;
        // The listeners are built anew on every change, so a click always uses the most recently
        // emitted bitmap.
        this.downloadButton.setOnClickListener(new ScreenClickListener(5, this.fragment, bitmap));
        this.favoriteButton.setOnClickListener(new AddToFavoritesListener(this.fragment, 22));
    }
}
