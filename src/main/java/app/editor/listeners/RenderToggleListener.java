package app.editor.listeners;

import android.graphics.Color;
import android.view.View;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

/**
 * 3D viewport direction toggle listener.
 */
public final class RenderToggleListener implements View.OnClickListener {

    /**
     * Picks which lock flag a click flips: 0 top, 1 right, 2 bottom, 3 left, 4 outer. Any other
     * value, negatives included, flips inner.
     */
    public final int mode;
    public final EditorFragment fragment;
    /**
     * This view's background shows the lock state. It need not be the clicked view passed to
     * onClick.
     */
    public final View view;

    public RenderToggleListener(EditorFragment fragment, View view, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Each branch flips one flag and then reads it back, so the background matches the new state.
     * Locked gets the full color; unlocked gets the same RGB at alpha 100 of 255.
     * ResetRenderListener paints the full color, so keep the two in step.
     */
    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                fragment.skinEditor.getMyRender().topLocked = !fragment.skinEditor.getMyRender().topLocked;
                if (fragment.skinEditor.getMyRender().topLocked) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 1:
                fragment.skinEditor.getMyRender().rightLocked = !fragment.skinEditor.getMyRender().rightLocked;
                if (fragment.skinEditor.getMyRender().rightLocked) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 2:
                fragment.skinEditor.getMyRender().bottomLocked = !fragment.skinEditor.getMyRender().bottomLocked;
                if (fragment.skinEditor.getMyRender().bottomLocked) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 3:
                fragment.skinEditor.getMyRender().leftLocked = !fragment.skinEditor.getMyRender().leftLocked;
                if (fragment.skinEditor.getMyRender().leftLocked) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 4:
                fragment.skinEditor.getMyRender().outerLocked = !fragment.skinEditor.getMyRender().outerLocked;
                if (fragment.skinEditor.getMyRender().outerLocked) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            default:
                fragment.skinEditor.getMyRender().innerLocked = !fragment.skinEditor.getMyRender().innerLocked;
                if (fragment.skinEditor.getMyRender().innerLocked) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
        }
    }
}
