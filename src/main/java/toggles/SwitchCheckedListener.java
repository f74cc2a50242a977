/*
 * Turns a switch toggle into a change of the editor's render state. Only kind 1 acts, and owner
 * must then be an EditorFragment, or the cast fails.
 */
package toggles;

import android.widget.CompoundButton;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

import app.render.PixelGridRenderer;

/**
 * A switch listener; kind 1 is the editor's model switch (owner the EditorFragment): checked is
 * the slim-armed model, unchecked the wide-armed one (the renderer's wideArms).
 */
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Object owner;
    public final int kind;

    public SwitchCheckedListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 1: {
                PixelGridRenderer renderer = ((EditorFragment) owner).skinEditor.getMyRender();
                // wideArms is the inverse of the switch. vertexDirty is set after it, so the
                // vertex data is marked stale for the new arm width.
                renderer.wideArms = !isChecked;
                renderer.vertexDirty = true;
                break;
            }
        }
    }
}
