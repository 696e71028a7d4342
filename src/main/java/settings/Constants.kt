package settings

import app.consent3.ConsentAppInfo

/**
 * Values are read from ConsentAppInfo when this object first initializes.
 */
object Constants {
    val name = ConsentAppInfo.name
    val version = ConsentAppInfo.version
}
