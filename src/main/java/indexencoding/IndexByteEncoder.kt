/*
 * Index values reach the encoder only as longs, doubles, strings or protobuf ByteStrings.
 */
package indexencoding

import com.google.protobuf.ByteString

/** The caller's encoder that index values are written to. */
interface IndexByteEncoder {
    fun writeLong(value: Long)
    fun writeDouble(value: Double)
    fun writeString(value: String)
    fun writeBytes(value: ByteString)
}
