/*
 * Binds an in-memory list of skins in one of three modes, chosen by the constructor's flag or
 * later through the public Boolean fields. Each bind fills a Bundle with the skin's fields. In
 * favourites and browse modes a SkinClickListener on the row carries that Bundle: it navigates,
 * throttles taps through the shared clickable flag and handler, and a SkinEnableRunnable restores
 * the flag. In picker mode the row keeps SkinViewHolder's listener, which reports taps to
 * listener. The mode also picks the row layout in onCreateViewHolder, so a holder created under
 * one mode keeps that layout after the mode changes.
 */
package app.skins;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.utils.Helper;

public final class SkinAdapter
extends RecyclerView.Adapter<SkinViewHolder> {
    /**
     * Used only by SkinViewHolder clicks; when it is null, those taps do nothing.
     */
    public ItemSelectionListener listener;
    public Boolean favoritesMode;
    public Boolean browseMode;
    public Boolean pickerMode;
    public Boolean searchMode;
    /**
     * Shared by every row: a SkinClickListener clears it and a SkinEnableRunnable posted 200 ms
     * later sets it back.
     */
    public boolean clickable;
    public Handler handler;
    /**
     * Raw list read by index and cast to Skin; getItemCount follows its current size.
     */
    public ArrayList skins;

    public SkinAdapter(Boolean favorites) {
        Boolean off = Boolean.FALSE;
        this.favoritesMode = off;
        this.browseMode  = off;
        this.pickerMode  = off;
        this.searchMode  = off;
        this.clickable  = true;
        // A Handler built with no looper argument binds to the constructing thread's looper, so
        // the adapter must be created on a thread that has one, normally the main thread.
        this.handler = new Handler();
        this.skins  = new ArrayList();
        // true selects favourites mode, false selects picker mode. browseMode and searchMode both
        // start off.
        if (favorites.booleanValue()) {
            this.favoritesMode = Boolean.TRUE;
        } else {
            this.pickerMode= true;
        }
    }

    @Override
    public int getItemCount() {
        return this.skins.size();
    }

    @Override
    public void onBindViewHolder(SkinViewHolder holder, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", ((Skin)this.skins.get(position)).getId());
        bundle.putString("skinUrl", ((Skin)this.skins.get(position)).getSkinUrl());
        bundle.putString("previewUrl", ((Skin)this.skins.get(position)).getPreviewUrl());
        // Concatenating with "" turns a null title into the string "null".
        bundle.putString("title", "" + ((Skin)this.skins.get(position)).getTitle());
        bundle.putString("description", "" + ((Skin)this.skins.get(position)).getDescription());
        bundle.putInt("likes", ((Skin)this.skins.get(position)).getLikes());
        bundle.putInt("downloads", ((Skin)this.skins.get(position)).getDownloads());
        bundle.putBoolean("is128", ((Skin)this.skins.get(position)).getIs128());
        // Precedence is favoritesMode, then browseMode, then pickerMode. With all three off, binding
        // only fills the Bundle.
        if (this.favoritesMode.booleanValue()) {
            holder.itemView.setOnClickListener(new SkinClickListener(this, bundle, 0));
            holder.preview.setImageBitmap(((Skin)this.skins.get(position)).getSkinPreviewBitmap());
            if (((Skin)this.skins.get(position)).getTitle() != null) {
                holder.title.setText(((Skin)this.skins.get(position)).getTitle());
            }
            // Whichever branch runs sets the final title, and is128 skins get a prefix, so "Steve"
            // shows as "HD Steve".
            if (((Skin)this.skins.get(position)).getIs128()) {
                holder.title.setText("HD " + ((Skin)this.skins.get(position)).getTitle());
            } else {
                holder.title.setText(((Skin)this.skins.get(position)).getTitle());
            }
            // The listener holds this same Bundle object, so the bitmap still travels with
            // navigation.
            bundle.putParcelable("skinBitmap", ((Skin)this.skins.get(position)).getSkinBitmap());
        } else if (this.browseMode.booleanValue()) {
            // searchMode chooses listener mode 1 or 2. Each navigates only from its own destination.
            if (this.searchMode.booleanValue()) {
                holder.itemView.setOnClickListener(new SkinClickListener(this, bundle, 1));
            } else {
                holder.itemView.setOnClickListener(new SkinClickListener(this, bundle, 2));
            }
            // Only browse mode loads from the network; the placeholder shows until the preview
            // arrives, and ImageLoadCallback only prints failures.
            Picasso.get().load(((Skin)this.skins.get(position)).getPreviewUrl()).placeholder(R.drawable.skin_placeholder).into(holder.preview, new ImageLoadCallback(0));
            String text = Helper.format(((Skin)this.skins.get(position)).getLikes());
            holder.likes.setText(text);
            text = Helper.format(((Skin)this.skins.get(position)).getDownloads());
            holder.downloads.setText(text);
            // Browse mode shows the plain title, without the HD prefix the other modes add.
            text = ((Skin)this.skins.get(position)).getTitle();
            holder.title.setText(text);
        } else {
            // Picker mode leaves the listener from SkinViewHolder in place.
            if (!this.pickerMode.booleanValue()) return;
            holder.preview.setImageBitmap(((Skin)this.skins.get(position)).getSkinPreviewBitmap());
            if (((Skin)this.skins.get(position)).getTitle() != null) {
                holder.title.setText(((Skin)this.skins.get(position)).getTitle());
            }
            if (((Skin)this.skins.get(position)).getIs128()) {
                holder.title.setText("HD " + ((Skin)this.skins.get(position)).getTitle());
            } else {
                holder.title.setText(((Skin)this.skins.get(position)).getTitle());
            }
        }
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Favourites and picker modes share one layout and browse mode uses the other. With none of
        // the three on, nothing is inflated.
        View view = !this.favoritesMode.booleanValue() && !this.pickerMode.booleanValue() ? (this.browseMode.booleanValue() ? LayoutInflater.from(group.getContext()).inflate(R.layout.item_skin_layout, group, false) : null) : LayoutInflater.from(group.getContext()).inflate(R.layout.item_skin_fav_layout, group, false);
        // The holder finds its views and sets itself as the row's click listener in its own
        // constructor.
        return new SkinViewHolder(this, view);
    }

    public SkinAdapter() {
    }
}
