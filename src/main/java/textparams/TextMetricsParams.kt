/*
 * Carries text measurement settings; the secondary constructor copies each value out of a platform
 * PrecomputedText.Params and also keeps that object.
 */
package textparams

import android.text.PrecomputedText
import android.text.TextDirectionHeuristic
import android.text.TextPaint

/**
 * The values that measure text: paint, direction heuristic, break strategy and hyphenation
 * frequency. Built from the platform's params, [params] keeps them too (null otherwise).
 */
class TextMetricsParams(
    @JvmField val textPaint: TextPaint,
    @JvmField val textDirection: TextDirectionHeuristic,
    @JvmField val breakStrategy: Int,
    @JvmField val hyphenationFrequency: Int,
    @JvmField val params: PrecomputedText.Params? = null
) {
    /**
     * Only this constructor sets params; the primary constructor leaves it null by default.
     */
    constructor(params: PrecomputedText.Params) :
        this(params.textPaint, params.textDirection, params.breakStrategy, params.hyphenationFrequency, params)
}
