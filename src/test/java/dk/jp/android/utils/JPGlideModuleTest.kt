package dk.jp.android.utils

import android.graphics.drawable.PictureDrawable
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JPGlideModuleTest {
    @Test
    fun svgImageLoadsAsPictureThroughTheModulesDecoderAndTranscoder() {
        val context = RuntimeEnvironment.getApplication()
        val glide = Glide.get(context)
        JPGlideModule().registerComponents(context, glide, glide.registry)
        val svg = File.createTempFile("logo", ".svg").apply {
            writeText("""<svg xmlns="http://www.w3.org/2000/svg" width="40" height="20"><rect width="40" height="20" fill="#123456"/></svg>""")
            deleteOnExit()
        }

        val future = Glide.with(context).`as`(PictureDrawable::class.java).load(svg).submit()
        val result = AtomicReference<Any?>()
        Thread { result.set(runCatching { future.get() }.getOrElse { it }) }.start()
        repeat(250) {
            if (result.get() != null) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val drawable = result.get() as PictureDrawable
        assertEquals(40, drawable.intrinsicWidth)
        assertEquals(20, drawable.intrinsicHeight)
    }
}
