/*
 * Robolectric tests for the playlist login flow of PlaylistLoginActivity: the options screen, the
 * add-playlist form and the saved playlists list, which take turns filling fl_playlist_login.
 * start writes optional remote config and online-user JSON to the preferences before building the
 * activity, so these flags must be chosen before it is called. Each test opens the form, fills it
 * through add, and reads the results from the database via connections, from the list screen via
 * listed, and from toasts. The online-copy tests point the config either at the shared stub server
 * or at an address where nothing answers.
 */
package com.ixsalin.iptv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LoginOptionsFragments;
import com.ixsalin.iptv.android.fragments.LoginPlaylistFragment;
import com.ixsalin.iptv.android.fragments.SavedPlaylistsFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.views.SplashSubBtnTextView;
import com.the.world.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoginTest {
    private PlaylistLoginActivity activity;

    /**
     * Each test starts with no stored connections, because the database outlives each test's
     * application.
     */
    @Before
    public void clearDatabase() {
        TestSupport.clearDatabase();
    }

    @Test
    public void loginOptionsShowBothButtonsAndOpenTheirScreens() throws Exception {
        // Without any config, the first screen is the options fragment.
        start(null, null);
        View options = current().requireView();
        // Both buttons go through the same styling checks; only the expected text depends on the
        // id.
        for (int id : new int[]{R.id.text_btn_m3u, R.id.text_btn_xstream}) {
            SplashSubBtnTextView button = options.findViewById(id);
            assertEquals(activity.getString(id == R.id.text_btn_m3u ? R.string.fragment_live_load_playlist_from_url
                    : R.string.fragment_live_login_with_xstream_url), button.textView.getText().toString());
            assertEquals(Gravity.CENTER, button.textView.getGravity());
            // Index 0 of getCompoundDrawables is the left drawable, so each button must carry an
            // icon beside its text.
            assertNotNull(button.textView.getCompoundDrawables()[0]);
            assertSame(ResourcesCompat.getFont(activity, R.font.roboto_medium_500), button.textView.getTypeface());
            // getDimension returns a float number of pixels, and the cast truncates it the same
            // way the expected layout height is truncated.
            assertEquals((int) activity.getResources().getDimension(R.dimen.teqiq_dashboard_btn_height), button.getLayoutParams().height);
        }

        // The xstream button starts CustomLoginActivity, which Robolectric records as the next
        // started intent; the m3u button instead swaps the form fragment into this activity.
        options.findViewById(R.id.text_btn_xstream).performClick();
        assertEquals(CustomLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        options.findViewById(R.id.text_btn_m3u).performClick();
        TestSupport.waitFor(() -> current() instanceof LoginPlaylistFragment);
    }

    @Test
    public void addedPlaylistIsSavedWithTheDefaultsAndListed() throws Exception {
        start(null, null);
        openForm();
        // With no is_default_login flag in the config, the default-profile row stays hidden.
        assertEquals(View.GONE, view(R.id.ll_default_profile_selection).getVisibility());
        add("News", "example.com/news.m3u", "");

        assertEquals(List.of("News"), listed());
        assertEquals("Playlist added successfully.", ShadowToast.getTextOfLatestToast());
        ConnectionInfoModel saved = connections().get(0);
        assertEquals("playlist", saved.getType());
        assertEquals("http://example.com/news.m3u", saved.getDomain_url());
        assertEquals("", saved.getEpg_url());
        assertEquals("", saved.getVod_url());
        // The remaining fields hold the form's defaults: normal EPG mode, offset 0, group
        // numbering on, offline, expiry -1 and not the default profile.
        assertEquals("Normal", saved.getEpg_mode());
        assertEquals("0", saved.getEpg_offset());
        assertEquals("Yes", saved.getGroup_channel_numbering());
        assertFalse(saved.isOnline());
        assertEquals(-1L, saved.getExpire_date());
        assertFalse(saved.isIs_default_login_profile());
    }

    @Test
    public void showPlaylistsButtonOpensTheSavedPlaylists() throws Exception {
        // Saved straight into the database, so the list shows it without going through the form.
        save("Sports", false);
        start(null, null);
        openForm();
        view(R.id.btn_show_playlist).performClick();
        assertEquals(List.of("Sports"), listed());
    }

    @Test
    public void validateInputsStopsAtTheFirstBadField() throws Exception {
        start(null, null);
        openForm();
        EditText name = view(R.id.et_playlist_name);
        EditText url = view(R.id.et_playlist_url);
        // With both fields empty, only the name gets an error, because validation stops at the
        // first bad field.
        view(R.id.btn_add_playlist).performClick();
        assertEquals(activity.getString(R.string.login_enter_friendly_name), name.getError().toString());
        assertNull(url.getError());

        name.setText("News");
        // Two malformed URLs, one containing a space and one with only a host and path. The error
        // is cleared before each so that a stale error cannot pass, and the bad string serves as
        // the assertion message.
        for (String bad : new String[]{"example com/list.m3u", "localhost/list"}) {
            url.setError(null);
            url.setText(bad);
            view(R.id.btn_add_playlist).performClick();
            assertEquals(bad, activity.getString(R.string.login_enter_valid_url), String.valueOf(url.getError()));
        }
        // Runs any queued main-thread work before checking that nothing was stored and the form is
        // still showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connections().isEmpty());
        assertTrue(current() instanceof LoginPlaylistFragment);
    }

    @Test
    public void aNameAlreadySavedInAnyCaseIsRefused() throws Exception {
        save("News", false);
        start(null, null);
        openForm();
        // NEWS differs from the saved News only in case, yet it must be refused with a toast and a
        // field error, leaving one connection.
        add("NEWS", "other.example.com/list.m3u", "");
        String refused = activity.getString(R.string.already_playlist_exist_error);
        TestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, String.valueOf(((EditText) view(R.id.et_playlist_name)).getError()));
        assertEquals(1, connections().size());
        assertTrue(current() instanceof LoginPlaylistFragment);
    }

    @Test
    public void anEpgUrlIsKeptOnlyForThePlaylistItWasTypedFor() throws Exception {
        start(null, null);
        openForm();
        add("With guide", "example.com/a.m3u", "epg.example.com/a.xml");
        // Waiting for the list screen shows that the first save finished before the test goes
        // back.
        listed();
        // back to the same form, which keeps its state
        activity.getSupportFragmentManager().popBackStack();
        TestSupport.waitFor(() -> current() instanceof LoginPlaylistFragment && current().getView() != null);
        add("Without guide", "example.com/b.m3u", "");
        TestSupport.waitFor(() -> connections().size() == 2);

        assertEquals("http://epg.example.com/a.xml", connections().get(0).getEpg_url());
        assertEquals("", connections().get(1).getEpg_url());
    }

    @Test
    public void withDefaultLoginOnTheSelectedNewPlaylistIsTheOnlyDefault() throws Exception {
        save("Old default", true);
        // is_default_login in the remote config shows the default-profile row, and selecting
        // sf_linear marks the new playlist as the default.
        start("{\"is_default_login\":true}", null);
        openForm();
        assertEquals(View.VISIBLE, view(R.id.ll_default_profile_selection).getVisibility());
        view(R.id.sf_linear).performClick();
        assertTrue(view(R.id.sf_linear).isSelected());
        add("New default", "example.com/new.m3u", "");
        listed();

        // The older playlist lost its default flag and the new one holds it, so exactly one
        // default remains.
        List<ConnectionInfoModel> all = connections();
        assertFalse(all.get(0).isIs_default_login_profile());
        assertTrue(all.get(1).isIs_default_login_profile());
    }

    @Test
    public void onlineCopyIsPostedToTheConfigEndpoint() throws Exception {
        // The stub server's own address plus a path; the form posts the new playlist there for the
        // online user stored in preferences.
        String endpoint = TestSupport.stub().base() + "/m3u/add";
        start("{\"online_add_m3u_list\":\"" + endpoint + "\"}", "{\"userId\":\"user-7\"}");
        openForm();
        add("Online list", "example.com/online.m3u", "");

        assertEquals(List.of("Online list"), listed());
        assertEquals("Playlist added successfully.", ShadowToast.getTextOfLatestToast());
        Map<String, String> posted = null;
        // The list is scanned while holding its own lock, so a form added concurrently cannot
        // disturb the iteration.
        synchronized (TestSupport.stub().playlists) {
            for (Map<String, String> form : TestSupport.stub().playlists) {
                if ("Online list".equals(form.get("name"))) posted = form;
            }
        }
        assertEquals(Map.of("userid", "user-7", "url", "http://example.com/online.m3u", "name", "Online list"), posted);
    }

    @Test
    public void aFailedOnlineCopyKeepsTheLocalPlaylistAndSaysSo() throws Exception {
        // Starts the stub so that the app's config URL answers, while the add endpoint itself
        // points where nothing is listening.
        TestSupport.stub();
        // nothing listens on port 9: the online server is down
        start("{\"online_add_m3u_list\":\"http://127.0.0.1:9/m3u/add\"}", "{\"userId\":\"user-7\"}");
        openForm();
        add("Offline list", "example.com/offline.m3u", "");

        // The local save succeeds anyway; the online failure only shows as a later toast.
        assertEquals(List.of("Offline list"), listed());
        String failed = activity.getString(R.string.str_can_not_add_to_online_server);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Either argument may be null to leave that preference untouched. Both are written before the
     * activity is built, because setup runs the activity's creation immediately.
     */
    private void start(String remoteConfigJson, String onlineUserJson) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        if (remoteConfigJson != null) {
            app.getPrefManager().saveRemoteConfigJson(remoteConfigJson);
        }
        if (onlineUserJson != null) {
            // commit writes synchronously, so the value is stored before the activity is built.
            app.getSharedPreferences("app_prefs", 0).edit().putString("online_user", onlineUserJson).commit();
        }
        activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
        assertTrue(current() instanceof LoginOptionsFragments);
    }

    private Fragment current() {
        // Whichever fragment currently fills the login container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_playlist_login);
    }

    private <T extends View> T view(int id) {
        // Searches only the current fragment's view, so it finds views of the screen on show and
        // nothing else.
        return current().requireView().findViewById(id);
    }

    private void openForm() throws Exception {
        view(R.id.text_btn_m3u).performClick();
        // Waits until the transaction has committed and the form's view exists; a click before
        // that would find no views.
        TestSupport.waitFor(() -> current() instanceof LoginPlaylistFragment && current().getView() != null);
    }

    private void add(String name, String url, String epgUrl) {
        ((EditText) view(R.id.et_playlist_name)).setText(name);
        ((EditText) view(R.id.et_playlist_url)).setText(url);
        ((EditText) view(R.id.et_epgxml_url)).setText(epgUrl);
        view(R.id.btn_add_playlist).performClick();
    }

    /** Waits for the saved playlists screen and returns the names it lists. */
    private List<String> listed() throws Exception {
        // The list screen's root view is the ListView itself, and its adapter items are the
        // playlist names as strings.
        TestSupport.waitFor(() -> current() instanceof SavedPlaylistsFragment && current().getView() != null
                && ((ListView) current().getView()).getAdapter() != null);
        ListAdapter adapter = ((ListView) current().getView()).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private static List<ConnectionInfoModel> connections() {
        // Reads straight from the database, in the order that getAllConnections returns.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getAllConnections();
    }

    /**
     * Bypasses the form: only the name, the type and the default flag are set.
     */
    private static void save(String name, boolean isDefault) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(name);
        model.setType("playlist");
        model.setIs_default_login_profile(isDefault);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).insertConnection(model);
    }
}
