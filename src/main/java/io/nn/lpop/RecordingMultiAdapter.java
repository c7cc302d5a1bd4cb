/*
 * Adapter for a vertical list of reminder sections, where each entry in items picks a section kind
 * through its view type and the matching RecordingSectionView fills itself from one of five
 * reminder lists passed in at construction. Each section builds its content once, when it is
 * created, and shows either an inner RecordingAdapter list or a "no data" text. A long press on a
 * reminder opens a popup offering delete or close. Delete goes through a confirm dialog, then
 * removes the row from the shared list, deletes the database row, cancels its alarm and tells the
 * OnChangeListener. In the currently running section, a click starts RemainderTVActivity for that
 * reminder.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.ViewWrapper;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.the.world.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter; the rows come from items and the row content comes from the five reminder lists
 * below, which are held by reference and shared with every section view.
 */
public class RecordingMultiAdapter extends RecyclerView.Adapter {
    public static final String TAG = "RecordingMultiAdapter";

    /**
     * Must be an Activity: the constructor casts it to read display metrics, and playChannel
     * starts an activity from it without adding a new-task flag.
     */
    public Context context;
    public int defaultLimit = 150;
    /**
     * Drives only the row count and the view type of each row; the section views never read
     * anything else from these models.
     */
    public ArrayList<BaseFakeModel> items;
    public ConnectionInfoModel connectionInfo;

    /**
     * Display size in pixels, captured once in the constructor from the default display.
     */
    public int screenWidth, screenHeight;
    /**
     * Callers keep the same list objects, so a delete through confirmDelete removes the entry from
     * the caller's list as well.
     */
    public List<LiveChannelModelforsc> futureReminders;
    public List<LiveChannelModelforsc> todayReminders;
    public List<LiveChannelModelforsc> tomorrowReminders;
    public List<LiveChannelModelforsc> currentReminders;
    public List<LiveChannelModelforsc> endedReminders;


    /**
     * Called after each confirmed delete so the owner can refresh counts or other screens; it may
     * be null.
     */
    public OnChangeListener listener;

    /**
     * Callback with no arguments; a listener has to re-read the lists itself to learn what
     * changed.
     */
    public interface OnChangeListener {
        void onChanged();
    }


    /**
     * Stores the lists and listener as given, with no copies or null checks. The section views
     * read them when rows are created, so the lists must be filled before the RecyclerView lays
     * out.
     */
    public RecordingMultiAdapter(ConnectionInfoModel iptv2Model, ArrayList<BaseFakeModel> itemArrayList,
                                 List<LiveChannelModelforsc> mListforalready, List<LiveChannelModelforsc> mListforfuture,
                                 List<LiveChannelModelforsc> mListfortoday, List<LiveChannelModelforsc> mListfortomorrow,
                                 List<LiveChannelModelforsc> mListforcurrent, Context context, OnChangeListener listener) {
        this.connectionInfo = iptv2Model;
        this.items = itemArrayList;
        this.endedReminders = mListforalready;
        this.futureReminders = mListforfuture;
        this.todayReminders = mListfortoday;
        this.tomorrowReminders = mListfortomorrow;
        this.currentReminders = mListforcurrent;
        this.context = context;
        this.listener = listener;

        // Throws ClassCastException if the context is not an Activity; getMetrics reports the size
        // of the current window's display.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        System.out.println("window height" + screenHeight);
        screenWidth = displayMetrics.widthPixels;

    }


    /**
     * Each item is one whole section, so the count is the number of sections shown, not the number
     * of reminders.
     */
    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    /**
     * The returned value is passed straight to onCreateViewHolder, so it must be 99 to 103 for the
     * row to get any content.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "getItemViewType:qqq " + items.get(position).getViewType());
        Log.e(TAG, "getItemViewType:aaa " + position);
        return items.get(position).getViewType();
    }


    /**
     * All content of a section is built in the RecordingSectionView constructor, so rebinding a
     * recycled holder to another position does not refill it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        RecordingSectionView view = (RecordingSectionView) holder.itemView;
        Log.e(TAG, "onBindViewHolder: listPosition" + listPosition);

        if (holder.getItemViewType() != 333) {
            holder.getItemViewType();
        }
    }


    /**
     * Every row gets its own new section view; viewType alone decides which reminder list and
     * labels it uses.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(new RecordingSectionView(this, context, viewType));
    }


    // ================= CHILD CLASS ==================
    public class RecordingSectionView extends FrameLayout {
        public LinearLayout dashboardContainer;
        public VerticalGridView recyclerView;
        public TextView titleText, countText, noDataText;
        /**
         * The inner list adapter for this section's reminders. It stays null when the section's
         * list is empty or the view type is unknown.
         */
        public RecordingAdapter adapter;
        /**
         * Holds the last popup opened from this section so the next long press can dismiss it
         * first.
         */
        public PopupWindow popupWindow;
        /**
         * Grid position of the child that was last selected in this section, updated by the
         * listener set in each case below.
         */
        public int selectedPosition;

        /**
         * Inflates the shared layoutrecording layout and binds it to one reminder list chosen by
         * viewType. 99 is currently running, 100 today, 101 tomorrow, 102 future and 103 ended.
         * Any other value leaves an empty FrameLayout.
         */
        public RecordingSectionView(RecordingMultiAdapter adapterPortraitVideoList, @NonNull Context context, int viewType) {
            super(context);

            // Each case repeats the same setup against a different list. If you change one case,
            // check the other four.
            switch (viewType) {

                // Currently running reminders; this is the only section whose item click plays the
                // channel.
                case 99: {
                    inflate(context, R.layout.layoutrecording, this);
                    dashboardContainer = findViewById(R.id.rcldashvoardvideos);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    noDataText = findViewById(R.id.text_no_data);

                    // The count is joined directly in front of the string resource. With three
                    // reminders the text is "3" followed by that string's text.
                    countText.setText(currentReminders.size() + context.getResources().getString(R.string.reminders));
                    titleText.setText(RecordingMultiAdapter.this.context.getResources().getString(R.string.currently_running_reminder));

                    // An empty list hides the grid and shows the "no current reminder" message
                    // instead, so no adapter is created.
                    if (currentReminders == null || currentReminders.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(context.getResources().getString(R.string.no_reminder_found_for_current));
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // The listener's long press and click callbacks receive positions within
                        // currentReminders, which both callbacks index directly.
                        adapter = new RecordingAdapter(
                                RecordingMultiAdapter.this.context,
                                currentReminders,
                                new RecordingAdapter.OnItemActionListener() {
                                    @Override
                                    public void onItemLongPress(RecyclerView.ViewHolder holder, int position1) {
                                        LiveChannelModelforsc mdl = currentReminders.get(position1);
                                        // The row's item view anchors the popup, so the popup
                                        // opens over the reminder that was pressed.
                                        View anchorView = ((RecordingAdapter.RecordingItemHolder) holder).itemView;
                                        if (anchorView != null) {
                                            showPopupMenu(anchorView, currentReminders, position1, adapter);
                                        }
                                    }

                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position1) {
                                        // Reads through the outer field; it is the same list
                                        // object that this section was built from.
                                        playChannel(RecordingMultiAdapter.this.currentReminders,holder,position1);
                                    }
                                });

                        // Records the position of the child that gains selection so
                        // selectedPosition tracks the current row.
                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent,
                                                                  RecyclerView.ViewHolder child,
                                                                  int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });

                        // The layout manager is set before the adapter, so the grid can lay out
                        // the rows as soon as the adapter is set.
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);
                    }
                }
                break;

                // Tomorrow's reminders; the title and empty message come from string resources,
                // and a click on a row does nothing.
                case 101: {
                    inflate(context, R.layout.layoutrecording, this);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    countText.setText(tomorrowReminders.size() + RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders));
                    recyclerView = findViewById(R.id.recyclerView);
                    titleText.setText(R.string.tomorrow);

                    noDataText = findViewById(R.id.text_no_data);

                    if (tomorrowReminders == null || tomorrowReminders.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        noDataText.setText(R.string.no_reminder_found_for_tomorrow);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new RecordingAdapter(
                                RecordingMultiAdapter.this.context,
                                tomorrowReminders,
                                new RecordingAdapter.OnItemActionListener() {
                                    @Override
                                    public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc mdl = tomorrowReminders.get(position);
                                        View anchorView = ((RecordingAdapter.RecordingItemHolder) holder).itemView;
                                        if (anchorView != null) {
                                            showPopupMenu(anchorView, tomorrowReminders, position, adapter);
                                        }
                                    }

                                    // Left empty, so in this section only a long press does
                                    // anything.
                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                                    }
                                });

                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent,
                                                                  RecyclerView.ViewHolder child,
                                                                  int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);
                    }
                }
                break;

                // Future reminders. Unlike the other cases, an empty list hides the title, count
                // and grid rather than showing a message. noDataText keeps whatever visibility the
                // layout gives it.
                case 102: {
                    inflate(context, R.layout.layoutrecording, this);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    noDataText = findViewById(R.id.text_no_data);

                    if (futureReminders == null || futureReminders.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        countText.setVisibility(View.GONE);

                    } else {
                        countText.setText(futureReminders.size() + RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders));
                        // The title is a fixed literal here, while the tomorrow and ended sections
                        // use string resources.
                        titleText.setText("Future");

                        noDataText.setVisibility(View.GONE);


                        adapter = new RecordingAdapter(
                                RecordingMultiAdapter.this.context,
                                futureReminders,
                                new RecordingAdapter.OnItemActionListener() {
                                    @Override
                                    public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc mdl = futureReminders.get(position);
                                        View anchorView = ((RecordingAdapter.RecordingItemHolder) holder).itemView;
                                        if (anchorView != null) {
                                            showPopupMenu(anchorView, futureReminders, position, adapter);
                                        }
                                    }

                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                                    }
                                });

                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent,
                                                                  RecyclerView.ViewHolder child,
                                                                  int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });


                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);
                    }
                }
                break;

                // Reminders that have already fired or ended. It shows the generic "no reminder
                // found" text when the list is empty.
                case 103: {
                    inflate(context, R.layout.layoutrecording, this);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    countText.setText(endedReminders.size() + RecordingMultiAdapter.this.context.getResources().getString(R.string.reminders));

                    recyclerView = findViewById(R.id.recyclerView);

                    titleText.setText(R.string.reminded_and_ended);

                    noDataText = findViewById(R.id.text_no_data);

                    if (endedReminders == null || endedReminders.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(R.string.no_reminder_found);

                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new RecordingAdapter(
                                RecordingMultiAdapter.this.context,
                                endedReminders,
                                new RecordingAdapter.OnItemActionListener() {
                                    @Override
                                    public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc mdl = endedReminders.get(position);
                                        View anchorView = ((RecordingAdapter.RecordingItemHolder) holder).itemView;
                                        if (anchorView != null) {
                                            showPopupMenu(anchorView, endedReminders, position, adapter);
                                        }
                                    }

                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                                    }
                                });

                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent,
                                                                  RecyclerView.ViewHolder child,
                                                                  int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });


                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordingMultiAdapter.this.context));
                        recyclerView.setAdapter(adapter);
                    }
                }
                break;

                // Today's reminders, with a fixed "Today" title. Its layout manager uses the
                // constructor's context parameter, whereas the other cases use the outer adapter's
                // context.
                case 100: {
                    inflate(context, R.layout.layoutrecording, this);
                    dashboardContainer = findViewById(R.id.rcldashvoardvideos);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    recyclerView = findViewById(R.id.recyclerView);
                    noDataText = findViewById(R.id.text_no_data);


                    countText.setText(todayReminders.size() + context.getResources().getString(R.string.reminders));
                    titleText.setText("Today");


                    if (todayReminders == null || todayReminders.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(context.getResources().getString(R.string.no_reminder_found_for_today));
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new RecordingAdapter(
                                RecordingMultiAdapter.this.context,
                                todayReminders,
                                new RecordingAdapter.OnItemActionListener() {
                                    @Override
                                    public void onItemLongPress(RecyclerView.ViewHolder holder, int position1) {
                                        LiveChannelModelforsc mdl = todayReminders.get(position1);
                                        View anchorView = ((RecordingAdapter.RecordingItemHolder) holder).itemView;
                                        if (anchorView != null) {
                                            showPopupMenu(anchorView, todayReminders, position1, adapter);
                                        }
                                    }

                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position1) {
                                    }
                                });

                        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent,
                                                                  RecyclerView.ViewHolder child,
                                                                  int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });

                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        recyclerView.setAdapter(adapter);
                    }
                }
                break;

            }
        }

        /**
         * Builds a small popup list with two labels, delete and close, for the reminder at
         * position in mList. Choosing delete goes on to confirmDelete with the same list, index
         * and inner adapter.
         */
        public final void showPopupMenu(View anchorView, List<LiveChannelModelforsc> mList,
                                   int position, RecordingAdapter adapter) {
            // Dismissing the earlier popup keeps at most one popup from this section on screen at
            // a time.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.layout_popup, null);
            RecyclerView popupRecycler = popupView.findViewById(R.id.recycler_popup);
            popupRecycler.setLayoutManager(new LinearLayoutManager(context));
            // The width comes from a dimension resource and the height wraps the two rows. The
            // last argument makes the popup focusable, so it takes key and back events.
            popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            LiveChannelModelforsc recordingInfo = mList.get(position);
            ArrayList<String> labels = new ArrayList<>();
            labels.add(context.getString(R.string.str_delete));
            labels.add(context.getString(R.string.popup_close));
            PopupAdapter adapter1 = new PopupAdapter(context, labels, new PopupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PopupAdapter.PopupViewHolder item, int popupPosition) {
                    // Labels are compared by text, so the delete and close strings must differ or
                    // a close would also delete.
                    String selected = labels.get(popupPosition);
                    if (selected.equals(context.getString(R.string.str_delete))) {
                        // The index was captured at the long press. If the list changed since
                        // then, this deletes whatever now sits at that index.
                        confirmDelete("", mList, position, adapter);
                    }
                    // Dismisses on every choice, including close.
                    popupWindow.dismiss();
                }
            });
            popupRecycler.setAdapter(adapter1);
            if (popupWindow != null) {
                if (anchorView != null) {
                    // The offsets place the popup at the row's horizontal middle and at its top
                    // edge. For a 400x80 row, x offset 200 and y offset -80 lift the drop-down
                    // back up over the row.
                    popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight());
                }
            }
        }

        /**
         * Deletes the reminder's database row off the calling thread, then cancels its alarm and
         * shows a toast. A null model does nothing. The anonymous task keeps a reference to this
         * view and its context while it runs.
         */
        @SuppressLint("StaticFieldLeak")
        public final void removeReminder(LiveChannelModelforsc channelModel) {
            if (channelModel != null) {
                new BackgroundTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... arg0) {
                        // Rows are matched by uid, so the database record is removed even if the
                        // list entry was already taken out.
                        AppDatabase.getDatabase(context).deleteByUid(channelModel.getUid());
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // The cancel finds the scheduled alarm only if its PendingIntent matches
                        // this one. That means the same request code and an Intent equal by
                        // filterEquals, here one that targets MyIntentService with no action or
                        // data.
                        AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent myIntent1 = new Intent(context, MyIntentService.class);
                        PendingIntent pendingIntent1;
                        // From Android 12 a PendingIntent must state its mutability, so that path
                        // passes FLAG_MUTABLE, while older versions use FLAG_UPDATE_CURRENT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Log.e(TAG, "newNotification if....: ");
                            pendingIntent1 = PendingIntent.getBroadcast(context,
                                    (int) channelModel.getUid(), myIntent1, PendingIntent.FLAG_MUTABLE);
                        } else {
                            pendingIntent1 = PendingIntent.getBroadcast(context,
                                    (int) channelModel.getUid(), myIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        // The guard allows for getBroadcast returning null, in which case the
                        // cancel is skipped but the toast still shows.
                        if (pendingIntent1 != null) {
                            alarmManager1.cancel(pendingIntent1);
                        }

                        Toast.makeText(context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        }

        /**
         * Asks for confirmation through DialogUtils with the given message; the callback does the
         * actual delete.
         */
        public final void confirmDelete(String msg, List<LiveChannelModelforsc> mList,
                                   int removePosition, RecordingAdapter adapter) {
            DialogUtils.showConfirmDialog(context,
                    msg,
                    dialog -> {
                        // The model is read before removal so removeReminder still gets it after
                        // the list entry is gone.
                        LiveChannelModelforsc recordedVideos = mList.get(removePosition);
                        // The list and its display are changed only when an inner adapter was
                        // given. The database delete and alarm cancel run either way.
                        if (adapter != null) {
                            // Removing by index shifts the later entries down.
                            // notifyDataSetChanged then redraws the whole inner list, not just the
                            // removed row.
                            mList.remove(removePosition);
                            adapter.notifyDataSetChanged();
                        }
                        // The database delete is started after the list changes, and it runs
                        // asynchronously, so the list updates before the row is gone.
                        removeReminder(recordedVideos);

                        // The listener fires right after the delete is started, before the
                        // background task finishes.
                        if (listener != null) {
                            listener.onChanged();
                        }

                        if (mList.size() == 0) {

                        }
                    }
            );
        }

        /**
         * Opens RemainderTVActivity for the reminder at position, passing the connection, the
         * "all" group, the "live_fullscreen" media type and the reminder model as extras.
         */
        public final void playChannel(List<LiveChannelModelforsc> mList, RecyclerView.ViewHolder holder, int position) {
            LiveChannelModelforsc model = mList.get(position);
            Intent intent = new Intent(
                    RecordingMultiAdapter.this.context, RemainderTVActivity.class);
            // putExtra accepts these model objects only because their types are Serializable or
            // Parcelable; the receiving activity reads them back by these keys.
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("currentlySelectedGroupName","all");
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("currentPlayingChannel", model);

            // Started from the stored Activity context, so the player joins the current task.
            RecordingMultiAdapter.this.context.startActivity(intent);
        }
    }

}
