/*
 * When the instance ID token is refreshed, this starts RegistrationIntentService so that a new
 * token is fetched and registered.
 */
package com.cyvitix.ec.service

import android.content.Intent

import com.google.android.gms.iid.InstanceIDListenerService

class CustomInstanceIDListenerService : InstanceIDListenerService() {

    override fun onTokenRefresh() {
        val intent = Intent(this, RegistrationIntentService::class.java)
        startService(intent)
    }
}
