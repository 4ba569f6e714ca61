/*
 * Fills the shared PlayerInstance.players registry by hand with two wrapped MediaPlayers, checks
 * that getPlayer looks them up by id and gives null for an id never added, then checks that
 * releaseAllPlayers releases every MediaPlayer and leaves the registry empty.
 */
package audioplayers

import android.media.MediaPlayer
import app.platform.PlatformUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State

@RunWith(RobolectricTestRunner::class)
class PlayerInstanceTest {
    @Test
    fun releaseAllFreesPlayersAndEmptiesRegistry() {
        val media = listOf(MediaPlayer(), MediaPlayer())
        val instances = media.map { PlayerInstance(it) }
        PlayerInstance.players.put(4, instances[0])
        PlayerInstance.players.put(9, instances[1])
        assertSame(instances[1], PlatformUtils.getPlayer(9))
        assertNull(PlatformUtils.getPlayer(5))

        PlatformUtils.releaseAllPlayers()
        // Robolectric's shadow reports END once a MediaPlayer has been released.
        assertEquals(listOf(State.END, State.END), media.map { shadowOf(it).state })
        assertNull(PlatformUtils.getPlayer(4))
        assertEquals(0, PlayerInstance.players.size())
    }
}
