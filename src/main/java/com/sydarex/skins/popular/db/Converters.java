/*
 * Turns Date into epoch milliseconds and back, and Bitmap into Base64 text of a lossless PNG and
 * back, so both fit in SQLite columns. SkinDao_Impl calls these static methods while binding
 * inserts and reading rows.
 */
package com.sydarex.skins.popular.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.room.TypeConverter;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is ignored for PNG; bitmap must be non-null because compress is called on it
        // directly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte [] b=baos.toByteArray();
        String temp= Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    @TypeConverter
    public static Bitmap StringToBitMap(String encodedString){
        // A null or malformed string makes decode throw, and the catch turns that into a null
        // result.
        try {
            byte[] encodeByte= Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap= BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch(Exception e) {
            e.getMessage();
            return null;
        }
    }
}
