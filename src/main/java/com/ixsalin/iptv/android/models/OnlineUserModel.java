package com.ixsalin.iptv.android.models;

/** The user of the online account, whose playlists are also kept on the config's server. */
public class OnlineUserModel {
    private String userId;

    public String getUserId() { return userId; }
}
