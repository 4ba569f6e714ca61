/*
 * Lets a layout listener be registered through reflection: a dynamic proxy forwards matching
 * values to a LayoutConsumer, and a registration object later removes the listener by invoking its
 * remove method.
 */
package reflection

import app.wrapper.LayoutConsumer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Backs a proxy of a Consumer interface: accept(x) hands x to consumer when x is an instance of
 * clazz; equals, hashCode and toString answer for the proxy itself.
 */
class ConsumerInvocationHandler(private val clazz: KClass<*>, private val consumer: LayoutConsumer) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "accept" -> {
            // singleOrNull gives null for zero or several arguments, and isInstance(null) is
            // false, so such calls forward nothing.
            val x = args?.singleOrNull()
            if (clazz.isInstance(x)) consumer.accept(x!!)
            null
        }
        "equals" -> proxy === args?.singleOrNull()
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "Consumer proxy for $consumer"
        else -> throw UnsupportedOperationException(method.name)
    }
}

/** A listener added through reflection; dispose() calls removeMethod on owner with that listener. */
class ListenerRegistration(private val removeMethod: Method, private val owner: Any, private val listener: Any) {
    fun dispose() {
        // Method.invoke wraps any exception the remove method throws in an
        // InvocationTargetException.
        removeMethod.invoke(owner, listener)
    }
}
