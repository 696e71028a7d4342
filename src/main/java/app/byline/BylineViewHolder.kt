/*
 * Base for byline holders: bind fills views from content and reset clears them; overrides must
 * call super reset.
 */
package app.byline

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class BylineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @CallSuper
    internal open fun reset() {}

    internal abstract fun bind(content: BylineContent)

}
