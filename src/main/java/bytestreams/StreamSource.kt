/*
 * Adapts an InputStream to okio's source interface, or wraps an existing StreamSource in a
 * socket's async timeout; both forms delegate every call to the inner source the chosen
 * constructor builds.
 */
package bytestreams

import okio.Buffer
import sockets.SocketTimeout
import java.io.InputStream

/**
 * A source reading an input stream, or (the socket form) another StreamSource under a socket's
 * async timeout.
 */
class StreamSource private constructor(delegate: ByteSource) : ByteSource by delegate {

    constructor(input: InputStream, timeout: Timeout) : this(InputSource(input, timeout))

    constructor(timeout: SocketTimeout, source: StreamSource) : this(timeout.source(source))

    private class InputSource(private val input: InputStream, private val timeout: Timeout) : ByteSource {
        override fun read(sink: Buffer, byteCount: Long): Long {
            // A zero-byte request returns 0 without checking the timeout or touching the stream.
            if (byteCount == 0L) {
                return 0
            }
            timeout.throwIfReached()
            // A request for 100000 bytes reads into an 8192-byte array, so the caller may get
            // fewer bytes and must read again.
            val bytes = ByteArray(minOf(byteCount, 8192L).toInt())
            val read = input.read(bytes)
            // InputStream.read reports end of stream as -1, which is also okio's end-of-source
            // value.
            if (read == -1) {
                return -1
            }
            sink.write(bytes, 0, read)
            return read.toLong()
        }

        override fun timeout(): Timeout = timeout

        override fun close() = input.close()
    }
}
