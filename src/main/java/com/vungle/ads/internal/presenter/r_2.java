package com.vungle.ads.internal.presenter;

import android.content.DialogInterface;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import com.sydarex.skins.popular.ui.favorites.FavoritesFragment;

/**
 * A dialog choice listener; kind 2 is the favourites' template choice (owner the
 * FavoritesFragment): a quick skin (item 0) or a custom one from the gallery (item 1). The choice
 * is left as the flag ("3" or "gallery") that the favourites' back-stack observer acts on.
 */
public final class r_2 implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public r_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            NavBackStackEntry entry = NavHostFragment.findNavController((FavoritesFragment) owner).getCurrentBackStackEntry();
            if (entry != null) entry.getSavedStateHandle().set(which == 0 ? "3" : "gallery", true);
        }
    }
}
