package wo;

/** Focus state shared by the app's lists. */
public class ViewState {
    /** Position of the list item that last had focus; -1 when no position is to be restored. */
    public static int focusedPosition = -1;
}
