/*
 * Starts one background RequestTask for the given URL. A null method lets the task choose POST or
 * GET from the callback's body.
 */
package common.network.config;

import android.content.Context;

import common.network.callback.RequestCallback;
import common.network.task.RequestTask;

/** Loads the remote config from its URL. */
public class ConfigLoader {
    public void load(Context context, String url, RequestCallback callback, String method) {
        new RequestTask(context, 11111, url, method, callback).execute();
    }
}
