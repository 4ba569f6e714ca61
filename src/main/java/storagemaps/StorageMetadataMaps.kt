/*
 * Flattens StorageMetadata into a map with string keys; customMetadata is copied into a new
 * HashMap, so later changes to it do not show through.
 */
package storagemaps

import com.google.firebase.storage.StorageMetadata

object StorageMetadataMaps {
    @JvmStatic
    fun toMap(metadata: StorageMetadata): Map<String, Any?> = hashMapOf(
        "name" to metadata.name,
        "fullPath" to metadata.path,
        "size" to metadata.sizeBytes,
        "contentType" to metadata.contentType,
        "customMetadata" to HashMap(metadata.customMetadata)
    )
}
