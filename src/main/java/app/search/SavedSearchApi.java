package app.search;

import app.feature.SavedSearch;
import app.measurement.ValueSource;
import app.tracking.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-search store: the JSON array of saved conditions kept in prefs under "saved_search"
 * (written by SavedSearchCallback and SaveSearchEventHandler), read back as SavedSearch entries and
 * pruned by id. Also holds memoize, a supplier that computes its value once.
 */
public final class SavedSearchApi {

    private static JSONArray readArray() {
        String stored = PrefsStore.readString("saved_search");
        if (stored.isEmpty()) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            // A value that is not a JSON array holds no saved searches.
            return new JSONArray();
        }
    }

    public static SavedSearch[] getSavedSearches() {
        JSONArray array = readArray();
        List<SavedSearch> searches = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject condition = array.optJSONObject(i);
            if (condition != null) {
                searches.add(new SavedSearch(condition));
            }
        }
        return searches.toArray(new SavedSearch[0]);
    }

    public static SavedSearch[] getAll() {
        return getSavedSearches();
    }

    public static void deleteSavedSearch(String id) {
        JSONArray array = readArray();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject condition = array.optJSONObject(i);
            if (condition != null && !condition.optString("id").equals(id)) {
                kept.put(condition);
            }
        }
        PrefsStore.writeString("saved_search", kept.toString());
    }

    public static void delete(String id) {
        deleteSavedSearch(id);
    }

    /** The source is asked once, on the first get(); later calls return that value. */
    public static <T> ValueSource<T> memoize(ValueSource<T> source) {
        return new ValueSource<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = source.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }
}
