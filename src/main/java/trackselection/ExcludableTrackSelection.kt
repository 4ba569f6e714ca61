/*
 * Track indices run from 0 to length() - 1, and exclusion is checked at the time nowMs.
 */
package trackselection

/** A track selection the caller supplies, some of whose tracks may be excluded for a while. */
interface ExcludableTrackSelection {
    fun length(): Int

    fun isTrackExcluded(index: Int, nowMs: Long): Boolean
}
