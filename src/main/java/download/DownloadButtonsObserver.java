package download;

import D5.h;

import android.graphics.Bitmap;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.sydarex.skins.popular.ui.download.DownloadFragment;
import com.my.target.r_2;

/**
 * Rebinds both buttons whenever the observed bitmap changes.
 */
public final class DownloadButtonsObserver implements Observer {
    public final Button primaryButton;
    public final DownloadFragment fragment;
    public final Button secondaryButton;

    public DownloadButtonsObserver( DownloadFragment fragment, Button primaryButton, Button secondaryButton) {
        this.fragment = fragment;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }


    @Override
    public final void onChanged( Object obj) {
        // Throws ClassCastException for any non-Bitmap value.
        Bitmap bitmap = (Bitmap) obj;
        // Created anew on each change, so clicks always use the latest bitmap.
        r_2 primaryListener = new r_2(5, this.fragment, bitmap);
        this.primaryButton.setOnClickListener(primaryListener);
        h secondaryListener = new h(this.fragment, 22);
        this.secondaryButton.setOnClickListener(secondaryListener);
    }
}
