/*
 * Media helpers: exact long scaling through BigDecimal, a shared background thread created lazily,
 * and a one-shot gate that keeps waiting through interrupts.
 */
package mediautil

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * scaleLargeValue avoids long overflow: 10^12 × 10^9 / 10^6 overflows if multiplied as longs, but
 * here it returns 10^15; a result that does not fit, or a zero divisor, throws
 * ArithmeticException.
 */
object MediaUtil {
    /** value * multiplier / divisor, computed exactly and rounded by [roundingMode]. */
    @JvmStatic
    fun scaleLargeValue(value: Long, multiplier: Long, divisor: Long, roundingMode: RoundingMode): Long =
        BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
            .divide(BigDecimal.valueOf(divisor), 0, roundingMode).longValueExact()
}

object BackgroundExecutor {
    /**
     * Built on the first get(); a single daemon thread runs tasks one at a time and does not keep
     * the JVM alive.
     */
    private val executor: Executor by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "BackgroundExecutor").apply { isDaemon = true } }
    }

    @JvmStatic
    fun get(): Executor = executor
}

/** A one-shot gate: threads block until it is opened. */
class BlockingCondition {
    private val latch = CountDownLatch(1)

    fun open() = latch.countDown()

    /** Waits until opened, ignoring interrupts but restoring the interrupt flag after. */
    fun blockUninterruptible() {
        var interrupted = false
        // Waits again after each interrupt, so only open() ends the loop.
        while (true) {
            try {
                latch.await()
                break
            } catch (e: InterruptedException) {
                interrupted = true
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}
