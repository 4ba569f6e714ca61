/*
 * Wraps a MediaPlayer so it can be kept in a shared registry keyed by int id and released later.
 */
package audioplayers

import android.media.MediaPlayer
import android.util.SparseArray

/** A player known by id in [players]. */
class PlayerInstance(private val player: MediaPlayer) {
    /**
     * Frees the player; this does not remove the instance from players.
     */
    fun release() = player.release()

    companion object {
        @JvmField
        val players = SparseArray<PlayerInstance>()
    }
}
