package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import vn.BaseActivity;

/**
 * The movie and series screen of the larger program, here only as far as its cards need it: it
 * receives the connection (extra connectionInfoModel) whose streams the cards play.
 */
public class MovieSeriesActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
    }
}
