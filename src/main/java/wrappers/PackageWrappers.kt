/*
 * Creates a new PackageManagerWrapper around the given context on every call.
 */
package wrappers

import android.content.Context
import packagewrapper.PackageManagerWrapper

object PackageWrappers {
    @JvmStatic
    fun packageManager(context: Context): PackageManagerWrapper = PackageManagerWrapper(context)
}
