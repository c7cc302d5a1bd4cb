/*
 * Robolectric tests of the universal search screen in its three modes (search, favourites and
 * history) over one stored connection. store adds three live channels (one of them 24/7), guide
 * rows for two channels timed around now, two movies and one series. Each test opens the screen
 * through SearchScreen, then reads tabs, rows and channel details, or drives keys and back
 * presses. Guide times are offsets from now, which is captured when the test object is created, so
 * the programme airing while the test runs is the middle one of channel 9.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.SearchScreen.page;
import static com.ixsalin.iptv.android.SearchScreen.rows;
import static com.ixsalin.iptv.android.SearchScreen.search;
import static com.ixsalin.iptv.android.SearchScreen.sql;
import static com.ixsalin.iptv.android.SearchScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.the.world.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.nn.lpop.VodSeriesAdapter;

@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest {
    /**
     * One minute in milliseconds, used to build the guide times.
     */
    private static final long MIN = 60_000;
    private ConnectionInfoModel c;
    /**
     * Taken once per test instance, before store runs, so all the relative times share one base.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void store() {
        c = SearchScreen.connection();
        sql("INSERT INTO live_channels (connection_id, stream_id, name, num) VALUES (?, '9', 'Star News', '7')", c.getUid());
        sql("INSERT INTO live_channels (connection_id, stream_id, name, num) VALUES (?, '10', 'Star Classics', '8')", c.getUid());
        sql("INSERT INTO live_channels (connection_id, stream_id, name, num, is_247) VALUES (?, '11', 'Simpsons 24/7', '90', 1)", c.getUid());
        // Channel 9's programmes: one ended 30 minutes ago, one runs from 30 minutes ago to 60
        // minutes ahead, and one starts in 60 minutes, so the middle one is current.
        sql("INSERT INTO epg VALUES (?, '9', 'Morning news', ?, ?), (?, '9', 'Noon news', ?, ?), (?, '9', 'Evening news', ?, ?)",
                c.getUid(), now - 90 * MIN, now - 30 * MIN, c.getUid(), now - 30 * MIN, now + 60 * MIN, c.getUid(), now + 60 * MIN, now + 120 * MIN);
        // Channel 10 has only a finished programme, so its row has no current show.
        sql("INSERT INTO epg VALUES (?, '10', 'Old film', ?, ?)", c.getUid(), now - 90 * MIN, now - 30 * MIN);
        sql("INSERT INTO vod (connection_id, stream_id, name, category_name) VALUES (?, '5', 'Star Wars', 'Sci-Fi'), (?, '6', 'Heat', 'Crime')", c.getUid(), c.getUid());
        sql("INSERT INTO series (connection_id, series_id, name, category_name) VALUES (?, '77', 'Star Trek', 'Sci-Fi')", c.getUid());
    }

    @Test
    public void searchListsChannelMovieAndSeriesInTheirTabs() throws Exception {
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_search");
        // Mixed case still matches. star hits two channels, one movie and one series but not the
        // 24/7 channel, so the tabs are live, movie and series.
        search(a, "sTaR");

        assertEquals(Arrays.asList("live", "movie", "series"), a.tabKeys);
        assertEquals(Arrays.asList("Live TV", "Movies", "Series"), a.tabTitles);
        // Child 1 is Star News; child 0 is Star Classics, as the channel-row test also relies on.
        View news = page(a, "live").getChildAt(1);
        assertEquals("Star News", text(news, R.id.text_channel_name));
        assertEquals("7", text(news, R.id.text_channel_num));
        // The programme name fills in later than the row, so the test waits for it.
        TestSupport.waitFor(() -> text(news, R.id.text_show_name).equals("Noon news"));
        assertEquals(Collections.singletonList("Star Wars"), rows(page(a, "movie")));
        assertEquals(Collections.singletonList("Star Trek"), rows(page(a, "series")));
    }

    @Test
    public void searchWithoutMatchShowsTheNoDataText() throws Exception {
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_search");
        search(a, "zzz");

        assertEquals(View.VISIBLE, a.noDataText.getVisibility());
        // With no match, the tabs are hidden and the no-data text is shown instead.
        assertEquals(View.GONE, a.tabLayout.getVisibility());
        assertEquals("No data found", a.noDataText.getText().toString());
    }

    @Test
    public void favouritesListWhatIsStoredAndClearEmptiesThem() throws Exception {
        // The favourites are the movie Heat and the channel Star Classics, so the tabs are live,
        // movie and Clear, with no series or 24/7 tab.
        sql("UPDATE vod SET favourite = 1 WHERE stream_id = '6'");
        sql("UPDATE live_channels SET favourite = 1 WHERE stream_id = '10'");
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_favourite");

        assertEquals("Favourites", a.headerView.titleText.getText().toString());
        assertEquals(Arrays.asList("live", "movie", "Clear"), a.tabKeys);
        assertEquals(Collections.singletonList("Heat"), rows(page(a, "movie")));
        // no search box to go back to: back from a card leaves
        View heat = page(a, "movie").getChildAt(0);
        heat.requestFocus();
        // Robolectric only reports the card as focused when back is handled if setCurrentFocus is
        // set explicitly.
        shadowOf(a).setCurrentFocus(heat);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        page(a, "Clear");
        // Clear is at index 2 of live, movie and Clear; its button empties the favourites, leaving
        // only the Clear tab.
        a.pagerAdapter.getItem(2).requireView().findViewById(R.id.btn_clear).performClick();
        TestSupport.waitFor(() -> a.tabKeys.equals(Collections.singletonList("Clear")));
        assertTrue(AppDatabase.getInstance(a).getUniversalFavourites(c.getUid()).isEmpty());
    }

    /** History lists the latest first, the tabs keep the order live, 24/7, movie, series, Clear. */
    @Test
    public void historyListsWhatIsStoredInTabOrderAndClearEmptiesIt() throws Exception {
        // One history entry for each kind, including the 24/7 channel 11, so every tab appears.
        sql("INSERT INTO recent VALUES (?, '77', 'series', 4), (?, '5', 'movie', 3), (?, '11', 'live', 2), (?, '9', 'live', 1)",
                c.getUid(), c.getUid(), c.getUid(), c.getUid());
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_history");

        assertEquals("Recently watched", a.headerView.titleText.getText().toString());
        assertEquals(Arrays.asList("live", "24_7", "movie", "series", "Clear"), a.tabKeys);
        // The 24/7 channel is listed in its own 24_7 tab rather than under live.
        assertEquals("Simpsons 24/7", text(page(a, "24_7").getChildAt(0), R.id.text_channel_name));
        assertEquals(Collections.singletonList("Star Trek"), rows(page(a, "series")));
        page(a, "Clear");
        // Clear is the last of the five tabs, at index 4.
        a.pagerAdapter.getItem(4).requireView().findViewById(R.id.btn_clear).performClick();
        TestSupport.waitFor(() -> a.tabKeys.equals(Collections.singletonList("Clear")));
        assertTrue(AppDatabase.getInstance(a).getUniversalHistory(c.getUid()).isEmpty());
    }

    @Test
    public void clearingTheSearchTextRelaunchesTheScreen() throws Exception {
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_search");
        search(a, "star");
        // Emptying the text restarts the screen: a new intent with the same media type and
        // connection is started, and this activity finishes.
        search(a, "");

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("universal_search", next.getStringExtra("media_type"));
        assertEquals(c.getUid(), next.<ConnectionInfoModel>getParcelableExtra("connectionInfoModel").getUid());
        assertTrue(a.isFinishing());
    }

    /** The programme airing now (not the first one listed), its times in the preferences' zone, its progress. */
    @Test
    public void channelRowShowsTheProgrammeAiringNowOrHidesTheShowViews() throws Exception {
        // Programme times are shown in this preference's time zone, so the expected strings are
        // formatted in that same zone.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefManager.PREFS_NAME, 0).edit()
                .putString(PrefManager.KEY_TIME_ZONE, "Asia/Kolkata").commit();
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_search");
        search(a, "star");
        RecyclerView live = page(a, "live");
        View classics = live.getChildAt(0), news = live.getChildAt(1);
        TestSupport.waitFor(() -> text(news, R.id.text_show_name).equals("Noon news"));

        // hh:mm a gives 12-hour times, and the row joins start and end with " - ".
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals(format.format(new Date(now - 30 * MIN)) + " - " + format.format(new Date(now + 60 * MIN)),
                text(news, R.id.text_show_time));
        ProgressBar progress = news.findViewById(R.id.progress_show_duration);
        // The maximum is the programme length, 90 minutes in milliseconds, and the progress is the
        // elapsed 30 minutes, with 5 s allowed for the time that has passed since now was taken.
        assertEquals(90 * MIN, progress.getMax(), 0);
        assertEquals(30 * MIN, progress.getProgress(), 5_000);
        // Star Classics has nothing airing, so its show name, time and progress views are all
        // hidden.
        TestSupport.waitFor(() -> classics.findViewById(R.id.text_show_name).getVisibility() == View.GONE);
        assertEquals(View.GONE, classics.findViewById(R.id.text_show_time).getVisibility());
        assertEquals(View.GONE, classics.findViewById(R.id.progress_show_duration).getVisibility());
    }

    @Test
    public void keysGoToTheTabOnScreenAndBackFromACardFocusesTheSearchBox() throws Exception {
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_search");
        search(a, "star");
        RecyclerView movies = page(a, "movie");
        movies.getChildAt(0).requestFocus();

        // MENU on a focused movie card is consumed and opens the card adapter's popup.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        VodSeriesAdapter cards = (VodSeriesAdapter) movies.getAdapter();
        TestSupport.waitFor(() -> cards.popupWindow != null && cards.popupWindow.isShowing());
        cards.popupWindow.dismiss();
        shadowOf(a).setCurrentFocus(movies.getChildAt(0));
        // Back from a movie card moves focus to the search box instead of leaving; the same holds
        // for a channel row, and the activity stays open.
        a.onBackPressed();
        assertTrue(a.headerView.searchEditText.hasFocus());
        View channel = page(a, "live").getChildAt(0);
        channel.requestFocus();
        shadowOf(a).setCurrentFocus(channel);
        a.onBackPressed();
        assertTrue(a.headerView.searchEditText.hasFocus());
        assertTrue(!a.isFinishing());
    }
}
