/*
 * Wraps a binder for the client telemetry service, naming it by the interface descriptor string,
 * and hands the service to a GmsClient.
 */
package telemetry

import android.os.IBinder
import com.google.android.gms.common.internal.GmsClient
import com.google.android.gms.internal.base.zaa

/** The client telemetry service behind a binder. */
class TelemetryService(binder: IBinder) : zaa(binder, DESCRIPTOR) {
    companion object {
        const val DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService"
    }
}

class TelemetryClient(service: TelemetryService) : GmsClient(service)
