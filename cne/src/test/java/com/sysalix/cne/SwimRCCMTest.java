/*
 * Checks SwimRCCM's BSSID blacklist against a shadowed WifiManager holding one saved network,
 * Home, connected to BSSID. Blacklisting the current BSSID disables the network at the next scan,
 * and removing it or resetting the list enables it again. Each Wi-Fi connect or the first
 * disconnect triggers one scan. A receiver counts the results broadcasts that the shadow sends
 * after each scan once scan results are set.
 */
package com.sysalix.cne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class SwimRCCMTest extends CneTestBase {
    private static final String BSSID = "00:11:22:33:44:55";

    private WifiManager wifi;
    private ShadowWifiManager shadowWifi;
    private WifiConfiguration config;
    private SwimRCCM rccm;
    private final AtomicInteger scans = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Set before startCne so it is in place when CNE's constructor creates SwimRCCM.
        ShadowSystemProperties.override("persist.cne.feature", "3");
        wifi = context.getSystemService(WifiManager.class);
        shadowWifi = shadowOf(wifi);
        config = new WifiConfiguration();
        config.SSID = "\"Home\"";
        // addNetwork assigns the id, which the connection info reuses so the current connection
        // matches this configuration.
        config.networkId = wifi.addNetwork(config);
        wifi.enableNetwork(config.networkId, false);
        shadowWifi.setConnectionInfo(new WifiInfo.Builder().setBssid(BSSID)
                .setSsid("Home".getBytes()).setNetworkId(config.networkId).build());
        // With scan results at hand, each scan is followed by the results broadcast.
        shadowWifi.setScanResults(List.of(new ScanResult()));
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                scans.incrementAndGet();
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        startCne();
        rccm = cne.mSwimRCCM;
    }

    /** Sets the configuration's status, as Wi-Fi would after connecting or disabling it. */
    private void setStatus(int status) {
        config.status = status;
        wifi.updateNetwork(config);
    }

    /** Lets RCCM handle what was sent, and the scans that follow, to the end. */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            // Alternating idles of RCCM's looper and the main looper, three times, let a request,
            // the scan it asks for and the results broadcast pass between the threads.
            shadowOf(rccm.mHandlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void blacklistingTheCurrentBssidDisablesItsNetworkAtTheNextScan() throws Exception {
        setStatus(WifiConfiguration.Status.CURRENT);
        // An unknown BSSID and a five-part one are not blacklisted, cause no scan and leave the
        // network enabled.
        rccm.sendDisallowedBSSID(true, 1, "66:77:88:99:aa:bb");
        rccm.sendDisallowedBSSID(true, 1, "00:11:22:33:44");
        settle();
        assertFalse(rccm.isBssidBlackListed("66:77:88:99:aa:bb"));
        assertFalse(rccm.isBssidBlackListed("00:11:22:33:44"));
        assertTrue(shadowWifi.isNetworkEnabled(config.networkId));
        assertEquals(0, scans.get());

        rccm.sendDisallowedBSSID(true, 1, BSSID);
        settle();
        assertTrue(rccm.isBssidBlackListed(BSSID));
        // Blacklisting the current BSSID costs one scan, after which the network is disabled.
        assertEquals(1, scans.get());
        assertFalse(shadowWifi.isNetworkEnabled(config.networkId));
    }

    @Test
    public void removingAndResettingTheBlacklistEnableTheNetworkAtTheNextScan() throws Exception {
        // The first pass removes the BSSID with add false, and the second calls
        // sendResetBlacklist; both must enable the network.
        for (boolean reset : new boolean[] {false, true}) {
            setStatus(WifiConfiguration.Status.CURRENT);
            rccm.sendDisallowedBSSID(true, 1, BSSID);
            settle();
            assertFalse(shadowWifi.isNetworkEnabled(config.networkId));

            // DISABLED is what Wi-Fi shows after the blacklisting disabled the network, set before
            // it is allowed again.
            setStatus(WifiConfiguration.Status.DISABLED);
            if (reset) {
                rccm.sendResetBlacklist();
            } else {
                rccm.sendDisallowedBSSID(false, 0, BSSID);
            }
            settle();
            assertFalse(rccm.isBssidBlackListed(BSSID));
            assertTrue(shadowWifi.isNetworkEnabled(config.networkId));
        }
    }

    private void networkState(NetworkInfo.State state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The detailed state is looked up by the state's name, so CONNECTED and DISCONNECTED map
        // to the matching DetailedState.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI,
                0, true, state));
        broadcast(intent);
        settle();
    }

    @Test
    public void eachAssociationGivesOneConnectedAndOneDisconnectedEvent() throws Exception {
        setStatus(WifiConfiguration.Status.CURRENT);
        rccm.sendDisallowedBSSID(true, 1, BSSID);
        settle();
        // Enabled again behind RCCM's back: only a forced re-sync disables it once more.
        wifi.enableNetwork(config.networkId, false);

        // The blacklisting above made the first scan. Connecting makes the second and disables the
        // network again, and the first disconnect makes a third, while a repeated disconnect adds
        // none.
        networkState(NetworkInfo.State.CONNECTED);
        assertEquals(2, scans.get());
        assertFalse(shadowWifi.isNetworkEnabled(config.networkId));
        networkState(NetworkInfo.State.DISCONNECTED);
        assertEquals(3, scans.get());
        networkState(NetworkInfo.State.DISCONNECTED);
        assertEquals(3, scans.get());
    }
}
