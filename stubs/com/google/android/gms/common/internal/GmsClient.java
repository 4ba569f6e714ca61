// Stand-in for Play services' GmsClient (an AAR): a client holding its bound service.
package com.google.android.gms.common.internal;

public class GmsClient {
    public final Object service;

    public GmsClient(Object service) {
        this.service = service;
    }
}
