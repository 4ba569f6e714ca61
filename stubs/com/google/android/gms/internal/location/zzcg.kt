// Stand-in for Play services' fused location client, served by Android's LocationManager.
package com.google.android.gms.internal.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import gmslocation.LocationUpdateCallback

class zzcg(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationUpdateCallback, LocationListener>()

    /** The newest last known location of the enabled providers, null when there is none. */
    val lastLocation: Task<Location>
        get() {
            val source = TaskCompletionSource<Location>()
            try {
                source.setResult(
                    manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
                        .maxByOrNull { it.elapsedRealtimeNanos }
                )
            } catch (e: SecurityException) {
                source.setException(e)
            }
            return source.task
        }

    /** High accuracy asks the GPS, passive the passive provider, the others the network provider. */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationUpdateCallback?, looper: Looper?) {
        val listener = listeners.getOrPut(callback!!) { LocationListener { callback.onLocationResult(listOf(it)) } }
        // One platform provider stands in for the fused blend of sources; balanced and low power
        // both fall to the network provider.
        val provider = when (request.priority) {
            Priority.PRIORITY_HIGH_ACCURACY -> LocationManager.GPS_PROVIDER
            Priority.PRIORITY_PASSIVE -> LocationManager.PASSIVE_PROVIDER
            else -> LocationManager.NETWORK_PROVIDER
        }
        // Only the two intervals and the distance carry over; maxUpdates, durationMillis,
        // maxUpdateDelayMillis and the other fields are dropped, though the fused client honours
        // them.
        val builder = android.location.LocationRequest.Builder(request.intervalMillis)
            .setMinUpdateDistanceMeters(request.minUpdateDistanceMeters)
            .setMinUpdateIntervalMillis(request.minUpdateIntervalMillis)
        if (request.priority != Priority.PRIORITY_PASSIVE) builder.setQuality(request.priority)
        val handler = Handler(looper ?: Looper.myLooper()!!)
        manager.requestLocationUpdates(provider, builder.build(), { handler.post(it) }, listener)
    }

    fun removeLocationUpdates(callback: LocationUpdateCallback) {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
    }
}
