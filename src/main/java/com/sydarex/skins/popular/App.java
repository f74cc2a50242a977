package com.sydarex.skins.popular;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.parse.Parse;

/**
 * The Application: holds the static context the rest of the app reads and starts Parse, with its
 * local datastore on for the pinned categories, against the server that the parse_* strings name.
 */
public class App extends Application {
    public static App instance;
    public static Context appContext;

    public static App getInstance() {
        return instance;
    }

    /**
     * The app's default preferences, where the consent dialog keeps "age", "policy" and "consent".
     */
    public static SharedPreferences getSharedPreferences() {
        return instance.getSharedPreferences(instance.getPackageName() + "_preferences", MODE_PRIVATE);
    }

    public static boolean isYandexOn() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
    }
}
