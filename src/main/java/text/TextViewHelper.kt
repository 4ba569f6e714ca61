package text

import android.widget.TextView

/** Compat text state of a TextView. */
class TextViewHelper(@JvmField val view: TextView)
