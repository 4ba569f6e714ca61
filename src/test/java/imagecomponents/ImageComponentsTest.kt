/*
 * Builds ImageComponents registries from (component, data class) pairs and checks how
 * PlatformUtils picks among them. Every mapper whose class fits the data and that accepts it is
 * applied in list order, each on the previous output, while requireFetcher and requireDecoder
 * return the first component that fits and accepts, throwing an IllegalStateException naming the
 * data when none does.
 */
package imagecomponents

import app.platform.PlatformUtils
import imagedecoders.ImageDataDecoder
import imagefetchers.DataFetcher
import imagemappers.DataMapper
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageComponentsTest {
    private class Mapper(val accepts: (Any) -> Boolean, val transform: (Any) -> Any) : DataMapper {
        override fun handles(data: Any) = accepts(data)
        override fun map(data: Any) = transform(data)
    }

    /**
     * Gives the message of the IllegalStateException the block throws; a block that returns
     * normally or throws another type makes the cast fail the test.
     */
    private fun failure(block: () -> Unit) = (runCatching(block).exceptionOrNull() as IllegalStateException).message

    @Test
    fun mappersApplyInOrderToMatchingTypes() {
        val mappers = listOf(
            Mapper({ true }) { "wrong type" } to Int::class.javaObjectType,
            Mapper({ false }) { "declined" } to String::class.java,
            Mapper({ true }) { "$it/a" } to String::class.java,
            Mapper({ true }) { "$it/b" } to CharSequence::class.java
        )
        val registry = ImageComponents(mappers, emptyList(), emptyList())
        // "img" is a String: the Int mapper is skipped by type, the declining one is passed over,
        // "/a" gives "img/a", and the CharSequence mapper then gives "img/a/b".
        assertEquals("img/a/b", PlatformUtils.applyMappers(registry, "img"))
        assertEquals(2.5, PlatformUtils.applyMappers(registry, 2.5)) // nothing matches
    }

    @Test
    fun firstMatchingFetcherWins() {
        val intFetcher = DataFetcher { true }
        val declining = DataFetcher { false }
        val first = DataFetcher { true }
        val fetchers = listOf(
            intFetcher to Int::class.javaObjectType, declining to String::class.java,
            first to CharSequence::class.java, DataFetcher { true } to String::class.java
        )
        val registry = ImageComponents(emptyList(), emptyList(), fetchers)
        // first, registered for CharSequence, fits a String and accepts, so it wins over the
        // always-true String fetcher listed after it.
        assertSame(first, PlatformUtils.requireFetcher(registry, "url"))
        // 2.5 is a Double, which fits none of the registered classes, so no fetcher is asked.
        assertEquals("Unable to fetch data. No fetcher supports: 2.5", failure { PlatformUtils.requireFetcher(registry, 2.5) })
    }

    @Test
    fun firstDecoderAcceptingTheSourceWins() {
        val gif = ImageDataDecoder { it.rangeEquals(0, "GIF".encodeUtf8()) }
        val registry = ImageComponents(emptyList(), listOf(ImageDataDecoder { false }, gif, ImageDataDecoder { true }), emptyList())
        // The first decoder refuses and gif accepts because the source starts with GIF, so the
        // always-true decoder after it is never reached.
        assertSame(gif, PlatformUtils.requireDecoder(registry, "a.gif", Buffer().writeUtf8("GIF89a"), "image/gif"))

        val strict = ImageComponents(emptyList(), listOf(gif), emptyList())
        assertEquals(
            "Unable to decode data. No decoder supports: a.png",
            failure { PlatformUtils.requireDecoder(strict, "a.png", Buffer().writeUtf8("PNG"), "image/gif") }
        )
    }
}
