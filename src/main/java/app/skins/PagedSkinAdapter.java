package app.skins;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.r0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.paging.AdapterListener;
import app.paging.ListCallback;
import app.paging.ListDiffer;
import app.paging.PageList;
import app.paging.SnapshotList;
import app.skins2.Skin;
import app.util.CountFormatter;

import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;

/**
 * The four mode fields are Boolean objects with no default and are unboxed while binding, so they
 * must be set before the first bind. clickable defaults to false, so taps do nothing until it is
 * set to true.
 */
public final class PagedSkinAdapter
extends RecyclerView.Adapter<PagedSkinViewHolder> {
    public static final SkinDiffCallback DIFF_CALLBACK = new SkinDiffCallback();
    public Boolean bitmapMode;
    public Boolean detailMode;
    public Boolean bitmapOnlyMode;
    public Boolean expanded;
    public boolean clickable;
    public Handler handler;
    public final ListDiffer differ;

    /**
     * The AdapterListener is added to the differ's listeners so that list changes reach this
     * adapter.
     */
    public PagedSkinAdapter() {
        AdapterListener adapterListener = new AdapterListener(this);
        this.differ = new ListDiffer(this);
        this.differ.listeners.add(adapterListener);
    }

    public final void submitList(PageList newList) {
        ListDiffer listDiffer = this.differ;
        // A differ holds only contiguous lists or only non-contiguous ones. The first list fixes
        // which kind, and a later list of the other kind throws.
        if (newList != null) {
            if (listDiffer.pagedList == null && listDiffer.snapshot == null) {
                listDiffer.contiguous = newList.isContiguous();
            } else if (newList.isContiguous() != listDiffer.contiguous) {
                throw new IllegalArgumentException("AsyncPagedListDiffer cannot handle both contiguous and non-contiguous lists.");
            }
        }
        // The generation grows on every call, even one that resubmits the current list and returns
        // early. The value is handed to the background task along with the new list.
        int generation = ++listDiffer.generation;
        PageList currentList = listDiffer.pagedList;
        if (newList == currentList) {
            return;
        }
        PageList snapshot = listDiffer.snapshot;
        ListCallback listCallback = listDiffer.listCallback;
        androidx.recyclerview.widget.c_2 updateCallback = listDiffer.updateCallback;
        // Null clears the adapter. removedCount is read before the list or snapshot is dropped,
        // then passed as the range starting at 0.
        if (newList == null) {
            int removedCount = listDiffer.getItemCount();
            PageList previous = listDiffer.pagedList;
            if (previous != null) {
                previous.removeCallback(listCallback);
                listDiffer.pagedList = null;
            } else if (listDiffer.snapshot != null) {
                listDiffer.snapshot = null;
            }
            updateCallback.b(0, removedCount);
            listDiffer.notifyListChanged();
        } else if (currentList == null && snapshot == null) {
            listDiffer.pagedList = newList;
            newList.addCallback(null, listCallback);
            updateCallback.a(0, newList.storage.size());
            listDiffer.notifyListChanged();
        } else {
            // A live list is frozen into a snapshot, copied only when it is mutable, and pagedList
            // becomes null until the task started below completes.
            if (currentList != null) {
                currentList.removeCallback(listCallback);
                PageList previous = listDiffer.pagedList;
                listDiffer.snapshot = !previous.isImmutable() ? new SnapshotList(previous) : previous;
                listDiffer.pagedList = null;
            }
            PageList oldSnapshot = listDiffer.snapshot;
            // When there was no live list but a snapshot remained from an earlier submission, that
            // snapshot is used as the old side.
            if (oldSnapshot != null && listDiffer.pagedList == null) {
                // The new list is frozen the same way before it goes to the config executor.
                PageList newSnapshot = newList.isImmutable() ? newList : new SnapshotList(newList);
                ((ExecutorService)listDiffer.config.executor).execute(new r0_2(listDiffer, oldSnapshot, newSnapshot, generation, newList, 2));
            } else {
                throw new IllegalStateException("must be in snapshot state to diff");
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.differ.getItemCount();
    }

    @Override
    public void onBindViewHolder(PagedSkinViewHolder holder, int position) {
        // Reads from the live list when there is one, otherwise from the snapshot. With neither,
        // binding throws.
        ListDiffer listDiffer = this.differ;
        PageList list = listDiffer.pagedList;
        Skin skin;
        if (list == null) {
            list = listDiffer.snapshot;
            if (list == null) {
                throw new IndexOutOfBoundsException("Item count is zero, getItem() call is invalid");
            }
            skin = (Skin)list.get(position);
        } else {
            // Only the live list gets loadAround. Snapshot items are read without it.
            listDiffer.pagedList.loadAround(position);
            skin = (Skin)listDiffer.pagedList.get(position);
        }
        // A null item is skipped entirely, so a recycled holder keeps the views and listener from
        // its previous binding.
        if (skin != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", skin.id);
            bundle.putString("skinUrl", skin.url);
            String string = skin.previewUrl;
            bundle.putString("previewUrl", string);
            // A trailing space is appended, so a null title or description is stored as "null ".
            bundle.putString("title", skin.title + " ");
            bundle.putString("description", skin.description + " ");
            int likes = skin.likes;
            bundle.putInt("likes", likes);
            int downloads = skin.downloads;
            bundle.putInt("downloads", downloads);
            bundle.putBoolean("is128", skin.is128);
            // Precedence is bitmapMode, then detailMode, then bitmapOnlyMode. With none set, only
            // NoOpClickListener stays on the row.
            if (this.bitmapMode.booleanValue()) {
                holder.itemView.setOnClickListener(new PagedSkinClickListener(this, bundle, 0));
                holder.preview.setImageBitmap(skin.image);
                // Added after the listener is built. This still reaches the listener because it
                // holds this same Bundle.
                bundle.putParcelable("skinBitmap", skin.thumbnail);
            } else if (this.detailMode.booleanValue()) {
                // expanded chooses listener mode 1 or 2. Each acts only when j matches its own id.
                if (this.expanded.booleanValue()) {
                    holder.itemView.setOnClickListener(new PagedSkinClickListener(this, bundle, 1));
                } else {
                    holder.itemView.setOnClickListener(new PagedSkinClickListener(this, bundle, 2));
                }
                Picasso.get().load(string).placeholder(R.drawable.solid_dark).into(holder.preview, new ImageLoadCallback(1));
                string = CountFormatter.format(likes);
                holder.likes.setText(string);
                string = CountFormatter.format(downloads);
                holder.downloads.setText(string);
                boolean is128 = skin.is128;
                TextView titleView = holder.title;
                if (is128) {
                    titleView.setText("HD " + skin.title);
                } else {
                    titleView.setText(skin.title);
                }
            } else {
                // In bitmap-only mode the image is set but the click listener is not replaced.
                if (!this.bitmapOnlyMode.booleanValue()) return;
                holder.preview.setImageBitmap(skin.image);
                return;
            }
        }
    }

    @Override
    public PagedSkinViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.skin_card_small, group, false);
        PagedSkinViewHolder holder = new PagedSkinViewHolder(view);
        holder.preview = (ImageView)view.findViewById(R.id.skinImage);
        holder.likes = (TextView)view.findViewById(R.id.likes);
        holder.downloads = (TextView)view.findViewById(R.id.downloads);
        holder.title = (TextView)view.findViewById(R.id.title);
        // Rows start with a listener that does nothing, until a bind replaces it.
        view.setOnClickListener(new NoOpClickListener());
        return holder;
    }
}
