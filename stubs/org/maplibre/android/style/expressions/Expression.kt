// Stand-in for MapLibre's style Expression: an operator with arguments, as nested arrays.
package org.maplibre.android.style.expressions

import com.google.gson.JsonArray
import com.google.gson.JsonElement

open class Expression(private val operator: String, vararg arguments: Expression) {
    private val arguments = arguments

    /** [operator, each argument's value]: a literal's plain value, any other argument's array. */
    open fun toArray(): Array<Any?> = arrayOf(operator, *arguments.map {
        if (it is ExpressionLiteral) it.toValue() else it.toArray()
    }.toTypedArray())

    class ExpressionLiteral(private val value: Any?) : Expression("literal") {
        fun toValue(): Any? = value

        override fun toArray(): Array<Any?> = arrayOf("literal", value)
    }

    object Converter {
        /** A JSON array becomes an expression (its first element the operator), a primitive a literal. */
        @JvmStatic
        fun convert(json: JsonElement): Expression {
            if (json is JsonArray) {
                return Expression(json[0].asString, *json.drop(1).map { convert(it) }.toTypedArray())
            }
            val primitive = json.asJsonPrimitive
            return ExpressionLiteral(
                when {
                    primitive.isBoolean -> primitive.asBoolean
                    primitive.isNumber -> primitive.asDouble
                    else -> primitive.asString
                }
            )
        }
    }
}
