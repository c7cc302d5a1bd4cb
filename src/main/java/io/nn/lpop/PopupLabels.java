package io.nn.lpop;

/** Labels of the long-press popup that are compared but not string resources. */
public class PopupLabels {
    /**
     * Matches no entry shown (the Close entry is R.string.popup_close and player entries are
     * package names), so choosing Close falls through to closing the popup only.
     */
    public static final String CLOSE = "";
}
