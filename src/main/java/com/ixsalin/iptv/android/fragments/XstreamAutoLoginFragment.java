/*
 * Logs a user in against a player_api.php endpoint and then opens the next screen: the typed
 * credentials are posted as a multipart form to the DNS entries from the remote config, or a
 * stored connection is checked again automatically when auto-login is on. onCreateView picks the
 * layout from the first argument, initViews wires the buttons, and loadRemoteConfig copies the DNS
 * list and starts either handleDefaultLogin or ConnectionLoadTask. Every request goes through one
 * of two RequestCallback factories; these parse user_info, write connection and user-info rows
 * through AppDatabase, and on success hand off to proceedToNext. The DNS index, the DNS count, the
 * selected connection and the credential fields are fields shared by all these steps, so the order
 * in which they are set decides which server is tried and which row is written.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.the.world.tv.R;

import common.network.callback.RequestCallback;
import common.network.config.ConfigLoader;
import io.nn.lpop.BackgroundTask;
import common.network.task.RequestTask;
import io.nn.lpop.PopupAdapter;
import common.player.app.core.adapter.ServerListAdapter;
import com.ixsalin.iptv.android.database.AppDatabase;
import common.player.app.core.helper.DialogHelper;
import common.player.app.core.helper.ImageHelper;
import common.player.app.core.util.Constants;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Runs in one of two modes, chosen in onCreateView. In dropdown mode the user picks one server and
 * a failure stops there. Otherwise a failed login moves on to the next DNS entry until the list
 * runs out.
 */
public class XstreamAutoLoginFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = "XstreamAutoLoginFrag";
    /**
     * A single static dialog is shared by every instance. showDnsDialog replaces it on each call,
     * and its item listener dismisses it before reporting the chosen position.
     */
    public static Dialog dnsDialog;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled by the background step of handleDefaultLogin and read in that task's onPostExecute,
     * so it holds the full stored list only after that step has run.
     */
    public List<ConnectionInfoModel> connectionModels;
    /**
     * Written into every connection that addPlaylistToDatabase creates. Nothing in this class
     * changes it.
     */
    private String epg_mode = "Normal";
    private String group_channel_numbering = "Yes";
    /**
     * A fresh copy of the remote config's DNS list, rebuilt on every loadRemoteConfig.
     * current_dns_number indexes it, and the popup titles are listed in the same order.
     */
    private ArrayList<DnsModel> dnsArray;

    /**
     * username, password and friendlyName are set from the form on a login click, or from a stored
     * connection during auto-login. getRequestBody and addPlaylistToDatabase read them, so they
     * must be set before any request starts.
     */
    private String username;
    private String password;
    private String friendlyName;
    /**
     * Receives the second fragment argument in onCreateView.
     */
    private String extraArgCopy = "";
    private String mParam1;
    private String mParam2;

    private EditText et_user_name;
    private EditText et_password;
    private EditText et_xstream_name;

    private LinearLayout sf_linear;
    private TextView txt_remember;


    private TextView btn_login;
    private ProgressBar progress_login;
    private ProgressBar progress_main;
    private LinearLayout ll_main_data;
    private CustomLoginActivity activity;

    /**
     * True only when the first argument equals "true", ignoring case. It selects the dropdown
     * layout, makes the server-picker views exist, and turns off DNS failover in both callbacks.
     */
    private boolean control = false;
    /**
     * Index into dnsArray. In failover mode each failure raises it by one, and it goes back to 0
     * once the last entry has failed. In dropdown mode the popup selection sets it.
     */
    private int current_dns_number = 0;
    /**
     * Parsed from user_info.exp_date in onResponse and stored on the connection that
     * addPlaylistToDatabase creates next.
     */
    private long expiry_date;
    /**
     * Read once when the fragment is built, read again in initViews, and replaced after a
     * successful DNS refresh.
     */
    private RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();

    /**
     * Null for a fresh manual login. During auto-login it holds the stored connection, and after a
     * fresh login succeeds it holds the newly inserted one. The login callback uses null-or-not to
     * choose between inserting a row and updating user info, and proceedToNext receives whatever
     * it holds.
     */
    private ConnectionInfoModel currentlySelectedConnectionModel = null;
    private ImageView appImage;
    private FrameLayout fl_vpn;
    private TextView btn_vpn;
    private TextView btn_user_list;
    private PopupWindow popupWindow;
    private RelativeLayout rl_server_name;
    private TextView tv_vpn_server_name;
    private LinearLayout ll_default_profile_selection;
    /**
     * The number of DNS entries the failover may try. loginWithCurrentDns sets it to
     * dnsArray.size(), and a stored-connection check sets it to 1 so that the first failure (0 + 1
     * == 1) ends the attempt.
     */
    private int total_dns_count;
    private boolean isshowingtype = true;
    /**
     * Set after a failed default-profile check so retries of the still selected profile go through
     * createAccountStatusCallback.
     */
    private boolean isfromvpnConnect = false;

    /**
     * An argument of "true" in any case enables dropdown mode. The second argument is kept as
     * extraArgCopy.
     */
    public static XstreamAutoLoginFragment newInstance(String param1, String param2) {
        XstreamAutoLoginFragment fragment = new XstreamAutoLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds and inserts a connection from the credential fields and the last parsed expiry. The
     * domain goes through UtilMethods.normalizeUrl, the same normalization that the
     * getConnectionId lookup in the login callback uses, so the new row can be found again. Online
     * starts false, which makes proceedToNext send this connection to FetchDataActivity.
     */
    private ConnectionInfoModel addPlaylistToDatabase(String domainurl, String resolveDomain) {
        Log.e(LOG_TAG, "addPlaylistToLocalDatabase: called.........");

        ConnectionInfoModel connectionInfoModel = new ConnectionInfoModel();
        connectionInfoModel.setFriendly_name(friendlyName);
        connectionInfoModel.setDomain_url(UtilMethods.normalizeUrl(domainurl));
        connectionInfoModel.setUsername(username);
        connectionInfoModel.setPassword(password);
        connectionInfoModel.setType("portal");
        connectionInfoModel.setEpg_mode(epg_mode);
        connectionInfoModel.setEpg_offset("0");
        connectionInfoModel.setGroup_channel_numbering(group_channel_numbering);
        connectionInfoModel.setOnline(false);
        connectionInfoModel.setExpire_date(expiry_date);
        // The unresolved DNS entry is kept so that later auto-logins can check whether it is still
        // in the config's DNS list.
        connectionInfoModel.setResolvebeforedomain(resolveDomain);
        // A new connection becomes the default profile only when default login is enabled in the
        // config and the checkbox row is selected.
        connectionInfoModel.setIs_default_login_profile(LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel) && sf_linear.isSelected());
        AppDatabase.getInstance(activity).insertConnection(connectionInfoModel);

        return connectionInfoModel;
    }

    /**
     * Does nothing when there is no remote config, and dnsArray then stays as it was. When
     * auto-login is off it stops after loading the logo and the DNS list, which leaves the form
     * for a manual login.
     */
    private void loadRemoteConfig() {
        if (remoteConfigModel != null) {

            ImageHelper.loadImage(activity,"app_logo",appImage,R.drawable.logo_wide);

            dnsArray = new ArrayList<>();
            dnsArray.addAll(remoteConfigModel.getDnsArray());
            UtilMethods.log(LOG_TAG + "dnsarray123_", String.valueOf(remoteConfigModel.getDnsArray()));
            if (!MyApplication.getInstance().getPrefManager().isAutoLoginEnabled()) {
                return;
            }
            // With default login enabled, a connection flagged as default is tried first.
            // Otherwise the most recent stored connection is used.
            if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                handleDefaultLogin();
            } else {
                new ConnectionLoadTask().execute();
            }
        }
    }

    /**
     * Finds the views, fills in the saved credentials and attaches the listeners. It must run
     * before loadRemoteConfig, which uses appImage and starts tasks that change these views.
     */
    private void initViews(View view) {
        remoteConfigModel = MyApplication.getRemoteConfig();
        fl_vpn = view.findViewById(R.id.fl_vpn);
        btn_vpn = view.findViewById(R.id.btn_vpn);
        btn_user_list = view.findViewById(R.id.btn_user_list);
        et_user_name = view.findViewById(R.id.et_user_name);
        et_password = view.findViewById(R.id.et_password);
        btn_login = view.findViewById(R.id.btn_login);
        et_xstream_name = view.findViewById(R.id.et_xstream_name);

        progress_login = view.findViewById(R.id.progress_login);
        progress_main = view.findViewById(R.id.progress_main);

        ll_main_data = view.findViewById(R.id.ll_main_data);
        appImage = view.findViewById(R.id.app_logo);

        ll_default_profile_selection = view.findViewById(R.id.ll_default_profile_selection);
        sf_linear = view.findViewById(R.id.sf_linear);
        txt_remember = view.findViewById(R.id.txt_remember);

        et_user_name.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        et_password.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());
        // The server-name views exist only in the dropdown layout. In the other mode
        // tv_vpn_server_name stays null, which is why validateInputs reads it only when control is
        // set.
        if (control) {
            tv_vpn_server_name = view.findViewById(R.id.tv_vpn_server_name);
            rl_server_name = view.findViewById(R.id.rl_server_name);
            rl_server_name.setOnClickListener(this);
        }

        // The default-profile row is shown only when the config enables default login. Both of its
        // clickable parts flip the same sf_linear selection.
        if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
            ll_default_profile_selection.setVisibility(View.VISIBLE);
            txt_remember.setOnClickListener(this::toggleRememberSelection);
            sf_linear.setOnClickListener(this::toggleDefaultProfile);
        } else {
            ll_default_profile_selection.setVisibility(View.GONE);
        }

        btn_login.setOnClickListener(this);

        // Passing null makes proceedToNext open the playlist login screen and finish this
        // activity, whatever the auto-login setting is.
        btn_user_list.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                XstreamAutoLoginFragment.this.proceedToNext(null);
            }
        });

        // Opens the VPN settings screen with the same extras that openSettings uses.
        btn_vpn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e(XstreamAutoLoginFragment.LOG_TAG, "onClick: called");
                Intent intent = new Intent(XstreamAutoLoginFragment.this.activity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", Constants.REQ_NAME_VPN);
                intent.putExtra("req_tag", 19);
                XstreamAutoLoginFragment.this.requireContext().startActivity(intent);
            }
        });
        // setupVpnButton reads the remote config again, so the VPN frame follows the config
        // current at this moment.
        setupVpnButton();
        setupRefreshDns(view);
    }

    /**
     * Builds the callback for a fresh login and for re-checking a stored connection picked by
     * ConnectionLoadTask. onSuccess reads json_error, which onResponse sets, so its outcome
     * depends on onResponse having run first. A null json_error means success.
     */
    private RequestCallback createLoginCallback(String domain, String resolvedPortalUrlFlag) {
        return new RequestCallback() {

            // Each request gets its own callback object, so this error and status do not leak from
            // one DNS attempt into the next.
            public String json_error = null;
            public String account_status = null;
            private boolean isAccountStatusActive = false;

            @Override
            public void onSuccess() {
                try {
                    if (XstreamAutoLoginFragment.this.currentlySelectedConnectionModel != null) {
                        Log.e(XstreamAutoLoginFragment.LOG_TAG, "onSuccess: currentlySelectedConnectionModel:" + XstreamAutoLoginFragment.this.currentlySelectedConnectionModel.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "onSuccess", "onSuccess");
                UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "json_error", String.valueOf(this.json_error));
                // json_error stays null both after an Active status and when the response was
                // null, because onResponse does nothing with a null response. In both cases the
                // flow moves on with the current selection.
                if (this.json_error == null) {
                    UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "currentlySelectedConnectionModel", String.valueOf(XstreamAutoLoginFragment.this.currentlySelectedConnectionModel));
                    XstreamAutoLoginFragment.this.proceedToNext(XstreamAutoLoginFragment.this.currentlySelectedConnectionModel);
                } else if (XstreamAutoLoginFragment.this.control) {
                    XstreamAutoLoginFragment.this.ll_main_data.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_main.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_login.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.requestFocus();
                    Toast.makeText(XstreamAutoLoginFragment.this.activity, json_error, Toast.LENGTH_LONG).show();
                    this.json_error = null;

                } else {
                    // Failover. With 3 DNS entries, failures at index 0 and 1 start attempts at 1
                    // and 2. A failure at 2 makes the count 3, which equals the total, so the
                    // index resets to 0 and the form comes back with the error.
                    XstreamAutoLoginFragment.this.current_dns_number++;
                    UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "current_dns_number", String.valueOf(XstreamAutoLoginFragment.this.current_dns_number));
                    UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "total_dns_count", String.valueOf(XstreamAutoLoginFragment.this.total_dns_count));
                    if (XstreamAutoLoginFragment.this.current_dns_number != XstreamAutoLoginFragment.this.total_dns_count) {
                        XstreamAutoLoginFragment.this.loginWithCurrentDns();
                        return;
                    } else {
                        XstreamAutoLoginFragment.this.current_dns_number = 0;
                    }

                    XstreamAutoLoginFragment.this.ll_main_data.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_main.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_login.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.requestFocus();
                    Toast.makeText(XstreamAutoLoginFragment.this.activity, json_error, Toast.LENGTH_LONG).show();
                    this.json_error = null;

                }
            }

            // Expects a user_info object with a status key. Without them, or on any JSONException,
            // json_error becomes the unknown-error string.
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("user_info")) {
                            JSONObject userInfo = json.getJSONObject("user_info");
                            if (userInfo.has("status")) {
                                XstreamUserInfoModel xstreamUserInfoModel = new XstreamUserInfoModel();
                                if (userInfo.has("username")) {
                                    xstreamUserInfoModel.setUser_name(userInfo.getString("username"));
                                }
                                // The status is taken only when it is a JSON string, and a missing
                                // status leaves account_status null.
                                if (userInfo.has("status") && (userInfo.get("status") instanceof String)) {
                                    this.account_status = userInfo.getString("status");
                                    xstreamUserInfoModel.setAccount_status(userInfo.getString("status"));
                                }
                                // exp_date is read only when it is sent as a string. getLong
                                // parses a numeric string such as "1700000000", and a non-numeric
                                // one throws a JSONException that ends in the unknown error.
                                if (userInfo.has("exp_date") && (userInfo.get("exp_date") instanceof String)) {
                                    expiry_date = userInfo.getLong("exp_date");
                                    xstreamUserInfoModel.setExpiry_date(userInfo.getString("exp_date"));
                                }
                                if (userInfo.has("is_trial")) {
                                    String is_trial = userInfo.getString("is_trial");
                                    // Exactly "0" maps to "No", and any other value, such as "1",
                                    // maps to "Yes".
                                    xstreamUserInfoModel.setIs_trial((is_trial == null || !is_trial.equalsIgnoreCase("0")) ? "Yes" : "No");
                                }
                                if (userInfo.has("active_cons")) {
                                    xstreamUserInfoModel.setActive_connection(userInfo.getString("active_cons"));
                                }
                                if (userInfo.has("created_at")) {
                                    xstreamUserInfoModel.setCreated_at(userInfo.getString("created_at"));
                                }
                                if (userInfo.has("max_connections")) {
                                    xstreamUserInfoModel.setMax_connection(userInfo.getString("max_connections"));
                                }
                                if (userInfo.has("allowed_output_formats") && (userInfo.get("allowed_output_formats") instanceof JSONArray)) {
                                    ArrayList<String> allowedFormats = new ArrayList<>();
                                    JSONArray formats = userInfo.getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < formats.length(); i++) {
                                        String format = String.valueOf(formats.get(i));
                                        if (!format.equalsIgnoreCase("rtmp")) {
                                            allowedFormats.add(format);
                                        }
                                    }
                                }
                                // server_info is optional. Each field found in it is copied as a
                                // string onto the user-info model.
                                if (json.has("server_info")) {
                                    JSONObject serverInfo = json.getJSONObject("server_info");
                                    if (serverInfo.has("timezone")) {
                                        xstreamUserInfoModel.setTimezone(serverInfo.getString("timezone"));
                                    }
                                    if (serverInfo.has("url")) {
                                        xstreamUserInfoModel.setUrl(serverInfo.getString("url"));
                                    }
                                    if (serverInfo.has("port")) {
                                        xstreamUserInfoModel.setPort(serverInfo.getString("port"));
                                    }
                                    if (serverInfo.has("https_port")) {
                                        xstreamUserInfoModel.setHttps_port(serverInfo.getString("https_port"));
                                    }
                                    if (serverInfo.has("server_protocol")) {
                                        xstreamUserInfoModel.setServer_protocol(serverInfo.getString("server_protocol"));
                                    }
                                    if (serverInfo.has("rtmp_port")) {
                                        xstreamUserInfoModel.setRtmp_port(serverInfo.getString("rtmp_port"));
                                    }
                                    if (serverInfo.has("timestamp_now")) {
                                        xstreamUserInfoModel.setTimestamp_now(serverInfo.getString("timestamp_now"));
                                    }
                                    if (serverInfo.has("time_now")) {
                                        xstreamUserInfoModel.setTime_now(serverInfo.getString("time_now"));
                                    }
                                }
                                // The comparison ignores case, so "active" counts as well. Any
                                // other status leads to the no-longer-active error further down.
                                if (this.account_status.equalsIgnoreCase("Active")) {
                                    UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "portal_url", String.valueOf(domain));
                                    this.isAccountStatusActive = true;
                                    // A stored connection being logged in again (auto-login) keeps
                                    // its row: its user info goes under its own uid, nothing is
                                    // inserted.
                                    if (XstreamAutoLoginFragment.this.currentlySelectedConnectionModel != null) {
                                        xstreamUserInfoModel.setConnection_id(XstreamAutoLoginFragment.this.currentlySelectedConnectionModel.getUid());
                                        AppDatabase.getInstance(XstreamAutoLoginFragment.this.activity).insertUserInfo(xstreamUserInfoModel);
                                        return;
                                    }
                                    // When the new login is to be the default, the flag is first
                                    // cleared on every stored connection. The row inserted next
                                    // then carries the only set flag.
                                    if (LoginPortalFragment.isDefaultLoginEnabled(XstreamAutoLoginFragment.this.remoteConfigModel) && XstreamAutoLoginFragment.this.sf_linear.isSelected()) {
                                        List<ConnectionInfoModel> allConnections = AppDatabase.getInstance(XstreamAutoLoginFragment.this.activity).getAllConnections();
                                        if (!(allConnections == null || allConnections.isEmpty())) {
                                            for (ConnectionInfoModel connectionInfoModel : allConnections) {
                                                AppDatabase.getInstance(XstreamAutoLoginFragment.this.activity).setDefaultLoginProfile(connectionInfoModel, false);
                                            }
                                        }
                                    }

                                    // The row is inserted, then its id is read back by friendly
                                    // name and normalized domain. That id links the user-info row
                                    // and is copied onto the returned model.
                                    ConnectionInfoModel addedConnection = XstreamAutoLoginFragment.this.addPlaylistToDatabase(domain, resolvedPortalUrlFlag);
                                    long connectionId = AppDatabase.getInstance(XstreamAutoLoginFragment.this.activity).getConnectionId(friendlyName, UtilMethods.normalizeUrl(domain));
                                    Log.e(XstreamAutoLoginFragment.LOG_TAG, "parseJson: connectionId:" + connectionId);
                                    xstreamUserInfoModel.setConnection_id(connectionId);
                                    AppDatabase.getInstance(XstreamAutoLoginFragment.this.activity).insertUserInfo(xstreamUserInfoModel);
                                    addedConnection.setUid(connectionId);

                                    // A stored connection returned above, so only a fresh login gets
                                    // here, and it adopts the newly inserted model.
                                    XstreamAutoLoginFragment.this.currentlySelectedConnectionModel = addedConnection;
                                    return;
                                }
                                // The response parsed, but the account status was not Active.
                                this.json_error = XstreamAutoLoginFragment.this.activity.getString(R.string.str_error_account_no_longer_active);
                                return;
                            }
                            // A user_info object without a status key.
                            this.json_error = XstreamAutoLoginFragment.this.activity.getString(R.string.str_error_unknown);
                            return;
                        }
                        // A response without user_info.
                        this.json_error = XstreamAutoLoginFragment.this.activity.getString(R.string.str_error_unknown);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.json_error = XstreamAutoLoginFragment.this.activity.getString(R.string.str_error_unknown);
                    }
                }
            }

            @Override
            public void onResponseStream(@NonNull InputStream inputStream) {
            }

            // Hides the login button and shows the spinner. Focus moves to the spinner only when
            // it first appears, so repeated failover attempts do not refocus it.
            @Override
            public void onPreExecute() {
                XstreamAutoLoginFragment.this.btn_login.setVisibility(View.GONE);
                if (XstreamAutoLoginFragment.this.progress_login.getVisibility() != View.VISIBLE) {
                    XstreamAutoLoginFragment.this.progress_login.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_login.requestFocus();
                }
            }

            // No extra headers are sent. The credentials travel in the request body.
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            // Network errors follow the same two paths as a parsed failure in onSuccess. The error
            // text passed in is shown, and no json_error is involved.
            @Override
            public void onError(String error, int responseCode) {
                UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "onSuccess", "onError");
                UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "error", String.valueOf(error));
                if (XstreamAutoLoginFragment.this.control) {
                    XstreamAutoLoginFragment.this.ll_main_data.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_main.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_login.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.requestFocus();
                    Toast.makeText(XstreamAutoLoginFragment.this.activity, error, Toast.LENGTH_LONG).show();
                } else {
                    XstreamAutoLoginFragment.this.current_dns_number++;
                    UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "current_dns_number", String.valueOf(XstreamAutoLoginFragment.this.current_dns_number));
                    UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "total_dns_count", String.valueOf(XstreamAutoLoginFragment.this.total_dns_count));
                    if (XstreamAutoLoginFragment.this.current_dns_number != XstreamAutoLoginFragment.this.total_dns_count) {
                        XstreamAutoLoginFragment.this.loginWithCurrentDns();
                        return;
                    }
                    XstreamAutoLoginFragment.this.current_dns_number = 0;
                    XstreamAutoLoginFragment.this.ll_main_data.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_main.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.setVisibility(View.VISIBLE);
                    XstreamAutoLoginFragment.this.progress_login.setVisibility(View.GONE);
                    XstreamAutoLoginFragment.this.btn_login.requestFocus();
                    Toast.makeText(XstreamAutoLoginFragment.this.activity, error, Toast.LENGTH_LONG).show();
                }
            }

            // Sends username and password as multipart form fields, read from the fields at the
            // moment the body is built.
            @Override
            public RequestBody getRequestBody() {
                return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", XstreamAutoLoginFragment.this.username).addFormDataPart("password", XstreamAutoLoginFragment.this.password).build();
            }
        };
    }

    /**
     * Flips the same selection state as toggleDefaultProfile. Whatever is selected when a login
     * succeeds decides the default-profile flag.
     */
    private void toggleRememberSelection(View view) {
        sf_linear.setSelected(!sf_linear.isSelected());
    }

    private void toggleDefaultProfile(View view) {
        sf_linear.setSelected(!sf_linear.isSelected());
    }

    /**
     * The VPN frame is shown only when the config exists, has VPN on, and UtilMethods reports a
     * VPN as available. Clicking it opens the VPN settings screen.
     */
    private void setupVpnButton() {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        if (config != null && config.isIs_vpn_on() && UtilMethods.isVpnAvailable(config)) {
            fl_vpn.setVisibility(View.VISIBLE);
            fl_vpn.setOnClickListener(this::openSettings);
        } else {
            fl_vpn.setVisibility(View.GONE);
        }
    }

    /**
     * Routes after login. A null model or auto-login turned off leads to the playlist login
     * screen. An offline connection is reset and refetched. An online one opens the dashboard.
     * Every path finishes the activity, and the offline path does so from its own task.
     */
    private void proceedToNext(ConnectionInfoModel connectionInfoModel) {
        Log.e(LOG_TAG, "goNext: called----------------1" + (connectionInfoModel == null ? " model is null " : connectionInfoModel.toString()));
        if (!MyApplication.getInstance().getPrefManager().isAutoLoginEnabled() || connectionInfoModel == null) {
            Log.e(LOG_TAG, "goNext: called----------------6");
            // is_logout_or_switch_p carries whether default login is enabled in the config.
            this.activity.startActivity(new Intent(this.activity, PlaylistLoginActivity.class).putExtra("isfromautologin", true).putExtra("is_logout_or_switch_p", LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)));
        } else {
            Log.e(LOG_TAG, "goNext: called----------------2");
            // The stored row is updated in the background with the model's current fields,
            // including the online flag set during auto-login.
            saveConnectionAsync(connectionInfoModel);
            Log.e(LOG_TAG, "goNext: called----------------3");

            // Online is false for a connection never refreshed, for one last refreshed 12 or more
            // hours ago, and for one just added by addPlaylistToDatabase.
            if (!connectionInfoModel.isOnline()) {
                Log.e(LOG_TAG, "goNext: called----------------4");
                saveAndFetchData(connectionInfoModel);
                // The early return skips the finish call below, because saveAndFetchData finishes
                // the activity only after the reset is done.
                return;
            }

            if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                // Stamps the refresh time, so a new launch within 12 hours treats this connection
                // as online again. The updated model is queued for a second save.
                connectionInfoModel.setLast_live_updated_time(System.currentTimeMillis());
                saveConnectionAsync(connectionInfoModel);
            }
            Log.e(LOG_TAG, "goNext: called----------------5");
            Intent intent = new Intent(this.activity, DashBoardActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            startActivity(intent);
        }
        this.activity.finish();
    }

    /**
     * Saves connection data in background without blocking UI
     */
    @SuppressLint("StaticFieldLeak")
    private void saveConnectionAsync(ConnectionInfoModel connectionInfoModel) {
        // Runs updateConnection off the main thread. No callback reports when it ends.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(activity).updateConnection(connectionInfoModel);
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void saveAndFetchData(ConnectionInfoModel connectionInfoModel) {
        // Clears the stored data for the connection in the background. Only after that does
        // onPostExecute open FetchDataActivity with the model and finish, so the fetch screen
        // never starts before the reset.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(activity).resetConnectionData(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Intent intent = new Intent(activity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                activity.finish();
            }
        }.execute();
    }


    /**
     * Reloads the remote config (and its DNS list) when the refresh button is pressed.
     */
    private void setupRefreshDns(View view) {
        // A null view leaves the button unwired. While the config loads, the button is disabled
        // and dimmed, and both onSuccess and onError enable it again.
        if (view != null) {
                View btnRefreshDns = view.findViewById(R.id.btnRefreshDns);
                btnRefreshDns.setOnClickListener(v -> {
                btnRefreshDns.setClickable(false);
                btnRefreshDns.setFocusable(false);
                btnRefreshDns.setAlpha(0.5f);
                // Loads the main config URL named in the current remote config. The DNS list is
                // parsed in onResponse and applied in onSuccess.
                new ConfigLoader().load(requireContext(), remoteConfigModel.getMain_config_url(), new RequestCallback() {
                    // Set when the refreshed config cannot be decoded or parsed.
                    private boolean parseFailed;

                    @Override
                    public void onSuccess() {
                        // A decode or parse failure in onResponse is reported through onError, so
                        // the button is restored and the error toast is shown instead of the
                        // success message.
                        if (parseFailed) {
                            onError(null, 0);
                            return;
                        }
                        Toast.makeText(XstreamAutoLoginFragment.this.requireContext(), "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                        btnRefreshDns.setClickable(true);
                        btnRefreshDns.setFocusable(true);
                        btnRefreshDns.setAlpha(1f);
                        // Saves the in-memory config, which now holds any new DNS list, as JSON,
                        // then reads it back and reloads. loadRemoteConfig rebuilds dnsArray and,
                        // when auto-login is on, starts an auto-login again.
                        MyApplication.getInstance().getPrefManager().saveRemoteConfigJson(new Gson().toJson(remoteConfigModel));
                        remoteConfigModel = MyApplication.getRemoteConfig();
                        loadRemoteConfig();
                    }

                    @Override
                    public void onResponse(@Nullable String s) {
                        // With no config, an empty response or an encLevel of -1, nothing is
                        // parsed. The DNS list then stays unchanged, yet onSuccess still reports
                        // success.
                        if (remoteConfigModel != null) {
                            long encLevel = remoteConfigModel.getEnc_level();
                            if (!(s == null || s.equalsIgnoreCase("") || encLevel == -1)) {
                                SplashActivity.handleConfigResponse(s, requireContext());

                                try {
                                    // The config is Base64-encoded encLevel times
                                    for (long i = 0; i < encLevel; i++) {
                                        // The flag 0 is Base64.DEFAULT. With an encLevel of 2 the
                                        // text is decoded twice, and with 0 it is parsed as it
                                        // arrived.
                                        byte[] decode = Base64.decode(s, 0);
                                        s = new String(decode, StandardCharsets.UTF_8);
                                    }
                                    UtilMethods.log("config123_ssss", s);
                                    JSONObject jsonObject = new JSONObject(s);
                                    // app_dns must be a JSON array for the list to be replaced;
                                    // otherwise the old list stays. Entries without a url are
                                    // skipped, and a missing dns_title becomes an empty string.
                                    if (jsonObject.has("app_dns") && (jsonObject.get("app_dns") instanceof JSONArray)) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("app_dns");
                                        ArrayList<DnsModel> dnsArrays = new ArrayList<>();
                                        if (jsonArray != null) {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject dnsObject = jsonArray.getJSONObject(j);
                                                if (dnsObject.has("url")) {
                                                    dnsArrays.add(new DnsModel.Builder()
                                                            .withDnsTitle(dnsObject.has("dns_title") ? dnsObject.getString("dns_title") : "")
                                                            .withUrl(dnsObject.getString("url")).build());
                                                }
                                            }
                                        }
                                        // Replaces the whole DNS list. Entries dropped from
                                        // app_dns disappear even if a stored connection still
                                        // refers to them.
                                        remoteConfigModel.setDnsArray(dnsArrays);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    parseFailed = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponseStream(@NonNull InputStream inputStream) {

                    }

                    @Override
                    public void onPreExecute() {

                    }

                    @Nullable
                    @Override
                    public HashMap<String, String> getHeaders() {
                        return null;
                    }

                    @Override
                    public void onError(@Nullable String s, int i) {
                        btnRefreshDns.setClickable(true);
                        btnRefreshDns.setFocusable(true);
                        btnRefreshDns.setAlpha(1f);
                        Toast.makeText(XstreamAutoLoginFragment.this.requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                    @Nullable
                    @Override
                    public RequestBody getRequestBody() {
                        return null;
                    }
                }, null);
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void handleDefaultLogin() {
        Log.e(LOG_TAG, "handledefaultlogin: ..........1");
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                connectionModels = AppDatabase.getInstance(activity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (connectionModels == null || connectionModels.isEmpty()) {
                    new ConnectionLoadTask().execute();
                    return;
                }
                Log.e(LOG_TAG, "handledefaultlogin: ..........2");
                // hasDefaultConnection runs first and sets currentlySelectedConnectionModel as a
                // side effect, so the null check at the end sees its result. A set
                // skipDefaultLogin on the activity also forces the fallback.
                if (!hasDefaultConnection(connectionModels) || activity.skipDefaultLogin || currentlySelectedConnectionModel == null) {
                    new ConnectionLoadTask().execute();
                } else {
                    Log.e(LOG_TAG, "handledefaultlogin: ..........3:" + currentlySelectedConnectionModel.getLast_live_updated_time());
                    // The window is 12 * 60 * 60 * 1000 = 43,200,000 ms. A connection refreshed 13
                    // hours ago, or never (-1), is marked offline and is later reset and
                    // refetched, while one refreshed 2 hours ago goes straight to the dashboard.
                    if (currentlySelectedConnectionModel.getLast_live_updated_time() == -1 || System.currentTimeMillis() - currentlySelectedConnectionModel.getLast_live_updated_time() >= 12 * 60 * 60 * 1000) {
                        Log.e(LOG_TAG, "handledefaultlogin: ..........5");
                        currentlySelectedConnectionModel.setOnline(false);
                    } else {
                        Log.e(LOG_TAG, "handledefaultlogin: ..........4");
                        currentlySelectedConnectionModel.setOnline(true);
                    }
                    ArrayList<String> urls = new ArrayList<>();
                    for (DnsModel model : dnsArray) {
                        urls.add(model.getmUrl());
                    }
                    // The request is sent only while the connection's original DNS entry is still
                    // in the config. Otherwise this path sends nothing and changes no views.
                    if (urls.contains(currentlySelectedConnectionModel.getResolvebeforedomain())) {
                        Log.e(LOG_TAG, "handledefaultlogin: ..........6");
                        username = currentlySelectedConnectionModel.getUsername();
                        password = currentlySelectedConnectionModel.getPassword();
                        friendlyName = currentlySelectedConnectionModel.getFriendly_name();
                        // With one allowed attempt, the first failure restores the form instead of
                        // moving on to other DNS entries.
                        total_dns_count = 1;
                        String url = currentlySelectedConnectionModel.getDomain_url() + "/player_api.php";
                        UtilMethods.log(LOG_TAG + "auth1234_", url);
                        // Uses the stored domain without resolving redirects again, and the
                        // account-status callback, which updates user info for this row instead of
                        // inserting a new connection.
                        new RequestTask(activity, 11111, url, null, createAccountStatusCallback(currentlySelectedConnectionModel.getDomain_url(), currentlySelectedConnectionModel.getResolvebeforedomain())).execute();
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns true for the first connection flagged as default and selects it in
     * currentlySelectedConnectionModel. With none flagged, the selection is left unchanged. The
     * first loop only logs.
     */
    private boolean hasDefaultConnection(List<ConnectionInfoModel> connectionModels) {
        boolean hasDefault = false;
        for (ConnectionInfoModel data : connectionModels) {
            if (data != null) {
                Log.e(LOG_TAG, "checkifdefaultconnection: connectionlis-->" + data.toString());
            }
        }
        for (ConnectionInfoModel data : connectionModels) {
            if (data.isIs_default_login_profile()) {
                hasDefault = true;
                currentlySelectedConnectionModel = data;
                break;
            }
        }
        return hasDefault;
    }

    /**
     * Shows a full-screen list of DNS servers; the listener receives the chosen position.
     */
    public static void showDnsDialog(Context context, DialogHelper.ItemSelectedListener listener, ArrayList<DnsModel> dataArrays) {
        // Opens a full-screen server list. A tap on an item dismisses the dialog and passes its
        // position to the listener, if there is one. The OK and cancel buttons are hidden, so
        // tapping an item is the only way to choose.
        dnsDialog = new Dialog(context, R.style.ThemeDialog);
        dnsDialog.setContentView(R.layout.dialog_dnsserver);

        RecyclerView recycler_sf = dnsDialog.findViewById(R.id.recycler_sf);
        recycler_sf.setLayoutManager(new LinearLayoutManager(context));
        TextView sp_btn_ok = dnsDialog.findViewById(R.id.sp_btn_ok);
        TextView sp_btn_cancel = dnsDialog.findViewById(R.id.sp_btn_cancel);
        ((TextView) dnsDialog.findViewById(R.id.txttitlename)).setText("Choose Server");

        ArrayList<String> listDataHeader = new ArrayList<>();
        // Titles keep the order of dataArrays, so the reported position indexes the same list.
        for (int i = 0; i < dataArrays.size(); i++) {
            listDataHeader.add(dataArrays.get(i).getDnsTitle());
        }
        ServerListAdapter adapter = new ServerListAdapter(context, listDataHeader, new ServerListAdapter.ItemListener() {
            @Override
            public void onItemClick(ServerListAdapter.ViewHolder holder, int position) {
                dnsDialog.dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }

            @Override
            public void onItemChecked(ServerListAdapter.ViewHolder holder, int position, boolean selected) {
            }
        });
        recycler_sf.setLayoutManager(new LinearLayoutManager(context));
        recycler_sf.setAdapter(adapter);
        sp_btn_cancel.setVisibility(View.GONE);
        sp_btn_ok.setVisibility(View.GONE);

        // The window size is set after setContentView so that the dialog fills the screen.
        dnsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dnsDialog.show();
    }

    /**
     * Shows a dropdown of server titles under the anchor, as wide as the anchor. Any popup already
     * open is dismissed first. Picking an entry stores its position as current_dns_number and
     * shows the title, which is what validateInputs checks in dropdown mode.
     */
    private void showServerPopup(ArrayList<String> list, View anchor_view) {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The final true makes the popup focusable, so it takes key and touch input until it is
        // dismissed.
        popupWindow = new PopupWindow(popupView, anchor_view.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);

        PopupAdapter popupAdapter = new PopupAdapter(activity, list, new PopupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupAdapter.PopupViewHolder holder, int position) {
                current_dns_number = position;
                String name = list.get(position);
                tv_vpn_server_name.setText(name);
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(popupAdapter);

        if (popupWindow != null && anchor_view != null) {
            popupWindow.showAsDropDown(anchor_view, 0, 0);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking that field with
     * an error. For example, a username of "john doe" with every other field filled fails on the
     * space in the username. Passwords containing a space are rejected as well.
     */
    private boolean validateInputs() {
        // The server choice is required only in dropdown mode, where tv_vpn_server_name exists.
        if (control && tv_vpn_server_name.getText().toString().length() <= 0) {
            Toast.makeText(activity, activity.getString(R.string.select_server_warning), Toast.LENGTH_SHORT).show();
            return false;
        } else if (et_xstream_name.getText().toString().length() <= 0) {
            et_xstream_name.setError(activity.getString(R.string.login_enter_friendly_name));
            return false;
        } else if (et_user_name.getText().toString().length() <= 0) {
            et_user_name.setError(activity.getString(R.string.login_enter_user_name));
            return false;
        } else if (et_password.getText().toString().length() <= 0) {
            et_password.setError(activity.getString(R.string.login_enter_password));
            return false;
        } else if (et_user_name.getText().toString().contains(" ")) {
            et_user_name.setError(activity.getString(R.string.login_enter_user_namevalid));
            return false;
        } else if (!et_password.getText().toString().contains(" ")) {
            return true;
        } else {
            et_password.setError(activity.getString(R.string.login_enter_pass_valid));
            return false;
        }
    }

    /**
     * Resolves the DNS entry at current_dns_number and starts a login request against it.
     */
    @SuppressLint("StaticFieldLeak")
    private void loginWithCurrentDns() {
        // A null or empty DNS list starts nothing, and the button and spinner stay as they were.
        if (dnsArray != null && dnsArray.size() > 0) {
            total_dns_count = dnsArray.size();
            // The index is captured now, and the anonymous task's field initializers read the
            // entry on the calling thread before the background step starts.
            final int i = current_dns_number;
            new BackgroundTask<Void, Void>() {
                public String dns_url = dnsArray.get(i).getmUrl();
                public String dns_url2 = dnsArray.get(i).getmUrl() + "/player_api.php";

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    btn_login.setVisibility(View.GONE);
                    progress_login.setVisibility(View.VISIBLE);
                    progress_login.requestFocus();
                }

                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        dns_url2 = LiveClassicFragment.resolveRedirects(new URL(dns_url2)).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dns_url2 = dns_url;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void unused) {
                    super.onPostExecute(unused);
                    String requestUrl;
                    // Splits the resolved URL into the request URL and a base domain without the
                    // path. The base is what gets stored as the connection's domain.
                    if (dns_url2.contains("/player_api.php")) {
                        requestUrl = dns_url2;
                        dns_url2 = requestUrl.replace("/player_api.php", "");
                    } else {
                        requestUrl = dns_url2 + "/player_api.php";
                    }

                    UtilMethods.log(LOG_TAG + "_auth1234_", requestUrl);

                    // The account-status callback is used only after a default-profile check has
                    // failed once, which set isfromvpnConnect, and while that profile is still
                    // selected. Otherwise, as after a manual login cleared the selection, a fresh
                    // login that inserts a new connection is made.
                    if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel) && isfromvpnConnect && currentlySelectedConnectionModel != null) {
                        new RequestTask(activity, 11111, requestUrl, null, createAccountStatusCallback(dns_url2, dns_url)).execute();
                    } else {
                        // The second argument is the unresolved DNS entry. It is saved as
                        // resolvebeforedomain, which later auto-logins compare against the
                        // config's DNS urls.
                        new RequestTask(activity, 11111, requestUrl, null, createLoginCallback(dns_url2, dns_url)).execute();
                    }
                }
            }.execute();
        }
    }

    /**
     * Opens the VPN settings screen with the same extras as the VPN button in initViews.
     */
    private void openSettings(View view) {
        Intent intent = new Intent(activity, SettingsFragmentActivity.class);
        intent.putExtra("req_name", Constants.REQ_NAME_VPN);
        intent.putExtra("req_tag", 19);
        startActivity(intent);
    }

    /**
     * Used to re-check a connection that is already stored. Unlike the login callback it never
     * inserts a connection; it writes user info under the selected row's uid. After a failure with
     * default login enabled, it sets isfromvpnConnect so that later loginWithCurrentDns attempts
     * keep using this callback.
     */
    private RequestCallback createAccountStatusCallback(final String domain, String resolveDomain) {
        return new RequestCallback() {

            public String json_error = null;
            public String account_status = null;
            private boolean isAccountStatusActive = false;

            @Override
            public void onSuccess() {

                try {
                    if (currentlySelectedConnectionModel != null) {
                        Log.e(LOG_TAG, "check_default_AccountStatusMethod onSuccess: currentlySelectedConnectionModel:" + currentlySelectedConnectionModel.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilMethods.log(LOG_TAG + "onSuccess", "onSuccess");
                UtilMethods.log(LOG_TAG + "json_error", String.valueOf(json_error));
                // Success continues with the stored connection that was checked.
                if (json_error == null) {
                    UtilMethods.log(LOG_TAG + "currentlySelectedConnectionModel", String.valueOf(currentlySelectedConnectionModel));
                    proceedToNext(currentlySelectedConnectionModel);
                } else if (control) {
                    ll_main_data.setVisibility(View.VISIBLE);
                    progress_main.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);
                    progress_login.setVisibility(View.GONE);
                    btn_login.requestFocus();
                    Toast.makeText(activity, json_error, Toast.LENGTH_LONG).show();
                    json_error = null;
                    if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                        isfromvpnConnect = true;
                    }
                } else {
                    // Failover works as in the login callback. With 2 entries, a failure at index
                    // 0 tries index 1, and a failure there resets to 0 and restores the form.
                    current_dns_number++;
                    UtilMethods.log(LOG_TAG + "current_dns_number", String.valueOf(current_dns_number));
                    UtilMethods.log(LOG_TAG + "total_dns_count", String.valueOf(total_dns_count));
                    if (current_dns_number == total_dns_count) {
                        current_dns_number = 0;
                        ll_main_data.setVisibility(View.VISIBLE);
                        progress_main.setVisibility(View.GONE);
                        btn_login.setVisibility(View.VISIBLE);
                        progress_login.setVisibility(View.GONE);
                        btn_login.requestFocus();
                        Toast.makeText(activity, json_error, Toast.LENGTH_LONG).show();
                        json_error = null;
                        if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                            isfromvpnConnect = true;
                        }
                    } else {
                        if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                            isfromvpnConnect = true;
                        }
                        loginWithCurrentDns();
                    }

                }
            }

            @Override
            public void onResponse(String response) {

                // A null response leaves json_error null, and onSuccess then proceeds as if the
                // check had succeeded.
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("user_info")) {
                            JSONObject userInfo = json.getJSONObject("user_info");
                            if (userInfo.has("status")) {
                                XstreamUserInfoModel xstreamUserInfoModel = new XstreamUserInfoModel();
                                if (userInfo.has("username")) {
                                    xstreamUserInfoModel.setUser_name(userInfo.getString("username"));
                                }
                                if (userInfo.has("status") && (userInfo.get("status") instanceof String)) {
                                    account_status = userInfo.getString("status");
                                    xstreamUserInfoModel.setAccount_status(userInfo.getString("status"));
                                }
                                // As in the login callback, only a string exp_date is parsed, and
                                // a non-numeric one ends in the unknown error.
                                if (userInfo.has("exp_date") && (userInfo.get("exp_date") instanceof String)) {
                                    expiry_date = userInfo.getLong("exp_date");
                                    xstreamUserInfoModel.setExpiry_date(userInfo.getString("exp_date"));
                                }
                                if (userInfo.has("is_trial")) {
                                    String is_trial = userInfo.getString("is_trial");
                                    xstreamUserInfoModel.setIs_trial((is_trial == null || !is_trial.equalsIgnoreCase("0")) ? "Yes" : "No");
                                }
                                if (userInfo.has("active_cons")) {
                                    xstreamUserInfoModel.setActive_connection(userInfo.getString("active_cons"));
                                }
                                if (userInfo.has("created_at")) {
                                    xstreamUserInfoModel.setCreated_at(userInfo.getString("created_at"));
                                }
                                if (userInfo.has("max_connections")) {
                                    xstreamUserInfoModel.setMax_connection(userInfo.getString("max_connections"));
                                }
                                if (userInfo.has("allowed_output_formats") && (userInfo.get("allowed_output_formats") instanceof JSONArray)) {
                                    ArrayList<String> allowedFormats = new ArrayList<>();
                                    JSONArray formats = userInfo.getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < formats.length(); i++) {
                                        String format = String.valueOf(formats.get(i));
                                        if (!format.equalsIgnoreCase("rtmp")) {
                                            allowedFormats.add(format);
                                        }
                                    }
                                }
                                if (json.has("server_info")) {
                                    JSONObject jsonObject3 = json.getJSONObject("server_info");
                                    if (jsonObject3.has("timezone")) {
                                        xstreamUserInfoModel.setTimezone(jsonObject3.getString("timezone"));
                                    }
                                    if (jsonObject3.has("url")) {
                                        xstreamUserInfoModel.setUrl(jsonObject3.getString("url"));
                                    }
                                    if (jsonObject3.has("port")) {
                                        xstreamUserInfoModel.setPort(jsonObject3.getString("port"));
                                    }
                                    if (jsonObject3.has("https_port")) {
                                        xstreamUserInfoModel.setHttps_port(jsonObject3.getString("https_port"));
                                    }
                                    if (jsonObject3.has("server_protocol")) {
                                        xstreamUserInfoModel.setServer_protocol(jsonObject3.getString("server_protocol"));
                                    }
                                    if (jsonObject3.has("rtmp_port")) {
                                        xstreamUserInfoModel.setRtmp_port(jsonObject3.getString("rtmp_port"));
                                    }
                                    if (jsonObject3.has("timestamp_now")) {
                                        xstreamUserInfoModel.setTimestamp_now(jsonObject3.getString("timestamp_now"));
                                    }
                                    if (jsonObject3.has("time_now")) {
                                        xstreamUserInfoModel.setTime_now(jsonObject3.getString("time_now"));
                                    }
                                }
                                if (account_status.equalsIgnoreCase("Active")) {
                                    UtilMethods.log(LOG_TAG + "portal_url", String.valueOf(domain));
                                    isAccountStatusActive = true;
                                    // With the checkbox selected, the default flag is cleared on
                                    // every stored connection. This callback sets it on none.
                                    if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                                        if (sf_linear.isSelected()) {
                                            List<ConnectionInfoModel> connectionInfoModels = AppDatabase.getInstance(activity).getAllConnections();
                                            if (!(connectionInfoModels == null || connectionInfoModels.isEmpty())) {
                                                for (ConnectionInfoModel model : connectionInfoModels) {
                                                    AppDatabase.getInstance(activity).setDefaultLoginProfile(model, false);
                                                }
                                            }
                                        }
                                    }
                                    // Needs a selected connection. Both callers create this
                                    // callback only while currentlySelectedConnectionModel is set.
                                    xstreamUserInfoModel.setConnection_id(currentlySelectedConnectionModel.getUid());
                                    AppDatabase.getInstance(activity).insertUserInfo(xstreamUserInfoModel);
                                } else {
                                    json_error = activity.getString(R.string.str_error_account_no_longer_active);
                                }
                            } else {
                                json_error = activity.getString(R.string.str_error_unknown);
                            }
                        } else {
                            json_error = activity.getString(R.string.str_error_unknown);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        json_error = activity.getString(R.string.str_error_unknown);
                    }
                }
            }

            @Override
            public void onResponseStream(@NonNull InputStream inputStream) {
            }

            @Override
            public void onPreExecute() {
                Log.e(LOG_TAG, "onPreExecute: check_default_AccountStatusMethod called");
                btn_login.setVisibility(View.GONE);
                if (progress_login.getVisibility() != View.VISIBLE) {
                    progress_login.setVisibility(View.VISIBLE);
                    progress_login.requestFocus();
                }
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(String error, int responseCode) {
                UtilMethods.log(LOG_TAG + "onSuccess", "onError");
                UtilMethods.log(LOG_TAG + "error", String.valueOf(error));
                // A network error is handled like a parsed failure. The account-status path stays
                // active while default login is enabled.
                if (control) {
                    ll_main_data.setVisibility(View.VISIBLE);
                    progress_main.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);
                    progress_login.setVisibility(View.GONE);
                    btn_login.requestFocus();
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                        isfromvpnConnect = true;
                    }
                } else {
                    current_dns_number++;
                    UtilMethods.log(LOG_TAG + "current_dns_number", String.valueOf(current_dns_number));
                    UtilMethods.log(LOG_TAG + "total_dns_count", String.valueOf(total_dns_count));
                    if (current_dns_number != total_dns_count) {
                        if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                            isfromvpnConnect = true;
                        }
                        loginWithCurrentDns();
                    } else {
                        current_dns_number = 0;
                        ll_main_data.setVisibility(View.VISIBLE);
                        progress_main.setVisibility(View.GONE);
                        btn_login.setVisibility(View.VISIBLE);
                        progress_login.setVisibility(View.GONE);
                        btn_login.requestFocus();
                        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                        if (LoginPortalFragment.isDefaultLoginEnabled(remoteConfigModel)) {
                            isfromvpnConnect = true;
                        }
                    }
                }
            }

            @Override
            public RequestBody getRequestBody() {
                // Posts the credentials that were copied from the stored connection before the
                // request.
                return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", XstreamAutoLoginFragment.this.username).addFormDataPart("password", XstreamAutoLoginFragment.this.password).build();
            }
        };
    }

    @SuppressLint("StaticFieldLeak")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            if (validateInputs()) {
                currentlySelectedConnectionModel = null;
                username = et_user_name.getText().toString();
                password = et_password.getText().toString();
                friendlyName = et_xstream_name.getText().toString();
                if (control) {
                    final int selectedPortal = current_dns_number;
                    new BackgroundTask<Void, Void>() {
                        // dnsArray has at least one entry here: validateInputs requires a shown
                        // server name, which only a popup selection sets, and the popup opens only
                        // for a non-empty list.
                        public String dns_url = dnsArray.get(selectedPortal).getmUrl();
                        public String dns_url2 = dnsArray.get(selectedPortal).getmUrl() + "/player_api.php";

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            btn_login.setVisibility(View.GONE);
                            progress_login.setVisibility(View.VISIBLE);
                            progress_login.requestFocus();
                        }

                        @Override
                        public Void doInBackground(Void... voids) {
                            try {
                                // Resolves redirects exactly as loginWithCurrentDns does, and
                                // falls back to the bare entry on any failure.
                                dns_url2 = LiveClassicFragment.resolveRedirects(new URL(dns_url2)).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dns_url2 = dns_url;
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void unused) {
                            super.onPostExecute(unused);
                            String requestUrl;
                            if (dns_url2.contains("/player_api.php")) {
                                requestUrl = dns_url2;
                                dns_url2 = requestUrl.replace("/player_api.php", "");
                            } else {
                                requestUrl = dns_url2 + "/player_api.php";
                            }
                            UtilMethods.log(LOG_TAG + "_auth1234_", requestUrl);
                            // Dropdown logins always use the login callback, so a successful one
                            // inserts a new connection.
                            new RequestTask(activity, 11111, requestUrl, null, createLoginCallback(dns_url2, dns_url)).execute();
                        }
                    }.execute();
                } else {
                    // Failover always starts again from the first DNS entry for a manual login.
                    current_dns_number = 0;
                    loginWithCurrentDns();
                }
            }
        } else if (id == R.id.rl_server_name) {

            // Titles are listed in dnsArray order, so the popup position can serve directly as the
            // DNS index.
            if (dnsArray != null && dnsArray.size() > 0) {

                ArrayList<String> listDataHeader = new ArrayList<>();

                for (int i = 0; i < dnsArray.size(); i++) {
                    listDataHeader.add(dnsArray.get(i).getDnsTitle());
                }

                showServerPopup(new ArrayList<>(listDataHeader), rl_server_name);
            }

        }
    }

    /**
     * The host activity must be a CustomLoginActivity, or the cast throws. The arguments are read
     * here, before onCreateView uses them.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = (CustomLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // Only "true", in any case, enables dropdown mode. A null or other value turns it off.
        if (mParam1 == null || !mParam1.equalsIgnoreCase("true")) {
            control = false;
        } else {
            control = true;
        }

        extraArgCopy = mParam2;
        View view;
        if (control) {
            view = inflater.inflate(R.layout.fragment_xstream_autologin_withdropdown, viewGroup, false);
        } else {
            view = inflater.inflate(R.layout.fragment_xstream_autologin, viewGroup, false);
        }
        // Views must be bound before loadRemoteConfig, which may start auto-login tasks that
        // change them at once.
        initViews(view);
        loadRemoteConfig();
        return view;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Loads stored connections, marks each online if it was refreshed within 12 hours,
     * and logs in again with the last one when its DNS is still listed.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectionLoadTask extends BackgroundTask<Void, Void> {
        /**
         * After doInBackground this holds the last connection in the loaded list, or null when
         * none was found.
         */
        public ConnectionInfoModel connectionInfoModel;

        private ConnectionLoadTask() {
            this.connectionInfoModel = null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the form while the stored connections are checked. onPostExecute shows it
            // again unless a login request starts.
            progress_main.setVisibility(View.VISIBLE);
            ll_main_data.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Recent connections are preferred, and all stored connections are the fallback when
            // there are none.
            List<ConnectionInfoModel> connections = AppDatabase.getInstance(activity).getRecentConnections();
            if (connections == null || connections.isEmpty()) {
                connections = AppDatabase.getInstance(activity).getAllConnections();
            }
            UtilMethods.log(LOG_TAG + "mConnectionsList", String.valueOf(connections));
            Log.e(LOG_TAG, "doInBackground: fetche connection size:" + connections.size());
            if (connections != null && connections.size() > 0) {
                UtilMethods.log(LOG_TAG + "size", String.valueOf(connections.size()));
                // Each connection's online flag is set in memory only. After the loop the field
                // points at the last element, so with 3 connections index 2 is the one used.
                for (int i = 0; i < connections.size(); i++) {
                    this.connectionInfoModel = connections.get(i);
                    // 12 * 60 * 60 * 1000 = 43,200,000 ms. A value of -1 means it was never
                    // refreshed and always counts as offline.
                    if (this.connectionInfoModel.getLast_live_updated_time() == -1 || System.currentTimeMillis() - this.connectionInfoModel.getLast_live_updated_time() >= 12 * 60 * 60 * 1000) {
                        this.connectionInfoModel.setOnline(false);
                    } else {
                        this.connectionInfoModel.setOnline(true);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            UtilMethods.log(LOG_TAG + "model", String.valueOf(this.connectionInfoModel));
            if (this.connectionInfoModel != null) {
                UtilMethods.log(LOG_TAG + "dnsArray", String.valueOf(dnsArray));
                ArrayList<String> urls = new ArrayList<>();
                for (DnsModel model : dnsArray) {
                    urls.add(model.getmUrl());
                }

                // The connection is used only while its original DNS entry is still in the config.
                // Its stored domain, not a newly resolved one, becomes the request URL.
                if (urls.contains(this.connectionInfoModel.getResolvebeforedomain())) {
                    currentlySelectedConnectionModel = this.connectionInfoModel;
                    username = this.connectionInfoModel.getUsername();
                    password = this.connectionInfoModel.getPassword();
                    friendlyName = this.connectionInfoModel.getFriendly_name();
                    total_dns_count = 1;
                    String url = this.connectionInfoModel.getDomain_url() + "/player_api.php";
                    UtilMethods.log(LOG_TAG + "auth1234_", url);
                    // With currentlySelectedConnectionModel set, the login callback stores user
                    // info under this row's uid instead of inserting a new connection.
                    new RequestTask(activity, 11111, url, null, createLoginCallback(this.connectionInfoModel.getDomain_url(), this.connectionInfoModel.getResolvebeforedomain())).execute();
                    return;
                }
            }
            // No usable stored connection was found, so the form is shown for a manual login.
            UtilMethods.log(XstreamAutoLoginFragment.LOG_TAG + "return", "return");
            ll_main_data.setVisibility(View.VISIBLE);
            progress_main.setVisibility(View.GONE);
        }
    }
}
