package app.editor.listeners;

import android.os.Handler;
import android.os.Looper;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

/**
 * A colour listener; kind decides what owner is: 2 is the editor's pick mode (owner the
 * EditorFragment). The renderer calls it on the GL thread with the colour under the finger; the
 * editor keeps it as the colour its add button puts into the swatches, and shows it on that button.
 */
public final class PickedColorListener {
    public final Object owner;
    public final int kind;

    public PickedColorListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void accept(int color) {
        switch (kind) {
            case 2: {
                EditorFragment fragment = (EditorFragment) owner;
                new Handler(Looper.getMainLooper()).post(() -> {
                    fragment.pickedColor = color;
                    fragment.addColorButton.setBackgroundColor(color);
                });
                break;
            }
        }
    }
}
