/*
 * Reads text back through PlatformUtils.sourceOf for a temp file and for an in-memory stream, each
 * wrapped by PlatformUtils.buffer, then checks that bytes written through sinkOf on one end of a
 * loopback socket pair arrive through sourceOf on the other.
 */
package bytestreams

import app.platform.PlatformUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class ByteStreamsTest {
    @Test
    fun sourcesReadFileAndStream() {
        val file = File.createTempFile("bytestreams", ".txt").apply { deleteOnExit(); writeText("from a file") }
        assertEquals("from a file", PlatformUtils.buffer(PlatformUtils.sourceOf(file)).use { it.readUtf8() })
        val stream = ByteArrayInputStream("from memory".toByteArray())
        assertEquals("from memory", PlatformUtils.buffer(PlatformUtils.sourceOf(stream)).readUtf8())
    }

    @Test
    fun socketSinkWritesWhatSocketSourceReads() {
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            Socket(server.inetAddress, server.localPort).use { client ->
                server.accept().use { peer ->
                    PlatformUtils.buffer(PlatformUtils.sinkOf(client)).use { it.writeUtf8("over loopback") }
                    // readUtf8 reads to the end of the stream, so it returns only because the
                    // sink's use block has already closed the client's side after writing.
                    assertEquals("over loopback", PlatformUtils.buffer(PlatformUtils.sourceOf(peer)).readUtf8())
                }
            }
        }
    }
}
