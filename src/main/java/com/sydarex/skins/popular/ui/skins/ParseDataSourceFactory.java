package com.sydarex.skins.popular.ui.skins;

import androidx.paging.DataSource;

/**
 * Wraps one SkinsPositionalDataSource that is built at construction; create() returns that same
 * instance until it is invalidated, then a new one with the same order and category.
 */
public class ParseDataSourceFactory extends DataSource.Factory<Integer, Skin> {

    SkinsPositionalDataSource skinsPositionalDataSource;
    Integer order;
    String category = "";

    /**
     * The order code goes straight to the data source: 1 sorts by newest, 0 by likes.
     */
    public ParseDataSourceFactory(Integer order){
        this.order = order;
        skinsPositionalDataSource = new SkinsPositionalDataSource(order);
    }

    public ParseDataSourceFactory(Integer order, String category){
        this.order = order;
        this.category = category;
        skinsPositionalDataSource = new SkinsPositionalDataSource(order, category);
    }

    @Override
    public DataSource<Integer, Skin> create() {
        if (skinsPositionalDataSource.isInvalid()) {
            skinsPositionalDataSource = new SkinsPositionalDataSource(order, category);
        }
        return skinsPositionalDataSource;
    }
}
