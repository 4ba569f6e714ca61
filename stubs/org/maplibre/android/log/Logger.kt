// Stand-in for MapLibre's Logger: writes to android.util.Log.
package org.maplibre.android.log

import android.util.Log

object Logger {
    /** Logs [message] at [severity], an android.util.Log priority. */
    @JvmStatic
    fun log(severity: Int, tag: String, message: String) {
        Log.println(severity, tag, message)
    }
}
