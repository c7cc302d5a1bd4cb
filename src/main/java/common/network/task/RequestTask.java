/*
 * Performs one HTTP call for a RequestCallback. onPreExecute lets the callback prepare,
 * doInBackground builds and runs the request on the worker thread, and onPostExecute reports back
 * on the main thread. The two halves share state only through the body, error and responseCode
 * fields, which are written in the background and read afterwards. A non-null body means success;
 * the callback then gets the bytes as a stream, then as UTF-8 text, then onSuccess, in that order.
 */
package common.network.task;

import android.content.Context;

import common.network.callback.RequestCallback;
import io.nn.lpop.BackgroundTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One HTTP call on okhttp: POST when the callback gives a body, else GET. */
public class RequestTask extends BackgroundTask<Void, Void> {
    /**
     * One client is shared by every task, so connections and thread pools are reused instead of
     * built for each call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String method;
    private final RequestCallback callback;
    private byte[] body;
    private String error;
    private int responseCode;

    /** method: null chooses POST or GET by the callback's body. */
    public RequestTask(Context context, int requestCode, String url, String method, RequestCallback callback) {
        this.url = url;
        this.method = method;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            // getHeaders is called once to test and once to iterate, so it should return the same
            // map both times.
            if (callback.getHeaders() != null) {
                for (Map.Entry<String, String> header : callback.getHeaders().entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
            RequestBody requestBody = callback.getRequestBody();
            // An explicit method wins; otherwise a body means POST and none means GET. okhttp
            // throws IllegalArgumentException for a GET with a body or a POST without one, and the
            // catch below turns that into an error.
            request.method(method != null ? method : requestBody != null ? "POST" : "GET", requestBody);
            // try-with-resources closes the response and its body even when reading fails.
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                responseCode = response.code();
                if (response.isSuccessful()) {
                    // The whole body is read into memory here so the main thread can hand it out
                    // twice.
                    body = response.body().bytes();
                } else {
                    error = response.message();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // Covers network failures and bad URLs. String.valueOf turns a null message into the
            // text "null", and responseCode stays 0 when no reply arrived.
            error = String.valueOf(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // A successful reply with an empty body still counts as success, because bytes() gives an
        // empty array, not null.
        if (body == null) {
            callback.onError(error, responseCode);
            return;
        }
        callback.onResponseStream(new ByteArrayInputStream(body));
        callback.onResponse(new String(body, StandardCharsets.UTF_8));
        callback.onSuccess();
    }
}
