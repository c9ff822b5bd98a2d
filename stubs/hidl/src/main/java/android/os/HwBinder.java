/*
 * Stand-in for android.os.HwBinder, the HIDL binder, whose android-all class is native. Calls run
 * in this process, and services are kept here by interface and instance name in place of the
 * hwservicemanager. Only the members that the callback interfaces call are here.
 */
package android.os;

import android.hidl.base.V1_0.IBase;

import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HwBinder implements IHwBinder {
    private static final Map<String, IHwBinder> sServices = new ConcurrentHashMap<>();

    public HwBinder() {
    }

    /** Hands the request, read from its start, to onTransact. */
    public final void transact(int code, HwParcel request, HwParcel reply, int flags)
            throws RemoteException {
        request.rewind();
        onTransact(code, request, reply, flags);
    }

    public abstract void onTransact(int code, HwParcel request, HwParcel reply, int flags)
            throws RemoteException;

    /**
     * Registers this service under serviceName for every interface of its chain, so a caller of
     * an older version finds it too.
     */
    public final void registerService(String serviceName) throws RemoteException {
        ArrayList<String> chain = ((IBase) this).interfaceChain();
        IHwBinder remote = new HwRemoteBinder(this);
        for (String descriptor : chain) {
            sServices.put(descriptor + "/" + serviceName, remote);
        }
    }

    public static final IHwBinder getService(String iface, String serviceName)
            throws RemoteException, NoSuchElementException {
        return getService(iface, serviceName, false);
    }

    /** Services are registered in this process, so retrying would find nothing more. */
    public static final IHwBinder getService(String iface, String serviceName, boolean retry)
            throws RemoteException, NoSuchElementException {
        IHwBinder service = sServices.get(iface + "/" + serviceName);
        if (service == null) {
            throw new NoSuchElementException(iface + "/" + serviceName + " is not registered");
        }
        return service;
    }

    /** There is no instrumentation to turn on in this process. */
    public static void enableInstrumentation() {
    }
}
