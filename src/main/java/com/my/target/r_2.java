package com.my.target;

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
 * One click listener for several screens; kind decides how a and b are read: 4 opens a category's
 * skins (a CategoryAdapter, b the Bundle with its "categoryId"), 5 installs the skin pack of the
 * install dialog (a the DownloadFragment, b the skin Bitmap), 7 switches the editor to its outer
 * layer and back (a the EditorFragment, b its layer button).
 */
public final class r_2 implements View.OnClickListener {
    public final int kind;
    public final Object a;
    public final Object b;

    public r_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                Navigation.findNavController(view).navigate(R.id.action_navigation_categories_to_navigation_skins, (Bundle) b);
                break;
            case 5: {
                // The interstitial, when one is loaded, comes first; the pack is built once it
                // closes (FragmentInterstitialListener), or at once without an ad.
                DownloadFragment fragment = (DownloadFragment) a;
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
                PixelGridRenderer renderer = ((EditorFragment) a).skinEditor.getMyRender();
                renderer.overlayMode = !renderer.overlayMode;
                renderer.highlightEnabled = renderer.overlayMode;
                FloatingActionButton button = (FloatingActionButton) b;
                button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(button,
                        renderer.overlayMode ? R.attr.colorPrimary : R.attr.colorSecondary)));
                button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(button,
                        renderer.overlayMode ? R.attr.colorOnPrimary : R.attr.colorOnSecondary)));
                break;
            }
        }
    }
}
