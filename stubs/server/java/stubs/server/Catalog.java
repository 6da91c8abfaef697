// Stand-in for the shop backend's catalogue (part of stubs/server): the products, SKUs and
// categories of data/catalog.json, and the search over them (keyword, category, filters, price
// range, sort) with the filter options the app's filter screen shows.
package stubs.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Catalog {
    final JSONObject data;
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    final Map<String, JSONObject> skus = new HashMap<>();
    final Map<String, JSONObject> productOfSku = new HashMap<>();
    /** Every category by slug, in tree order (parents before their children). */
    final Map<String, JSONObject> categories = new LinkedHashMap<>();
    final Map<String, String> parents = new HashMap<>();

    Catalog(JSONObject data) throws JSONException {
        this.data = data;
        for (JSONObject p : objects(data.optJSONArray("products"))) {
            products.put(p.getString("id"), p);
            for (JSONObject sku : objects(p.optJSONArray("skus"))) {
                skus.put(sku.getString("id"), sku);
                productOfSku.put(sku.getString("id"), p);
            }
        }
        for (JSONObject top : objects(data.optJSONArray("categories"))) {
            categories.put(top.getString("slug"), top.put("unique_slug", top.getString("slug")));
            for (JSONObject child : objects(top.optJSONArray("children"))) {
                categories.put(child.getString("slug"), child.put("unique_slug", child.getString("slug")));
                parents.put(child.getString("slug"), top.getString("slug"));
            }
        }
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) list.add(o);
        }
        return list;
    }

    static long time(String iso) {
        if (iso == null || iso.isEmpty()) return 0;
        return iso.length() == 10 ? LocalDate.parse(iso).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                : Instant.parse(iso).toEpochMilli();
    }

    String categoryName(String slug) {
        JSONObject c = categories.get(slug);
        return c == null ? null : c.optString("name");
    }

    boolean inCategory(JSONObject p, String slug) {
        String own = p.optString("category");
        return own.equals(slug) || slug.equals(parents.get(own));
    }

    static double price(JSONObject sku) {
        return sku.optDouble("price");
    }

    static double selling(JSONObject sku) {
        return sku.has("sale_price") ? sku.optDouble("sale_price") : sku.optDouble("price");
    }

    static double min(JSONObject p, boolean selling) {
        double m = Double.MAX_VALUE;
        for (JSONObject sku : objects(p.optJSONArray("skus"))) m = Math.min(m, selling ? selling(sku) : price(sku));
        return m;
    }

    static double max(JSONObject p, boolean selling) {
        double m = 0;
        for (JSONObject sku : objects(p.optJSONArray("skus"))) m = Math.max(m, selling ? selling(sku) : price(sku));
        return m;
    }

    static boolean hasLabel(JSONObject p, String label) {
        JSONArray labels = p.optJSONArray("labels");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            if (label.equals(labels.optString(i))) return true;
        }
        return false;
    }

    static boolean inStock(JSONObject p) {
        for (JSONObject sku : objects(p.optJSONArray("skus"))) if (sku.optInt("stock") > 0) return true;
        return false;
    }

    static boolean onSale(JSONObject p) {
        for (JSONObject sku : objects(p.optJSONArray("skus"))) if (sku.has("sale_price")) return true;
        return false;
    }

    String labelName(String slug) {
        for (JSONObject l : objects(data.optJSONArray("labels"))) if (l.optString("slug").equals(slug)) return l.optString("name");
        return null;
    }

    /** The search params of a list request; empty ones count as absent. */
    static final class Query {
        final String[] words;
        final String category;
        final Set<String> filters;
        final Double low;
        final Double high;
        final String sort;

        Query(Map<String, String> params) {
            String keyword = params.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
            words = keyword.isEmpty() ? new String[0] : keyword.split("\\s+");
            category = emptyToNull(params.get("category"));
            String filter = params.getOrDefault("filter", "");
            filters = filter.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(filter.split(",")));
            low = number(params.get("low_price"));
            high = number(params.get("high_price"));
            String s = emptyToNull(params.get("sort"));
            sort = s == null ? "popular" : s;
        }

        private static String emptyToNull(String s) {
            return s == null || s.isEmpty() ? null : s;
        }

        private static Double number(String s) {
            try {
                return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    private String haystack(JSONObject p) {
        StringBuilder b = new StringBuilder(p.optString("title")).append(' ').append(p.optString("maker"));
        JSONArray creators = p.optJSONArray("creators");
        for (int i = 0; creators != null && i < creators.length(); i++) b.append(' ').append(creators.optString(i));
        String category = p.optString("category");
        b.append(' ').append(categoryName(category)).append(' ').append(categoryName(parents.get(category)));
        JSONArray labels = p.optJSONArray("labels");
        for (int i = 0; labels != null && i < labels.length(); i++) b.append(' ').append(labelName(labels.optString(i)));
        return b.toString().toLowerCase(Locale.ROOT);
    }

    /** The products of source that match q; the category and the price range only when asked. */
    List<JSONObject> filter(Collection<JSONObject> source, Query q, boolean byCategory, boolean byPrice) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : source) {
            String text = haystack(p);
            boolean ok = true;
            for (String w : q.words) ok &= text.contains(w);
            if (byCategory && q.category != null) ok &= inCategory(p, q.category);
            for (String f : q.filters) {
                switch (f) {
                    case "in_stock": ok &= inStock(p); break;
                    case "sale": ok &= onSale(p); break;
                    case "free_shipping": ok &= p.optBoolean("free_shipping"); break;
                    case "new": ok &= hasLabel(p, "new"); break;
                    default: break;
                }
            }
            if (byPrice && q.low != null) ok &= min(p, true) >= q.low;
            if (byPrice && q.high != null) ok &= min(p, true) <= q.high;
            if (ok) out.add(p);
        }
        return out;
    }

    /** Sorts in place; "popular" is by wishes (the given count), the default. */
    static void sort(List<JSONObject> list, String sort, ToIntFunction<JSONObject> wishes) {
        Comparator<JSONObject> byId = Comparator.comparing(p -> p.optString("id"));
        Comparator<JSONObject> order;
        switch (sort) {
            case "new":
                order = Comparator.comparingLong((JSONObject p) -> time(p.optString("published"))).reversed();
                break;
            case "price_asc":
                order = Comparator.comparingDouble((JSONObject p) -> min(p, true));
                break;
            case "price_desc":
                order = Comparator.comparingDouble((JSONObject p) -> min(p, true)).reversed();
                break;
            default:
                order = Comparator.comparingInt(wishes).reversed();
                break;
        }
        list.sort(order.thenComparing(byId));
    }

    /**
     * The options of the filter screen for source: sorts, the categories with their counts among the
     * products that match everything but the category, the filters (active when set) and the price
     * range of the products that match everything but the price.
     */
    JSONObject filterOptions(Collection<JSONObject> source, Query q) throws JSONException {
        JSONObject options = new JSONObject();
        options.put("sorts", data.optJSONArray("sorts"));
        List<JSONObject> anyCategory = filter(source, q, false, true);
        JSONArray select = new JSONArray();
        for (Map.Entry<String, JSONObject> e : categories.entrySet()) {
            int count = 0;
            for (JSONObject p : anyCategory) if (inCategory(p, e.getKey())) count++;
            boolean current = e.getKey().equals(q.category);
            if (count > 0 || current) {
                select.put(new JSONObject().put("slug", e.getKey()).put("name", e.getValue().optString("name"))
                        .put("count", count).put("current", current));
            }
        }
        options.put("select_category", select);
        JSONArray filters = new JSONArray();
        for (JSONObject f : objects(data.optJSONArray("filters"))) {
            filters.put(new JSONObject().put("name", f.optString("name")).put("slug", f.optString("slug"))
                    .put("active", q.filters.contains(f.optString("slug"))));
        }
        options.put("filters", filters);
        List<JSONObject> anyPrice = filter(source, q, true, false);
        if (!anyPrice.isEmpty()) {
            double lo = Double.MAX_VALUE, hi = 0;
            for (JSONObject p : anyPrice) {
                lo = Math.min(lo, min(p, true));
                hi = Math.max(hi, min(p, true));
            }
            options.put("min_price", (int) Math.floor(lo)).put("max_price", (int) Math.ceil(hi));
        }
        return options;
    }
}
