/*
 * Adapts a Play services task failure listener to the location callback, passing the exception on
 * unchanged.
 */
package gmsbridge

import com.google.android.gms.tasks.OnFailureListener
import location.LocationResultCallback

/** Passes a task's failure to [callback]; [kind] names the call site. */
class FailureDispatch(private val callback: LocationResultCallback, kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) = callback.onFailure(e)
}
