// Stand-in for MapLibre's map Style: only its sources, by id (no renderer).
package org.maplibre.android.maps

import org.maplibre.android.style.sources.Source

class Style {
    private val sources = LinkedHashMap<String, Source>()

    fun getSource(id: String): Source? = sources[id]

    fun addSource(source: Source) {
        // A duplicate id silently replaces the old source here; MapLibre refuses it with an
        // exception.
        sources[source.id] = source
    }
}
