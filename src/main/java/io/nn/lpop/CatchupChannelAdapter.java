/*
 * Feeds a RecyclerView list of catch-up channels. Each row shows a channel's icon, name and
 * number, then fills in the programme currently airing from that channel's EPG list.
 * onBindViewHolder sets the fixed fields straight away and hands the row to loadCurrentProgram.
 * That method scans the EPG list in a BackgroundTask and writes the title, time span and progress
 * bar in onPostExecute. The row's item-view tag ties each lookup to the channel it was started
 * for. Taps go to the OnChannelClickListener along with the holder and the bound position.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.the.world.tv.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class CatchupChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference as passed in; getItemCount and onBindViewHolder read it on every call.
     */
    public List<LiveChannelWithEpgModel> channels;
    /**
     * May be null, in which case row taps do nothing.
     */
    public OnChannelClickListener listener;
    public LayoutInflater inflater;
    /**
     * One formatter shared by every row, used for the start and end times shown in onPostExecute.
     */
    public SimpleDateFormat timeFormat;
    public Context context;

    public CatchupChannelAdapter(Context context, List<LiveChannelWithEpgModel> channels, OnChannelClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        timeFormat = TimeFormatUtils.getTimeFormat(context);
        // The zone is read once here from preferences, so times follow the user's chosen zone
        // rather than the device default; a later change only affects a newly built adapter.
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_catchup_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        UtilMethods.log("recy1212_", "onBindViewHolder");
        // onCreateViewHolder only ever builds ChannelViewHolder, so this check holds for every
        // holder this adapter creates.
        if (viewHolder instanceof ChannelViewHolder) {
            final ChannelViewHolder channelHolder = (ChannelViewHolder) viewHolder;
            LiveChannelWithEpgModel liveChannelWithEpgModel = channels.get(position);

            LiveChannelModel ch = liveChannelWithEpgModel.getLiveTVModel();

            String stream_icon = ch.getStream_icon();

            // The same drawable serves as placeholder and error image, so the row shows the TV
            // icon while the icon loads and also when it fails to load.
            BaseRequestOptions<RequestOptions> options =  new RequestOptions();
            options.placeholder(R.drawable.ic_smart_tv_svg);
            options.error(R.drawable.ic_smart_tv_svg);

            com.bumptech.glide.Glide.with(context).load(stream_icon).apply(options).into(ChannelViewHolder.getThumbnail(channelHolder));

            ChannelViewHolder.getChannelName(channelHolder).setText(ch.getName());
            ChannelViewHolder.getChannelNum(channelHolder).setText(String.valueOf(ch.getNum()));
            // The programme lookup runs asynchronously, so its result can arrive after this holder
            // has been recycled for another row; such a result is dropped.
            loadCurrentProgram(liveChannelWithEpgModel, channelHolder);

            channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This position is the one captured when the row was bound.
                        listener.onItemClick(channelHolder, position);
                    }
                }
            });
        }
    }

    /**
     * Static accessor that returns the adapter's shared formatter instance.
     */
    public static SimpleDateFormat getTimeFormat(CatchupChannelAdapter adapter) {
        return adapter.timeFormat;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Looks up the row's views once at creation, so rebinding a recycled row only sets their
     * contents.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView channelName;
        public final TextView showName;
        public final TextView showTime;
        public final TextView channelNum;
        public final ProgressBar progressBar;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.media_image);
            channelName = itemView.findViewById(R.id.text_channel_name);
            showName = itemView.findViewById(R.id.text_show_name);
            showTime = itemView.findViewById(R.id.text_show_time);
            channelNum = itemView.findViewById(R.id.text_channel_num);
            progressBar = itemView.findViewById(R.id.progress_show_duration);
        }

        public static TextView getChannelNum(ChannelViewHolder holder) {
            return holder.channelNum;
        }

        public static TextView getShowName(ChannelViewHolder holder) {
            return holder.showName;
        }

        public static ProgressBar getProgressBar(ChannelViewHolder holder) {
            return holder.progressBar;
        }

        public static ImageView getThumbnail(ChannelViewHolder holder) {
            return holder.thumbnail;
        }

        public static TextView getChannelName(ChannelViewHolder holder) {
            return holder.channelName;
        }

        public static TextView getShowTime(ChannelViewHolder holder) {
            return holder.showTime;
        }
    }

    public interface OnChannelClickListener {
        void onItemClick(ChannelViewHolder item, int position);
    }

    /**
     * Must run on the thread that owns the views, because it sets the tag directly and
     * onPostExecute writes to the holder's views.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadCurrentProgram(final LiveChannelWithEpgModel channel,
                                    final CatchupChannelAdapter.ChannelViewHolder holder) {
        // The tag is set before the task starts; onPostExecute compares it by reference with this
        // channel, and rebinding the holder replaces it.
        holder.itemView.setTag(channel);
        new BackgroundTask<Void, Void>() {
            public EPGModel currentProgram;

            // Picks the first programme in the EPG list that has not ended yet
            @Override
            public Void doInBackground(Void... voids) {
                if (channel.getEpg_list() != null) {
                    for (int i = 0; i < channel.getEpg_list().size(); ++i) {
                        EPGModel epg = channel.getEpg_list().get(i);
                        // End times are compared with System.currentTimeMillis, so they must be
                        // epoch milliseconds; a programme ending exactly now counts as over.
                        if (epg.getEnd_time() > System.currentTimeMillis()) {
                            currentProgram = epg;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (holder.itemView.getTag() != channel) return;
                if (currentProgram != null) {
                    ChannelViewHolder.getShowName(holder).setText(currentProgram.getProgramme_title());
                    // For example, a programme from 20:00 to 21:00 gives a duration of 3,600,000
                    // ms; at 20:15 progress is 900,000, so the bar is a quarter full.
                    long duration = currentProgram.getEnd_time() - currentProgram.getStart_time();
                    // If the picked programme has not started yet, progress is negative and the
                    // ProgressBar clamps it to zero.
                    long progress = System.currentTimeMillis() - currentProgram.getStart_time();
                    ChannelViewHolder.getShowTime(holder).setText(String.format("%s - %s", timeFormat.format(currentProgram.getStart_time()), timeFormat.format(currentProgram.getEnd_time())));
                    // Both values are narrowed to int for the ProgressBar, which measures its
                    // range in the same milliseconds.
                    ChannelViewHolder.getProgressBar(holder).setMax((int) duration);
                    ChannelViewHolder.getProgressBar(holder).setProgress((int) progress);

                    ChannelViewHolder.getShowName(holder).setVisibility(View.VISIBLE);
                    ChannelViewHolder.getShowTime(holder).setVisibility(View.VISIBLE);
                    ChannelViewHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getShowName(holder).setVisibility(View.GONE);
                    ChannelViewHolder.getShowTime(holder).setVisibility(View.GONE);
                    ChannelViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
