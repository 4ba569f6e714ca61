package callbacks

/** Marker for holders shared between callback roles. */
interface SharedCallback
