package app.skins.data;

import android.util.Log;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import app.skins2.Skin;
import model.SkinsViewModel;

/**
 * kind 0 and 1 fill CategoryItems for a CategoriesViewModel, any other kind fills Skins for a
 * SkinsViewModel; owner must match the kind.
 */
public final class QueryCallback implements FindCallback {

    public final ArrayList results;
    public final int kind;
    public final androidx.lifecycle.a_2 owner;

    public  QueryCallback(androidx.lifecycle.a_2 owner, ArrayList results, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.results = results;
    }

    @Override
    public final void done(Object result, Throwable t) {
        List list = (List) result;
        switch (kind) {
            // New items are appended to results, which is never cleared here.
            case 1:{
                if (list != null) {
                    // The query was successful.
                    for (ParseObject category : (List<ParseObject>) list) {
                        results.add(new CategoryItem(category.getObjectId(), category.getString("name"), category.getInt("version"), category.getParseFile("img").getUrl()));
                    }
                    // The old pinned categories are unpinned first; the MultiCallback then pins
                    // this new list once unpinning is done.
                    ParseObject.unpinAllInBackground("categories", new MultiCallback(list, 1));
                }
                ((CategoriesViewModel) owner).categories.k(results);
                ((CategoriesViewModel) owner).loading.k(false);
                break;
            }
            case 0 : {
                if (list != null) {
                    for (ParseObject category : (List<ParseObject>) list) {
                        results.add(new CategoryItem(category.getObjectId(), category.getString("name"), category.getInt("version"), category.getParseFile("img").getUrl()));
                    }
                    // The toast only appears when a list arrived; categories and loading are
                    // posted even when the list is null.
                    Toast.makeText(((CategoriesViewModel) owner).d(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
                ((CategoriesViewModel) owner).categories.k(results);
                ((CategoriesViewModel) owner).loading.k(false);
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
                        // A skin missing either its skin or preview file is skipped.
                        if (url != null & preview != null) {
                            Skin skin1 = new Skin(skin.getObjectId(), preview, url, skin.getInt("likes"), skin.getInt("downloads"),
                                    skin.getString("title"), skin.getString("description"), skin.getBoolean("is128"));
                            Log.d("ddd", skin.getObjectId() + preview + url + skin.getInt("likes") + skin.getInt("downloads"));
                            results.add(skin1);
                        }
                    }
                    ((SkinsViewModel) owner).message.k(results);
                    ((SkinsViewModel) owner).loading.k(false);
                }
            }
        }
    }

}
