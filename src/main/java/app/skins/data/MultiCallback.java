package app.skins.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.k1_2;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.ui.categories.CategoriesFragment;
import com.sydarex.skins.popular.ui.favorites.FavoritesFragment;
import com.google.android.material.navigation.j_2;
import com.my.target.c3_2;
import com.my.target.instreamads.InstreamAd;
import com.my.target.instreamads.InstreamAudioAd;
import com.my.target.l_2;
import com.my.target.m_2;
import com.my.target.q_2;
import com.my.target.u2_2;
import com.parse.DeleteCallback;
import com.parse.ParseObject;
import com.tapjoy.TJTaskHandler;
import com.tapjoy.TapjoyConnectCore;

import app.skins2.Skin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

// Shared callback; kind selects the ad type the target is handled as
public final class MultiCallback implements k1_2, DeleteCallback, l_2.b_2, TJTaskHandler,j_2, callbacks.ResultCallback {

    public final Object target;
    public final int kind;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void done(Throwable t) {
        // target must be the List of category objects; it is pinned under the "categories" label
        // and t is ignored.
        ParseObject.pinAllInBackground("categories", (List) target);
    }

    @Override
    public void a(q_2 result, m_2 error) {
        // kind 2 treats target as an InstreamAd, every other kind as an InstreamAudioAd; result
        // must be the matching type or the cast throws.
        switch (kind) {
            case 2:
                InstreamAd.a((InstreamAd) target, (u2_2) result, error);
                break;
            default:
                InstreamAudioAd.a((InstreamAudioAd) target, (c3_2) result, error);
                break;
        }
    }

    @Override
    public void onComplete(Object o) {
        // target must be a TapjoyConnectCore and o a String.
        TapjoyConnectCore.a((TapjoyConnectCore) target, (String) o);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only valid when target is a CategoriesFragment.
        return CategoriesFragment.handleMenuItem((CategoriesFragment) target, menuItem);
    }


    @Override
    public void onActivityResult(Object result) {

        Uri uri = (Uri) result;
        // A null URI means nothing was picked, so nothing is added.
        if (uri != null) {
            Log.d("ddd","Selected URI: " + uri);
            try (InputStream imageStream = App.instance.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                Log.d("DDD", ""+bitmap.getHeight());
                // 64x64 skins are added with is128 false, 128x128 with is128 true, 64x32 is
                // ignored without a message and any other size shows a toast.
                boolean isSquared = bitmap.getHeight() == 64 & bitmap.getWidth() == 64;
                // Each imported skin gets a new random id, so importing the same file twice adds
                // two entries.
                String id = UUID.randomUUID().toString();
                if (isSquared) {
                    // The head preview combines the base and top layers taken from the skin image.
                    Bitmap head = imaging.BitmapUtils.combine(imaging.BitmapUtils.baseLayer(bitmap),imaging.BitmapUtils.topLayer(bitmap));
                    Skin skin = new Skin(id, bitmap, head , new Date(), "title", "descr", false);
                    ((FavoritesFragment) target).viewModel.addSkin(skin);
                }
                else if (bitmap.getHeight() == 128 & bitmap.getWidth() == 128) {
                    Bitmap head = imaging.BitmapUtils.combine(imaging.BitmapUtils.baseLayer(bitmap),imaging.BitmapUtils.topLayer(bitmap));
                    Skin skin = new Skin(id, bitmap, head , new Date(), "title", "descr", true);
                    ((FavoritesFragment) target).viewModel.addSkin(skin);
                }
                else if (bitmap.getHeight() == 32 & bitmap.getWidth() == 64) {
                    return;
                }else {
                    Toast.makeText(((FavoritesFragment) target).requireActivity(), "That's not a Minecraft skin", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                Log.e("DDD", Objects.requireNonNull(e.getLocalizedMessage()));
            }
        } else {
            Log.d("ddd","No media selected");
        }
    }
}
