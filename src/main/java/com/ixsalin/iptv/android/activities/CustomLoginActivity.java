package com.ixsalin.iptv.android.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts the Xtream login. */
public class CustomLoginActivity extends AppCompatActivity {
    public boolean skipDefaultLogin;
}
