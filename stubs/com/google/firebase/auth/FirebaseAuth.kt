// Stand-in for Firebase Auth: one instance per app, its tenant id and a sign-in backend that records its input.
package com.google.firebase.auth

import auth.RequestSettings
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class FirebaseAuth private constructor(@JvmField val app: FirebaseApp) {
    /** The tenant id, or null. */
    @JvmField
    var tenantId: String? = null

    /** The sign-in backend. */
    @JvmField
    val backend = Backend()

    /** No sign-in service is rebuilt: zza returns a completed Task holding what it was given. */
    class Backend {
        fun zza(app: FirebaseApp, settings: RequestSettings?, token: String?): Task<SignIn> {
            val source = TaskCompletionSource<SignIn>()
            source.setResult(SignIn(app, settings?.tenant, token))
            return source.task
        }
    }

    class SignIn(val app: FirebaseApp, val tenant: String?, val token: String?)

    companion object {
        private val instances = HashMap<FirebaseApp, FirebaseAuth>()

        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp): FirebaseAuth = instances.getOrPut(app) { FirebaseAuth(app) }
    }
}
