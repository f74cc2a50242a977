package app.skins;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.R;

/**
 * Looks up its four views once, at construction. The listener set here is replaced on every bind
 * in favourites or browse mode. In picker mode it stays.
 */
public final class SkinViewHolder
extends RecyclerView.ViewHolder
implements View.OnClickListener {
    public final SkinAdapter adapter;
    public final ImageView preview;
    public final TextView likes;
    public final TextView downloads;
    public final TextView title;

    public SkinViewHolder(SkinAdapter skinAdapter, View view) {
        super(view);
        this.adapter = skinAdapter;
        this.preview = (ImageView)view.findViewById(R.id.skinImage);
        this.likes = (TextView)view.findViewById(R.id.likes);
        this.downloads = (TextView)view.findViewById(R.id.downloads);
        this.title = (TextView)view.findViewById(R.id.title);
        view.setOnClickListener(this);
    }

    /**
     * Hands the tapped position to the adapter's listener, when one is set.
     */
    @Override
    public void onClick(View view) {
        if (adapter.listener != null) adapter.listener.onItemSelected(getAdapterPosition());
    }
}
