/*
 * Maps each Firestore value type to a fixed rank, from 0 for null up to 10 for maps; any case not
 * listed, such as an unset value, gets -1.
 */
package valuetypes

import com.google.firestore.v1.Value.ValueTypeCase

object ValueTypeIndex {
    /** The index-order rank of a value's type; -1 for a type that is not indexed. */
    @JvmStatic
    fun indexOf(case: ValueTypeCase): Int = when (case) {
        ValueTypeCase.NULL_VALUE -> 0
        ValueTypeCase.BOOLEAN_VALUE -> 1
        // Integers and doubles get separate ranks, 2 and 3, rather than one shared numeric rank.
        ValueTypeCase.INTEGER_VALUE -> 2
        ValueTypeCase.DOUBLE_VALUE -> 3
        ValueTypeCase.TIMESTAMP_VALUE -> 4
        ValueTypeCase.STRING_VALUE -> 5
        ValueTypeCase.BYTES_VALUE -> 6
        ValueTypeCase.REFERENCE_VALUE -> 7
        ValueTypeCase.GEO_POINT_VALUE -> 8
        ValueTypeCase.ARRAY_VALUE -> 9
        ValueTypeCase.MAP_VALUE -> 10
        else -> -1
    }
}
