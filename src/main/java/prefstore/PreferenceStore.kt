/*
 * Keeps one current PreferencesView and swaps in each transform result; the transform starts at
 * once on the calling thread, and if it never suspends, its result is returned directly.
 */
package prefstore

import prefs.PreferencesView
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Holds the current preferences; an update replaces them with the transform's result. */
class PreferenceStore {
    /**
     * Starts empty and is replaced only after the transform returns, so a transform that throws
     * leaves it unchanged.
     */
    private var data = PreferencesView()

    /** Returns the new preferences, or COROUTINE_SUSPENDED and later resumes [continuation] with them. */
    fun updateData(transform: suspend (PreferencesView) -> PreferencesView, continuation: Continuation<Any?>): Any? =
        suspend { transform(data).also { data = it } }.startCoroutineUninterceptedOrReturn(continuation)
}
