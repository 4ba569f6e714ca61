// Stand-in for Play services' minified TelemetryData: a Parcelable carrying the telemetry config version.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class I_2 implements Parcelable {
    public final int version;

    public I_2(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(version);
    }
}
