package prefs

/** Names a stored preference. */
data class PreferenceKey(val name: String)
