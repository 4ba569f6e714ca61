/*
 * Checks that PlatformUtils.parseAudioContext builds AudioContextOptions from the six arguments of
 * a setAudioContext call and reports a missing one by name, and that getAudioManager returns the
 * very AudioManager the application context gives for AUDIO_SERVICE.
 */
package audiocontext

import android.content.Context
import android.media.AudioManager
import app.platform.PlatformUtils
import channel.PlatformCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioContextOptionsTest {
    @Test
    fun parsesAllSixArgumentsAndNamesAMissingOne() {
        val arguments = mapOf(
            "isSpeakerphoneOn" to true, "stayAwake" to false, "contentType" to 2,
            "usageType" to 1, "audioFocus" to 3, "audioMode" to 0
        )
        assertEquals(
            AudioContextOptions(true, false, 2, 1, 3, 0),
            PlatformUtils.parseAudioContext(PlatformCall("setAudioContext", arguments))
        )
        // Each pass removes one key from the full map, so every key is checked once; removing
        // audioFocus, for example, must fail with an IllegalStateException whose message is
        // "audioFocus is required".
        for (key in arguments.keys) {
            val failure = runCatching { PlatformUtils.parseAudioContext(PlatformCall("setAudioContext", arguments - key)) }
            assertEquals("$key is required", (failure.exceptionOrNull() as IllegalStateException).message)
        }
    }

    @Test
    fun audioManagerIsTheSystemServiceOnMainThread() {
        val context: Context = RuntimeEnvironment.getApplication()
        val service = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertSame(service, PlatformUtils.getAudioManager(context))
    }
}
