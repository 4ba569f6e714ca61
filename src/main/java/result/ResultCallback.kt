/*
 * Results arrive untyped; callers cast them to ResultPayload to read the code and the optional
 * Intent.
 */
package result

import android.content.Intent

/** Takes the result of an activity started for a result; result is a ResultPayload. */
interface ResultCallback {
    fun onActivityResult(result: Any?)
}

class ResultPayload(val resultCode: Int, val data: Intent?)
