/*
 * Holds the state of a skin preview screen: a live preview bitmap, an optional cycle of overlay
 * images pasted onto a copy of the skin, and saving the current bitmap as a PNG in the shared
 * Pictures collection, followed by a notification that opens it. The preview lives in
 * previewBitmap, which getPreviewBitmap seeds from saved state or setPreviewBitmap fills, and one
 * of these must run before toggleOverlay. toggleOverlay snapshots the preview, builds the overlay
 * list and hands off to applyOverlay, which shows one composite per call and steps the shared
 * overlayIndex. saveBitmapToGallery sets fileName, which showDownloadNotification then reads for
 * its title.
 */
package app.preview.listeners;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.render.SkinRender;

import io.appmetrica.analytics.AppMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import util.BitmapLoader;

public final class PreviewViewModel extends AndroidViewModel {

    /**
     * Handle passed in by the constructor; getPreviewBitmap reads the bitmap stored under
     * "mBitmap" from it.
     */
    public final SavedStateHandle savedState;
    public String skinUrl;
    /**
     * Set by saveBitmapToGallery before the notification is shown, and the notification reads it
     * for its title; stays null until the first save.
     */
    public String fileName;
    /**
     * True while the preview shows an overlay composite; toggleOverlay flips it, and
     * saveBitmapToGallery adds the Hat_ prefix while it is set.
     */
    public boolean overlayEnabled = false;
    /**
     * Overlay bitmaps, rebuilt on each enable: 23 scaled entries on the wide path, or 16 at their
     * decoded size on the narrow one.
     */
    public ArrayList overlays;
    /**
     * Position of the overlay that applyOverlay draws next; it advances after each draw and wraps
     * to zero after the last entry.
     */
    public Integer overlayIndex = 0;
    /**
     * Mutable copy of the preview, taken when the overlay is enabled and put back into the preview
     * when it is turned off.
     */
    public Bitmap originalBitmap;
    /**
     * Working copy with five blocks cleared to transparent; composites are drawn into a new
     * bitmap, so this copy never gets an overlay baked in.
     */
    public Bitmap editedBitmap;
    public MutableLiveData<Uri> resultLiveData = new MutableLiveData<>();
    public final ArrayList targets = new ArrayList();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    /**
     * Created lazily by getPreviewBitmap or setPreviewBitmap; toggleOverlay and applyOverlay read
     * it without a null check.
     */
    public MutableLiveData<Bitmap> previewBitmap;

    public PreviewViewModel(Application application, SavedStateHandle stateHandle) {
        super(application);
        savedState = stateHandle;
        Log.d("ddd", "new PreviewViewModel");
    }

    /**
     * Deletes depth-first, first every child and then the directory itself, and returns false at
     * the first failed delete, keeping whatever was removed so far. For a plain file listFiles
     * returns null, so only the final delete runs.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                if (child.isDirectory()) {
                    if (!deleteRecursive(child)) {
                        return false;
                    }
                } else if (!child.delete()) {
                    return false;
                }
            }
        }

        return fileOrDirectory.delete();
    }

    public final boolean saveBitmapToGallery(Bitmap bitmap, String _label) {
        long nowTime = System.currentTimeMillis();
        // The pattern begins with an underscore, so the stamp joins the name directly.
        String time = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(nowTime);
        String hat = overlayEnabled
                ? "Hat_"
                : "";
        // Example: label "My Skin" with the overlay on gives Hat_MySkin, then the _yyyyMMdd_HHmmss
        // stamp, then .png; a null or empty label uses skin in its place.
        boolean isLabelBlank = _label == null || _label.equals("");
        if (!isLabelBlank) {
            fileName = hat + _label.replaceAll("\\s+", "") + time + ".png";
        } else {
            fileName = hat + "skin" + time + ".png";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

        Application app = getApplication();
        boolean skinDownloaded = false;
        ContentResolver resolver = app.getApplicationContext().getContentResolver();
        Uri imageCollection = null;
        Uri imageUri = null;

        // From Android 10 the image goes through MediaStore under Pictures/SkinApp; older releases
        // write the file by path and register it afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "SkinApp");
            // IS_PENDING 1 hides the row from other apps until the bytes are written; the update
            // after the write clears it.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            imageUri = resolver.insert(imageCollection, values);
            // The stream writes into the row inserted just above; PNG is lossless, so the quality
            // value 100 is ignored.
            try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // The hidden row of the failed write goes too.
                resolver.delete(imageUri, null, null);
                // The failure is reported as an analytics event carrying the exception message,
                // and no notification is shown.
                HashMap<String, Object> eventParameters = new HashMap() {{
                    put("error", e.getMessage());
                }};
                AppMetrica.reportEvent("ToGalleryDownloadError", eventParameters);
                return false;
            }
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(imageUri, values, null, null);
            // Large icon for the notification: SkinRender merges two renders of the skin, and the
            // result is scaled without filtering to a square as wide as the skin, e.g. 64x64 for a
            // 64-pixel skin.
            Bitmap bmp = SkinRender.merge(SkinRender.headFront(bitmap), SkinRender.hatFront(bitmap));
            int _size = bitmap.getWidth();
            bmp = Bitmap.createScaledBitmap(bmp, _size, _size, false);
            // Runs after fileName is set and the row is made visible, so the notification title
            // and tap target match the saved image.
            showDownloadNotification(bmp, imageUri);
            AppMetrica.reportEvent("ToGalleryDownloaded");
            skinDownloaded = true;
        } else {
            String downloadLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + "SkinApp";
            File f = new File(downloadLocation);
            // mkdirs returns false when the folder already exists, so only a false result with no
            // directory present is logged; saving still goes on, and a write failure is caught
            // below.
            boolean _d = f.mkdirs();
            if (!_d && !f.isDirectory()) {
                Log.e("ddd", "mkdir Directory not created");
            }
            File photoFile = new File(f, fileName);
            try (OutputStream fos = new FileOutputStream(photoFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                e.printStackTrace();
                HashMap<String, Object> eventParameters = new HashMap() {{
                    put("error", e.getMessage());
                }};
                AppMetrica.reportEvent("ToGalleryDownloadError", eventParameters);
                return false;
            }
            // DATA records the absolute path, so the inserted MediaStore row points at the file
            // just written and the gallery lists it.
            values.put(MediaStore.MediaColumns.DATA, String.valueOf(photoFile));
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Bitmap bmp = SkinRender.merge(SkinRender.headFront(bitmap), SkinRender.hatFront(bitmap));
            int _size = bitmap.getWidth();
            bmp = Bitmap.createScaledBitmap(bmp, _size, _size, false);
            showDownloadNotification(bmp, imageUri);
            AppMetrica.reportEvent("ToGalleryDownloaded");
            skinDownloaded = true;
        }
        // Both success paths set this to true; failures have already returned false.
        return skinDownloaded;
    }

    /**
     * Creates the LiveData once and seeds it synchronously from saved state; later calls return
     * the same object without reading saved state again, also when setPreviewBitmap created it
     * first.
     */
    public final MutableLiveData<Bitmap> getPreviewBitmap() {
        if (previewBitmap == null) {
            previewBitmap = new MutableLiveData<>();
            previewBitmap.setValue(savedState.get("mBitmap"));
        }
        return previewBitmap;
    }

    /**
     * is128 selects the wide overlay set only if the snapshot is wider than 65 pixels; a narrow
     * skin falls back to the 16-entry set even when is128 is true.
     */
    public final void toggleOverlay(boolean is128) {
        if (!overlayEnabled) {
            // A null preview value leaves the overlay off and shows a toast instead of building
            // the list.
            originalBitmap = previewBitmap.getValue();
            if (originalBitmap == null) {
                overlayEnabled = false;
                Toast.makeText(App.instance, "Error", Toast.LENGTH_SHORT).show();
            } else {
                // A mutable ARGB_8888 copy, so the snapshot stays apart from the composites shown
                // afterwards.
                originalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                overlays = new ArrayList();
                if (is128 && originalBitmap.getWidth() > 65) {
                    // hat overlays scaled to 128x128 for wide skins
                    Bitmap h1 = BitmapLoader.loadScaled(this, 2131231239, 128, 128, false);
                    overlays.add(h1);
                    Bitmap h2 = BitmapLoader.loadScaled(this, 2131231237, 128, 128, false);
                    overlays.add(h2);
                    Bitmap h3 = BitmapLoader.loadScaled(this, 2131231235, 128, 128, false);
                    overlays.add(h3);
                    Bitmap h4 = BitmapLoader.loadScaled(this, 2131231227, 128, 128, false);
                    overlays.add(h4);
                    Bitmap h5 = BitmapLoader.loadScaled(this, 2131231229, 128, 128, false);
                    overlays.add(h5);
                    Bitmap h6 = BitmapLoader.loadScaled(this, 2131231231, 128, 128, false);
                    overlays.add(h6);
                    Bitmap h7 = BitmapLoader.loadScaled(this, 2131231233, 128, 128, false);
                    overlays.add(h7);
                    Bitmap h8 = BitmapLoader.loadScaled(this, 2131231228, 128, 128, false);
                    overlays.add(h8);
                    Bitmap h9 = BitmapLoader.loadScaled(this, 2131231230, 128, 128, false);
                    overlays.add(h9);
                    Bitmap h10 = BitmapLoader.loadScaled(this, 2131231232, 128, 128, false);
                    overlays.add(h10);
                    Bitmap h11 = BitmapLoader.loadScaled(this, 2131231234, 128, 128, false);
                    overlays.add(h11);
                    Bitmap h12 = BitmapLoader.loadScaled(this, 2131231236, 128, 128, false);
                    overlays.add(h12);
                    Bitmap h13 = BitmapLoader.loadScaled(this, 2131231238, 128, 128, false);
                    overlays.add(h13);
                    Bitmap h14 = BitmapLoader.loadScaled(this, 2131231240, 128, 128, false);
                    overlays.add(h14);
                    Bitmap h15 = BitmapLoader.loadScaled(this, 2131231241, 128, 128, false);
                    overlays.add(h15);
                    Bitmap h16 = BitmapLoader.loadScaled(this, 2131231242, 128, 128, false);
                    overlays.add(h16);
                    Bitmap h17 = BitmapLoader.loadScaled(this, 2131231220, 128, 128, false);
                    overlays.add(h17);
                    Bitmap h18 = BitmapLoader.loadScaled(this, 2131231221, 128, 128, false);
                    overlays.add(h18);
                    Bitmap h19 = BitmapLoader.loadScaled(this, 2131231222, 128, 128, false);
                    overlays.add(h19);
                    Bitmap h20 = BitmapLoader.loadScaled(this, 2131231223, 128, 128, false);
                    overlays.add(h20);
                    Bitmap h21 = BitmapLoader.loadScaled(this, 2131231224, 128, 128, false);
                    overlays.add(h21);
                    Bitmap h22 = BitmapLoader.loadScaled(this, 2131231225, 128, 128, false);
                    overlays.add(h22);
                    Bitmap h23 = BitmapLoader.loadScaled(this, 2131231226, 128, 128, false);
                    overlays.add(h23);
                } else {
                    // Narrow set, decoded at each resource's own size and not scaled; these are
                    // the same resources, in the same order, as the last sixteen of the wide list,
                    // so wide index 7 and narrow index 0 draw the same image.
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231228));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231230));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231232));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231234));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231236));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231238));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231240));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231241));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231242));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231220));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231221));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231222));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231223));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231224));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231225));
                    overlays.add(BitmapFactory.decodeResource(getApplication().getResources(), 2131231226));
                }
                // Second copy, separate from the snapshot, so clearing pixels here leaves
                // originalBitmap intact for restoring.
                editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // An index kept from the longer wide list (23) starts the narrow one (16) over.
                if (overlayIndex >= overlays.size()) {
                    overlayIndex = 0;
                }
                // Shows the first composite at the current index and advances the index before the
                // flag is set.
                applyOverlay(is128);
                overlayEnabled = true;
            }
        } else {
            // Turning the overlay off restores the snapshot but leaves overlayIndex as it is, so
            // the next enable carries on from that index if the new list has it.
            previewBitmap.setValue(originalBitmap);
            overlayEnabled = false;
        }
    }

    /**
     * postValue delivers the bitmap later on the main thread, so this can be called from any
     * thread; nothing is written to saved state.
     */
    public final void setPreviewBitmap(Bitmap value) {
        if (previewBitmap == null) {
            previewBitmap = new MutableLiveData<>();
        }
        previewBitmap.postValue(value);
    }

    /**
     * Each call re-clears the same blocks, which changes nothing after the first time, draws the
     * overlay at overlayIndex onto a fresh bitmap, publishes it and steps the index; overlays and
     * previewBitmap must already be set up by toggleOverlay.
     */
    public final void applyOverlay(final boolean is128) {
        if (editedBitmap == null) {
            Toast.makeText(App.instance, "Error", Toast.LENGTH_SHORT).show();
        } else {
            int x, y;
            // Same test as in toggleOverlay, so the cleared layout matches the overlay set that
            // was loaded.
            if (is128 && editedBitmap.getWidth() > 65) {
                // Wide layout: five 16x16 blocks, each at twice the coordinates of the matching
                // 8x8 block in the narrow branch; e.g. the narrow block at x 32 to 39, y 8 to 15
                // becomes x 64 to 79, y 16 to 31.
                for (x = 64; x <= 79; x++) {
                    for (y = 16; y <= 31; y++) {
                        editedBitmap.setPixel(x, y, 0);
                    }
                }

                for (x = 96; x <= 111; x++) {
                    for (y = 16; y <= 31; y++) {
                        editedBitmap.setPixel(x, y, 0);
                    }
                }

                for (x = 112; x <= 127; x++) {
                    for (y = 16; y <= 31; y++) {
                        editedBitmap.setPixel(x, y, 0);
                    }
                }
                for (int i1 = 96; i1 <= 111; i1++) {
                    for (int j1 = 0; j1 <= 15; j1++) {
                        editedBitmap.setPixel(i1, j1, 0);
                    }
                }
                for (int i11 = 80; i11 <= 95; i11++) {
                    for (int j1 = 0; j1 <= 15; j1++) {
                        editedBitmap.setPixel(i11, j1, 0);
                    }
                }
            } else {
                // Narrow layout: five 8x8 blocks set to fully transparent colour 0, three in rows
                // 8 to 15 and two in rows 0 to 7.
                for (x = 32; x <= 39; x++) {
                    for (y = 8; y <= 15; y++) {
                        editedBitmap.setPixel(x, y, 0);
                    }
                }

                for (x = 48; x <= 55; x++) {
                    for (y = 8; y <= 15; y++) {
                        editedBitmap.setPixel(x, y, 0);
                    }
                }

                for (x = 56; x <= 63; x++) {
                    for (y = 8; y <= 15; y++) {
                        editedBitmap.setPixel(x, y, 0);
                    }
                }
                for (int i1 = 48; i1 <= 55; i1++) {
                    for (int j1 = 0; j1 <= 7; j1++) {
                        editedBitmap.setPixel(i1, j1, 0);
                    }
                }
                for (int i11 = 40; i11 <= 47; i11++) {
                    for (int j1 = 0; j1 <= 7; j1++) {
                        editedBitmap.setPixel(i11, j1, 0);
                    }
                }
            }

            // draw the current hat over the cleared skin
            Bitmap overlay = (Bitmap) overlays.get(overlayIndex);
            // The composite uses ARGB_4444, so each channel keeps four bits; it is as large as the
            // edited skin, and the overlay is drawn unscaled at the top-left corner.
            Bitmap combined = Bitmap.createBitmap(editedBitmap.getWidth(), editedBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(combined);
            canvas.drawBitmap(editedBitmap, 0.0F, 0.0F, null);
            canvas.drawBitmap(overlay, 0.0F, 0.0F, null);
            // setValue, not postValue, so this must run on the main thread; the snapshot in
            // originalBitmap is left untouched.
            previewBitmap.setValue(combined);
            // Cyclic step: with 16 overlays, index 14 becomes 15 and index 15 wraps to 0.
            if (overlayIndex < overlays.size() - 1) {
                overlayIndex = overlayIndex + 1;
            } else if (overlayIndex == overlays.size() - 1) {
                overlayIndex = 0;
            }
        }
    }

    /**
     * Builds a notification that opens the saved image when tapped, using fileName for its title.
     */
    public final void showDownloadNotification(Bitmap icon, Uri imageUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            throw null;
        }
        // Grants the viewing app read access to the content URI carried in the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(imageUri);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The fixed request code 12 with FLAG_CANCEL_CURRENT replaces the pending intent of
            // any earlier download.
            pendingIntent = PendingIntent.getActivity(getApplication(), 12, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplication(), 12, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager)
                getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel;
        // Channels exist only from Android 8; creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getApplication().getString(R.string.app_name);
            channel = new NotificationChannel("ch123", name, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplication(), "ch123");
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setLargeIcon(icon);
        long nowTime = System.currentTimeMillis();
        builder.setWhen(nowTime);
        builder.setAutoCancel(true);
        // Before channels existed, the sound is set per notification on the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        builder.setContentTitle("Skin: " + fileName);
        builder.setContentText("Downloaded.");
        Notification notification = builder.build();
        // Fixed id 54, so each new download replaces the previous notification instead of
        // stacking.
        notificationManager.notify(54, notification);
    }
}
