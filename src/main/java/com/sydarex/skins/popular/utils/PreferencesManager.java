/*
 * Wraps the app's settings in seven separately named SharedPreferences files: likes, downloads,
 * the switch, age and consent, rating prompts, first launch and category versions. A single lazily
 * created instance opens all of them in its constructor, so later getters and setters only read or
 * write keys. Every write uses apply, which updates the in-memory values at once and saves to disk
 * in the background.
 */
package com.sydarex.skins.popular.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.sydarex.skins.popular.App;

public class PreferencesManager {

    private static final String SWITCH = "switch";
    private static final String LIKE_CHECK = "like_check";
    private static final String DOWNLOAD_CHECK = "download_check";

    public static final String CATEGORIES_VERSION = "CATEGORIES_VERSION";
    public static final String FIRST_LAUNCH = "FIRST_LAUNCH";

    private static final String RATING = "rating";
    public static final String PREFS_DATE_WHEN_TO_ASK_SECONDS = "DATE_WHEN_TO_ASK";
    private static final String PREFS_RATING_PRESSED = "PREFS_RATING_PRESSED";
    private static final String PREFS_DATE_WHEN_ASKED = "PREFS_DATE_WHEN_ASKED";


    private SharedPreferences mCheckLikePreferences;
    private SharedPreferences mCheckDownloadPreferences;
    private SharedPreferences mCheckSwitchPreferences;
    private SharedPreferences mRatingPreferences;
    private SharedPreferences mFirstPreferences;
    private SharedPreferences mCategoriesPreferences;

    private static final String AGE = "age";
    private static final String POLICY = "policy";
    private static final String CONSENT = "consent";

    private SharedPreferences mAgePreferences;

    private static PreferencesManager INSTANCE;

    /**
     * Reads the application through App.getInstance(), so the first getInstance call must come
     * after the application exists.
     */
    private PreferencesManager(){
        mCheckLikePreferences = App.getInstance().getSharedPreferences(LIKE_CHECK, MODE_PRIVATE);
        mCheckDownloadPreferences = App.getInstance().getSharedPreferences(DOWNLOAD_CHECK, MODE_PRIVATE);
        mCheckSwitchPreferences = App.getInstance().getSharedPreferences(SWITCH, MODE_PRIVATE);
        mAgePreferences = App.getInstance().getSharedPreferences(AGE, MODE_PRIVATE);
        mRatingPreferences = App.getInstance().getSharedPreferences(RATING, MODE_PRIVATE);
        mFirstPreferences = App.getInstance().getSharedPreferences(FIRST_LAUNCH, MODE_PRIVATE);
        mCategoriesPreferences = App.getInstance().getSharedPreferences(CATEGORIES_VERSION, MODE_PRIVATE);
    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static PreferencesManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new PreferencesManager();
        return INSTANCE;
    }

    /**
     * Only the key's presence is tracked. The stored value is always true and checkLike uses
     * contains, so an id counts as liked once set, and this class offers no way to unset it.
     */
    public void setLike(String check) {
        mCheckLikePreferences.edit().putBoolean(check, true).apply();
    }
    public boolean checkLike(String check) {
        return mCheckLikePreferences.contains(check);
    }

    public void setDownload(String check) {
        mCheckDownloadPreferences.edit().putBoolean(check, true).apply();
    }
    /**
     * Uses the same presence-based scheme as likes, kept in its own file so the same id can be
     * liked and downloaded independently.
     */
    public boolean checkDownload(String check) {
        return mCheckDownloadPreferences.contains(check);
    }

    public boolean checkSwitch() {
        return mCheckSwitchPreferences.getBoolean("switch",false);
    }
    public void setSwitch(Boolean check) {
        mCheckSwitchPreferences.edit().putBoolean(SWITCH, check).apply();
    }

    /**
     * Returns 0 when no age has been saved.
     */
    public Integer getUserAge() {
        return mAgePreferences.getInt(AGE,0);
    }
    public boolean getConsent() {
        return mAgePreferences.getBoolean(CONSENT, false);
    }
    public boolean getPolicyChecked() {
        return mAgePreferences.getBoolean(POLICY, false);
    }
    /**
     * Writes the three values in separate edits, each applied on its own.
     */
    public void setUserAge(Integer age, boolean policy, boolean consent) {
        mAgePreferences.edit().putBoolean(POLICY, policy).apply();
        mAgePreferences.edit().putBoolean(CONSENT, consent).apply();
        mAgePreferences.edit().putInt(AGE, age).apply();
    }

    public void setRatingPressed() {
        mRatingPreferences.edit().putBoolean(PREFS_RATING_PRESSED, true).apply();
    }
    public boolean getRatingPressed() {
        return mRatingPreferences.getBoolean(PREFS_RATING_PRESSED, false);
    }

    public void setDateWhenAsked(Integer date) {
        mRatingPreferences.edit().putInt(PREFS_DATE_WHEN_ASKED, date).apply();
    }
    /**
     * The caller supplies the default. Rate passes Integer.MIN_VALUE so that a never-recorded ask
     * time counts as far in the past.
     */
    public Integer getDateWhenAsked(Integer date) {
        return mRatingPreferences.getInt(PREFS_DATE_WHEN_ASKED, date);
    }

    public void setDateWhenToAskSeconds(Integer date) {
        mRatingPreferences.edit().putInt(PREFS_DATE_WHEN_TO_ASK_SECONDS, date).apply();
    }
    /**
     * Defaults to Integer.MAX_VALUE, so a comparison against the current seconds never passes
     * until a real time is stored.
     */
    public Integer getDateWhenToAskSeconds() {
        return mRatingPreferences.getInt(PREFS_DATE_WHEN_TO_ASK_SECONDS, Integer.MAX_VALUE);
    }

    /**
     * True until setFirstLaunchToFalse has written the flag.
     */
    public boolean isFirstLaunch() {
        return mFirstPreferences.getBoolean(FIRST_LAUNCH, true);
    }
    public void setFirstLaunchToFalse() {
        mFirstPreferences.edit().putBoolean(FIRST_LAUNCH, false).apply();
    }

    /**
     * The global version pair defaults to new 1 and old 0, so the two differ until values are
     * written.
     */
    public int getCategoriesVersionNew() {
        return mCategoriesPreferences.getInt("new", 1);
    }
    public void setCategoriesVersionNew(int cat) {
        mCategoriesPreferences.edit().putInt("new", cat).apply();
    }

    public int getCategoriesVersionOld() {
        return mCategoriesPreferences.getInt("old", 0);
    }
    public void setCategoriesVersionOld(int cat) {
        mCategoriesPreferences.edit().putInt("old", cat).apply();
    }
    /**
     * Per-category keys append the suffix to the given name, so a category "animals" uses
     * "animalsold" and "animalsnew", with the same 0 and 1 defaults as the global pair.
     */
    public int getCategoryVersionOld(String categories) {
        return mCategoriesPreferences.getInt(categories+"old", 0);
    }
    public void setCategoryVersionOld(String categories, int cat) {
        mCategoriesPreferences.edit().putInt(categories+"old", cat).apply();
    }
    public int getCategoryVersionNew(String categories) {
        return mCategoriesPreferences.getInt(categories+"new", 1);
    }
    public void setCategoryVersionNew(String categories, int cat) {
        mCategoriesPreferences.edit().putInt(categories+"new", cat).apply();
    }

}
