/*
 * Models sign-in credentials as subclasses of one abstract type, one per identity provider, each
 * carrying only the tokens or codes that provider uses.
 */
package authcredentials

import com.google.android.gms.internal.firebase_auth_api.zzajb

/**
 * Has no members, so a credential says nothing by itself; the subclass decides which fields exist.
 */
abstract class SignInCredential

/**
 * Both tokens are nullable, so a Google credential may carry either one.
 */
class GoogleSignInCredential(val idToken: String?, val accessToken: String?) : SignInCredential()

class FacebookSignInCredential(val accessToken: String) : SignInCredential()

class TwitterSignInCredential(val accessToken: String, val secret: String) : SignInCredential()

class GithubSignInCredential(val accessToken: String) : SignInCredential()

class PlayGamesSignInCredential(val serverAuthCode: String) : SignInCredential()

/** A generic OAuth credential; cachedRequest, when set, is the request to send as is. */
class OAuthSignInCredential(
    val providerId: String,
    val idToken: String?,
    val accessToken: String?,
    val secret: String?,
    val pendingToken: String?,
    val rawNonce: String?,
    val cachedRequest: zzajb?
) : SignInCredential()
