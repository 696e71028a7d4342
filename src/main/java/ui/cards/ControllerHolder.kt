/*
 * Wraps a UCControllerId row, setting its margins once when the holder is built and passing each
 * ControllerItem to the view on bind.
 */
package ui.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.model.ControllerItem
import com.usercentrics.sdk.ui.components.UCControllerId
import consent.layer.Dimens
import extensions.MarginHelper

class ControllerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Construction fails with ClassCastException unless itemView is a UCControllerId.
     */
    val componentView : UCControllerId = itemView as UCControllerId

    /**
     * Margins are set here and not in bind because they do not depend on position.
     */
    init {
        val horizontalMargin =
            itemView.resources.getDimension(Dimens.ucControllerIdHorizontalMargin)
                .toInt()
        val verticalMargin =
            itemView.resources.getDimension(Dimens.ucControllerIdVerticalMargin)
                .toInt()

        // lastItem is always true, wherever this row sits in the list.
        MarginHelper.applyMargins(
            view = componentView,
            horizontalMargin = horizontalMargin,
            verticalMargin = verticalMargin,
            lastItem = true
        )
    }

    fun bind(model: ControllerItem) {
        componentView.bind(model)
    }
}
