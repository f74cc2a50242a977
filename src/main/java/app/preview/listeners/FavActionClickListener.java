/*
 * Handles taps on PreviewFavFragment's controls, with action choosing what a tap does: open the
 * overlay, editor or install screen, share a render of the skin, remove it from favorites, or add
 * it. The three navigation actions share a click lock: they run only while fragment.clickEnabled
 * is true, clear it, and post a ClickEnableRunnable on uiHandler that sets it back 200 ms later.
 * Sharing writes a PNG to the external cache and hands a FileProvider URI to a chooser. The
 * favorite actions write to favoritesStore and switch the button icon and statusText between two
 * states.
 */
package app.preview.listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.navigation.Navigation;

import app.rating.RatingPrompt;

import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public final class FavActionClickListener implements View.OnClickListener {
    public final PreviewFavFragment fragment;
    /**
     * Fixed per instance. The values 0 to 4 each pick their own branch, and any other value falls
     * to the default branch, which adds the skin to favorites.
     */
    public final int action;

    public FavActionClickListener(PreviewFavFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // clickEnabled works as a click lock. It is cleared on tap and restored 200 ms
                // later, so repeated taps inside that window are ignored.
                if (fragment.clickEnabled) {
                    // Navigation runs only while this fragment is the current destination, because
                    // navigate throws for an action the current destination does not define. The
                    // lock is still taken when this check fails.
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.previewFavFragment) {
                        Navigation.findNavController(view).navigate(R.id.action_previewFavFragment_to_overlayFragment, null);
                    }
                    fragment.clickEnabled = false;
                    fragment.uiHandler.postDelayed(new ClickEnableRunnable(fragment, 0), 200);
                }
                break;

            case 1:
                if (fragment.clickEnabled) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", fragment.skinId);
                    bundle.putString("title", fragment.skinTitle);
                    // isSteve is sent as the inverse of slim, which the mode-0 switch
                    // sets.
                    bundle.putBoolean("isSteve", !fragment.slim);
                    bundle.putString("fromFav", "fromFav");

                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.previewFavFragment) {
                        Navigation.findNavController(view).navigate(R.id.action_previewFavFragment_to_editorFragment, bundle);
                    }
                    fragment.clickEnabled = false;
                    fragment.uiHandler.postDelayed(new ClickEnableRunnable(fragment, 2), 200);
                    // Loading is switched on before leaving, and nothing in this listener switches
                    // it off.
                    fragment.previewViewModel.loadingLiveData.setValue(Boolean.TRUE);
                }

                break;

            case 2:
                if (fragment.clickEnabled) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", fragment.skinId);
                    bundle.putString("title", fragment.skinTitle);
                    bundle.putString("descr", fragment.skinDescription);

                    bundle.putBoolean("isSteve", !fragment.slim);
                    bundle.putBoolean("is128", fragment.is128);
                    bundle.putString("fromFav", "fromFav");
                    // The lock is taken before the ad is shown, so taps during the show are
                    // dropped.
                    fragment.clickEnabled = false;

                    fragment.previewViewModel.loadingLiveData.setValue(Boolean.TRUE);

                    // FavAdEventListener nulls MainActivity.interstitialAd when the ad is
                    // dismissed, so after one dismissal later taps skip the ad until another one
                    // is assigned.
                    if (MainActivity.interstitialAd != null) {
                        MainActivity.interstitialAd.setAdEventListener(new FavAdEventListener());
                        MainActivity.interstitialAd.show(fragment.requireActivity());

                    }

                    fragment.uiHandler.postDelayed(new ClickEnableRunnable(fragment, 1), 200);
                    // Navigation does not wait for the ad to be dismissed.
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.previewFavFragment) {
                        Navigation.findNavController(view).navigate(R.id.action_previewFavFragment_to_installFragment, bundle);
                    }
                }


                break;

            case 3:
                // The file name is fixed, so every share overwrites the previous image.
                File imagePath = new File(fragment.getActivity().getExternalCacheDir(), "sharedSkin.png");
                Log.d("ddd", "shareImage");

                try (FileOutputStream fileOutputStream = new FileOutputStream(imagePath)) {

                    // Front and back renders of skinBitmap are placed side by side and written as
                    // a PNG, for which the quality value is ignored.
                    SkinRender.sideBySide(SkinRender.renderBodyFront(fragment.skinBitmap), SkinRender.renderBodyBack(fragment.skinBitmap)).compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws and the share ends in the catch below.
                    Uri imageUri = FileProvider.getUriForFile(fragment.getActivity(), "com.sydarex.skins.popular.provider", imagePath);

                    Intent intent = new Intent();
                    String[] mimeTypes = {"image/*"};
                    // ClipData carries the URI alongside EXTRA_STREAM, so the read grant set below
                    // applies to the app picked in the chooser.
                    intent.setClipData(new ClipData("asdasd", mimeTypes, new ClipData.Item(imageUri)));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setType("image/*");

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");

                    Activity context = fragment.requireActivity();

                    intent.putExtra(Intent.EXTRA_TEXT, "Skin name: " + fragment.skinTitle + "\n" + fragment.getString(com.sydarex.skins.popular.R.string.share_description) + " \n" +
                            "https://play.google.com/store/apps/details?id=" + context.getPackageName());

                    // setFlags replaces any earlier flags, and only read permission on the URI is
                    // granted.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getText(com.sydarex.skins.popular.R.string.sendTo)));
                } catch (Exception e) {
                    // Any failure while rendering, writing or building the intent is only printed,
                    // and the user gets no message.
                    e.printStackTrace();
                }


                break;

            case 4:
                // A Skin holding only the id is passed to delete.
                Skin skin = new Skin(fragment.skinId);
                fragment.favoritesStore.delete(skin);
                // This text and icon are the unfavorited pair; the default branch sets the
                // opposite pair, "Delete" and the black icon.
                fragment.statusText.setText("Like");
                fragment.favoriteButton.setIconResource(R.drawable.ic_recently);
                Toast toast = Toast.makeText(fragment.getActivity(),
                        com.sydarex.skins.popular.R.string.toast_removed, Toast.LENGTH_SHORT);
                toast.show();
                break;
            default:
                // The stored skin carries the raw bitmap, a front render from renderBodyFront as a
                // second image, the current time, the title, the description and is128.
                skin = new Skin(fragment.skinId, fragment.skinBitmap, SkinRender.renderBodyFront(fragment.skinBitmap), new Date(), fragment.skinTitle, fragment.skinDescription, fragment.is128);

                Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), com.sydarex.skins.popular.R.anim.slide_out_down);
                fragment.favoriteButton.startAnimation(animation);
                fragment.favoritesStore.insert(skin);
                fragment.favoriteButton.setIconResource(R.drawable.ic_recently_black);
                fragment.statusText.setText("Delete");

                // The rating prompt call follows every add.
                RatingPrompt.showRatingPrompt(fragment.getActivity());
                break;
        }

    }
}
