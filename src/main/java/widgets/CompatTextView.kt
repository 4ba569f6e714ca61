/*
 * Declares an open TextView subclass that adds no behaviour, so other classes can extend it.
 */
package widgets

import android.content.Context
import android.widget.TextView

open class CompatTextView(context: Context) : TextView(context)
