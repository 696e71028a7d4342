/*
 * Gson TypeToken subclass that carries the Frontpage type at runtime.
 */
package app.bff

import frontpage.Frontpage
import com.google.gson.reflect.TypeToken

class FrontpageTypeToken : TypeToken<Frontpage>()
