/*
 * Builds the project's Glide request manager directly, with a no-op lifecycle and an empty tree
 * node. It then checks that loads return the project's builder type and that options set on the
 * manager apply to later loads.
 */
package app.helpers

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode
import com.bumptech.glide.request.RequestOptions
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The request manager hands out the project's builder and options types, so chained calls keep them. */
@RunWith(RobolectricTestRunner::class)
class GlideRequestManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun requestsAndOptionsKeepTheProjectTypes() {
        // The lifecycle ignores listeners, so the manager is never started or stopped by it.
        val lifecycle = object : Lifecycle {
            override fun addListener(listener: LifecycleListener) = Unit
            override fun removeListener(listener: LifecycleListener) = Unit
        }
        val manager = GlideRequestManager(Glide.get(context), lifecycle, RequestManagerTreeNode { emptySet() }, context)
        // Chaining placeholder must still return the project's builder, not Glide's base type.
        val request = manager.load("https://example.invalid/a.png").placeholder(android.R.drawable.ic_menu_report_image)
        assertTrue(request is GlideRequestBuilder<*>)
        // Plain RequestOptions handed to the manager are merged into its own options, which later requests take.
        manager.setRequestOptions(RequestOptions().override(10, 10))
        // A width of 10 here shows that the merged options reached the later load.
        assertTrue(manager.load("https://example.invalid/b.png").overrideWidth == 10)
    }
}
