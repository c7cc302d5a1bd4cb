package io.nn.lpop;

import android.util.Log;

/**
 * Stand-in for the cast device (a Chromecast or the like): no real device is searched for or
 * reached. instance is the connected device, null while none is connected; setDevice connects
 * one by name. A stream handed to it is kept as "now casting".
 */
public class CastManager {
    public static final String TAG = "CastManager";
    public static CastManager instance;

    private final String deviceName;
    private String castingUrl;

    private CastManager(String deviceName) {
        this.deviceName = deviceName;
    }

    /** Connects the named device, or disconnects with null. */
    public static void setDevice(String deviceName) {
        instance = deviceName == null ? null : new CastManager(deviceName);
    }

    public void load(String url, String title) {
        castingUrl = url;
        Log.i(TAG, deviceName + " casts " + title + ": " + url);
    }

    public String getCastingUrl() {
        return castingUrl;
    }
}
