package app.web;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Turns the shop's links into absolute https URLs a web view can load: "/x" becomes
 * https://store.example/x, "//host/x" becomes https://host/x and the app's own tomec:// scheme
 * becomes https. Other URLs, and null, are returned unchanged.
 */
public final class UrlHelper {
    public static final String WEB_BASE = "https://store.example";

    private UrlHelper() {
    }

    public static String normalize(String url) {
        if (url == null) return null;
        if (url.startsWith("//")) return "https:" + url;
        if (url.startsWith("/")) return WEB_BASE + url;
        if (url.startsWith("tomec://")) return "https://" + url.substring("tomec://".length());
        return url;
    }

    public static URI normalize(URI uri) {
        if (uri == null) return null;
        try {
            return new URI(normalize(uri.toString()));
        } catch (URISyntaxException e) {
            return uri;
        }
    }
}
