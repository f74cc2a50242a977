package com.sydarex.skins.popular;

import com.parse.ParseReset;
import com.squareup.picasso.PicassoProvider;
import com.sydarex.skins.popular.utils.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Each test starts the app afresh: Parse and the preference singleton are static. Robolectric
 * creates content providers only on demand: Picasso's, which the app start creates, is made here.
 */
public abstract class AppTestBase {
    @Before
    public void freshPreferences() throws Exception {
        Field instance = PreferencesManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void resetParse() {
        ParseReset.destroy();
    }
}
