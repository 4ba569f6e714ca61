/*
 * Adapts fused location updates to the location callback by wrapping each batch in a TaggedHolder.
 */
package gmsbridge

import android.location.Location
import app.wrapper.TaggedHolder
import gmslocation.LocationUpdateCallback
import location.LocationResultCallback

/** Hands each fused update to [callback] as a holder of its locations. */
class LocationCallbackBridge(private val callback: LocationResultCallback) : LocationUpdateCallback() {
    override fun onLocationResult(locations: List<Location>) {
        // ArrayList(locations) copies the batch, so the holder does not share the list the update
        // passed in.
        callback.onSuccess(TaggedHolder(ArrayList(locations)))
    }
}
