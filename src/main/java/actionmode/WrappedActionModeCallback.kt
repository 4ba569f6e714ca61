package actionmode

import android.view.ActionMode
import android.widget.TextView

/** An ActionMode.Callback for [view] that passes each call to [wrapped]. */
class WrappedActionModeCallback(@JvmField val wrapped: ActionMode.Callback, @JvmField val view: TextView) :
    ActionMode.Callback by wrapped
