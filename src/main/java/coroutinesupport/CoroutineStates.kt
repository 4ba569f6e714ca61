/*
 * Defines the state and failure types the scope coroutine uses: a failed final state wraps its
 * exception, and dispatch and timeout failures keep the throwable or coroutine they came from.
 */
package coroutinesupport

import java.util.concurrent.CancellationException

/** The final state of a coroutine that failed with [exception]. */
class ExceptionalCompletion(@JvmField val exception: Throwable, @JvmField val handled: Boolean)

/** Thrown when a dispatcher failed; [dispatchCause] is what it threw. */
class DispatchFailure(@JvmField val dispatchCause: Throwable) : Exception(dispatchCause)

/** The timeout of [coroutine] fired. */
class TimeoutFailure(message: String, @JvmField val coroutine: Any?) : CancellationException(message)

/**
 * The waiting marker is a plain object tested with !==, so it differs from null and from every
 * ordinary result.
 */
object JobStates {
    /** Returned by makeCompletingOnce while the scope's children are still running. */
    @JvmField
    val COMPLETING_WAITING_CHILDREN: Any = Any()

    // Final states are kept unboxed: the value itself, or an ExceptionalCompletion.
    @JvmStatic
    fun unboxState(state: Any?): Any? = state
}
