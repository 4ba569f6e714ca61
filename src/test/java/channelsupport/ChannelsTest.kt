/*
 * Checks how PlatformUtils.createChannel turns its capacity, overflow policy and flag arguments
 * into a channel, using only trySend and tryReceive so no coroutine is needed.
 */
package channelsupport

import app.platform.PlatformUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    @Test
    fun createChannelAppliesCapacityAndPolicy() {
        val dropOldest = PlatformUtils.createChannel(1, OverflowPolicy.DROP_OLDEST, 0)
        dropOldest.trySend("old")
        // With one slot, DROP_OLDEST discards "old" to make room, so the only element left is
        // "new".
        dropOldest.trySend("new")
        assertEquals("new", dropOldest.tryReceive().getOrNull())

        assertThrows(IllegalArgumentException::class.java) {
            PlatformUtils.createChannel(-1, OverflowPolicy.DROP_LATEST, 0)
        }

        // Bit 2 forces SUSPEND: a full buffer refuses the second element instead of dropping one.
        val forced = PlatformUtils.createChannel(1, OverflowPolicy.DROP_OLDEST, 2)
        // trySend never suspends; on a full channel that would suspend it returns a failed result
        // instead of waiting.
        assertTrue(forced.trySend("first").isSuccess)
        assertTrue(forced.trySend("second").isFailure)
        assertEquals("first", forced.tryReceive().getOrNull())
    }
}
