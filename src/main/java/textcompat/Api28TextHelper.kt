/*
 * Each method is a one-line call to a TextView or DecimalFormatSymbols API added in Android 9, so
 * callers must check the SDK level first.
 */
package textcompat

import android.icu.text.DecimalFormatSymbols
import android.text.PrecomputedText
import android.widget.TextView

/** The API 28 platform calls, kept apart so older code paths never link them. */
object Api28TextHelper {
    @JvmStatic
    fun setFirstBaselineToTopHeight(view: TextView, height: Int) {
        view.firstBaselineToTopHeight = height
    }

    @JvmStatic
    fun getTextMetricsParams(view: TextView): PrecomputedText.Params = view.textMetricsParams

    @JvmStatic
    fun getDigitStrings(symbols: DecimalFormatSymbols): Array<String> = symbols.digitStrings
}
