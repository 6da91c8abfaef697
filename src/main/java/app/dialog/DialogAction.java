package app.dialog;

/**
 * The button of an AlertDialog that was tapped.
 */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
