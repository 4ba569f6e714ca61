// Stand-in for MapLibre's style sources: each keeps what it was built from (no renderer).
package org.maplibre.android.style.sources

import android.net.Uri
import java.net.URI
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.geojson.FeatureCollection

open class Source(val id: String) {
    var isVolatile = false
        private set

    /**
     * The stub only stores the flag in isVolatile, whereas MapLibre's Source passes setVolatile
     * and isVolatile through to its native source, so the value never reaches a renderer here.
     */
    fun setVolatile(value: Boolean) {
        isVolatile = value
    }
}

class TileSet(val tilejson: String, vararg val tiles: String) {
    var bounds: Array<Float>? = null
    var scheme: String? = null
    var minZoom: Float? = null
    var maxZoom: Float? = null
    var attribution: String? = null
    var encoding: String? = null
}

class RasterSource private constructor(id: String, val url: String?, val tileSet: TileSet?, val tileSize: Int) :
    Source(id) {
    constructor(id: String, url: String, tileSize: Int) : this(id, url, null, tileSize)
    constructor(id: String, tileSet: TileSet, tileSize: Int) : this(id, null, tileSet, tileSize)
}

class VectorSource private constructor(id: String, val uri: Uri?, val tileSet: TileSet?) : Source(id) {
    constructor(id: String, uri: Uri) : this(id, uri, null)
    constructor(id: String, tileSet: TileSet) : this(id, null, tileSet)
}

class GeoJsonOptions : HashMap<String, Any>()

class GeoJsonSource private constructor(
    id: String,
    val uri: URI?,
    val features: FeatureCollection?,
    val options: GeoJsonOptions
) : Source(id) {
    constructor(id: String, uri: URI, options: GeoJsonOptions) : this(id, uri, null, options)
    constructor(id: String, features: FeatureCollection, options: GeoJsonOptions) : this(id, null, features, options)
}

class ImageSource(id: String, val quad: LatLngQuad, val uri: URI) : Source(id)

class RasterDemSource private constructor(id: String, val uri: URI?, val tileSet: TileSet?, val tileSize: Int) :
    Source(id) {
    constructor(id: String, uri: URI, tileSize: Int) : this(id, uri, null, tileSize)
    constructor(id: String, tileSet: TileSet, tileSize: Int) : this(id, null, tileSet, tileSize)
}
