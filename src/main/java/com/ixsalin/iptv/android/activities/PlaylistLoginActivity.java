package com.ixsalin.iptv.android.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

/** Hosts the playlist login screens. */
public class PlaylistLoginActivity extends AppCompatActivity {
    public RemoteConfigModel remoteConfig;

    public void openFragment(int screen) {
    }
}
