/*
 * Like ViewModelStoreProvider, returns the wrapped activity's ViewModelStore each time it is
 * invoked.
 */
package dk.jp.android.features.articleList

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreSupplier(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
