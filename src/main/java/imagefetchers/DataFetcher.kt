/*
 * A single-method check, so a lambda can decide which data this fetcher takes.
 */
package imagefetchers

/** Fetches image data of the kinds it handles. */
fun interface DataFetcher {
    fun handles(data: Any): Boolean
}
