// Stand-in for Firebase Storage's file download: its progress snapshot.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task

class FileDownloadTask {
    class TaskSnapshot(val storage: StorageReference, val task: Task<*>, val bytesTransferred: Long, val totalByteCount: Long)
}
