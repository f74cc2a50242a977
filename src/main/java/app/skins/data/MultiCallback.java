/*
 * Serves as two callbacks that share one target. As a delete callback it pins the target list
 * under the "categories" label. As an image picker result it decodes the chosen file and, by pixel
 * size, adds a Skin to the favorites view model of the target fragment. The target must be a List
 * for done and a FavoritesFragment for onActivityResult.
 */
package app.skins.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.favorites.FavoritesFragment;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

// Shared callback; kind selects what the target is handled as
public final class MultiCallback implements DeleteCallback, ActivityResultCallback<Uri> {

    /**
     * Cast to whatever the called callback method expects, so a wrong type fails with
     * ClassCastException at that point.
     */
    public final Object target;
    public final int kind;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void done(ParseException t) {
        // Pins whether or not t is null.
        ParseObject.pinAllInBackground("categories", (List) target);
    }

    @Override
    public void onActivityResult(Uri uri) {
        if (uri != null) {
            Log.d("ddd","Selected URI: " + uri);
            // try-with-resources closes the stream; a missing file makes openInputStream throw an
            // IOException that the catch below logs.
            try (InputStream imageStream = App.instance.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                Log.d("DDD", ""+(bitmap == null ? null : bitmap.getHeight()));
                // 64x64 skins are added with is128 false, 128x128 with is128 true, 64x32 is
                // ignored without a message and any other size, or a file that is no image (a null
                // bitmap), shows a toast.
                boolean isSquared = bitmap != null && bitmap.getHeight() == 64 & bitmap.getWidth() == 64;
                // A fresh random id is made for each picked image, so picking the same file twice
                // adds two skins.
                String id = UUID.randomUUID().toString();
                if (isSquared) {
                    // The preview is the front of the head with the hat layer merged on top.
                    Bitmap head = SkinRender.merge(SkinRender.headFront(bitmap), SkinRender.hatFront(bitmap));
                    Skin skin = new Skin(id, bitmap, head , new Date(), "title", "descr", false);
                    ((FavoritesFragment) target).viewModel.insert(skin);
                }
                else if (bitmap != null && bitmap.getHeight() == 128 & bitmap.getWidth() == 128) {
                    Bitmap head = SkinRender.merge(SkinRender.headFront(bitmap), SkinRender.hatFront(bitmap));
                    Skin skin = new Skin(id, bitmap, head , new Date(), "title", "descr", true);
                    ((FavoritesFragment) target).viewModel.insert(skin);
                }
                else if (bitmap != null && bitmap.getHeight() == 32 & bitmap.getWidth() == 64) {
                    return;
                }else {
                    Toast.makeText(((FavoritesFragment) target).requireActivity(), "That's not a Minecraft skin", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                // requireNonNull throws if the exception carries no message.
                Log.e("DDD", Objects.requireNonNull(e.getLocalizedMessage()));
            }
        } else {
            Log.d("ddd","No media selected");
        }
    }
}
