/*
 * The tab key and media type travel in the arguments Bundle, so a fragment the system re-creates
 * gets the same tab back. onViewCreated picks one of three modes by key: the clear panel, a card
 * grid for "movie" or "series", or channel rows for any other key. It takes its data and its
 * connection from the hosting UniversalSearchHistoryLiveActivity, so it only works inside that
 * activity. Clearing a list, or removing a favourite on the favourites screen, calls
 * activity.startSearch("") to load the lists again.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.the.world.tv.R;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.CatchupChannelAdapter;
import io.nn.lpop.PlaybackHelper;
import io.nn.lpop.VodSeriesAdapter;

/**
 * One tab of the universal search screen. It lists the items of its key from the activity:
 * movies and series as cards, live and 24/7 channels as rows. The "Clear" tab of favourites and
 * history empties that list for the activity's connection.
 */
public class UniversalSearchHistoryLiveFragment extends Fragment {
    public static final String ARG_KEY = "tab_key";
    public static final String ARG_MEDIA_TYPE = "media_type";
    /**
     * Compared with equals, so only this exact, case-sensitive key shows the clear panel.
     */
    public static final String KEY_CLEAR = "Clear";

    private String key;
    private String mediaType;
    private RecyclerView recyclerView;
    private VodSeriesAdapter cardAdapter;

    /**
     * Keys and media type go into arguments rather than fields, because arguments outlive
     * re-creation and fields would come back null.
     */
    public static UniversalSearchHistoryLiveFragment newInstance(String key, String mediaType) {
        UniversalSearchHistoryLiveFragment fragment = new UniversalSearchHistoryLiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was made without arguments, so build it through
        // newInstance.
        key = requireArguments().getString(ARG_KEY);
        mediaType = requireArguments().getString(ARG_MEDIA_TYPE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_universal_search_history_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws a ClassCastException when the fragment sits in any other activity.
        UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) requireActivity();
        recyclerView = view.findViewById(R.id.recycler_items);
        View clearLayout = view.findViewById(R.id.ll_clear);
        if (KEY_CLEAR.equals(key)) {
            recyclerView.setVisibility(View.GONE);
            clearLayout.setVisibility(View.VISIBLE);
            TextView message = view.findViewById(R.id.text_clear_message);
            // Any media type other than "universal_favourite", null included, gets the history
            // message.
            message.setText("universal_favourite".equals(mediaType) ? R.string.search_clear_favourites : R.string.search_clear_history);
            view.findViewById(R.id.btn_clear).setOnClickListener(v -> clear(activity));
        } else if ("movie".equals(key) || "series".equals(key)) {
            // The activity's list is copied, so entries the adapter removes leave the activity's
            // own list unchanged.
            showCards(activity, new ArrayList<BaseModel>("movie".equals(key) ? activity.vodList : activity.seriesList));
        } else {
            // Every key that is not "live", null included, falls through to the 24/7 channels: a
            // tab keyed "news" would show live247Channels.
            showChannels(activity, "live".equals(key) ? activity.liveChannels : activity.live247Channels);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showCards(UniversalSearchHistoryLiveActivity activity, List<BaseModel> items) {
        // The shared static is read once here, so changing it later does not re-lay a grid that is
        // already built.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, MovieSeriesListFragment.spanCount));
        cardAdapter = new VodSeriesAdapter(activity, items, new VodSeriesAdapter.OnVodItemListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
                // Only movies take the VOD player package from the preferences; series and
                // episodes pass "", and the details screen hides Play for a series.
                String playerPackage = item instanceof VodModel ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage() : "";
                // items is the same list the adapter edits, so position still matches the card
                // that was clicked.
                new MovieSeriesListFragment().show(activity, activity.connectionInfo, items, position, playerPackage);
            }

            @Override
            public void onFavouriteChanged(int position) {
                // Only the favourites screen reloads, because there the item must drop out of the
                // list; elsewhere only that card is redrawn to show its new mark.
                if ("universal_favourite".equals(mediaType)) {
                    // An item taken out of the favourites leaves this list: load it again.
                    activity.startSearch("");
                } else {
                    cardAdapter.notifyItemChanged(position);
                }
            }
        }, activity.connectionInfo, null);
        // The adapter shows the list it was given and removes entries from that same list.
        cardAdapter.submitList((List) items);
        recyclerView.setAdapter(cardAdapter);
    }

    /**
     * CatchupChannelAdapter only takes LiveChannelWithEpgModel, so each model is wrapped first;
     * models must be one of the three channel types, or the cast below throws.
     */
    private void showChannels(UniversalSearchHistoryLiveActivity activity, List<BaseModel> models) {
        List<LiveChannelWithEpgModel> channels = new ArrayList<>();
        for (BaseModel model : models) {
            if (model instanceof LiveChannelWithEpgModel) {
                channels.add((LiveChannelWithEpgModel) model);
            } else {
                // 24/7 channels and channels without EPG are shown in the same row form.
                LiveChannelWithEpgModel channel = new LiveChannelWithEpgModel();
                if (model instanceof LiveChannel247WithEpgModel) {
                    channel.setLiveTVModel(((LiveChannel247WithEpgModel) model).getLiveTVModel());
                    // The wrapper gets the same EPG list object, not a copy.
                    channel.setEpg_list(((LiveChannel247WithEpgModel) model).getEpg_list());
                } else {
                    // A plain channel has no EPG, so the wrapper's epg_list stays null.
                    channel.setLiveTVModel((LiveChannelModel) model);
                }
                channels.add(channel);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Position indexes the wrapped list; playing passes the underlying LiveChannelModel with
        // an empty player package.
        recyclerView.setAdapter(new CatchupChannelAdapter(activity, channels, (item, position) ->
                PlaybackHelper.play(activity, activity.connectionInfo, channels.get(position).getLiveTVModel(), "", null, false)));
    }

    @SuppressLint("StaticFieldLeak")
    private void clear(UniversalSearchHistoryLiveActivity activity) {
        // The uid is read on the calling thread before the task starts, and both kinds of clear
        // use it to pick the connection's rows.
        long uid = activity.connectionInfo.getUid();
        new BackgroundTask<Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Any media type other than "universal_favourite" clears the history.
                if ("universal_favourite".equals(mediaType)) {
                    AppDatabase.getInstance(activity).clearFavourites(uid);
                } else {
                    AppDatabase.getInstance(activity).clearHistory(uid);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // Loading again leaves only this tab.
                activity.startSearch("");
            }
        }.execute();
    }

    /** The remote's menu key opens the options of the focused card, as a long press does. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // recyclerView is null until the view exists, and nothing happens unless a card has focus;
        // the long-click result tells the caller whether the key was used.
        if (keyCode == KeyEvent.KEYCODE_MENU && recyclerView != null && recyclerView.getFocusedChild() != null) {
            return recyclerView.getFocusedChild().performLongClick();
        }
        return false;
    }
}
