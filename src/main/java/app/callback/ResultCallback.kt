/*
 * Callback that is handed a nullable MenuData through onResult.
 */
package app.callback

import app.menu.MenuData

interface ResultCallback {
    fun onResult(menuData: MenuData?)
}
