package wo;

import android.content.Context;
import android.util.Log;

/** The app's own small logger of user actions: each click and screen event goes to the log. */
public class ActionTracker {
    public static final String TAG = "ActionTracker";
    private static ActionTracker instance;

    public static synchronized ActionTracker getInstance() {
        if (instance == null) {
            instance = new ActionTracker();
        }
        return instance;
    }

    /** A click on the named control of the given screen. */
    public void logClick(Context context, String name) {
        Log.i(TAG, "click " + context.getClass().getSimpleName() + ": " + name);
    }

    /** An event of a kind (for example "ACTIVITY ") with its value. */
    public void logEvent(String kind, String value) {
        Log.i(TAG, kind + value);
    }
}
