package app.callback

import org.json.JSONObject

interface JsonCallback {
    /**
     * Receives the parsed response; the result is nullable, so implementations must handle null.
     */
    fun onResult(result: JSONObject?)
}
