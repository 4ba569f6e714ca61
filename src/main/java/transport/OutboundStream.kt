/*
 * Models an outgoing stream: its method, a flag for sending the filter query, and a state object
 * whose metadata and path are set when start runs.
 */
package transport

import call.RequestMetadata

/** The method a stream calls; fullName is "service/method". */
class StreamMethod(val fullName: String)

/** An outgoing call stream; isSendFilterQuery marks a request whose query travels in the path. */
class OutboundStream(val method: StreamMethod) {
    var isSendFilterQuery = false
    val state = StreamState()
}

class StreamState {
    val lock = Any()
    /**
     * metadata and path stay null until start is called.
     */
    var metadata: RequestMetadata? = null
    var path: String? = null

    companion object {
        /** Starts the stream: records the request's metadata and path on state. */
        @JvmStatic
        fun start(state: StreamState, metadata: RequestMetadata, path: String) {
            state.metadata = metadata
            state.path = path
        }
    }
}
