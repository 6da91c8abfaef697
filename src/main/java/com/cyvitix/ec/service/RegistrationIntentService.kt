/*
 * Gets a GCM token for the project number and registers it with the backend. onHandleIntent runs
 * on the IntentService worker thread, which matters because InstanceID.getToken blocks. It hands
 * the token to registerToken. That method sends the new token, a persistent device id and, if
 * present, the token ECApplication reports as current. The request runs on AsyncTask's thread
 * pool. The new token is written to preferences only in the request's onFinish callback.
 */
package com.cyvitix.ec.service

import android.app.IntentService
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils

import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R

import app.request.BaseRequest
import app.request.DeviceRegistrationRequest

import app.tracking.PrefsStore

import com.google.android.gms.iid.InstanceID

import java.io.IOException
import java.util.HashMap
import java.util.UUID

/**
 * Helper methods for register your device token for push notifications.
 *
 */
class RegistrationIntentService : IntentService(null) {
    public override fun onHandleIntent(intent: Intent?) {
        var projectNumber = getString(R.string.project_number)
        val myInstanceID = InstanceID.getInstance(this)
        try {
            val token = myInstanceID.getToken(projectNumber, "GCM")
            registerToken(token)
        } catch (e: IOException) {
            // Transient failures are ignored.
            if (!e.message.equals("SERVICE_NOT_AVAILABLE", ignoreCase = false)
                    && !e.message.equals("TIMEOUT", ignoreCase = false)) {
                // Only the SERVICE_NOT_AVAILABLE and TIMEOUT messages are swallowed. Any other
                // IOException is rethrown, including one whose message is null.
                throw e
            }
        }
    }

    companion object {
        fun registerToken(deviceToken: String) {
            val oldToken = ECApplication.getGcmRegistrationId()
            val registerRequest = DeviceRegistrationRequest()
            registerRequest.listener = object : BaseRequest.RequestListener {
                override fun onAbort(ev: BaseRequest.ApiEvent) {}

                override fun onFinish(ev: BaseRequest.ApiEvent) {
                    // The token is saved only here. After onAbort the stored value stays the
                    // previous token.
                    PrefsStore.writeString("GCM_REGISTRATION_ID", deviceToken)
                }

                override fun onResponse(response: BaseRequest.ResponseEvent) {}
            }
            val params = HashMap<String, String?>()
            params["device_token"] = deviceToken
            val key = "uuid"
            var deviceId = PrefsStore.readString(key)
            // The device id is generated once and stored under "uuid", so every later registration
            // sends the same id.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString()
                PrefsStore.writeString(key, deviceId)
            }
            params["device_id"] = deviceId

            // old_device_token is left out when no earlier token exists, for example on the first
            // registration.
            if (oldToken != null) {
                params["old_device_token"] = oldToken
            }
            registerRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
        }
    }
}
