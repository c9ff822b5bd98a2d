/*
 * Stand-in for android.os.HwRemoteBinder, the binder that HwBinder.getService hands back. It
 * passes each call to the registered service and, like a binder of another process, has no local
 * interface, so callers go through a Proxy.
 */
package android.os;

public class HwRemoteBinder implements IHwBinder {
    private final HwBinder mService;

    HwRemoteBinder(HwBinder service) {
        mService = service;
    }

    @Override
    public final void transact(int code, HwParcel request, HwParcel reply, int flags)
            throws RemoteException {
        mService.transact(code, request, reply, flags);
    }

    @Override
    public IHwInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** The service lives in this process and never dies, so a recipient is never called. */
    @Override
    public boolean linkToDeath(DeathRecipient recipient, long cookie) {
        return true;
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient) {
        return true;
    }
}
