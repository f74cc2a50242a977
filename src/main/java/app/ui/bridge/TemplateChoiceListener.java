package app.ui.bridge;

import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import com.sydarex.skins.popular.ui.favorites.FavoritesFragment;

/**
 * A dialog choice listener; kind 2 is the favourites' template choice (owner the
 * FavoritesFragment): a quick skin (item 0) or a custom one from the gallery (item 1). The choice
 * becomes the flag ("3" or "gallery") that the favourites' back-stack observer acts on, at once.
 */
public final class TemplateChoiceListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public TemplateChoiceListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            FavoritesFragment fragment = (FavoritesFragment) owner;
            NavBackStackEntry entry = NavHostFragment.findNavController(fragment).getCurrentBackStackEntry();
            if (entry == null) return;
            entry.getSavedStateHandle().set(which == 0 ? "3" : "gallery", true);
            new LifecycleEventDispatcher(2, fragment, entry)
                    .onStateChanged(fragment.getViewLifecycleOwner(), Lifecycle.Event.ON_RESUME);
        }
    }
}
