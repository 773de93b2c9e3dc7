/*
 * Builds a Coil image loader that fetches over the network through Ktor and picks an
 * animated-image decoder by Android version.
 */
package africa.ekima.student.core.ui.image

import android.content.Context
import android.os.Build
import coil3.ImageLoader
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.network.ktor2.KtorNetworkFetcherFactory

fun buildImageLoader(context: Context): ImageLoader {
    return ImageLoader.Builder(context)
        .components {
            add(KtorNetworkFetcherFactory())
            // AnimatedImageDecoder depends on the platform ImageDecoder, which exists only from
            // API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(AnimatedImageDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }
        .build()
}
