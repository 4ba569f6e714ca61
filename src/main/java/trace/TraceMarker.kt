/*
 * A singleton whose begin() returns at once.
 */
package trace

/** A trace point. Nothing ends it, so it opens no platform trace section and does nothing. */
object TraceMarker {
    fun begin() {}
}
