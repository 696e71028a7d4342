/*
 * Packages the consent prompt as a plain function value: invoking it hands the held activity to
 * showCMP.
 */
package dk.jp.android.features.articleList

import dk.jp.android.features.consentManagement.ConsentManagementInterface

internal class ShowCmpAction(
    private val consentManagement: ConsentManagementInterface,
    private val activity: ArticleListActivity
) : () -> Unit {
    override operator fun invoke() {
        consentManagement.showCMP(activity)
    }
}
