/*
 * Holds one skin's data in mutable fields, except for the fixed id. The three constructors fill
 * different subsets: remote preview and file URLs with like and download counts, local bitmaps
 * with a creation date, or the id alone. Fields a constructor skips stay null, 0 or false.
 */
package app.skins2;

import android.graphics.Bitmap;

import java.util.Date;

public final class Skin
{
    public final String id;
    public String previewUrl;
    public String url;
    public String title;
    public String description;
    public int likes;
    public int downloads;
    public boolean is128;
    public Bitmap image;
    public Bitmap thumbnail;
    public Date createdAt;

    public Skin(String id, String previewUrl, String url, int likes, int downloads, String title, String description, boolean is128)
    {
        this.id = id;
        this.previewUrl = previewUrl;
        this.url = url;
        this.likes = likes;
        this.downloads = downloads;
        this.title = title;
        this.description = description;
        this.is128 = is128;
    }

    public Skin(String id, Bitmap thumbnail, Bitmap image, Date createdAt, String title, String description, boolean is128) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.image = image;
        this.createdAt = createdAt;
        this.title = title;
        this.is128 = is128;
        this.description = description;
    }

    /**
     * Every field except id keeps its default.
     */
    public Skin(String id)
    {
        this.id = id;
    }
}
