/*
 * Turns a button click into an undo or redo request by setting a boolean on the editor's renderer.
 * The skin itself is not changed here.
 */
package app.editor.listeners;

import android.view.View;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

/**
 * Simple flag-setting listener: mode 0 sets undoRequested, any other mode redoRequested.
 */
public final class RenderFlagListener implements View.OnClickListener {

    public final int mode;
    public final EditorFragment fragment;

    public RenderFlagListener(EditorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only 0 means undo; every other value, negatives included, means redo.
        if (mode == 0) {
            fragment.skinEditor.getMyRender().undoRequested = true;
        } else {
            fragment.skinEditor.getMyRender().redoRequested = true;
        }
    }
}
