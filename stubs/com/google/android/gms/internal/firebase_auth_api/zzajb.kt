// Stand-in for Firebase Auth's minified verify-assertion request: the nine values, by slot.
package com.google.android.gms.internal.firebase_auth_api

data class zzajb(
    val idToken: String?,
    val accessToken: String?,
    val providerId: String?,
    val unused: String?,
    val secret: String?,
    val serverAuthCode: String?,
    val tenantId: String?,
    val pendingToken: String?,
    val rawNonce: String?
)
