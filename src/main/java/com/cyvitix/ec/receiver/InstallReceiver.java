/*
 * Handles an install broadcast carrying a "referrer" extra. It URL-decodes the referrer as UTF-8,
 * scans its &-separated key=value pairs for utm_campaign, and stores the campaign in PrefsStore.
 * The first campaign ever seen is kept as the install campaign, and each new one overwrites the
 * wakeup campaign and its timestamp. Whenever a wakeup campaign is stored afterwards, from this
 * broadcast or an earlier one, it starts a SessionActivateRequest.
 */
package com.cyvitix.ec.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;


import app.request.SessionActivateRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.tracking.PrefsStore;

import base.BaseReceiver;

/**
 * app install時の挙動を制御する
 * UTM取得可否の判定等
 */
public class InstallReceiver extends BaseReceiver {

    /**
     * referrerからutm_campaignを取得して保存し、保存済みであればリクエストを送る
     */
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            if (intent.hasExtra("referrer")) {
                String queryParam = intent.getStringExtra("referrer");
                if (queryParam != null && !queryParam.equals("")) {
                    // Decoding runs before splitting, so an encoded %26 or %3D inside the referrer
                    // acts as a separator after this step.
                    String queryDecode = URLDecoder.decode(queryParam, "UTF-8");
                    if (queryDecode != null && !queryDecode.equals("")) {
                        String[] str = queryDecode.split("&");
                        for (String s : str) {
                            // Only the text between the first and second "=" is used:
                            // "utm_campaign=a=b" yields "a", and a pair without "=" fails the
                            // length check.
                            String[] strElement = s.split("=");

                            if (strElement.length > 1 && strElement[0].equals("utm_campaign")) {
                                if (strElement[1] != null && !strElement[1].equals("")) {
                                    String currentWakeupCampaign = strElement[1];

                                    if (currentWakeupCampaign != null &&
                                            !currentWakeupCampaign.equals("")) {
                                        // installUTMCampaign is written only while it is still
                                        // empty, so it keeps the first campaign. A later "summer"
                                        // after "spring" leaves it at "spring" but sets
                                        // wakeupUTMCampaign to "summer".
                                        if (PrefsStore.readString("installUTMCampaign")
                                                .equals("")) {
                                            PrefsStore.writeString("installUTMCampaign",
                                                    currentWakeupCampaign);
                                        }
                                        PrefsStore.writeString("wakeupUTMCampaign",
                                                currentWakeupCampaign);
                                        PrefsStore.saveUtmCampaignTime(System.currentTimeMillis());
                                    } else {
                                        PrefsStore.removeKey("utm_campaign_saved_at");
                                    }
                                }
                            }
                        }
                        // Reads the stored value rather than a local flag, so a referrer without
                        // utm_campaign still sends the request when a campaign was saved earlier.
                        boolean activationStatus = PrefsStore.readString("wakeupUTMCampaign") != null &&
                                PrefsStore.readString("wakeupUTMCampaign").length() > 0;
                        if (activationStatus) {
                            SessionActivateRequest activateRequest = new SessionActivateRequest();
                            activateRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activateRequest.buildUtmParams());
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
    }
}
