/*
 * Declares a binder callback interface with twelve one-way handler methods, plus the standard
 * base-interface methods for type introspection, debugging and death notification. Callers get an
 * instance through asInterface, castFrom or getService. These return the in-process object when
 * the binder is local; otherwise they wrap the binder in Proxy after checking that the remote
 * interface chain names this interface. Proxy turns each call into a parcel that starts with an
 * interface token, carries the arguments in a fixed order and is sent under a numeric transaction
 * code. A Stub subclass supplies the handlers on the receiving side, and Stub.onTransact reads the
 * token and arguments back in the same order and dispatches by the same codes, so codes and
 * argument order must stay in step on both ends.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HidlSupport;
import android.os.HwBinder;
import android.os.HwBlob;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.NativeHandle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Objects;

public interface IServerCallback extends android.hidl.base.V1_0.IBase {
    /**
     * Descriptor string with three uses: every callback transaction writes it as the interface
     * token, queryLocalInterface matches on it, and asInterface searches for it in a remote
     * interface chain. Sender and receiver must agree on it exactly.
     */
    final String kInterfaceName = "com.sysalix.cne.server@2.0::IServerCallback";

    /**
     * Returns null for a null binder. Otherwise it prefers the in-process object and only falls
     * back to a verified proxy when the binder is remote.
     */
    static IServerCallback asInterface(IHwBinder binder) {
        if (binder == null) {
            return null;
        }

        // A non-null result means the binder object lives in this process. Stub answers with
        // itself for kInterfaceName, so calls on the returned object run directly with no
        // parceling.
        android.os.IHwInterface iface =
                binder.queryLocalInterface(kInterfaceName);

        if ((iface != null) && (iface instanceof IServerCallback)) {
            return (IServerCallback)iface;
        }

        // The proxy is built before the check because interfaceChain is itself a remote call that
        // needs a proxy to travel through.
        IServerCallback proxy = new IServerCallback.Proxy(binder);

        try {
            // A Stub reports this descriptor followed by the base descriptor, so a match on any
            // entry accepts the binder. A binder for some other interface finds no match, and its
            // proxy is dropped.
            for (String descriptor : proxy.interfaceChain()) {
                if (descriptor.equals(kInterfaceName)) {
                    return proxy;
                }
            }
        } catch (RemoteException e) {
            // The remote side is unreachable; treat as not implementing this interface.
        }

        // Reached when the chain lacks kInterfaceName or the chain query failed remotely, so
        // callers must expect null here as well as for a null binder.
        return null;
    }

    public static IServerCallback castFrom(IHwInterface iface) {
        // Re-runs asInterface on the underlying binder. An interface object of a different type
        // therefore yields null instead of a ClassCastException.
        return (iface == null) ? null : IServerCallback.asInterface(iface.asBinder());
    }

    @Override
    public IHwBinder asBinder();

    /**
     * Looks up a registered instance by name and passes retry through to HwBinder.getService. The
     * result goes through asInterface, so an instance whose chain lacks this descriptor comes back
     * as null.
     */
    public static IServerCallback getService(String serviceName, boolean retry) throws RemoteException {
        return IServerCallback.asInterface(HwBinder.getService("com.sysalix.cne.server@2.0::IServerCallback",serviceName, retry));
    }
    /**
     * Uses the instance name "default", the same name a server gets when it calls
     * registerAsService("default").
     */
    public static IServerCallback getService(boolean retry) throws RemoteException {
        return getService("default", retry);
    }
    @Deprecated
    public static IServerCallback getService(String serviceName) throws RemoteException {
        // Lookup without the retry argument, still checked through asInterface like the other
        // forms.
        return IServerCallback.asInterface(HwBinder.getService("com.sysalix.cne.server@2.0::IServerCallback",serviceName));
    }
    @Deprecated
    public static IServerCallback getService() throws RemoteException {
        return getService("default");
    }
    /**
     * When called through Proxy, each handler from here to handlePolicyUpdateResponse is one way.
     * The caller gets no result and does not wait for the handler to run. Transaction codes run
     * from 1 to 12 in declaration order.
     */
    public void handleFeatureStatusNotification(FeatureInfo statusInfo)
        throws RemoteException;
    public void handleFeatureStatusSetResponse(FeatureRespMsg statusResp)
        throws RemoteException;
    /**
     * The boolean travels ahead of the message in the parcel, and Stub reads it back first.
     */
    public void handleRssiOffloadRequest(boolean status, RssiOffloadMsg rssiRequest)
        throws RemoteException;
    public void handleDisallowedApMsg(DisallowedAP disallowedAP)
        throws RemoteException;
    public void handleNatKeepAliveRequest(boolean status, NatKeepAliveRequestMsg msg)
        throws RemoteException;
    public void handleActiveBQERequest(boolean status, BqeActiveProbeMsg msg)
        throws RemoteException;
    public void handlePostBqeResult(BqePostParamsMsg result)
        throws RemoteException;
    public void handleStartICDRequest(IcdStartMsg payload)
        throws RemoteException;
    /**
     * Carries no arguments: only the interface token is sent.
     */
    public void handleQuotaQuery()
        throws RemoteException;
    public void handleRatRequest(boolean status, NetRequest ratRequest)
        throws RemoteException;
    /**
     * Like handleQuotaQuery, this sends only the token, under code 11.
     */
    public void handleRequestUpdatePolicy()
        throws RemoteException;
    public void handlePolicyUpdateResponse(PolicyUpdateRespMsg respMsg)
        throws RemoteException;

    /**
     * Provide type introspection functionality.
     *
     * @return interface hierarchy of the type
     */
    public ArrayList<String> interfaceChain()
        throws android.os.RemoteException;
    /**
     * Provide better debugging ability.
     *
     * @param handle A native handle where debugging information is to be written.
     * @param options Debugging options interpreted by the implementation.
     */
    public void debug(NativeHandle handle, ArrayList<String> options)
        throws android.os.RemoteException;

    /**
     * Provide runtime interface description.
     *
     * @return Descriptor of the currently implemented type
     */
    public String interfaceDescriptor()
        throws android.os.RemoteException;

    /**
     * Returns the hash chain of the hidl interface or HAL. Each hash is
     * a byte array.
     */
    public ArrayList<byte[/* 32 */]> getHashChain()
        throws android.os.RemoteException;

    /**
     * Enable/disable instrumentation of HAL.
     */
    public void setHALInstrumentation()
        throws android.os.RemoteException;

    /**
     * Request notification on death of the service.
     *
     * @param recipient Object to receive death notifications.
     * @param cookie A cookie passed back with the notification.
     * @return Success of operation.
     */
    public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
        throws android.os.RemoteException;

    /**
     * This method triggers runtime check of whether the hidl object or a
     * service backed by the object is alive/functional and has not hanged.
     */
    public void ping()
        throws android.os.RemoteException;

    /**
     * Returns debug information about the object.
     */
    public android.hidl.base.V1_0.DebugInfo getDebugInfo()
        throws android.os.RemoteException;

    /**
     * Notifies the object that system properties have changed.
     */
    public void notifySyspropsChanged()
        throws android.os.RemoteException;

    /**
     * Cancel a death notification registered with linkToDeath.
     *
     * @param recipient object originally passed into linkToDeath.
     * @return Success of operation.
     */
    public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
        throws android.os.RemoteException;

    /**
     * Client side for a binder in another process. It keeps no state beyond the binder, and each
     * method builds fresh parcels for its one call, so one instance can be shared by callers.
     */
    public static final class Proxy implements IServerCallback {
        private IHwBinder mRemote;

        public Proxy(IHwBinder remote) {
            // Fails at construction on a null binder rather than on the first call. asInterface
            // only gets here after its own null check.
            mRemote = Objects.requireNonNull(remote);
        }

        @Override
        public IHwBinder asBinder() {
            return mRemote;
        }

        @Override
        public String toString() {
            // Asks the remote side for its descriptor, so printing a proxy costs a transaction. If
            // the remote is unreachable, it falls back to a fixed string built from kInterfaceName
            // and does not throw.
            try {
                return this.interfaceDescriptor() + "@Proxy";
            } catch (RemoteException ex) {
                /* ignored; handled below. */
            }
            return "[class or subclass of " + IServerCallback.kInterfaceName + "]@Proxy";
        }

        @Override
        public final boolean equals(Object other) {
            // Comparison is left to HidlSupport.interfacesEqual. Marked final so a subclass cannot
            // make equals disagree with hashCode.
            return HidlSupport.interfacesEqual(this, other);
        }

        @Override
        public final int hashCode() {
            // The hash comes from the wrapped binder, so two proxies over the same binder hash
            // alike.
            return this.asBinder().hashCode();
        }

        @Override
        public void handleFeatureStatusNotification(FeatureInfo statusInfo)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            // The token is written first because Stub.onTransact checks it with enforceInterface
            // before reading any argument.
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            // A null statusInfo throws NullPointerException here, before any transaction is sent.
            // The same holds for the message argument of every handler below.
            statusInfo.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Flag 1 makes the call one way: transact returns without the remote handler
                // having run, and the reply parcel is never read or checked with verifySuccess.
                mRemote.transact(1 /* handleFeatureStatusNotification */, _hidl_data, _hidl_reply, 1 /* oneway */);
                // Runs only if transact returned normally. On a RemoteException it is skipped, and
                // only the reply parcel is released by the finally block.
                _hidl_data.releaseTemporaryStorage();
            } finally {
                // The reply parcel is released on every path, including when transact throws.
                _hidl_reply.release();
            }
        }

        @Override
        public void handleFeatureStatusSetResponse(FeatureRespMsg statusResp)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            statusResp.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Code 2 must equal the case label Stub uses for handleFeatureStatusSetResponse; a
                // mismatch would deliver the parcel to a different handler.
                mRemote.transact(2 /* handleFeatureStatusSetResponse */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleRssiOffloadRequest(boolean status, RssiOffloadMsg rssiRequest)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            // The boolean is written before the message because Stub reads readBool before
            // readFromParcel; swapping the two would misparse the parcel.
            _hidl_data.writeBool(status);
            rssiRequest.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Sent one way under code 3. A failure inside the remote handler is never reported
                // back to this caller.
                mRemote.transact(3 /* handleRssiOffloadRequest */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleDisallowedApMsg(DisallowedAP disallowedAP)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            // The struct serializes itself into the parcel after the token, with no other fields.
            disallowedAP.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                mRemote.transact(4 /* handleDisallowedApMsg */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleNatKeepAliveRequest(boolean status, NatKeepAliveRequestMsg msg)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            // Same boolean-then-message order as handleRssiOffloadRequest, under code 5.
            _hidl_data.writeBool(status);
            msg.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                mRemote.transact(5 /* handleNatKeepAliveRequest */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleActiveBQERequest(boolean status, BqeActiveProbeMsg msg)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            // Boolean then message again, under code 6, matching the read order in Stub's case 6.
            _hidl_data.writeBool(status);
            msg.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                mRemote.transact(6 /* handleActiveBQERequest */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handlePostBqeResult(BqePostParamsMsg result)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            result.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Code 7 pairs with case 7 in Stub.onTransact, which rebuilds a BqePostParamsMsg
                // from the parcel.
                mRemote.transact(7 /* handlePostBqeResult */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleStartICDRequest(IcdStartMsg payload)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            payload.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Code 8 pairs with the IcdStartMsg case in Stub.onTransact.
                mRemote.transact(8 /* handleStartICDRequest */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleQuotaQuery()
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            // Only the token goes into the parcel, so the remote handler receives no data.
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                mRemote.transact(9 /* handleQuotaQuery */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleRatRequest(boolean status, NetRequest ratRequest)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            _hidl_data.writeBool(status);
            ratRequest.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Code 10 carries the boolean and then the NetRequest.
                mRemote.transact(10 /* handleRatRequest */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handleRequestUpdatePolicy()
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // A token-only one-way call under code 11.
                mRemote.transact(11 /* handleRequestUpdatePolicy */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void handlePolicyUpdateResponse(PolicyUpdateRespMsg respMsg)
                throws RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(IServerCallback.kInterfaceName);
            respMsg.writeToParcel(_hidl_data);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // The last handler code, 12. Codes above 12 on this interface belong to the base
                // methods.
                mRemote.transact(12 /* handlePolicyUpdateResponse */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public ArrayList<String> interfaceChain()
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            // Base methods write the base interface's descriptor as the token, and the matching
            // Stub cases enforce that token rather than kInterfaceName.
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Flag 0 makes this call two way: transact blocks until the remote side sends its
                // reply.
                mRemote.transact(256067662 /* interfaceChain */, _hidl_data, _hidl_reply, 0 /* flags */);
                // Throws if the reply's status is not success, before any output is read.
                _hidl_reply.verifySuccess();
                _hidl_data.releaseTemporaryStorage();

                // Reads the string vector that Stub's interfaceChain case writes after its status.
                ArrayList<String> _hidl_out_descriptors = _hidl_reply.readStringVector();
                return _hidl_out_descriptors;
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void debug(NativeHandle fd, ArrayList<String> options)
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);
            // The handle goes first and the option list second, matching the read order in Stub's
            // debug case.
            _hidl_data.writeNativeHandle(fd);
            _hidl_data.writeStringVector(options);

            HwParcel _hidl_reply = new HwParcel();
            try {
                mRemote.transact(256131655 /* debug */, _hidl_data, _hidl_reply, 0 /* flags */);
                _hidl_reply.verifySuccess();
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public String interfaceDescriptor()
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Two-way call that returns the remote object's own descriptor string.
                mRemote.transact(256136003 /* interfaceDescriptor */, _hidl_data, _hidl_reply, 0 /* flags */);
                _hidl_reply.verifySuccess();
                _hidl_data.releaseTemporaryStorage();

                String _hidl_out_descriptor = _hidl_reply.readString();
                return _hidl_out_descriptor;
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public ArrayList<byte[/* 32 */]> getHashChain()
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                mRemote.transact(256398152 /* getHashChain */, _hidl_data, _hidl_reply, 0 /* flags */);
                _hidl_reply.verifySuccess();
                _hidl_data.releaseTemporaryStorage();

                ArrayList<byte[/* 32 */]> _hidl_out_hashchain = new ArrayList<byte[/* 32 */]>();
                {
                    // Reads the 16-byte vector header. The element count is the int32 at offset 8,
                    // and the element buffer is referenced at offset 0.
                    HwBlob _hidl_blob = _hidl_reply.readBuffer(16 /* size */);
                    {
                        int _hidl_vec_size = _hidl_blob.getInt32(0 + 8 /* offsetof(hidl_vec<hidl_array<uint8_t, 32>>, .size) */);
                        // The element buffer is count × 32 bytes; for example, 2 entries take 64
                        // bytes. Because the buffer is read as nullable, a vector with no buffer
                        // attached can still be read.
                        HwBlob childBlob = _hidl_reply.readEmbeddedBuffer(
                                _hidl_vec_size * 32,_hidl_blob.handle(),
                                0 + 0 /* offsetof(hidl_vec<hidl_array<uint8_t, 32>>, .buffer) */,true /* nullable */);

                        _hidl_out_hashchain.clear();
                        // Entry i is copied from offset i × 32 into a new 32-byte array. With 2
                        // entries, entry 0 comes from bytes 0–31 and entry 1 from bytes 32–63.
                        for (int _hidl_index_0 = 0; _hidl_index_0 < _hidl_vec_size; ++_hidl_index_0) {
                            byte[/* 32 */] _hidl_vec_element = new byte[32];
                            {
                                long _hidl_array_offset_1 = _hidl_index_0 * 32;
                                childBlob.copyToInt8Array(_hidl_array_offset_1, _hidl_vec_element, 32 /* size */);
                                _hidl_array_offset_1 += 32 /* size */;
                            }
                            _hidl_out_hashchain.add(_hidl_vec_element);
                        }
                    }
                }
                return _hidl_out_hashchain;
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void setHALInstrumentation()
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // One way like the handlers: no reply is awaited or checked.
                mRemote.transact(256462420 /* setHALInstrumentation */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
                throws android.os.RemoteException {
            // Handled on the binder itself with no transaction. When the remote process dies, the
            // recipient is notified with this cookie.
            return mRemote.linkToDeath(recipient, cookie);
        }

        @Override
        public void ping()
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // Two way: returning normally means the remote side answered. A failure status or
                // a dead binder surfaces as an exception.
                mRemote.transact(256921159 /* ping */, _hidl_data, _hidl_reply, 0 /* flags */);
                _hidl_reply.verifySuccess();
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public android.hidl.base.V1_0.DebugInfo getDebugInfo()
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                mRemote.transact(257049926 /* getDebugInfo */, _hidl_data, _hidl_reply, 0 /* flags */);
                _hidl_reply.verifySuccess();
                _hidl_data.releaseTemporaryStorage();

                android.hidl.base.V1_0.DebugInfo _hidl_out_info = new android.hidl.base.V1_0.DebugInfo();
                // Fields are read in the order Stub's getDebugInfo case wrote them with
                // writeToParcel.
                _hidl_out_info.readFromParcel(_hidl_reply);
                return _hidl_out_info;
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public void notifySyspropsChanged()
                throws android.os.RemoteException {
            HwParcel _hidl_data = new HwParcel();
            _hidl_data.writeInterfaceToken(android.hidl.base.V1_0.IBase.kInterfaceName);

            HwParcel _hidl_reply = new HwParcel();
            try {
                // One way; the caller does not learn whether the remote side acted.
                mRemote.transact(257120595 /* notifySyspropsChanged */, _hidl_data, _hidl_reply, 1 /* oneway */);
                _hidl_data.releaseTemporaryStorage();
            } finally {
                _hidl_reply.release();
            }
        }

        @Override
        public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
                throws android.os.RemoteException {
            // Removes a recipient registered earlier through linkToDeath on the same binder.
            return mRemote.unlinkToDeath(recipient);
        }
    }

    /**
     * Server side. A subclass implements the twelve handlers and publishes itself with
     * registerAsService. Because the binder is the object itself, asBinder returns this and local
     * callers skip the proxy.
     */
    public static abstract class Stub extends HwBinder implements IServerCallback {
        @Override
        public IHwBinder asBinder() {
            return this;
        }

        @Override
        public final ArrayList<String> interfaceChain() {
            // A fixed two-entry chain: this interface first, then the base. asInterface in a
            // client accepts this binder because the list contains kInterfaceName. Marked final so
            // subclasses cannot alter it.
            return new ArrayList<String>(java.util.Arrays.asList(
                    IServerCallback.kInterfaceName,
                    android.hidl.base.V1_0.IBase.kInterfaceName ));
        }

        @Override
        public void debug(NativeHandle fd, ArrayList<String> options) {
        }

        @Override
        public final String interfaceDescriptor() {
            return IServerCallback.kInterfaceName;
        }

        @Override
        public final ArrayList<byte[/* 32 */]> getHashChain() {
            // Two fixed 32-byte entries, as many as interfaceChain has. The getHashChain case in
            // onTransact throws if any entry is null or not exactly 32 bytes long.
            return new ArrayList<byte[/* 32 */]>(java.util.Arrays.asList(
                    new byte[]{15,-1,22,-83,45,-115,-91,-88,80,-83,-106,12,-61,99,10,11,75,-9,103,80,81,117,-97,65,30,-7,36,-4,-121,109,54,-72}
                    ,new byte[]{-20,127,-41,-98,-48,45,-6,-123,-68,73,-108,38,-83,-82,62,-66,35,-17,5,36,-13,-51,105,87,19,-109,36,-72,59,24,-54,76}
                    ));
        }

        @Override
        public final void setHALInstrumentation() {
        }

        @Override
        public final boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
            // Returns true without storing the recipient, so nothing is ever notified through this
            // path.
            return true;
        }

        @Override
        public final void ping() {
            // Succeeds simply by returning, which lets a two-way ping reply with success status.
            return;
        }

        @Override
        public final android.hidl.base.V1_0.DebugInfo getDebugInfo() {
            android.hidl.base.V1_0.DebugInfo info = new android.hidl.base.V1_0.DebugInfo();
            // The pid comes from HidlSupport.getPidIfSharable; ptr and arch are left at 0.
            info.pid = HidlSupport.getPidIfSharable();
            info.ptr = 0;
            info.arch = 0;
            return info;
        }

        @Override
        public final void notifySyspropsChanged() {
            // Turns binder instrumentation on again through HwBinder.enableInstrumentation
            // whenever system properties change.
            HwBinder.enableInstrumentation();
        }

        @Override
        public final boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
            // Reports success without removing anything, matching linkToDeath, which stores
            // nothing.
            return true;
        }

        @Override
        public IHwInterface queryLocalInterface(String descriptor) {
            // Only this interface's descriptor returns the object. Any other string, including the
            // base descriptor, yields null.
            if (kInterfaceName.equals(descriptor)) {
                return this;
            }
            return null;
        }

        public void registerAsService(String serviceName) throws android.os.RemoteException {
            // Publishes this binder under serviceName, where getService(serviceName, retry) can
            // find it.
            registerService(serviceName);
        }

        @Override
        public String toString() {
            // Computed locally, so unlike Proxy.toString it has no remote call and no fallback.
            return this.interfaceDescriptor() + "@Stub";
        }

        @Override
        public void onTransact(int _hidl_code, HwParcel _hidl_request, HwParcel _hidl_reply, int _hidl_is_oneway)
                throws RemoteException {
            // Dispatches on the code Proxy sent. A code with no case here matches nothing, so
            // nothing is read and no reply is written.
            switch (_hidl_code) {
                case 1 /* handleFeatureStatusNotification */:
                {
                    // Rejects the transaction unless its first item is this interface's token,
                    // before any argument is parsed.
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    // A fresh struct is filled from the parcel and then passed to the handler.
                    // Exceptions from readFromParcel or the handler propagate out of onTransact.
                    FeatureInfo statusInfo = new FeatureInfo();
                    statusInfo.readFromParcel(_hidl_request);
                    // One-way handler cases end without writing a status or calling send.
                    handleFeatureStatusNotification(statusInfo);
                    break;
                }

                case 2 /* handleFeatureStatusSetResponse */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    FeatureRespMsg statusResp = new FeatureRespMsg();
                    statusResp.readFromParcel(_hidl_request);
                    handleFeatureStatusSetResponse(statusResp);
                    break;
                }

                case 3 /* handleRssiOffloadRequest */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    // Read order is the boolean first, then the message, mirroring
                    // Proxy.handleRssiOffloadRequest.
                    boolean status = _hidl_request.readBool();
                    RssiOffloadMsg rssiRequest = new RssiOffloadMsg();
                    rssiRequest.readFromParcel(_hidl_request);
                    handleRssiOffloadRequest(status, rssiRequest);
                    break;
                }

                case 4 /* handleDisallowedApMsg */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    DisallowedAP disallowedAP = new DisallowedAP();
                    disallowedAP.readFromParcel(_hidl_request);
                    handleDisallowedApMsg(disallowedAP);
                    break;
                }

                case 5 /* handleNatKeepAliveRequest */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    // Same boolean-then-message read order as case 3.
                    boolean status = _hidl_request.readBool();
                    NatKeepAliveRequestMsg msg = new NatKeepAliveRequestMsg();
                    msg.readFromParcel(_hidl_request);
                    handleNatKeepAliveRequest(status, msg);
                    break;
                }

                case 6 /* handleActiveBQERequest */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    // Boolean first again, matching what Proxy.handleActiveBQERequest writes.
                    boolean status = _hidl_request.readBool();
                    BqeActiveProbeMsg msg = new BqeActiveProbeMsg();
                    msg.readFromParcel(_hidl_request);
                    handleActiveBQERequest(status, msg);
                    break;
                }

                case 7 /* handlePostBqeResult */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    BqePostParamsMsg result = new BqePostParamsMsg();
                    result.readFromParcel(_hidl_request);
                    handlePostBqeResult(result);
                    break;
                }

                case 8 /* handleStartICDRequest */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    IcdStartMsg payload = new IcdStartMsg();
                    payload.readFromParcel(_hidl_request);
                    handleStartICDRequest(payload);
                    break;
                }

                case 9 /* handleQuotaQuery */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    // No arguments to read after the token check.
                    handleQuotaQuery();
                    break;
                }

                case 10 /* handleRatRequest */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    // The boolean is read before the NetRequest, mirroring the write order in
                    // Proxy.handleRatRequest.
                    boolean status = _hidl_request.readBool();
                    NetRequest ratRequest = new NetRequest();
                    ratRequest.readFromParcel(_hidl_request);
                    handleRatRequest(status, ratRequest);
                    break;
                }

                case 11 /* handleRequestUpdatePolicy */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    // Token check only, then the handler runs with nothing further read.
                    handleRequestUpdatePolicy();
                    break;
                }

                case 12 /* handlePolicyUpdateResponse */:
                {
                    _hidl_request.enforceInterface(IServerCallback.kInterfaceName);

                    PolicyUpdateRespMsg respMsg = new PolicyUpdateRespMsg();
                    respMsg.readFromParcel(_hidl_request);
                    handlePolicyUpdateResponse(respMsg);
                    break;
                }

                case 256067662 /* interfaceChain */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    ArrayList<String> _hidl_out_descriptors = interfaceChain();
                    // Status 0 is the success value that Proxy's verifySuccess accepts before it
                    // reads outputs.
                    _hidl_reply.writeStatus(0);
                    _hidl_reply.writeStringVector(_hidl_out_descriptors);
                    // Two-way cases must call send, or the blocked caller never receives its
                    // reply.
                    _hidl_reply.send();
                    break;
                }

                case 256131655 /* debug */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    // The handle is read before the option list, matching the write order in
                    // Proxy.debug.
                    NativeHandle fd = _hidl_request.readNativeHandle();
                    ArrayList<String> options = _hidl_request.readStringVector();
                    debug(fd, options);
                    _hidl_reply.writeStatus(0);
                    _hidl_reply.send();
                    break;
                }

                case 256136003 /* interfaceDescriptor */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    String _hidl_out_descriptor = interfaceDescriptor();
                    _hidl_reply.writeStatus(0);
                    _hidl_reply.writeString(_hidl_out_descriptor);
                    _hidl_reply.send();
                    break;
                }

                case 256398152 /* getHashChain */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    ArrayList<byte[/* 32 */]> _hidl_out_hashchain = getHashChain();
                    _hidl_reply.writeStatus(0);
                    {
                        // Builds the 16-byte vector header: the count goes at offset 8,
                        // owns_buffer is set to false at offset 12, and the element buffer is
                        // attached at offset 0.
                        HwBlob _hidl_blob = new HwBlob( 16 /* size */);
                        {
                            int _hidl_vec_size = _hidl_out_hashchain.size();
                            _hidl_blob.putInt32(0 + 8 /* offsetof(hidl_vec<hidl_array<uint8_t, 32>>, .size) */, _hidl_vec_size);
                            _hidl_blob.putBool(0 + 12 /* offsetof(hidl_vec<hidl_array<uint8_t, 32>>, .owns_buffer) */, false);
                            // The element buffer holds count × 32 bytes. For the two fixed hashes
                            // that is 64 bytes, with entry 1 starting at offset 32.
                            HwBlob childBlob = new HwBlob(_hidl_vec_size * 32);
                            {
                                for (int _hidl_index_0 = 0; _hidl_index_0 < _hidl_vec_size; ++_hidl_index_0) {
                                    long _hidl_array_offset_1 = _hidl_index_0 * 32;
                                    byte[] _hidl_array_item_1 = _hidl_out_hashchain.get(_hidl_index_0);
                                    // A null or wrong-length entry throws IllegalArgumentException
                                    // after the status has been written but before anything is
                                    // sent.
                                    if (_hidl_array_item_1 == null || _hidl_array_item_1.length != 32) {
                                        throw new IllegalArgumentException("Array element is not of the expected length");
                                    }
                                    childBlob.putInt8Array(_hidl_array_offset_1, _hidl_array_item_1);
                                    _hidl_array_offset_1 += 32 /* size */;
                                }
                            }
                            // Links the element buffer at header offset 0, where
                            // Proxy.getHashChain reads it back with readEmbeddedBuffer.
                            _hidl_blob.putBlob(0 /* offset */, childBlob);
                        }
                        _hidl_reply.writeBuffer(_hidl_blob);
                    }
                    _hidl_reply.send();
                    break;
                }

                case 256462420 /* setHALInstrumentation */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    // One way, so no status or reply follows.
                    setHALInstrumentation();
                    break;
                }

                case 256921159 /* ping */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    ping();
                    // A ping reply carries only the success status.
                    _hidl_reply.writeStatus(0);
                    _hidl_reply.send();
                    break;
                }

                case 257049926 /* getDebugInfo */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    android.hidl.base.V1_0.DebugInfo _hidl_out_info = getDebugInfo();
                    _hidl_reply.writeStatus(0);
                    // DebugInfo serializes its own fields after the status; Proxy.getDebugInfo
                    // reads them with readFromParcel.
                    _hidl_out_info.writeToParcel(_hidl_reply);
                    _hidl_reply.send();
                    break;
                }

                case 257120595 /* notifySyspropsChanged */:
                {
                    _hidl_request.enforceInterface(android.hidl.base.V1_0.IBase.kInterfaceName);

                    // One way like setHALInstrumentation: the handler runs and nothing is sent
                    // back.
                    notifySyspropsChanged();
                    break;
                }

            }
        }
    }
}
