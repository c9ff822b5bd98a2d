/*
 * Defines version 2.2 of a HIDL callback interface that extends the 2.1 interface with one new
 * oneway call, plus the two sides that carry calls over hardware binder. Callers obtain an
 * instance through getService or asInterface, which return either the local Stub or a Proxy
 * wrapping a remote binder. Each Proxy method packs its arguments into an HwParcel under the
 * interface token of the version that declared the method, then sends it with a fixed transaction
 * code. Stub.onTransact reverses this: it checks the same token, unpacks the arguments in the same
 * order and calls the handler a subclass supplies. Codes 1 to 14 are oneway and get no reply,
 * while the base-interface queries write a status and a result back.
 */
package com.sysalix.cne.server.V2_2;

import android.hidl.base.V1_0.DebugInfo;
import android.hidl.base.V1_0.IBase;
import android.os.HidlSupport;
import android.os.HwBinder;
import android.os.HwBlob;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.NativeHandle;
import android.os.RemoteException;

import com.sysalix.cne.server.V2_0.BqeActiveProbeMsg;
import com.sysalix.cne.server.V2_0.BqePostParamsMsg;
import com.sysalix.cne.server.V2_0.DisallowedAP;
import com.sysalix.cne.server.V2_0.FeatureInfo;
import com.sysalix.cne.server.V2_0.FeatureRespMsg;
import com.sysalix.cne.server.V2_0.IcdStartMsg;
import com.sysalix.cne.server.V2_0.NatKeepAliveRequestMsg;
import com.sysalix.cne.server.V2_0.NetRequest;
import com.sysalix.cne.server.V2_0.PolicyUpdateRespMsg;
import com.sysalix.cne.server.V2_0.RssiOffloadMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/**
 * Handler methods for codes 1 to 13 come from the 2.0 and 2.1 parents. The base-interface methods
 * are redeclared here so Proxy and Stub can implement them against this version's descriptor.
 */
public interface IServerCallback extends com.sysalix.cne.server.V2_1.IServerCallback {
    /**
     * This descriptor is the token for code 14, the name passed to HwBinder.getService and matched
     * by queryLocalInterface, and the first entry of Stub.interfaceChain. Changing it changes
     * which binders asInterface accepts.
     */
    public static final String kInterfaceName = "com.sysalix.cne.server@2.2::IServerCallback";

    /**
     * Returns null for a null binder, for a remote object whose interface chain lacks this
     * descriptor, or when asking for that chain fails. For example, a binder serving only the 2.1
     * interface reports a chain without the 2.2 name, so the loop ends and null comes back.
     */
    static IServerCallback asInterface(IHwBinder binder) {
        if (binder == null) {
            return null;
        }
        // In-process fast path: a Stub answers queryLocalInterface with itself, so no Proxy is
        // built and calls stay direct Java calls.
        IHwInterface iface = binder.queryLocalInterface(kInterfaceName);
        if (iface != null && (iface instanceof IServerCallback)) {
            return (IServerCallback) iface;
        }
        // The Proxy is built before the remote type is known; the interfaceChain transaction below
        // is what decides whether it is kept or dropped.
        IServerCallback proxy = new Proxy(binder);
        try {
            Iterator<String> it = proxy.interfaceChain().iterator();
            while (it.hasNext()) {
                if (it.next().equals(kInterfaceName)) {
                    return proxy;
                }
            }
            return null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Goes back to the binder so the same local-or-proxy choice and chain check apply as for
     * asInterface.
     */
    static IServerCallback castFrom(IHwInterface iface) {
        if (iface == null) {
            return null;
        }
        return asInterface(iface.asBinder());
    }

    /**
     * The retry flag is passed straight to HwBinder.getService. The result still goes through
     * asInterface, so a registered instance that does not implement 2.2 comes back as null rather
     * than failing later.
     */
    static IServerCallback getService(String serviceName, boolean retry) throws RemoteException {
        return asInterface(HwBinder.getService(kInterfaceName, serviceName, retry));
    }

    /**
     * Looks up the instance registered under the name "default".
     */
    static IServerCallback getService(boolean retry) throws RemoteException {
        return getService("default", retry);
    }

    /**
     * Older lookup form without the retry flag; it uses the two-argument HwBinder.getService.
     */
    @Deprecated
    static IServerCallback getService(String serviceName) throws RemoteException {
        return asInterface(HwBinder.getService(kInterfaceName, serviceName));
    }

    @Deprecated
    static IServerCallback getService() throws RemoteException {
        return getService("default");
    }

    /**
     * Only method added in this version: it carries no arguments and is sent oneway with code 14
     * under the 2.2 token.
     */
    void handleWifiCountryCodeRequest() throws RemoteException;

    IHwBinder asBinder();

    ArrayList<String> interfaceChain() throws RemoteException;

    void debug(NativeHandle handle, ArrayList<String> options) throws RemoteException;

    String interfaceDescriptor() throws RemoteException;

    boolean linkToDeath(IHwBinder.DeathRecipient deathRecipient, long cookie) throws RemoteException;

    void ping() throws RemoteException;

    boolean unlinkToDeath(IHwBinder.DeathRecipient deathRecipient) throws RemoteException;

    ArrayList<byte[]> getHashChain() throws RemoteException;

    void setHALInstrumentation() throws RemoteException;

    DebugInfo getDebugInfo() throws RemoteException;

    void notifySyspropsChanged() throws RemoteException;

    /**
     * Client-side implementation; every call either becomes a transaction on mRemote or, for death
     * links, is delegated to it directly.
     */
    public static final class Proxy implements IServerCallback {
        private IHwBinder mRemote;

        /**
         * A null binder fails here at construction rather than on the first call.
         */
        public Proxy(IHwBinder remote) {
            this.mRemote = Objects.requireNonNull(remote);
        }

        @Override
        public IHwBinder asBinder() {
            return this.mRemote;
        }

        /**
         * Building the string makes a remote interfaceDescriptor call. If that fails, a fixed text
         * naming this interface is used instead.
         */
        public String toString() {
            try {
                return interfaceDescriptor() + "@Proxy";
            } catch (RemoteException e) {
                return "[class or subclass of " + IServerCallback.kInterfaceName + "]@Proxy";
            }
        }

        /**
         * Equality is delegated to HidlSupport. The hash comes from the wrapped binder, so two
         * proxies of one binder hash alike.
         */
        public final boolean equals(Object obj) {
            return HidlSupport.interfacesEqual(this, obj);
        }

        public final int hashCode() {
            return asBinder().hashCode();
        }

        @Override
        public void handleFeatureStatusNotification(FeatureInfo featureInfo) throws RemoteException {
            // Pattern shared by every oneway method below: write token, write arguments, transact,
            // then release the reply in finally. The token is the 2.0 descriptor because this
            // method was declared in 2.0, and Stub case 1 enforces the same token.
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            featureInfo.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                // Flag 1 makes the call oneway: transact returns without waiting, so the reply
                // never carries a status and verifySuccess is not called. releaseTemporaryStorage
                // runs only when transact returns normally.
                this.mRemote.transact(1, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleFeatureStatusSetResponse(FeatureRespMsg featureRespMsg) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            featureRespMsg.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(2, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleRssiOffloadRequest(boolean enable, RssiOffloadMsg rssiOffloadMsg) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            // The flag is written before the message, and Stub case 3 reads them in that same
            // order; swapping either side would misparse the parcel.
            request.writeBool(enable);
            rssiOffloadMsg.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(3, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleDisallowedApMsg(DisallowedAP disallowedAP) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            disallowedAP.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(4, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleNatKeepAliveRequest(boolean enable, NatKeepAliveRequestMsg natKeepAliveRequestMsg) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            // Same flag-then-message layout as the RSSI request, matched by Stub case 5.
            request.writeBool(enable);
            natKeepAliveRequestMsg.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(5, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleActiveBQERequest(boolean enable, BqeActiveProbeMsg bqeActiveProbeMsg) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            // Flag-then-message layout again, matched by Stub case 6.
            request.writeBool(enable);
            bqeActiveProbeMsg.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(6, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handlePostBqeResult(BqePostParamsMsg bqePostParamsMsg) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            bqePostParamsMsg.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(7, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleStartICDRequest(IcdStartMsg icdStartMsg) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            icdStartMsg.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(8, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleQuotaQuery() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(9, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleRatRequest(boolean enable, NetRequest netRequest) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            // Flag-then-request layout, matched by Stub case 10.
            request.writeBool(enable);
            netRequest.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(10, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleRequestUpdatePolicy() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(11, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handlePolicyUpdateResponse(PolicyUpdateRespMsg policyUpdateRespMsg) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
            policyUpdateRespMsg.writeToParcel(request);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(12, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleCertificateRequest(long id, ArrayList<Byte> certificate) throws RemoteException {
            HwParcel request = new HwParcel();
            // Declared in 2.1, so the 2.1 token is used. The 64-bit id goes before the byte
            // vector, matching the read order in Stub case 13.
            request.writeInterfaceToken(com.sysalix.cne.server.V2_1.IServerCallback.kInterfaceName);
            request.writeInt64(id);
            request.writeInt8Vector(certificate);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(13, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public void handleWifiCountryCodeRequest() throws RemoteException {
            HwParcel request = new HwParcel();
            // The 2.2 token is needed here because Stub case 14 enforces this version's
            // descriptor.
            request.writeInterfaceToken(IServerCallback.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(14, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public ArrayList<String> interfaceChain() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                // Flag 0 makes the call two-way. verifySuccess checks the status the Stub writes
                // first and throws before any result is read if that status is not success.
                this.mRemote.transact(256067662, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readStringVector();
            } finally {
                reply.release();
            }
        }

        @Override
        public void debug(NativeHandle handle, ArrayList<String> options) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            // The handle is written before the option strings, the order Stub reads them in.
            request.writeNativeHandle(handle);
            request.writeStringVector(options);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256131655, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public String interfaceDescriptor() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256136003, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readString();
            } finally {
                reply.release();
            }
        }

        @Override
        public ArrayList<byte[]> getHashChain() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                this.mRemote.transact(256398152, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                ArrayList<byte[]> hashChain = new ArrayList<>();
                // Decodes the vector the Stub writes: a 16-byte header whose int at offset 8 is
                // the element count, then an embedded buffer of count × 32 bytes. With count 4,
                // the child buffer is 128 bytes and the hash at index 2 is copied from offsets 64
                // to 95.
                HwBlob blob = reply.readBuffer(16);
                int count = blob.getInt32(8);
                HwBlob childBlob = reply.readEmbeddedBuffer(count * 32, blob.handle(), 0, true);
                hashChain.clear();
                for (int index = 0; index < count; index++) {
                    byte[] hash = new byte[32];
                    childBlob.copyToInt8Array(((long) index) * 32, hash, 32);
                    hashChain.add(hash);
                }
                return hashChain;
            } finally {
                reply.release();
            }
        }

        @Override
        public void setHALInstrumentation() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                // Unlike the other base queries, this one is oneway (flag 1), so no status is
                // checked.
                this.mRemote.transact(256462420, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public boolean linkToDeath(IHwBinder.DeathRecipient deathRecipient, long cookie) throws RemoteException {
            // Death links are registered on the binder itself; no transaction is sent.
            return this.mRemote.linkToDeath(deathRecipient, cookie);
        }

        @Override
        public void ping() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                // Two-way with no result: returning normally means the remote answered with a
                // success status.
                this.mRemote.transact(256921159, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public DebugInfo getDebugInfo() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                // The result fields are read from the reply only after verifySuccess has passed.
                this.mRemote.transact(257049926, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                DebugInfo debugInfo = new DebugInfo();
                debugInfo.readFromParcel(reply);
                return debugInfo;
            } finally {
                reply.release();
            }
        }

        @Override
        public void notifySyspropsChanged() throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken(IBase.kInterfaceName);
            HwParcel reply = new HwParcel();
            try {
                // Oneway like setHALInstrumentation; the Stub sends no reply for this code.
                this.mRemote.transact(257120595, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        @Override
        public boolean unlinkToDeath(IHwBinder.DeathRecipient deathRecipient) throws RemoteException {
            // Delegated to the binder, mirroring linkToDeath.
            return this.mRemote.unlinkToDeath(deathRecipient);
        }
    }

    /**
     * Server-side base: a subclass implements the handler methods, while most base-interface
     * methods are final here. onTransact turns each incoming code into one of those calls.
     */
    public static abstract class Stub extends HwBinder implements IServerCallback {
        @Override
        public IHwBinder asBinder() {
            return this;
        }

        @Override
        public final ArrayList<String> interfaceChain() {
            // Ordered from this version down to IBase. asInterface on the client side searches
            // this list for the 2.2 name, so a binder backed by this Stub passes that check.
            return new ArrayList<>(Arrays.asList(IServerCallback.kInterfaceName, com.sysalix.cne.server.V2_1.IServerCallback.kInterfaceName, com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName, IBase.kInterfaceName));
        }

        @Override
        public void debug(NativeHandle handle, ArrayList<String> options) {
        }

        @Override
        public final String interfaceDescriptor() {
            return IServerCallback.kInterfaceName;
        }

        @Override
        public final ArrayList<byte[]> getHashChain() {
            // Four 32-byte entries, one per name in interfaceChain and in the same order.
            // onTransact rejects any entry that is null or not exactly 32 bytes.
            return new ArrayList<>(Arrays.asList(new byte[]{83, -93, 101, -1, -94, 0, 55, -102, 107, -52, -73, 58, 113, -7, -9, 113, -20, 104, -25, -6, -68, 122, 81, -67, 124, 93, -114, 61, -60, 124, 85, -34}, new byte[]{55, -4, -18, 120, 79, 27, -109, -13, 37, 17, -14, -33, 103, 104, 57, -18, -122, 3, -18, 8, -75, 18, -78, -9, -34, -31, 90, -9, 78, 11, -58, 84}, new byte[]{15, -1, 22, -83, 45, -115, -91, -88, 80, -83, -106, 12, -61, 99, 10, 11, 75, -9, 103, 80, 81, 117, -97, 65, 30, -7, 36, -4, -121, 109, 54, -72}, new byte[]{-20, 127, -41, -98, -48, 45, -6, -123, -68, 73, -108, 38, -83, -82, 62, -66, 35, -17, 5, 36, -13, -51, 105, 87, 19, -109, 36, -72, 59, 24, -54, 76}));
        }

        @Override
        public final void setHALInstrumentation() {
        }

        @Override
        public final boolean linkToDeath(IHwBinder.DeathRecipient deathRecipient, long cookie) {
            // Returns true without keeping the recipient; the same holds for unlinkToDeath below.
            return true;
        }

        @Override
        public final void ping() {
        }

        @Override
        public final DebugInfo getDebugInfo() {
            DebugInfo debugInfo = new DebugInfo();
            // Only the process id is filled from HidlSupport; ptr and arch are left at zero.
            debugInfo.pid = HidlSupport.getPidIfSharable();
            debugInfo.ptr = 0;
            debugInfo.arch = 0;
            return debugInfo;
        }

        @Override
        public final void notifySyspropsChanged() {
            // The sysprops notification is handled by enabling binder instrumentation in this
            // process.
            HwBinder.enableInstrumentation();
        }

        @Override
        public final boolean unlinkToDeath(IHwBinder.DeathRecipient deathRecipient) {
            return true;
        }

        public IHwInterface queryLocalInterface(String descriptor) {
            // Only the exact 2.2 descriptor matches. Querying with a 2.1 or 2.0 name returns null,
            // so those lookups do not take the local fast path.
            if (IServerCallback.kInterfaceName.equals(descriptor)) {
                return this;
            }
            return null;
        }

        public void registerAsService(String serviceName) throws RemoteException {
            // Registers this object with the service manager under the given instance name, the
            // name getService later looks up.
            registerService(serviceName);
        }

        public String toString() {
            return interfaceDescriptor() + "@Stub";
        }

        /**
         * For each code, the token is enforced before anything else is read, and arguments are
         * read in the order the Proxy wrote them. Handler codes 1 to 14 write no reply because the
         * Proxy sends them oneway.
         */
        public void onTransact(int code, HwParcel request, HwParcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Same 2.0 token the Proxy writes for this code; cases 13 and 14 switch to the
                    // 2.1 and 2.2 tokens.
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    FeatureInfo featureInfo = new FeatureInfo();
                    featureInfo.readFromParcel(request);
                    handleFeatureStatusNotification(featureInfo);
                    return;
                case 2:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    FeatureRespMsg featureRespMsg = new FeatureRespMsg();
                    featureRespMsg.readFromParcel(request);
                    handleFeatureStatusSetResponse(featureRespMsg);
                    return;
                case 3:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    // The boolean comes first because the Proxy writes it before the message.
                    boolean rssiEnable = request.readBool();
                    RssiOffloadMsg rssiOffloadMsg = new RssiOffloadMsg();
                    rssiOffloadMsg.readFromParcel(request);
                    handleRssiOffloadRequest(rssiEnable, rssiOffloadMsg);
                    return;
                case 4:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    DisallowedAP disallowedAP = new DisallowedAP();
                    disallowedAP.readFromParcel(request);
                    handleDisallowedApMsg(disallowedAP);
                    return;
                case 5:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    boolean natEnable = request.readBool();
                    NatKeepAliveRequestMsg natKeepAliveRequestMsg = new NatKeepAliveRequestMsg();
                    natKeepAliveRequestMsg.readFromParcel(request);
                    handleNatKeepAliveRequest(natEnable, natKeepAliveRequestMsg);
                    return;
                case 6:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    boolean bqeEnable = request.readBool();
                    BqeActiveProbeMsg bqeActiveProbeMsg = new BqeActiveProbeMsg();
                    bqeActiveProbeMsg.readFromParcel(request);
                    handleActiveBQERequest(bqeEnable, bqeActiveProbeMsg);
                    return;
                case 7:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    BqePostParamsMsg bqePostParamsMsg = new BqePostParamsMsg();
                    bqePostParamsMsg.readFromParcel(request);
                    handlePostBqeResult(bqePostParamsMsg);
                    return;
                case 8:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    IcdStartMsg icdStartMsg = new IcdStartMsg();
                    icdStartMsg.readFromParcel(request);
                    handleStartICDRequest(icdStartMsg);
                    return;
                case 9:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    handleQuotaQuery();
                    return;
                case 10:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    boolean ratEnable = request.readBool();
                    NetRequest netRequest = new NetRequest();
                    netRequest.readFromParcel(request);
                    handleRatRequest(ratEnable, netRequest);
                    return;
                case 11:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    handleRequestUpdatePolicy();
                    return;
                case 12:
                    request.enforceInterface(com.sysalix.cne.server.V2_0.IServerCallback.kInterfaceName);
                    PolicyUpdateRespMsg policyUpdateRespMsg = new PolicyUpdateRespMsg();
                    policyUpdateRespMsg.readFromParcel(request);
                    handlePolicyUpdateResponse(policyUpdateRespMsg);
                    return;
                case 13:
                    request.enforceInterface(com.sysalix.cne.server.V2_1.IServerCallback.kInterfaceName);
                    // Java evaluates arguments left to right, so the id is read before the byte
                    // vector, matching the Proxy's write order.
                    handleCertificateRequest(request.readInt64(), request.readInt8Vector());
                    return;
                case 14:
                    request.enforceInterface(IServerCallback.kInterfaceName);
                    handleWifiCountryCodeRequest();
                    return;
                case 256067662:
                    request.enforceInterface(IBase.kInterfaceName);
                    ArrayList<String> interfaceChain = interfaceChain();
                    // Status 0 is written before the payload because the Proxy calls verifySuccess
                    // before reading the string vector.
                    reply.writeStatus(0);
                    reply.writeStringVector(interfaceChain);
                    reply.send();
                    return;
                case 256131655:
                    request.enforceInterface(IBase.kInterfaceName);
                    debug(request.readNativeHandle(), request.readStringVector());
                    reply.writeStatus(0);
                    reply.send();
                    return;
                case 256136003:
                    request.enforceInterface(IBase.kInterfaceName);
                    String interfaceDescriptor = interfaceDescriptor();
                    reply.writeStatus(0);
                    reply.writeString(interfaceDescriptor);
                    reply.send();
                    return;
                case 256398152:
                    request.enforceInterface(IBase.kInterfaceName);
                    ArrayList<byte[]> hashChain = getHashChain();
                    reply.writeStatus(0);
                    // Builds the 16-byte vector header getHashChain expects: the element count at
                    // offset 8, false at offset 12, and the child buffer attached at offset 0
                    // below. With four hashes the child blob is 128 bytes and index 3 lands at
                    // offset 96.
                    HwBlob hwBlob = new HwBlob(16);
                    int size = hashChain.size();
                    hwBlob.putInt32(8, size);
                    hwBlob.putBool(12, false);
                    HwBlob childBlob = new HwBlob(size * 32);
                    for (int index = 0; index < size; index++) {
                        long offset = index * 32;
                        byte[] hash = hashChain.get(index);
                        // The status has already been written when this check runs; a bad entry
                        // throws instead of sending a reply.
                        if (hash == null || hash.length != 32) {
                            throw new IllegalArgumentException("Array element is not of the expected length");
                        }
                        childBlob.putInt8Array(offset, hash);
                    }
                    hwBlob.putBlob(0, childBlob);
                    reply.writeBuffer(hwBlob);
                    reply.send();
                    return;
                case 256462420:
                    request.enforceInterface(IBase.kInterfaceName);
                    // No reply is written because the Proxy sends this code oneway.
                    setHALInstrumentation();
                    return;
                // Unknown codes are ignored without any reply. The position of default inside the
                // switch does not affect which case matches.
                default:
                    return;
                case 256921159:
                    request.enforceInterface(IBase.kInterfaceName);
                    ping();
                    reply.writeStatus(0);
                    reply.send();
                    return;
                case 257049926:
                    request.enforceInterface(IBase.kInterfaceName);
                    DebugInfo debugInfo = getDebugInfo();
                    reply.writeStatus(0);
                    // The struct follows the status; the Proxy reads it only after verifySuccess
                    // passes.
                    debugInfo.writeToParcel(reply);
                    reply.send();
                    return;
                case 257120595:
                    request.enforceInterface(IBase.kInterfaceName);
                    // Oneway like code 256462420, so nothing is written to the reply.
                    notifySyspropsChanged();
                    return;
            }
        }
    }
}
