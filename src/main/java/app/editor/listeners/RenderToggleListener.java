package app.editor.listeners;

import android.graphics.Color;
import android.view.View;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

/**
 * Shows or hides one part of the model.
 */
public final class RenderToggleListener implements View.OnClickListener {

    /**
     * Picks which part a click shows or hides: 0 head, 1 body, 2 right arm, 3 left arm, 4 right
     * leg. Any other value, negatives included, flips the left leg.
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
     * Shown gets the full color; hidden gets the same RGB at alpha 100 of 255.
     * ResetRenderListener paints the full color, so keep the two in step.
     */
    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                fragment.skinEditor.getMyRender().showHead = !fragment.skinEditor.getMyRender().showHead;
                if (fragment.skinEditor.getMyRender().showHead) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 1:
                fragment.skinEditor.getMyRender().showBody = !fragment.skinEditor.getMyRender().showBody;
                if (fragment.skinEditor.getMyRender().showBody) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 2:
                fragment.skinEditor.getMyRender().showRightArm = !fragment.skinEditor.getMyRender().showRightArm;
                if (fragment.skinEditor.getMyRender().showRightArm) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 3:
                fragment.skinEditor.getMyRender().showLeftArm = !fragment.skinEditor.getMyRender().showLeftArm;
                if (fragment.skinEditor.getMyRender().showLeftArm) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            case 4:
                fragment.skinEditor.getMyRender().showRightLeg = !fragment.skinEditor.getMyRender().showRightLeg;
                if (fragment.skinEditor.getMyRender().showRightLeg) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
            default:
                fragment.skinEditor.getMyRender().showLeftLeg = !fragment.skinEditor.getMyRender().showLeftLeg;
                if (fragment.skinEditor.getMyRender().showLeftLeg) {
                    view.setBackgroundColor(-2539175);
                } else {
                    view.setBackgroundColor(Color.argb(100, Color.red(-2539175), Color.green(-2539175), Color.blue(-2539175)));
                }
                break;
        }
    }
}
