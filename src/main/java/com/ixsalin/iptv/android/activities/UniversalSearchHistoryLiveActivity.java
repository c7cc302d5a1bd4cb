/*
 * Runs one screen in three modes: universal search, favourites or history, chosen by the
 * "media_type" intent extra. onCreate binds the views and then reads the intent, and setupMode
 * sets up the header for the mode. In search mode nothing loads until the user types; in the other
 * modes a load starts at once. SearchTask queries AppDatabase in the background and sorts the
 * results into per-kind lists held on the activity. When it finishes it calls buildTabs, which
 * builds a new pager adapter, and then setupTabs, which dresses the tabs. Key presses go first to
 * the fragment of the page the pager listener last reported as selected.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.microsoft.appcenter.analytics.Analytics;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.views.PageHeaderView;
import com.ixsalin.iptv.android.views.SearchEditTextView;
import com.the.world.tv.R;

import java.util.ArrayList;
import java.util.List;

import qn.SearchPagerAdapter;

import vn.BaseActivity;

import wo.ActionTracker;
import wo.ViewState;

import io.nn.lpop.BackgroundTask;

public class UniversalSearchHistoryLiveActivity extends BaseActivity {

    public static final String TAG = "UniversalSearchHistoryLiveActivity";
    /**
     * Rebuilt by buildTabs, where it ends up holding the key of the last non-empty kind in the
     * order live, 24_7, movie, series; with movies and series present it becomes "series".
     */
    public String tabType = "";
    /**
     * Self-reference assigned in onCreate before bindViews and readIntent, because setupMode and
     * buildTabs call activity.getString and the static getActivity helper reads it.
     */
    public UniversalSearchHistoryLiveActivity activity;
    public ArrayList<String> tabTitles;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView noDataText;
    public LinearLayout dataLayout;
    public ConnectionInfoModel connectionInfo;
    public String mediaType;
    public PageHeaderView headerView;
    public ProgressBar progressBar;
    public SearchPagerAdapter pagerAdapter;
    /**
     * Kept parallel to tabTitles: index i of both describes the same tab, and both lists go to the
     * adapter together.
     */
    public ArrayList<String> tabKeys = new ArrayList<>();
    public ArrayList<BaseModel> liveChannels = new ArrayList<>();
    public ArrayList<BaseModel> live247Channels = new ArrayList<>();
    public ArrayList<BaseModel> unknownChannels = new ArrayList<>();
    public ArrayList<VodModel> vodList;
    public ArrayList<SeriesModel> seriesList;
    /**
     * Updated only by the page-change listener; onKeyDown uses it to pick the fragment that should
     * see key events first.
     */
    public int currentPage = 0;
    public String searchQuery = "";

    /**
     * setupMode runs only when both extras are present; otherwise the views stay bound but no
     * mode, listener or load is set up.
     */
    public final void readIntent() {
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        if (connectionInfo != null && mediaType != null) {
            setupMode();
        }
    }

    public final void bindViews() {
        headerView = findViewById(R.id.header_view);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        progressBar = findViewById(R.id.progressBar);
        noDataText = findViewById(R.id.text_no_data_found);

        dataLayout = findViewById(R.id.ll_data);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Must run after buildTabs has set the adapter, because setupWithViewPager creates one tab per
     * adapter page. getTabAt(i) relies on that page count equalling tabTitles.size(), which holds
     * because the adapter is built with that size; with three titles, tabs 0 to 2 each get an
     * inflated custom view.
     */
    public final void setupTabs() {
        if (tabTitles != null && tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabTitles.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_search_tab, null);
                TextView textView = view.findViewById(R.id.tab_text);
                textView.setText(tabTitles.get(i));
                tabLayout.getTabAt(i).setCustomView(view);
            }
        }
    }

    public void setupMode() {
        // Shared focusedPosition is reset to -1 each time a mode is set up on this screen.
        ViewState.focusedPosition = -1;
        String title = "";
        if (mediaType.equals("universal_search")) {
            Analytics.trackEvent("Universal Search");
            headerView.headerLayout.setVisibility(View.GONE);
            headerView.searchLayout.setVisibility(View.VISIBLE);
            headerView.searchEditText.requestFocus();
            // Tabs and pager stay hidden in search mode until a search returns results.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            title = activity.getString(R.string.str_search);
            headerView.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionTracker.getInstance().logClick(UniversalSearchHistoryLiveActivity.this, "Back");
                    finish();
                }
            });
            headerView.searchEditText.setSearchListener(new SearchEditTextView.SearchListener() {
                @Override
                public void onSearch(final CharSequence text) {
                    // Each onSearch posts its own one-second delayed run, and earlier posts are
                    // not cancelled. Several quick callbacks therefore each start a search, one
                    // second after their own callback.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            searchQuery = text.toString();
                            // Empty text restarts this screen in a fresh search-mode instance and
                            // finishes the current one, which drops the results shown so far
                            // instead of running a search.
                            if (text.toString().equals("")) {
                                Intent searchIntent = new Intent(getActivity(UniversalSearchHistoryLiveActivity.this), UniversalSearchHistoryLiveActivity.class);
                                searchIntent.putExtra("connectionInfoModel", connectionInfo);
                                searchIntent.putExtra("media_type", "universal_search");
                                startActivity(searchIntent);
                                finish();
                            } else {
                                startSearch(text.toString());
                            }
                        }
                    }, 1000);
                }
            });
        } else {
            // Also reached for history and for any other media type; such a type matches neither
            // branch below and keeps the empty title.
            Analytics.trackEvent("Universal Favourite");
            if (mediaType.equals("universal_favourite")) {
                title = activity.getString(R.string.str_favourites);
            } else if (mediaType.equals("universal_history")) {
                title = activity.getString(R.string.str_dashboard_recents);
            }
            headerView.headerLayout.setVisibility(View.VISIBLE);
            headerView.searchLayout.setVisibility(View.GONE);
            headerView.searchButton.setVisibility(View.GONE);
            headerView.settingsButton.setVisibility(View.GONE);
            headerView.menuButton.setVisibility(View.GONE);
            headerView.sortButton.setVisibility(View.GONE);
            headerView.filterButton.setVisibility(View.GONE);
            // The empty query is ignored outside search mode, because doInBackground only reads
            // query in the "universal_search" case.
            new SearchTask("").execute();
        }
        headerView.titleText.setText(title);
    }

    /**
     * Loads one batch of results for the current mediaType and connection. The per-kind lists it
     * fills belong to the outer activity, not to the task.
     */
    public class SearchTask extends BackgroundTask<Void, Void> {
        public List<BaseModel> results;
        public String query;

        public SearchTask(String search_query) {
            query = search_query;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The no-data text is hidden here and is shown again only by buildTabs when no tab
            // titles are produced.
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.VISIBLE);
            getNoDataText(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);

        }

        @Override
        public Void doInBackground(Void... params) {
            // A newly constructed task starts with results null, so this clear only has an effect
            // if the same instance runs again.
            if (results != null && !results.isEmpty()) {
                results.clear();
            }
            // Load the results for the current mode from the database
            switch (mediaType) {
                case "universal_search":
                    // In search mode an empty query leaves results null, and onPostExecute then
                    // hides the tabs without showing the no-data text.
                    if (!TextUtils.isEmpty(query))
                        results = AppDatabase.getInstance(getActivity(UniversalSearchHistoryLiveActivity.this))
                                .searchAll(connectionInfo.getUid(), query);
                    break;
                case "universal_favourite":
                    results = AppDatabase.getInstance(getActivity(UniversalSearchHistoryLiveActivity.this))
                            .getUniversalFavourites(connectionInfo.getUid());
                    break;
                case "universal_history":
                    results = AppDatabase.getInstance(getActivity(UniversalSearchHistoryLiveActivity.this))
                            .getUniversalHistory(connectionInfo.getUid());
                    break;
            }
            // The activity's lists are replaced with new instances rather than cleared.
            // unknownChannels is not touched here, so it keeps whatever it held before.
            if (results != null) {
                liveChannels = new ArrayList<>();
                vodList = new ArrayList<>();
                seriesList = new ArrayList<>();
                live247Channels =  new ArrayList<>();
                /**
                 * sorting the channels according to their types
                 */
                for (int i = 0; i < results.size(); i++) {
                    BaseModel baseModel = results.get(i);
                    // Both live model classes go to liveChannels, and 24/7 models go to their own
                    // list. A model matching none of the five checks is dropped.
                    if (baseModel instanceof LiveChannelWithEpgModel) {
                        liveChannels.add(baseModel);
                    } else if (baseModel instanceof LiveChannelModel) {
                        liveChannels.add(baseModel);
                    } else if (baseModel instanceof LiveChannel247WithEpgModel) {
                        live247Channels.add(baseModel);
                    } else if (baseModel instanceof VodModel) {
                        vodList.add((VodModel) baseModel);
                    } else if (baseModel instanceof SeriesModel) {
                        seriesList.add((SeriesModel) baseModel);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void model) {
            super.onPostExecute(model);
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);
            // Null means nothing was loaded, for example an unmatched mediaType. Because the
            // progress bar is hidden and the no-data text was already hidden, this case leaves an
            // empty screen with no message.
            if (results == null) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                if (getTabTitles(UniversalSearchHistoryLiveActivity.this) != null)
                    getTabTitles(UniversalSearchHistoryLiveActivity.this).clear();

                // buildTabs has to set the new adapter before refreshTabs calls
                // setupWithViewPager; reversing the two calls would build tabs from the old
                // adapter.
                UniversalSearchHistoryLiveActivity.populateTabs(activity, viewPager, liveChannels, vodList, seriesList, unknownChannels, live247Channels);
                refreshTabs(UniversalSearchHistoryLiveActivity.this);

            }
        }
    }

    /**
     * Derives the tab keys and titles from which lists are non-empty, then swaps in a new adapter
     * or shows the no-data text. For example, two live channels and one series give the keys live
     * and series; in favourites mode "Clear" is added as a third tab.
     */
    public final void buildTabs(ViewPager viewPager, ArrayList<BaseModel> liveChannels, ArrayList<VodModel> vodList, ArrayList<SeriesModel> seriesList, ArrayList<BaseModel> unknownChannels, ArrayList<BaseModel> live247Channels) {
        if (tabTitles != null)
            tabTitles.clear();

        tabType = "";
        tabTitles = new ArrayList<>();
        if (tabKeys != null) {
            if (!tabKeys.isEmpty())
                tabKeys.clear();
        } else {
            tabKeys = new ArrayList<>();
        }
        // The checks run in a fixed order (live, 24_7, movie, series), which sets the tab order.
        if (liveChannels != null && liveChannels.size() > 0) {
            tabType = "live";
            tabKeys.add("live");
        }
        if (live247Channels != null && live247Channels.size() > 0) {
            tabType = "24_7";
            tabKeys.add("24_7");
        }
        if (vodList != null && vodList.size() > 0) {
            tabType = "movie";
            tabKeys.add("movie");
        }
        if (seriesList != null && seriesList.size() > 0) {
            tabType = "series";
            tabKeys.add("series");
        }

        // Titles are added in the same order as the keys, so the title at each index matches its
        // key.
        if (tabKeys.contains("live"))
            tabTitles.add(activity.getString(R.string.str_dashboard_live_tv));
        if (tabKeys.contains("24_7"))
            tabTitles.add(activity.getString(R.string.str_dashboard_247_channel));
        if (tabKeys.contains("movie"))
            tabTitles.add(activity.getString(R.string.str_dashboard_movie));
        if (tabKeys.contains("series"))
            tabTitles.add(activity.getString(R.string.str_dashboard_series));

        // Favourites and history always get a trailing "Clear" tab, so tabTitles is never empty
        // there and the no-data branch is reachable only in search mode.
        if (!mediaType.equals("universal_search")) {
            tabTitles.add("Clear");
            tabKeys.add("Clear");
        }
        // Turns off the pager's saved state.
        viewPager.setSaveEnabled(false);
        if (tabTitles.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            // Both branches create a new adapter with the current keys and titles, so each load
            // replaces the previous pages.
            if (pagerAdapter == null) {
                pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabTitles.size(), tabKeys, this, tabTitles, mediaType);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tabTitles.size(), tabKeys, this, tabTitles, mediaType);
                viewPager.setAdapter(pagerAdapter);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a focused movie tile or live channel row moves focus back to the search box
        // instead of leaving. Favourites and history hide the search box, so there it leaves.
        if (activity.getCurrentFocus() != null && headerView.searchEditText.isShown()) {
            if (activity.getCurrentFocus().getId() == R.id.frame_vod) {
                headerView.searchEditText.requestFocus();
                return;
            } else if (activity.getCurrentFocus().getId() == R.id.ll_live_channel_item) {
                headerView.searchEditText.requestFocus();
                return;
            }
        }
        // The application-wide data object is cleared before the screen closes.
        MyApplication.getInstance().setDataobject(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews runs findViewById.
        setContentView(R.layout.activity_universal_search_history_live);
        activity = this;
        ActionTracker.getInstance().logEvent("ACTIVITY ", "Search");
        UtilMethods.setupWindow(UniversalSearchHistoryLiveActivity.this);
        bindViews();
        readIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment for the selected page gets the key first; if its handleKeyDown returns true
        // the event is consumed, otherwise default handling runs.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            if (pagerAdapter.getItem(currentPage) instanceof UniversalSearchHistoryLiveFragment) {
                UniversalSearchHistoryLiveFragment currentFragment = (UniversalSearchHistoryLiveFragment) pagerAdapter.getItem(currentPage);
                if (currentFragment.handleKeyDown(keyCode, event))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call starts a new task. Earlier tasks are not cancelled, so whichever finishes last
     * decides the tabs shown.
     */
    public void startSearch(String query) {
        new SearchTask(query).execute();
    }

    /**
     * This and the static helpers below give the inner task short access to the activity's fields
     * and methods; each simply reads or forwards to the given instance.
     */
    public static UniversalSearchHistoryLiveActivity getActivity(UniversalSearchHistoryLiveActivity activity) {
        return activity.activity;
    }

    public static ProgressBar getProgressBar(UniversalSearchHistoryLiveActivity activity) {
        return activity.progressBar;
    }

    public static ArrayList getTabTitles(UniversalSearchHistoryLiveActivity activity) {
        return activity.tabTitles;
    }

    public static TextView getNoDataText(UniversalSearchHistoryLiveActivity activity) {
        return activity.noDataText;
    }

    public static void refreshTabs(UniversalSearchHistoryLiveActivity activity) {
        activity.setupTabs();
    }

    /**
     * The raw ArrayList parameters are passed unchanged to buildTabs, which expects BaseModel,
     * VodModel and SeriesModel lists in this order.
     */
    public static void populateTabs(UniversalSearchHistoryLiveActivity activity, ViewPager viewPager, ArrayList liveChannels, ArrayList vodList, ArrayList seriesList, ArrayList unknownChannels, ArrayList live247Channels) {
        activity.buildTabs(viewPager, liveChannels, vodList, seriesList, unknownChannels, live247Channels);
    }

}
