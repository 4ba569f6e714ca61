/*
 * Holds a Context, exposed to Java as a plain field through @JvmField.
 */
package packagewrapper

import android.content.Context

class PackageManagerWrapper(@JvmField val context: Context)
