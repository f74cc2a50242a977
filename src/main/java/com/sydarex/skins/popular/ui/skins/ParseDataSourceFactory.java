package com.sydarex.skins.popular.ui.skins;

import androidx.paging.DataSource;

/**
 * Wraps one SkinsPositionalDataSource that is built at construction; create() returns that same
 * instance on every call.
 */
public class ParseDataSourceFactory extends DataSource.Factory<Integer, Skin> {

    SkinsPositionalDataSource skinsPositionalDataSource;

    /**
     * The order code goes straight to the data source: 1 sorts by newest, 0 by likes.
     */
    public ParseDataSourceFactory(Integer order){
        skinsPositionalDataSource = new SkinsPositionalDataSource(order);
    }

    public ParseDataSourceFactory(Integer order, String category){
        skinsPositionalDataSource = new SkinsPositionalDataSource(order, category);
    }

    @Override
    public DataSource<Integer, Skin> create() {
        return skinsPositionalDataSource;
    }
}
