/*
 * A single shared instance uses java.util.Base64's basic encoder, so the output is padded and has
 * no line breaks.
 */
package encoding

import java.util.Base64

/** Encodes bytes as Base64 text. */
class TextEncoding private constructor() {
    fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    companion object {
        val instance = TextEncoding()
    }
}
