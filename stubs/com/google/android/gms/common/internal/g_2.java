// Stand-in for Play services' minified GmsClient: a client holding its bound service.
package com.google.android.gms.common.internal;

public class g_2 {
    public final Object service;

    public g_2(Object service) {
        this.service = service;
    }
}
