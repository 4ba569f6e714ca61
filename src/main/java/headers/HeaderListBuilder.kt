/*
 * The header name at even index i has its value at index i + 1.
 */
package headers

/** Header names and values, alternating: name, value, name, value, ... */
class HeaderListBuilder {
    val namesAndValues = ArrayList<String>()
}
