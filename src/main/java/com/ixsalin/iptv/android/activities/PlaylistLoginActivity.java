package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.LoginOptionsFragments;
import com.ixsalin.iptv.android.fragments.LoginPlaylistFragment;
import com.ixsalin.iptv.android.fragments.SavedPlaylistsFragment;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.the.world.tv.R;

/** Hosts the playlist login screens; opens on the login options. */
public class PlaylistLoginActivity extends AppCompatActivity {
    public RemoteConfigModel remoteConfig;
    /** Set by the Xtream login when it sends the user here instead of logging in with the default profile. */
    private boolean isLogoutOrSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_login);
        remoteConfig = MyApplication.getRemoteConfig();
        isLogoutOrSwitch = getIntent().getBooleanExtra("is_logout_or_switch_p", false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_playlist_login, LoginOptionsFragments.newInstance("", "")).commit();
        }
    }

    /** 2 = the saved playlists, 3 = the M3U playlist form, 4 = the Xtream login. */
    public void openFragment(int screen) {
        switch (screen) {
            case 2:
                show(new SavedPlaylistsFragment());
                break;
            case 3:
                show(LoginPlaylistFragment.newInstance("", ""));
                break;
            case 4:
                // The Xtream login lives in its own host; it must not log straight back in with the
                // default profile the user has just left.
                startActivity(new Intent(this, CustomLoginActivity.class)
                        .putExtra("is_logout_or_switch_p", isLogoutOrSwitch));
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_playlist_login, fragment).addToBackStack(null).commit();
    }
}
