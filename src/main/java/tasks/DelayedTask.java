/*
 * Runs one deferred job chosen by kind. Only kind 4 does anything, and any other kind returns
 * without touching the flag or the fragment. For kind 4, owner must be an EditorFragment and tag
 * the draft id. saved is the value both tested before storing and echoed back to errorLiveData.
 * flag is an AtomicBoolean shared with whoever schedules the task, and it is reset to false when
 * the job ends.
 */
package tasks;

import android.graphics.Bitmap;

import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A delayed job; kind 4 is the editor's autosave (SaveStateObserver): while the editor is shown
 * with unsaved changes, the edited skin is stored under the editor's own id (tag), the draft that
 * a save, a discard or a plain exit removes again. The flag is then cleared and the save state
 * set again, so the next autosave is scheduled.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final String tag;
    public final Object owner;
    public final Boolean saved;
    public final AtomicBoolean flag;

    public DelayedTask(int kind, String tag, Object owner, Boolean saved, AtomicBoolean flag) {
        this.kind = kind;
        this.tag = tag;
        this.owner = owner;
        this.saved = saved;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                EditorFragment fragment = (EditorFragment) owner;
                // A missing or false "changed" entry in the saved state counts as unchanged.
                boolean changed = Boolean.TRUE.equals(fragment.editorViewModel.savedState.get("changed"));
                // Storing needs all three: saved true (null counts as false), a view still
                // present, and changes. Otherwise nothing is written, but the flag and the save
                // state are still reset below.
                if (Boolean.TRUE.equals(saved) && fragment.getView() != null && changed) {
                    Bitmap bitmap = fragment.skinEditor.getMyRender().bitmap;
                    // The row holds the raw bitmap plus a preview made of the body front and back
                    // rendered side by side, stamped with the current time.
                    fragment.skinStore.insert(new Skin(tag, bitmap,
                            SkinRender.sideBySide(SkinRender.renderBodyFront(bitmap), SkinRender.renderBodyBack(bitmap)),
                            new Date(), fragment.skinTitle, fragment.skinDescription, fragment.is128Skin));
                }
                // Cleared before the LiveData is set, so the reaction to the save state already
                // sees no task pending.
                flag.set(false);
                fragment.editorViewModel.errorLiveData.setValue(saved);
                break;
            }
        }
    }
}
