/*
 * Names kotlinx channel types locally and provides channel classes that delegate every call to a
 * kotlinx Channel built with a given capacity and overflow policy.
 */
package channelsupport

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

typealias OverflowPolicy = BufferOverflow

object ChannelCapacity {
    const val DEFAULT = 64
}

/** A channel with [capacity] buffered elements; a full buffer suspends senders. */
open class BufferedChannel protected constructor(channel: Channel<Any?>) : Channel<Any?> by channel {
    /**
     * The protected constructor lets ConflatedChannel pass in a channel built with its own
     * overflow policy.
     */
    constructor(capacity: Int) : this(Channel(capacity))
}

/** A buffered channel that drops elements per [onBufferOverflow] instead of suspending. */
class ConflatedChannel(capacity: Int, onBufferOverflow: OverflowPolicy) :
    BufferedChannel(Channel(capacity, onBufferOverflow))
