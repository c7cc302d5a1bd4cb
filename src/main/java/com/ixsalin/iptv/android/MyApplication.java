package com.ixsalin.iptv.android;

import android.app.Application;

import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.PrefManager;

public class MyApplication extends Application {
    private static MyApplication instance;
    private PrefManager prefManager;
    private Object dataobject;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The remote config as last saved through the preferences. */
    public static RemoteConfigModel getRemoteConfig() {
        return instance.prefManager.getRemoteConfig();
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    /** Data handed from one screen to the next; cleared when a screen is left. */
    public void setDataobject(Object dataobject) {
        this.dataobject = dataobject;
    }
}
