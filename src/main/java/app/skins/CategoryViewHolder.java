/*
 * Holds a category row's title and thumbnail views, which CategoryAdapter assigns right after
 * construction; its own onClick does nothing.
 */
package app.skins;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder
extends RecyclerView.ViewHolder
implements View.OnClickListener {
    public TextView title;
    public ImageView thumbnail;

    @Override
    public void onClick(View view) {
    }

    public CategoryViewHolder(View view) {
        super(view);
    }
}
