/*
 * Keeps one static reference to the running Application, set in onCreate, so any code can reach
 * one SharedPreferences file through getAppInstance(). Each setter writes one key with apply(),
 * which updates the in-memory values at once and writes to disk in the background. Each getter
 * returns a fixed default when its key was never written. getAppInstance() and every accessor need
 * onCreate to have run first, because both the static field and the preferences are null until
 * then.
 */
package com.example.util;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The app's Application. Keeps the settings, the purchased flag, the backup record and the word
 * of the day in SharedPreferences, so they survive restarts.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs; the platform creates the Application before any activity or
     * receiver, so later code sees it set.
     */
    private static MyApplication mInstance;
    private SharedPreferences preferences;

    public static MyApplication getAppInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The tests open the same file by this name to check backup flags, so renaming it here
        // breaks them; MODE_PRIVATE keeps it readable only by this app.
        preferences = getSharedPreferences("herbs_dictionary", MODE_PRIVATE);
    }

    public void saveNight(boolean night) {
        preferences.edit().putBoolean("night", night).apply();
    }

    public boolean getNight() {
        return preferences.getBoolean("night", false);
    }

    public void saveKeep(boolean keep) {
        preferences.edit().putBoolean("keep", keep).apply();
    }

    public boolean getKeep() {
        return preferences.getBoolean("keep", false);
    }

    public void saveFont(int font) {
        preferences.edit().putInt("font", font).apply();
    }

    public int getFont() {
        // With no saved font, 16 is returned.
        return preferences.getInt("font", 16);
    }

    public void setIsPurchased(boolean purchased) {
        preferences.edit().putBoolean("purchased", purchased).apply();
    }

    public boolean isPurchased() {
        return preferences.getBoolean("purchased", false);
    }

    /**
     * Stored as a long; BackgroundJobsTest expects a value above 0 after a successful backup.
     */
    public void setLastBackupDate(long date) {
        preferences.edit().putLong("last_backup_date", date).apply();
    }

    /**
     * BackgroundJobsTest checks this is true after a backup and is not set after a failed one.
     */
    public void setIsbackUp(boolean backUp) {
        preferences.edit().putBoolean("is_backup", backUp).apply();
    }

    public void setVersionCode(int versionCode) {
        preferences.edit().putInt("version_code", versionCode).apply();
    }

    public void setWodId(int id) {
        preferences.edit().putInt("wod_id", id).apply();
    }

    public int getWodId() {
        // 0 means no word of the day has been stored yet.
        return preferences.getInt("wod_id", 0);
    }

    public void setWodDicType(int dicType) {
        preferences.edit().putInt("wod_dic_type", dicType).apply();
    }

    public int getWodDicType() {
        return preferences.getInt("wod_dic_type", 0);
    }

    public void setWod(String word) {
        preferences.edit().putString("wod", word).apply();
    }

    public String getWod() {
        // An empty string stands for no stored word.
        return preferences.getString("wod", "");
    }

    public void setWodMean(String mean) {
        preferences.edit().putString("wod_mean", mean).apply();
    }

    public void setWodSound(String sound) {
        preferences.edit().putString("wod_sound", sound).apply();
    }

    public String getWodSound() {
        return preferences.getString("wod_sound", "");
    }
}
