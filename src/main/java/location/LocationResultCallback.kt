/*
 * Single results and update batches both arrive as a TaggedHolder.
 */
package location

import app.wrapper.TaggedHolder

/** Receives a location engine result (a holder of locations) or its failure. */
interface LocationResultCallback {
    fun onSuccess(result: TaggedHolder)
    fun onFailure(e: Exception)
}
