/*
 * A single method, so compat code needs only this hook and not the whole activity.
 */
package viewcompat

import android.view.KeyEvent

/** The caller's activity: its own key dispatch, before any compat handling. */
interface KeyEventComponent {
    fun superDispatchKeyEvent(event: KeyEvent): Boolean
}
