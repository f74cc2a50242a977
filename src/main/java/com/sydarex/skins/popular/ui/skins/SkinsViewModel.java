/*
 * Holds the skin lists shown by the UI and the state that drives them: a tab value picking the
 * sort order, a loading flag and a search query. getPagedSkins and getSkins both return switchMap
 * views over tab, so each tab change either rebuilds or reuses the list behind them. getSkins
 * loads up to 1000 skins of one category in a single background query and caches them in mSkins
 * until setTab asks for a refresh. setQuery runs a separate hashtag search into searchSkins.
 * Online loads replace the local pin named by the category id, and offline loads read from that
 * pin.
 */
package com.sydarex.skins.popular.ui.skins;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.utils.NetworkAvailability;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class SkinsViewModel extends AndroidViewModel {

    /**
     * Current list for getSkins. Setting it to null makes the next tab emission start a new query,
     * and callbacks of older queries compare against it to drop their results.
     */
    private MutableLiveData<List<Skin>> mSkins;
    /**
     * Set by setTab and cleared by the next getSkins emission that consumes it.
     */
    private boolean refresh = false;
    private SavedStateHandle state;

    // Private MutableLiveData that stores the status of the most recent request
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    // Search bar
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    private MutableLiveData<List<Skin>> searchSkins;

    /**
     * Shared with the getSkins callbacks; each emission overwrites it with the category passed to
     * the most recent getSkins call.
     */
    private String categoryId;

    // Tab picker
    private MutableLiveData<Integer> tab = new MutableLiveData<>();

    public SkinsViewModel(Application app, SavedStateHandle state) {
        super(app);
        this.state = state;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean loading) {
        isLoading.setValue(loading);
    }

    public MutableLiveData<Integer> getTab() {
        return tab;
    }

    public Integer getTabValue() {
        return tab.getValue();
    }

    /**
     * Any selection other than 1 maps to tab 0; for example, 2 gives 0. The refresh flag is stored
     * before setValue because active observers of a switchMap over tab run its mapping during
     * setValue and read the flag then.
     */
    public void setTab(int selection, boolean refresh) {
        Log.d("ddd", "setTab");
        if (selection == 0) {
            this.refresh = refresh;
            tab.setValue(0);
        }else if (selection == 1){
            this.refresh = refresh;
            tab.setValue(1);
        }else{
            this.refresh = refresh;
            tab.setValue(0);
        }
    }

    //Paged lists
    public LiveData<PagedList<Skin>> pagedSkins;

    /**
     * The toast only warns; the list is still built, and the data source falls back to the pin on
     * its first load.
     */
    public LiveData<PagedList<Skin>> getPagedSkins(String categoryId) {

        if (!NetworkAvailability.isNetworkAvailable(getApplication())){
            Toast.makeText(App.getInstance(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        return Transformations.switchMap(tab, new Function1<Integer, LiveData<PagedList<Skin>>>() {
            @Override
            public LiveData<PagedList<Skin>> invoke(Integer input) {
                // With placeholders off, pages of 1000 and a prefetch distance of 10, the next
                // page is requested once the user is within 10 items of the end of the loaded
                // rows.
                PagedList.Config config = (new PagedList.Config.Builder())
                        .setEnablePlaceholders(false)
                        .setPrefetchDistance(10)
                        .setInitialLoadSizeHint(1000)
                        .setPageSize(1000).build();

                // A factory is made on every tab emission but used only while pagedSkins is null.
                // Once the list is built, later tab changes return the same paged list in its
                // first order until clearPagedSkins runs.
                ParseDataSourceFactory factory = new ParseDataSourceFactory(input, categoryId);

                if (pagedSkins == null) {
                    pagedSkins = new LivePagedListBuilder<>(factory, config).build();
                }
                return pagedSkins;
            }
        });
    }

    /**
     * Must run before a tab change is meant to rebuild the paged list with a new order or
     * category.
     */
    public void clearPagedSkins(){
        pagedSkins = null;
    }

    public LiveData<List<Skin>> getSkins(String categoryId) {

        return Transformations.switchMap(tab, new Function1<Integer, LiveData<List<Skin>>>() {
            @Override
            public LiveData<List<Skin>> invoke(Integer input) {
                SkinsViewModel.this.categoryId = categoryId;
                // A refresh drops the cached list only once, so a later emission without a fresh
                // refresh request reuses the loaded list.
                if (SkinsViewModel.this.refresh) {
                    mSkins = null;
                    SkinsViewModel.this.refresh = false;
                }

                if (mSkins == null) {
                    // setValue must run on the main thread, which is where switchMap mappings run.
                    isLoading.setValue(true);
                    // Create the array then add the objects to the array
                    final List<Skin> psksList = new ArrayList<>();
                    // The local reference marks which request this is; the callbacks below compare
                    // it with mSkins.
                    final MutableLiveData<List<Skin>> skins = mSkins = new MutableLiveData<>();

                    Log.d("ddd", "getSkins request");

                    // This query always filters by category, whereas the paged source filters only
                    // when an id is given.
                    ParseObject obj = ParseObject.createWithoutData("Categories", SkinsViewModel.this.categoryId);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Skins");

                    // In this list, as in the paged one, tab 1 sorts by createdAt and tab 0 by
                    // likes.
                    if (input == 1) {
                        query.orderByDescending("createdAt");
                    }
                    if (input == 0) {
                        query.orderByDescending("likes");
                    }

                    // Rows beyond the first 1000 in this order are never loaded by this list.
                    query.setLimit(1000);
                    query.whereEqualTo("category", obj);
                    if (!NetworkAvailability.isNetworkAvailable(getApplication())){
                        query.fromPin(SkinsViewModel.this.categoryId);

                        // Parse delivers this callback on the main thread, which lets it call
                        // setValue(). When objs is null, an empty list is posted and isLoading is
                        // still cleared. A request that a refresh has replaced posts nothing.
                        query.findInBackground((objs, e) -> {
                            if (skins != mSkins) return;
                            if (objs != null) {
                                for (ParseObject o : objs) {
                                    String skinUrl = o.getParseFile("skin") != null ? o.getParseFile("skin").getUrl() : null;
                                    String previewUrl = o.getParseFile("preview") != null ? o.getParseFile("preview").getUrl() : null;
                                    if (skinUrl == null || previewUrl == null) continue;
                                    Skin psk = new Skin(o.getObjectId(), previewUrl, skinUrl, o.getInt("likes"), o.getInt("downloads"), o.getString("title"), o.getString("description"), o.getBoolean("is128"));
                                    psksList.add(psk);
                                }
                                // The offline toast appears only when the pinned query returned a
                                // list, even an empty one.
                                Toast.makeText(SkinsViewModel.this.getApplication(), "No internet connection", Toast.LENGTH_SHORT).show();
                            }
                            mSkins.setValue(psksList);
                            isLoading.setValue(false);
                        });
                    }else{
                        query.findInBackground((objs, e) -> {
                            if (skins != mSkins) return;
                            if (objs != null) {
                                for (ParseObject o : objs) {
                                    String skinUrl = o.getParseFile("skin") != null ? o.getParseFile("skin").getUrl() : null;
                                    String previewUrl = o.getParseFile("preview") != null ? o.getParseFile("preview").getUrl() : null;
                                    if (skinUrl == null || previewUrl == null) continue;
                                    Skin psk = new Skin(o.getObjectId(), previewUrl, skinUrl, o.getInt("likes"), o.getInt("downloads"), o.getString("title"), o.getString("description"), o.getBoolean("is128"));
                                    psksList.add(psk);
                                }
                                // The pin is replaced only when the server returned a list, so a
                                // failed request leaves the last pinned copy for offline use.
                                ParseObject.unpinAllInBackground(SkinsViewModel.this.categoryId, unpinError -> ParseObject.pinAllInBackground(SkinsViewModel.this.categoryId, objs));
                            }
                            mSkins.setValue(psksList);
                            isLoading.setValue(false);
                        });
                    }
                }

                // Repeat emissions return the same cached LiveData, so observers keep seeing the
                // already loaded list.
                return mSkins;
            }
        });
    }

    // Search functions

    public LiveData<List<Skin>> getSearchSkins() {
        // Created lazily here or in setQuery, whichever runs first.
        if (searchSkins == null) {
            searchSkins = new MutableLiveData<>();
        }
        return searchSkins;
    }

    public LiveData<String> getQuery() {
        return searchQuery;
    }

    /**
     * An empty query does nothing, leaving the last results and the loading flag as they were.
     */
    public void setQuery(String originalInput) {
        searchQuery.setValue(originalInput);
        // setValue is synchronous, so getValue() here returns originalInput.
        if (!searchQuery.getValue().equals("")) {
            if (searchSkins == null) {
                searchSkins = new MutableLiveData<>();
            }
            isLoading.setValue(true);
            // Splits on runs of whitespace after trimming, so " red  dragon" gives ["red", "dragon"].
            String[] t = searchQuery.getValue().trim().split("\\s+");
            // Create the array then add the objects to the array
            List<Skin> psksList = new ArrayList<>();

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Skins");
            // A skin matches only if its hashtags array holds every token; for example, both red
            // and dragon.
            query.whereContainsAll("hashtags", Arrays.asList(t));
            query.orderByDescending("likes");
            // Each call builds its own psksList, so rows from one search never mix into another's
            // list.
            query.findInBackground((objs, e) -> {
                if (objs != null) {
                    for (ParseObject o : objs) {
                        String skinUrl = o.getParseFile("skin") != null ? o.getParseFile("skin").getUrl() : null;
                        String previewUrl = o.getParseFile("preview") != null ? o.getParseFile("preview").getUrl() : null;
                        if (skinUrl == null || previewUrl == null) continue;
                        Skin psk = new Skin(o.getObjectId(), previewUrl, skinUrl, o.getInt("likes"), o.getInt("downloads"), o.getString("title"), o.getString("description"), o.getBoolean("is128"));
                        Log.d("ddd", o.getObjectId() + previewUrl + skinUrl + o.getInt("likes") + o.getInt("downloads"));
                        psksList.add(psk);
                    }
                }
                // Set even when objs is null, so a failed search shows an empty list and clears
                // the loading flag.
                searchSkins.setValue(psksList);
                isLoading.setValue(false);
            });
        }
    }

}
