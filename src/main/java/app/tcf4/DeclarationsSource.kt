/*
 * Returns TCF declarations for a language; the result type allows null.
 */
package app.tcf4

import com.usercentrics.tcf.core.model.gvl.Declarations

interface DeclarationsSource {
    fun fetchDeclarations(language: String): Declarations?
}
