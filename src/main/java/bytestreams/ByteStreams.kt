/*
 * Gives okio's source, sink and timeout types local names, and builds buffered wrappers by calling
 * okio's buffer() extension on a raw source or sink.
 */
package bytestreams

import okio.buffer

typealias ByteSource = okio.Source
typealias ByteSink = okio.Sink
typealias BufferedByteSource = okio.BufferedSource
typealias Timeout = okio.Timeout

// okio's BufferedSource and BufferedSink are sealed, so the "real" buffered types are okio's own,
// made by these factories.
typealias RealBufferedByteSource = okio.BufferedSource
typealias RealBufferedByteSink = okio.BufferedSink

fun RealBufferedByteSource(source: ByteSource): RealBufferedByteSource = source.buffer()

fun RealBufferedByteSink(sink: ByteSink): RealBufferedByteSink = sink.buffer()
