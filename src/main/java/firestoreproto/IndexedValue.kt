/*
 * Lets index code refer to Firestore's proto Value by a shorter local name.
 */
package firestoreproto

typealias IndexedValue = com.google.firestore.v1.Value
