package com.sydarex.skins.popular;

import com.parse.ParseReset;
import com.sydarex.skins.popular.utils.PreferencesManager;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/** Each test starts the app afresh: Parse and the preference singleton are static. */
public abstract class AppTestBase {
    @Before
    public void freshPreferences() throws Exception {
        Field instance = PreferencesManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void resetParse() {
        ParseReset.destroy();
    }
}
