/*
 * Tests the location-engine role of a TaggedHolder built around a context, against Robolectric's
 * shadow LocationManager. Simulated fixes reach a callback wrapped as TaggedHolder results,
 * listeners come from the engine and are registered and removed through it, and request parameters
 * become platform location requests.
 */
package app.wrapper

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import location.LocationParams
import location.LocationResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationEngineTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private val engine = TaggedHolder(context)
    /**
     * Every success lands here, and any failure fails the test by throwing.
     */
    private val results = ArrayList<TaggedHolder>()
    private val callback = object : LocationResultCallback {
        override fun onSuccess(result: TaggedHolder) {
            results.add(result)
        }

        override fun onFailure(e: Exception) = throw AssertionError(e)
    }

    private fun location(provider: String, latitude: Double) = Location(provider).apply {
        this.latitude = latitude
        longitude = 8.5
    }

    @Test
    fun fetchLastLocation() {
        // With no fix known yet, the callback still succeeds, with a result holding no location.
        engine.fetchLastLocation(callback)
        assertNull(results.single().getFirstLocation())
        manager.simulateLocation(location(LocationManager.GPS_PROVIDER, 47.3))
        engine.fetchLastLocation(callback)
        assertEquals(47.3, results[1].getFirstLocation()!!.latitude, 0.0)
        // A result built from a null location has no first location.
        assertNull(TaggedHolder.ofLocation(null).getFirstLocation())
    }

    @Test
    fun requestAndRemoveUpdates() {
        val listener = engine.createListener(callback)
        // Updates are delivered on the main looper, so it must be idled before any result appears.
        engine.requestLocation(LocationParams(0, 0, 0, 0f), listener, Looper.getMainLooper())
        manager.simulateLocation(location(LocationManager.GPS_PROVIDER, 46.9))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(46.9, results.single().getFirstLocation()!!.latitude, 0.0)
        // After removal a further fix delivers nothing, so the count stays at one.
        engine.removeLocation(listener)
        manager.simulateLocation(location(LocationManager.GPS_PROVIDER, 46.8))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, results.size)
    }

    @Test
    fun priorityCodesAndRefusedInterval() {
        // The stand-in client asks gps for high accuracy, passive for passive, else network at that quality.
        for (code in listOf(0, 1, 2, 3, 9)) {
            // Each call uses interval 1000 and fastest interval -1, varying only the priority
            // code.
            engine.requestLocation(LocationParams(code, 1000, -1, 0f), engine.createListener(callback), null)
        }
        // Of the five codes, one lands on gps, one on passive and three on network in loop order,
        // so the unknown code 9 does not fail.
        assertEquals(listOf(100), manager.getLocationRequests(LocationManager.GPS_PROVIDER).map { it.quality })
        assertEquals(listOf(102, 104, 102),
            manager.getLocationRequests(LocationManager.NETWORK_PROVIDER).map { it.quality })
        assertEquals(1, manager.getLocationRequests(LocationManager.PASSIVE_PROVIDER).size)
        // An implicit fastest interval (-1) takes the interval.
        assertEquals(1000L, manager.getLocationRequests(LocationManager.GPS_PROVIDER).single().minUpdateIntervalMillis)
        // A negative interval throws instead of being clamped.
        val refused = assertThrows(IllegalArgumentException::class.java) {
            engine.requestLocation(LocationParams(1, -5, 0, 0f), engine.createListener(callback), null)
        }
        assertEquals("intervalMillis must be greater than or equal to 0", refused.message)
    }
}
