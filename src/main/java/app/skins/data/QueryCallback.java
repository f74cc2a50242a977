/*
 * Turns Parse query results into Category or Skin objects, appends them to a caller-supplied list,
 * then publishes that list and sets loading to false. Category kinds differ in what follows: kind
 * 1 replaces the "categories" pin set with the new results, and kind 0 shows a toast. Skin results
 * are kept only when both file URLs exist.
 */
package app.skins.data;

import android.util.Log;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.AndroidViewModel;

import com.parse.ParseException;
import com.sydarex.skins.popular.ui.categories.Category;
import com.sydarex.skins.popular.ui.skins.Skin;

import app.skins2.SkinsViewModel;

/**
 * kind 0 and 1 fill Categories for a CategoriesViewModel, any other kind fills Skins for a
 * SkinsViewModel; owner must match the kind.
 */
public final class QueryCallback implements FindCallback<ParseObject> {

    /**
     * The callback only appends to this list and never clears it, so reusing one list across
     * queries adds entries again.
     */
    public final ArrayList results;
    public final int kind;
    public final AndroidViewModel owner;

    public  QueryCallback(AndroidViewModel owner, ArrayList results, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.results = results;
    }

    @Override
    public final void done(List<ParseObject> result, ParseException t) {
        // When the list is null nothing is added, but the current results are still published and
        // loading is cleared. LiveData.setValue must run on the main thread.
        List list = (List) result;
        switch (kind) {
            case 1:{
                if (list != null) {
                    // The query was successful.
                    for (ParseObject category : (List<ParseObject>) list) {
                        // Each category keeps its object id, name, version and image URL.
                        results.add(new Category(category.getObjectId(), category.getString("name"), category.getInt("version"), category.getParseFile("img").getUrl()));
                    }
                    // Unpinning comes first, and the MultiCallback pins the new list once
                    // unpinning finishes; the other order would remove the fresh pins.
                    ParseObject.unpinAllInBackground("categories", new MultiCallback(list, 1));
                }
                ((CategoriesViewModel) owner).categories.setValue(results);
                ((CategoriesViewModel) owner).loading.setValue(false);
                break;
            }
            case 0 : {
                if (list != null) {
                    for (ParseObject category : (List<ParseObject>) list) {
                        results.add(new Category(category.getObjectId(), category.getString("name"), category.getInt("version"), category.getParseFile("img").getUrl()));
                    }
                    // Shown only when the list is non-null, once per callback.
                    Toast.makeText(((CategoriesViewModel) owner).getApplication(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
                ((CategoriesViewModel) owner).categories.setValue(results);
                ((CategoriesViewModel) owner).loading.setValue(false);
                break;
            }
            default: {
                if (list != null) {
                    for (ParseObject skin : (List<ParseObject>) list) {
                        String url = null, preview = null;
                        if (skin.getParseFile("skin") != null)
                            url = skin.getParseFile("skin").getUrl();
                        if (skin.getParseFile("preview") != null)
                            preview = skin.getParseFile("preview").getUrl();
                        // A skin lacking either the skin file or the preview file is skipped
                        // without a log entry.
                        if (url != null & preview != null) {
                            Skin skin1 = new Skin(skin.getObjectId(), preview, url, skin.getInt("likes"), skin.getInt("downloads"),
                                    skin.getString("title"), skin.getString("description"), skin.getBoolean("is128"));
                            Log.d("ddd", skin.getObjectId() + preview + url + skin.getInt("likes") + skin.getInt("downloads"));
                            results.add(skin1);
                        }
                    }
                }
                ((SkinsViewModel) owner).searchResults.setValue(results);
                ((SkinsViewModel) owner).loading.setValue(false);
            }
        }
    }

}
