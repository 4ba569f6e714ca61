/*
 * Converts nested numeric lists into MapLibre LatLng points.
 */
package mapconvert

import org.maplibre.android.geometry.LatLng

object LatLngConverter {
    /** A list of two-number lists as LatLngs; with [flip] each pair is [longitude, latitude]. */
    @JvmStatic
    fun toLatLngList(value: Any?, flip: Boolean): List<LatLng> = (value as List<*>).map {
        val pair = it as List<*>
        val first = (pair[0] as Number).toDouble()
        val second = (pair[1] as Number).toDouble()
        // With flip, [10, 50] gives LatLng(50, 10); elements past the second are ignored, and a
        // non-list or non-number element throws ClassCastException.
        if (flip) LatLng(second, first) else LatLng(first, second)
    }
}
