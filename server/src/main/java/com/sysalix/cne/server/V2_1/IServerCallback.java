package com.sysalix.cne.server.V2_1;

import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Version 2.1 of the callback. It adds handleCertificateRequest, transaction code 13, to the 2.0
 * set.
 */
public interface IServerCallback extends com.sysalix.cne.server.V2_0.IServerCallback {
    public static final String kInterfaceName = "com.sysalix.cne.server@2.1::IServerCallback";

    public void handleCertificateRequest(long id, ArrayList<Byte> certificate)
        throws RemoteException;
}
