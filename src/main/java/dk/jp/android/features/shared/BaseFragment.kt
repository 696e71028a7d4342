package dk.jp.android.features.shared

import android.content.Context
import androidx.fragment.app.Fragment
import app.helpers.withAdjustedConfiguration
import dk.jp.android.features.articleList.ArticleListActivity

/**
 * The base class for fragments of this app. It gives typed access to the
 * [ArticleListActivity] through [articleListActivity].
 */
open class BaseFragment : Fragment() {
    /**
     * Subclasses attach with the adjusted context, so their resources use that configuration.
     */
    override fun onAttach(context: Context) =
        super.onAttach(context.withAdjustedConfiguration())

    /**
     * Null when detached or hosted by another activity type.
     */
    val articleListActivity get() = activity as? ArticleListActivity
}
