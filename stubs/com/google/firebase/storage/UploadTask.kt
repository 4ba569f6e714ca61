// Stand-in for Firebase Storage's upload: its progress snapshot.
package com.google.firebase.storage

class UploadTask {
    class TaskSnapshot(
        val storage: StorageReference,
        val bytesTransferred: Long,
        val totalByteCount: Long,
        val metadata: StorageMetadata?
    )
}
