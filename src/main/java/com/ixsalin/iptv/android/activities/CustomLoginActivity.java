package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsalin.iptv.android.fragments.XstreamAutoLoginFragment;

/**
 * Hosts the Xtream login. The intent's extra "param1" = "true" gives the layout with the server dropdown;
 * "is_logout_or_switch_p" = true (sent on logout or a profile switch) skips the default profile's automatic login.
 */
public class CustomLoginActivity extends AppCompatActivity {
    public static final String EXTRA_PARAM1 = "param1";
    public static final String EXTRA_SKIP_DEFAULT_LOGIN = "is_logout_or_switch_p";

    public boolean skipDefaultLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipDefaultLogin = getIntent().getBooleanExtra(EXTRA_SKIP_DEFAULT_LOGIN, false);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, XstreamAutoLoginFragment.newInstance(getIntent().getStringExtra(EXTRA_PARAM1), null))
                    .commit();
        }
    }
}
