/*
 * Binds series and episode models to poster cards sized from the screen width, and decides what a
 * card does on click, long-press and focus. A click goes to the ItemActionListener. A long-press
 * first loads external players from the database on a background task, then builds a popup of
 * plain strings, and each pick is dispatched by comparing its text to play, cast, open info,
 * toggle a favourite or remove a recent entry. Favourite changes write to the database in the
 * background, then update the card, notify the host and may post a cloud sync. That sync reads
 * adapter-level fields that favouriteTask fills and resetState clears when the request ends, so
 * overlapping favourite changes share the same fields.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.the.world.tv.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for VOD, series and episode cards.
 * - Provides click, long-click (popup) and focus handling.
 */

public class VodSeriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "VodSeriesListAdapter";
    public Context context;
    public List<BaseModel> items;
    public LayoutInflater inflater;
    /**
     * Last card that gained focus, shared by every holder so the focus listener can shrink it back
     * when any other card takes focus.
     */
    public View focusedView;
    /**
     * At most one popup is kept here; showPopupMenu dismisses the old one before it builds a new
     * one.
     */
    public PopupWindow popupWindow;
    public ConnectionInfoModel connectionInfo;
    public ItemActionListener itemListener; // callback for clicks / removal
    public final int VIEW_TYPE_ITEM = 1;
    public final int VIEW_TYPE_HEADER = 2;
    /**
     * Read once when the adapter is created; it supplies the cloud-sync switch, the sync URL and
     * the about name sent with the request.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public View placeholderView;
    /**
     * Request state shared by two members: favouriteTask fills these fields in its background
     * step, and requestCallback reads them to build the sync request. resetState returns them to
     * false and empty strings.
     */
    public boolean isVod = false, isVodFavourite = false, isSeriesFavourite = false;
    public String streamType = "", streamId = "", seriesId = "", connectionId = "";
    /**
     * Host callbacks. onItemClick receives the holder, model and bind-time position. The two
     * removal hooks receive the position that was passed into the task, once its database work has
     * finished.
     */
    public interface ItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);
        void onFavouriteRemoved(int position);
        void onRecentRemoved(int position);
    }
    /**
     * The list is stored by reference, not copied, so later changes by the host show here. A null
     * connectionInfo only stops cloud sync from being sent.
     */
    public VodSeriesListAdapter(Context mContext, List<BaseModel> mList, ItemActionListener listener, ConnectionInfoModel connectionInfo) {
        this.context = mContext;
        this.items = mList;
        this.itemListener = listener;
        inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfo;
    }
    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView asks for the count often.
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }
    @Override
    public void onBindViewHolder(@NonNullValue final RecyclerView.ViewHolder holder, final int position) {
        // Every position binds the same card. Only SeriesModel and episode items fill the text and
        // image; any other model keeps empty strings with both icons hidden.
        final BaseModel vodModel = items.get(position);
        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            VodItemViewHolder vodHolder = (VodItemViewHolder) holder;
            String name = "", nameExtra = "", imgVod = "";
            boolean isFavourite = false;
            boolean parental_control = false;
            // Series posters are stretched with FIT_XY to fill the card, while episode stills use
            // CENTER_CROP. Episodes never show the favourite or lock icon because both flags stay
            // false.
            if (vodModel instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel vDate = (SeriesModel) vodModel;
                name = vDate.getName();
                nameExtra = vDate.getCategory_name();
                imgVod = vDate.getStream_icon();
                isFavourite = vDate.isFavourite();
                parental_control = vDate.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (vodModel instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes vDate = (SeriesInfoModel.Episodes) vodModel;
                name = vDate.getTitle();
                // The season value is appended as returned, so season 2 reads "Season 2".
                nameExtra = "Season " + vDate.getSeason();
                imgVod = vDate.getMovie_image();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
            }
            vodHolder.nameText.setText(name);
            vodHolder.categoryText.setText(nameExtra);
            // The same cover drawable shows while the image loads and when the load fails.
            ImageRequestOptions options = new ImageRequestOptions();
            options.placeholder(R.drawable.cover_vod);
            options.error(R.drawable.cover_vod);
            if (isFavourite) {
                vodHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.favouriteIcon.setVisibility(View.GONE);
            }
            if (parental_control) {
                vodHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.lockIcon.setVisibility(View.GONE);
            }
            Glide.with(context).load(imgVod).apply(options).into(vodHolder.mediaImage);
            // The listener captures the model and the position at bind time; it does not ask the
            // holder for its current adapter position.
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.logEvent("click123_", "click123");
                    if (itemListener != null)
                        itemListener.onItemClick(holder, vodModel, position);
                }
            });
            // Returning true consumes the long-press so no click follows. The popup only appears
            // after the external-player lookup completes.
            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    loadExternalPlayers(v, vodHolder, vodModel, position);
                    return true;
                }
            });
            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Any focus change first restores the previous card to 1.0 scale and clears
                    // its selection. Only a gain then enlarges this card to 1.16 and records it,
                    // so at most one card is enlarged.
                    if (focusedView != null) {
                        // unscale
                        ViewScaler.scaleX(focusedView, NORMAL_SCALE);
                        ViewScaler.scaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        focusedView = vodHolder.itemView;
                        ViewScaler.scaleX(focusedView, FOCUS_SCALE);
                        ViewScaler.scaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
        }
    }
    @NonNullValue
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNullValue ViewGroup parent, int viewType) {
        // viewType is not used. Every item inflates the vod card layout and is sized before the
        // holder is created.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // Uses the fragment's span count and a total horizontal margin of 50 dp; see setCardSize
        // for the arithmetic.
        setCardSize(view, MovieSeriesListFragment.SPAN_COUNT, 50);
        return new VodItemViewHolder(view);
    }
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout bottomLayout;
        public final TextView nameText;
        public final TextView categoryText;
        public final ImageView mediaImage;
        public final FrameLayout frameLayout;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        @TargetApi(21)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            categoryText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            frameLayout = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            // On large screens the frame gets a foreground drawable over the card.
            if (PlaybackUtils.isLargeScreen(context)) {
                frameLayout.setForeground(context.getDrawable(R.drawable.fg_vertical_media_card));
            }
            // RecyclerView will not recycle this holder, so each one keeps the listeners and image
            // bound to its own item.
            setIsRecyclable(false);
        }
    }
    public final void showPopupMenu(View anchor, final List<ExternalPlayerModel> mExternalList, VodItemViewHolder holder, final BaseModel model, final int positiion) {
        // Closes any popup that is still open so that only one is shown.
        if (popupWindow != null)
            popupWindow.dismiss();
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The fourth argument makes the popup focusable, so key events go to its list rather than
        // to the cards underneath.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final List<String> popupItems = new ArrayList<>();
        // This local flag is true only for a VodModel and does not touch the isVod field used by
        // the sync request.
        boolean isVod = model instanceof VodModel;
        if (isVod) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            popupItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite())
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            else
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            // A cast entry appears only when CastManager reports a connected device.
            if (CastManager.castDevice != null) {
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Recent removal is offered only inside UniversalSearchHistoryLiveActivity while its
            // historyType is "universal_history".
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesModel) {
            popupItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite())
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            else
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.castDevice != null) {
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }
        // Only movies and episodes list external players. A null list from the database simply
        // adds none.
        if ((isVod || model instanceof SeriesInfoModel.Episodes) && mExternalList != null) {
            String player_package = "";
            if (isVod) player_package = MyApplication.getInstance().getPrefManager().getDefaultMoviePlayer();
            else if (model instanceof SeriesInfoModel.Episodes)
                player_package = MyApplication.getInstance().getPrefManager().getDefaultSeriesPlayer();
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                // The default player for that media type is left out. For example, if the default
                // movie player is package "a.b", only the other stored packages are added as
                // entries.
                if (!player_package.equals(externalPlayerModel.getPlayer_package_name()))
                    popupItems.add(externalPlayerModel.getPlayer_package_name());
            }
        }
        // The close entry is always added last, whatever model was pressed.
        popupItems.add(context.getString(R.string.popup_close));
        // The handler works out the choice by matching the entry's text against the same string
        // resources used to build the list. If two entries share the same text, the first matching
        // branch runs.
        recyclerView.setAdapter(new PopupAdapter(context, popupItems, (viewHolder, pos) -> {
            String selected = popupItems.get(pos);
            String mPlayer_package = "";
            if (model instanceof VodModel)
                mPlayer_package = MyApplication.getInstance().getPrefManager().getDefaultMoviePlayer();
            else if (model instanceof SeriesInfoModel.Episodes)
                mPlayer_package = MyApplication.getInstance().getPrefManager().getDefaultSeriesPlayer();
            String finalPlayerPackage = mPlayer_package;
            // Plays with the default player package for the media type. For series models that
            // package stays an empty string.
            if (selected.equals(context.getString(R.string.longpressed_popup_play))) {
                if (context instanceof MovieSeriesActivity) {
                    PlaybackUtils.play(context, ((MovieSeriesActivity) context).remoteConfig, model, finalPlayerPackage, null, false);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    // The PIN check happens only on this path; episodes and models without the
                    // flag play straight away, and a cancelled PIN does nothing.
                    boolean mParental_control = false;
                    if (model instanceof VodModel) mParental_control = ((VodModel) model).isParental_control();
                    else if (model instanceof SeriesModel)
                        mParental_control = ((SeriesModel) model).isParental_control();
                    if (mParental_control) {
                        ParentalControlHelper.showPinDialog(context, new DialogHelper.PinDialogListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                            }
                            @Override
                            public void onSuccess(Dialog dialog) {
                                PlaybackUtils.play(context, ((UniversalSearchHistoryLiveActivity) context).remoteConfig, model, finalPlayerPackage, null, false);
                            }
                        });
                    } else {
                        PlaybackUtils.play(context, ((UniversalSearchHistoryLiveActivity) context).remoteConfig, model, finalPlayerPackage, null, false);
                    }
                }
            } else if (selected.equals(context.getString(R.string.dialog_start_recording))) {
                // no action for recording
            } else if (selected.equals(context.getString(R.string.ongpressed_popup_movie_info)) || selected.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                // A throwaway fragment instance is created only to call openSeries with the full
                // item list and the pressed position.
                if (context instanceof MovieSeriesActivity) {
                    new MovieSeriesListFragment().openSeries(context, ((MovieSeriesActivity) context).remoteConfig, items, positiion, finalPlayerPackage);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    new MovieSeriesListFragment().openSeries(context, ((UniversalSearchHistoryLiveActivity) context).remoteConfig, items, positiion, finalPlayerPackage);
                }
            } else if (selected.equals(context.getString(R.string.str_remove_from_favourite))) {
                // Remove and add both go through favouriteTask; only the request type differs.
                favouriteTask("remove", model, holder, positiion);
            } else if (selected.equals(context.getString(R.string.str_add_to_favourite))) {
                favouriteTask("add", model, holder, positiion);
            } else if (selected.equals(PopupLabels.CLOSE) || selected.contains(".")) {
                // the selected entry names an external player package
                if (context instanceof MovieSeriesActivity) {
                    PlaybackUtils.play(context, ((MovieSeriesActivity) context).remoteConfig, model, selected, null, false);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    PlaybackUtils.play(context, ((UniversalSearchHistoryLiveActivity) context).remoteConfig, model, selected, null, false);
                }
            } else if (selected.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                // Casting depends on the host activity type; other hosts do nothing here.
                if (context instanceof MovieSeriesActivity) {
                    PlaybackUtils.cast(context, ((MovieSeriesActivity) context).remoteConfig, model);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    PlaybackUtils.cast(context, ((UniversalSearchHistoryLiveActivity) context).remoteConfig, model);
                }
            } else if (selected.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                // Removes the stored recent entry and then tells the host which position to drop.
                removeFromRecent(model, positiion);
            }
            // Every choice closes the popup, including one that matched no branch.
            popupWindow.dismiss();
        }));
        // Opens the popup with its top-left corner at the anchor's horizontal centre, raised by
        // half the anchor's height from the usual below-anchor position.
        if (popupWindow != null && anchor != null)
            popupWindow.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2);
    }
    /**
     * Runs when the sync request succeeds or fails, so the next favourite change starts from empty
     * fields.
     */
    public final void resetState() {
        isVod = false;
        isVodFavourite = false;
        isSeriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }
    /**
     * Only success and error have effects, and both just clear the shared state. getHeaders
     * returns null, so no extra headers are supplied from here.
     */
    public ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onStart() {
        }
        @Override
        public void onText(String result) {
        }
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();
        }
        @Override
        public void onError(String errorMessage, int errorCode) {
            Log.e(TAG, "onError: called");
            resetState();
        }
        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
        @Override
        public void onStream(@NotNullParam InputStream stream) {
        }
        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequest getRequest() {
            // Builds the POST body from the shared fields as they are when this runs, plus the
            // connection credentials and the about name from remote config.
            return new Api.Builder()
                    .method(Api.POST)
                    .param("fbname", remoteConfig.getAbout_name())
                    .param("friendlyname", connectionInfo.getFriendly_name())
                    .param("url", connectionInfo.getDomain_url())
                    .param("user", connectionInfo.getUsername())
                    .param("pass", connectionInfo.getPassword())
                    .param("type", "favorite")
                    .param("fav", "true")
                    .param("history", "false")
                    .param("stream_type", streamType)
                    .param("connectionId", connectionId)
                    .param("stream_id", "favorite_" + streamId)
                    .param("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .param("operation", "")
                    .param("id", "")
                    .param("reqtype", (isVod ? !isVodFavourite : !isSeriesFavourite) ? "del" : "add")
                    .build();
        }
    };
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(BaseModel model, int positiion) {
        // Deletes the recent entry in the background, then calls onRecentRemoved with the position
        // it was given.
        BackgroundTask<Void, Void> myFavouriteTask = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... p1) {
                long connectionId = 0;
                String streamId = "";
                String streamType = "";
                // A movie is keyed by stream id with type "movie", and a series by series id with
                // type "series". Any other model still calls deleteRecent with connection 0 and
                // empty strings.
                if (model instanceof VodModel) {
                    connectionId = ((VodModel) model).getConnection_id();
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";
                } else if (model instanceof SeriesModel) {
                    connectionId = ((SeriesModel) model).getConnection_id();
                    streamId = ((SeriesModel) model).getSeries_id();
                    streamType = "series";
                }
                AppDatabase.getInstance(context).deleteRecent(connectionId, streamId, streamType);
                return null;
            }
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (itemListener != null)
                    itemListener.onRecentRemoved(positiion);
            }
        };
        myFavouriteTask.execute();
    }
    public final void syncCloudFavourites() {
        // Sends the request to the cloud URL from remote config with request code 11111.
        // requestCallback supplies the body and resets the shared state afterwards.
        String base_url = remoteConfig.getCloud_recent_fav_url();
        RequestTask loginRequestTask = new RequestTask(context, 11111, base_url, null, requestCallback);
        loginRequestTask.execute();
    }
    @SuppressLint("StaticFieldLeak")
    public final void favouriteTask(final String requestType, final BaseModel model, final VodItemViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + requestType);
        BackgroundTask<Void, Void> myFavouriteTask = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... p1) {
                // Records the item in the shared fields for the cloud request. A movie sets
                // streamId and a series sets seriesId, and the other id field keeps whatever it
                // already held.
                if (model instanceof VodModel) {
                    isVod = true;
                    VodModel vodModel = (VodModel) model;
                    streamId = vodModel.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(vodModel.getConnection_id());
                    // The model object is changed in place, so the next popup for this item offers
                    // the opposite action.
                    if (requestType.equalsIgnoreCase("add")) {
                        isVodFavourite = true;
                        AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        ((VodModel) model).setFavourite(true);
                    } else {
                        isVodFavourite = false;
                        UtilMethods.logEvent("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        ((VodModel) model).setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    isVod = false;
                    SeriesModel seriesModel = (SeriesModel) model;
                    streamType = "series";
                    seriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());
                    if (requestType.equalsIgnoreCase("add")) {
                        isSeriesFavourite = true;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        ((SeriesModel) model).setFavourite(true);
                    } else {
                        isSeriesFavourite = false;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        ((SeriesModel) model).setFavourite(false);
                    }
                }
                return null;
            }
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Only the favourite icon is changed here; the card is not rebound.
                if (requestType.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                // Broadcasts a refresh so that other screens listening on the bus can reload their
                // favourites.
                AppEventBus.getDefault().post(new RefreshEvent());
                // Only removals are reported to the host, with the position captured when the
                // popup was opened.
                if (itemListener != null && !requestType.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Cloud sync, decided once doInBackground has recorded this item in the shared
                // fields the request reads.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    // Sync runs only when remote config's cloud flag is the string "true", a
                    // connection is set and streamType was filled. An episode sets no fields, so
                    // after a reset it skips sync.
                    syncCloudFavourites();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        };
        myFavouriteTask.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(View v, VodItemViewHolder vodHolder, BaseModel vodModel, int position) {
        // The external-player list is read from the database in the background, and the popup is
        // built once the read completes, with the original anchor view and position.
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> mExternalList;

            @Override
            public Void doInBackground(Void... params) {
                mExternalList = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                showPopupMenu(v, mExternalList, vodHolder, vodModel, position);
            }
        }.execute();
    }
    /**
     * Scale factors used by the focus listener; a focused card grows by 16 percent in both
     * directions.
     */
    public static final float NORMAL_SCALE = 1.0f;
    public static final float FOCUS_SCALE = 1.16f;
    /**
     * Width is the screen width minus the margin, divided evenly by the span count using integer
     * division. Height is width × 231 / 154, which is 1.5 times the width. For example, a 1920 px
     * screen, a 100 px margin and 6 spans give 1820 / 6 = 303 px wide and 303 × 231 / 154 = 454 px
     * tall.
     */
    public void setCardSize(View v, int span_count, int marginIndp) {
        int screenWidth = UtilMethods.getScreenWidth(context);
        int cardWidth = (screenWidth - UtilMethods.dpToPx(marginIndp)) / span_count;
        v.getLayoutParams().width = cardWidth;
        v.getLayoutParams().height = cardWidth * 231 / 154;
    }
}
