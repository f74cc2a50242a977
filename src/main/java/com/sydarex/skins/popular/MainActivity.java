package com.sydarex.skins.popular;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.observers.AppOpenLifecycleObserver;
import app.observers.BottomNavVisibilityListener;

/**
 * The main screen: a NavHostFragment over the bottom navigation. The ad fields are shared with the
 * screens and ad listeners that show them.
 */
public class MainActivity extends AppCompatActivity {
    public static InterstitialAd interstitialAd;
    public static InterstitialAd interstitialAd1;
    public static InterstitialAd interstitialAd2;
    public static InterstitialAdLoader interstitialAdLoader;
    public static String adUnitId;

    public Reference<Activity> activityRef;
    public AppOpenAd appOpenAd;
    public AppOpenAdEventListener adEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityRef = new WeakReference<>(this);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        NavController navController = navHostFragment.getNavController();
        NavigationUI.setupWithNavController(navView, navController);
        navController.addOnDestinationChangedListener(new BottomNavVisibilityListener(navView));
        getLifecycle().addObserver(new AppOpenLifecycleObserver(this));
    }
}
