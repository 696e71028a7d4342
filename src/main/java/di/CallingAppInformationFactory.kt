/*
 * Builds the app's CallingAppInformation from its own package: the application label, plus the
 * version name or an empty string when none is declared.
 */
package di

import android.content.Context

object CallingAppInformationFactory {
    @JvmStatic
    fun create(context: Context): CallingAppInformation {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return CallingAppInformation(
            context.applicationInfo.loadLabel(context.packageManager).toString(),
            packageInfo.versionName ?: ""
        )
    }
}
