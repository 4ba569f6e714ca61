/*
 * Names a Firestore value's type by its enum constant, for example "MAP_VALUE".
 */
package typenames

import com.google.firestore.v1.Value.ValueTypeCase

object ValueTypeNames {
    @JvmStatic
    fun nameOf(case: ValueTypeCase): String = case.name
}
