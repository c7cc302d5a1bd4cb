package io.nn.lpop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.the.world.tv.R;

/**
 * Stand-in for the app's player (the renderer is not part of this code): a stream is handed to a
 * video player app with an ACTION_VIEW intent, and to the cast stand-in for casting. The stream
 * URL is built from the connection as an Xtream panel serves it.
 */
public class PlaybackHelper {
    private static String userAgent;

    /** Once per process: the user agent the players send to the panel. */
    public static synchronized void init(Context context) {
        if (userAgent == null) {
            userAgent = context.getString(R.string.app_name);
        }
    }

    /**
     * Plays the item's stream in the player app with the given package (empty: any video player).
     * extras go with the intent (null: none); newTask starts the player in a task of its own.
     */
    public static void play(Context context, ConnectionInfoModel connection, BaseModel model, String playerPackage, Bundle extras, boolean newTask) {
        init(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(streamUrl(connection, model)), "video/*");
        intent.putExtra("title", title(model));
        intent.putExtra("headers", new String[]{"User-Agent", userAgent});
        if (!TextUtils.isEmpty(playerPackage)) {
            intent.setPackage(playerPackage);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.search_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    /** Hands the item's stream to the connected cast device. */
    public static void playWithCast(Context context, ConnectionInfoModel connection, BaseModel model) {
        if (CastManager.instance == null) {
            Toast.makeText(context, R.string.search_no_cast_device, Toast.LENGTH_SHORT).show();
            return;
        }
        CastManager.instance.load(streamUrl(connection, model), title(model));
    }

    /** {domain}/{live|movie|series}/{user}/{password}/{id}.{extension} */
    private static String streamUrl(ConnectionInfoModel connection, BaseModel model) {
        if (model instanceof VodModel) {
            VodModel vod = (VodModel) model;
            return streamUrl(connection, "movie", vod.getStream_id(), extension(vod.getContainer_extension()));
        } else if (model instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
            return streamUrl(connection, "series", episode.getId(), extension(episode.getContainer_extension()));
        } else if (model instanceof LiveChannelModel) {
            return streamUrl(connection, "live", ((LiveChannelModel) model).getStream_id(), "ts");
        }
        throw new IllegalArgumentException("no stream for " + model);
    }

    private static String streamUrl(ConnectionInfoModel connection, String kind, String id, String extension) {
        return connection.getDomain_url() + "/" + kind + "/" + connection.getUsername() + "/" + connection.getPassword()
                + "/" + id + "." + extension;
    }

    private static String extension(String containerExtension) {
        return TextUtils.isEmpty(containerExtension) ? "mp4" : containerExtension;
    }

    private static String title(BaseModel model) {
        if (model instanceof VodModel) {
            return ((VodModel) model).getName();
        } else if (model instanceof SeriesInfoModel.Episodes) {
            return ((SeriesInfoModel.Episodes) model).getTitle();
        } else if (model instanceof LiveChannelModel) {
            return ((LiveChannelModel) model).getName();
        }
        return "";
    }
}
