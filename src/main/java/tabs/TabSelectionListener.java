/*
 * Turns choices on SkinsFragment's tabs and category spinner into changes of the skins view model.
 * A tab sets the tab index. A spinner entry maps its title to a language code and sets the
 * language LiveData. Both paths null the view model's pager before the new value goes in. One
 * instance serves both interfaces, and neither handler checks kind itself.
 */
package tabs;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.sydarex.skins.popular.ui.skins.SkinsFragment;

import java.util.Locale;

/**
 * The selection listeners of SkinsFragment: kind 3 on the tabs, which choose the sort, and kind 1
 * on the category spinner, which chooses the language. Both drop the cached pager first, so the
 * view model's trigger builds a new list for the new choice.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener, AdapterView.OnItemSelectedListener {

    /**
     * Read on every event for its view model and tab state, and never checked for null here.
     */
    public final SkinsFragment fragment;
    public final int kind;

    public TabSelectionListener(SkinsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Cleared before setTabIndex, so whatever the index change sets off does not reuse the
        // pager built for the previous sort.
        fragment.skinsViewModel.pager = null;
        fragment.skinsViewModel.setTabIndex(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * The spinner lists tabTitles, whose first entry is the device language's title. The entry
     * chosen last is kept in selectedTab, so the selection the spinner reports when it is first
     * laid out changes nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == fragment.getSelectedTab()) {
            return;
        }
        fragment.setSelectedTab(position);
        String title = fragment.getTabTitles()[position];
        String language;
        // Titles are compared by value against the fragment's three known titles. For example,
        // picking titleRuUk on a device whose default language is uk gives "uk", and on any other
        // device "ru". A title matching none of the three gives "all".
        if (title.equals(fragment.titleEn)) {
            language = "en";
        } else if (title.equals(fragment.titleRuUk)) {
            language = Locale.getDefault().getLanguage().equals("uk") ? "uk" : "ru";
        } else if (title.equals(fragment.titlePt)) {
            language = "pt";
        } else {
            language = "all";
        }
        // Same order as the tab path: the pager is dropped first and the value set second, so
        // whatever reacts to the new language finds no old pager.
        fragment.skinsViewModel.pager = null;
        fragment.skinsViewModel.language.setValue(language);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
