/*
 * Keeps EntryKeys in a list sorted by compareTo and adds keys by binary search, copying the list
 * so earlier sets never change; insert relies on that order.
 */
package collection

import model.EntryKey

/** An immutable set of keys in sorted order; insert returns a new set. */
class KeySet(val entries: KeyEntries) : Iterable<EntryKey> {
    fun insert(key: EntryKey): KeySet {
        // A missing key gives -(insertion point) - 1: inserting "b" into ["a", "c"] gives -2, so
        // it goes in at index 1.
        val at = entries.sorted.binarySearch(key)
        // A duplicate key returns the same set, not a copy.
        if (at >= 0) return this
        return KeySet(KeyEntries(entries.sorted.toMutableList().apply { add(-at - 1, key) }))
    }

    override fun iterator(): KeySetIterator = KeySetIterator(entries.sorted.iterator())
}

/** The sorted keys behind a KeySet. */
class KeyEntries(internal val sorted: List<EntryKey>) {
    fun size(): Int = sorted.size
}

class KeySetIterator(val source: Iterator<EntryKey>) : Iterator<EntryKey> {
    override fun hasNext(): Boolean = source.hasNext()

    override fun next(): EntryKey = source.next()
}
