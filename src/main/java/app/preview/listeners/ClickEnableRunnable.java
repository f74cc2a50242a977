package app.preview.listeners;

import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;

/**
 * Ends the 200 ms click lock on PreviewFavFragment by setting firstEditorOpen back to true. Every
 * action value has the same effect.
 */
public final class ClickEnableRunnable implements Runnable {
    public final PreviewFavFragment fragment;
    public final int action;

    public ClickEnableRunnable(PreviewFavFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final void run() {
        switch (action) {
            case 0:
                fragment.firstEditorOpen = true;
                break;
            case 1:
                fragment.firstEditorOpen = true;
                break;
            default:
                fragment.firstEditorOpen = true;
                break;
        }

    }
}
