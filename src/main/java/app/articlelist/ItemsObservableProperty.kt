/*
 * Property delegate that, after every assignment, calls the adapter's applyDiff with the old list,
 * the new list and ItemEquality, so setting the list updates the adapter.
 */
package app.articlelist

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ItemsObservableProperty(initialValue: List<Any>, private val adapter: BaseArticleListAdapter) : ObservableProperty<List<Any>>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: List<Any>, newValue: List<Any>) {
        adapter.applyDiff(adapter, oldValue, newValue, ItemEquality)
    }
}
