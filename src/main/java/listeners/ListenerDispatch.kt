/*
 * Adapts a Play services success listener to the location callback; a null location is still
 * delivered, wrapped by TaggedHolder.ofLocation.
 */
package listeners

import android.location.Location
import app.wrapper.TaggedHolder
import com.google.android.gms.tasks.OnSuccessListener
import location.LocationResultCallback

/** Passes a task's location (or null) to [callback] as a holder; [kind] names the call site. */
class ListenerDispatch(private val callback: LocationResultCallback, kind: Int) : OnSuccessListener<Location?> {
    override fun onSuccess(result: Location?) = callback.onSuccess(TaggedHolder.ofLocation(result))
}
