/*
 * Aliases Gson as the serializer and parses JSON text into a Gson JsonElement tree.
 */
package jsonconvert

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

typealias JsonSerializer = Gson

object JsonTextParser {
    @JvmStatic
    fun parse(json: String): JsonElement = JsonParser.parseString(json)
}
