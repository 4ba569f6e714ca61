/*
 * Forwards key dispatch straight to PlatformUtils.preDispatchUnhandledKeyEvent and returns its
 * Boolean unchanged; nothing is kept here between calls.
 */
package viewcompat

import android.view.KeyEvent
import android.view.View
import app.platform.PlatformUtils

object ViewKeyEvents {
    /** Offers [event] to the unhandled-key listeners before the view hierarchy sees it. */
    @JvmStatic
    fun dispatchBeforeHierarchy(view: View, event: KeyEvent): Boolean =
        PlatformUtils.preDispatchUnhandledKeyEvent(view, event)
}
