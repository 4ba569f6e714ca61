package loadretry

/** Counts of the locations and tracks a failed load may fall back to, and how many are excluded. */
class FallbackOptions(
    @JvmField val locations: Int,
    @JvmField val excludedLocations: Int,
    @JvmField val tracks: Int,
    @JvmField val excludedTracks: Int
)
