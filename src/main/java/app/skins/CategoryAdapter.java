package app.skins;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.skins.data.CategoryItem;

import com.my.target.r_2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds a plain list of CategoryItem entries. categories must be assigned before RecyclerView
 * first asks for the count.
 */
public final class CategoryAdapter
extends RecyclerView.Adapter<CategoryViewHolder> {
    public ArrayList categories;
    public boolean hasHeader;
    public Handler handler;

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        // A new Bundle and listener are built on every bind, so a recycled holder always carries
        // the categoryId, version and name of its current position.
        categoryViewHolder.title.setText(((CategoryItem)this.categories.get(position)).name);
        Picasso.get().load(((CategoryItem)this.categories.get(position)).imageUrl).into(categoryViewHolder.thumbnail);
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", ((CategoryItem)this.categories.get(position)).id);
        bundle.putInt("version", ((CategoryItem)this.categories.get(position)).version);
        bundle.putString("name", ((CategoryItem)this.categories.get(position)).name);
        categoryViewHolder.itemView.setOnClickListener(new r_2(4, this, bundle));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.category_item, group, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        holder.title = (TextView)view.findViewById(2131362086);
        holder.thumbnail = (ImageView)view.findViewById(R.id.categoryImage);
        return holder;
    }
}
