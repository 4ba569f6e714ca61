/*
 * Subclasses receive each fused update as a plain list of platform Locations.
 */
package gmslocation

import android.location.Location

/** Receives the locations of a fused location update. */
abstract class LocationUpdateCallback {
    abstract fun onLocationResult(locations: List<Location>)
}
