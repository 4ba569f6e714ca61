/*
 * Fixes the behaviour of small PlatformUtils helpers, using Robolectric for the location and
 * package-manager cases.
 */
package app.platform

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pickmedia.ImageAndVideo
import pickmedia.ImageOnly
import pickmedia.VideoOnly

/**
 * Intent action that the photo-picker lookup queries.
 */
private const val PICK_IMAGES = "androidx.activity.result.contract.action.PICK_IMAGES"

@RunWith(RobolectricTestRunner::class)
class SmallHelpersTest {
    @Test
    fun isNotContinuationByteRejectsOnly80ToBF() {
        // Only bytes from 0x80 to 0xBF count as continuation bytes. The check works on the signed
        // Byte, so 0xC3 must still read as a lead byte.
        assertEquals(
            listOf(true, false, false, true),
            listOf(0x41, 0x80, 0xBF, 0xC3).map { PlatformUtils.isNotContinuationByte(it.toByte()) }
        )
    }

    @Test
    fun immutableListOfHandlesAnySize() {
        // Zero, one and several elements all work, null included, and the returned list refuses
        // writes.
        assertEquals(emptyList<Any?>(), PlatformUtils.immutableListOf())
        assertEquals(listOf("a"), PlatformUtils.immutableListOf("a"))
        val many = PlatformUtils.immutableListOf("a", null, 3)
        assertEquals(listOf("a", null, 3), many)
        assertThrows(UnsupportedOperationException::class.java) { (many as MutableList<Any?>)[0] = "b" }
    }

    @Test
    fun toUpperSnakeCaseSplitsCamelAndSpaces() {
        // Camel-case humps and spaces both become underscores, and the whole result is
        // upper-cased.
        assertEquals("FOO_BAR_BAZ", PlatformUtils.toUpperSnakeCase("fooBar baz"))
    }

    @Test
    fun typeForIndexMapsIndexToTypeWithDefault() {
        // Indices 0, 3 and 5 map to 1, 4 and 6, and index 6 falls back to 1.
        assertEquals(listOf(1, 4, 6, 1), listOf(0, 3, 5, 6).map { PlatformUtils.typeForIndex(it) })
    }

    @Test
    fun getVisualMimeTypeByMediaType() {
        assertEquals("image/*", PlatformUtils.getVisualMimeType(ImageOnly))
        assertEquals("video/*", PlatformUtils.getVisualMimeType(VideoOnly))
        // A mix of images and videos gets no single MIME type.
        assertNull(PlatformUtils.getVisualMimeType(ImageAndVideo))
    }

    @Test
    fun isBetterLocationWeighsTimeAccuracyAndProvider() {
        fun fix(provider: String, time: Long, accuracy: Float) =
            Location(provider).apply { this.time = time; this.accuracy = accuracy }
        val best = fix("gps", 1_000_000L, 20f)
        // A fix 200 s newer wins regardless of accuracy, and one 200 s older loses even when far
        // more accurate.
        assertTrue(PlatformUtils.isBetterLocation(fix("network", 1_200_000L, 500f), best))
        assertFalse(PlatformUtils.isBetterLocation(fix("gps", 800_000L, 1f), best))
        // Inside that window, a more accurate fix wins even if it is 10 s older and from another
        // provider.
        assertTrue(PlatformUtils.isBetterLocation(fix("network", 990_000L, 10f), best))
        // 30 s newer and 30 m less accurate: better only from the same provider.
        assertTrue(PlatformUtils.isBetterLocation(fix("gps", 1_030_000L, 50f), best))
        assertFalse(PlatformUtils.isBetterLocation(fix("network", 1_030_000L, 50f), best))
    }

    @Test
    fun resolvePhotoPickerFindsRegisteredHandler() {
        val context = RuntimeEnvironment.getApplication()
        // With no matching system activity installed, the lookup returns null.
        assertNull(PlatformUtils.resolvePhotoPicker(context))
        val picker = ComponentName("com.example.picker", "com.example.picker.PickActivity")
        shadowOf(context.packageManager).apply {
            // The lookup asks for system apps only.
            installPackage(PackageInfo().apply {
                packageName = picker.packageName
                applicationInfo = ApplicationInfo().apply { packageName = picker.packageName; flags = ApplicationInfo.FLAG_SYSTEM }
            })
            addActivityIfNotPresent(picker)
            addIntentFilterForActivity(picker, IntentFilter(PICK_IMAGES).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        assertEquals("com.example.picker", PlatformUtils.resolvePhotoPicker(context)?.activityInfo?.packageName)
    }
}
