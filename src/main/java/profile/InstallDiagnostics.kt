/*
 * The meanings of resultCode come from the installer, not from this interface.
 */
package profile

/** Receives the profile installer's diagnostics and its result code. */
interface InstallDiagnostics {
    fun logDiagnostic()

    fun onInstallResult(resultCode: Int, data: Any?)
}
