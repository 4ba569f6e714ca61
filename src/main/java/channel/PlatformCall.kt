/*
 * Arguments are looked up by key; a null map makes every lookup return null, just like a missing
 * key.
 */
package channel

/** A call from the platform channel: a method name and its named arguments. */
class PlatformCall(val method: String, private val arguments: Map<String, Any?>?) {
    fun argument(key: String): Any? = arguments?.get(key)
}
