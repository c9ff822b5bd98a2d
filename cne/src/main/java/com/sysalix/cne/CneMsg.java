/*
 * Formats every CNE log line under the single tag CNE, with the sub type in brackets before the
 * message, so a CORE caller's "connected to cnd" is logged as "[CORE] connected to cnd".
 */
package com.sysalix.cne;

import android.util.Log;

/**
 * Logging for every CNE class: one tag, with the sub type leading each message.
 */
class CneMsg {
    private static final String TAG = "CNE";

    static void logd(String subType, String msg) {
        Log.d(TAG, "[" + subType + "] " + msg);
    }

    static void logv(String subType, String msg) {
        Log.v(TAG, "[" + subType + "] " + msg);
    }

    static void logi(String subType, String msg) {
        Log.i(TAG, "[" + subType + "] " + msg);
    }

    static void logw(String subType, String msg) {
        Log.w(TAG, "[" + subType + "] " + msg);
    }

    static void loge(String subType, String msg) {
        Log.e(TAG, "[" + subType + "] " + msg);
    }

    /**
     * rlog writes at debug level, the same as logd.
     */
    static void rlog(String subType, String msg) {
        Log.d(TAG, "[" + subType + "] " + msg);
    }
}
