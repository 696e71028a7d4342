package ui.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.model.SectionTitleModel
import com.usercentrics.sdk.ui.components.g_2

class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Construction fails with ClassCastException unless itemView is a g_2.
     */
    val componentView = itemView as g_2

    fun bind(model: SectionTitleModel) {
        componentView.j(model)
    }
}
