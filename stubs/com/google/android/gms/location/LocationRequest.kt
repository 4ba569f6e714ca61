// Stand-in for Play services' LocationRequest: the values of a fused location request.
package com.google.android.gms.location

import android.os.WorkSource

class LocationRequest(
    val priority: Int,
    val intervalMillis: Long,
    val minUpdateIntervalMillis: Long,
    val maxUpdateDelayMillis: Long,
    val durationMillis: Long,
    val expirationRealtimeMillis: Long,
    val maxUpdates: Int,
    val minUpdateDistanceMeters: Float,
    val waitForAccurateLocation: Boolean,
    val maxUpdateAgeMillis: Long,
    val granularity: Int,
    val throttleBehavior: Int,
    val bypass: Boolean,
    val workSource: WorkSource,
    val impersonation: Any?
)
