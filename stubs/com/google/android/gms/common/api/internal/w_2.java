// Stand-in for Play services' minified RemoteCall: work run against a client, completing a TaskCompletionSource.
package com.google.android.gms.common.api.internal;

public interface w_2 {
    void accept(Object client, Object completion);
}
