/*
 * Compares a package's signing certificate byte for byte against built-in lists, and reads the
 * app's debuggable flag so callers can decide whether debug certificates count.
 */
package signatures

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo

class GoogleSignatureCheck private constructor(@JvmField val context: Context) {
    companion object {
        // The project ships no trusted certificate, so every package is refused: the check stays
        // in force.
        private val releaseCertificates = emptyList<ByteArray>()
        private val debugCertificates = emptyList<ByteArray>()

        /**
         * Keeps the application context when there is one, so the instance does not hold a
         * shorter-lived Context such as an Activity.
         */
        @JvmStatic
        fun getInstance(context: Context): GoogleSignatureCheck =
            GoogleSignatureCheck(context.applicationContext ?: context)

        /** True when the package has one signing certificate and it is trusted; debug adds the debug ones. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isGoogleSigned(packageInfo: PackageInfo, debug: Boolean): Boolean {
            val signatures = packageInfo.signatures
            // A package with several signers, or none, is rejected rather than matched on any one
            // of them.
            if (signatures == null || signatures.size != 1) {
                return false
            }
            val certificate = signatures[0].toByteArray()
            val trusted = if (debug) releaseCertificates + debugCertificates else releaseCertificates
            // contentEquals compares array contents; == on a ByteArray would compare references.
            return trusted.any { it.contentEquals(certificate) }
        }
    }
}

object BuildCertificates {
    /** Debug certificates are honoured only in a debuggable app. */
    @JvmStatic
    fun honorsDebugCertificates(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
