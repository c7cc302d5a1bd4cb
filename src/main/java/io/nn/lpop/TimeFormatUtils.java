package io.nn.lpop;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatUtils {
    /** Hours and minutes, in 24-hour form or with AM/PM as the device is set. */
    public static SimpleDateFormat getTimeFormat(Context context) {
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }
}
