// Stand-in for Firebase Storage's reference: a path in the bucket.
package com.google.firebase.storage

class StorageReference(val path: String)
