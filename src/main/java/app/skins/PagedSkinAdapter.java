/*
 * Binds a paged list of skins into small card rows, and the adapter's mode flags choose how each
 * row behaves. Lists come in through submitList to an AsyncPagedListDiffer, which compares them
 * with SkinDiffCallback and notifies this adapter. Item counts and items are both read back from
 * the differ. On bind, each skin's fields go into a Bundle that a PagedSkinClickListener carries
 * to a navigation action. That listener and PagedSkinEnableRunnable share the adapter's clickable
 * flag and handler to throttle taps.
 */
package app.skins;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.utils.Helper;

/**
 * The four mode fields are Boolean objects, all false until the owner sets one. A tap blocks taps
 * on every row for 200 ms.
 */
public final class PagedSkinAdapter
extends RecyclerView.Adapter<PagedSkinViewHolder> {
    /**
     * Static, so every adapter instance shares one stateless callback.
     */
    public static final SkinDiffCallback DIFF_CALLBACK = new SkinDiffCallback();
    public Boolean favoritesMode = false;
    public Boolean browseMode = false;
    public Boolean pickerMode = false;
    public Boolean searchMode = false;
    /**
     * Shared by all rows: a click listener clears it and a PagedSkinEnableRunnable posted on
     * handler sets it back.
     */
    public boolean clickable = true;
    /**
     * Bound to the main looper, so the re-enable runs on the UI thread, the same thread where
     * clicks read the flag.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Owns the current PagedList, and every item read goes through it.
     */
    public final AsyncPagedListDiffer<Skin> differ;

    /**
     * The differ reports list changes straight to this adapter.
     */
    public PagedSkinAdapter() {
        this.differ = new AsyncPagedListDiffer<>(this, DIFF_CALLBACK);
    }

    public final void submitList(PagedList<Skin> newList) {
        this.differ.submitList(newList);
    }

    @Override
    public int getItemCount() {
        return this.differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(PagedSkinViewHolder holder, int position) {
        // getItem is null for a placeholder that has not loaded yet, and that row keeps whatever
        // it showed before; the read also asks the paged list to load around this position.
        Skin skin = this.differ.getItem(position);
        if (skin != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", skin.getId());
            bundle.putString("skinUrl", skin.getSkinUrl());
            String previewUrl = skin.getPreviewUrl();
            bundle.putString("previewUrl", previewUrl);
            // A space is appended, so the title "Steve" is stored as "Steve " and a null title as
            // "null ".
            bundle.putString("title", skin.getTitle() + " ");
            bundle.putString("description", skin.getDescription() + " ");
            int likes = skin.getLikes();
            bundle.putInt("likes", likes);
            int downloads = skin.getDownloads();
            bundle.putInt("downloads", downloads);
            bundle.putBoolean("is128", skin.getIs128());
            // Precedence is favoritesMode, then browseMode, then pickerMode. With none set, only
            // NoOpClickListener stays on the row.
            if (this.favoritesMode.booleanValue()) {
                holder.itemView.setOnClickListener(new PagedSkinClickListener(this, bundle, 0));
                holder.preview.setImageBitmap(skin.getSkinPreviewBitmap());
                // The listener holds this same Bundle object, so the bitmap still travels with
                // navigation even though it is added after the listener was built.
                bundle.putParcelable("skinBitmap", skin.getSkinBitmap());
            } else if (this.browseMode.booleanValue()) {
                // searchMode chooses listener mode 1 or 2. Each acts only on its own destination.
                if (this.searchMode.booleanValue()) {
                    holder.itemView.setOnClickListener(new PagedSkinClickListener(this, bundle, 1));
                } else {
                    holder.itemView.setOnClickListener(new PagedSkinClickListener(this, bundle, 2));
                }
                // The dark drawable shows until the preview arrives; a failed load is only printed
                // by ImageLoadCallback.
                Picasso.get().load(previewUrl).placeholder(R.drawable.solid_dark).into(holder.preview, new ImageLoadCallback(1));
                holder.likes.setText(Helper.format(likes));
                holder.downloads.setText(Helper.format(downloads));
                if (skin.getIs128()) {
                    // Skins flagged is128 get a prefix, so "Steve" shows as "HD Steve".
                    holder.title.setText("HD " + skin.getTitle());
                } else {
                    holder.title.setText(skin.getTitle());
                }
            } else {
                // In picker mode the image is set but the click listener is not replaced.
                if (!this.pickerMode.booleanValue()) return;
                holder.preview.setImageBitmap(skin.getSkinPreviewBitmap());
                return;
            }
        }
    }

    @Override
    public PagedSkinViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // One layout serves every mode.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.skin_card_small, group, false);
        PagedSkinViewHolder holder = new PagedSkinViewHolder(view);
        holder.preview = (ImageView)view.findViewById(R.id.skinImage);
        holder.likes = (TextView)view.findViewById(R.id.likes);
        holder.downloads = (TextView)view.findViewById(R.id.downloads);
        holder.title = (TextView)view.findViewById(R.id.title);
        view.setOnClickListener(new NoOpClickListener());
        return holder;
    }
}
