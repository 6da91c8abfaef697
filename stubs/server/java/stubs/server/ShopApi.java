// Stand-in for the shop's backend HTTP API (stubs/server): every endpoint the app's request classes
// (app.request.*) call. It works on the data files (catalogue, content, accounts) and keeps each
// signed-in user's state (wish list, history, saved searches, votes, cart, restock notifications)
// and each guest's cart in memory. Errors answer {code, message, error: {message}} with the HTTP status.
package stubs.server;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.server.Catalog.objects;
import static stubs.server.Catalog.time;

final class ShopApi {
    static final class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One call: method, params, the caller's user (null for a guest), this server's base URL and
     * the guest cookie (the guest's cart; set here when a guest's first add opens one).
     */
    static final class Call {
        final String method;
        final Map<String, String> params;
        final User user;
        final String base;
        String guest;

        Call(String method, Map<String, String> params, User user, String base, String guest) {
            this.method = method;
            this.params = params;
            this.user = user;
            this.base = base;
            this.guest = guest;
        }

        String str(String key) {
            return params.getOrDefault(key, "");
        }

        int integer(String key, int fallback) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static final class User {
        String id, name, email, password, image, facebookToken;
        boolean premium, willJoinPremium;
        /** Wished SKUs, newest first: "productId skuId" → time added. */
        final LinkedHashMap<String, Long> wishes = new LinkedHashMap<>();
        final List<String> history = new ArrayList<>();
        final List<JSONObject> notifications = new ArrayList<>();
        final List<JSONObject> conditions = new ArrayList<>();
        final Map<String, Integer> votes = new HashMap<>();
        final Map<String, Integer> cart = new LinkedHashMap<>();
        long cartExpireAt;

        boolean wished(String productId) {
            for (String key : wishes.keySet()) if (key.startsWith(productId + " ")) return true;
            return false;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    final Catalog catalog;
    private final JSONObject content;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    /** Guests' carts, by their guest cookie. */
    private final Map<String, User> guests = new HashMap<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    /** SKU id → emails to tell when it is back in stock. */
    private final Map<String, Set<String>> restock = new HashMap<>();
    private final Map<String, Integer> keywords = new HashMap<>();
    private int nextId = 1;

    ShopApi(Path dir) throws IOException, JSONException {
        catalog = new Catalog(read(dir.resolve("catalog.json")));
        content = read(dir.resolve("content.json"));
        JSONObject accounts = read(dir.resolve("users.json"));
        for (JSONObject u : objects(accounts.optJSONArray("users"))) {
            User user = new User();
            user.id = u.getString("id");
            user.name = u.optString("name");
            user.email = u.optString("email");
            user.password = u.optString("password");
            user.image = u.optString("image", null);
            user.facebookToken = u.optString("facebook_token", null);
            user.premium = u.optBoolean("premium");
            for (JSONObject w : objects(u.optJSONArray("wishlist"))) {
                user.wishes.put(w.getString("product") + " " + w.getString("sku"), time(w.optString("at")));
            }
            JSONArray history = u.optJSONArray("history");
            for (int i = 0; history != null && i < history.length(); i++) user.history.add(history.getString(i));
            for (JSONObject n : objects(u.optJSONArray("notifications"))) {
                user.notifications.add(new JSONObject().put("message", n.optString("message"))
                        .put("url", n.optString("url")).put("sent_at", time(n.optString("sent_at"))));
            }
            JSONArray saved = u.optJSONArray("saved_conditions");
            for (int i = 0; saved != null && i < saved.length(); i++) user.conditions.add(condition(saved.getString(i)));
            users.put(user.id, user);
        }
        reviews.addAll(objects(accounts.optJSONArray("reviews")));
        JSONObject seed = content.optJSONObject("keywords");
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String k = it.next();
            keywords.put(k, seed.getInt(k));
        }
    }

    private static JSONObject read(Path file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    synchronized User userOfSession(String session) {
        return session == null ? null : sessions.get(session);
    }

    synchronized JSONObject handle(String path, Call c) throws ApiError, JSONException {
        switch (path) {
            case "/v2/title_conversions": return new JSONObject().put("conversions", content.optJSONArray("conversions"));
            case "/v2/announcement": return announcement();
            case "/v2/version": return content.optJSONObject("version");
            case "/v2/session/activate": return activate(c);
            case "/v2/ads": return ad(c);
            case "/v2/keywords/popular": return popularKeywords();
            case "/v2/keywords/suggest": return suggest(c);
            case "/v2/categories": return new JSONObject().put("categories", catalog.data.optJSONArray("categories"));
            case "/v2/categories/tabs": return tabs(c);
            case "/v2/products/tab": return tab(c);
            case "/v2/search/product": return search(c);
            case "/v2/products/category": return list(catalog.products.values(), c);
            case "/v2/products/label": return label(c);
            case "/v2/features": return feature(c);
            case "/v2/products/detail": return detail(c);
            case "/v2/products/sku": return sku(c);
            case "/v2/products/status": return statuses(c);
            case "/v2/reviews": return reviews(c);
            case "/v2/reviews/latest": return latestReviews(c);
            case "/v2/reviews/like": return vote(c, 1);
            case "/v2/reviews/unlike": return vote(c, -1);
            case "/v2/wishlist": return wishlist(c);
            case "/v2/wishlist/add": return wish(c, true);
            case "/v2/wishlist/remove": return wish(c, false);
            case "/v2/wishlist/ranking": return ranking(c);
            case "/v2/history": return history(c);
            case "/v2/notifications": return notifications(c);
            case "/v2/saved_conditions": return "POST".equals(c.method) ? saveCondition(c) : savedConditions(c);
            case "/v2/saved_conditions/delete": return deleteCondition(c);
            case "/v2/premium": return premium(c);
            case "/v2/auth/signin": return signIn(c);
            case "/v2/auth/signup": return signUp(c);
            case "/v2/auth/password_reset": return passwordReset(c);
            case "/v2/auth/facebook": return facebook(c);
            case "/v2/logout": return logout(c);
            case "/v2/devices": return device(c);
            case "/v2/cart": return cart(c);
            case "/v2/cart/add": return cartAdd(c);
            case "/v2/restock/register": return restock(c, true);
            case "/v2/restock/cancel": return restock(c, false);
            default: throw new ApiError(404, "No such endpoint: " + path);
        }
    }

    // --- Helpers

    private static User signedIn(Call c) throws ApiError {
        if (c.user == null) throw new ApiError(401, "Please sign in.");
        return c.user;
    }

    private static void post(Call c) throws ApiError {
        if (!"POST".equals(c.method)) throw new ApiError(405, "Use POST.");
    }

    private JSONObject product(String id) throws ApiError {
        JSONObject p = catalog.products.get(id);
        if (p == null) throw new ApiError(404, "No such product.");
        return p;
    }

    static String image(String base, String name, int width, int height) {
        return base + "/img/ex/" + width + "." + height + "/" + name + ".png";
    }

    private static JSONObject imageInfo(String base, String name, int width, int height) throws JSONException {
        return new JSONObject().put("url", image(base, name, width, height)).put("width", width).put("height", height)
                .put("original_width", width).put("original_height", height);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%.2f", amount);
    }

    private int wishes(JSONObject p) {
        int count = p.optInt("wish_count");
        for (User u : users.values()) if (u.wished(p.optString("id"))) count++;
        return count;
    }

    private JSONObject prices(JSONObject p) throws JSONException {
        double min = Catalog.min(p, false), minSelling = Catalog.min(p, true);
        return new JSONObject().put("min", min).put("max", Catalog.max(p, false)).put("min_selling", minSelling)
                .put("max_selling", Catalog.max(p, true)).put("discount_rate", Math.round(100 * (1 - minSelling / min)));
    }

    /** A product as the lists show it (the app's ProductItem). */
    private JSONObject item(JSONObject p, Call c) throws JSONException {
        String id = p.getString("id");
        List<JSONObject> skus = objects(p.optJSONArray("skus"));
        JSONArray skuIds = new JSONArray();
        for (JSONObject sku : skus) skuIds.put(sku.getString("id"));
        JSONArray labels = p.optJSONArray("labels");
        String label = labels == null || labels.length() == 0 ? "" : labels.getString(0);
        return new JSONObject().put("id", id).put("url", "https://store.example/shop/" + id)
                .put("title", p.optString("title")).put("current_prices", prices(p))
                .put("image", imageInfo(c.base, id + "-1", 300, 300))
                .put("label", label.isEmpty() ? null : new JSONObject().put("isSale", "sale".equals(label))
                        .put("isPowerPush", false).put("value", catalog.labelName(label)))
                .put("publishedAt", time(p.optString("published")))
                .put("newArrival", Catalog.hasLabel(p, "new")).put("isFreeShipping", p.optBoolean("free_shipping"))
                .put("isDigitalContent", p.optBoolean("digital")).put("sku_id", skus.get(0).getString("id"))
                .put("extended_layout", false).put("count", wishes(p)).put("skuIds", skuIds)
                .put("have_wishlist", c.user != null && c.user.wished(id)).put("has_premium_price", p.optBoolean("premium_price"))
                .put("soldout", !Catalog.inStock(p));
    }

    /** {from, to, page} of the page asked for (params page, from 1, and limit) among size items. */
    private static int[] window(int size, Call c, int defaultLimit) {
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.min(100, Math.max(1, c.integer("limit", defaultLimit)));
        int from = Math.min(size, (page - 1) * limit);
        return new int[]{from, Math.min(size, from + limit), page};
    }

    /** A page of products: {products, page, moreAvailable}. */
    private JSONObject page(List<JSONObject> products, Call c) throws JSONException {
        int[] w = window(products.size(), c, 72);
        JSONArray items = new JSONArray();
        for (JSONObject p : products.subList(w[0], w[1])) items.put(item(p, c));
        return new JSONObject().put("products", items).put("page", w[2]).put("moreAvailable", w[1] < products.size());
    }

    /** The search over source: a page of the matches with the sort in force and the filter options. */
    private JSONObject list(Collection<JSONObject> source, Call c) throws JSONException {
        Catalog.Query q = new Catalog.Query(c.params);
        List<JSONObject> found = catalog.filter(source, q, true, true);
        Catalog.sort(found, q.sort, this::wishes);
        return page(found, c).put("sort", q.sort).put("filter_options", catalog.filterOptions(source, q));
    }

    // --- Catalogue

    private JSONObject search(Call c) throws JSONException {
        String keyword = c.str("keyword").trim().toLowerCase(Locale.ROOT);
        if (!keyword.isEmpty() && c.integer("page", 1) == 1) keywords.merge(keyword, 1, Integer::sum);
        return list(catalog.products.values(), c);
    }

    private JSONObject label(Call c) throws ApiError, JSONException {
        String slug = c.str("slug");
        if (catalog.labelName(slug) == null) throw new ApiError(404, "No such label.");
        List<JSONObject> labelled = new ArrayList<>();
        for (JSONObject p : catalog.products.values()) if (Catalog.hasLabel(p, slug)) labelled.add(p);
        return list(labelled, c);
    }

    /** Whether each product of ids (comma-separated) is sold out; unknown ids are left out. */
    private JSONObject statuses(Call c) throws JSONException {
        JSONObject statuses = new JSONObject();
        for (String id : c.str("ids").split(",")) {
            JSONObject p = catalog.products.get(id.trim());
            if (p != null) statuses.put(id.trim(), !Catalog.inStock(p));
        }
        return new JSONObject().put("statuses", statuses);
    }

    private JSONObject featureData(String id) throws ApiError {
        for (JSONObject f : objects(content.optJSONArray("features"))) if (f.optString("id").equals(id)) return f;
        throw new ApiError(404, "No such feature.");
    }

    private List<JSONObject> products(JSONArray ids) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject p = catalog.products.get(ids.getString(i));
            if (p != null) list.add(p);
        }
        return list;
    }

    /** A feature as a banner (the app's BannerItem), with its first products; extended on request. */
    private JSONObject banner(JSONObject f, Call c, boolean extended) throws JSONException {
        String id = f.getString("id");
        List<JSONObject> products = products(f.optJSONArray("products"));
        JSONArray items = new JSONArray();
        for (JSONObject p : products.subList(0, Math.min(4, products.size()))) items.put(item(p, c));
        // a feature with a "link" is a banner for that page rather than for a feature page
        JSONObject banner = new JSONObject().put("id", id).put("url", f.optString("link", "https://store.example/features/" + id))
                .put("title", f.optString("title"))
                .put("image", imageInfo(c.base, f.optString("image"), f.optInt("width"), f.optInt("height")))
                .put("isCategory", false).put("isDetail", false).put("externalLink", f.has("link"))
                .put("generate_banner", f.optBoolean("generate_banner")).put("banner_style", f.optString("banner_style"))
                .put("products", items).put("product_count", products.size())
                .put("extended_layout", f.has("extended"));
        if (extended && f.has("extended")) banner.put("extended", extendedPart(f.getJSONObject("extended"), c));
        return banner;
    }

    private JSONObject imagePart(JSONObject i, Call c) throws JSONException {
        int w = i.optInt("width"), h = i.optInt("height");
        return new JSONObject().put("url", image(c.base, i.optString("image"), w, h)).put("width", w).put("height", h)
                .put("caption", i.optString("caption")).put("link_url", i.optString("link_url"));
    }

    private JSONObject extendedPart(JSONObject e, Call c) throws JSONException {
        JSONArray parts = new JSONArray();
        for (JSONObject part : objects(e.optJSONArray("parts"))) {
            JSONObject out = new JSONObject(part.toString());
            if (part.has("products")) {
                JSONArray items = new JSONArray();
                for (JSONObject p : products(part.getJSONArray("products"))) items.put(item(p, c));
                out.put("products", items);
            }
            Object image = part.opt("image");
            if (image instanceof JSONObject) out.put("image", imagePart((JSONObject) image, c));
            if (image instanceof JSONArray) {
                JSONArray images = new JSONArray();
                for (JSONObject i : objects((JSONArray) image)) images.put(imagePart(i, c));
                out.put("image", images);
            }
            parts.put(out);
        }
        return new JSONObject().put("main_image", imagePart(e.getJSONObject("main_image"), c))
                .put("description_html", e.optJSONArray("description_html"))
                .put("color_type", e.optString("color_type")).put("parts", parts);
    }

    /** A feature's banner with a searched page of its products (extend=1 adds the extended layout). */
    private JSONObject feature(Call c) throws ApiError, JSONException {
        JSONObject f = featureData(c.str("id"));
        JSONObject out = banner(f, c, "1".equals(c.str("extend")));
        JSONObject list = list(products(f.optJSONArray("products")), c);
        for (String key : new String[]{"products", "page", "moreAvailable", "sort", "filter_options"}) {
            out.put(key, list.get(key));
        }
        return out;
    }

    private JSONObject tabs(Call c) throws JSONException {
        int revision = c.integer("revision", 1);
        JSONArray tabs = new JSONArray();
        for (JSONObject t : objects(catalog.data.optJSONArray("tabs"))) {
            if (t.optInt("revision", 1) > revision) continue;
            JSONObject category = catalog.categories.get(t.getString("slug"));
            String slug = t.getString("slug");
            tabs.put(new JSONObject().put("slug", slug).put("unique_slug", "tab-" + slug)
                    .put("name", category != null ? category.optString("name") : t.optString("name"))
                    .put("type", t.optString("type")).put("random", t.optBoolean("random"))
                    .put("children", category != null ? category.optJSONArray("children") : new JSONArray()));
        }
        return new JSONObject().put("categories", tabs);
    }

    /**
     * A page of a home tab: features for the feature tab, else products (of the tab's category and
     * sub_category; newest first for "new"; for "random" shuffled by the seed "random", within the
     * categories of search_categories when given).
     */
    private JSONObject tab(Call c) throws ApiError, JSONException {
        JSONObject tab = null;
        for (JSONObject t : objects(catalog.data.optJSONArray("tabs"))) if (t.optString("slug").equals(c.str("category"))) tab = t;
        if (tab == null) throw new ApiError(404, "No such tab.");
        String type = tab.optString("type");
        if ("feature".equals(type)) {
            List<JSONObject> features = objects(content.optJSONArray("features"));
            int[] w = window(features.size(), c, 72);
            JSONArray banners = new JSONArray();
            for (JSONObject f : features.subList(w[0], w[1])) banners.put(banner(f, c, false));
            return new JSONObject().put("type", "banners").put("banners", banners).put("page", w[2])
                    .put("moreAvailable", w[1] < features.size());
        }
        List<JSONObject> products = new ArrayList<>();
        String sub = c.str("sub_category");
        Set<String> within = new LinkedHashSet<>();
        JSONArray chosen = c.str("search_categories").startsWith("[") ? new JSONArray(c.str("search_categories")) : null;
        for (int i = 0; chosen != null && i < chosen.length(); i++) within.add(chosen.getString(i));
        for (JSONObject p : catalog.products.values()) {
            boolean ok = !"category".equals(type) || catalog.inCategory(p, tab.getString("slug"));
            if (!sub.isEmpty()) ok &= catalog.inCategory(p, sub);
            if (!within.isEmpty()) {
                boolean any = false;
                for (String slug : within) any |= catalog.inCategory(p, slug);
                ok &= any;
            }
            if (ok) products.add(p);
        }
        if ("random".equals(type)) {
            Collections.shuffle(products, new Random(Double.doubleToLongBits(Double.parseDouble(
                    c.str("random").isEmpty() ? "0" : c.str("random")))));
        } else {
            Catalog.sort(products, "new".equals(type) ? "new" : "popular", this::wishes);
        }
        JSONObject page = page(products, c);
        return page.put("type", "products");
    }

    private JSONObject ad(Call c) throws ApiError, JSONException {
        JSONObject ad = content.optJSONObject("ads").optJSONObject(c.str("id"));
        if (ad == null) throw new ApiError(404, "No such ad.");
        return new JSONObject().put("id", c.str("id")).put("url", ad.optString("url")).put("title", ad.optString("title"))
                .put("image", imageInfo(c.base, ad.optString("image"), ad.optInt("width"), ad.optInt("height")));
    }

    private JSONObject popularKeywords() throws JSONException {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(keywords.entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(10, entries.size()))) {
            list.put(new JSONObject().put("keyword", e.getKey()));
        }
        return new JSONObject().put("keywords", list);
    }

    /** Words of product titles, makers and searched keywords that start with the text typed. */
    private JSONObject suggest(Call c) throws JSONException {
        String typed = c.str("keyword").trim().toLowerCase(Locale.ROOT);
        Set<String> words = new TreeSet<>();
        for (JSONObject p : catalog.products.values()) {
            for (String w : (p.optString("title") + " " + p.optString("maker")).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}-]+")) {
                if (w.length() > 1) words.add(w);
            }
        }
        words.addAll(keywords.keySet());
        JSONArray list = new JSONArray();
        for (String w : words) {
            if (!typed.isEmpty() && w.startsWith(typed) && list.length() < 10) list.put(new JSONObject().put("keyword", w));
        }
        return new JSONObject().put("keywords", list);
    }

    // --- Product page

    /** Products as the product page lists them: list items, or the shorter related form. */
    private JSONArray related(List<JSONObject> products, Call c, boolean asItems) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : products) {
            if (asItems) {
                list.put(item(p, c));
                continue;
            }
            String id = p.getString("id");
            list.put(new JSONObject().put("id", id).put("url", "https://store.example/shop/" + id)
                    .put("trackingName", p.optString("title")).put("is_reserved", Catalog.hasLabel(p, "preorder"))
                    .put("rank", 0).put("point_multiply", 1).put("is_free_shipping", p.optBoolean("free_shipping"))
                    .put("new", Catalog.hasLabel(p, "new")).put("title", p.optString("title"))
                    .put("main_image", new JSONObject().put("url", image(c.base, id + "-1", 300, 300)))
                    .put("current_prices", prices(p)).put("has_multi_sku", p.getJSONArray("skus").length() > 1)
                    .put("soldout", !Catalog.inStock(p)));
        }
        return list;
    }

    /** The product page; a signed-in viewer's history records it. */
    private JSONObject detail(Call c) throws ApiError, JSONException {
        JSONObject p = product(c.str("id"));
        String id = p.getString("id");
        if (c.user != null) {
            c.user.history.remove(id);
            c.user.history.add(0, id);
        }
        List<JSONObject> sameCategory = new ArrayList<>(), sameMaker = new ArrayList<>();
        for (JSONObject o : catalog.products.values()) {
            if (o == p) continue;
            if (o.optString("category").equals(p.optString("category"))) sameCategory.add(o);
            if (o.optString("maker").equals(p.optString("maker"))) sameMaker.add(o);
        }
        JSONArray creators = new JSONArray();
        JSONArray names = p.optJSONArray("creators");
        for (int i = 0; names != null && i < names.length(); i++) {
            creators.put(new JSONObject().put("name", names.getString(i))
                    .put("url", "tomec://store.example/search?keyword=" + names.getString(i).replace(' ', '+')));
        }
        JSONArray subImages = new JSONArray();
        for (int i = 2; i <= p.optInt("images", 1); i++) {
            subImages.put(new JSONObject().put("url", c.base + "/img/ex/@SIZE_PARAMS@/" + id + "-" + i + ".png"));
        }
        JSONArray skus = new JSONArray();
        for (JSONObject sku : objects(p.optJSONArray("skus"))) {
            skus.put(new JSONObject().put("id", sku.getString("id")).put("short_name", sku.optString("name"))
                    .put("flags", new JSONObject().put("bto", false)));
        }
        sameMaker.removeAll(sameCategory);
        String category = p.optString("category");
        JSONObject shipping = content.optJSONObject("shipping");
        JSONObject detail = new JSONObject().put("id", id).put("title", p.optString("title"))
                .put("distributer_name", p.optString("maker")).put("creators", creators)
                .put("main_image", new JSONObject().put("url", c.base + "/img/ex/@SIZE_PARAMS@/" + id + "-1.png"))
                .put("sub_image_objects", subImages).put("brands", brands(p, c)).put("isSpecialCreator", p.optBoolean("special_creator"))
                .put("description", p.optString("description")).put("isDisplayableProductAvailable", true)
                .put("flags", new JSONObject().put("display_product_availablity", true)).put("skus", skus)
                .put("shipping_notice", shipping.optString("notice"))
                .put("categories", new JSONObject().put(category, catalog.categoryName(category)))
                .put("sku_labels", skuLabels(p)).put("display_size_chart", new JSONArray())
                .put("product_info", p.optString("info")).put("detail_size_chart", "").put("detail_note", "")
                .put("pay", true).put("shipping_free_price", shipping.optInt("free_price"))
                .put("also_available_products", related(products(p.optJSONArray("also_available")), c, false))
                .put("more_products", related(sameMaker, c, false))
                .put("related_products", related(sameCategory, c, false))
                .put("recommend_url", "https://store.example/shop/" + id + "/recommend")
                .put("suggested_products", related(sameCategory.subList(0, Math.min(4, sameCategory.size())), c, true));
        if (p.has("video")) detail.put("description_video", new JSONObject().put("id", id).put("type", "web").put("url", p.getString("video")));
        JSONObject premium = content.optJSONObject("premium");
        return new JSONObject().put("is_premium_member", c.user != null && c.user.premium)
                .put("will_joining_premium", c.user != null && c.user.willJoinPremium)
                .put("premium_plan", new JSONObject().put("message", premium.optString("message")))
                .put("detail", detail);
    }

    /** The product's brands as the information screen shows them: their logo images. */
    private static JSONArray brands(JSONObject p, Call c) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray names = p.optJSONArray("brands");
        for (int i = 0; names != null && i < names.length(); i++) list.put(imageInfo(c.base, names.getString(i), 240, 60));
        return list;
    }

    /** The product's labels as the product page links them: {slug, name}. */
    private JSONArray skuLabels(JSONObject p) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray labels = p.optJSONArray("labels");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            list.put(new JSONObject().put("slug", labels.getString(i)).put("name", catalog.labelName(labels.getString(i))));
        }
        return list;
    }

    /** One SKU by its index (sku_num) with price, stock, wish and restock state for the viewer. */
    private JSONObject sku(Call c) throws ApiError, JSONException {
        JSONObject p = product(c.str("id"));
        List<JSONObject> skus = objects(p.optJSONArray("skus"));
        int index = c.integer("sku_num", 0);
        if (index < 0 || index >= skus.size()) throw new ApiError(404, "No such SKU.");
        JSONObject sku = skus.get(index);
        String skuId = sku.getString("id");
        double price = Catalog.price(sku), selling = Catalog.selling(sku);
        boolean sale = selling < price;
        double premiumPrice = Math.round(selling * (100 - content.optJSONObject("premium").optInt("discount_percent"))) / 100.0;
        boolean premium = c.user != null && (c.user.premium || "1".equals(c.str("will_joining_premium")));
        boolean preorder = Catalog.hasLabel(p, "preorder");
        int stock = sku.optInt("stock");
        Set<String> waiting = restock.getOrDefault(skuId, Collections.emptySet());
        JSONArray coupons = new JSONArray();
        for (JSONObject coupon : objects(content.optJSONArray("coupons"))) {
            if (time(coupon.optString("expire_at")) > System.currentTimeMillis()) coupons.put(coupon);
        }
        JSONObject body = new JSONObject()
                .put("id", skuId).put("sku_num", index).put("short_name", sku.optString("name"))
                .put("sales_method", preorder ? "pre_order" : "normal")
                .put("premium_price", premiumPrice).put("premium_price_with_formatted", money(premiumPrice))
                .put("sale_price", sale ? selling : JSONObject.NULL).put("sale_price_with_formatted", sale ? money(selling) : JSONObject.NULL)
                .put("discount_percent", (int) Math.round(100 * (1 - selling / price)))
                .put("price", price).put("price_with_formatted", money(price))
                .put("is_free_shipping", p.optBoolean("free_shipping"))
                .put("acquire_point", String.valueOf((int) (selling * (premium ? 2 : 1))))
                .put("restock_subscribers_cnt", waiting.size()).put("wish_list_cnt", wishes(p))
                .put("bonus_point", premium ? String.valueOf((int) selling) : JSONObject.NULL);
        return new JSONObject().put("sku", body)
                .put("sales_method_label", preorder ? catalog.labelName("preorder") : "").put("release_month", preorder ? p.opt("release_month") : JSONObject.NULL)
                .put("closing_at", "").put("is_shipping_free", p.optBoolean("free_shipping") || premium)
                .put("shipping_info_html", content.optJSONObject("shipping").optString("info_html"))
                .put("stock", stock)
                .put("is_notify_registered", c.user != null && waiting.contains(c.user.email))
                .put("is_digital_content", p.optBoolean("digital"))
                .put("outofstock", stock > 0 ? JSONObject.NULL
                        : new JSONObject().put("reason", "soldout").put("message", "Sold out"))
                .put("wishlist", new JSONObject().put("isAdded", c.user != null && c.user.wishes.containsKey(p.getString("id") + " " + skuId)))
                .put("coupons", coupons);
    }

    // --- Reviews

    private JSONObject review(JSONObject r) throws JSONException {
        User author = users.get(r.optString("user"));
        String name = author != null ? author.name : r.optString("author");
        int positive = r.optInt("positive"), negative = r.optInt("negative");
        return new JSONObject().put("id", r.getString("id"))
                .put("user", new JSONObject().put("id", r.optString("user")).put("name", name).put("user_name", name))
                .put("product", r.optString("product")).put("stars", r.optDouble("stars")).put("title", r.optString("title"))
                .put("body", r.optString("body"))
                .put("feedback", new JSONObject().put("score", positive - negative).put("positive", positive).put("negative", negative))
                .put("posted_at", r.optString("posted_at"));
    }

    private List<JSONObject> newestReviews(String productId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : reviews) if (productId == null || r.optString("product").equals(productId)) list.add(r);
        list.sort((a, b) -> b.optString("posted_at").compareTo(a.optString("posted_at")));
        return list;
    }

    private JSONObject reviews(Call c) throws ApiError, JSONException {
        product(c.str("product_id"));
        List<JSONObject> list = newestReviews(c.str("product_id"));
        int[] w = window(list.size(), c, 20);
        JSONArray out = new JSONArray();
        for (JSONObject r : list.subList(w[0], w[1])) out.put(review(r));
        JSONObject answer = new JSONObject().put("reviews", out).put("totalCount", list.size()).put("moreAvailable", w[1] < list.size());
        if (!list.isEmpty()) {
            double sum = 0;
            for (JSONObject r : list) sum += r.optDouble("stars");
            answer.put("average_stars", Math.round(sum / list.size() * 10) / 10.0);
        }
        return answer;
    }

    /** The newest reviews of every product, each as its product carrying the review. */
    private JSONObject latestReviews(Call c) throws JSONException {
        List<JSONObject> list = newestReviews(null);
        int[] w = window(list.size(), c, 60);
        JSONArray products = new JSONArray();
        for (JSONObject r : list.subList(w[0], w[1])) {
            JSONObject p = catalog.products.get(r.optString("product"));
            if (p != null) products.put(item(p, c).put("review", review(r)));
        }
        return new JSONObject().put("products", products).put("page", w[2]).put("moreAvailable", w[1] < list.size());
    }

    /** A signed-in user's vote on a review: +1 helpful, -1 not; a new vote replaces the old one. */
    private JSONObject vote(Call c, int direction) throws ApiError, JSONException {
        post(c);
        User u = signedIn(c);
        JSONObject review = null;
        for (JSONObject r : reviews) if (r.optString("id").equals(c.str("id"))) review = r;
        if (review == null) throw new ApiError(404, "No such review.");
        Integer old = u.votes.put(review.getString("id"), direction);
        if (old == null || old != direction) {
            if (old != null) review.put(old > 0 ? "positive" : "negative", Math.max(0, review.optInt(old > 0 ? "positive" : "negative") - 1));
            review.put(direction > 0 ? "positive" : "negative", review.optInt(direction > 0 ? "positive" : "negative") + 1);
        }
        return new JSONObject().put("feedback", review(review).getJSONObject("feedback"));
    }

    // --- Signed-in user's lists

    private JSONObject wishlist(Call c) throws ApiError, JSONException {
        User u = signedIn(c);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(u.wishes.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<JSONObject> products = new ArrayList<>();
        List<String> skuIds = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            String[] ids = e.getKey().split(" ");
            JSONObject p = catalog.products.get(ids[0]);
            if (p != null) {
                products.add(p);
                skuIds.add(ids[1]);
            }
        }
        JSONObject page = page(products, c);
        JSONArray items = page.getJSONArray("products");
        int from = window(products.size(), c, 72)[0];
        for (int i = 0; i < items.length(); i++) items.getJSONObject(i).put("sku_id", skuIds.get(from + i));
        return page;
    }

    /** Adds or removes a SKU (the first one when none is given): {count} of users wishing for it. */
    private JSONObject wish(Call c, boolean add) throws ApiError, JSONException {
        post(c);
        User u = signedIn(c);
        JSONObject p = product(c.str("product_id"));
        String sku = c.str("sku_id").isEmpty() ? p.getJSONArray("skus").getJSONObject(0).getString("id") : c.str("sku_id");
        if (!p.equals(catalog.productOfSku.get(sku))) throw new ApiError(404, "No such SKU.");
        String key = p.getString("id") + " " + sku;
        if (add) {
            u.wishes.put(key, System.currentTimeMillis());
        } else if (u.wishes.remove(key) == null) {
            throw new ApiError(404, "Not in your wish list.");
        }
        return new JSONObject().put("count", wishes(p));
    }

    /** Products by the wishes added within the term (daily, weekly; else all) plus the catalogue's. */
    private JSONObject ranking(Call c) throws JSONException {
        long since = "daily".equals(c.str("term")) ? 86_400_000L : "weekly".equals(c.str("term")) ? 7 * 86_400_000L : Long.MAX_VALUE;
        long from = System.currentTimeMillis() - Math.min(since, System.currentTimeMillis());
        Map<String, Integer> counts = new HashMap<>();
        for (JSONObject p : catalog.products.values()) counts.put(p.getString("id"), p.optInt("wish_count"));
        for (User u : users.values()) {
            for (Map.Entry<String, Long> e : u.wishes.entrySet()) {
                if (e.getValue() >= from) counts.merge(e.getKey().split(" ")[0], 1, Integer::sum);
            }
        }
        List<JSONObject> ranked = new ArrayList<>(catalog.products.values());
        ranked.sort((a, b) -> counts.get(b.optString("id")) - counts.get(a.optString("id")));
        JSONArray items = new JSONArray();
        for (JSONObject p : ranked.subList(0, Math.min(10, ranked.size()))) items.put(item(p, c).put("count", counts.get(p.optString("id"))));
        return new JSONObject().put("products", items).put("moreAvailable", false);
    }

    private JSONObject history(Call c) throws ApiError, JSONException {
        User u = signedIn(c);
        List<JSONObject> products = new ArrayList<>();
        for (String id : u.history) if (catalog.products.containsKey(id)) products.add(catalog.products.get(id));
        return page(products, c);
    }

    private JSONObject notifications(Call c) throws ApiError, JSONException {
        User u = signedIn(c);
        List<JSONObject> list = new ArrayList<>(u.notifications);
        list.sort((a, b) -> Long.compare(b.optLong("sent_at"), a.optLong("sent_at")));
        int offset = Math.max(0, c.integer("offset", 0)), limit = Math.max(1, c.integer("limit", 20));
        int from = Math.min(list.size(), offset), to = Math.min(list.size(), from + limit);
        return new JSONObject().put("notifications", new JSONArray(list.subList(from, to))).put("moreAvailable", to < list.size());
    }

    /** A saved search from its API URL: id, url and a display name built from its query. */
    private JSONObject condition(String url) throws JSONException {
        Map<String, String> q = new TreeMap<>();
        URI uri = URI.create(url);
        String query = uri.getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(ShopServer.decode(pair.substring(0, eq)), ShopServer.decode(pair.substring(eq + 1)));
        }
        String keyword = q.getOrDefault("keyword", "");
        String category = catalog.categoryName(q.getOrDefault("category", ""));
        if (uri.getPath().endsWith("/label")) category = catalog.labelName(q.getOrDefault("slug", ""));
        String low = q.getOrDefault("low_price", ""), high = q.getOrDefault("high_price", "");
        String price = low.isEmpty() && high.isEmpty() ? "" : (low.isEmpty() ? "" : "$" + low) + " - " + (high.isEmpty() ? "" : "$" + high);
        List<String> filterNames = new ArrayList<>();
        for (String f : q.getOrDefault("filter", "").split(",")) {
            for (JSONObject known : objects(catalog.data.optJSONArray("filters"))) {
                if (known.optString("slug").equals(f)) filterNames.add(known.optString("name"));
            }
        }
        String filters = String.join(", ", filterNames);
        List<String> name = new ArrayList<>();
        for (String part : new String[]{keyword.isEmpty() ? "" : "\"" + keyword + "\"", category == null ? "" : category, price, filters}) {
            if (!part.isEmpty()) name.add(part);
        }
        return new JSONObject().put("id", "c" + (nextId++)).put("url", url)
                .put("display_name", new JSONObject().put("name", name.isEmpty() ? "All products" : String.join(", ", name))
                        .put("parts", new JSONObject().put("keyword", keyword).put("category", category == null ? "" : category)
                                .put("price", price).put("filters", filters)));
    }

    private int conditionLimit() {
        return content.optInt("saved_condition_limit", 30);
    }

    private JSONObject savedConditions(Call c) throws ApiError, JSONException {
        User u = signedIn(c);
        return new JSONObject().put("saved_conditions", new JSONArray(u.conditions)).put("rate_limit", conditionLimit());
    }

    private JSONObject saveCondition(Call c) throws ApiError, JSONException {
        User u = signedIn(c);
        String url = c.str("url");
        if (!url.startsWith("http")) throw new ApiError(400, "No search to save.");
        if (u.conditions.size() >= conditionLimit()) throw new ApiError(409, "You can save " + conditionLimit() + " searches.");
        JSONObject condition = condition(url);
        u.conditions.add(0, condition);
        return new JSONObject().put("condition", condition);
    }

    private JSONObject deleteCondition(Call c) throws ApiError, JSONException {
        post(c);
        User u = signedIn(c);
        if (!u.conditions.removeIf(o -> o.optString("id").equals(c.str("id")))) throw new ApiError(404, "No such saved search.");
        return new JSONObject();
    }

    private JSONObject premium(Call c) throws ApiError, JSONException {
        post(c);
        User u = signedIn(c);
        u.willJoinPremium = "1".equals(c.str("enable"));
        return new JSONObject().put("will_joining_premium", u.willJoinPremium);
    }

    // --- Accounts

    private String newSession(User u) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, u);
        return session;
    }

    private JSONObject signedInAnswer(User u, Call c) throws JSONException {
        return new JSONObject().put("code", 1).put("message", "").put("session", newSession(u))
                .put("account", new JSONObject().put("id", u.id).put("name", u.name).put("email", u.email)
                        .put("image", u.image == null ? "" : image(c.base, u.image, 96, 96)));
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JSONObject signIn(Call c) throws ApiError, JSONException {
        post(c);
        User u = byEmail(c.str("email"));
        if (u == null || u.password == null || !u.password.equals(c.str("password"))) {
            throw new ApiError(401, "The email address or password is incorrect.");
        }
        return signedInAnswer(u, c);
    }

    private User newUser(String email) throws ApiError {
        if (!EMAIL.matcher(email.trim()).matches()) throw new ApiError(400, "Enter a valid email address.");
        if (byEmail(email) != null) throw new ApiError(409, "This email address is already registered.");
        User u = new User();
        u.id = "u" + (users.size() + 1) + "-" + (nextId++);
        u.email = email.trim();
        u.name = u.email.substring(0, u.email.indexOf('@'));
        users.put(u.id, u);
        return u;
    }

    private JSONObject signUp(Call c) throws ApiError, JSONException {
        post(c);
        if (c.str("password").length() < 6) throw new ApiError(400, "The password needs 6 characters or more.");
        User u = newUser(c.str("email"));
        u.password = c.str("password");
        return signedInAnswer(u, c);
    }

    private JSONObject passwordReset(Call c) throws ApiError, JSONException {
        post(c);
        User u = byEmail(c.str("email"));
        if (u == null) throw new ApiError(404, "No account uses this email address.");
        return new JSONObject().put("code", 1).put("message", "");
    }

    /** Sign-in with a Facebook token; an unknown token with an email signs up with both. */
    private JSONObject facebook(Call c) throws ApiError, JSONException {
        post(c);
        String token = c.str("token");
        if (token.isEmpty()) throw new ApiError(401, "Facebook sign-in failed.");
        for (User u : users.values()) if (token.equals(u.facebookToken)) return signedInAnswer(u, c);
        if (c.str("email").isEmpty()) throw new ApiError(404, "Enter your email address to sign up with Facebook.");
        User u = newUser(c.str("email"));
        u.facebookToken = token;
        return signedInAnswer(u, c);
    }

    private JSONObject logout(Call c) throws ApiError, JSONException {
        post(c);
        sessions.values().removeIf(u -> u == c.user);
        return new JSONObject();
    }

    /** Registers a push device token: the device_id it is for. */
    private JSONObject device(Call c) throws ApiError, JSONException {
        post(c);
        if (c.str("device_id").isEmpty()) throw new ApiError(400, "device_id is missing.");
        return new JSONObject().put("device_id", c.str("device_id"));
    }

    /** The app came to the front: the popups for its campaign (those without one show to all). */
    private JSONObject activate(Call c) throws ApiError, JSONException {
        post(c);
        List<JSONObject> popups = new ArrayList<>();
        for (JSONObject p : objects(content.optJSONArray("popups"))) {
            String campaign = p.optString("campaign");
            if (!campaign.isEmpty() && !campaign.equals(c.str("utm_campaign"))) continue;
            JSONObject out = new JSONObject().put("id", p.getString("id")).put("frequency", p.optString("frequency"))
                    .put("text", p.optString("text"));
            if (p.has("image")) out.put("image", new JSONObject().put("url", image(c.base, p.getString("image"), p.optInt("width"), p.optInt("height")))
                    .put("width", p.optInt("width")).put("height", p.optInt("height")));
            if (p.has("button")) out.put("button", p.getJSONObject("button"));
            // the campaign's own popup comes first: the app shows the first one
            popups.add(campaign.isEmpty() ? popups.size() : 0, out);
        }
        return new JSONObject().put("popups", new JSONArray(popups));
    }

    private JSONObject announcement() throws JSONException {
        long now = System.currentTimeMillis();
        for (JSONObject a : objects(content.optJSONArray("announcements"))) {
            if (time(a.optString("start")) <= now && now < time(a.optString("end"))) {
                return new JSONObject().put("message", a.optString("message")).put("url", a.optString("url"));
            }
        }
        return new JSONObject().put("message", JSONObject.NULL).put("url", JSONObject.NULL);
    }

    // --- Cart and restock

    private JSONObject cartCount(User u) throws JSONException {
        if (u == null || u.cartExpireAt <= System.currentTimeMillis()) {
            if (u != null) u.cart.clear();
            return new JSONObject().put("productCount", 0).put("expireAt", 0);
        }
        int count = 0;
        for (int n : u.cart.values()) count += n;
        return new JSONObject().put("productCount", count).put("expireAt", u.cartExpireAt);
    }

    private JSONObject cart(Call c) throws JSONException {
        return cartCount(c.user != null ? c.user : guests.get(c.guest));
    }

    /**
     * Puts one of the SKU in the cart (a guest's under the guest cookie), which is then held for the
     * content's hold_minutes.
     */
    private JSONObject cartAdd(Call c) throws ApiError, JSONException {
        post(c);
        JSONObject sku = catalog.skus.get(c.str("sku_id"));
        if (sku == null || !catalog.productOfSku.get(c.str("sku_id")).optString("id").equals(c.str("product_id"))) {
            throw new ApiError(404, "No such SKU.");
        }
        User u = c.user != null ? c.user : guests.get(c.guest);
        if (u == null) {
            c.guest = UUID.randomUUID().toString();
            guests.put(c.guest, u = new User());
        }
        cartCount(u);
        int inCart = u.cart.getOrDefault(c.str("sku_id"), 0);
        if (inCart >= sku.optInt("stock")) throw new ApiError(409, "Sold out.");
        u.cart.put(c.str("sku_id"), inCart + 1);
        u.cartExpireAt = System.currentTimeMillis() + content.optJSONObject("cart").optInt("hold_minutes") * 60_000L;
        return cartCount(u);
    }

    /** Restock notification of a sold-out SKU for an email (the signed-in user's by default). */
    private JSONObject restock(Call c, boolean register) throws ApiError, JSONException {
        post(c);
        JSONObject sku = catalog.skus.get(c.str("sku_id"));
        if (sku == null) throw new ApiError(404, "No such SKU.");
        String email = c.str("email").isEmpty() && c.user != null ? c.user.email : c.str("email").trim();
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, "Enter a valid email address.");
        Set<String> waiting = restock.computeIfAbsent(sku.getString("id"), k -> new LinkedHashSet<>());
        if (register) {
            if (sku.optInt("stock") > 0) throw new ApiError(409, "This item is in stock.");
            waiting.add(email);
        } else if (!waiting.remove(email)) {
            throw new ApiError(404, "No notification for this item.");
        }
        return new JSONObject();
    }
}
