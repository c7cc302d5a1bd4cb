/*
 * Test helpers for the universal search screen. connection resets the database and stores one
 * connection, sql writes content rows for it, and open launches the screen with that connection
 * and a media type, then waits for loading to end. search moves the main looper's clock forward
 * one second so the screen's delayed search runs, then waits for the progress bar again; page and
 * rows read the results. Every helper works on the main looper and the process-wide database, so
 * open must come after connection and the sql inserts.
 */
package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.the.world.tv.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Stores a connection's content and drives the universal search screen on it. */
final class SearchScreen {

    static ConnectionInfoModel connection() {
        TestSupport.clearDatabase();
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("Home");
        c.setDomain_url("http://panel.test:8080");
        c.setUsername("anna");
        c.setPassword("secret");
        // The same model is returned, because tests read its uid afterwards as connection_id.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).insertConnection(c);
        return c;
    }

    static void sql(String sql, Object... args) {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql, args);
    }

    static UniversalSearchHistoryLiveActivity open(ConnectionInfoModel c, String mediaType) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", c).putExtra("media_type", mediaType);
        UniversalSearchHistoryLiveActivity a = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    /** Types the text and lets the screen's one-second search run. */
    static void search(UniversalSearchHistoryLiveActivity a, String text) throws InterruptedException {
        a.headerView.searchEditText.setText(text);
        // idleFor advances the looper's clock by one second, which fires the delayed search; a
        // plain idle would not run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> a.progressBar.getVisibility() == View.GONE);
    }

    /** The list of the tab with this key, laid out. */
    static RecyclerView page(UniversalSearchHistoryLiveActivity a, String key) {
        // indexOf gives -1 for a key that is not present, so the key must be one of the current
        // tabs.
        int index = a.tabKeys.indexOf(key);
        // false switches without the scroll animation, and the idle that follows lets the page's
        // fragment attach and lay out.
        a.viewPager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        // getItem returns the cached fragment for that key, which is the same one the pager shows.
        return a.pagerAdapter.getItem(index).requireView().findViewById(R.id.recycler_items);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Texts of the rows a list shows. */
    static List<String> rows(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows that are plain TextViews give their own text; other rows, such as cards, are
            // read from text_name.
            texts.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id.text_name));
        }
        return texts;
    }
}
