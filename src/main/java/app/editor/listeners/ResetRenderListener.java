package app.editor.listeners;

import android.view.View;

import app.render.PixelGridRenderer;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

/**
 * Sets every render toggle back on, requests a view reset and highlights all six buttons.
 */
public final class ResetRenderListener implements View.OnClickListener {

    public final EditorFragment fragment;
    public final View first;
    public final View second;
    public final View third;
    public final View fourth;
    public final View fifth;
    public final View sixth;

    public ResetRenderListener(EditorFragment fragment, View first, View second, View third, View fourth, View fifth, View sixth) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Every part flag and its Saved copy are set to true, so the two agree after a reset, and
     * resetView is raised. All six views get the color RenderToggleListener uses for a shown
     * part, so buttons and flags match.
     */
    @Override
    public void onClick(View v) {
        PixelGridRenderer renderer = fragment.skinEditor.getMyRender();
        renderer.showHead = true;
        renderer.showHeadSaved = true;
        renderer.showBody = true;
        renderer.showBodySaved = true;
        renderer.showRightArm = true;
        renderer.showLeftArm = true;
        renderer.showRightArmSaved = true;
        renderer.showLeftArmSaved = true;
        renderer.showLeftLegSaved = true;
        renderer.showRightLegSaved = true;
        renderer.showLeftLeg = true;
        renderer.showRightLeg = true;
        renderer.resetView = true;
        first.setBackgroundColor(-2539175);
        second.setBackgroundColor(-2539175);
        third.setBackgroundColor(-2539175);
        fourth.setBackgroundColor(-2539175);
        fifth.setBackgroundColor(-2539175);
        sixth.setBackgroundColor(-2539175);
    }
}
