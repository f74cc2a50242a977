package androidx.fragment.app;

/**
 * What the editor's swatch clicks need besides the swatch: c the EditorFragment, b its root view,
 * d and f the eraser and pick buttons (read by app.editor.listeners.SwatchSelectListener).
 */
public final class e_2 {
    public final Object c;
    public final Object b;
    public final Object d;
    public final Object f;

    public e_2(Object c, Object b, Object d, Object f) {
        this.c = c;
        this.b = b;
        this.d = d;
        this.f = f;
    }
}
