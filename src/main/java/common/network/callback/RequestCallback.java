package common.network.callback;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.RequestBody;

/** What a RequestTask reports; every method except onPreExecute runs after the call has ended. */
public interface RequestCallback {
    void onPreExecute();

    HashMap<String, String> getHeaders();

    /** The form to POST, or null for a GET. */
    RequestBody getRequestBody();

    void onResponseStream(InputStream inputStream);

    void onResponse(String response);

    void onSuccess();

    void onError(String error, int responseCode);
}
