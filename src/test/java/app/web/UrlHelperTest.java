/*
 * Checks UrlHelper.normalize on five kinds of input. A path gets https and the store host, and a
 * scheme-relative link gets https. A tomec URI becomes https with its host and query kept. A
 * foreign http link is left as it is, and null gives null.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;

import org.junit.Test;

public class UrlHelperTest {
    @Test
    public void shopLinksBecomeAbsoluteHttpsUrls() throws Exception {
        assertEquals("https://store.example/shop/label/a", UrlHelper.normalize("/shop/label/a"));
        assertEquals("https://img.example/p.jpg", UrlHelper.normalize("//img.example/p.jpg"));
        assertEquals("https://store.example/orders?x=1", UrlHelper.normalize(new URI("tomec://store.example/orders?x=1")).toString());
        assertEquals("http://other.example/a", UrlHelper.normalize("http://other.example/a"));
        assertNull(UrlHelper.normalize((String) null));
    }
}
