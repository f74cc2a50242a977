/*
 * Holds one swatch row's views, looked up once at construction, along with the adapter they belong
 * to, so click listeners can reach its colors and selection.
 */
package app.editor.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.R;

/**
 * ViewHolder for a single swatch chip in the swatch panel RecyclerView.
 */
public final class SwatchViewHolder extends RecyclerView.ViewHolder {

    public final SwatchAdapter adapter;
    public final LinearLayout container;
    public final View first;
    public final View second;
    public final View third;
    public final View fourth;
    /**
     * Starts at 0 and is never written by this class; SwatchSelectListener uses getAdapterPosition
     * instead.
     */
    public int position = 0;

    public SwatchViewHolder(SwatchAdapter adapter, View viewItem) {
        super(viewItem);
        this.adapter = adapter;
        container = viewItem.findViewById(R.id.linearLayout2);
        first = viewItem.findViewById(R.id.hor1);
        second = viewItem.findViewById(R.id.hor2);
        third = viewItem.findViewById(R.id.ver1);
        fourth = viewItem.findViewById(R.id.ver2);
    }
}
