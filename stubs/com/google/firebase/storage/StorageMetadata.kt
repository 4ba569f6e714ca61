// Stand-in for Firebase Storage's object metadata: a few of its fields.
package com.google.firebase.storage

class StorageMetadata(
    val name: String?,
    val path: String,
    val sizeBytes: Long,
    val contentType: String?,
    val customMetadata: Map<String, String>
)
