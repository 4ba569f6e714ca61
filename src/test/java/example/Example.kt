/*
 * Prints what a handful of PlatformUtils jobs return for fixed inputs: case conversion,
 * status-code names, wrapped tick arithmetic, reading a stream, a dropping channel and the index
 * encoding of a Firestore string value.
 */
package example

import app.platform.PlatformUtils
import com.google.firestore.v1.Value
import indexencoding.IndexByteEncoder
import java.io.ByteArrayInputStream

/** A short tour: a few of the library's jobs on input made here, and what they return. */
fun main() {
    println("toUpperSnakeCase(\"fooBar baz\") = " + PlatformUtils.toUpperSnakeCase("fooBar baz"))
    println("getStatusCodeString(7) = " + PlatformUtils.getStatusCodeString(7))
    println("getStatusCodeString(99) = " + PlatformUtils.getStatusCodeString(99))
    // From tick 2^32 - 10 round to tick 10 is 20 ticks; at 1000 Hz that is 20000 us, added to the
    // base 0.
    println("addWrappedDurationUs(0, 10, 2^32 - 10, 1000) = " +
        PlatformUtils.addWrappedDurationUs(0L, 10L, 4294967286L, 1000))

    val text = PlatformUtils.buffer(PlatformUtils.sourceOf(ByteArrayInputStream("hello, stream".toByteArray())))
    println("sourceOf(stream) read back: " + text.readUtf8())

    val channel = PlatformUtils.createChannel(1, kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST, 0)
    channel.trySend("first")
    channel.trySend("second")
    println("capacity 1, DROP_OLDEST, after two sends holds: " + channel.tryReceive().getOrNull())

    val written = ArrayList<Any>()
    // Logs every write in order, turning bytes into UTF-8 text, so the print shows exactly what
    // writeIndexValue emits for the string.
    val recorder = object : IndexByteEncoder {
        override fun writeLong(value: Long) { written.add(value) }
        override fun writeDouble(value: Double) { written.add(value) }
        override fun writeString(value: String) { written.add(value) }
        override fun writeBytes(value: com.google.protobuf.ByteString) { written.add(value.toStringUtf8()) }
    }
    PlatformUtils.writeIndexValue(Value.newBuilder().setStringValue("abc").build(), recorder)
    println("writeIndexValue(\"abc\") writes: $written")
}
