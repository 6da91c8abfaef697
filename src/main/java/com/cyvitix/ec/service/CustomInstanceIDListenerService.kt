package com.cyvitix.ec.service

import android.content.Intent

import w3.b_2

class CustomInstanceIDListenerService : b_2() {

    /**
     * Starts RegistrationIntentService so a token is fetched and registered again.
     */
    override fun a() {
        val intent = Intent(this, RegistrationIntentService::class.java)
        startService(intent)
    }
}
