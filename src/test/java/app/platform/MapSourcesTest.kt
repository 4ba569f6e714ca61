/*
 * Drives PlatformUtils.addSource with property maps shaped like style JSON sources, then reads
 * back the MapLibre source object registered on a Style. The type string picks the source class. A
 * url or a tiles-based tile set configures the source, and the tests check how numbers, lists and
 * nested maps are converted along the way.
 */
package app.platform

import android.util.Log
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.ImageSource
import org.maplibre.android.style.sources.RasterDemSource
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.Source
import org.maplibre.android.style.sources.VectorSource
import org.maplibre.geojson.Point
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MapSourcesTest {
    /**
     * JUnit builds a new test instance per method, so sources added in one test never reach
     * another.
     */
    private val style = Style()

    /**
     * Returns whatever the style holds under id after the call, which may be an earlier source or
     * null.
     */
    private fun add(id: String, vararg properties: Pair<String, Any>): Source? {
        PlatformUtils.addSource(id, mapOf(*properties), style)
        return style.getSource(id)
    }

    /**
     * Tile-set properties shared by several tests, mixing ints and doubles so that each numeric
     * field's conversion to float is checked.
     */
    private val tiles = arrayOf(
        "tiles" to listOf("https://tiles.test/{z}/{x}/{y}.png"), "bounds" to listOf(-10, -20.5, 10, 20.5),
        "scheme" to "tms", "minzoom" to 2, "maxzoom" to 14.5, "attribution" to "Test tiles"
    )

    @Test
    fun rasterSource() {
        val byUrl = add("r1", "type" to "raster", "url" to "https://tiles.test/raster.json") as RasterSource
        assertEquals("https://tiles.test/raster.json", byUrl.url)
        // A raster source given no tileSize defaults to 512.
        assertEquals(512, byUrl.tileSize)
        val byTiles = add("r2", "type" to "raster", "tileSize" to 256, *tiles) as RasterSource
        assertEquals(256, byTiles.tileSize)
        val tileSet = byTiles.tileSet!!
        assertArrayEquals(arrayOf("https://tiles.test/{z}/{x}/{y}.png"), tileSet.tiles)
        // Int and double bounds both arrive as floats, and so do the zoom levels.
        assertArrayEquals(arrayOf(-10f, -20.5f, 10f, 20.5f), tileSet.bounds)
        assertEquals(listOf("tms", 2f, 14.5f, "Test tiles"),
            listOf(tileSet.scheme, tileSet.minZoom, tileSet.maxZoom, tileSet.attribution))
    }

    @Test
    fun vectorSource() {
        val byUrl = add("v1", "type" to "vector", "url" to "https://tiles.test/vector.json") as VectorSource
        // Vector, GeoJSON, image and raster-dem sources expose their url through uri.
        assertEquals("https://tiles.test/vector.json", byUrl.uri.toString())
        val byTiles = add("v2", "type" to "vector", *tiles) as VectorSource
        assertEquals("tms", byTiles.tileSet!!.scheme)
    }

    @Test
    fun geoJsonSource() {
        val point = mapOf("type" to "Point", "coordinates" to listOf(13.4, 52.5))
        val data = mapOf("type" to "FeatureCollection",
            "features" to listOf(mapOf("type" to "Feature", "geometry" to point, "properties" to mapOf("n" to 3))))
        val fromMap = add("g1", "type" to "geojson", "data" to data, "cluster" to true, "clusterRadius" to 40.0,
            "clusterMaxZoom" to 12, "clusterProperties" to mapOf("sum" to listOf("+", listOf("get", "n")))
        ) as GeoJsonSource
        // Map data is parsed into features, and the second coordinate becomes the point's
        // latitude.
        assertEquals(52.5, (fromMap.features!!.features()!![0].geometry() as Point).latitude(), 0.0)
        val options = fromMap.options
        // synchronousUpdate defaults to false, and a clusterRadius given as a double is stored as
        // an int.
        assertEquals(listOf(false, true, 40, 12), listOf("synchronousUpdate", "cluster", "clusterRadius",
            "clusterMaxZoom").map { options[it] })
        val sum = (options["clusterProperties"] as Map<*, *>)["sum"] as Array<*>
        // Each cluster property's map expression is turned into a pair. The first part is a reduce
        // expression that applies the operator to the accumulated value and the property, and the
        // second is the original map expression.
        assertEquals("[[+, [accumulated], [get, sum]], [get, n]]", sum.contentDeepToString())
        // A string data value is taken as a url rather than inline GeoJSON.
        val fromUrl = add("g2", "type" to "geojson", "data" to "https://data.test/points.geojson") as GeoJsonSource
        assertEquals("https://data.test/points.geojson", fromUrl.uri.toString())
    }

    @Test
    fun imageSource() {
        val corners = listOf(listOf(10, 50), listOf(11, 50), listOf(11, 49), listOf(10, 49))
        val image = add("i", "type" to "image", "url" to "https://img.test/a.png", "coordinates" to corners)
            as ImageSource
        assertEquals("https://img.test/a.png", image.uri.toString())
        val quad = image.quad
        // Corner pairs are longitude first and are assigned in order to top-left, top-right,
        // bottom-right and bottom-left.
        assertEquals(listOf(LatLng(50.0, 10.0), LatLng(50.0, 11.0), LatLng(49.0, 11.0), LatLng(49.0, 10.0)),
            listOf(quad.topLeft, quad.topRight, quad.bottomRight, quad.bottomLeft))
    }

    @Test
    fun rasterDemSource() {
        val byUrl = add("d1", "type" to "raster-dem", "url" to "https://dem.test/dem.json") as RasterDemSource
        assertEquals("https://dem.test/dem.json", byUrl.uri.toString())
        val byTiles = add("d2", "type" to "raster-dem", "encoding" to "terrarium", *tiles) as RasterDemSource
        // A raster-dem tile set keeps its encoding, and tileSize still defaults to 512.
        assertEquals("terrarium", byTiles.tileSet!!.encoding)
        assertEquals(512, byTiles.tileSize)
    }

    @Test
    fun volatileExistingAndUnknownType() {
        // The volatile flag carries over to the created source.
        assertTrue(add("v", "type" to "vector", "url" to "https://a.test", "volatile" to true)!!.isVolatile)
        val first = style.getSource("v")
        // Adding under an existing id leaves the first source in place, even when the new type
        // differs.
        assertSame(first, add("v", "type" to "raster", "url" to "https://b.test"))
        // An unrecognised type adds nothing.
        assertNull(add("u", "type" to "hillshade", "url" to "https://c.test"))
    }

    @Test
    fun logHttpRequest() {
        // Log lines go to the Mbgl-HttpRequest tag at the priority given.
        PlatformUtils.logHttpRequest(Log.WARN, "Request failed: 404")
        val log = ShadowLog.getLogsForTag("Mbgl-HttpRequest").single()
        assertEquals(Log.WARN, log.type)
        assertEquals("Request failed: 404", log.msg)
    }
}
