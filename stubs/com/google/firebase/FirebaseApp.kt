// Stand-in for Firebase's app handle: a name.
package com.google.firebase

class FirebaseApp(val name: String)
