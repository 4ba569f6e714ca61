/*
 * Rejects any location priority code outside the four Priority constants, naming the bad value in
 * the exception message.
 */
package checks

import com.google.android.gms.location.Priority

object PriorityCheck {
    /** Throws IllegalArgumentException unless [priority] is one of the four Priority values. */
    @JvmStatic
    fun validate(priority: Int) {
        // The empty branch accepts a known code; any other int falls through to else and throws.
        when (priority) {
            Priority.PRIORITY_HIGH_ACCURACY, Priority.PRIORITY_BALANCED_POWER_ACCURACY,
            Priority.PRIORITY_LOW_POWER, Priority.PRIORITY_PASSIVE -> {}
            else -> throw IllegalArgumentException("priority $priority must be a Priority.PRIORITY_* constant")
        }
    }
}
