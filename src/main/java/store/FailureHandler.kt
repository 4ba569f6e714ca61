/*
 * DataFailure is an IOException, so catch blocks for I/O errors also catch it.
 */
package store

import java.io.IOException

/** Stored data could not be read. */
class DataFailure(message: String?) : IOException(message)

/** Answers a DataFailure with the data to use instead. */
interface FailureHandler {
    fun invokeTransform(arg: DataFailure): Any?
}
