/*
 * Small types for sign-in: a user that supplies its FirebaseApp, a token result whose token may be
 * null, and request settings with an optional tenant.
 */
package auth

import com.google.firebase.FirebaseApp

/** A signed-in user, handed in by the caller. */
fun interface AccountUser {
    fun app(): FirebaseApp
}

class TokenResult(val token: String?)

class SettingsBuilder

/** Settings sent with a sign-in request. */
class RequestSettings(@Suppress("UNUSED_PARAMETER") builder: SettingsBuilder) {
    var tenant: String? = null
}
