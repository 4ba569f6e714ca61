/*
 * Sets a view's tooltip text through the platform property added in API 26.
 */
package widgets

import android.view.View

object TooltipApi26 {
    @JvmStatic
    fun setTooltipText(view: View, text: CharSequence?) {
        view.tooltipText = text
    }
}
