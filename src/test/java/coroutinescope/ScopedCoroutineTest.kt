/*
 * Wraps PlatformUtils.startUndispatchedOrReturn in a helper that behaves like coroutineScope, then
 * runs plain, suspending, failing, child-launching and timeout-cancelled blocks through it. The
 * helper stores the start call's raw return in returned, so a test can tell a result given at once
 * from COROUTINE_SUSPENDED.
 */
package coroutinescope

import app.platform.PlatformUtils
import coroutinesupport.TimeoutFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class ScopedCoroutineTest {
    private var returned: Any? = null

    // What coroutineScope { } does, through PlatformUtils.
    private suspend fun scope(alwaysRethrow: Boolean = true, block: suspend CoroutineScope.() -> Any?): Any? =
        suspendCoroutineUninterceptedOrReturn { caller ->
            val coroutine = ScopedCoroutine(caller.context, caller)
            PlatformUtils.startUndispatchedOrReturn(coroutine, alwaysRethrow, coroutine, block as Function2<*, *, *>)
                .also { returned = it }
        }

    @Test
    fun startUndispatchedOrReturnRunsScopeBlock() = runBlocking {
        assertEquals(7, scope { 7 })
        assertEquals(5, scope { delay(1); 5 })
        assertEquals("boom", runCatching { scope { throw IllegalStateException("boom") } }.exceptionOrNull()?.message)

        var childDone = false
        val value = scope {
            launch { delay(20); childDone = true }
            "after child"
        }
        // The block itself returned at once, but its child was still running, so the start
        // reported COROUTINE_SUSPENDED and the scope resumed the caller only after the child
        // finished.
        assertSame(COROUTINE_SUSPENDED, returned)
        assertTrue(childDone)
        assertEquals("after child", value)

        // A failing child fails the scope, not the caller's job.
        val failed = runCatching { scope { launch { throw IllegalStateException("child") }; "never" } }
        assertEquals("child", failed.exceptionOrNull()?.message)
        assertTrue(coroutineContext.isActive)

        // With alwaysRethrow false a cancellation by a TimeoutFailure naming this scope still
        // yields the block's value; with the default true the same cancellation reaches the caller
        // as the TimeoutFailure.
        assertEquals("kept", scope(alwaysRethrow = false) { cancel(TimeoutFailure("timed out", this)); "kept" })
        val rethrown = runCatching { scope { cancel(TimeoutFailure("timed out", this)); "kept" } }
        assertTrue(rethrown.exceptionOrNull() is TimeoutFailure)
    }
}
