/*
 * Adapts an untyped edit function into a transform for PreferenceStore.updateData; the edit
 * changes only the copy, never the store's current preferences.
 */
package prefs

import kotlin.coroutines.Continuation

/** Runs the caller's edit (a suspend (PreferencesView) -> Unit) on a copy and gives the copy. */
class EditPreferencesTransform(
    private val transform: Function2<*, *, *>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?
) : suspend (PreferencesView) -> PreferencesView {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(preferences: PreferencesView): PreferencesView {
        val copy = preferences.copy()
        (transform as suspend (PreferencesView) -> Any?)(copy)
        return copy
    }
}
