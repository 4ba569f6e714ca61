/*
 * okio calls timedOut on its watchdog thread; closing the socket makes the blocked read or write
 * throw.
 */
package sockets

import okio.AsyncTimeout
import java.io.IOException
import java.net.Socket

/** Closes the socket when a read or write under this timeout runs out of time. */
class SocketTimeout(private val socket: Socket) : AsyncTimeout() {
    override fun timedOut() {
        try {
            socket.close()
        } catch (e: IOException) {
            // Already broken; the timed-out call fails either way.
        }
    }
}
