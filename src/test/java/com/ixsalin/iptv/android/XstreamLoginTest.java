/*
 * Robolectric tests of the Xtream login flow, run against the stub server. splash() runs
 * SplashActivity, which loads the remote config and opens CustomLoginActivity; open() then builds
 * that activity with EXTRA_PARAM1. Tests fill the fields through login() and check the next
 * started activity, toasts, the stored connections and the user_info rows. setUp clears the
 * database, and store() seeds connections that drive the auto-login and default-profile paths.
 * next() waits for and consumes one started intent, so each call sees the following one.
 */
package com.ixsalin.iptv.android;

import static com.ixsalin.iptv.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.XstreamAutoLoginFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.the.world.tv.R;

import common.player.app.core.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Xtream login from the app's start, against the stub server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class XstreamLoginTest {
    private Application app;
    private AppDatabase db;
    /**
     * Base URL of the stub server; the loaded config's server list and URLs are built from it.
     */
    private String base;
    private CustomLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        base = TestSupport.stub().base();
        app = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(app);
        // Clearing the database keeps connections from earlier tests out of the auto-login checks.
        TestSupport.clearDatabase();
    }

    @Test
    public void startLoadsConfigAndOpensLoginWithItsServers() throws Exception {
        Intent login = splash();
        assertEquals(CustomLoginActivity.class.getName(), login.getComponent().getClassName());
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        // The config lists two servers: first an entry titled as down at a local port, then the
        // stub.
        assertEquals("[Old server (down)=http://127.0.0.1:9, Main=" + base + "]", config.getDnsArray().toString());
        assertEquals(base + "/config", config.getMain_config_url());
        assertEquals(2, config.getEnc_level());
        assertTrue(config.isIs_vpn_on());
        // Joins two URLs into one string so one assertion covers both.
        assertEquals(base + "/m3u/add " + base + "/cloud/favourites", config.getOnlineAddM3uList() + " " + config.getCloud_recent_fav_url());
        assertEquals("Stub panel", config.getAbout_name());

        activity = Robolectric.buildActivity(CustomLoginActivity.class, login).setup().get();
        // With no stored connection, startup ends by showing the login form, hiding the progress
        // bar and starting nothing.
        waitFor(() -> view(R.id.ll_main_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.progress_main).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void manualLoginFailsOverToNextServerAndStoresConnection() throws Exception {
        open(null);
        // Without the dropdown, login tries the listed servers in turn. The first fails, so the
        // stored row gets the stub's base URL.
        login("Home", "demo", "demo123");
        Intent next = next();
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        ConnectionInfoModel sent = next.getParcelableExtra("connectionInfoModel");
        List<ConnectionInfoModel> stored = db.getAllConnections();
        assertEquals(1, stored.size());
        ConnectionInfoModel row = stored.get(0);
        assertEquals(row.getUid(), sent.getUid());
        // Domain and resolvebeforedomain both hold base, and the type is "portal".
        assertEquals(Arrays.asList("Home", base, base, "portal", "demo"), Arrays.asList(row.getFriendly_name(),
                row.getDomain_url(), row.getResolvebeforedomain(), row.getType(), row.getUsername()));
        // user_info gets one row keyed by the new connection's uid, with status Active.
        assertEquals(row.getUid() + " Active", userInfo());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordAndExpiredAccountShowTheErrorAndStoreNothing() throws Exception {
        open(null);
        login("Home", "demo", "wrong");
        // Toast counts accumulate across the test, so the second failure is awaited at 2. The
        // expired account gives its own message, and neither failure stores anything.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.str_error_unknown), ShadowToast.getTextOfLatestToast());
        login("Old", "olduser", "old123");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.str_error_account_no_longer_active), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.btn_login).getVisibility());
        assertEquals(0, db.getAllConnections().size());
        assertEquals("", userInfo());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void validateInputsShowsEachErrorOnItsField() throws Exception {
        open(null);
        // Each case gives name, user, password, the field id and the string resource name,
        // resolved by getIdentifier. The third case shows an empty password reported before a
        // space in the user name.
        String[][] cases = {
                {"", "demo", "demo123", "et_xstream_name", "login_enter_friendly_name"},
                {"Home", "", "demo123", "et_user_name", "login_enter_user_name"},
                {"Home", "de mo", "", "et_password", "login_enter_password"},
                {"Home", "de mo", "demo123", "et_user_name", "login_enter_user_namevalid"},
                {"Home", "demo", "demo 123", "et_password", "login_enter_pass_valid"}};
        for (String[] c : cases) {
            login(c[0], c[1], c[2]);
            EditText field = activity.findViewById(app.getResources().getIdentifier(c[3], "id", app.getPackageName()));
            assertEquals(app.getString(app.getResources().getIdentifier(c[4], "string", app.getPackageName())),
                    String.valueOf(field.getError()));
            // Clearing the error stops the next case from reading a message left over from this
            // one.
            field.setError(null);
        }
        // With "true", a server must be chosen from the dropdown. Logging in without one shows a
        // warning toast, leaves the button visible and starts nothing.
        open("true");
        login("Home", "demo", "demo123");
        assertEquals(app.getString(R.string.select_server_warning), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.btn_login).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dropdownLogsInOnlyAgainstTheChosenServer() throws Exception {
        open("true");
        // Position 0 is the down server, so this login fails with a toast and stores nothing;
        // position 1 then succeeds against the stub.
        chooseServer(0);
        assertEquals("Old server (down)", ((TextView) view(R.id.tv_vpn_server_name)).getText().toString());
        login("Home", "demo", "demo123");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(0, db.getAllConnections().size());

        chooseServer(1);
        login("Home", "demo", "demo123");
        assertEquals(FetchDataActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(base, db.getAllConnections().get(0).getDomain_url());
    }

    @Test
    public void autoLoginWithStoredConnectionKeepsItsRow() throws Exception {
        // A connection updated an hour ago auto-logs in straight to DashBoardActivity with the
        // same uid and adds no row.
        ConnectionInfoModel stored = store(base, base, false, System.currentTimeMillis() - 3600_000);
        open(null);
        Intent next = next();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stored.getUid(), ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).getUid());
        assertEquals(1, db.getAllConnections().size());
        assertEquals(stored.getUid() + " Active", userInfo());
    }

    @Test
    public void autoLoginSkipsConnectionWhoseServerIsNoLongerListed() throws Exception {
        // This connection's resolvebeforedomain is not in the server list, so it is skipped and
        // the login form shows.
        store(base, "http://127.0.0.1:1", false, -1);
        open(null);
        waitFor(() -> view(R.id.ll_main_data).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", userInfo());
    }

    @Test
    public void defaultProfileIsRecheckedWithoutNewRow() throws Exception {
        // Two rows, the second being the default profile. Opening rechecks that profile and goes
        // to FetchDataActivity instead of the dashboard.
        store(base, base, false, -1);
        ConnectionInfoModel profile = store(base, base, true, -1);
        open(null);
        // ticked while the check runs: the checked profile stays the only default
        view(R.id.sf_linear).performClick();
        Intent next = next();
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(profile.getUid(), ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).getUid());
        assertEquals(2, db.getAllConnections().size());
        for (ConnectionInfoModel row : db.getAllConnections()) {
            // Only the checked profile stays marked as default.
            assertEquals(row.getUid() == profile.getUid(), row.isIs_default_login_profile());
        }
        assertEquals(profile.getUid() + " Active", userInfo());
    }

    @Test
    public void defaultProfileCheckTakesReplyThatIsNotJsonForAnErrorAndManualLoginStillStores() throws Exception {
        // The profile's panel URL answers with the Base64 config text
        store(base + "/config", base, true, -1);
        // The check fails with the unknown-error toast and leaves the form showing. A manual login
        // afterwards still adds a second row.
        open(null);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.str_error_unknown), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.ll_main_data).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", userInfo());
        login("Home", "demo", "demo123");
        assertEquals(FetchDataActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(2, db.getAllConnections().size());
    }

    @Test
    public void rememberedLoginBecomesTheOnlyDefaultAndOpensPlaylistsWithoutAutoLogin() throws Exception {
        // With auto-login off, the stored default profile only shows the selection row. Ticking it
        // and logging in makes the new row the only default and opens PlaylistLoginActivity with
        // both flags.
        prefs().putBoolean(PrefManager.KEY_AUTO_LOGIN, false).commit();
        ConnectionInfoModel old = store(base, base, true, -1);
        open(null);
        assertEquals(View.VISIBLE, view(R.id.ll_default_profile_selection).getVisibility());
        view(R.id.sf_linear).performClick();
        login("Home", "demo", "demo123");
        Intent next = next();
        assertEquals(PlaylistLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfromautologin", false));
        assertTrue(next.getBooleanExtra("is_logout_or_switch_p", false));
        for (ConnectionInfoModel row : db.getAllConnections()) {
            assertEquals(row.getUid() != old.getUid(), row.isIs_default_login_profile());
        }
    }

    @Test
    public void refreshDnsReplacesTheServerListAndLoginUsesIt() throws Exception {
        Intent login = splash();
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        // Cutting the saved list to its first, down entry lets the refresh prove it reloads both
        // servers from main_config_url.
        config.setDnsArray(new ArrayList<>(config.getDnsArray().subList(0, 1)));
        prefs().putString(PrefManager.KEY_REMOTE_CONFIG, new Gson().toJson(config)).commit();
        activity = Robolectric.buildActivity(CustomLoginActivity.class, login).setup().get();
        View refresh = view(R.id.btnRefreshDns);
        refresh.performClick();
        // The button is disabled while the refresh request runs.
        assertFalse(refresh.isClickable());
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("DNS Refreshed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MyApplication.getRemoteConfig().getDnsArray().size());
        // After success it is clickable, focusable and fully opaque again.
        assertTrue(refresh.isClickable() && refresh.isFocusable() && refresh.getAlpha() == 1f);
        login("Home", "demo", "demo123");
        assertEquals(FetchDataActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void refreshDnsServerErrorSaysSoAndLeavesButtonUsable() throws Exception {
        Intent login = splash();
        // Pointing main_config_url at a missing path makes the refresh fail. The saved config then
        // stays exactly as written.
        String saved = new Gson().toJson(MyApplication.getRemoteConfig()).replace(base + "/config", base + "/missing");
        prefs().putString(PrefManager.KEY_REMOTE_CONFIG, saved).commit();
        activity = Robolectric.buildActivity(CustomLoginActivity.class, login).setup().get();
        View refresh = view(R.id.btnRefreshDns);
        refresh.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(refresh.isClickable() && refresh.isFocusable() && refresh.getAlpha() == 1f);
        assertEquals(saved, prefs(app).getString(PrefManager.KEY_REMOTE_CONFIG, null));
    }

    @Test
    public void showDnsDialogHandsTheChosenPositionToTheListener() {
        Activity host = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ArrayList<DnsModel> servers = new ArrayList<>(Arrays.asList(
                new DnsModel.Builder().withDnsTitle("First").withUrl("http://a").build(),
                new DnsModel.Builder().withDnsTitle("Second").withUrl("http://b").build()));
        int[] chosen = {-1};
        // showDnsDialog hands the tapped row's position to the listener and dismisses the dialog.
        XstreamAutoLoginFragment.showDnsDialog(host, position -> chosen[0] = position, servers);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Choose Server", ((TextView) dialog.findViewById(R.id.txttitlename)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.recycler_sf);
        assertEquals("Second", ((TextView) row(list, 1)).getText().toString());
        row(list, 1).performClick();
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vpnButtonsOpenSettingsAndUserListOpensPlaylists() throws Exception {
        open(null);
        waitFor(() -> view(R.id.ll_main_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.fl_vpn).getVisibility());
        // Both VPN views open SettingsFragmentActivity with REQ_NAME_VPN and req_tag 19.
        for (int id : new int[]{R.id.fl_vpn, R.id.btn_vpn}) {
            view(id).performClick();
            Intent next = next();
            assertEquals(SettingsFragmentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Constants.REQ_NAME_VPN, next.getStringExtra("req_name"));
            assertEquals(19, next.getIntExtra("req_tag", 0));
        }
        view(R.id.btn_user_list).performClick();
        assertEquals(PlaylistLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Starts the app as the launcher does; returns the intent SplashActivity opened. */
    private Intent splash() throws Exception {
        // Runs the splash as the launcher would and returns the login intent it started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next();
    }

    private void open(String param1) throws Exception {
        // param1 goes into EXTRA_PARAM1. The tests pass "true" for the server dropdown and null
        // otherwise.
        Intent login = splash().putExtra(CustomLoginActivity.EXTRA_PARAM1, param1);
        activity = Robolectric.buildActivity(CustomLoginActivity.class, login).setup().get();
    }

    private Intent next() throws Exception {
        // peek waits without consuming; get then removes the intent, so the next call sees the
        // following start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void login(String name, String user, String password) {
        ((EditText) view(R.id.et_xstream_name)).setText(name);
        ((EditText) view(R.id.et_user_name)).setText(user);
        ((EditText) view(R.id.et_password)).setText(password);
        view(R.id.btn_login).performClick();
    }

    private void chooseServer(int position) {
        view(R.id.rl_server_name).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        row((RecyclerView) popup.getContentView().findViewById(R.id.recycler_popup), position).performClick();
        assertFalse(popup.isShowing());
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out a 600 px wide, up to 1200 px high box makes the RecyclerView
        // create holders; findViewHolderForAdapterPosition needs them.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Seeds a connection with fixed demo credentials and type portal. isDefault sets the name and
     * the default flag, and updated is stored as last_live_updated_time (-1 in most tests).
     */
    private ConnectionInfoModel store(String domain, String resolveBeforeDomain, boolean isDefault, long updated) {
        ConnectionInfoModel m = new ConnectionInfoModel();
        m.setFriendly_name(isDefault ? "Default" : "Home");
        m.setDomain_url(domain);
        m.setResolvebeforedomain(resolveBeforeDomain);
        m.setUsername("demo");
        m.setPassword("demo123");
        m.setType("portal");
        m.setIs_default_login_profile(isDefault);
        m.setLast_live_updated_time(updated);
        db.insertConnection(m);
        return m;
    }

    /** The stored user info rows as "connection_id status", space-joined. */
    private String userInfo() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT connection_id, account_status FROM user_info", null)) {
            while (c.moveToNext()) {
                // Rows (3, Active) and (4, Active) give "3 Active 4 Active"; an empty table gives
                // "".
                out.append(out.length() > 0 ? " " : "").append(c.getLong(0)).append(' ').append(c.getString(1));
            }
        }
        return out.toString();
    }

    private android.content.SharedPreferences.Editor prefs() {
        return prefs(app).edit();
    }

    /**
     * Opens the same preferences file PrefManager uses, so values written here are what the app
     * reads.
     */
    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefManager.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
