/*
 * A fun interface, so a lambda can act as the consumer that ConsumerInvocationHandler feeds.
 */
package app.wrapper

/** Takes each window layout value passed to a registered listener. */
fun interface LayoutConsumer {
    fun accept(value: Any)
}
