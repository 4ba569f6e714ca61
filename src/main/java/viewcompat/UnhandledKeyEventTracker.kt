/*
 * Three nullable fields, all null until some caller fills them, hold views and events only through
 * weak references, so tracking them never keeps them from being garbage-collected.
 */
package viewcompat

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Per-view state of unhandled-key dispatch below API 28, kept in a view tag. */
class UnhandledKeyEventTracker {
    @JvmField
    var viewsWithListeners: WeakHashMap<View, Boolean>? = null

    @JvmField
    var capturedKeys: SparseArray<WeakReference<View>>? = null

    @JvmField
    var lastDispatchedEvent: WeakReference<KeyEvent>? = null
}
