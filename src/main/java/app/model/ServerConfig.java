/*
 * Bundles nine settings: base URL, key, client id, locale, retry options, user agent, region,
 * token and a timeout in milliseconds. Each field is final and assigned once in the constructor
 * without checks, so null strings or a zero or negative timeout pass through unchanged.
 */
package app.model;

import app.options.OptionGroup;
import app.options.OptionList;

public final class ServerConfig {
    public final String baseUrl;
    public final String apiKey;
    public final String clientId;
    public final String locale;
    public final OptionGroup retryPolicy;
    public final String userAgent;
    public final String region;
    public final String token;
    public final int timeoutMs;

    public ServerConfig(String baseUrl,
                        String apiKey,
                        String clientId,
                        String locale,
                        OptionList retryPolicy,
                        String userAgent,
                        String region,
                        String token,
                        int timeoutMs) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
        this.clientId = clientId;
        this.locale = locale;
        // The constructor takes an OptionList but stores it in a field typed OptionGroup, so
        // readers see only the OptionGroup members.
        this.retryPolicy = retryPolicy;
        this.userAgent = userAgent;
        this.region = region;
        this.token = token;
        this.timeoutMs = timeoutMs;
    }
}
