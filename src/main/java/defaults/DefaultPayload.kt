package defaults

/** The value a holder of no particular kind starts with. */
class DefaultPayload
