/*
 * Contract for building a card model from a category, its mediators and a Labels set; the category
 * mediator may be null.
 */
package app.ui

import app.ui.model.CardModel
import ec.CategoryData
import settings.Labels
import mediator.CategoryMediator
import mediator.CategoryServicesMediator

interface LabeledCategoryFactory {
    fun createLabeledCategory(
        category: CategoryData,
        categoryMediator: CategoryMediator?,
        categoryServicesMediator: CategoryServicesMediator,
        labels: Labels
    ): CardModel
}
