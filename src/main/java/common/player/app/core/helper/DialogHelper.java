package common.player.app.core.helper;

/** Listeners of the app's dialogs. */
public class DialogHelper {

    /** Receives the position of the item chosen in a dialog's list. */
    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}
