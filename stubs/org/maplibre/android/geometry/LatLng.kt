// Stand-in for MapLibre's geometry types: a point and the four corners of an image.
package org.maplibre.android.geometry

/**
 * There is no range check here, unlike MapLibre, which rejects a latitude beyond ±90.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class LatLngQuad(val topLeft: LatLng, val topRight: LatLng, val bottomRight: LatLng, val bottomLeft: LatLng)
