/*
 * Pages skins from the Parse class "Skins" by position. Each requested range becomes one blocking
 * query whose limit and skip are the range's size and start. The query is built from the public
 * sort and filter fields, which the caller sets before paging begins. Each result row with both a
 * skin file and a preview file becomes a Skin, so a page can hold fewer items than asked for.
 */
package app.skins2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SkinsDataSource extends PositionalDataSource<Skin>
{
    public boolean sortByNewest;
    public boolean sortByLikes;
    public String category;
    public String[] languages;

    /**
     * The first page is read the same way as later ones and starts at the requested position.
     */
    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Skin> callback)
    {
        loadRange(new LoadRangeParams(params.requestedStartPosition, params.requestedLoadSize), new LoadRangeCallback<Skin>()
        {
            @Override
            public void onResult(@NonNull List<Skin> data)
            {
                // The requested start is reported as the position, and this two-argument onResult
                // gives no total item count.
                callback.onResult(data, params.requestedStartPosition);
            }
        });
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Skin> response)
    {
        int startPosition = params.startPosition;
        int requestLoadSize = params.loadSize;
        // A zero-size request runs no query and passes an empty list.
        if (requestLoadSize == 0) {
            List<Skin> list = Collections.emptyList();
            response.onResult(list);
        } else {
            //Execute network request
            Log.d("ddd", "loadRange()");


            ParseQuery<ParseObject> skinsQuery = buildQuery();
            //set new request range
            skinsQuery.setLimit(requestLoadSize);
            // For example, a start of 1000 and a size of 1000 skip the first 1000 rows and read at
            // most the next 1000.
            skinsQuery.setSkip(startPosition);

            List<Skin> skinsList = new ArrayList<>();
            try
            {
                List<ParseObject> skins = skinsQuery.find();
                if(skins != null)
                {
                    for (ParseObject skin : skins)
                    {
                        String url = null;
                        String previewUrl = null;
                        if(skin.getParseFile("skin") != null)
                        {
                            url = skin.getParseFile("skin").getUrl();
                        }
                        if(skin.getParseFile("preview") != null)
                        {
                            previewUrl = skin.getParseFile("preview").getUrl();
                        }
                        // A row missing either file is dropped rather than passed on with a null
                        // URL.
                        if (url != null && previewUrl != null)
                        {
                            Skin skinObj = new Skin(skin.getObjectId(), previewUrl, url, skin.getInt("likes"), skin.getInt("downloads"), skin.getString("title"), skin.getString("description"), skin.getBoolean("is128"));
                            skinsList.add(skinObj);
                        }
                    }
                }
                response.onResult(skinsList);
            }
            catch (ParseException e)
            {
                // On a ParseException the empty list is passed on, so the page still arrives.
                e.printStackTrace();
                response.onResult(skinsList);
            }
        }
    }

    public final ParseQuery<ParseObject> buildQuery()
    {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Skins");

        // CategorySkinsLoader sets at most one of the two flags, since pair.first cannot equal
        // both 0 and 1.
        if(sortByNewest)
        {
            parseQuery.orderByDescending("createdAt");
        }
        if(sortByLikes)
        {
            parseQuery.orderByDescending("likes");
        }
        // An empty category adds no filter at all, and the language filter is read only inside
        // this branch. category must be non-null, and when it is non-empty, languages must hold at
        // least one element.
        if(!category.equals(""))
        {
            parseQuery.whereEqualTo("category", ParseObject.createWithoutData("Categories", category));
            if(!languages[0].equals(""))
            {
                // whereContainsAll keeps only rows whose Language array holds every listed code.
                parseQuery.whereContainsAll("Language", Arrays.asList(languages));
            }
        }
        return parseQuery;
    }

    public SkinsDataSource(int taskId)
    {
    }
}
