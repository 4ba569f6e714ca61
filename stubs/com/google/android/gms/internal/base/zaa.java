// Stand-in for Play services' base binder proxy: an IBinder and the interface descriptor it speaks.
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa {
    private final IBinder binder;
    private final String descriptor;

    protected zaa(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /** A new parcel with the interface descriptor written. */
    public final Parcel zaa() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Transacts the parcel one-way, then recycles it. */
    public final void zad(int code, Parcel parcel) throws RemoteException {
        try {
            binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
