/*
 * Lists the skins of one category in a two-column grid, filtered by a tab and by a language
 * derived from the device locale. For one category id, a spinner is shown as well. The view
 * model's tabIndex and language LiveData are merged into one PairLiveData trigger, which is built
 * once per view model. Each trigger value is switch-mapped through CategorySkinsLoader, and the
 * result goes to SkinsObserver code 1. Tab picks reach code through TabSelectionListener, and
 * onViewCreated restores the saved tab with that listener detached.
 */
package com.sydarex.skins.popular.ui.skins

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydarex.skins.popular.App
import com.sydarex.skins.popular.R
import com.google.android.material.tabs.TabLayout

import app.skins.PagedSkinAdapter

import java.util.Locale

import app.skins2.PairLiveData
import app.skins2.PairObserver
import app.skins2.SkinsObserver
import app.skins2.SkinsViewModel
import app.skins2.CategorySkinsLoader

import tabs.TabSelectionListener

import com.sydarex.skins.popular.utils.NetworkAvailability

class SkinsFragment : Fragment() {

    lateinit var skinsViewModel: SkinsViewModel
    lateinit var skinsAdapter: PagedSkinAdapter
    lateinit var spinnerAdapter: ArrayAdapter<String>
    lateinit var progressBar: ProgressBar
    lateinit var tabLayout: TabLayout
    lateinit var categorySpinner: Spinner
    /**
     * The suffixes do not follow the resources: titleRuUk holds R.string.skins, titlePt holds
     * R.string.recent and titleEn holds R.string.popular.
     */
    lateinit var titleRuUk: String
    lateinit var titleAll: String
    lateinit var titlePt: String
    lateinit var titleEn: String
    /**
     * Every branch of the when below assigns it, so it is non-null from then on.
     */
    var tabTitles: Array<String>? = null


    /**
     * Passing false clears every tab listener, not just the one added here. Each true call adds
     * another listener, so calls must alternate to avoid duplicate callbacks.
     */
    fun listenToTabs(listen: Boolean) {
        if (listen) {
            tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 3))

        } else {
            tabLayout.clearOnTabSelectedListeners() // видаляємо всі listeners

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_skins, container, false)
        titleRuUk = requireActivity().getString(R.string.skins)
        titleAll = requireActivity().getString(R.string.all)
        titlePt = requireActivity().getString(R.string.recent)
        titleEn = requireActivity().getString(R.string.popular)
        tabLayout = root.findViewById(R.id.tabLayout)
        categorySpinner = root.findViewById(R.id.category_spinner)
        val systemLang = Locale.getDefault().language

        // Define the tab order based on the default locale
        val currentLang = when (systemLang) {
            "en" -> {
                // Each branch returns the language code stored in the view model. For example,
                // "pt" orders the tabs titlePt, titleEn, titleRuUk, titleAll and keeps "pt".
                tabTitles = arrayOf(titleEn, titleRuUk, titlePt, titleAll)
                systemLang
            }
            "uk", "ru" -> {
                tabTitles = arrayOf(titleRuUk, titleEn, titlePt, titleAll)
                systemLang
            }
            "pt" -> {
                tabTitles = arrayOf(titlePt, titleEn, titleRuUk, titleAll)
                systemLang
            }
            else -> {
                // Any other code, such as "de", falls back to titleAll first and to the language
                // "all".
                tabTitles = arrayOf(titleAll, titleEn, titleRuUk, titlePt)
                "all"
            }
        }
        // Throws if the fragment has no arguments. Only this category id gets the spinner, filled
        // in the same order as tabTitles.
        if (arguments!!.getString("categoryId") == "q9D2XJbZkJ") {
            categorySpinner.visibility = View.VISIBLE

            spinnerAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, tabTitles!!)
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            categorySpinner.adapter = spinnerAdapter

            selectedTab = 0
            categorySpinner.onItemSelectedListener = TabSelectionListener(this, 1)
        }

        listenToTabs(true)
        skinsViewModel = ViewModelProvider(this).get(SkinsViewModel::class.java)
        // The fragment-scoped view model keeps language across view recreation. If the locale has
        // since changed, for example from stored "en" to "pt", selectedTab becomes -1 and the
        // stored language is not updated here.
        if (skinsViewModel.language.value == null) {
            skinsViewModel.language.value = currentLang
        }else if (skinsViewModel.language.value != currentLang) {
            selectedTab = -1
        }
        if (skinsViewModel.tabIndex.value == null) {
            skinsViewModel.setTabIndex(0)
        }
        // Combine tab index and language into one trigger
        val viewModel = skinsViewModel
        // The trigger is built only when absent, so a recreated view reuses the existing trigger
        // instead of adding sources again.
        if (viewModel.trigger == null) {
            val tabIndex = viewModel.tabIndex
            val language = viewModel.language
            val trigger = PairLiveData()
            trigger.addSource(tabIndex, PairObserver(trigger, language, 0))
            trigger.addSource(language, PairObserver(trigger, tabIndex, 1))
            viewModel.trigger = trigger
            Log.d("ddd", "setTrigger")
        }
        skinsViewModel.loading.value = true // Ensure initial loading state
        val categoryId = arguments!!.getString("categoryId")
        // Without network, only a Toast is shown and loading continues.
        if (!NetworkAvailability.isNetworkAvailable(skinsViewModel.getAppContext())) {
            Toast.makeText(App.appContext, "No internet connection", Toast.LENGTH_SHORT).show()
        }
        // switchMap calls CategorySkinsLoader with the captured categoryId for each trigger value
        // and drops the previous result LiveData. categoryId is null if the argument is missing.
        skinsViewModel.trigger!!.switchMap(CategorySkinsLoader(skinsViewModel, categoryId)).observe(viewLifecycleOwner,
            SkinsObserver(this, 1))
        skinsViewModel.loading.observe(viewLifecycleOwner,
            SkinsObserver(this, 2))
        // progressBar and skinsAdapter are assigned after the observers above are registered. This
        // works because LiveData dispatches only once viewLifecycleOwner is started, which happens
        // after onCreateView returns.
        progressBar = root.findViewById(R.id.progress_bar)
        skinsAdapter = PagedSkinAdapter().apply {
            browseMode = true
        }
        root.findViewById<RecyclerView>(R.id.skins_list).apply {

            layoutManager = GridLayoutManager(context, 2)
            adapter = skinsAdapter
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val navController = Navigation.findNavController(view)
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph).build()
        toolbar.setupWithNavController(navController, appBarConfiguration)
        // The listener is detached while the saved tab is selected, so the restore does not reach
        // TabSelectionListener. tabIndex must name an existing tab, or getTabAt(...)!! throws.
        if (skinsViewModel.tabIndex.value ==null) {
            skinsViewModel.setTabIndex(0)


            listenToTabs(false)
            tabLayout.getTabAt(0)!!.select()
            listenToTabs(true)
            Log.d("ddd", "settabbb 0")

        }else{
            listenToTabs(false)
            tabLayout.getTabAt(skinsViewModel.tabIndex.value!!)!!.select()
            listenToTabs(true)
            Log.d("ddd", "settabbb" + skinsViewModel.tabIndex.value)

        }

        // Registered after the restore, this observer still receives the current tabIndex once it
        // becomes active.
        skinsViewModel.tabIndex.observe(viewLifecycleOwner,
            SkinsObserver(this, 0))
    }

    /**
     * Public so the listener and observer classes can reach it. onCreateView sets it to 0 in the
     * spinner case and to -1 when the language changed.
     */
    var selectedTab: Int = 0

}
