/*
 * Runs two edit lambdas through PlatformUtils.editPreferences on one PreferenceStore and checks
 * that the second result still holds the first edit's value, and that getOrDefault gives the
 * default for a key never written.
 */
package prefs

import app.platform.PlatformUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefstore.PreferenceStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    @Test
    fun editedValuesAreKeptAndMissingKeysGiveDefault() {
        val store = PreferenceStore()
        // The edits never suspend, so this completion must never be resumed; if it were, its error
        // would fail the test.
        val done = Continuation<Any?>(EmptyCoroutineContext) { error("an edit that does not suspend returns at once") }
        val setName = { p: PreferencesView, _: Continuation<Any?> -> p[PreferenceKey("name")] = "Ada" }
        val setCount = { p: PreferencesView, _: Continuation<Any?> -> p[PreferenceKey("count")] = 3 }
        PlatformUtils.editPreferences(store, setName, done)
        val prefs = PlatformUtils.editPreferences(store, setCount, done) as PreferencesView

        assertEquals("Ada", PlatformUtils.getOrDefault(prefs, PreferenceKey("name"), "none"))
        assertEquals(3, PlatformUtils.getOrDefault(prefs, PreferenceKey("count"), 0))
        assertEquals(7, PlatformUtils.getOrDefault(prefs, PreferenceKey("missing"), 7))
    }
}
