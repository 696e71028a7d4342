/*
 * Configures Glide for the app: network image requests go through the shared OkHttp client, and
 * SVG data can be decoded and shown as a drawable.
 */
package dk.jp.android.utils

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import app.network.HttpClientProvider
import java.io.InputStream
import svg.SvgDecoder
import svg.SvgDrawableTranscoder

/**
 * Custom Glide module to add SVG support
 */
class JPGlideModule : AppGlideModule() {

    /**
     * Returning false stops Glide from scanning the manifest for modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.apply {
            // Load remote images through the app's shared OkHttp client
            val client = HttpClientProvider.client
            replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
            register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            // Append places the SVG decoder after Glide's built-in InputStream decoders; the
            // transcoder then turns the parsed SVG into a PictureDrawable.
            append(InputStream::class.java, SVG::class.java, SvgDecoder())
        }
    }
}
