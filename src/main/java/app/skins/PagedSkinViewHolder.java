/*
 * Holds the four views of a skin card, which PagedSkinAdapter finds and assigns after
 * construction. Its own onClick does nothing; the adapter sets a NoOpClickListener on the row
 * instead.
 */
package app.skins;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PagedSkinViewHolder
extends RecyclerView.ViewHolder
implements View.OnClickListener {
    public ImageView preview;
    public TextView likes;
    public TextView downloads;
    public TextView title;

    @Override
    public void onClick(View view) {
    }

    public PagedSkinViewHolder(View view) {
        super(view);
    }
}
