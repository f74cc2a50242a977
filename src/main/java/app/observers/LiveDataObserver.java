/*
 * Serves as one observer type for several screens: kind chooses how a changed value is applied,
 * and owner is cast to the screen that kind expects. The values are loading flags, skin lists, a
 * downloaded file URI or a favourite id, and each branch updates the owning view, adapter or
 * button. The URI branch also opens a chooser to install the file, records the first download of
 * each skin and closes the dialog.
 */
package app.observers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.preview.listeners.FavActionClickListener;
import app.rating.RatingPrompt;
import app.skins.SkinAdapter;

import com.sydarex.skins.popular.PickerActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.categories.CategoriesFragment;
import com.sydarex.skins.popular.ui.download.DownloadFragment;
import com.sydarex.skins.popular.ui.favorites.FavoritesFragment;
import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.parse.ParseCloud;

import io.appmetrica.analytics.AppMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LiveDataObserver implements Observer<Object> {

    /**
     * Must match kind: a PickerActivity for 0, a CategoriesFragment for 1, a DownloadFragment for
     * 2, a FavoritesFragment for 3, a PreviewFavFragment for 4 and a ProgressBar for any other
     * value. A mismatch throws ClassCastException.
     */
    public final Object owner;
    public final int kind;

    public LiveDataObserver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {

        switch (kind) {
            default:
                // The value must be a non-null Boolean because it is unboxed.
                Boolean loading = (Boolean) o;
                ProgressBar progressBar = (ProgressBar) owner;
                if (loading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case 0:
                List skins = (List) o;
                SkinAdapter adapter = ((PickerActivity) owner).adapter;
                // The adapter keeps a reference to the observed list itself, which must be an
                // ArrayList.
                adapter.skins = (ArrayList) skins;
                adapter.notifyDataSetChanged();
                // An empty list leaves the title's visibility as it was.
                if (skins.size() > 0) {
                    PickerActivity.titleView.setVisibility(View.GONE);
                }
                break;
            case 1:
                Boolean visible = (Boolean) o;
                CategoriesFragment categoriesFragment = (CategoriesFragment) owner;
                if (visible) {
                    categoriesFragment.progressBar.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the bar's layout space, unlike the GONE used in the default
                    // branch.
                    categoriesFragment.progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                Uri uri = (Uri) o;
                DownloadFragment downloadFragment = (DownloadFragment) owner;
                // A null URI is ignored entirely, including the reset below.
                if (uri != null) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Lets the app chosen in the chooser read and write the file behind the
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setDataAndType(uri, "application/x-mcpack");
                        AppMetrica.reportEvent("ToMineCreateChooser");
                        downloadFragment.startActivity(Intent.createChooser(intent, "choose minecraft"));
                        RatingPrompt.showRatingPrompt(downloadFragment.getActivity());
                        String skinId = downloadFragment.skinId;
                        // Only the first download of a skin id is saved locally and reported to
                        // the cloud function, so repeats are not counted twice.
                        if (!PreferencesManager.getInstance().checkDownload(skinId)) {
                            PreferencesManager.getInstance().setDownload(downloadFragment.skinId);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("skinId", downloadFragment.skinId);
                            ParseCloud.callFunctionInBackground("download", map);
                        }
                        // The dialog closes only on success; on failure it stays open and a toast
                        // is shown.
                        downloadFragment.dismiss();
                    } catch (ActivityNotFoundException e) {
                        HashMap<String, Object> errorParams = new HashMap<>();
                        errorParams.put("error", e.getMessage());
                        AppMetrica.reportEvent("ToMineCreateChooserError", errorParams);
                        e.printStackTrace();
                        Toast.makeText(downloadFragment.getActivity(), "error_install_pack", Toast.LENGTH_SHORT).show();
                    }
                    // This runs after both success and failure and replaces resultLiveData with a
                    // new MutableLiveData.
                    downloadFragment.viewModel.resultLiveData = new MutableLiveData<>();
                }
                break;
            case 3:
                List favorites = (List) o;
                SkinAdapter favoritesAdapter = ((FavoritesFragment) owner).adapter;
                favoritesAdapter.skins = (ArrayList) favorites;
                favoritesAdapter.notifyDataSetChanged();
                break;
            case 4:
                String str = (String) o;
                PreviewFavFragment favFragment = (PreviewFavFragment) owner;
                // A null or different id only swaps the click listener and leaves the icon as it
                // was; a matching id also sets the icon.
                if (str == null || !str.equals(favFragment.skinId)) {
                    favFragment.favoriteButton.setOnClickListener(new FavActionClickListener(favFragment, 5));
                } else {
                    favFragment.favoriteButton.setIconResource(R.drawable.ic_recently_black);
                    favFragment.favoriteButton.setOnClickListener(new FavActionClickListener(favFragment, 4));
                }
        }
    }

}
