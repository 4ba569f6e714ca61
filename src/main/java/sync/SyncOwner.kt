/*
 * Keeps the sync bookkeeping in plain HashMaps inside one SyncState, which state() returns
 * directly, so callers read and change it in place.
 */
package sync

import collection.KeySet
import model.EntryKey

/** Owns the sync state: the views, the view keys of each id and the pending entries by id. */
class SyncOwner {
    private val current = SyncState()

    fun state(): SyncState = current
}

class SyncState {
    val viewsByKey = HashMap<ViewKey, ViewEntry>()
    /**
     * One id can map to several view keys.
     */
    val keysById = HashMap<Int, List<ViewKey>>()
    val pendingById = HashMap<Int, PendingEntry>()
}

data class ViewKey(val name: String)

class ViewEntry(val view: SyncView)

/** A view and the keys it holds. */
class SyncView(val keys: KeySet)

/** An entry waiting on one key; resolved once that key is known. */
class PendingEntry(val key: EntryKey, val resolved: Boolean)
