package app.feature;

/**
 * The home screen's announcement: the marquee text and the URL a tap on it opens.
 */
public final class AnnouncementData {
    public String message;
    public String url;
}
