/*
 * Adapts an OutputStream to okio's sink interface by copying from an okio Buffer in bounded
 * chunks, and can be wrapped in a socket's async timeout.
 */
package bytestreams

import okio.Buffer
import sockets.SocketTimeout
import java.io.OutputStream

/** A sink writing to an output stream, checking the timeout before each chunk. */
class OutputStreamSink(private val out: OutputStream, private val timeout: Timeout) : ByteSink {
    override fun write(source: Buffer, byteCount: Long) {
        var remaining = byteCount
        while (remaining > 0) {
            timeout.throwIfReached()
            // At most 8192 bytes per step: writing 20000 bytes takes chunks of 8192, 8192 and
            // 3616, with a timeout check before each one.
            val chunk = minOf(remaining, 8192L)
            source.writeTo(out, chunk)
            remaining -= chunk
        }
    }

    override fun flush() = out.flush()

    override fun timeout(): Timeout = timeout

    override fun close() = out.close()
}

/** An OutputStreamSink under a socket's async timeout. */
class TimeoutSink(timeout: SocketTimeout, sink: OutputStreamSink) : ByteSink by timeout.sink(sink)
