// Stand-in for Play services' RemoteCall (an AAR): work run against a client, completing a TaskCompletionSource.
package com.google.android.gms.common.api.internal;

public interface RemoteCall {
    /**
     * Unlike Play services', untyped and without throws RemoteException.
     */
    void accept(Object client, Object completion);
}
