package app.editor.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.R;

/**
 * The editor's colour swatches. The selected one is framed; a tap selects it as the paint colour
 * (SwatchSelectListener). colors[0] is the slot a chosen or picked colour takes.
 */
public final class SwatchAdapter extends RecyclerView.Adapter<SwatchViewHolder> {

    public final SwatchTargets targets;
    public int[] colors = {
            0xFF000000, 0xFFFFFFFF, 0xFF808080, 0xFF5C3A21, 0xFFB5835A, 0xFFF1C27D, 0xFFE53935,
            0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA,
            0xFFD81B60};
    public int selectedPosition = 0;

    public SwatchAdapter(SwatchTargets targets) {
        this.targets = targets;
    }

    public void setSelectedColor(int color) {
        colors[0] = color;
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.swatch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchViewHolder holder, int position) {
        holder.position = position;
        holder.container.setBackgroundColor(colors[position]);
        int frame = position == selectedPosition ? View.VISIBLE : View.INVISIBLE;
        holder.first.setVisibility(frame);
        holder.second.setVisibility(frame);
        holder.third.setVisibility(frame);
        holder.fourth.setVisibility(frame);
        holder.itemView.setOnClickListener(new SwatchSelectListener(holder, position, targets));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
