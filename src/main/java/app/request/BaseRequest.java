package app.request;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.AesCrypto;
import app.tracking.PrefsStore;

/**
 * One call to the shop's backend API. The params given to execute / executeOnExecutor (string
 * keys and values; null values are left out) go to the subclass's endpoint, as the query of a GET
 * or the form of a POST. The signed-in user's session (the "token" preference) travels in the
 * X-Session header.
 *
 * Listeners: onResponse / onResult run on the worker thread, only for a successful answer (HTTP
 * 2xx with a JSON object body). onFinish / onComplete run on the main thread for every outcome:
 * ApiEvent.success tells a good answer from a server error or a network failure. cancelRequest()
 * drops every later callback; abort() cancels and reports onAbort.
 */
public abstract class BaseRequest extends AsyncTask<Map<?, ?>, Void, BaseRequest.ApiEvent> {
    /** System property holding the API's base URL, e.g. "http://127.0.0.1:8080". */
    public static final String BASE_URL_PROPERTY = "ec.api.url";
    public static final String DEFAULT_BASE_URL = "https://api.shop.example";
    public static final String SESSION_HEADER = "X-Session";

    protected final Context context;
    private RequestListener listener;
    private CompleteListener completeListener;
    private ResultListener resultListener;

    public BaseRequest() {
        this(null);
    }

    public BaseRequest(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The endpoint's path under the base URL; params are those the request is executed with. */
    protected abstract String path(Map<String, String> params);

    protected String method(Map<String, String> params) {
        return "GET";
    }

    /** Runs on the main thread for a successful answer, before the listeners hear of it. */
    protected void onSuccess(ApiEvent event) {
    }

    private static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The stored session of the signed-in user, or null. */
    private static String session() {
        try {
            return AesCrypto.decrypt(PrefsStore.getToken());
        } catch (Exception e) {
            return null;
        }
    }

    public RequestListener getListener() {
        return listener;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public CompleteListener getCompleteListener() {
        return completeListener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void cancelRequest() {
        cancel(true);
    }

    public void abort() {
        if (cancel(true) && listener != null) {
            listener.onAbort(new ApiEvent(false, null, new Response(0, null)));
        }
    }

    @Override
    protected final ApiEvent doInBackground(Map<?, ?>... maps) {
        Map<String, String> params = new LinkedHashMap<>();
        if (maps != null) {
            for (Map<?, ?> map : maps) {
                if (map == null) continue;
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        params.put(e.getKey().toString(), e.getValue().toString());
                    }
                }
            }
        }
        ResponseEvent response;
        try {
            response = send(path(params), method(params), params);
        } catch (IOException e) {
            return new ApiEvent(false, null, new Response(0, e.getMessage()));
        }
        ApiEvent event = new ApiEvent(response);
        if (event.success && !isCancelled()) {
            if (listener != null) listener.onResponse(response);
            if (resultListener != null) resultListener.onResult(response);
        }
        return event;
    }

    @Override
    protected final void onPostExecute(ApiEvent event) {
        if (event.success) onSuccess(event);
        if (listener != null) listener.onFinish(event);
        if (completeListener != null) completeListener.onComplete(event);
    }

    private static ResponseEvent send(String path, String method, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        boolean post = "POST".equals(method);
        String query = !post && form.length() > 0 ? "?" + form : "";
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path + query).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            String session = session();
            if (session != null) connection.setRequestProperty(SESSION_HEADER, session);
            if (post) {
                byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    text = bytes.toString("UTF-8");
                }
            }
            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                // not a JSON object: the event carries no json
            }
            return new ResponseEvent(status, json);
        } finally {
            connection.disconnect();
        }
    }

    public interface RequestListener {
        void onResponse(ResponseEvent response);

        void onFinish(ApiEvent event);

        void onAbort(ApiEvent event);
    }

    public interface CompleteListener {
        void onComplete(ApiEvent event);
    }

    public interface ResultListener {
        void onResult(ResponseEvent response);
    }

    /** The raw answer: HTTP status and the body as JSON (null when it is none). */
    public static class ResponseEvent {
        public final int status;
        public final JSONObject json;

        public ResponseEvent(int status, JSONObject json) {
            this.status = status;
            this.json = json;
        }
    }

    /** The body's result code (1 = done) and message; an error's message is in "error". */
    public static class Response {
        public final int code;
        public final String message;

        public Response(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class ApiEvent {
        public final boolean success;
        public final JSONObject json;
        public final Response response;

        public ApiEvent(boolean success, JSONObject json, Response response) {
            this.success = success;
            this.json = json;
            this.response = response;
        }

        ApiEvent(ResponseEvent r) {
            this(r.status >= 200 && r.status < 300 && r.json != null, r.json, toResponse(r));
        }

        /** code: the body's, else 1 for a success and the HTTP status otherwise. */
        private static Response toResponse(ResponseEvent r) {
            if (r.json == null) return new Response(r.status, null);
            String message = r.json.isNull("message") ? null : r.json.optString("message", null);
            JSONObject error = r.json.optJSONObject("error");
            if (message == null && error != null && !error.isNull("message")) {
                message = error.optString("message", null);
            }
            boolean ok = r.status >= 200 && r.status < 300;
            return new Response(r.json.optInt("code", ok ? 1 : r.status), message);
        }
    }
}
