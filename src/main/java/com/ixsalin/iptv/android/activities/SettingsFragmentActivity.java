package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The settings: a screen of the larger program; here it receives the page asked for (req_name, req_tag). */
public class SettingsFragmentActivity extends AppCompatActivity {
    public String reqName;
    public int reqTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqName = getIntent().getStringExtra("req_name");
        reqTag = getIntent().getIntExtra("req_tag", -1);
    }
}
