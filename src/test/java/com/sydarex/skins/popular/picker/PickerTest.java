/*
 * Checks the activity another app starts with ACTION_PICK or ACTION_GET_CONTENT to get a stored
 * skin back. Before each test two skins are inserted through FavoritesViewModel, and a fake
 * provider is registered under the MediaStore authority. pick() launches the activity with a pick
 * intent and waits until its adapter holds both rows. tap() clicks the grid cell whose skin has a
 * given id. Each test then reads the result code and result intent through the Robolectric shadow
 * and compares the returned image with the shared steve or slim bitmap using sameAs.
 */
package com.sydarex.skins.popular.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.PickerActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel;
import com.sydarex.skins.popular.ui.skins.Skin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/** The picker another app starts to get a stored skin back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest extends AppTestBase {

    /** Shared storage as MediaStore offers it: an inserted row is a file the caller can read. */
    public static class SharedStorage extends ContentProvider {
        /**
         * Counts inserts so that each one gets its own id appended to the uri: the first insert
         * returns .../1 and the second .../2.
         */
        int rows;

        @Override public boolean onCreate() { return true; }
        /**
         * The appended number becomes the uri's last path segment, which openFile uses to name the
         * backing file.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "" + ++rows); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        /**
         * Each uri maps to a file named "media-" plus its last segment in the cache directory,
         * created empty on first open. The picker's write and the test's later read therefore
         * reach the same file. Any I/O error is rethrown as AssertionError so that it fails the
         * test.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            try {
                file.createNewFile();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        /**
         * Queries return no cursor and deletes report zero rows, while update above always reports
         * one row changed.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return "image/png"; }
    }

    private Bitmap steve;
    private Bitmap slim;

    /**
     * Builds a solid 64x64 skin. When wideArms is false, pixel (54,20) is cleared to transparent,
     * which is the only difference between the steve and slim skins used here.
     */
    private static Bitmap skin(int color, boolean wideArms) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (!wideArms) bitmap.setPixel(54, 20, Color.TRANSPARENT);
        return bitmap;
    }

    /**
     * Runs before each test. The observeForever keeps the LiveData active so that its value gets
     * filled. The wait ends only when both inserted rows are visible, so every test starts with
     * exactly the ids "steve" and "slim" that tap() looks up.
     */
    @Before
    public void twoStoredSkins() throws Exception {
        Robolectric.setupContentProvider(SharedStorage.class, MediaStore.AUTHORITY);
        steve = skin(Color.BLUE, true);
        slim = skin(Color.RED, false);
        FavoritesViewModel favorites = new FavoritesViewModel(RuntimeEnvironment.getApplication());
        favorites.getAllSkins().observeForever(skins -> { });
        favorites.insert(new Skin("steve", steve, SkinRender.renderBodyFront(steve), new Date(), "Steve", "", false));
        favorites.insert(new Skin("slim", slim, SkinRender.renderBodyFront(slim), new Date(), "Slim", "", false));
        waitFor(() -> favorites.getAllSkins().getValue() != null && favorites.getAllSkins().getValue().size() == 2);
    }

    /** Starts the picker as another app would and waits for the grid to show both skins. */
    private PickerActivity pick() throws InterruptedException {
        // The "caller" extra is sent so that the steve test can check it comes back on the result
        // intent.
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/png").putExtra("caller", "other app");
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        // The adapter fills from the store after launch, so the grid is not ready until it reports
        // both items.
        waitFor(() -> picker.adapter.getItemCount() == 2);
        return picker;
    }

    private static void tap(PickerActivity picker, String id) {
        // The adapter's list is in grid order, so index i here is also the adapter position of
        // that skin's view holder.
        List<?> skins = picker.adapter.skins;
        RecyclerView grid = picker.findViewById(R.id.page_list);
        for (int i = 0; i < skins.size(); i++) {
            if (((Skin) skins.get(i)).getId().equals(id)) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Fails the test when no stored skin has the id.
        fail("no skin " + id);
    }

    @Test
    public void anotherAppReachesThePickerWhichListsTheStoredSkins() throws Exception {
        // Both actions with type image/png must resolve to PickerActivity and it must be exported,
        // or other apps could not reach it.
        for (String action : new String[]{Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT}) {
            ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(new Intent(action).setType("image/png"), 0).activityInfo;
            assertEquals(PickerActivity.class.getName(), found.name);
            assertTrue(found.exported);
        }
        PickerActivity picker = pick();
        RecyclerView grid = picker.findViewById(R.id.page_list);
        assertEquals(2, grid.getChildCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, picker.findViewById(R.id.title_text_view).getVisibility());
    }

    @Test
    public void aSlimSkinComesBackAsAReadablePngUri() throws Exception {
        PickerActivity picker = pick();
        // The slim skin comes back as data: a content uri with read permission granted on the
        // result intent.
        tap(picker, "slim");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        Uri uri = result.getData();
        assertEquals("content", uri.getScheme());
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The read goes through SharedStorage to its cache file, so a matching decode shows the
        // picker wrote the slim PNG into the uri it returned.
        try (InputStream in = picker.getContentResolver().openInputStream(uri)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(slim));
        }
    }

    @Test
    public void aSteveSkinComesBackAsABitmapAndLaterTapsAreIgnored() throws Exception {
        PickerActivity picker = pick();
        tap(picker, "steve");
        // The second tap comes after the result is already set. The result still holds steve,
        // which shows that later taps are ignored.
        tap(picker, "slim");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Unlike slim, steve is returned with no data uri, as a Bitmap extra "skin", and the
        // caller extra is carried back.
        assertNull(result.getData());
        assertEquals("other app", result.getStringExtra("caller"));
        Bitmap skin = result.getParcelableExtra("skin");
        assertTrue(skin.sameAs(steve));
    }

    @Test
    public void aSkinThatCannotBeWrittenOnAnOlderAndroidLeavesThePickerOpen() throws Exception {
        PickerActivity picker = pick();
        // Before Android 10 the picker writes SkinApp/SkinApp/Skin.png, here taken by a folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SkinApp/SkinApp/Skin.png").mkdirs());
        int sdk = Build.VERSION.SDK_INT;
        // Faking SDK P sends the tap down the pre-Android 10 file path. The finally block restores
        // the real level even if tap throws, so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            tap(picker, "slim");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // With the target path taken by a folder the write cannot succeed, and the picker stays
        // open with RESULT_CANCELED.
        assertFalse(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
