/*
 * Shows the skin categories in a vertical list, with a retry button and a progress bar.
 * onCreateView seeds the view model's refresh flag and observes both the categories and the
 * loading state with the view's lifecycle. onViewCreated then puts the main menu on the toolbar
 * and ties the toolbar to the navigation controller.
 */
package com.sydarex.skins.popular.ui.categories

import app.skins.CategoryAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.skins.data.FragmentResultObserver
import com.sydarex.skins.popular.R
import app.observers.LiveDataObserver

/**
 * Lists skin categories, with a retry button and progress bar driven by CategoriesViewModel.
 */
class CategoriesFragment : Fragment() {
    lateinit var categoriesViewModel: CategoriesViewModel
    lateinit var categoriesAdapter: CategoryAdapter
    @JvmField
    var progressBar: ProgressBar? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the view model outlives a recreated view but not the
        // fragment itself.
        categoriesViewModel = ViewModelProvider(this)[CategoriesViewModel::class.java]
        val root = inflater.inflate(R.layout.fragment_categories, container, false)

        progressBar = root.findViewById<ProgressBar?>(R.id.progress_bar)
        val retryButton = root.findViewById<Button>(R.id.try_again_button)
        // The progress bar is shown before the refresh is requested, so it is already visible when
        // the new query starts.
        retryButton.setOnClickListener { v: View? ->
            progressBar!!.visibility = View.VISIBLE
            categoriesViewModel.setRefresh(true)
        }
        // Gives refresh a first value so the query runs as soon as the categories are observed.
        categoriesViewModel.setRefresh(false)
        categoriesAdapter = CategoryAdapter()
        val categoriesView =
            root.findViewById<RecyclerView>(R.id.category_list)
        categoriesView.setLayoutManager(LinearLayoutManager(context))
        categoriesView.setAdapter(categoriesAdapter)

        // Categories are queried again on every refresh.
        val categoriesLiveData = categoriesViewModel.getCategories()
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and a recreated view does not leave earlier observers active.
        categoriesLiveData.observe(this.getViewLifecycleOwner(), FragmentResultObserver(this, retryButton, 0))

        categoriesViewModel.getIsLoading()
            .observe(getViewLifecycleOwner(), LiveDataObserver(this, 1))
        return root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val toolbar = v.findViewById<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.main)
        // A menu item first navigates to the destination with the same id. If none matches, the
        // item falls back to super.onOptionsItemSelected.
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            (NavigationUI.onNavDestinationSelected(
                item,
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_activity_main)
            ) || super.onOptionsItemSelected(item))
        }

        // Building from the whole graph makes only its start destination top level, so other
        // destinations show an Up arrow on the toolbar.
        val navController = Navigation.findNavController(v)
        val appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph).build()
        NavigationUI.setupWithNavController(
            toolbar, navController,
            appBarConfiguration
        )
    }
}
