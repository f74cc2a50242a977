/*
 * Holds one skin bitmap for a preview screen and lets that screen load it from a URL through
 * Picasso, cycle hat overlays over it, save it to the gallery, write it as Minecraft's custom.png,
 * or export it as a zipped skin pack. The shown bitmap lives in mBitmap. hatOnOff keeps the
 * hatless skin in temp and a working copy in tempBitmap, and setHat merges the next entry of hats
 * onto that copy. downloadToGallery sets saveName, and on older platforms mFile, which
 * showNotification then reads, so a notification follows a save. makeSkinPack writes the PNG
 * through uploadSkinsToCache, adds the pack's JSON and lang files beside it, zips the folder,
 * deletes it and posts the archive's content URI to uriMutableLiveData.
 */
package com.sydarex.skins.popular.ui.preview;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.utils.Translit;
import com.sydarex.skins.popular.utils.ZipFolderToMcPack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PreviewViewModel extends AndroidViewModel
{
    /**
     * The bitmap the screen observes. Each getBitmap(String) call replaces this LiveData, so
     * observers still holding an older instance get no further values.
     */
    private MutableLiveData<Bitmap> mBitmap;

    /**
     * The skin without a hat, saved when the hat goes on and put back into mBitmap when it comes
     * off; each new load clears it.
     */
    private Bitmap temp;

    /**
     * Mutable working copy whose head blocks setHat clears before each merge; recycleBitmaps frees
     * it.
     */
    private Bitmap tempBitmap;

    /**
     * True while mBitmap shows a hat; downloadToGallery also reads it to add the "Hat_" prefix to
     * file names.
     */
    private boolean isHatOn = false;

    /**
     * Overlays built by hatOnOff: 23 images scaled to 128x128 for a wide new skin, otherwise 16
     * unscaled decodes.
     */
    private ArrayList<Bitmap> hats;

    /**
     * Position in hats of the hat setHat draws next.
     */
    private Integer hatIndex = 0;

    private String url;

    private String saveName;


    /**
     * Set only on the pre-Q save path; showNotification reads it below API 24.
     */
    private File mFile;


    /**
     * Receives the content URI of each exported pack; refreshURi swaps in a fresh, empty instance.
     */
    public MutableLiveData<Uri> uriMutableLiveData = new MutableLiveData<>();


    /**
     * Holds each pending Picasso Target strongly until its callback runs, because Picasso keeps
     * only a weak reference to a target and an unheld one could be collected before the image
     * arrives.
     */
    private List<Target> targets = new ArrayList<>();


    /**
     * True from the start of a network load until Picasso reports success or failure.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();


    /**
     * The screen sets this through setIsLoadingPreviewToDownload; this class only stores it.
     */
    private final MutableLiveData<Boolean> isLoadingPreviewToDownload = new MutableLiveData<>();


    /**
     * Returns null until setBitmap or getBitmap(String) has created the LiveData.
     */
    public LiveData<Bitmap> getBitmap()
    {
        return mBitmap;
    }

    /**
     * Creates the LiveData on first use. setValue must run on the main thread.
     */
    public void setBitmap(Bitmap bitmap)
    {
        if (mBitmap == null) mBitmap = new MutableLiveData<>();
        mBitmap.setValue(bitmap);
    }

    public PreviewViewModel(Application application) {
        super(application);
        Log.d("ddd","new PreviewViewModel");
    }

    /**
     * Toggles the hat. When it is off, this saves the current skin, builds the hat list and calls
     * setHat to draw the first hat. When it is on, this puts the saved skin back. mBitmap must
     * already exist, so a load or setBitmap has to come first.
     */
    public void hatOnOff(boolean isNewSkin)
    {
        if(!isHatOn)
        {
            temp = mBitmap.getValue();
            // With no bitmap loaded yet, this shows an error toast and the hat stays off.
            if(temp == null)
            {
                isHatOn = false;
                Toast.makeText( App.getInstance(), "Error", Toast.LENGTH_SHORT) .show();
                return;
            }
            // An ARGB_8888 mutable copy, so the skin kept for restoring is a bitmap object
            // separate from the one mBitmap held.
            temp = this.temp.copy(Bitmap.Config.ARGB_8888, true);
            hats = new ArrayList<>();
            // Each new list starts at its first hat; an index kept from a longer one would overrun.
            hatIndex = 0;
            // Width above 65 marks a 128-pixel-wide skin. A 64-wide skin, or any skin when
            // isNewSkin is false, takes the else branch.
            if((isNewSkin) && (this.temp.getWidth() > 65))
            {
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat7_128), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat6_128), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat5_128), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat1_128), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat2_128), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat3_128), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat4_128), 128, 128, false));

                // The 64-pixel hats are scaled up with filtering off, so each source pixel becomes
                // a sharp 2x2 block instead of a blurred one.
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat1_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat2_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat3_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat4_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat5_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat6_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat7_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat8_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat9_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat10_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat11_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat12_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat13_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat14_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat15_64), 128, 128, false));
                hats.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat16_64), 128, 128, false));
            }
            else
            {
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat1_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat2_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat3_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat4_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat5_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat6_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat7_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat8_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat9_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat10_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat11_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat12_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat13_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat14_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat15_64));
                hats.add(BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.hat16_64));
            }

            // A second copy, so the pixels setHat clears never reach temp, which must still hold
            // the full skin for restoring.
            tempBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);

            // Draws hats[0] and moves hatIndex to 1, so the next setHat call shows the second hat.
            setHat(isNewSkin);

            isHatOn = true;
        }
        else
        {
            // Restores the saved skin. The hat list and working copy stay allocated until
            // recycleBitmaps runs.
            mBitmap.setValue(temp);
            isHatOn = false;
        }
    }

    /**
     * Frees the pixel memory of every hat and of the working copy; none of them may be drawn
     * afterwards. It checks hats because hatOnOff creates hats and tempBitmap together.
     */
    public void recycleBitmaps()
    {
        if(hats != null)
        {
            for (Bitmap bm : hats)
            {
                bm.recycle();
            }
            tempBitmap.recycle();
            hatIndex = 0;
        }
    }

    /**
     * Clears blocks of the working copy, posts SkinRender.merge of it with hats[hatIndex], then
     * advances the index. Cleared pixels stay cleared between calls, so each later hat is merged
     * onto the same base.
     */
    public void setHat(boolean isNewSkin)
    {

        // tempBitmap stays null until hatOnOff has run once.
        if(tempBitmap == null)
        {
            Toast.makeText( App.getInstance(), "Error", Toast.LENGTH_SHORT) .show();
            return;
        }

        // Clear the head overlay layer so the hat is drawn over a clean area
        if((isNewSkin)  && (tempBitmap.getWidth() > 65))
        {
            // Five 16x16 blocks, each an 8x8 block of the 64-wide branch below at doubled
            // coordinates; for example, x 32-39, y 8-15 there becomes x 64-79, y 16-31 here. The
            // block at x 80-95, y 16-31 is not cleared.
            for (int i = 64; i<=79;i++)
            {
                for (int j = 16; j<=31;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 96; i<=111;i++)
            {
                for (int j = 16; j<=31;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 112; i<=127;i++)
            {
                for (int j = 16; j<=31;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 96; i<=111;i++)
            {
                for (int j = 0; j<=15;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 80; i<=95;i++)
            {
                for (int j = 0; j<=15;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
        }
        else
        {

            // Five 8x8 blocks within x 32-63, y 0-15. The block at x 40-47, y 8-15 is left as it
            // is.
            for (int i = 32; i<=39;i++)
            {
                for (int j = 8; j<=15;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 48; i<=55;i++)
            {
                for (int j = 8; j<=15;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 56; i<=63;i++)
            {
                for (int j = 8; j<=15;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 48; i<=55;i++)
            {
                for (int j = 0; j<=7;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
            for (int i = 40; i<=47;i++)
            {
                for (int j = 0; j<=7;j++)
                {
                    tempBitmap.setPixel(i,j, Color.TRANSPARENT);
                }
            }
        }

        // hats must exist, which holds once hatOnOff has run.
        mBitmap.setValue(SkinRender.merge(tempBitmap, hats.get(hatIndex)));

        // Cycles round the list. With 16 hats, index 15 draws the last hat and then wraps to 0;
        // with 23 hats, the wrap comes after index 22.
        if(hatIndex < hats.size()-1 )
        {
            hatIndex++;
        }
        else if (hatIndex == hats.size()-1 )
        {
            hatIndex = 0;
        }
    }


    /**
     * Starts an asynchronous Picasso load of the URL and at once returns a new, still empty
     * LiveData that gets the bitmap when it arrives. The hat state is reset so that a later toggle
     * works from the new skin. Picasso calls Target methods on the main thread, which setValue
     * requires.
     */
    public LiveData<Bitmap> getBitmap(String file)
    {
        url = file;
        mBitmap = new MutableLiveData<>();
        isHatOn = false;
        temp = null;

        isLoading.setValue(true);


        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                // A null bitmap changes nothing, so isLoading stays true.
                if(bitmap != null)
                {
                    mBitmap.setValue(bitmap);
                    // The callback has run, so the strong reference is no longer needed.
                    targets.clear();
                    isLoading.setValue(false);
                    Log.d("ddd","onBitmapLoaded");
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // Any load failure gets the same message, whatever the cause.
                targets.clear();
                Toast.makeText(getApplication(), "Error, no internet connection", Toast.LENGTH_SHORT).show();
                isLoading.setValue(false);
                Log.d("ddd","onBitmapFailed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d("ddd","onPrepareLoad");
            }
        };

        // The target must be held before into() is called, or it could be collected before the
        // load finishes.
        targets.add(target);
        // Load image
        Picasso.get().load(url).into(target);

        return mBitmap;
    }

    public LiveData<Boolean> getIsLoading() { return isLoading; }

    public LiveData<Boolean> getIsLoadingPreviewToDownload() { return isLoadingPreviewToDownload; }

    /**
     * The value goes straight into the LiveData, so this must be called on the main thread.
     */
    public void setIsLoadingPreviewToDownload(boolean isLoading)
    {
        isLoadingPreviewToDownload.setValue(isLoading);
    }


    /**
     * Saves the bitmap as a PNG and shows a notification. It returns true only after both succeed.
     * The name has its whitespace removed and ".png" added, so "Cool Skin" with a hat on becomes
     * "Hat_CoolSkin.png". With no name, the file is "s<millis>skin.png" with the same optional
     * prefix.
     */
    public boolean downloadToGallery(Bitmap bitmap, String name)
    {
        String hat = "";

        if(isHatOn)
        {
            hat = "Hat_";
        }

        if (name != null && !name.equals(""))
        {
            saveName = hat+name.replaceAll("\\s+","")+".png";
        }
        else
        {
            saveName = hat+"s"+new Date().getTime()+"skin.png";
        }

        // From Android 10, the image goes through MediaStore into Pictures/SkinApp rather than to
        // a direct file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, saveName);
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "SkinApp");
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            ContentResolver mContentResolver = getApplication().getApplicationContext().getContentResolver();
            Uri uri = mContentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
            try {
                OutputStream mOutputStream = mContentResolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
                mOutputStream.flush();
                mOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } ;
            // Sets IS_PENDING to 0 so the item is not left hidden as a pending entry.
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            mContentResolver.update(uri, contentValues, null, null);
            // The notification's large icon shows front and back renders side by side, and tapping
            // it opens the new MediaStore item.
            showNotification( SkinRender.sideBySide(SkinRender.renderBodyFront(bitmap), SkinRender.renderBodyBack(bitmap)),uri);
            return true;
        }
        else
        {
            String root = Environment.getExternalStorageDirectory() + "/SkinApp/";
            File myDir = new File(root);
            try
            {
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                 mFile = new File(myDir, saveName);
                FileOutputStream fos = new FileOutputStream(mFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                try
                {
                    fos.close();
                    // Asks the media scanner to index the file so gallery apps list it.
                    getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(myDir, saveName))));
                    // The authority string has to match a FileProvider declared under that name,
                    // and the file has to lie within that provider's configured paths.
                    showNotification(SkinRender.sideBySide(SkinRender.renderBodyFront(bitmap), SkinRender.renderBodyBack(bitmap)),FileProvider.getUriForFile(getApplication(),"com.sydarex.skins.popular.provider", mFile));
                    return true;
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
// Reached after any exception on the pre-Q path.
return false;
    }

    /**
     * Writes the bitmap as custom.png in games/com.mojang/minecraftpe under the external storage
     * root. It creates the folders if they are missing and overwrites any existing file, since
     * FileOutputStream truncates. Any exception, including a permission denial, makes it return
     * false.
     */
    public boolean installToMine(Bitmap skinBitmap)
    {
        try
        {
            String dest = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe";

            File file = new File(dest);
            if(!file.exists())
            {
                file.mkdirs();
            }

            String path = file.getPath() + "/custom.png";

            OutputStream fOut = new FileOutputStream(path);
            skinBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            fOut.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }



    public void showNotification(Bitmap bitmap, Uri uri)
    {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);
        }
        else
        {
            i.setDataAndType(Uri.parse("file://" + mFile.getPath()), "image/*");
        }

        PendingIntent pIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Fixed request code 12 with FLAG_CANCEL_CURRENT replaces any earlier pending intent,
            // so a tap always opens the latest file.
            pIntent = PendingIntent.getActivity(getApplication(), 12, i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        else
        {
            // FLAG_IMMUTABLE exists from API 23 and is required for pending intents from API 31.
            pIntent = PendingIntent.getActivity(getApplication(), 12, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationManager mNotificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel with an id that already exists is allowed; the system does not
            // change its importance after first creation.
            NotificationChannel mChannel = new NotificationChannel("ch123", getApplication().getString(R.string.app_name), importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplication(), "ch123")
                .setContentIntent(pIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setLargeIcon(bitmap)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setColor(getApplication().getResources().getColor(R.color.colorPrimary));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            // Before Android 8 the sound is set per notification; from 8 on, the channel controls
            // it.
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        mBuilder.setContentTitle("Skin: "+saveName)
                .setContentText("Downloaded.");
        // Fixed id 54, so each new save replaces the previous notification rather than adding
        // another.
        mNotificationManager.notify(54, mBuilder.build());

    }


    /**
     * LiveData hands its last value to every new observer. A fresh instance stops a screen from
     * seeing the previous pack's URI again, while observers of the old instance get nothing more.
     */
    public void refreshURi()
    {
        uriMutableLiveData = new MutableLiveData<>();
    }


    /**
     * Builds a one-skin pack from the current bitmap, hat included if it is shown. It writes
     * skin_0.png, manifest.json, texts/en_US.lang and skins.json into <name>_pack, zips the
     * folder, deletes it and posts the archive's content URI. A failure at the final step leaves
     * uriMutableLiveData unchanged.
     */
    public void makeSkinPack(String name, String description, boolean isSteve)
    {
        if (name != null && !name.equals(""))
        {
            // Drops only one trailing space: "Cool " becomes "Cool", but "Cool  " becomes "Cool ".
            if (name.endsWith(" "))
            {
                name = name.substring(0, name.length() - 1);
            }
        }
        else
        {
            name = "s" + new Date().getTime() + "skin.png";
        }


        // Spaces are removed before Translit.cyr2lat; the result keys the lang entries and
        // skins.json.
        String serializeName = "PopularSkinsApp_" + Translit.cyr2lat(name.replaceAll(" ", ""));

        ArrayList<Bitmap> listBitmap = new ArrayList<>();
        listBitmap.add(mBitmap.getValue());
        // Writes skin_0.png into the same <name>_pack folder created below, so the folder already
        // exists by then.
        uploadSkinsToCache(getApplication(), listBitmap, name);
        StringBuilder skins = new StringBuilder();

        File rootFolder = new File(getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), (name + "_pack"));
        if (!rootFolder.exists())
        {
            rootFolder.mkdir();
        }

        // Both UUIDs are new on every call, so each export is a separate pack. The name is quoted
        // as JSON, so a quote or backslash in it stays text.
        String manifest = "{\n    \"format_version\": 1,\n    \"header\": {\n    \"name\": " + JSONObject.quote(name) + ",\n        \"uuid\": \"" + UUID.randomUUID().toString() + "\",\n            \"version\": [1, 0, 0]\n    },\n    \"modules\": [\n        {\n   \"type\": \"skin_pack\",\n        \"uuid\": \"" + UUID.randomUUID().toString() + "\",\n            \"version\": [1, 0, 0]}]}";

        try
        {
            File txtManifest = new File(rootFolder, "manifest.json");
            txtManifest.createNewFile();
            FileWriter fw = new FileWriter(txtManifest);
            fw.append(manifest);
            fw.flush();
            fw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        File languageFolder = new File(rootFolder, "texts");
        languageFolder.mkdirs();

        StringBuilder lang = new StringBuilder();

        // Runs once, for i = 0, and gives the lines "skin.<serializeName>.skin0=<name>" and
        // "skinpack.<serializeName>=<name>".
        for (int i = 0; i < 1; i++)
        {
            lang.append("skin." + serializeName + ".skin" + i + "=" + name + "\n");
        }

        lang.append("skinpack." + serializeName + "=" + name);

        try
        {
            File txtJson = new File(languageFolder, Locale.US.getLanguage() + "_" + Locale.US.getCountry() + ".lang");
            txtJson.createNewFile();
            FileWriter fw = new FileWriter(txtJson);
            fw.append(lang);
            fw.flush();
            fw.close();

            txtJson = new File(languageFolder, "en_US.lang");
            txtJson.createNewFile();
            fw = new FileWriter(txtJson);
            fw.append(lang);
            fw.flush();
            fw.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }


        for (int i = 0; i < 1; i++)
        {
            File file = new File(rootFolder, "skin_" + i + ".png");
            // Reads back the PNG that uploadSkinsToCache wrote. If that write failed, decoding
            // returns null and the skins array stays empty.
            Bitmap d = BitmapFactory.decodeFile(file.getPath());
            if (d != null)
            {
                if (i == 0)
                {
                    // isSteve chooses the classic humanoid geometry; otherwise the slim one is
                    // used.
                    if (isSteve)
                    {
                        skins.append("\t{\n")
                                .append("      \"localization_name\": \"skin" + i + "\",\n")
                                .append("      \"geometry\": \"geometry.humanoid.custom\",\n")
                                .append("      \"texture\": \"skin_" + i + ".png\",\n")
                                .append("      \"type\": \"free\"\n")
                                .append("    }\n");
                    }
                    else
                    {

                        skins.append("\t{\n")
                                .append("      \"localization_name\": \"skin" + i + "\",\n")
                                .append("      \"geometry\": \"geometry.humanoid.customSlim\",\n")
                                .append("      \"texture\": \"skin_" + i + ".png\",\n")
                                .append("      \"type\": \"free\"\n")
                                .append("    }\n");
                    }
                }
            }
            else
            {
                Log.e("UPLOAD PACK:", "Error");
            }
        }


        // serialize_name and localization_name both take serializeName, quoted as JSON strings.
        String stringJson = "{\n" +
                " \"skins\": [\n" + skins.toString() + "  ],\n" + "  \"serialize_name\": " + JSONObject.quote(serializeName) + ",\n" + "  \"localization_name\": " + JSONObject.quote(serializeName) + "\n}";

        try
        {
            File txtJson = new File(rootFolder, "skins.json");
            txtJson.createNewFile();
            FileWriter fw = new FileWriter(txtJson);
            fw.append(stringJson);
            fw.flush();
            fw.close();

            // The folder is zipped first and deleted only after the content URI for the archive
            // has been built.
            File archive = ZipFolderToMcPack.zipFolder(rootFolder);
            Uri file = FileProvider.getUriForFile(getApplication(), "com.sydarex.skins.popular.provider", archive);
            deleteFolder(rootFolder);
           uriMutableLiveData.setValue(file);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Writes each bitmap as skin_<i>.png into <name>_pack under the app's external Downloads
     * directory. mkdir creates only that last folder. A failed write is logged and the loop moves
     * on to the next bitmap.
     */
    public static void uploadSkinsToCache(Context context, ArrayList<Bitmap> skin, String name)
    {
        File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File rootFolder = new File(filesDir, name + "_pack");
        if (!rootFolder.exists())
        {
            rootFolder.mkdir();
        }

        for (int i = 0; i < skin.size(); i++)
        {
            try
            {
                OutputStream fout = new FileOutputStream(new File(rootFolder, "skin_" + i + ".png"));
                skin.get(i).compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first and returns false at the first entry that cannot be deleted, leaving the
     * rest in place. For a plain file, listFiles returns null, so only the final delete runs.
     */
    public static boolean deleteFolder(File fileOrDirectory)
    {
        File[] files = fileOrDirectory.listFiles();
        if(files != null && files.length > 0)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    if (!deleteFolder(file))
                    {
                        return false;
                    }
                }
                else
                {
                    if (!file.delete())
                    {
                        return false;
                    }
                }
            }

        }
        return fileOrDirectory.delete();
    }


}
