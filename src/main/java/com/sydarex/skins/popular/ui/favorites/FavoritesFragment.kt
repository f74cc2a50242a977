/*
 * Shows the stored skins in a three-column grid and lets the user import one from the gallery. The
 * photo picker launcher is registered in onCreate, because registration has to happen before the
 * fragment starts. In onCreateView the activity-scoped FavoritesViewModel's skins are observed
 * with a LiveDataObserver tied to the view's lifecycle. A LifecycleEventDispatcher on that same
 * lifecycle watches this screen's back-stack entry.
 */
package com.sydarex.skins.popular.ui.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.observers.LiveDataObserver
import app.skins.SkinAdapter
import app.skins.data.MultiCallback
import app.ui.bridge.LifecycleEventDispatcher
import com.sydarex.skins.popular.R

/**
 * The stored skins (favourites and edited ones) in a grid; a tap opens the favourite preview. A
 * picked gallery image becomes a stored skin (MultiCallback); the back-stack observer acts on the
 * one-shot flags other screens leave on this entry.
 */
class FavoritesFragment : Fragment() {
    lateinit var viewModel: FavoritesViewModel
    lateinit var adapter: SkinAdapter
    lateinit var import: ActivityResultLauncher<PickVisualMediaRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        import = registerForActivityResult(ActivityResultContracts.PickVisualMedia(), MultiCallback(this, 0))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_favorites, container, false)
        // Scoped to the activity, so any screen there that asks for FavoritesViewModel gets this
        // same instance and list.
        viewModel = ViewModelProvider(requireActivity())[FavoritesViewModel::class.java]
        adapter = SkinAdapter(true)
        root.findViewById<RecyclerView>(R.id.favorites_list).apply {
            layoutManager = GridLayoutManager(context, 3)
            // Inside apply, plain adapter would name the RecyclerView's own property, so the
            // labelled this reaches the fragment's field.
            adapter = this@FavoritesFragment.adapter
        }
        viewModel.getAllSkins().observe(viewLifecycleOwner, LiveDataObserver(this, 3))
        // The entry is read once, when the view is created; !! throws if the controller has no
        // current entry.
        val entry = NavHostFragment.findNavController(this).currentBackStackEntry!!
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventDispatcher(2, this, entry))
        return root
    }
}
