/*
 * Exposes the activity's default ViewModelProvider.Factory as a plain function value, for code
 * that takes a () -> ViewModelProvider.Factory.
 */
package dk.jp.android.features.articleList

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactorySupplier(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    /**
     * Reads the activity's factory on each call instead of storing it when constructed.
     */
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
