package app.search;

import app.feature.SavedSearch;
import app.tracking.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-search store: the JSON array of saved conditions kept in prefs under "saved_search"
 * (written by SavedSearchCallback and SaveSearchEventHandler), read back as SavedSearch entries and
 * pruned by id.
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

    public static SavedSearch[] getAll() {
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

    public static void delete(String id) {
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
}
