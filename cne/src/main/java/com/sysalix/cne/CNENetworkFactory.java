/*
 * Watches the network requests that the framework offers to this factory and records the latest
 * positive scores for Wi-Fi and cellular internet requests. acceptRequest stores each new score
 * and then calls switchNetwork. switchNetwork sends one default-network-switch event over the
 * inherited async channel once both scores are positive and at least one of them has changed since
 * the last check.
 */
package com.sysalix.cne;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.NetworkFactory;
import android.net.NetworkRequest;
import android.os.Looper;

public class CNENetworkFactory extends NetworkFactory {
    private static final String SUB_TYPE = "CORE";
    private static final int EVENT_DEFAULT_NETWORK_SWITCH = 540670;
    private static final boolean DBG = true;

    /**
     * -1 means no positive score has been seen yet; switchNetwork stays silent until both scores
     * are above zero.
     */
    private int mWifiScore = -1;
    private int mMobileScore = -1;
    /**
     * Each flag marks a score change that has not yet been reported, and switchNetwork clears it.
     */
    private boolean mWifiScoreChanged = false;
    private boolean mMobileScoreChanged = false;

    public CNENetworkFactory(Looper looper, Context context, String logTag, NetworkCapabilities filter) {
        super(looper, context, logTag, filter);
    }

    @Override
    public boolean acceptRequest(NetworkRequest nr, int score) {
        logw(SUB_TYPE, "nr: "+ nr + ", score: " + score);

        if (nr.networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && nr.networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && (score > 0) && (mWifiScore != score)) {
            mWifiScore = score;
            mWifiScoreChanged = true;
        }

        if (nr.networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && nr.networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && (score > 0) && (mMobileScore != score)) {
            mMobileScore = score;
            mMobileScoreChanged = true;
        }

        logw(SUB_TYPE, "wifi score: " + mWifiScore + ", mobile score: " + mMobileScore);

        switchNetwork();

        // Returning false declines every request; the factory only uses them to observe scores.
        return false;
    }

    /**
     * Example: Wi-Fi 60 arrives while mobile is -1, so the flag is set but nothing is sent. Mobile
     * 50 arrives next, so one event is sent and both flags are cleared. A repeated 60 then sends
     * nothing.
     */
    private void switchNetwork() {
        if (mWifiScore > 0 && mMobileScore > 0) {
            if (mWifiScoreChanged || mMobileScoreChanged) {
                if (mAsyncChannel != null) {
                    mAsyncChannel.sendMessage(EVENT_DEFAULT_NETWORK_SWITCH);
                } else {
                    logw(SUB_TYPE, "Async channel is null");
                }

                // The flags are cleared even when the channel is null, so that change is never
                // resent.
                if (mWifiScoreChanged) mWifiScoreChanged = false;
                if (mMobileScoreChanged) mMobileScoreChanged = false;
            }
        }
    }
    
    private static void logd(String subTag, String msg) {
        CneMsg.logd(subTag, msg);
    }

    private static void logv(String subTag, String msg) {
        CneMsg.logv(subTag, msg);
    }

    private static void logi(String subTag, String msg) {
        CneMsg.logi(subTag, msg);
    }

    private static void logw(String subTag, String msg) {
        CneMsg.logw(subTag, msg);
    }

    private static void loge(String subTag, String msg) {
        CneMsg.loge(subTag, msg);
    }

    /**
     * The d-prefixed helpers log only when DBG is set, and DBG is a constant true here.
     */
    private static void dlogd(String subTag, String msg) {
        if (DBG) {
            CneMsg.logd(subTag, msg);
        }
    }

    private static void dlogv(String subTag, String msg) {
        if (DBG) {
            CneMsg.logv(subTag, msg);
        }
    }

    private static void dlogi(String subTag, String msg) {
        if (DBG) {
            CneMsg.logi(subTag, msg);
        }
    }

    private static void dlogw(String subTag, String msg) {
        if (DBG) {
            CneMsg.logw(subTag, msg);
        }
    }

    private static void dloge(String subTag, String msg) {
        if (DBG) {
            CneMsg.loge(subTag, msg);
        }
    }
}
