package app.editor.listeners;

/**
 * What the editor's swatch clicks need besides the swatch: the EditorFragment, its root view,
 * and the eraser and pick buttons (read by SwatchSelectListener).
 */
public final class SwatchTargets {
    public final Object fragment;
    public final Object root;
    public final Object eraserButton;
    public final Object pickButton;

    public SwatchTargets(Object fragment, Object root, Object eraserButton, Object pickButton) {
        this.fragment = fragment;
        this.root = root;
        this.eraserButton = eraserButton;
        this.pickButton = pickButton;
    }
}
