/*
 * Chooses its action by kind and casts owner to the type that kind expects, so a mismatched owner
 * fails with ClassCastException on click. Any kind other than 22 does nothing.
 */
package download;

import android.graphics.Bitmap;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.download.DownloadFragment;
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel;
import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.Date;

/**
 * One click listener for several screens; kind decides what owner is: 22 adds the install
 * dialog's skin (owner the DownloadFragment) to the favourites.
 */
public final class AddToFavoritesListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public AddToFavoritesListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 22: {
                DownloadFragment fragment = (DownloadFragment) owner;
                Bitmap bitmap = fragment.viewModel.getPreviewBitmap().getValue();
                // With no preview loaded yet there is nothing to store, so the click is ignored.
                if (bitmap == null) return;
                // The Skin gets the full bitmap, a flat front render of it, the current time, an
                // empty description, and is128 from the width: true for a 128-wide skin, false for
                // a 64-wide one.
                Skin skin = new Skin(fragment.skinId, bitmap, SkinRender.renderBodyFront(bitmap), new Date(),
                        fragment.getSkinTitle(), "", bitmap.getWidth() > 64);
                // Taken from the activity's ViewModelProvider, the same scope FavoritesFragment
                // uses, so both share one FavoritesViewModel within an activity.
                new ViewModelProvider(fragment.requireActivity()).get(FavoritesViewModel.class).insert(skin);
                break;
            }
        }
    }
}
