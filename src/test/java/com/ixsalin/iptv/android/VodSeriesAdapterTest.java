/*
 * Robolectric tests of the VodSeriesAdapter cards on the search, favourites and history pages of
 * UniversalSearchHistoryLiveActivity. Before each test, store() points the remote config at the
 * stub server and sets the VOD and series player preferences. It also clears the cast device and
 * seeds two movies and one series for a single connection. A test opens a page and long-presses a
 * card through popup(), which waits for the adapter's popup window and returns its entry labels.
 * It then picks an entry with choose() and checks the started intent, the database, the cards, or
 * the forms the stub server received. popup() must run before choose(), because choose() reads the
 * popup from the cards field that popup() sets.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.SearchScreen.page;
import static com.ixsalin.iptv.android.SearchScreen.rows;
import static com.ixsalin.iptv.android.SearchScreen.search;
import static com.ixsalin.iptv.android.SearchScreen.sql;
import static com.ixsalin.iptv.android.SearchScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.the.world.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.nn.lpop.CastManager;
import io.nn.lpop.VodSeriesAdapter;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodSeriesAdapterTest {
    /**
     * Package names of two players: the VOD player preference takes the first and the series
     * player preference the second. Both are listed in external_players, so the movie popup offers
     * the series one as an extra entry and the episode popup offers the VOD one.
     */
    private static final String VLC = "org.videolan.vlc", MX = "com.mxtech.videoplayer.ad";
    /**
     * Connection returned by SearchScreen.connection(); its uid keys every seeded vod, series and
     * recent row.
     */
    private ConnectionInfoModel c;
    private StubServer stub;
    /**
     * Adapter of the list last passed to popup(); choose() reads its popupWindow, so it is only
     * valid after a popup() call.
     */
    private VodSeriesAdapter cards;

    @Before
    public void store() throws Exception {
        stub = TestSupport.stub();
        // Passing "true" keeps cloud_recent_fav on, so favourite changes are posted to the stub
        // server; the no-cloud test calls config("false") again to turn it off.
        config("true");
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefManager.PREFS_NAME, 0).edit()
                .putString(PrefManager.KEY_VOD_PLAYER, VLC).putString(PrefManager.KEY_SERIES_PLAYER, MX).commit();
        // With no device set, "Play with cast" stays out of every popup until a test sets one.
        CastManager.setDevice(null);
        c = SearchScreen.connection();
        sql("INSERT INTO external_players VALUES ('VLC', ?), ('MX Player', ?)", VLC, MX);
        // Star Wars is stream 5, an mkv without a lock; Star Dust is stream 4, an mp4 with
        // parental_control 1. On the search page Star Dust lands at child 0 and Star Wars at child
        // 1.
        sql("INSERT INTO vod (connection_id, stream_id, name, category_name, container_extension, parental_control)"
                + " VALUES (?, '5', 'Star Wars', 'Sci-Fi', 'mkv', 0), (?, '4', 'Star Dust', 'Fantasy', 'mp4', 1)", c.getUid(), c.getUid());
        sql("INSERT INTO series (connection_id, series_id, name, category_name) VALUES (?, '77', 'Star Trek', 'Sci-Fi')", c.getUid());
    }

    /**
     * Rewrites the saved remote config from stubs/config.json, with {base} replaced by the stub's
     * URL. The cloud flag only changes if the file holds exactly "cloud_recent_fav": "true".
     */
    private void config(String cloud) throws Exception {
        MyApplication.getInstance().getPrefManager().saveRemoteConfigJson(new String(Files.readAllBytes(Paths.get("stubs/config.json")))
                .replace("{base}", stub.base()).replace("\"cloud_recent_fav\": \"true\"", "\"cloud_recent_fav\": \"" + cloud + "\""));
    }

    /** Long-presses the card and returns the popup's entries. */
    private List<String> popup(RecyclerView list, int card) throws InterruptedException {
        cards = (VodSeriesAdapter) list.getAdapter();
        list.getChildAt(card).performLongClick();
        // The popup appears asynchronously, so this waits for it and then idles the main looper,
        // letting its entry list lay out before rows() reads it.
        TestSupport.waitFor(() -> cards.popupWindow != null && cards.popupWindow.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return rows((RecyclerView) cards.popupWindow.getContentView());
    }

    private void choose(String entry) {
        RecyclerView entries = (RecyclerView) cards.popupWindow.getContentView();
        // If the entry is missing, indexOf gives -1, getChildAt(-1) returns null and the click
        // throws a NullPointerException.
        entries.getChildAt(rows(entries).indexOf(entry)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView movies(String mediaType) throws Exception {
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, mediaType);
        // Only the search page needs a query; the favourites and history pages list their stored
        // rows directly.
        if (mediaType.equals("universal_search")) {
            search(a, "star");
        }
        return page(a, "movie");
    }

    @Test
    public void cardsShowTheirItemSizedFromTheScreenAndScaleOnFocus() throws Exception {
        RecyclerView list = movies("universal_search");
        View dust = list.getChildAt(0), wars = list.getChildAt(1);

        assertEquals("Star Dust", text(dust, R.id.text_name));
        assertEquals("Fantasy", text(dust, R.id.text_description));
        assertEquals(View.VISIBLE, dust.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, wars.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, wars.findViewById(R.id.img_favourite).getVisibility());
        // Card width is the screen width less 50 dp, split over the span count. For example, a
        // 1050 px screen at density 1 with spanCount 4 gives (1050 - 50) / 4 = 250.
        int width = (UtilMethods.getScreenWidth(list.getContext()) - UtilMethods.dpToPx(50)) / MovieSeriesListFragment.spanCount;
        assertEquals(width, dust.getLayoutParams().width);
        // Height keeps a 231:154 (1.5) ratio in integer maths: 250 * 231 / 154 = 375.
        assertEquals(width * 231 / 154, dust.getLayoutParams().height);
        dust.requestFocus();
        // A focused card grows to 1.16; moving focus to another card returns it to 1.0.
        assertEquals(1.16f, dust.getScaleX(), 0.001);
        wars.requestFocus();
        assertEquals(1.0f, dust.getScaleY(), 0.001);
        assertEquals(1.16f, wars.getScaleY(), 0.001);
    }

    @Test
    public void playAndExternalPlayerStartTheMovieStreamOfTheConnection() throws Exception {
        RecyclerView list = movies("universal_search");
        UniversalSearchHistoryLiveActivity a = (UniversalSearchHistoryLiveActivity) list.getContext();
        // Child 1 is Star Wars. The Play URL joins the connection's server, the /movie path, the
        // credentials, stream id 5 and its mkv extension, and the package comes from the VOD
        // player preference.
        popup(list, 1);
        choose("Play");
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://panel.test:8080/movie/anna/secret/5.mkv", play.getDataString());
        assertEquals(VLC, play.getPackage());

        // A second popup on the same card; choosing the series player's entry starts the stream
        // with that package instead.
        popup(list, 1);
        choose(MX);
        assertEquals(MX, shadowOf(a).getNextStartedActivity().getPackage());
    }

    @Test
    public void closeOnlyClosesThePopup() throws Exception {
        RecyclerView list = movies("universal_search");
        popup(list, 1);
        choose("Close");

        // Close only dismisses the popup and starts no activity.
        assertFalse(cards.popupWindow.isShowing());
        assertNull(shadowOf((UniversalSearchHistoryLiveActivity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void infoShowsTheDetailsOfThatItem() throws Exception {
        RecyclerView list = movies("universal_search");
        UniversalSearchHistoryLiveActivity a = (UniversalSearchHistoryLiveActivity) list.getContext();
        popup(list, 1);
        choose("Movie info");

        // Movie info puts a MovieSeriesListFragment into android.R.id.content showing that item.
        // Its play button starts the same URL as Play.
        Fragment details = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(details instanceof MovieSeriesListFragment);
        assertEquals("Star Wars", text(details.requireView(), R.id.text_info_name));
        details.requireView().findViewById(R.id.btn_info_play).performClick();
        assertEquals("http://panel.test:8080/movie/anna/secret/5.mkv", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void addingAFavouriteStoresItAndSendsThatChangeToTheCloud() throws Exception {
        RecyclerView list = movies("universal_search");
        // Counting first means only a form sent by this test is checked, whatever earlier requests
        // the shared stub holds.
        int sent = stub.favourites.size();
        popup(list, 1);
        choose("Add to favourites");

        TestSupport.waitFor(() -> stub.favourites.size() == sent + 1);
        Map<String, String> form = stub.favourites.get(sent);
        assertEquals("movie", form.get("stream_type"));
        // The cloud form prefixes the stream id with "favorite_" and sends reqtype "add".
        assertEquals("favorite_5", form.get("stream_id"));
        assertEquals("add", form.get("reqtype"));
        assertEquals("Stub panel", form.get("fbname"));
        assertEquals("http://panel.test:8080", form.get("url"));
        assertEquals(String.valueOf(c.getUid()), form.get("connectionId"));
        // After the add, the card shows its favourite mark, and the movie is the first universal
        // favourite in the database.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_favourite).getVisibility());
        assertEquals("Star Wars", ((com.ixsalin.iptv.android.models.VodModel) AppDatabase.getInstance(list.getContext())
                .getUniversalFavourites(c.getUid()).get(0)).getName());
    }

    /** In favourites a removal is sent as "del" with the series id, and the listener reloads the list without it. */
    @Test
    public void removingAFavouriteSeriesSendsDelAndTheListReloads() throws Exception {
        // Marking Star Trek as a favourite puts it on the favourites page.
        sql("UPDATE series SET favourite = 1");
        UniversalSearchHistoryLiveActivity a = SearchScreen.open(c, "universal_favourite");
        int sent = stub.favourites.size();
        // A series popup in favourites has no Play or player entries.
        assertEquals(Arrays.asList("Series info", "Remove from favourites", "Close"), popup(page(a, "series"), 0));
        choose("Remove from favourites");

        // Waits for both the request and the reload. With the only favourite removed, the
        // activity's tabKeys shrink to just "Clear".
        TestSupport.waitFor(() -> stub.favourites.size() == sent + 1 && a.tabKeys.equals(List.of("Clear")));
        Map<String, String> form = stub.favourites.get(sent);
        assertEquals("series", form.get("stream_type"));
        // For series the id goes in series_id, with the same "favorite_" prefix, and the removal
        // is sent as "del".
        assertEquals("favorite_77", form.get("series_id"));
        assertEquals("del", form.get("reqtype"));
    }

    @Test
    public void noCloudRequestUnlessTheConfigTurnsItOn() throws Exception {
        // The config is rewritten before the page opens, so the adapter sees the cloud flag off.
        config("false");
        RecyclerView list = movies("universal_search");
        int sent = stub.favourites.size();
        popup(list, 1);
        choose("Add to favourites");

        TestSupport.waitFor(() -> list.getChildAt(1).findViewById(R.id.img_favourite).getVisibility() == View.VISIBLE);
        // The wait only proves the local add finished; the pause gives any cloud request time to
        // reach the stub before asserting none was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, stub.favourites.size());
        assertEquals(1, AppDatabase.getInstance(list.getContext()).getUniversalFavourites(c.getUid()).size());
    }

    @Test
    public void removeFromRecentDeletesTheEntryAndDropsTheCard() throws Exception {
        // Recent rows are inserted positionally. The history page shows Star Wars (stream 5, last
        // value 2) as child 0 and Star Dust second.
        sql("INSERT INTO recent VALUES (?, '5', 'movie', 2), (?, '4', 'movie', 1)", c.getUid(), c.getUid());
        RecyclerView list = movies("universal_history");
        // On the history page the movie popup adds "Remove from recent" after the favourites
        // entry.
        assertEquals(Arrays.asList("Play", "Movie info", "Add to favourites", "Remove from recent", MX, "Close"), popup(list, 0));
        choose("Remove from recent");

        TestSupport.waitFor(() -> rows(list).equals(List.of("Star Dust")));
        assertEquals(1, AppDatabase.getInstance(list.getContext()).getUniversalHistory(c.getUid()).size());
    }

    /** Episodes: Play with the series player from the series path, cast to the device, no info or favourites. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void episodePlaysWithTheSeriesPlayerAndCastsToTheDevice() throws Exception {
        // Setting a device before the page opens makes the popup include "Play with cast".
        CastManager.setDevice("Living room");
        RecyclerView list = movies("universal_search");
        SeriesInfoModel.Episodes episode = new SeriesInfoModel.Episodes();
        episode.setId("901");
        episode.setTitle("Pilot");
        episode.setSeason("1");
        episode.setWatched(true);
        List<BaseModel> items = new ArrayList<>(List.of(episode));
        // Swaps in an adapter holding a single watched episode. submitList feeds its list, and
        // idling the looper binds the card before it is read.
        VodSeriesAdapter adapter = new VodSeriesAdapter(list.getContext(), items, null, c, null);
        adapter.submitList((List) items);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // An episode's description is "Season " plus its season, and the watched flag shows
        // flwatched.
        assertEquals("Season 1", text(list.getChildAt(0), R.id.text_description));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.flwatched).getVisibility());

        assertEquals(Arrays.asList("Play", "Play with cast", VLC, "Close"), popup(list, 0));
        choose("Play");
        Intent play = shadowOf((UniversalSearchHistoryLiveActivity) list.getContext()).getNextStartedActivity();
        // The episode URL uses the /series path and id 901. The episode sets no extension here,
        // and the URL ends in .mp4. The package is the series player.
        assertEquals("http://panel.test:8080/series/anna/secret/901.mp4", play.getDataString());
        assertEquals(MX, play.getPackage());
        popup(list, 0);
        choose("Play with cast");
        // Casting sends the same URL that Play started to CastManager.
        assertEquals(play.getDataString(), CastManager.instance.getCastingUrl());
    }

    /** Cast only while a device is connected; series offer no Play, players or Remove from recent outside history. */
    @Test
    public void entriesFollowTheItemTheDeviceAndTheMode() throws Exception {
        // Making Star Dust (child 0) a favourite turns its entry into "Remove from favourites".
        sql("UPDATE vod SET favourite = 1 WHERE stream_id = '4'");
        RecyclerView list = movies("universal_search");
        assertEquals(Arrays.asList("Play", "Movie info", "Remove from favourites", MX, "Close"), popup(list, 0));
        choose("Close");
        CastManager.setDevice("Living room");
        // Once a device is set, "Play with cast" appears after the favourites entry and before the
        // player entry.
        assertEquals(Arrays.asList("Play", "Movie info", "Add to favourites", "Play with cast", MX, "Close"), popup(list, 1));
        choose("Close");
        UniversalSearchHistoryLiveActivity a = (UniversalSearchHistoryLiveActivity) list.getContext();
        // Series on the search page get only info, favourites and Close.
        assertEquals(Arrays.asList("Series info", "Add to favourites", "Close"), popup(page(a, "series"), 0));
    }
}
