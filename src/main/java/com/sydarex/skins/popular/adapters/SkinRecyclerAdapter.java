/*
 * Adapter that shows a list of Skin items in one of three fixed modes chosen by the constructor:
 * favorites, picker, or online skins (optionally from search). setData supplies the list,
 * onCreateViewHolder picks the row layout by mode, and onBindViewHolder fills the row and wires
 * navigation. Every row of one adapter shares the canWeClick flag and handler1, so a tap on any
 * row blocks taps on all rows for 200 ms. The OnItemClickListener is reached only through the
 * holder's own click handler.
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
import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.utils.Helper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Exactly one of fav, sk or picker is set to true by each constructor. search is only set
 * alongside sk.
 */
public class SkinRecyclerAdapter extends RecyclerView.Adapter<SkinRecyclerAdapter.MyViewHolder> {

    LayoutInflater layoutInflater;
    ArrayList<Skin> skins;
    Boolean fav = false;
    Boolean sk = false;
    Boolean picker = false;
    Boolean search = false;

    public SkinRecyclerAdapter() {
        sk = true;
        skins = new ArrayList<>();

    }

    /**
     * true selects favorites mode and false selects picker mode. Both modes inflate the same
     * favorites row layout.
     */
    public SkinRecyclerAdapter(Boolean favorite) {
        if (favorite) {
            fav = true;
        } else {
            picker = true;
        }
        skins = new ArrayList<>();
    }

    /**
     * The Integer's value is never read; only the overload matters, and it selects online mode
     * with search navigation.
     */
    public SkinRecyclerAdapter(Integer search) {
        sk = true;
        this.search = true;
        skins = new ArrayList<>();

    }

    /**
     * Shared debounce state: a tap sets this to false, and the Runnable posted to handler1 resets
     * it to true after 200 ms.
     */
    private boolean canWeClick = true;
    Handler handler1 = new Handler(Looper.myLooper());
    Runnable r;

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = null;

        if (fav || picker) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin_fav_layout, parent, false);

        } else if (sk) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin_layout, parent, false);
        }

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A fresh Bundle is built on every bind and captured by the click lambdas. Later puts,
        // such as skinBitmap in favorites mode, are still present when a tap navigates.
        // Concatenating with "" turns a null title or description into the text "null".
        Bundle bundle = new Bundle();
        bundle.putString("id", skins.get(position).getId());
        bundle.putString("skinUrl", skins.get(position).getSkinUrl());
        bundle.putString("previewUrl", skins.get(position).getPreviewUrl());
        bundle.putString("title", skins.get(position).getTitle() + "");
        bundle.putString("description", skins.get(position).getDescription() + "");
        bundle.putInt("likes", skins.get(position).getLikes());
        bundle.putInt("downloads", skins.get(position).getDownloads());
        bundle.putBoolean("is128", skins.get(position).getIs128());


        // In favorites and online modes the listener set here replaces the one installed in the
        // MyViewHolder constructor. Because of that, the OnItemClickListener callback only fires
        // for picker adapters.
        if (fav) {

            holder.itemView.setOnClickListener(v -> {
                // Debounce rapid taps so navigation is triggered only once
                if (canWeClick) {
                    Navigation.findNavController(v).navigate(R.id.action_navigation_favorites_to_navigation_favpreview, bundle);
                    canWeClick = false;
                    handler1.postDelayed(r = () -> canWeClick = true, 200);
                }
            });

            holder.imageSkin.setImageBitmap(skins.get(position).getSkinPreviewBitmap());
            if (skins.get(position).getTitle() != null) {
                holder.titleTextView.setText(skins.get(position).getTitle());
            }
            // The title set just above is overwritten here in both branches. HD skins get an "HD "
            // prefix, so "Steve" becomes "HD Steve".
            if (skins.get(position).getIs128()) {
                holder.titleTextView.setText("HD " + skins.get(position).getTitle());
            } else {
                holder.titleTextView.setText(skins.get(position).getTitle());
            }
            bundle.putParcelable("skinBitmap", skins.get(position).getSkinBitmap());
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


            // Picasso shows the placeholder while the preview URL loads. A failed load leaves the
            // placeholder in place and only prints the stack trace.
            Picasso.get().load(skins.get(position).getPreviewUrl()).placeholder(R.drawable.skin_placeholder).into(holder.imageSkin, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });


            holder.likesTextView.setText(Helper.format(skins.get(position).getLikes()));
            holder.downloadsTextView.setText(Helper.format(skins.get(position).getDownloads()));
            holder.titleTextView.setText(skins.get(position).getTitle());
        } else if (picker) {
            holder.imageSkin.setImageBitmap(skins.get(position).getSkinPreviewBitmap());
            if (skins.get(position).getTitle() != null) {
                holder.titleTextView.setText(skins.get(position).getTitle());
            }
            if (skins.get(position).getIs128()) {
                holder.titleTextView.setText("HD " + skins.get(position).getTitle());
            } else {
                holder.titleTextView.setText(skins.get(position).getTitle());
            }
        }

    }

    @Override
    public int getItemCount() {
        return skins.size();
    }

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
            // Looks up the current adapter position when the tap happens. Taps that arrive while
            // the row has no position, such as during removal, are dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {

        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Stays null until setOnItemClickListener is called. Until then, taps that reach the holder's
     * handler do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Skin getSkin(int position) {
        return skins.get(position);
    }


    /**
     * Keeps the caller's list object instead of a copy, then redraws every row. Later changes the
     * caller makes to that list show up in the adapter.
     */
    public void setData(ArrayList<Skin> skins) {
        this.skins = skins;
        notifyDataSetChanged();
    }

    /**
     * Empties the list last passed to setData, which is also the caller's list. It sends no change
     * notification to the RecyclerView.
     */
    public void clear() {
        skins.clear();
    }

}
