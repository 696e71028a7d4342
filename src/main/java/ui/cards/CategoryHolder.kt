/*
 * Holds a UCSectionTitle row and passes each SectionTitleModel to it; it keeps no state of its own
 * and applies no margins.
 */
package ui.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.model.SectionTitleModel
import com.usercentrics.sdk.ui.components.UCSectionTitle

class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Construction fails with ClassCastException unless itemView is a UCSectionTitle.
     */
    val componentView = itemView as UCSectionTitle

    fun bind(model: SectionTitleModel) {
        componentView.bind(model)
    }
}
