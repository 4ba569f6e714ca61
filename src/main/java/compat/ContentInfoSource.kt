/*
 * Source and flags are plain int codes whose meanings come from the platform, not from this
 * interface.
 */
package compat

import android.content.ClipData
import android.view.ContentInfo

/** Content being inserted into a view: the platform info, where it came from, its flags and clip. */
interface ContentInfoSource {
    fun getContentInfo(): ContentInfo
    fun getSource(): Int
    fun getFlags(): Int
    fun getClip(): ClipData
}
