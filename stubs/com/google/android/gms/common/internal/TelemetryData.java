// Stand-in for Play services' TelemetryData (an AAR): a Parcelable carrying the telemetry config version.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class TelemetryData implements Parcelable {
    public final int version;

    public TelemetryData(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the bare int goes into the parcel, whereas Play services' TelemetryData writes a
        // SafeParcelable layout.
        parcel.writeInt(version);
    }
}
