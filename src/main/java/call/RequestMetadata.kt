package call

/** The headers sent with a request. */
class RequestMetadata(val headers: Map<String, String>)
