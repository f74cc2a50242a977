/*
 * Handles taps on PreviewFragment's controls, with action choosing the effect: open the overlay,
 * editor or install screen, remove or add the favorite, apply the overlay, or share a render.
 * Actions 0, 1 and 4 use the clickEnabled lock, which a PreviewEnableRunnable posted on handler
 * restores 200 ms later. Actions 2, 3 and 5 and the share run on every tap. PreviewObserver swaps
 * the favorite button between actions 2 and 3, depending on whether the favorite id matches
 * skinId. Adding a favorite also sends one server like per skin through a Parse cloud function and
 * raises the shown count locally.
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

import androidx.core.content.FileProvider;
import androidx.navigation.Navigation;

import app.rating.RatingPrompt;

import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.utils.Helper;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.sydarex.skins.popular.ui.preview.PreviewFragment;
import com.parse.ParseCloud;

import io.appmetrica.analytics.AppMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

public final class PreviewClickListener implements View.OnClickListener {
    public final PreviewFragment fragment;
    /**
     * The values 0 to 5 each pick their own branch; any other value shares the skin.
     */
    public final int action;

    public PreviewClickListener(PreviewFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        switch (action) {
            case 0:
                // clickEnabled is the click lock. It is cleared on tap and restored by
                // PreviewEnableRunnable 200 ms later.
                if (fragment.clickEnabled) {
                    // Navigation is skipped unless this fragment is the current destination,
                    // because navigate throws for an action the current destination lacks. The
                    // lock is taken either way.
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.preview) {
                        Navigation.findNavController(view).navigate(R.id.action_preview_to_overlayFragment, null);
                    }
                    fragment.clickEnabled = false;
                    fragment.handler.postDelayed(new PreviewEnableRunnable(fragment, 0), 200);
                }
                break;
            case 1:
                if (fragment.clickEnabled) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", fragment.skinId);
                    bundle.putString("title", fragment.title);
                    // isSteve is the inverse of slim, which is set by the model switch and
                    // by the bitmap observer.
                    bundle.putBoolean("isSteve", !fragment.slim);
                    Log.d("ddd", "isAlex == " + fragment.slim);

                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.preview) {
                        Navigation.findNavController(view).navigate(R.id.action_preview_to_editorFragment, bundle);
                    }
                    fragment.clickEnabled = false;

                    // The runnable's action value has no effect on what it does.
                    fragment.handler.postDelayed(new PreviewEnableRunnable(fragment, 2), 200);
                    // Loading is turned on before leaving and is not turned off here.
                    fragment.skinViewModel.loadingLiveData.setValue(Boolean.TRUE);
                }

                break;
            case 2:
                // Only the id is set on the Skin passed to delete. The button keeps this listener
                // until PreviewObserver's mode-1 branch sets another.
                Skin skin = new Skin(fragment.skinId);
                fragment.favoritesStore.delete(skin);
                fragment.favoriteButton.setIconResource(R.drawable.ic_recently);
                break;

            case 3:
                // The stored skin holds the raw bitmap, a front render, the current time, the
                // title, the description and is128.
                skin = new Skin(fragment.skinId, fragment.previewBitmap,
                        SkinRender.renderBodyFront(fragment.previewBitmap), new Date(),
                        fragment.title, fragment.description, fragment.is128);

                Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), com.sydarex.skins.popular.R.anim.slide_out_down);
                fragment.favoriteButton.startAnimation(animation);
                fragment.favoritesStore.insert(skin);
                fragment.favoriteButton.setIconResource(R.drawable.ic_recently_black);

                // The rating prompt call comes with every add, whether the skin was liked before
                // or not.
                RatingPrompt.showRatingPrompt(fragment.getActivity());

                // a like is sent to the server only once per skin
                if (!PreferencesManager.getInstance().checkLike(fragment.skinId)) {
                    PreferencesManager.getInstance().setLike(fragment.skinId);

                    // The like key is the bare skin id and is written before the call. A
                    // later tap never calls again, whatever this call's outcome.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("skinId", fragment.skinId);
                    ParseCloud.callFunctionInBackground("like", params);
                    // The count is raised locally only: with likes at 41, the text shows
                    // Helper.format(42) without reloading from the server.
                    int likeCounts = fragment.likes + 1;
                    fragment.likesView.setText(Helper.format(likeCounts));

                }
                break;
            case 4:
                if (fragment.clickEnabled) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", fragment.skinId);
                    bundle.putString("title", fragment.title);
                    bundle.putString("descr", fragment.description);
                    bundle.putBoolean("isSteve", !fragment.slim);
                    bundle.putBoolean("is128", fragment.is128);

                    // The lock is taken before the ad, so taps during the show are dropped.
                    fragment.clickEnabled = false;

                    fragment.skinViewModel.loadingLiveData.setValue(Boolean.TRUE);

                    // PreviewAdEventListener nulls MainActivity.interstitialAd on dismissal, so
                    // after one dismissal taps skip the ad until another one is assigned.
                    if (MainActivity.interstitialAd != null) {
                        MainActivity.interstitialAd.setAdEventListener(new PreviewAdEventListener());
                        MainActivity.interstitialAd.show(fragment.requireActivity());
                    }
                    // EditClick is reported on every accepted tap, with or without an ad.
                    AppMetrica.reportEvent("EditClick");

                    fragment.handler.postDelayed(new PreviewEnableRunnable(fragment, 1), 200);
                    // Navigation does not wait for the ad to be dismissed.
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.preview) {
                        Navigation.findNavController(view).navigate(R.id.action_preview_to_installFragment, bundle);
                    }
                }

                break;
            case 5:
                // There is no lock here, so each tap calls applyOverlay with the current is128.
                fragment.skinViewModel.applyOverlay(fragment.is128);

                break;
            default:
                // The file name is fixed, so each share overwrites the last image.
                File imagePath = new File(fragment.getActivity().getExternalCacheDir(), "sharedSkin.png");
                Log.d("ddd", "shareImage" );

                try (FileOutputStream fileOutputStream = new FileOutputStream(imagePath)) {

                    // Front and back renders of previewBitmap go side by side into a PNG, for
                    // which the quality value is ignored.
                    SkinRender.sideBySide(SkinRender.renderBodyFront(fragment.previewBitmap), SkinRender.renderBodyBack(fragment.previewBitmap)).compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws and the catch ends the branch.
                    Uri imageUri = FileProvider.getUriForFile(fragment.getActivity(), "com.sydarex.skins.popular.provider", imagePath);

                    Intent intent = new Intent();
                    String[] mimeTypes = {"image/*"};
                    // ClipData repeats the URI so the read grant below reaches the app chosen in
                    // the chooser.
                    intent.setClipData(new ClipData("asdasd", mimeTypes, new ClipData.Item(imageUri)));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setType("image/*");

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");


                    Activity context = fragment.requireActivity();

                    intent.putExtra(Intent.EXTRA_TEXT, "Skin name: " + fragment.title + "\n" + fragment.getString(R.string.share_description) + " \n" +
                            "https://play.google.com/store/apps/details?id=" + context.getPackageName());

                    // setFlags replaces earlier flags and grants read access to the URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getText(R.string.sendTo)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed share is not reported as ShareFromPreview.
                    return;
                }
                // Reached only when the chooser was started without an exception.
                AppMetrica.reportEvent("ShareFromPreview");

                break;
        }

    }

}
