/*
 * Writes several fields through PlatformUtils' parcel helpers, then reads the parcel back int by
 * int to check every header and payload.
 */
package app.platform

import android.graphics.Point
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelWritersTest {
    @Test
    fun writersLayOutHeadersAndPayloads() {
        val parcel = Parcel.obtain()
        PlatformUtils.writeInt(parcel, 2, 42)
        PlatformUtils.writeLong(parcel, 3, 7L)
        PlatformUtils.writeString(parcel, 4, "hi", false)
        PlatformUtils.writeString(parcel, 5, null, true)
        PlatformUtils.writeString(parcel, 9, null, false)
        PlatformUtils.writeParcelableList(parcel, 6, listOf(Point(1, 2), null), false)
        parcel.setDataPosition(0)

        // A fixed-size field puts its byte size in the header's high 16 bits and its field id in
        // the low 16, so an int with id 2 gives 0x40002.
        assertEquals(listOf(0x40002, 42), List(2) { parcel.readInt() })
        assertEquals(0x80003, parcel.readInt())
        assertEquals(7L, parcel.readLong())
        // Variable-length fields put 0xFFFF in the high half and follow the header with the
        // payload length in bytes.
        assertEquals(0xFFFF0004.toInt(), parcel.readInt())
        val stringLength = parcel.readInt()
        val stringStart = parcel.dataPosition()
        assertEquals("hi", parcel.readString())
        assertEquals(stringLength, parcel.dataPosition() - stringStart)
        // A null string written with the flag set leaves a size-zero header. With the flag unset,
        // id 9 writes nothing at all, so the list header comes next.
        assertEquals(5, parcel.readInt())

        assertEquals(0xFFFF0006.toInt(), parcel.readInt())
        val listLength = parcel.readInt()
        val listStart = parcel.dataPosition()
        // Size 2, then the point sized by its 8-byte payload, then 0 for the null element.
        assertEquals(listOf(2, 8, 1, 2, 0), List(5) { parcel.readInt() })
        assertEquals(listLength, parcel.dataPosition() - listStart)
        // The read position reaching the data size confirms that nothing extra was written.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
    }
}
