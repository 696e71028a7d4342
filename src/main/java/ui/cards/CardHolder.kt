/*
 * Fills the CardComponent row from a CardModel, then sets its margins from dimension resources and
 * tells MarginHelper whether this card is last in the list.
 */
package ui.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.model.CardComponent
import app.ui.model.CardModel
import consent.layer.Dimens
import extensions.MarginHelper

class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Construction fails with ClassCastException unless itemView is a CardComponent.
     */
    val cardView = itemView as CardComponent

    fun bind(
        model: CardModel,
        onCardSelected: ((String) -> Unit)?,
        expanded: Boolean,
        lastItem: Boolean,
        onExpand: (Boolean) -> Unit
    ) {
        cardView.bind(model, expanded, onExpand, onCardSelected)

        // Computed on every bind because a reused holder can move to or from the last position.
        val horizontalMargin =
            itemView.resources.getDimension(Dimens.ucCardHorizontalMargin).toInt()
        val verticalMargin =
            itemView.resources.getDimension(Dimens.ucCardVerticalMargin).toInt()
        MarginHelper.applyMargins(cardView, horizontalMargin, verticalMargin, lastItem)
    }
}
