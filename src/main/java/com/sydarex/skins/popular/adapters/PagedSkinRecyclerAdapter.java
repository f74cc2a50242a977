/*
 * Shows a paged list of skins and turns a tap on a row into navigation to a preview screen,
 * passing the skin's fields in a Bundle. PagedListAdapter compares incoming pages with
 * DIFF_CALLBACK and hands each position to onBindViewHolder. onBindViewHolder reads the item with
 * getItem and picks a branch from the fav, sk, search and picker flags. The flags are
 * package-visible fields, so they must be set before rows are bound; a later change shows only on
 * rows bound after it. All rows share one debounce flag and one Handler, so their click listeners
 * together block repeated navigation.
 */
package com.sydarex.skins.popular.adapters;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.utils.Helper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Paged variant of SkinRecyclerAdapter: rows come from the submitted PagedList through getItem,
 * not from the skins field. With the field defaults below, binding takes the browse branch.
 */
public class PagedSkinRecyclerAdapter extends PagedListAdapter<Skin, PagedSkinRecyclerAdapter.MyViewHolder> {

    LayoutInflater layoutInflater;
    ArrayList<Skin> skins;
    /**
     * Branch flags for onBindViewHolder, checked in the order fav, sk, picker; search matters only
     * inside the sk branch. When several are set, the first wins: fav and sk both true takes the
     * favorites branch.
     */
    Boolean fav = false;
    Boolean sk = true;
    Boolean picker = false;
    Boolean search = false;

    /**
     * Shared by all rows: one tap blocks taps on every row for 200 ms.
     */
    private boolean canWeClick = true;
    /**
     * Bound to the Looper of the constructing thread; build the adapter on a thread that has a
     * Looper, normally the main thread.
     */
    Handler handler1 = new Handler(Looper.myLooper());
    /**
     * Holds the last re-enable Runnable posted to handler1; each accepted tap replaces it.
     */
    Runnable r;


    /**
     * The adapter has no rows until submitList is called; DIFF_CALLBACK decides which rows change
     * between two lists.
     */
    public PagedSkinRecyclerAdapter(){
        super(DIFF_CALLBACK);
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = null;

        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row's layout params are resolved against it.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin_layout, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Skin skin = getItem(position);
        // getItem returns null for a placeholder whose page isn't loaded yet; the row is bound
        // again once the item arrives.
        if(skin == null){
            return;
        }
        // A fresh Bundle per bind is captured by the listener set below, so each row navigates
        // with the skin it was last bound to, not one from an earlier bind.
        Bundle bundle = new Bundle();
        bundle.putString("id", skin.getId());
        bundle.putString("skinUrl", skin.getSkinUrl());
        bundle.putString("previewUrl", skin.getPreviewUrl());
        // The appended space means a null title is sent as "null " and every title carries a
        // trailing space.
        bundle.putString("title", skin.getTitle() + " ");
        bundle.putString("description", skin.getDescription() + " ");
        bundle.putInt("likes", skin.getLikes());
        bundle.putInt("downloads", skin.getDownloads());
        bundle.putBoolean("is128", skin.getIs128());



        if (fav) {

            holder.itemView.setOnClickListener(v -> {
                // Debounce rapid taps so navigation is triggered only once
                if (canWeClick) {
                    Navigation.findNavController(v).navigate(R.id.action_navigation_favorites_to_navigation_favpreview, bundle);
                    canWeClick = false;
                    // canWeClick turns true again 200 ms later on handler1's Looper: a second tap
                    // 150 ms after the first does nothing, one at 250 ms navigates again.
                    handler1.postDelayed(r = () -> canWeClick = true, 200);
                }
            });

            // Favorites carry their preview as a bitmap, so nothing is loaded from the network
            // here, and the likes, downloads and title views are not set in this branch.
            holder.imageSkin.setImageBitmap(skin.getSkinPreviewBitmap());

            // The listener holds this same Bundle, so the bitmap added after the listener is set
            // is still sent on navigation.
            bundle.putParcelable("skinBitmap", skin.getSkinBitmap());
        } else if (sk) {

            if (search) {
                holder.itemView.setOnClickListener(v -> {
                    if (canWeClick) {
                        Navigation.findNavController(v).navigate(R.id.action_navigation_search_to_navigation_preview, bundle);
                        canWeClick = false;
                        handler1.postDelayed(r = () -> canWeClick = true, 200);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(v -> {
                    if (canWeClick) {
                        Navigation.findNavController(v).navigate(R.id.action_navigation_skins_to_navigation_preview, bundle);
                        canWeClick = false;
                        handler1.postDelayed(r = () -> canWeClick = true, 200);
                    }
                });
            }


            // Picasso loads previewUrl asynchronously and shows skin_placeholder until it arrives;
            // a new load into the same ImageView replaces the earlier request, so a recycled row
            // ends with its current skin.
            Picasso.get().load(skin.getPreviewUrl()).placeholder(R.drawable.skin_placeholder).into(holder.imageSkin, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // A failed load is only logged.
                    e.printStackTrace();
                }
            });


            holder.likesTextView.setText(Helper.format(skin.getLikes()));
            holder.downloadsTextView.setText(Helper.format(skin.getDownloads()));
            // is128 skins get an HD prefix: the title "Knight" is shown as "HD Knight".
            if (skin.getIs128()) {
                holder.titleTextView.setText("HD " + skin.getTitle());
            } else {
                holder.titleTextView.setText(skin.getTitle());
            }
        } else if (picker) {
            // This branch sets only the image and no click listener, so a tap reaches whatever
            // listener the row already has, the empty one from MyViewHolder on a new row.
            holder.imageSkin.setImageBitmap(skin.getSkinPreviewBitmap());


        }

    }



    /**
     * Looks up the row's four child views once, so each bind reuses them instead of searching the
     * layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageSkin;
        TextView likesTextView;
        TextView downloadsTextView;
        TextView titleTextView;

        public MyViewHolder(final View itemView) {
            super(itemView);
            imageSkin = itemView.findViewById(R.id.skinImage);
            likesTextView = itemView.findViewById(R.id.likesText);
            downloadsTextView = itemView.findViewById(R.id.downloadsText);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            // Placeholder listener; in the browse and favorites branches onBindViewHolder replaces
            // it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * PagedListAdapter runs these checks when it diffs an old page list against a new one.
     */
    private static DiffUtil.ItemCallback<Skin> DIFF_CALLBACK = new DiffUtil.ItemCallback<Skin>() {
        @Override
        public boolean areItemsTheSame(Skin oldConcert, Skin newConcert) {
            // Items match by id; Objects.equals treats two null ids as the same item.
            return Objects.equals(oldConcert.getId(), newConcert.getId());
        }

        @Override
        public boolean areContentsTheSame(Skin oldConcert, Skin newConcert) {
            // Always false, so every matched item is rebound whenever a new list is diffed.
            return false;
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    /**
     * Rows come from the submitted list, so clearing drops that list rather than the skins field.
     */
    public void clear() {
        submitList(null);
    }

}
