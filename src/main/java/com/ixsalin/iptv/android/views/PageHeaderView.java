package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.the.world.tv.R;

/**
 * The header of a page: either the title row with its buttons (headerLayout) or the search row
 * with a back button and the search box (searchLayout). The screen chooses which one shows.
 */
public class PageHeaderView extends LinearLayout {
    public View headerLayout;
    public View searchLayout;
    public SearchEditTextView searchEditText;
    public View backButton;
    public View searchButton;
    public View settingsButton;
    public View menuButton;
    public View sortButton;
    public View filterButton;
    public TextView titleText;

    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_page_header, this);
        headerLayout = findViewById(R.id.ll_header);
        searchLayout = findViewById(R.id.ll_search);
        searchEditText = findViewById(R.id.et_search);
        backButton = findViewById(R.id.btn_back);
        searchButton = findViewById(R.id.btn_search);
        settingsButton = findViewById(R.id.btn_settings);
        menuButton = findViewById(R.id.btn_menu);
        sortButton = findViewById(R.id.btn_sort);
        filterButton = findViewById(R.id.btn_filter);
        titleText = findViewById(R.id.text_header_title);
    }
}
