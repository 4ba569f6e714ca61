/*
 * Runs a coroutineScope block and resumes the caller only after the block and every coroutine it
 * launched have finished. The block's outcome arrives in resumeWith and goes to
 * makeCompletingOnce, which completes or cancels the job and races a completion handler through an
 * atomic decision, so exactly one of the two paths resumes the caller.
 */
package coroutinescope

import coroutinesupport.ExceptionalCompletion
import coroutinesupport.JobStates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

/**
 * What `coroutineScope { }` runs in: the block's scope (its job a child of the caller's, tracking the
 * children the block launches) and the block's continuation. The result goes to [uCont], the
 * caller's continuation, once the block and all its children are done.
 * A failing child fails the scope and reaches the caller as the scope's exception; it does not
 * cancel the caller's job.
 */
class ScopedCoroutine(parentContext: CoroutineContext, private val uCont: Continuation<Any?>) :
    CoroutineScope, Continuation<Any?> {

    // The supervisor between the caller's job and the scope's passes the caller's cancellation down
    // but not a child's failure up; it completes with the scope.
    private val link = SupervisorJob(parentContext[Job])

    /**
     * When the scope's job ends, completing link lets it end too; otherwise the caller's job would
     * keep waiting on link as an unfinished child.
     */
    private val job = Job(link).apply { invokeOnCompletion { link.complete() } }

    /**
     * Replacing the Job element makes coroutines launched in the block children of job.
     */
    override val coroutineContext: CoroutineContext = parentContext + job

    override val context: CoroutineContext
        get() = coroutineContext

    /** Completes the job with [update]: a failure cancels the children, a value waits for them. */
    fun makeCompleting(update: Any?) {
        if (update is ExceptionalCompletion) {
            job.cancel(CancellationException("Scope failed").apply { initCause(update.exception) })
        } else {
            job.complete()
        }
    }

    /**
     * Returns the final state (the value, or an ExceptionalCompletion), or COMPLETING_WAITING_CHILDREN
     * when children still run; the final state then goes to the caller's continuation.
     */
    fun makeCompletingOnce(update: Any?): Any? {
        // Completion starts before the handler is registered, so an already finished job runs the
        // handler at once.
        makeCompleting(update)
        val decision = AtomicReference<Any?>(UNDECIDED)
        // Example: the block returns 5 and every child succeeds, so state is 5; if a child fails
        // with an IOException, the caller gets that failure instead.
        job.invokeOnCompletion { cause ->
            val state = if (cause == null || update is ExceptionalCompletion) update else ExceptionalCompletion(cause, false)
            // Losing here means the method already returned COMPLETING_WAITING_CHILDREN, so only
            // this handler is left to resume the caller.
            if (!decision.compareAndSet(UNDECIDED, state)) {
                resumeCaller(state)
            }
        }
        // Runs after the handler when the job was already complete.
        return if (decision.compareAndSet(UNDECIDED, JobStates.COMPLETING_WAITING_CHILDREN)) {
            JobStates.COMPLETING_WAITING_CHILDREN
        } else {
            decision.get()
        }
    }

    // The job is already complete once makeCompletingOnce returned a final state.
    fun afterCompletionUndispatched() {
    }

    override fun resumeWith(result: Result<Any?>) {
        val state = makeCompletingOnce(result.fold({ it }, { ExceptionalCompletion(it, false) }))
        // The waiting marker means the handler will resume the caller later; resuming here as well
        // would resume it twice.
        if (state !== JobStates.COMPLETING_WAITING_CHILDREN) {
            resumeCaller(state)
        }
    }

    private fun resumeCaller(state: Any?) {
        // intercepted() sends the resume through the caller's dispatcher, not the thread that
        // finished the job.
        uCont.intercepted().resumeWith(
            if (state is ExceptionalCompletion) Result.failure(state.exception) else Result.success(state)
        )
    }

    private companion object {
        /**
         * A private sentinel that differs from every state, null included.
         */
        val UNDECIDED = Any()
    }
}
