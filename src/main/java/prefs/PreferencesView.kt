/*
 * copy() is shallow: it makes a new map, but the stored values are shared with the original.
 */
package prefs

/** Preference values by key; an edit sets values on its own copy. */
class PreferencesView(private val values: MutableMap<PreferenceKey, Any> = HashMap()) {
    operator fun get(key: PreferenceKey): Any? = values[key]

    operator fun set(key: PreferenceKey, value: Any) {
        values[key] = value
    }

    fun copy() = PreferencesView(HashMap(values))
}
