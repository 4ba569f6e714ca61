/*
 * Each picker choice is a singleton object, so choices compare by identity.
 */
package pickmedia

/** What a media picker may return. */
interface VisualMediaType

object ImageOnly : VisualMediaType

object VideoOnly : VisualMediaType

object ImageAndVideo : VisualMediaType
