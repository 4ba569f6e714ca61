package imagecomponents

import imagedecoders.ImageDataDecoder
import imagefetchers.DataFetcher
import imagemappers.DataMapper

/** The image pipeline's components in priority order; mappers and fetchers carry the data type they take. */
class ImageComponents(
    val mappers: List<Pair<DataMapper, Class<*>>>,
    val decoders: List<ImageDataDecoder>,
    val fetchers: List<Pair<DataFetcher, Class<*>>>
)
