/*
 * Pairs a view with a controller that toggles its enabled flag; StateListener is a bare marker.
 */
package ui

import android.view.View

/** Sets a view's enabled state. */
class StateController {
    fun setState(target: View, enabled: Boolean) {
        target.isEnabled = enabled
    }
}

/** A controller and the view it acts on. */
class StateHost(val controller: StateController, val target: View)

/** Marker for holders that listen to state changes. */
interface StateListener
