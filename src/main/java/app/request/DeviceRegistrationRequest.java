/*
 * POSTs the push device's fields as a URL-encoded form to /v2/devices; built without a Context, so
 * BaseRequest keeps a null context.
 */
package app.request;

import java.util.Map;

/** Registers the push device (RegistrationIntentService; device_token, device_id, old_device_token). */
public class DeviceRegistrationRequest extends BaseRequest {
    public DeviceRegistrationRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/devices";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
