/*
 * Checks three helpers: addWrappedDurationUs adding ticks counted across a 32-bit wrap to a base
 * time, createFallbackOptions counting excluded tracks as of the current elapsedRealtime, and
 * closeQuietly swallowing an IOException from close and accepting null.
 */
package mediautil

import android.os.SystemClock
import app.platform.PlatformUtils
import mediasource.ClosableDataSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trackselection.ExcludableTrackSelection
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class MediaHelpersTest {
    @Test
    fun addWrappedDurationUsCountsTicksPastWrap() {
        // 2^32 - 1 to 6 is 7 ticks; 7 ticks at 3 Hz are 2333333.3 us, rounded down.
        assertEquals(1000L + 2333333L, PlatformUtils.addWrappedDurationUs(1000L, 6L, 4294967295L, 3))
    }

    @Test
    fun createFallbackOptionsCountsExcludedTracks() {
        val times = ArrayList<Long>()
        val selection = object : ExcludableTrackSelection {
            override fun length() = 3
            override fun isTrackExcluded(index: Int, nowMs: Long): Boolean {
                times.add(nowMs)
                return index == 1
            }
        }
        val options = PlatformUtils.createFallbackOptions(selection)
        // With 3 tracks and only index 1 excluded, the options report 1 location, 0 excluded
        // locations, 3 tracks and 1 excluded track.
        assertEquals(listOf(1, 0, 3, 1), with(options) { listOf(locations, excludedLocations, tracks, excludedTracks) })
        // Every track is asked with the same time, the elapsedRealtime value, which does not
        // advance under Robolectric here.
        assertEquals(List(3) { SystemClock.elapsedRealtime() }, times)
    }

    @Test
    fun closeQuietlySwallowsIOException() {
        var closed = 0
        PlatformUtils.closeQuietly(object : ClosableDataSource {
            override fun close() {
                closed++
                throw IOException("close failed")
            }
        })
        PlatformUtils.closeQuietly(null)
        assertEquals(1, closed)
    }
}
