/*
 * Keeps a set of disallowed Wi-Fi access points and applies it to the saved Wi-Fi networks. Public
 * send methods and a broadcast receiver put their arguments into RCCMRequest objects and post them
 * to a handler on its own thread. That handler updates a blacklist and an unblacklist held by
 * CneWifiManager, sets a changed flag and starts a scan. When scan results come back, the handler
 * disables each blacklisted network that is currently in use and re-enables each disabled one that
 * was unblacklisted. Each handler reads its request's fields in the same order the matching send
 * method wrote them.
 */
package com.sysalix.cne;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Changes to the two sets happen on the handler thread, since the receiver and the public send
 * methods only post messages; isBssidBlackListed reads the blacklist directly on whatever thread
 * calls it.
 */
class SwimRCCM {


    private static final String SUB_TYPE = "WQE";
    private static final boolean DBG = true;

    /**
     * Used as Message.what values: each is passed to RCCMRequest.obtain and to send, and
     * handleMessage dispatches on it.
     */
    private static final int RCCM_REQUEST_UPDATE_WLAN_SCAN_RESULTS      = 0x01;
    private static final int RCCM_REQUEST_NETWORK_STATE_CHANGE          = 0x02;
    private static final int RCCM_REQUEST_UPDATE_DISALLOWED_BSSID       = 0x04;
    private static final int RCCM_REQUEST_RESET_BLACKLIST               = 0x05;

    // Disallowed state of an AP
    public static final int RCCM_AP_NOT_DISALLOWED = 0;
    /**
     * Written as the first int by sendDisallowedBSSID; the handler treats any value other than
     * RCCM_AP_NOT_DISALLOWED as disallowed.
     */
    public static final int RCCM_AP_IS_DISALLOWED = 1;

    private Context mContext;
    HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper, so requests are handled one at a time in the order they
     * were posted.
     */
    SwimRCCMHandler mEventHandler;
    private WifiManager mWifiManager;

    /**
     * mBlacklist holds APs whose network should stay disabled while connected through them;
     * mUnblacklist holds APs taken off the blacklist whose network is waiting to be re-enabled at
     * the next sync.
     */
    class CneWifiManager {

        /**
         * HashSet membership depends on WifiInfo equality; entries are new WifiInfo objects built
         * from the connection info, not the framework's own object.
         */
        private Collection<WifiInfo> mBlacklist = new HashSet<WifiInfo>();
        private Collection<WifiInfo> mUnblacklist = new HashSet<WifiInfo>();
        private WifiManager mWm = null;
        /**
         * Set on any change to either set and on every link state change;
         * handleWlanScanResultsUpdate syncs only while it is true and then clears it, so each
         * change leads to at most one sync, at the next scan result.
         */
        public boolean mDisallowedBSSIDChanged = false;
        /**
         * A six-octet MAC written with colons is 17 characters; shorter strings are rejected, and
         * longer ones are not.
         */
        private final int BSSID_STRING_LENGTH = 17;

        CneWifiManager(WifiManager wfm) {
            mWm = wfm;
        }

        /*
         * Get current BSSID
         * Add to blacklist, remove from unblacklist, if it is in it
         * Start a scan so the configuration gets synced
         */

         boolean addBSSIDToBlacklist(String bssid) {

            // Null and too-short BSSIDs return false before WifiManager is touched.
            if (bssid == null || bssid.length() < BSSID_STRING_LENGTH) {
                CneMsg.logw(SUB_TYPE, "SwimRCCM: bssid is not valid, " + bssid);
                return false;
            }

            WifiInfo currWi = null;
            try{
                currWi = mWm.getConnectionInfo();
            }catch (NullPointerException npe){
                CneMsg.logw(SUB_TYPE, "SwimRCCM: Wifi Manager is null:" + npe);
                return(false);
            }

            // Only the BSSID the device is connected to right now can be blacklisted, because the
            // stored entry is built from getConnectionInfo; any other BSSID returns false and
            // leaves both sets unchanged.
            if (currWi == null || !bssid.equals(currWi.getBSSID())) {
                CneMsg.logd(SUB_TYPE, "There is no Current bssid, current WifiInfo=" + currWi);
                return false;
            }

            // Removing it from mUnblacklist first keeps the next sync from re-enabling it, because
            // that sync disables blacklisted networks and only then enables unblacklisted ones.
            mUnblacklist.remove(new WifiInfo(currWi));
            // ret_val is false when an equal entry is already present; the flag and the scan still
            // happen below.
            boolean ret_val = mBlacklist.add(new WifiInfo(currWi));
            CneMsg.logd(SUB_TYPE, "addBSSIDtoBlacklist: blacklist: " + mBlacklist.toString() +
                    "unblacklist: " + mUnblacklist.toString());
            // The scan drives the sync: its results broadcast posts a scan-results request, and
            // that handler applies both sets while this flag is set.
            mDisallowedBSSIDChanged = true;
            try{
                mWm.startScan();
            }catch (NullPointerException npe){
                CneMsg.logw(SUB_TYPE, "SwimRCCM: Wifi Manager is null:" + npe);
                // Returns false if the scan call throws, even though the blacklist and flag have
                // already changed.
                return(false);
            }
            return(ret_val);
        }

        public void removeBSSIDFromBlacklist(String bssid) {
            if (bssid == null || bssid.length() < BSSID_STRING_LENGTH)
                return;
            // Lookup is by BSSID string and returns the object actually stored in mBlacklist, so
            // the remove below matches it.
            WifiInfo wi = getWifiInfoFromBlacklist(bssid);
            if (wi == null)
                return;
            // The copy goes to mUnblacklist so the next sync can re-enable that network if its
            // configuration is disabled.
            mUnblacklist.add(new WifiInfo(wi));
            mBlacklist.remove(wi);
            CneMsg.logd(SUB_TYPE, "removeBSSIDFromBlacklist: blacklist: " + mBlacklist.toString() +
                    "unblacklist: " + mUnblacklist.toString());
            mDisallowedBSSIDChanged = true;
            try{
                mWm.startScan();
            }catch (NullPointerException npe){
                CneMsg.logw(SUB_TYPE, "SwimRCCM: Wifi Manager is null:" + npe);
                return;
            }
        }

        public void resetBlacklist() {
            // An empty blacklist changes nothing: no flag is set and no scan starts.
            if (mBlacklist.size() == 0)
                return;
            // Every blacklisted AP becomes pending re-enable; mUnblacklist is emptied only by
            // syncWifiCfgWithUnblacklist.
            mUnblacklist.addAll(mBlacklist);
            mBlacklist.clear();
            mDisallowedBSSIDChanged = true;
            CneMsg.logd(SUB_TYPE,"BSSIDs cleared: unblacklist: " + mUnblacklist.toString());
            try{
                mWm.startScan();
            }catch (NullPointerException npe){
                CneMsg.logw(SUB_TYPE, "SwimRCCM: Wifi Manager is null:" + npe);
                return;
            }
        }

        /*
         * Get WifiInfo in Blacklist for a particular bssid
         */
        public WifiInfo getWifiInfoFromBlacklist(String bssid) {
            if (bssid == null)
                return (null);

            // Linear search, and the first entry with an equal BSSID wins. An entry with a null
            // BSSID throws inside the try, is logged and skipped, and the search goes on.
            for (WifiInfo wi : mBlacklist) {
                try {
                    if (wi.getBSSID().equals(bssid))
                        return wi;
                } catch (NullPointerException e) {
                    CneMsg.logw(SUB_TYPE, "Could not find WifiInfo for " +
                            bssid + " in blacklist");
                }
            }
            return null;
        }

        public void syncWifiCurrentWifiConfiguration(List<WifiConfiguration> wifiCfgs) {
            // Blacklist first, then unblacklist; the second step also empties mUnblacklist, so
            // each pending re-enable gets one attempt.
            syncWifiCfgWithBlacklist(wifiCfgs);
            syncWifiCfgWithUnblacklist(wifiCfgs);
        }

        /*
         * For every wifiConfiguration in wifiCfgs,
         *      For every blacklisted bssid,
         *          If config == blacklist bssid and
         *             If blacklist bssid == current bssid and
         *                  bss is current ssid
         *             Disable network
         */
        private void syncWifiCfgWithBlacklist(List<WifiConfiguration> wifiCfgs) {
            // With no configured networks nothing is disabled, but the blacklist is kept for later
            // syncs.
            if (wifiCfgs == null || wifiCfgs.isEmpty())
                return;
            for (WifiConfiguration wc : wifiCfgs) {
                if (wc == null)
                    continue;
                for (WifiInfo wi : mBlacklist) {
                    if (wi == null)
                        continue;
                    // Disables only when the id and SSID match the stored entry, the configuration
                    // is the one in use, and the stored BSSID is the one connected now. For
                    // example, blacklisting AP B of network 5 while connected to B disables
                    // network 5; after moving to another AP, B's entry matches nothing.
                    if (wc.networkId == wi.getNetworkId() && wi.getSSID().equals(wc.SSID)         // same network
                            && wc.status == WifiConfiguration.Status.CURRENT                        // currently connected
                            && wi.getBSSID().equals(mWifiManager.getConnectionInfo().getBSSID()) ) {// current bssid
                        CneMsg.logd(SUB_TYPE, "disabling " + wi.toString());
                        try{
                            // disableNetwork acts on the whole saved network by id, not on the
                            // single BSSID.
                            mWm.disableNetwork(wi.getNetworkId());
                        }catch (NullPointerException npe){
                            CneMsg.logw(SUB_TYPE, "SwimRCCM: Wifi Manager is null:" + npe);
                        }
                    }
                }
            }
        }

        /*
         * For every wifiConfiguration in wifiCfgs,
         *      For every unblacklisted bssid,
         *          If config == unblacklist bssid and bss is disabled
         *             Enable network
         */
        private void syncWifiCfgWithUnblacklist(List<WifiConfiguration> wifiCfgs) {

            // With a null list, as with an empty one, all pending re-enables are discarded and
            // nothing is enabled.
            if (wifiCfgs == null) {
                mUnblacklist.clear();
                return;
            }

                for(WifiInfo wi : mUnblacklist) {
                    if (wi == null) continue;
                    for (WifiConfiguration wc : wifiCfgs) {
                        if (wc == null)
                            continue;
                        // Only configurations in DISABLED status are enabled; ones already enabled
                        // or in use are left alone.
                        if (wc.networkId == wi.getNetworkId() && wi.getSSID().equals(wc.SSID) // same network
                                && wc.status == WifiConfiguration.Status.DISABLED) {        // disabled
                            CneMsg.logw(SUB_TYPE, "enabling " + wi.toString());
                            try{
                                // false as the second argument enables this network without
                                // disabling the others.
                                mWm.enableNetwork(wi.getNetworkId(), false);
                            }catch (NullPointerException npe){
                                CneMsg.logw(SUB_TYPE, "SwimRCCM: Wifi Manager is null:" + npe);
                            }
                        }
                    }
                }
                // Cleared whether or not a match was found, so an entry with no matching
                // configuration is dropped for good.
                mUnblacklist.clear();
        }
    }

    private CneWifiManager cneWifiMgr;

    /**
     * Checks only the blacklist, by BSSID string; a null BSSID gives false.
     */
    Boolean isBssidBlackListed(String bssid) {

        return cneWifiMgr.getWifiInfoFromBlacklist(bssid) != null;
    }

    /**
     * Remembers the SSID from the last connected event, so a disconnect is reported only once
     * after each connection and repeated disconnected broadcasts are dropped while it is null.
     */
    private String prevAssociatedSSID = null;

    BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            String action = intent.getAction();

            if( action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                // The SSID and BSSID come from the current connection info, not from the intent,
                // so on a disconnect they are whatever WifiManager reports at that moment.
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo == null) {
                    CneMsg.loge(SUB_TYPE, "could not get WifiInfo");
                    return;
                }

                String ssid = wifiInfo.getSSID();
                String bssid = wifiInfo.getBSSID();

                CneMsg.logd(SUB_TYPE, "received action network state changed event: " + action + " ssid= "+ ssid);

                // Sends WlanNetworkStatus event to the handler.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State networkState;
                // Without the NetworkInfo extra the state is UNKNOWN, which matches neither branch
                // below, so only a log line results.
                if(networkInfo == null) {
                    networkState = NetworkInfo.State.UNKNOWN;
                } else{
                    networkState = networkInfo.getState();
                }

                if(networkState == NetworkInfo.State.CONNECTED) {
                    // A connected event with a null SSID is neither reported nor remembered.
                    if (ssid != null) {
                        // 1: connected
                        sendCurrentWlanNetworkStatusEvent(1, ssid, bssid);
                        CneMsg.logi(SUB_TYPE, "Associated with AP " + ssid);
                        prevAssociatedSSID = ssid;
                    }
                } else if (networkState == NetworkInfo.State.DISCONNECTED) {
                    if (prevAssociatedSSID != null) {
                        // 0: disconnected
                        sendCurrentWlanNetworkStatusEvent(0, ssid, bssid);
                        CneMsg.logi(SUB_TYPE, "Disassociated with AP " + prevAssociatedSSID);
                        prevAssociatedSSID = null;
                    }
                }
                CneMsg.logd(SUB_TYPE, "received action Network State Changed networkState: "+ networkState);
            } else if ( action.equals( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) ) {

                CneMsg.logd(SUB_TYPE, "Swim RCCM received action: " + action);

                List<ScanResult> results;
                if(mWifiManager != null) {
                    results = mWifiManager.getScanResults();
                    sendWlanScanResultsEvent(results);
                }
            } else {
                CneMsg.logw(SUB_TYPE, "Swim RCCM received unexpected action: " + action);
            }
        }
    };

    public SwimRCCM(Context c) {

        CneMsg.logd(SUB_TYPE, "Swim RCCM Started ");

        mContext = c;
        // A null WifiManager leaves cneWifiMgr null; the handler methods check for that and only
        // log.
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        if (mWifiManager != null) {
            cneWifiMgr = new CneWifiManager(mWifiManager);
        } else {
            CneMsg.loge(SUB_TYPE, "mWifiManager is null ");
        }

        mHandlerThread = new HandlerThread("SwimRCCMHandler");
        mHandlerThread.start();

        // getLooper is called after start because it waits until the thread has made its looper;
        // it returns null only if the thread is not alive.
        Looper looper = mHandlerThread.getLooper();
        if (looper != null) {
            mEventHandler = new SwimRCCMHandler(looper);
        }

        /* Register for Wi-Fi events only for these CNE feature settings */
        int value = SystemProperties.getInt("persist.cne.feature", 0);
        // Only values 3 and 6 register the receiver; with the default 0 no network-state or
        // scan-results requests are posted from this class.
        if(value == 3 || value == 6) {

           IntentFilter iFilter = new IntentFilter();
           iFilter.addAction( WifiManager.NETWORK_STATE_CHANGED_ACTION );
           iFilter.addAction( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
           mContext.registerReceiver( mIntentReceiver, iFilter );
        }
    }

    /**
     * Runs on mHandlerThread; scanResults is reused across messages and cleared before each read.
     */
    class SwimRCCMHandler extends Handler {

        private static final String SUB_TYPE="WQE";
        private ArrayList<ScanResult> scanResults = new ArrayList<ScanResult>();

        public SwimRCCMHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {

        // Each message is expected to carry an RCCMRequest; every branch, unknown codes included,
        // releases it once after handling.
        RCCMRequest rr = (RCCMRequest) msg.obj;

            switch(msg.what) {
                case RCCM_REQUEST_UPDATE_WLAN_SCAN_RESULTS: {
                    handleWlanScanResultsUpdate(rr);
                    rr.release();
                    break;
                }
                case RCCM_REQUEST_NETWORK_STATE_CHANGE: {
                    handleCurrentWlanNetworkStatus(rr);
                    rr.release();
                    break;
                }
                case RCCM_REQUEST_UPDATE_DISALLOWED_BSSID: {
                    handleDisallowedBSSIDUpdate(rr);
                    rr.release();
                    break;
                }
                case RCCM_REQUEST_RESET_BLACKLIST: {
                    handleResetBlacklist(rr);
                    rr.release();
                    break;
                }
                default: {
                    rr.release();
                    break;
                }
            }
        }

        private void handleDisallowedBSSIDUpdate(RCCMRequest rr) {

            CneMsg.logd(SUB_TYPE,"handleDisallowedBSSIDUpdate");
            // Reading starts at position 0 and follows sendDisallowedBSSID's write order: status
            // int, reason int, BSSID string.
            rr.mp.setDataPosition(0);
            boolean disallowed = rr.mp.readInt() != RCCM_AP_NOT_DISALLOWED;
            // skip the reason
            rr.mp.readInt();
            String bssid = rr.mp.readString();

            try {
                if (disallowed) {
                    // The return value is ignored; a BSSID that is not the current connection is
                    // logged and dropped inside addBSSIDToBlacklist.
                    cneWifiMgr.addBSSIDToBlacklist(bssid);
                } else if (!disallowed) {
                    cneWifiMgr.removeBSSIDFromBlacklist(bssid);
                }
            } catch (NullPointerException npe) {
                // cneWifiMgr is null when no WifiManager was available at construction.
                CneMsg.logw(SUB_TYPE,"cneWifiMgr is null");
            }
        }

        /*
         * Runs after each scan results broadcast -
         * cne performs sync of blacklist and configuration here.
         * Java blacklist versus network configuration
         * disable blacklisted,
         * enable unblacklisted.
         */
        private void handleWlanScanResultsUpdate(RCCMRequest rr) {
            CneMsg.logv(SUB_TYPE, "handleWlanScanResultsUpdate");

            rr.mp.setDataPosition(0);
            // Cleared so the list holds only this request's results.
            scanResults.clear();
            rr.mp.readList(scanResults, null);

            if (mWifiManager.pingSupplicant())
                CneMsg.logv(SUB_TYPE, "supplicant daemon is running");

            if (cneWifiMgr != null) {
                // Example: a BSSID is blacklisted, so the flag is true and a scan starts; its
                // results trigger a sync and the flag goes false; later results with no change in
                // between skip the sync.
                if (cneWifiMgr.mDisallowedBSSIDChanged) {
                    cneWifiMgr.syncWifiCurrentWifiConfiguration(mWifiManager.getConfiguredNetworks());
                }
                cneWifiMgr.mDisallowedBSSIDChanged = false;
            } else {
                CneMsg.logw(SUB_TYPE, "cneWifiMgr is null");
            }
        }

        private void handleCurrentWlanNetworkStatus(RCCMRequest rr) {

            CneMsg.logd(SUB_TYPE, "handleCurrentWlanNetworkStatus");

            // Reads the status and then SSID and BSSID, as sendCurrentWlanNetworkStatusEvent wrote
            // them; the strings are read only for status 0 or 1.
            rr.mp.setDataPosition(0);

            // Read the status and log the network
            int status = rr.mp.readInt();
            if (status == 1) {
                CneMsg.logd(SUB_TYPE, "Wlan network is connected");
                CneMsg.logd(SUB_TYPE, "SSID " + rr.mp.readString());
                CneMsg.logd(SUB_TYPE, "BSSID " + rr.mp.readString());
            } else if (status == 0) {
                CneMsg.logd(SUB_TYPE, "Wlan network is disconnected");
                CneMsg.logd(SUB_TYPE, "SSID " + rr.mp.readString());
                CneMsg.logd(SUB_TYPE, "BSSID " + rr.mp.readString());
            } else {
                CneMsg.logd(SUB_TYPE, "No action required for this network state change");
            }


            // Every link change starts a scan and marks the sets changed, so the blacklist is
            // reapplied to the new connection; reconnecting through a blacklisted BSSID gets its
            // network disabled again once the results arrive.
            mWifiManager.startScan();

            if (cneWifiMgr != null)
                cneWifiMgr.mDisallowedBSSIDChanged = true;
            else {
                CneMsg.logw(SUB_TYPE, "cneWifiMgr is null");
            }
        }

        private void handleResetBlacklist(RCCMRequest rr) {

            CneMsg.logd(SUB_TYPE, "handleResetBlacklist");

            if (cneWifiMgr != null){
                cneWifiMgr.resetBlacklist();
            } else {
                CneMsg.logw(SUB_TYPE, "cneWifiMgr is null");
            }
        }
    }

    private void send(RCCMRequest rr, int msgWhat){
        // The code and the request become the message's what and obj, and the handler thread
        // receives messages in the order they were posted.
        Message msg = mEventHandler.obtainMessage(msgWhat, rr);
        msg.sendToTarget();
    }

    private boolean sendWlanScanResultsEvent(List<ScanResult> scanResults) {

        RCCMRequest rr = RCCMRequest.obtain(RCCM_REQUEST_UPDATE_WLAN_SCAN_RESULTS);
        if (rr == null) {
            CneMsg.loge(SUB_TYPE, "sendWlanScanResultsEvent: rr=NULL");
            return false;
        }

        if(scanResults != null) {
            CneMsg.logd(SUB_TYPE, "sendWlanScanResultsEvent: scanResults size = "+ scanResults.size());
            // A null list posts the request with nothing written.
            rr.mp.writeList(scanResults);
        }
        send(rr, RCCM_REQUEST_UPDATE_WLAN_SCAN_RESULTS);
        return true;
    }

    private boolean sendCurrentWlanNetworkStatusEvent(int status, String ssid, String bssid) {

        RCCMRequest rr = RCCMRequest.obtain(RCCM_REQUEST_NETWORK_STATE_CHANGE);
        if (rr == null) {
            CneMsg.loge(SUB_TYPE, "sendCurrentWlanNetworkStatusEvent: rr=NULL");
            return false;
        }

        CneMsg.logd(SUB_TYPE, "sendCurrentWlanNetworkStatusEvent status=" + status);

        // The write order of status, SSID and BSSID must match the reads in
        // handleCurrentWlanNetworkStatus.
        rr.mp.writeInt(status);
        rr.mp.writeString(ssid);
        rr.mp.writeString(bssid);

        send(rr, RCCM_REQUEST_NETWORK_STATE_CHANGE);
        return true;
    }

    public boolean sendDisallowedBSSID(boolean disallowed, int reason, String bssid) {

        // Returns false only when no request can be obtained; whether the BSSID is accepted is
        // decided later on the handler thread.
        RCCMRequest rr = RCCMRequest.obtain(RCCM_REQUEST_UPDATE_DISALLOWED_BSSID);
        if (rr == null) {
            CneMsg.loge(SUB_TYPE, "sendDisallowedBSSID: rr=NULL");
            return false;
        }

        CneMsg.logd(SUB_TYPE, "sendDisallowedBSSID reason=" + reason + " bssid=" + bssid);

        // Stored as 1 or 0; the reason is carried along, but the handler skips it.
        rr.mp.writeInt(disallowed ? RCCM_AP_IS_DISALLOWED : RCCM_AP_NOT_DISALLOWED);
        rr.mp.writeInt(reason);
        rr.mp.writeString(bssid);

        send(rr, RCCM_REQUEST_UPDATE_DISALLOWED_BSSID);
        return true;
    }

    public boolean sendResetBlacklist() {

        // The reset carries no fields; the handler moves every blacklisted AP to the unblacklist
        // and starts a scan.
        RCCMRequest rr = RCCMRequest.obtain(RCCM_REQUEST_RESET_BLACKLIST);
        if (rr == null) {
            CneMsg.loge(SUB_TYPE, "sendResetBlacklist: rr=NULL");
            return false;
        }

        CneMsg.logd(SUB_TYPE, "sendResetBlacklist");

        send(rr, RCCM_REQUEST_RESET_BLACKLIST);
        return true;
    }
}
