/*
 * Loads the category list from the Parse class "Categories", sorted by "order" descending, and
 * exposes it with a loading flag as LiveData. Nothing loads until setRefresh emits, because
 * getCategories switch-maps over the refresh value. When offline, the query reads the local
 * "categories" pin; when online, it fetches from the server and re-pins the results for later
 * offline use. mCategories caches the current result, and setRefresh(true) clears it so the next
 * emission starts a fresh query.
 */
package com.sydarex.skins.popular.ui.categories;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.sydarex.skins.popular.utils.NetworkAvailability;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class CategoriesViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refresh = new MutableLiveData<>();
    /**
     * A null value means the next refresh emission must start a new query; otherwise that emission
     * reuses this list.
     */
    private MutableLiveData<List<Category>> mCategories;

    public CategoriesViewModel(Application application) {
        super(application);
    }

    /**
     * The cache must be cleared before setValue, so that the switch-map function sees null and
     * queries again. A call with false re-emits the cached list, and a null argument throws when
     * it is unboxed.
     */
    public void setRefresh(Boolean shouldRefresh) {
        if (shouldRefresh) {
            mCategories = null;
        }
        refresh.setValue(shouldRefresh);
    }


    public LiveData<List<Category>> getCategories() {
        return Transformations.switchMap(refresh, (Function1<Boolean, LiveData<List<Category>>>) shouldRefresh -> {
            if (mCategories == null) {
                isLoading.setValue(true);
                // The local reference identifies this query's LiveData, so that its callbacks can
                // tell whether a later refresh has replaced it.
                final MutableLiveData<List<Category>> categories = mCategories = new MutableLiveData<>();
                List<Category> objects = new ArrayList<>();
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Categories");
                query.orderByDescending("order");

                if (!NetworkAvailability.isNetworkAvailable(getApplication())) {
                    query.fromPin("categories");
                    // On failure scoreList is null, so an empty list is posted and isLoading is
                    // still cleared. The "No internet connection" toast appears only when pinned
                    // results come back. A query that a refresh has replaced posts nothing.
                    query.findInBackground((scoreList, e) -> {
                        if (categories != mCategories) return;
                        if (scoreList != null) {
                            for (ParseObject parseObject : scoreList) {
                                objects.add(new Category(parseObject.getObjectId(), parseObject.getString("name"), parseObject.getInt("version"), parseObject.getParseFile("img").getUrl()));
                            }
                            Toast.makeText(getApplication(), "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                        mCategories.setValue(objects);
                        isLoading.setValue(false);
                    });
                } else {
                    query.findInBackground((scoreList, e) -> {
                        // This is the same staleness check as the pinned query: a callback whose
                        // LiveData is no longer current posts nothing.
                        if (categories != mCategories) return;
                        if (scoreList != null) {
                            for (ParseObject parseObject : scoreList) {
                                objects.add(new Category(parseObject.getObjectId(), parseObject.getString("name"), parseObject.getInt("version"), parseObject.getParseFile("img").getUrl()));
                            }
                            // The new pin is written inside the unpin callback, so the old pinned
                            // objects are cleared first; the pin runs even if unpinning reports an
                            // error. When the fetch fails, the list is empty and the pin is left
                            // unchanged.
                            ParseObject.unpinAllInBackground("categories", error -> ParseObject.pinAllInBackground("categories", scoreList));
                        }
                        mCategories.setValue(objects);
                        isLoading.setValue(false);

                    });
                }

                Log.d("ddd", "CategoriesViewModel call");
            }

            // When the list is cached, the same LiveData is returned, so switchMap hands observers
            // its last value without a new query.
            return mCategories;
        });
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

}
