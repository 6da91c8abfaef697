/*
 * Single-method callback through which a JSON object result is handed back.
 */
package app.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject result);
}
