/*
 * Holds one category row with no setters: its Parse object id, its name, its version number and
 * the URL of its image file, filled from query results by CategoriesViewModel.
 */
package com.sydarex.skins.popular.ui.categories;

public class Category {

    private String id;
    private String name;
    private int version;
    private String parseImg;


    public Category(String id, String name, int version, String parseImg) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.parseImg = parseImg;

    }


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getParseImg() {
        return parseImg;
    }

}
