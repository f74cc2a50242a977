/*
 * Holds one skin record in one of two shapes. One is filled from the server with file URLs and
 * like and download counts. The other is filled locally with decoded bitmaps and the time it was
 * added to favourites. Fields that the chosen constructor does not set keep Java defaults, so
 * readers must expect null URLs or bitmaps and zero counts, depending on where the object came
 * from. Only the bitmaps, title, description, is128 flag and favourites time can change after
 * construction; the id, URLs and counts are fixed.
 */
package com.sydarex.skins.popular.ui.skins;

import android.graphics.Bitmap;

import java.util.Date;

public class Skin {

    private String id;
    private String previewUrl;
    private String skinUrl;
    private int likes;
    private int downloads;
    private String title;
    private String description;
    private boolean is128;
    private Bitmap skinBitmap;
    private Bitmap skinPreviewBitmap;
    private Date addedtoFavsAt;

    /**
     * Used by the data source and view model for every server row; the bitmaps and favourites time
     * stay null.
     */
    public Skin(String id, String previewUrl, String skinUrl, int likes, int downloads, String title, String description, boolean is128) {
        this.id = id;
        this.previewUrl = previewUrl;
        this.skinUrl = skinUrl;
        this.likes = likes;
        this.downloads = downloads;
        this.title = title;
        this.description = description;
        this.is128 = is128;
    }

    /**
     * Leaves title and description null and is128 false.
     */
    public Skin(String id, String previewUrl, String skinUrl, int likes, int downloads) {
        this.id = id;
        this.previewUrl = previewUrl;
        this.skinUrl = skinUrl;
        this.likes = likes;
        this.downloads = downloads;
    }

    /**
     * Sets only the id; every other field keeps its default until a setter fills it.
     */
    public Skin(String id) {
        this.id = id;
    }

    /**
     * Bitmap-backed form: previewUrl and skinUrl stay null and likes and downloads stay zero, so
     * callers reading those must not treat the object as a server record.
     */
    public Skin(String id, Bitmap skinBitmap, Bitmap skinPreviewBitmap, Date addedtoFavsAt, String title, String description, boolean is128) {
        this.id = id;
        this.skinBitmap = skinBitmap;
        this.skinPreviewBitmap = skinPreviewBitmap;
        this.addedtoFavsAt = addedtoFavsAt;
        this.title = title;
        this.is128 = is128;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public int getLikes() {
        return likes;
    }

    public int getDownloads() {
        return downloads;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIs128() {
        return is128;
    }

    public Date getAddedtoFavsAt() {
        return addedtoFavsAt;
    }

    public void setAddedtoFavsAt(Date addedtoFavsAt) {
        this.addedtoFavsAt = addedtoFavsAt;
    }

    public Bitmap getSkinPreviewBitmap() {
        return skinPreviewBitmap;
    }

    public void setSkinPreviewBitmap(Bitmap skinPreviewBitmap) {
        this.skinPreviewBitmap = skinPreviewBitmap;
    }

    public Bitmap getSkinBitmap() {
        return skinBitmap;
    }

    public void setSkinBitmap(Bitmap skinBitmap) {
        this.skinBitmap = skinBitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIs128(boolean is128) {
        this.is128 = is128;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
