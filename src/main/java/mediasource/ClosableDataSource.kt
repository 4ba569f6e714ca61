/*
 * @Throws makes close declare IOException to Java callers too.
 */
package mediasource

import java.io.IOException

/** A data source the caller supplies; closing it may fail. */
interface ClosableDataSource {
    @Throws(IOException::class)
    fun close()
}
