/*
 * Abstracts a location engine: createListener returns an opaque listener that is passed back as
 * Any to requestLocation and removeLocation.
 */
package location

import android.os.Looper

/** A location engine: last location, and updates through a listener made by [createListener]. */
interface LocationProvider {
    fun createListener(callback: LocationResultCallback): Any
    fun fetchLastLocation(callback: LocationResultCallback)
    fun requestLocation(request: LocationParams, callback: Any?, looper: Looper?)
    fun removeLocation(callback: Any?)
}
