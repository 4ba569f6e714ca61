/*
 * Firestore proto helpers: marker values compared against a map's "__type__" field, and a path
 * type split on slashes.
 */
package firestoremodel

import com.google.firestore.v1.Value

object FirestoreValues {
    /** The "__type__" of the map that sorts after every other value. */
    @JvmField
    val MAX_VALUE_TYPE: Value = Value.newBuilder().setStringValue("__max__").build()

    private val VECTOR_VALUE_TYPE: Value = Value.newBuilder().setStringValue("__vector__").build()

    /**
     * A non-map value, or a map without "__type__", compares the marker with null and gives false.
     */
    @JvmStatic
    fun isVectorValue(value: Value): Boolean = VECTOR_VALUE_TYPE == value.mapValue.fieldsMap["__type__"]
}

/** A "/"-separated resource path, split into its segments. */
class DocumentPath(val segments: List<String>) {
    fun getSegment(index: Int): String = segments[index]

    companion object {
        /**
         * Empty segments are dropped, so "/a//b/" becomes ["a", "b"].
         */
        @JvmStatic
        fun fromString(path: String): DocumentPath = DocumentPath(path.split('/').filter { it.isNotEmpty() })
    }
}
