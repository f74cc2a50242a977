/*
 * Matches skins by id, counting two null ids as equal, and always reports the contents of matched
 * items as changed, so the differ rebinds every matched row.
 */
package app.skins;

import androidx.recyclerview.widget.DiffUtil;

import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.Objects;

public final class SkinDiffCallback
extends DiffUtil.ItemCallback<Skin> {
    @Override
    public boolean areContentsTheSame(Skin skin, Skin skin2) {
        return false;
    }

    @Override
    public boolean areItemsTheSame(Skin skin, Skin skin2) {
        return Objects.equals(skin.getId(), skin2.getId());
    }
}
