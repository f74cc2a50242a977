/*
 * Toggles one of two renderer settings, grid display or rotation snapping, and tints the button to
 * show the new state: primary colors when on, secondary when off. Each branch flips the flag first
 * and then reads it back, so the tint follows the value just written. Turning snapping on also
 * passes both static rotation angles through snapToRightAngle at once.
 */
package app.editor.listeners;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.render.PixelGridRenderer;

/**
 * Toggles a renderer flag and tints a [FloatingActionButton] to match:
 *  - mode 0: highlight pass
 *  - any other mode: rotate-snap toggle
 */
public final class TintToggleListener implements View.OnClickListener {

    /**
     * 0 toggles showGrid; any other value toggles rotateSnap.
     */
    public final int mode;
    public final EditorFragment fragment;
    public final FloatingActionButton button;
    public final View view;

    public TintToggleListener(EditorFragment fragment, FloatingActionButton button, View view, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.button = button;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // Toggles the highlight pass flag
                fragment.skinEditor.getMyRender().showGrid = !fragment.skinEditor.getMyRender().showGrid;
                if (fragment.skinEditor.getMyRender().showGrid) {
                    // The theme colors are resolved from view, not from the button, so the tint
                    // follows view's theme.
                    button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorPrimary)));
                    button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnPrimary)));
                } else {
                    button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
                    button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
                }
                break;
            }
            default: {
                // Toggles rotate snapping; turning it on snaps both rotations
                PixelGridRenderer renderer = fragment.skinEditor.getMyRender();
                // The old value is read before flipping so the snap runs only when snapping goes
                // from off to on; turning it off leaves the angles as they are.
                boolean wasSnapping = fragment.skinEditor.getMyRender().rotateSnap;
                renderer.rotateSnap = !wasSnapping;
                if (!wasSnapping) {
                    // rotationX and rotationY are static, so this changes them for every renderer,
                    // and the int cast drops any fraction before snapping, e.g. 47.9 becomes 47.
                    PixelGridRenderer.rotationX = PixelGridRenderer.snapToRightAngle((int) PixelGridRenderer.rotationX);
                    PixelGridRenderer.rotationY = PixelGridRenderer.snapToRightAngle((int) PixelGridRenderer.rotationY);
                }

                if (fragment.skinEditor.getMyRender().rotateSnap) {
                    button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorPrimary)));
                    button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnPrimary)));
                } else {
                    button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
                    button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
                }
                break;
            }
        }
    }
}
