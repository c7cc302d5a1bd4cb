package com.ixsalin.iptv.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.WindowManager;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

public class UtilMethods {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logEvent(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /** Full screen, kept on while the screen shows. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The form stored and looked up for a server URL: trimmed, without trailing slashes. */
    public static String normalizeUrl(String url) {
        String normalized = url.trim();
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /** A VPN is offered only when the remote config turns it on. */
    public static boolean isVpnAvailable(RemoteConfigModel config) {
        return config != null && config.isIs_vpn_on();
    }
}
