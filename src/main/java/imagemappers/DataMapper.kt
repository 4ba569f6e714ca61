/*
 * It has two abstract methods, so unlike the fetcher it cannot be written as a lambda.
 */
package imagemappers

/** Turns one kind of image data into another. */
interface DataMapper {
    fun handles(data: Any): Boolean

    fun map(data: Any): Any
}
