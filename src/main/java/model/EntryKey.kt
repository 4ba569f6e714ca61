/*
 * Keys order by plain String comparison of their paths, so "a/b" sorts before "a0"; emptySet is
 * the shared empty starting set.
 */
package model

import collection.KeyEntries
import collection.KeySet

/** The key of one entry, ordered by its path. */
data class EntryKey(val path: String) : Comparable<EntryKey> {
    override fun compareTo(other: EntryKey): Int = path.compareTo(other.path)

    companion object {
        val emptySet = KeySet(KeyEntries(emptyList()))
    }
}
