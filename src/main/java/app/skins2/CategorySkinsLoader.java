/*
 * Turns a (sort, language) pair into a LiveData of paged skins for one fixed category. It builds a
 * SkinsDataSource whose sort flags and filters come from the pair and wraps it in a factory. It
 * then builds a LivePagedListBuilder over it with placeholders off, pages of 1000 and a prefetch
 * distance of 10, and stores the result on the shared SkinsViewModel.
 */
package app.skins2;

import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.sydarex.skins.popular.ui.skins.Skin;

import kotlin.jvm.functions.Function1;

/**
 * The function SkinsFragment hands to switchMap on the view model's trigger: each (sort, language)
 * pair gives the paged list of the category's skins.
 */
public final class CategorySkinsLoader implements Function1<Pair<Integer, String>, LiveData<PagedList<Skin>>>
{
    public final SkinsViewModel skinsViewModel;
    public final String category;

    public CategorySkinsLoader(SkinsViewModel skinsViewModel, String category)
    {
        this.skinsViewModel = skinsViewModel;
        this.category = category;
    }

    @Override
    public final LiveData<PagedList<Skin>> invoke(Pair<Integer, String> sortAndLanguage)
    {
        // The initial load hint equals the page size, so the first loadInitial asks for 1000
        // skins.
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(1000).setPrefetchDistance(10).setInitialLoadSizeHint(1000).build();

        Log.d("ddd", "value first = " + sortAndLanguage.first + " value second = " + sortAndLanguage.second);

        SkinsDataSource skinsDataSource;

        // Only this one category id gets a language filter, and only when the language is not
        // "all"; every other case stores "" as the language, which buildQuery treats as no
        // language filter.
        if (category.equals("q9D2XJbZkJ") && !sortAndLanguage.second.equals("all"))
        {
            skinsDataSource = new SkinsDataSource(5);
            skinsDataSource.category = "";
            skinsDataSource.languages = new String[1];
            skinsDataSource.sortByNewest = false;
            skinsDataSource.sortByLikes = false;
            skinsDataSource.category = category;
            skinsDataSource.languages[0] = sortAndLanguage.second;
            // A pair.first of 1 sorts by newest and 0 sorts by likes; any other value, say 2,
            // leaves both flags false, so the query has no order.
            skinsDataSource.sortByNewest = sortAndLanguage.first == 1;
            skinsDataSource.sortByLikes = sortAndLanguage.first == 0;
        }
        else
        {
            skinsDataSource = new SkinsDataSource(5);
            skinsDataSource.category = "";
            skinsDataSource.languages = new String[1];
            skinsDataSource.sortByNewest = false;
            skinsDataSource.sortByLikes = false;
            skinsDataSource.category = category;
            skinsDataSource.languages[0] = "";
            skinsDataSource.sortByNewest = sortAndLanguage.first == 1;
            skinsDataSource.sortByLikes = sortAndLanguage.first == 0;
        }

        // create() hands out this one data source every time.
        DataSource.Factory<Integer, Skin> factory = new DataSource.Factory<Integer, Skin>()
        {
            @Override
            public DataSource<Integer, Skin> create()
            {
                return skinsDataSource;
            }
        };

        // The pager is built only once; later calls return the cached one until the tab or the
        // language listener drops it.
        if(skinsViewModel.pager == null)
        {
            skinsViewModel.pager = new LivePagedListBuilder<>(factory, config).build();
        }
        return skinsViewModel.pager;
    }
}
