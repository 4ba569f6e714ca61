/*
 * A fun interface, so a lambda can map a DataFailure to replacement data.
 */
package data

import store.DataFailure

/** Produces new data in place of data that failed to read. */
fun interface DataProducer {
    operator fun invoke(failure: DataFailure): Any?
}
