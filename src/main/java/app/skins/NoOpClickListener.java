package app.skins;

import android.view.View;

/**
 * Default row listener set at creation. Binds in favourites or browse mode replace it.
 */
public final class NoOpClickListener
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
