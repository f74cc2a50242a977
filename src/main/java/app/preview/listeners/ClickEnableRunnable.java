package app.preview.listeners;

import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;

/**
 * Ends the 200 ms click lock on PreviewFavFragment by setting clickEnabled back to true. Every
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
                fragment.clickEnabled = true;
                break;
            case 1:
                fragment.clickEnabled = true;
                break;
            default:
                fragment.clickEnabled = true;
                break;
        }

    }
}
