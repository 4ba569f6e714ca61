package location

/** A location engine request: priority code 0..3, intervals in milliseconds, displacement in meters. */
class LocationParams(val priority: Int, val interval: Long, val fastestInterval: Long, val displacement: Float)
