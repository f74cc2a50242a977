/*
 * Shows a list of categories, each row with a name and a thumbnail that Picasso loads from the
 * category's image address. onCreateViewHolder inflates a row and stores its title and image views
 * in a CategoryViewHolder. On each bind, the category's id, version and name go into a Bundle,
 * which a ScreenClickListener on the row carries. The list is raw, read by index and cast to
 * Category, so an element of any other type fails only when its row is bound.
 */
package app.skins;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.categories.Category;

import app.ui.bridge.ScreenClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds a plain list of Category entries; the list is empty until one is assigned.
 */
public final class CategoryAdapter
extends RecyclerView.Adapter<CategoryViewHolder> {
    /**
     * getItemCount reads this list's size directly, so the row count follows whichever list is
     * assigned here.
     */
    public ArrayList categories = new ArrayList();
    public boolean hasHeader;
    public Handler handler;

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        categoryViewHolder.title.setText(((Category)this.categories.get(position)).getName());
        Picasso.get().load(((Category)this.categories.get(position)).getParseImg()).into(categoryViewHolder.thumbnail);
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", ((Category)this.categories.get(position)).getId());
        bundle.putInt("version", ((Category)this.categories.get(position)).getVersion());
        bundle.putString("name", ((Category)this.categories.get(position)).getName());
        // A new Bundle and listener are built on every bind, so a recycled row carries the
        // arguments of its current position rather than those of an earlier one.
        categoryViewHolder.itemView.setOnClickListener(new ScreenClickListener(4, this, bundle));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.category_item, group, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        holder.title = (TextView)view.findViewById(R.id.categoryName);
        holder.thumbnail = (ImageView)view.findViewById(R.id.categoryImage);
        return holder;
    }
}
