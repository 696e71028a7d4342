/*
 * Contract for turning one category's data and its mediators into a card model; categoryMediator
 * may be null.
 */
package app.ui

import app.ui.model.CardModel
import ec.CategoryData
import mediator.CategoryMediator
import mediator.CategoryServicesMediator

interface CategoryUiFactory {
    fun createCategory(
        category: CategoryData,
        categoryMediator: CategoryMediator?,
        categoryServicesMediator: CategoryServicesMediator
    ): CardModel
}
