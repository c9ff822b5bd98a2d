/*
 * Checks that calls on the 2.2 callback pass intact through a registered service, its proxy and
 * the stub behind it. Each test registers a RecordingCallback whose sink appends to the shared
 * calls list, then compares that list with RecordingCallback.EACH_CALL or expects it to stay
 * empty. The tests cover all fourteen callbacks through a 2.2 proxy and the first twelve through a
 * 2.0 proxy. They also cover how a 2.2 lookup and asInterface treat a 2.0-only service, the hash
 * chain, and a raw transaction that must be refused.
 */
package com.sysalix.cne.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.HwParcel;
import android.os.IHwBinder;

import com.sysalix.cne.server.V2_0.FeatureInfo;
import com.sysalix.cne.server.V2_2.IServerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IServerCallbackTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so this list starts empty in every
     * test and holds only lines from the stub that test registered.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each test registers under its own name, so one lookup never finds another test's stub. The
     * local stub itself is returned rather than a proxy, which lets the hash test compare local
     * and remote results.
     */
    private IServerCallback register(String name) throws Exception {
        RecordingCallback stub = new RecordingCallback(calls::add);
        stub.registerAsService(name);
        return stub;
    }

    @Test
    public void everyCallbackArrivesIntactThroughProxyAndStub() throws Exception {
        register("all");
        IServerCallback proxy = IServerCallback.getService("all");
        // If the lookup returned the local stub, the calls below would marshal nothing, so this
        // pins the test to the proxy path.
        assertTrue(proxy instanceof IServerCallback.Proxy);

        // The static type is the 2.2 interface, so the fourteen-call overload runs.
        RecordingCallback.callEach(proxy);
        assertEquals(RecordingCallback.EACH_CALL, calls);
    }

    @Test
    public void olderProxyCallsNewerStubForCodes1To12() throws Exception {
        register("older");
        com.sysalix.cne.server.V2_0.IServerCallback proxy =
                com.sysalix.cne.server.V2_0.IServerCallback.getService("older");
        assertTrue(proxy instanceof com.sysalix.cne.server.V2_0.IServerCallback.Proxy);

        RecordingCallback.callEach(proxy);
        // The static type is the 2.0 interface, so the twelve-call overload of callEach runs and
        // only the first twelve lines of EACH_CALL can appear.
        assertEquals(RecordingCallback.EACH_CALL.subList(0, 12), calls);
    }

    @Test
    public void asInterfaceRefusesBinderWhoseChainLacksTheDescriptor() throws Exception {
        register("v22");
        IHwBinder binder = com.sysalix.cne.server.V2_0.IServerCallback.getService("v22").asBinder();
        com.sysalix.cne.server.V2_0.IServerCallback.Stub older =
                new com.sysalix.cne.server.V2_0.IServerCallback.Stub() {
                    public void handleFeatureStatusNotification(FeatureInfo m) {}
                    public void handleFeatureStatusSetResponse(
                            com.sysalix.cne.server.V2_0.FeatureRespMsg m) {}
                    public void handleRssiOffloadRequest(boolean s,
                            com.sysalix.cne.server.V2_0.RssiOffloadMsg m) {}
                    public void handleDisallowedApMsg(com.sysalix.cne.server.V2_0.DisallowedAP m) {}
                    public void handleNatKeepAliveRequest(boolean s,
                            com.sysalix.cne.server.V2_0.NatKeepAliveRequestMsg m) {}
                    public void handleActiveBQERequest(boolean s,
                            com.sysalix.cne.server.V2_0.BqeActiveProbeMsg m) {}
                    public void handlePostBqeResult(com.sysalix.cne.server.V2_0.BqePostParamsMsg m) {}
                    public void handleStartICDRequest(com.sysalix.cne.server.V2_0.IcdStartMsg m) {}
                    public void handleQuotaQuery() {}
                    public void handleRatRequest(boolean s, com.sysalix.cne.server.V2_0.NetRequest m) {}
                    public void handleRequestUpdatePolicy() {}
                    public void handlePolicyUpdateResponse(
                            com.sysalix.cne.server.V2_0.PolicyUpdateRespMsg m) {}
                };
        older.registerAsService("v20");

        // A 2.2 lookup of a name held by a 2.0-only stub must throw, while the 2.0 lookup just
        // below still finds that stub.
        assertThrows(NoSuchElementException.class, () -> IServerCallback.getService("v20"));
        IHwBinder olderBinder =
                com.sysalix.cne.server.V2_0.IServerCallback.getService("v20").asBinder();
        assertNull(IServerCallback.asInterface(olderBinder));
        assertTrue(IServerCallback.asInterface(binder) instanceof IServerCallback.Proxy);
    }

    @Test
    public void hashChainCrossesInOrderAndForeignTokenIsRefused() throws Exception {
        IServerCallback stub = register("hash");
        IServerCallback proxy = IServerCallback.getService("hash");

        ArrayList<byte[]> expected = stub.getHashChain();
        ArrayList<byte[]> actual = proxy.getHashChain();
        // The 2.2 stub reports four hashes, and the remote list must match the local one entry by
        // entry.
        assertEquals(4, actual.size());
        // Entries are compared as array contents because equality on byte arrays compares
        // references.
        for (int i = 0; i < expected.size(); i++) {
            assertArrayEquals(expected.get(i), actual.get(i));
        }

        // This hand-built request for code 1 carries the 2.2 descriptor and a default FeatureInfo,
        // and it must fail with SecurityException before any handler runs, so calls stays empty.
        HwParcel request = new HwParcel();
        request.writeInterfaceToken(IServerCallback.kInterfaceName);
        new FeatureInfo().writeToParcel(request);
        assertThrows(SecurityException.class,
                () -> proxy.asBinder().transact(1, request, new HwParcel(), 1));
        assertTrue(calls.isEmpty());
    }
}
