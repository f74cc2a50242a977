package app.skins2;

import Q6.l_2;

import V0.k_2;

import android.util.Log;
import android.util.Pair;

public final class SkinsViewModelFactory implements l_2
{
    public final SkinsViewModel skinsViewModel;
    public final String category;

    public SkinsViewModelFactory(SkinsViewModel skinsViewModel, String category)
    {
        this.skinsViewModel = skinsViewModel;
        this.category = category;
    }

    @Override
    public final Object invoke(Object o)
    {
        // first selects the order: 1 means newest, 0 means most liked, and any other value gives
        // neither. second is the language.
        Pair<Integer, String> language = (Pair<Integer, String>) o;

        r0.g_2 config = new r0.g_2(1000, 10, 1000);

        Log.d("ddd", "value first = " + language.first + " value second = " + language.second);

        k1.b_2 factory;

        // The language filter is used only for this one category, and only when the language is
        // not "all".
        if (category.equals("q9D2XJbZkJ") && !language.second.equals("all"))
        {
            factory = new k1.b_2(12);
            SkinsDataSource skinsDataSource = new SkinsDataSource(5);
            // These defaults are overwritten a few lines below.
            skinsDataSource.category = "";
            skinsDataSource.languages = new String[1];
            skinsDataSource.sortByNewest = false;
            skinsDataSource.sortByLikes = false;
            skinsDataSource.category = category;
            skinsDataSource.languages[0] = language.second;
            skinsDataSource.sortByNewest = language.first == 1;
            skinsDataSource.sortByLikes = language.first == 0;
            factory.c = skinsDataSource;
        }
        else
        {
            factory = new k1.b_2(12);
            SkinsDataSource skinsDataSource = new SkinsDataSource(5);
            skinsDataSource.category = "";
            skinsDataSource.languages = new String[1];
            skinsDataSource.sortByNewest = false;
            skinsDataSource.sortByLikes = false;
            skinsDataSource.category = category;
            // An empty entry makes buildQuery skip the language filter.
            skinsDataSource.languages[0] = "";
            skinsDataSource.sortByNewest = language.first == 1;
            skinsDataSource.sortByLikes = language.first == 0;
            factory.c = skinsDataSource;
        }

        // The pager is built only once; later calls return the cached one.
        if(skinsViewModel.pager == null)
        {
            skinsViewModel.pager = (androidx.lifecycle.e_2) new k_2(factory, config).a;
        }
        return skinsViewModel.pager;
    }
}
