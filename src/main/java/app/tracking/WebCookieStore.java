package app.tracking;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One cookie store for the app's HTTP calls and its web views: getInstance() installs it as the
 * process's java.net CookieHandler, which keeps every cookie in the web view's CookieManager, so a
 * session the API sets is also the web pages' session.
 */
public final class WebCookieStore extends CookieHandler {
    public static final WebCookieStore instance = new WebCookieStore();

    private WebCookieStore() {
    }

    public static WebCookieStore getInstance() {
        if (CookieHandler.getDefault() != instance) {
            CookieHandler.setDefault(instance);
        }
        return instance;
    }

    public CookieManager getCookieManager() {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        return manager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String cookies = getCookieManager().getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) return Collections.emptyMap();
        return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        CookieManager manager = getCookieManager();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) continue;
            for (String cookie : header.getValue()) {
                manager.setCookie(uri.toString(), cookie);
            }
        }
        manager.flush();
    }
}
