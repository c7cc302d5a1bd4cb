package com.ixsalin.iptv.android.fragments;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The live screen's network rule that the logins share. */
public class LiveClassicFragment {
    private static final int MAX_REDIRECTS = 10;
    private static final int TIMEOUT_MS = 10_000;

    /** Follows the URL's HTTP redirects (at most 10) and returns the URL they end at. */
    public static URL resolveRedirects(URL url) throws IOException {
        URL current = url;
        for (int i = 0; i < MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) current.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code < 300 || code >= 400 || location == null) {
                    return current;
                }
                current = new URL(current, location);
            } finally {
                connection.disconnect();
            }
        }
        return current;
    }
}
