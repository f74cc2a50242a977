/*
 * Feeds a paged list of skins from the Parse "Skins" class, ordered and optionally filtered by
 * category. Each load builds its query through getQuery() from state fixed at construction. The
 * first load checks connectivity: online it queries the server and then replaces the local pin
 * named by the category id with the fetched objects, and offline it reads from that pin instead.
 * Later pages from loadRange always query the server. Every path drops rows lacking a skin or
 * preview file, so a page may hold fewer skins than were requested.
 */
package com.sydarex.skins.popular.ui.skins;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.utils.NetworkAvailability;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class SkinsPositionalDataSource extends PositionalDataSource<Skin> {

    /**
     * Holds the category pointer built by the latest getQuery() call that had a category set; it
     * is overwritten on each such call.
     */
    ParseObject obj;
    /**
     * At most one of these two flags is set, since both come from the same order value: 1 selects
     * createdAt and 0 selects likes. Any other order leaves both false, and getQuery() then adds
     * no sort.
     */
    boolean createdAt = false;
    boolean likes = false;
    /**
     * An empty value means getQuery() adds no category filter.
     */
    String categoryId = "";

    SkinsPositionalDataSource(Integer order){
        if(order == 1){
            createdAt = true;
        }
        if(order == 0){
            likes = true;
        }
    }

    SkinsPositionalDataSource(Integer order, String categoryId){
        if(order == 1){
            createdAt = true;
        }
        if(order == 0){
            likes = true;
        }
        this.categoryId = categoryId;
    }

    /**
     * Returns a new query on each call, so a caller's limit, skip and pin source never carry into
     * later loads. The category filter matches a pointer to the Categories object with that id,
     * built without fetching it.
     */
    public ParseQuery<ParseObject> getQuery(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Skins");
        if (createdAt){
            query.orderByDescending("createdAt");
        }
        if (likes){
            query.orderByDescending("likes");
        }
        if (!categoryId.equals("")){
            obj = ParseObject.createWithoutData("Categories", categoryId);
            query.whereEqualTo("category", obj);
        }
        return query;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, final @NonNull LoadInitialCallback<Skin> callback) {
        Log.d("ddd", "loadInitial()");

        if (!NetworkAvailability.isNetworkAvailable(App.getInstance())){
            final ParseQuery<ParseObject> query = getQuery();
            // Offline, results come only from objects pinned under this category id by an earlier
            // online first load.
            query.fromPin(categoryId);
            query.setLimit(params.requestedLoadSize);
            // Skip and limit follow the position and size the paged list asks for, so the query
            // returns exactly that window of the ordered rows before any are dropped.
            query.setSkip(params.requestedStartPosition);
            List<Skin> psksList = new ArrayList<>();
            String skinUrl;
            String previewUrl;
            try {
                // find() blocks; the paging library calls its load methods on its background fetch
                // executor, so the UI thread does not wait here.
                List<ParseObject> objs = query.find();
                if (objs != null) {
                    for (ParseObject o : objs) {
                        skinUrl = o.getParseFile("skin") != null ? o.getParseFile("skin").getUrl() : null;
                        previewUrl = o.getParseFile("preview") != null ? o.getParseFile("preview").getUrl() : null;
                        if (skinUrl == null || previewUrl == null) continue;
                        Skin psk = new Skin(o.getObjectId(), previewUrl, skinUrl, o.getInt("likes"), o.getInt("downloads"), o.getString("title"), o.getString("description"), o.getBoolean("is128"));
                        psksList.add(psk);
                    }
                }
                // The total handed to the paging library is the count kept from this page after
                // dropped rows; for example, 1000 rows fetched with 3 missing a file gives 997.
                int totalCount = psksList.size();
                callback.onResult(psksList, params.requestedStartPosition, totalCount);
            } catch (ParseException e) {
                e.printStackTrace();
                // A failed query hands over an empty result, so the list stops waiting.
                callback.onResult(psksList, 0, 0);
            }
        } else {
            final ParseQuery<ParseObject> query = getQuery();
            query.setLimit(params.requestedLoadSize);
            query.setSkip(params.requestedStartPosition);
            List<Skin> psksList = new ArrayList<>();
            String skinUrl;
            String previewUrl;
            try {
                final List<ParseObject> objs = query.find();
                if (objs != null) {
                    for (ParseObject o : objs) {
                        skinUrl = o.getParseFile("skin") != null ? o.getParseFile("skin").getUrl() : null;
                        previewUrl = o.getParseFile("preview") != null ? o.getParseFile("preview").getUrl() : null;
                        if (skinUrl == null || previewUrl == null) continue;
                        Skin psk = new Skin(o.getObjectId(), previewUrl, skinUrl, o.getInt("likes"), o.getInt("downloads"), o.getString("title"), o.getString("description"), o.getBoolean("is128"));
                        psksList.add(psk);
                    }
                }
                // Pinning starts in the unpin callback, so the old pin under this category is
                // emptied before the new objects are stored. Only the objects of this first page
                // end up pinned.
                ParseObject.unpinAllInBackground(categoryId, unpinError -> ParseObject.pinAllInBackground(categoryId, objs));
                int totalCount = psksList.size();
                callback.onResult(psksList, params.requestedStartPosition, totalCount);
            } catch (ParseException e) {
                e.printStackTrace();
                callback.onResult(psksList, 0, 0);
            }
        }

    }

    /**
     * Later pages always go to the server, with no connectivity check and no pin fallback. On
     * failure the callback still gets psksList, which is empty because find() threw before any row
     * was added.
     */
    @Override
    public void loadRange(@NonNull LoadRangeParams params, final @NonNull LoadRangeCallback<Skin> callback) {
        Log.d("ddd", "loadRange()");
        final ParseQuery<ParseObject> query = getQuery();
        query.setLimit(params.loadSize);
        query.setSkip(params.startPosition);
        List<Skin> psksList = new ArrayList<>();
        String skinUrl;
        String previewUrl;
        try {
            final List<ParseObject> objs = query.find();
            if (objs != null) {
                for (ParseObject o : objs) {
                    skinUrl = o.getParseFile("skin") != null ? o.getParseFile("skin").getUrl() : null;
                    previewUrl = o.getParseFile("preview") != null ? o.getParseFile("preview").getUrl() : null;
                    if (skinUrl == null || previewUrl == null) continue;
                    Skin psk = new Skin(o.getObjectId(), previewUrl, skinUrl, o.getInt("likes"), o.getInt("downloads"), o.getString("title"), o.getString("description"), o.getBoolean("is128"));
                    psksList.add(psk);
                }
            }
            callback.onResult(psksList);
        } catch (ParseException e) {
            e.printStackTrace();
            callback.onResult(psksList);
        }
    }

}
