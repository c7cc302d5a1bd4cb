/*
 * Shows movie, series and episode posters as grid cards, sizing each card from the screen width
 * and a span count and loading its artwork with Glide. A long press loads external players in a
 * background task, then builds a popup menu whose entries depend on the item type, cast
 * availability and the hosting activity. The chosen entry is matched against string resources to
 * play, show info, toggle a favourite or remove a recent entry. A favourite toggle writes to the
 * database and stores the item's identifiers in shared adapter fields. When remote config allows
 * it, those fields are then posted as a multipart form, and the request callback clears them on
 * success or error.
 */
package io.nn.lpop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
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

import common.network.callback.RequestCallback;
import common.network.task.RequestTask;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Binding reads rows through getItem from the list submitted to ListAdapter. The list passed to
 * the constructor is a separate reference, and only the info popup and deleteRecentEntry use it.
 */
public class VodSeriesAdapter extends ListAdapter<VodModel, VodSeriesAdapter.VodItemViewHolder> {

    public static final String TAG = "VodSeriesListAdapter";
    public Context context;
    /**
     * Indexed by adapter position. deleteRecentEntry removes from it, and the info popup hands it
     * on together with the position.
     */
    public List<BaseModel> items;
    public final int itemViewType = 1;
    public final int headerViewType = 2;
    public LayoutInflater inflater;
    /**
     * May be null. The click handler and the favourite callback both check before calling it.
     */
    public OnVodItemListener listener;
    /**
     * Holds at most one popup, because buildPopupMenu dismisses the previous one before it creates
     * the next.
     */
    public PopupWindow popupWindow;
    public View lastView;

    /**
     * Read once when the adapter is built and may be null. updateFavourite checks for null before
     * any cloud sync.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getInstance().getPrefManager().getRemoteConfig();
    public ConnectionInfoModel connectionInfo;

    /**
     * Shared state for one cloud sync. updateFavourite's doInBackground fills these fields,
     * getRequestBody reads them, and resetFlags empties them after the request ends. An empty
     * streamType means no item is recorded, and it blocks the sync.
     */
    public boolean isVodItem = false;
    public boolean vodFavourite = false;
    public boolean seriesFavourite = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";

    // Focus scaling
    public View focusedView;
    public static final float NORMAL_SCALE = 1.0f;
    /**
     * Enlarges the focused card by 16 percent, so a card 364 px wide draws at about 422 px.
     */
    public static final float FOCUS_SCALE = 1.16f;

    /**
     * onItemClick fires on a tap. onFavouriteChanged fires on the main thread after a favourite
     * write has finished.
     */
    public interface OnVodItemListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        void onFavouriteChanged(int position);
    }

    /**
     * Fades a view from fully transparent to opaque over 500 ms.
     */
    public ViewPropertyTransition.Animator itemAnimator;

    public Drawable posterImage;

    public VodSeriesAdapter(Context mContext, List<BaseModel> mList, OnVodItemListener listener, ConnectionInfoModel connectionInfoModel, Drawable poster_image) {
        super(VodModel.DIFF_CALLBACK);
        this.context = mContext;
        this.items = mList;
        this.listener = listener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfoModel;

        this.posterImage = poster_image;
        itemAnimator = new ViewPropertyTransition.Animator() {
            @Override
            public void animate(View view) {
                view.setAlpha(0f);
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                anim.setDuration(500);
                anim.start();
            }
        };


        // Each poster load shares these options: a cover placeholder, no memory cache (so every
        // bind decodes again) and full-colour ARGB_8888 decoding. lock() makes the shared instance
        // immutable.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.cover_vod)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .lock();
        if (poster_image != null) {

            Log.e(TAG, "onBindViewHolder:poster_image is not null ");
        } else {
            Log.e(TAG, "onBindViewHolder:poster_image is null ");
            mContext.getResources().getDrawable(R.drawable.cover_vod);
        }
    }

    @NonNull
    @Override
    public VodItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the view layout params.
        // setCardSize writes into those params, and RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);

        // Passing 50 takes 50 dp of horizontal padding off the screen width before it is split
        // across the columns.
        setCardSize(view, MovieSeriesListFragment.spanCount, 50);

        return new VodItemViewHolder(view);
    }


    /**
     * Example: a 1920 px screen with 50 dp at density 2 leaves 1820 px. With 5 columns each card
     * is 364 px wide and 364*231/154 = 546 px high. Multiplying before dividing keeps precision,
     * integer division truncates, and a span count of zero would throw ArithmeticException.
     */
    public void setCardSize(View view, int spanCount, int paddingDp) {
        // Calculate remaining width after padding
        int screenWidth = UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(paddingDp);
        int itemWidth = screenWidth / spanCount;
        // Maintain 2:3 aspect ratio (154:231)
        int itemHeight = itemWidth * 231 / 154;

        // Apply calculated dimensions
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemHeight;
    }

    public RequestOptions requestOptions;

    @Override
    public void onBindViewHolder(@NonNull VodItemViewHolder holder, int position) {
        String name = "", description = "";
        String imageUrl = "";
        boolean isFavourite = false;
        boolean isLock = false;

        BaseModel item = getItem(position);
        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");

            if (item instanceof VodModel) {
                Log.e(TAG, "onBindViewHolder: called VodModel");

                VodModel model = (VodModel) item;
                name = model.getName();
                description = model.getCategory_name();
                imageUrl = model.getStream_icon();
                isFavourite = model.isFavourite();
                isLock = model.isParental_control();
                // FIT_XY stretches the poster to exactly fill the 2:3 card. The episode branch
                // uses CENTER_CROP instead, which fills the card and trims the overflow rather
                // than distorting the image.
                holder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (item instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");

                SeriesModel model = (SeriesModel) item;
                name = model.getName();
                description = model.getCategory_name();
                imageUrl = model.getStream_icon();
                isFavourite = model.isFavourite();
                isLock = model.isParental_control();
                holder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (item instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes model = (SeriesInfoModel.Episodes) item;
                name = model.getTitle();
                // For season 2 this shows "Season 2".
                description = "Season " + model.getSeason();
                imageUrl = model.getMovie_image();
                holder.getMediaImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only the episode branch changes the watched overlay.
                holder.getWatchedFrame().setVisibility(model.isWatched() ? View.VISIBLE : View.GONE);

            } else {
                Log.e(TAG, "onBindViewHolder: called else ");

            }

            holder.nameText.setText(name);
            holder.descriptionText.setText(description);
            // Both branches set visibility explicitly, so a recycled holder does not keep the icon
            // state of the row it showed before.
            if (isFavourite) {
                holder.getFavouriteImage().setVisibility(View.VISIBLE);
            } else {
                holder.getFavouriteImage().setVisibility(View.GONE);
            }
            if (isLock) {
                holder.getLockImage().setVisibility(View.VISIBLE);
            } else {
                holder.getLockImage().setVisibility(View.GONE);
            }

            Log.e(TAG, "onBindViewHolder: hieght---------------" + holder.itemView.getLayoutParams().height);
            Log.e(TAG, "onBindViewHolder: width---------------" + holder.itemView.getLayoutParams().width);

            // A null or empty URL starts no Glide request.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Glide.with(context).load(imageUrl).apply(requestOptions).into(holder.getMediaImage());
            }


            // The lambda captures the item and position of this bind and hands both to the
            // listener.
            holder.itemView.setOnClickListener(v -> {
                UtilMethods.logEvent("click123_", "click123");
                if (listener != null) listener.onItemClick(holder, item, position);
            });

            // Returning true consumes the long press, so no click is delivered after it.
            holder.itemView.setOnLongClickListener(v -> {
                showLongPressMenu(v, holder, item, position);
                return true;
            });

            // Keeps one enlarged card across the whole adapter. The previous focusedView is set
            // back to normal scale and deselected first. Only when this card gains focus do it and
            // its title become the new focused pair. Selecting the title lets a TextView that uses
            // marquee ellipsizing scroll.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (selectedTitleView != null) {
                        selectedTitleView.setSelected(false);
                    }

                    // Shrink previous focused view
                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }

                    if (hasFocus) {
                        selectedTitleView = holder.nameText;
                        selectedTitleView.setSelected(true);

                        focusedView = holder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }

            });
        }
    }

    /**
     * Title of the card that currently has focus, so the next focus change can deselect it.
     */
    public TextView selectedTitleView = null;

    @SuppressLint("StaticFieldLeak")
    public final void showLongPressMenu(View v, VodItemViewHolder holder,
                                        BaseModel model, int position) {
        new BackgroundTask<Void, Void>() {
            List<ExternalPlayerModel> externalList;

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(getContext());
                externalList = db.getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                buildPopupMenu(v, externalList, holder, model, position);
            }
        }.execute();
    }

    /**
     * Example: an unfavourited VodModel with cast available gives Play, Movie info, Add to
     * favourite and Play with cast. Then come the package names of the external players other than
     * the default, and Close always comes last.
     */
    public final void buildPopupMenu(View v,
                                     List<ExternalPlayerModel> mExternalList,
                                     VodItemViewHolder holder,
                                     BaseModel model,
                                     int position) {

        if (popupWindow != null) popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root fits here because the popup view has no parent layout.
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RecyclerView recycler = popupView.findViewById(R.id.recycler_popup);
        recycler.setLayoutManager(new LinearLayoutManager(context));

        int width = (int) context.getResources()
                .getDimension(R.dimen.popup_dialog_width);
        // The width comes from a dimension resource and the height wraps the list. Passing true
        // makes the window focusable, so it receives key input while shown.
        popupWindow = new PopupWindow(popupView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // --- Build Labels ---
        List<String> labels = new ArrayList<>();

        if (model instanceof VodModel) {

            labels.add(context.getString(R.string.longpressed_popup_play));
            labels.add(context.getString(R.string.ongpressed_popup_movie_info));

            VodModel vodModel = (VodModel) model;
            if (vodModel.isFavourite()) {
                labels.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                labels.add(context.getString(R.string.str_add_to_favourite));
            }
            // The cast entry is offered only while CastManager.instance exists.
            if (CastManager.instance != null) {
                labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Remove from recent appears only when the universal search screen is in its history
            // mode.
            if (getContext() instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) getContext()).mediaType.equals("universal_history")) {
                    labels.add(getContext().getString(R.string.longpressed_popup_remove_from_recent));

                }
            }
        } else if (model instanceof SeriesModel) {
            labels.add(context.getString(R.string.ongpressed_popup_series_info));

            SeriesModel seriesModel = (SeriesModel) model;
            if (seriesModel.isFavourite()) {
                labels.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                labels.add(context.getString(R.string.str_add_to_favourite));
            }
            if (getContext() instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) getContext()).mediaType.equals("universal_history")) {
                    labels.add(getContext().getString(R.string.longpressed_popup_remove_from_recent));

                }
            }

        } else if (model instanceof SeriesInfoModel.Episodes) {


            labels.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // Add external players
        if ((model instanceof VodModel || model instanceof SeriesInfoModel.Episodes)
                && mExternalList != null) {

            // The default player for the item type is left out, because Play already uses it. With
            // default a.b.c and players a.b.c and x.y, only x.y is added. For an episode the
            // series player package is used.
            String defaultPlayer = "";
            if (model instanceof VodModel) {
                defaultPlayer = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            } else if (model instanceof SeriesInfoModel.Episodes) {
                defaultPlayer = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            }

            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel player = mExternalList.get(i);
                // With an empty default package, no player name matches it, so every player is
                // listed.
                if (!defaultPlayer.equals(player.getPlayer_package_name())) {
                    labels.add(player.getPlayer_package_name());
                }
            }
        }

        labels.add(context.getString(R.string.popup_close));

        // --- Set Adapter ---
        recycler.setAdapter(new PopupAdapter(context, labels,
                new PopupAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(PopupAdapter.PopupViewHolder popupHolder, int popupPosition) {
                        // Labels are plain strings, so the chosen entry is identified by comparing
                        // it with the same string resources, in this order. Player entries are
                        // package names and are recognised by containing a dot.
                        String selected = labels.get(popupPosition);

                        // Holds the saved default player for movies or episodes, and stays empty
                        // for series.
                        String selectedPlayerPackageName = "";
                        if (model instanceof VodModel) {
                            selectedPlayerPackageName = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                        } else if (model instanceof SeriesInfoModel.Episodes) {
                            selectedPlayerPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                        }
                        // From the movie/series screen or universal search playback gets that
                        // screen's connection. In any other context the entry does nothing.
                        if (selected.equals(getContext().getString(R.string.longpressed_popup_play))) {
                            if (getContext() instanceof MovieSeriesActivity) {
                                PlaybackHelper.play(getContext(), ((MovieSeriesActivity) getContext()).connectionInfo, model, selectedPlayerPackageName, null, false);
                            } else if (getContext() instanceof UniversalSearchHistoryLiveActivity) {
                                PlaybackHelper.play(getContext(), ((UniversalSearchHistoryLiveActivity) getContext()).connectionInfo, model, selectedPlayerPackageName, null, false);
                            }
                        } else if (selected.equals(getContext().getString(R.string.dialog_start_recording))) {
                            // no action for this entry
                        } else if (selected.equals(getContext().getString(R.string.ongpressed_popup_movie_info))
                                || selected.equals(getContext().getString(R.string.ongpressed_popup_series_info))) {
                            if (getContext() instanceof MovieSeriesActivity) {
                                // The info screen gets the full items list plus the pressed
                                // position, so it can open at that entry.
                                new MovieSeriesListFragment().show(getContext(), ((MovieSeriesActivity) getContext()).connectionInfo, getItems(), position, selectedPlayerPackageName);
                            } else if (getContext() instanceof UniversalSearchHistoryLiveActivity) {
                                new MovieSeriesListFragment().show(getContext(), ((UniversalSearchHistoryLiveActivity) getContext()).connectionInfo, getItems(), position, selectedPlayerPackageName);
                            }


                        } else if (selected.equals(getContext().getString(R.string.str_remove_from_favourite))) {

                            // The popup offers only the action opposite to the item's current
                            // flag.
                            updateFavourite("remove", model, holder, position);

                        } else if (selected.equals(getContext().getString(R.string.str_add_to_favourite))) {

                            updateFavourite("add", model, holder, position);

                        } else if (selected.equals(PopupLabels.CLOSE) || selected.contains(".")) {
                            // play with the selected external player
                            if (getContext() instanceof MovieSeriesActivity) {
                                // Here the chosen package name itself is passed as the player.
                                PlaybackHelper.play(getContext(), ((MovieSeriesActivity) getContext()).connectionInfo, model, selected, null, false);
                            } else if (getContext() instanceof UniversalSearchHistoryLiveActivity) {
                                PlaybackHelper.play(getContext(), ((UniversalSearchHistoryLiveActivity) getContext()).connectionInfo, model, selected, null, false);
                            }


                        } else if (selected.equals(getContext().getString(R.string.longpressed_popup_play_with_cast))) {
                            if (getContext() instanceof MovieSeriesActivity) {
                                PlaybackHelper.playWithCast(getContext(), ((MovieSeriesActivity) getContext()).connectionInfo, model);

                            } else if (getContext() instanceof UniversalSearchHistoryLiveActivity) {
                                PlaybackHelper.playWithCast(getContext(), ((UniversalSearchHistoryLiveActivity) getContext()).connectionInfo, model);
                            }
                        } else if (selected.equals(getContext().getString(R.string.longpressed_popup_remove_from_recent))) {
                            // Reached only from the universal history screen, where that label is
                            // added.
                            deleteRecentEntry(model, position);
                        }
                        // Every choice, handled or not, ends by dismissing the popup.
                        popupWindow.dismiss();
                    }
                }));

        if (popupWindow != null && v != null) {
            // Anchors the popup at the centre of the card. For a 364 by 546 card, it shifts 182 px
            // right and 273 px up from the card's bottom-left corner.
            popupWindow.showAsDropDown(v, v.getWidth() / 2, -v.getHeight() / 2);
        }
    }


    /**
     * The database write and the model's favourite flag change off the main thread. The icon, the
     * listener and the cloud sync follow afterwards in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel model,
                                      final VodItemViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);

        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // The VOD branch sets streamId and the series branch sets seriesId. The other
                // field keeps its previous value, which is empty after resetFlags.
                if (model instanceof VodModel) {
                    isVodItem = true;
                    VodModel vod = (VodModel) model;
                    streamId = vod.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(vod.getConnection_id());
                    // The action is compared ignoring case. Any value other than add is treated as
                    // a removal.
                    if (action.equalsIgnoreCase("add")) {
                        vodFavourite = true;
                        AppDatabase.getInstance(getContext()).setVodFavourite(vod.getConnection_id(), vod.getStream_id(), true);
                        vod.setFavourite(true);
                    } else {
                        vodFavourite = false;
                        UtilMethods.logEvent("favo1234_eee", "elseee");
                        AppDatabase.getInstance(getContext()).setVodFavourite(vod.getConnection_id(), vod.getStream_id(), false);
                        vod.setFavourite(false);
                    }


                } else if (model instanceof SeriesModel) {
                    isVodItem = false;
                    SeriesModel series = (SeriesModel) model;
                    streamType = "series";
                    seriesId = series.getSeries_id();
                    connectionId = String.valueOf(series.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getInstance(getContext()).setSeriesFavourite(series.getConnection_id(), series.getSeries_id(), true);
                        series.setFavourite(true);
                    } else {
                        seriesFavourite = false;
                        AppDatabase.getInstance(getContext()).setSeriesFavourite(series.getConnection_id(), series.getSeries_id(), false);
                        series.setFavourite(false);

                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The icon follows the requested action, not the model flag read back.
                if (action.equalsIgnoreCase("add")) {
                    holder.getFavouriteImage().setVisibility(View.VISIBLE);
                } else {
                    holder.getFavouriteImage().setVisibility(View.GONE);
                }
                if (getListener() != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    getListener().onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");

                }

                // Cloud Sync, decided once doInBackground has recorded this item in the shared fields
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true")
                        && connectionInfo != null && !streamType.equals("")) {
                    // Uses the fields doInBackground just filled. With a VodModel and the action
                    // add, the form is sent with stream_type movie and reqtype add.
                    syncCloudFavourites();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void deleteRecentEntry(final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(getContext());
                long connectionId = 0;
                String streamId = "";
                String streamType = "";

                if (model instanceof VodModel) {
                    connectionId = ((VodModel) model).getConnection_id();
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";
                } else if (model instanceof SeriesModel) {
                    connectionId = ((SeriesModel) model).getConnection_id();
                    streamId = ((SeriesModel) model).getSeries_id();
                    streamType = "series";
                }
                db.deleteRecent(connectionId, streamId, streamType);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Removal is by position in the constructor's list. A full refresh follows because
                // the positions of every later row shift.
                getItems().remove(position);
                notifyDataSetChanged();
            }
        }.execute();
    }

    public final void syncCloudFavourites() {
        String providerUrl = remoteConfig.getCloud_recent_fav_url();
        // The target URL comes from remote config and the form body from apiCallback. The request
        // code is passed as given.
        new RequestTask(context, 11111, providerUrl, null, apiCallback).execute();
    }

    /**
     * Builds the favourite sync form from the shared fields. stream_id gets a favorite_ prefix
     * even when it is empty, while series_id stays empty if no series was recorded. reqtype is add
     * when the flag for the recorded kind is true, otherwise del. Example: a series with
     * seriesFavourite false sends del.
     */
    public RequestCallback apiCallback = new RequestCallback() {
        @Override
        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", getRemoteConfig().getAbout_name())
                    .addFormDataPart("friendlyname", getConnectionInfo().getFriendly_name())
                    .addFormDataPart("url", getConnectionInfo().getDomain_url())
                    .addFormDataPart("user", getConnectionInfo().getUsername())
                    .addFormDataPart("pass", getConnectionInfo().getPassword())
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", getStreamType())
                    .addFormDataPart("connectionId", getConnectionId())
                    .addFormDataPart("stream_id", "favorite_" + getStreamId())
                    .addFormDataPart("series_id", getSeriesId().equals("") ? "" : "favorite_" + getSeriesId())
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", (isVodItem() ? isVodFavourite() : isSeriesFavourite()) ? "add" : "del")
                    .build();
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onResponse(String data) {
        }

        @Override
        public void onResponseStream(@NonNull InputStream inputStream) {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String err, int code) {
            // Clearing the fields on error as well as on success means the next toggle starts from
            // empty fields.
            Log.e(TAG, "onError: called");
            resetAfterRequest();
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetAfterRequest();
        }
    };

    // Getters
    private Context getContext() {
        return context;
    }

    private List<BaseModel> getItems() {
        return items;
    }

    private OnVodItemListener getListener() {
        return listener;
    }

    private boolean isVodItem() {
        return isVodItem;
    }

    private boolean isVodFavourite() {
        return vodFavourite;
    }

    private boolean isSeriesFavourite() {
        return seriesFavourite;
    }

    private String getStreamType() {
        return streamType;
    }

    private String getStreamId() {
        return streamId;
    }

    private String getSeriesId() {
        return seriesId;
    }

    private String getConnectionId() {
        return connectionId;
    }

    private ConnectionInfoModel getConnectionInfo() {
        return connectionInfo;
    }

    private RemoteConfigModel getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Returns every sync field to its initial value, leaving streamType empty so no sync runs
     * until updateFavourite records an item again.
     */
    public final void resetFlags() {
        isVodItem = false;
        vodFavourite = false;
        seriesFavourite = false;
        streamType = "";
        streamId = "";
        seriesId = "";
        connectionId = "";
    }

    private void resetAfterRequest() {
        resetFlags();
    }

    @Override
    public long getItemId(int position) {

        // Ids follow position, so a row moved to a new position gets a new id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is reported as its own view type, so RecyclerView recycles a holder only
        // into the same position.
        return position;
    }

    /**
     * Looks up each card's child views once per inflation, so binds can reuse them without
     * searching again.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView mediaImage;
        public final FrameLayout vodFrame;
        public final ImageView favouriteImage;
        public final ImageView lockImage;
        public final FrameLayout watchedFrame;

        @TargetApi(21)
        public VodItemViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteImage = itemView.findViewById(R.id.img_favourite);
            lockImage = itemView.findViewById(R.id.img_lock);
            watchedFrame = itemView.findViewById(R.id.flwatched);

            // Runs once for each created holder, not on each bind.
            PlaybackHelper.init(getContext());
        }

        private ImageView getMediaImage() {
            return mediaImage;
        }

        private ImageView getFavouriteImage() {
            return favouriteImage;
        }

        private FrameLayout getWatchedFrame() {
            return watchedFrame;
        }

        private ImageView getLockImage() {
            return lockImage;
        }
    }
}
