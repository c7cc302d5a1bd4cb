package com.ixsalin.iptv.android.fragments;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

/** The login screens' rules that depend on the remote config. */
public class LoginPortalFragment {

    /** Whether a connection may be remembered as the default login profile. */
    public static boolean isDefaultLoginEnabled(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && remoteConfig.isIs_default_login();
    }
}
