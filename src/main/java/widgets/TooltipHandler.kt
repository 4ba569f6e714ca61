/*
 * Shows a tooltip for one anchor view in a PopupWindow, driven by the long-click and hover
 * listeners that the constructor installs on the anchor. Two companion slots are shared by every
 * instance: pending names the handler whose delayed show is posted on its anchor, and active names
 * the handler whose popup is on screen. show() clears pending and hides the previous active
 * tooltip before claiming the active slot, and hide() gives that slot back.
 */
package widgets

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A tooltip for views below API 26: a long click on [anchor] shows [text] at once; hovering shows
 * it after the long-press timeout (this is then the pending handler). One tooltip shows at a time.
 */
class TooltipHandler(@JvmField val anchor: View, private val text: CharSequence?) :
    View.OnLongClickListener, View.OnHoverListener {

    /**
     * Non-null only while this handler's popup is showing, which is why hover moves skip
     * scheduling while it is set.
     */
    private var popup: PopupWindow? = null
    /**
     * Kept as one instance so that removeCallbacks can find and cancel the exact runnable that
     * postDelayed queued.
     */
    private val showRunnable = Runnable { show() }

    init {
        anchor.setOnLongClickListener(this)
        anchor.setOnHoverListener(this)
    }

    override fun onLongClick(v: View): Boolean {
        show()
        return true
    }

    override fun onHover(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Each hover move cancels and re-posts the delayed show, so the popup appears only
            // after the pointer has rested for the long-press timeout.
            MotionEvent.ACTION_HOVER_MOVE -> if (popup == null && anchor.isEnabled) setPendingHandler(this)
            MotionEvent.ACTION_HOVER_EXIT -> {
                // Leaving the anchor cancels this handler's queued show only if it is still the
                // pending one, then closes any open popup.
                if (pending === this) setPendingHandler(null)
                hide()
            }
        }
        // Returning false leaves hover events to the anchor's own handling.
        return false
    }

    private fun show() {
        // A detached anchor has no window for the popup to attach to, so show does nothing then.
        if (!anchor.isAttachedToWindow) return
        // Clearing pending cancels a queued delayed show, so a tooltip opened by long click is not
        // opened a second time later.
        if (pending === this) setPendingHandler(null)
        active?.hide()
        active = this
        val label = TextView(anchor.context).apply { text = this@TooltipHandler.text }
        popup = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { showAsDropDown(anchor) }
    }

    fun hide() {
        popup?.dismiss()
        popup = null
        // The shared slot is cleared only if it still names this handler, so hiding a stale
        // tooltip never erases a newer handler's record.
        if (active === this) active = null
    }

    companion object {
        private var pending: TooltipHandler? = null
        private var active: TooltipHandler? = null

        @JvmStatic
        val pendingHandler: TooltipHandler? get() = pending

        @JvmStatic
        val activeHandler: TooltipHandler? get() = active

        /** Cancels the pending handler's delayed show and schedules [handler]'s instead. */
        @JvmStatic
        fun setPendingHandler(handler: TooltipHandler?) {
            // Cancels only the previous pending handler's runnable, on that handler's own anchor.
            pending?.let { it.anchor.removeCallbacks(it.showRunnable) }
            pending = handler
            // Passing null posts nothing, so setPendingHandler(null) just cancels.
            handler?.anchor?.postDelayed(handler.showRunnable, ViewConfiguration.getLongPressTimeout().toLong())
        }
    }
}
