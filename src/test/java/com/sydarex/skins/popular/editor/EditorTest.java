/*
 * Drives the skin editor fragment under Robolectric with native graphics, with the test acting as
 * the GL thread. open puts a white 64x64 skin in the activity-scoped PreviewViewModel, navigates
 * to the editor and passes it to surfaceOf. surfaceOf takes the renderer and fires its surface
 * callbacks. A touch is played by writing the coordinate read-back bytes into framebufferA and
 * calling pushHistory. onDrawFrame is called by hand where undo or redo must show in the bitmap.
 * stored reads the favourites table with SQL, filtered by this instance's random title, so rows
 * from other tests never count.
 */
package com.sydarex.skins.popular.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.db.Converters;
import com.sydarex.skins.popular.db.SkinRoomDatabase;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel;
import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;
import com.sydarex.skins.popular.ui.skins.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import androidx.lifecycle.ViewModelProvider;

import app.editor.listeners.SwatchAdapter;
import app.preview.listeners.PreviewViewModel;
import app.render.PixelGridRenderer;
import colorpicker.ColorPickerDialog;

/**
 * The skin editor with its GL calls inert: the tests play the GL thread (surface callbacks, frames,
 * read-backs) and check what runs on the CPU: the skin bitmap, the undo stack, the part flags, the
 * paint colour and what is stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTestBase {
    /**
     * An opaque paint colour unlike the white skin, so a painted texel is told apart from an
     * untouched one.
     */
    private static final int RED = 0xFFCC2211;

    private MainActivity activity;
    private EditorFragment editor;
    private PixelGridRenderer renderer;
    /**
     * Random per test instance; it names the edited skin and is the only filter stored uses, so
     * rows from other tests or runs never match.
     */
    private final String title = "edited " + UUID.randomUUID();

    /** Opens the editor on a white 64x64 skin, as the preview does, and creates its surface. */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Color.WHITE);
        // The editor takes its skin from this shared view model rather than from the arguments, so
        // it must be set before navigating.
        new ViewModelProvider(activity).get(PreviewViewModel.class).setPreviewBitmap(skin);
        Bundle args = new Bundle();
        args.putString("id", "fav-" + title);
        args.putString("title", title);
        args.putString("description", "");
        nav().navigate(R.id.workPlaceFragment, args);
        // Runs the navigation so the editor is the primary fragment before surfaceOf looks it up.
        idle();
        surfaceOf((EditorFragment) current());
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void surfaceOf(EditorFragment shown) {
        editor = shown;
        renderer = editor.skinEditor.getMyRender();
        // Called in the order a GL surface gets them, created and then changed, before any touch
        // or frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 64, 64);
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, such as posted UI updates and
        // navigation.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        editor.requireView().findViewById(id).performClick();
        idle();
    }

    /** A touch on texel (x, y): the coordinate pass reads back green = column, blue = row. */
    private void touchTexel(int x, int y) {
        // Byte 0 is zeroed and bytes 1 and 2 carry column and row, so touchTexel(5, 7) reads back
        // as column 5, row 7; a byte holds 0 to 255, enough for 64 and 128 wide skins.
        renderer.framebufferA.pixelBytes.put(0, (byte) 0).put(1, (byte) x).put(2, (byte) y);
        // pushHistory(true) makes the renderer act on that read-back as a touch; the idle lets
        // posted changes, such as the changed flag, land.
        renderer.pushHistory(true);
        idle();
    }

    /** The stored skins with this test's title (id -> skin bitmap), once pending writes are done. */
    private Map<String, Bitmap> stored() throws Exception {
        // drain waits for pending writes first, otherwise a save still queued would not yet show
        // in the query.
        drain();
        Map<String, Bitmap> skins = new HashMap<>();
        // Binds the title as a parameter; Converters turns the stored string column back into a
        // bitmap.
        try (Cursor c = SkinRoomDatabase.getDatabase(activity.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT id, skinBitmap FROM skins_favorites_table WHERE title = ?", new Object[]{title})) {
            while (c.moveToNext()) skins.put(c.getString(0), Converters.StringToBitMap(c.getString(1)));
        }
        return skins;
    }

    @Test
    public void paintedTexelChangesTheSkinAndUndoRedoRestoreIt() {
        open();
        // setColorBuffer sets the paint colour directly, bypassing swatches and picker.
        renderer.setColorBuffer(RED);
        touchTexel(5, 7);
        assertEquals(RED, renderer.bitmap.getPixel(5, 7));
        // The neighbouring texel stays white, so exactly one texel was painted.
        assertEquals(Color.WHITE, renderer.bitmap.getPixel(6, 7));
        // The edit marks the saved state as changed, which is what makes back ask before leaving.
        assertEquals(Boolean.TRUE, editor.editorViewModel.savedState.get("changed"));

        click(R.id.undoButton);
        // The test draws one frame after each click before checking, as the restored pixel is
        // expected only after onDrawFrame.
        renderer.onDrawFrame(null);
        assertEquals(Color.WHITE, renderer.bitmap.getPixel(5, 7));
        click(R.id.redoButton);
        renderer.onDrawFrame(null);
        assertEquals(RED, renderer.bitmap.getPixel(5, 7));
    }

    @Test
    public void partsHideOneByOneAndResetShowsThemAll() {
        open();
        // Each part button turns off just its own flag; the body, never clicked, stays shown.
        click(R.id.headButton);
        click(R.id.leftLegButton);
        assertFalse(renderer.showHead);
        assertFalse(renderer.showLeftLeg);
        assertTrue(renderer.showBody);
        // Reset turns every part back on and also sets resetView.
        click(R.id.resetPartsButton);
        assertTrue(renderer.showHead);
        assertTrue(renderer.showLeftLeg);
        assertTrue(renderer.resetView);
    }

    @Test
    public void chosenSwatchAndPickerColourBecomeThePaintColour() {
        open();
        RecyclerView swatches = editor.requireView().findViewById(R.id.swatchList);
        // Exact 1000 by 60 specs and a layout make the RecyclerView bind enough swatches for the
        // holder at position 3 to exist.
        swatches.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        swatches.layout(0, 0, 1000, 60);
        SwatchAdapter adapter = (SwatchAdapter) swatches.getAdapter();
        // Clicking the fourth swatch makes adapter.colors[3] the paint colour.
        swatches.findViewHolderForAdapterPosition(3).itemView.performClick();
        touchTexel(1, 1);
        assertEquals(adapter.colors[3], renderer.bitmap.getPixel(1, 1));

        // the picker: hue bar a third down (green), then the square's top right (full saturation
        // and value), then done
        click(R.id.colorPickerButton);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The dialog is never laid out, so the colour view gets a 400 by 300 box to give the touch
        // coordinates meaning.
        picker.colorView.layout(0, 0, 400, 300);
        // x 390 lies at the right edge, and y 100 is a third of the 300 height.
        touch(picker.colorView, 390, 100);
        touch(picker.colorView, 360, 0);
        picker.doneButton.performClick();
        touchTexel(2, 1);
        assertEquals(Color.GREEN, renderer.bitmap.getPixel(2, 1));
        // Confirming also puts the picked colour at swatch position 0.
        assertEquals(Color.GREEN, adapter.colors[0]);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with meta state 0, so the view must take the colour on the
        // down event alone.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void pickModeTakesTheColourUnderTheFingerForPainting() {
        open();
        // This button enters pick mode; the add button becoming visible shows it.
        click(R.id.folderopenButton);
        View add = editor.requireView().findViewById(R.id.addColorButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The pick read-back comes from framebufferB in R, G, B, A order, so these bytes make
        // 0xFF123456 once packed with alpha first, as checked below.
        renderer.framebufferB.pixelBytes.put(0, (byte) 0x12).put(1, (byte) 0x34).put(2, (byte) 0x56).put(3, (byte) 0xFF);
        touchTexel(3, 3);
        // In pick mode a touch takes a colour and leaves the skin unchanged.
        assertEquals(Color.WHITE, renderer.bitmap.getPixel(3, 3));
        // The add button ends pick mode and hides; the next touch paints with the picked colour.
        click(R.id.addColorButton);
        assertEquals(View.GONE, add.getVisibility());
        touchTexel(4, 4);
        assertEquals(0xFF123456, renderer.bitmap.getPixel(4, 4));
    }

    private void save() {
        Toolbar toolbar = editor.requireView().findViewById(R.id.toolbar);
        // Fires the save menu item as if it were chosen, with no menu view needed.
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
    }

    @Test
    public void saveStoresTheEditedSkinOnceAndOpensItsPreview() throws Exception {
        open();
        renderer.setColorBuffer(RED);
        touchTexel(5, 7);
        save();
        // A second save right after the first must not add a second row, which the count of 1
        // checks.
        save(); // within 200 ms
        idle();
        Map<String, Bitmap> skins = stored();
        assertEquals(1, skins.size());
        String id = skins.keySet().iterator().next();
        // Starting from a preview bitmap, save stores under a new id, not the one passed in, then
        // moves to the favourite preview.
        assertNotEquals("fav-" + title, id);
        assertEquals(RED, skins.get(id).getPixel(5, 7));
        assertEquals(R.id.previewFavFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void editAndSaveFromAFavouritesPreviewReplacesTheStoredSkin() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Color.WHITE);
        String id = "fav-" + title;
        // Stores the favourite under id first, so the later save has a row to replace.
        new FavoritesViewModel(activity.getApplication())
                .insert(new Skin(id, skin, SkinRender.renderBodyFront(skin), new Date(), title, "", false));
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        args.putParcelable("skinBitmap", skin);
        nav().navigate(R.id.previewFavFragment, args);
        idle();
        ((PreviewFavFragment) current()).getEditButton().performClick();
        idle();
        surfaceOf((EditorFragment) current());
        renderer.setColorBuffer(RED);
        touchTexel(5, 7);
        save();
        idle();
        Map<String, Bitmap> skins = stored();
        // Exactly one row, keyed by the original id: the save replaced it.
        assertEquals("[" + id + "]", skins.keySet().toString());
        assertEquals(RED, skins.get(id).getPixel(5, 7));
        // The favourite preview shown after saving already renders the edited pixel.
        assertEquals(RED, ((PreviewFavFragment) current()).skinRenderer.bitmap.getPixel(5, 7));
    }

    @Test
    public void backWithChangesAsksAndDiscardLeavesWithoutStoring() throws Exception {
        open();
        renderer.setColorBuffer(RED);
        touchTexel(5, 7);
        // With unsaved changes, back opens a confirm dialog instead of leaving.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button discards: navigation goes to categories and nothing is stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.navigation_categories, nav().getCurrentDestination().getId());
        assertTrue(stored().isEmpty());
    }
}
