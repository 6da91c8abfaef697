package app.tracking;

/**
 * Told the URL of a link tapped in a text (see LinkClickMovement).
 */
public interface OnLinkClickListener {
    void onLinkClick(String url);
}
