/*
 * Declares the state shared by ArticleListAdapter and ItemsObservableProperty: the content list,
 * the position-to-type map and the sticky-header visibility flag, on a RecyclerView adapter that
 * is also DiffAware.
 */
package app.articlelist

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.articlelist.viewholder.BaseViewHolder
import app.helpers.DiffAware
import dk.jp.android.features.articleList.ArticleType

abstract class BaseArticleListAdapter : RecyclerView.Adapter<BaseViewHolder>(), DiffAware {
    abstract val stickyHeaderShown: MutableLiveData<Boolean>
    abstract var articleListContent: List<Any>

    abstract var headerTypes: Map<Int, ArticleType>
}
