/*
 * Reads settings from one private SharedPreferences file, falling back to a per-key default when a
 * key is missing. Two entries are kept as JSON strings and turned into objects with Gson on each
 * read, so every call parses again and returns a new object. Only the remote config has a writer
 * here. It stores the raw JSON with apply, so later reads in the process see it at once while the
 * disk write finishes in the background.
 */
package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.util.TimeZone;

/** The app's preferences. */
public class PrefManager {
    /**
     * Every key below lives in this one file, so renaming it would lose all saved settings.
     */
    public static final String PREFS_NAME = "app_prefs";
    public static final String KEY_REMOTE_CONFIG = "remote_config";
    public static final String KEY_AUTO_LOGIN = "auto_login";
    public static final String KEY_USERNAME = "saved_username";
    public static final String KEY_PASSWORD = "saved_password";
    public static final String KEY_ONLINE_USER = "online_user";
    public static final String KEY_VOD_PLAYER = "vod_player_package";
    public static final String KEY_SERIES_PLAYER = "series_player_package";
    public static final String KEY_TIME_ZONE = "time_zone_id";

    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public RemoteConfigModel getRemoteConfig() {
        // With no saved config the string is null, and Gson.fromJson returns null for null input,
        // so callers must handle a null config.
        return new Gson().fromJson(prefs.getString(KEY_REMOTE_CONFIG, null), RemoteConfigModel.class);
    }

    public void saveRemoteConfigJson(String json) {
        prefs.edit().putString(KEY_REMOTE_CONFIG, json).apply();
    }

    public boolean isAutoLoginEnabled() {
        // Defaults to true, so auto-login counts as on until the user sets it.
        return prefs.getBoolean(KEY_AUTO_LOGIN, true);
    }

    public String getSavedUsername() {
        // Empty, not null, when nothing is saved, so callers can test the length without a null
        // check.
        return prefs.getString(KEY_USERNAME, "");
    }

    public String getSavedPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public OnlineUserModel getOnlineUser() {
        // Returns null when no user was saved, as for the config above.
        return new Gson().fromJson(prefs.getString(KEY_ONLINE_USER, null), OnlineUserModel.class);
    }

    /** Package of the default external player for movies; empty for the built-in one. */
    public String getVodPlayerPackage() {
        return prefs.getString(KEY_VOD_PLAYER, "");
    }

    /** Package of the default external player for episodes; empty for the built-in one. */
    public String getSeriesPlayerPackage() {
        return prefs.getString(KEY_SERIES_PLAYER, "");
    }

    public String getTimeZoneId() {
        // Falls back to the device's current zone id, so a missing setting follows the device
        // rather than a fixed zone.
        return prefs.getString(KEY_TIME_ZONE, TimeZone.getDefault().getID());
    }
}
