package app.editor.listeners;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

/**
 * Sets the [canSave] flag back to true; posted with a delay after a save.
 */
public final class SaveFlagResetter implements Runnable {
    public final int mode;
    public final EditorFragment fragment;

    public SaveFlagResetter(EditorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Every mode sets canSave back to true. SaveDialogListener posts this 200 ms after a save.
     */
    @Override
    public void run() {
        switch (mode) {
            case 0:
                fragment.canSave = true;
                break;
            default:
                fragment.canSave = true;
                break;
        }
    }
}
