/*
 * A decoder claims a source by inspecting its buffered bytes in handles.
 */
package imagedecoders

import bytestreams.BufferedByteSource

/** Decodes the image formats whose bytes it recognises. */
fun interface ImageDataDecoder {
    fun handles(source: BufferedByteSource): Boolean
}
