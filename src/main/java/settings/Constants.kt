package settings

import app.AppInfo

/**
 * Values are read from AppInfo when this object first initializes.
 */
object Constants {
    val name = AppInfo.name
    val version = AppInfo.version
}
