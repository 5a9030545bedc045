/*
 * Checks that the ImageLoader singleton, once initialised with ImageCacheParams, decodes a PNG
 * given as a file URI or an HTTP URL into a bitmap with the same size and colour. The file test
 * then deletes the source and expects the very same Bitmap object back, so the second load can
 * only come from the cache. NATIVE graphics mode makes Robolectric encode and decode real pixels,
 * which the getPixel checks rely on.
 */
package com.renvivex.commons.imageloader

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {
    @Test fun decodesPngFileAndServesSecondLoadFromCache() {
        val app = RuntimeEnvironment.getApplication()
        // Each test initialises the loader itself with the same cache name.
        ImageLoader.getInstance().init(app, ImageCache.ImageCacheParams(app, "imageloader-test"))
        val png = File(app.cacheDir, "red.png")
        val src = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        png.outputStream().use { src.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val key = Uri.fromFile(png).toString()

        val first = ImageLoader.getInstance().loadImage(key)
        assertNotNull(first)
        assertEquals(8, first.width)
        assertEquals(6, first.height)
        assertEquals(Color.RED, first.getPixel(3, 3))

        // The file must really be gone, so a cache miss could not reread it; assertSame then
        // requires the identical object, not just equal pixels.
        assertTrue(png.delete())
        assertSame(first, ImageLoader.getInstance().loadImage(key))
    }

    @Test fun decodesPngServedOverHttp() {
        val app = RuntimeEnvironment.getApplication()
        ImageLoader.getInstance().init(app, ImageCache.ImageCacheParams(app, "imageloader-test"))
        val png = Buffer()
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(png))
        // Port 0 picks a free loopback port, and server.url builds the URL with it; the finally
        // block shuts the server down even when an assertion fails.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val bitmap = ImageLoader.getInstance().loadImage(server.url("/blue.png").toString())
            assertNotNull(bitmap)
            assertEquals(Color.BLUE, bitmap.getPixel(3, 3))
        } finally {
            server.shutdown()
        }
    }
}
