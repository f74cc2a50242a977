package app.ui.bridge;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.download.DownloadFragment;
import com.sydarex.skins.popular.ui.editor.EditorFragment;

import app.render.PixelGridRenderer;
import app.skins.CategoryAdapter;
import download.FragmentInterstitialListener;

/**
 * One click listener for several screens; kind decides how owner and arg are read: 4 opens a
 * category's skins (owner a CategoryAdapter, arg the Bundle with its "categoryId"), 5 installs the
 * skin pack of the install dialog (owner the DownloadFragment, arg the skin Bitmap), 7 switches the
 * editor to its outer layer and back (owner the EditorFragment, arg its layer button).
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public ScreenClickListener(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                Navigation.findNavController(view).navigate(R.id.action_navigation_categories_to_navigation_skins, (Bundle) arg);
                break;
            case 5: {
                // The interstitial, when one is loaded, comes first; the pack is built once it
                // closes (FragmentInterstitialListener), or at once without an ad.
                DownloadFragment fragment = (DownloadFragment) owner;
                if (MainActivity.interstitialAd != null) {
                    MainActivity.interstitialAd.setAdEventListener(new FragmentInterstitialListener(fragment));
                    MainActivity.interstitialAd.show(fragment.requireActivity());
                } else {
                    fragment.createSkinPack();
                }
                break;
            }
            case 7: {
                // On the outer layer the overlays are drawn (and painted) over the faded base parts.
                PixelGridRenderer renderer = ((EditorFragment) owner).skinEditor.getMyRender();
                renderer.overlayMode = !renderer.overlayMode;
                renderer.highlightEnabled = renderer.overlayMode;
                FloatingActionButton button = (FloatingActionButton) arg;
                button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(button,
                        renderer.overlayMode ? R.attr.colorPrimary : R.attr.colorSecondary)));
                button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(button,
                        renderer.overlayMode ? R.attr.colorOnPrimary : R.attr.colorOnSecondary)));
                break;
            }
        }
    }
}
