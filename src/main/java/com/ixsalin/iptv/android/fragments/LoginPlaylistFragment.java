/*
 * Collects a playlist name, playlist URL and optional EPG URL, and saves them as a local
 * connection of type "playlist". If an online user is signed in, it also posts the playlist to a
 * server. A click on the add button runs validateInputs, then checkPlaylistExists, which reads
 * saved connections in a BackgroundTask and rejects a name already used. Next,
 * prepareAndAddPlaylist stores friendlyName and domainUrl in fields, and AddPlaylistTask saves the
 * model. Those two fields are shared state: addPlaylistToLocalDatabase and apiCallback's form body
 * both read them, so they must be set before the task starts. Whether the server post succeeds or
 * fails, the user always ends on the playlist screen.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.the.world.tv.R;

import common.network.callback.RequestCallback;
import common.network.task.RequestTask;
import io.nn.lpop.BackgroundTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LoginPlaylistFragment extends Fragment implements View.OnClickListener {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private static final String TAG = "LoginPlaylistFragment";
    /**
     * Set in onCreate and used by every database call, string lookup, toast and navigation in this
     * class.
     */
    private PlaylistLoginActivity activity;
    private  EditText playlistNameInput;
    private EditText playlistUrlInput;
    private EditText epgUrlInput;
    private TextView addPlaylistButton,showPlaylistButton;

    private ProgressBar progressBar;
    /**
     * Reset on each save; the other fields from vodUrl to expireDate are never reassigned here, so
     * each saved model gets these defaults, including an expire date of -1.
     */
    private String epgUrl = "";
    private String vodUrl = "";
    private String epgMode = "Normal";
    private String epgOffset = "0";
    private String groupChannelNumbering = "Yes";
    private long expireDate = -1L ;
    /**
     * Both are assigned by prepareAndAddPlaylist immediately before AddPlaylistTask runs.
     */
    private String friendlyName;
    private String domainUrl;
    /**
     * Loaded in onCreateView; if it or its user id is null, the playlist is only saved locally.
     */
    private OnlineUserModel onlineUser;
    private LinearLayout defaultProfileLayout,sfLinear;

    private TextView rememberText;

    public LoginPlaylistFragment() {
        // Required empty public constructor
    }

    private void addPlaylistToLocalDatabase() {
        // Each add starts from the default EPG URL; only a typed one replaces it.
        epgUrl = "";
        if(!epgUrlInput.getText().toString().equals(""))
        {
            Log.e(TAG, "addPlaylistToLocalDatabase: if 1");
            epgUrl = epgUrlInput.getText().toString();
            if(!epgUrl.contains("http://") && !epgUrl.contains("https://"))
            {
                Log.e(TAG, "addPlaylistToLocalDatabase: if 2");
                epgUrl = "http://"+epgUrl;
            }
            else {
                Log.e(TAG, "addPlaylistToLocalDatabase: if 3");
            }
        }
        else {
            Log.e(TAG, "addPlaylistToLocalDatabase: else");
        }
        Log.e(TAG, "addPlaylistToLocalDatabase: et_epgxml_url:"+epgUrl);

        ConnectionInfoModel info = new ConnectionInfoModel();

        info.setFriendly_name(friendlyName);
        info.setDomain_url(UtilMethods.normalizeUrl(domainUrl));
        info.setEpg_url(epgUrl);
        info.setVod_url(vodUrl);
        info.setType("playlist");
        info.setEpg_mode(epgMode);
        info.setEpg_offset(epgOffset);
        info.setGroup_channel_numbering(groupChannelNumbering);
        info.setOnline(false);
        info.setExpire_date(expireDate);
        Log.e(TAG, "addPlaylistToLocalDatabase: model:"+info);
        // The default-profile flag needs both the remote-config switch and a selected sfLinear,
        // the same test doInBackground uses before clearing the flag on saved connections.
        info.setIs_default_login_profile(LoginPortalFragment.isDefaultLoginEnabled(MyApplication.getRemoteConfig()) &&
                sfLinear.isSelected());
        AppDatabase.getInstance(activity).insertConnection(info);
    }

    /**
     * Saves the playlist off the UI thread, then decides between the server post and going
     * straight to the playlist list.
     */
    @SuppressLint("StaticFieldLeak")
    public class AddPlaylistTask extends BackgroundTask<Void,Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The add button stays hidden from here on, so it cannot start a second save; every
            // path afterwards leaves this screen.
            addPlaylistButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();

        }

        @Override
        public Void doInBackground(Void... voids) {

            // The saved list is read before the insert, so only older connections lose their
            // default flag and the new one keeps it.
            if (LoginPortalFragment.isDefaultLoginEnabled(MyApplication.getRemoteConfig()) && sfLinear.isSelected()) {
                List<ConnectionInfoModel> connectionInfoModelList = AppDatabase.getInstance(activity).getAllConnections();
                if (connectionInfoModelList != null && !connectionInfoModelList.isEmpty()) {

                    // only the new playlist may stay the default login profile
                    for (ConnectionInfoModel connectionInfoModel : connectionInfoModelList) {
                        AppDatabase.getInstance(activity).setDefaultLoginProfile(connectionInfoModel, false);
                    }
                }
            }

            addPlaylistToLocalDatabase();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // All three values must be present for the server post; otherwise the success toast
            // shows at once and the list opens.
            if (onlineUser != null && onlineUser.getUserId() != null && activity.remoteConfig != null) {

                    UtilMethods.log("online123_add_m3u",""+activity.remoteConfig.getOnlineAddM3uList());

                // The endpoint comes from remote config; the request body and reply handling come
                // from apiCallback.
                new RequestTask(activity, 11111, activity.remoteConfig.getOnlineAddM3uList(),
                        null,apiCallback).execute();
            } else {
                Toast.makeText(activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                showPlaylist();
            }
        }
    }

    /**
     * The local playlist is already saved when this runs. So onSuccess and onError both move on
     * to the playlist screen, and a server failure only changes the message.
     */
    public RequestCallback apiCallback=new RequestCallback() {

        // These start as false and empty, and onResponse overwrites them only when the reply
        // contains that key.
        boolean error;
        String status="";
        @Override
        public void onPreExecute() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Returning null adds no extra headers to the request.
            return null;
        }

        @Override
        public RequestBody getRequestBody() {

            // The form carries the user id, the URL with its scheme prefix (not passed through
            // normalizeUrl), and the friendly name.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).
                    addFormDataPart("userid", onlineUser.getUserId())
                    .addFormDataPart("url", domainUrl)
                    .addFormDataPart("name",friendlyName)
                    .build();
        }

        @Override
        public void onResponse(String responseString) {

            try {
                // A reply that is not valid JSON is only printed, so error and status keep their
                // earlier values.
                JSONObject object=new JSONObject(responseString);
                if (object.has("error")){

                    error=object.getBoolean("error");
                }
                if (object.has("status")){
                    status=object.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSuccess() {
            // A reply with its error flag set is the server refusing the playlist.
            if (error) {
                // This routes a refused playlist into onError, which ignores the status text and
                // code 0 and shows the generic failure message.
                onError(status, 0);
                return;
            }
            Toast.makeText(activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            showPlaylist();
        }

        @Override
        public void onError(String error, int response_code) {
            // The list opens first and the message follows, since the playlist is already stored
            // locally.
            showPlaylist();
            Toast.makeText(activity, activity.getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponseStream(@NonNull InputStream is) {
        }
    };


    private void loadOnlineUser() {
        // Read from saved preferences once for each view creation.
        onlineUser = MyApplication.getInstance().getPrefManager().getOnlineUser();
    }



    /**
     * The default-profile row shows only when remote config enables it. The EPG field's next-focus
     * target is the toggle row in that case, and the add button when the row is hidden.
     */
    private void initViews(View view) {
        playlistNameInput=view.findViewById(R.id.et_playlist_name);
        playlistUrlInput=view.findViewById(R.id.et_playlist_url);
        epgUrlInput=view.findViewById(R.id.et_epgxml_url);
        addPlaylistButton=view.findViewById(R.id.btn_add_playlist);
        showPlaylistButton=view.findViewById(R.id.btn_show_playlist);
        progressBar=view.findViewById(R.id.progress_m3u);
        defaultProfileLayout=view.findViewById(R.id.ll_default_profile_selection);
        sfLinear=view.findViewById(R.id.sf_linear);
        rememberText=view.findViewById(R.id.txt_remember);

        addPlaylistButton.setOnClickListener(this);
        showPlaylistButton.setOnClickListener(this);

        if (LoginPortalFragment.isDefaultLoginEnabled(MyApplication.getRemoteConfig())) {
            defaultProfileLayout.setVisibility(View.VISIBLE);

            // Tapping either the label or the row flips sfLinear's selected state, and the save
            // step reads that state.
            rememberText.setOnClickListener(v -> toggleDefaultProfileByText(v));

            sfLinear.setOnClickListener(v -> toggleDefaultProfileByLayout(v));
            epgUrlInput.setNextFocusDownId(R.id.sf_linear);
        } else {
            epgUrlInput.setNextFocusDownId(R.id.btn_add_playlist);
            defaultProfileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads all saved connections in the background, then on completion compares their names with
     * the typed one ignoring case. For example, "Sports" is refused when "sports" exists: the
     * field shows an error, takes focus and a toast repeats it. With no saved connections, the add
     * goes ahead.
     */
    @SuppressLint("StaticFieldLeak")
    private void checkPlaylistExists() {
        new BackgroundTask<Void, Void>() {
            List<ConnectionInfoModel> existing;
            private ArrayList<String> name;
            @Override
            public Void doInBackground(Void... voids) {
                existing = AppDatabase.getInstance(activity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                if (existing != null && !existing.isEmpty()) {
                    name = new ArrayList<String>();
                    for (ConnectionInfoModel model : existing) {
                        name.add(model.getFriendly_name());
                    }

                    boolean exists = false;
                    if (name != null && !name.isEmpty()) {
                        for (String savedName : name) {
                            if (savedName.equalsIgnoreCase(playlistNameInput.getText().toString())) {
                                exists = true;
                                break;
                            }
                        }
                    }

                    if (exists) {
                        playlistNameInput.setError(activity.getString(R.string.already_playlist_exist_error));
                        playlistNameInput.requestFocus();
                        Toast.makeText(activity, activity.getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();
                        // Returning here stops the add, so nothing is written for a duplicate
                        // name.
                        return;
                    }
                }
                prepareAndAddPlaylist();
            }
        }.execute();
    }

    private void showPlaylist() {
        // Passes screen number 2 to the activity; both the list button and every finished save use
        // this.
        activity.openFragment(2);
    }

    /**
     * The name must not be empty, and the URL needs a dot and no spaces. Because of the else-if,
     * only the first failing field gets an error and focus. For example, "my list.m3u" fails on
     * the space and "localhost" fails for lacking a dot.
     */
    private boolean validateInputs() {
        EditText invalidInput = null;

        if (playlistNameInput.getText().toString().length() <= 0) {
            playlistNameInput
                    .setError(activity.getString(R.string.login_enter_friendly_name));
            invalidInput = playlistNameInput;

        } else if (playlistUrlInput.getText().toString().contains(" ")
                || !playlistUrlInput.getText().toString().contains(".")
                || playlistUrlInput.getText().toString().length() <= 0) {
                playlistUrlInput.setError(activity.getString(R.string.login_enter_valid_url));
                invalidInput = playlistUrlInput;
        }

        if (invalidInput != null) {
            invalidInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * This and toggleDefaultProfileByLayout both flip the same flag, so label and row act the
     * same.
     */
    private void toggleDefaultProfileByText(View v) {
        sfLinear.setSelected(!sfLinear.isSelected());
    }

    private void toggleDefaultProfileByLayout(View v) {
        sfLinear.setSelected(!sfLinear.isSelected());
    }

    private void prepareAndAddPlaylist() {

        String playlistUrl = playlistUrlInput.getText().toString();
        if (!playlistUrl.contains("http://") && !playlistUrl.contains("https://")){
            playlistUrl = "http://" + playlistUrl;
        }

        friendlyName=playlistNameInput.getText().toString();
        domainUrl=playlistUrl;

        new AddPlaylistTask().execute();

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginPlaylistFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static LoginPlaylistFragment newInstance(String param1, String param2) {
        LoginPlaylistFragment fragment = new LoginPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_playlist:
                if (validateInputs()){

                    // The duplicate-name check runs only after validation passes, and it is the
                    // step that starts the save.
                    checkPlaylistExists();
                }
                break;
            case R.id.btn_show_playlist:
                showPlaylist();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException unless the host is a PlaylistLoginActivity.
        activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_playlist_fragment, container, false);
        initViews(view);

        // Runs after initViews, so onlineUser is current by the time a user can tap the add
        // button.
        loadOnlineUser();
        return view;
    }

}
