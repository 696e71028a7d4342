package app.ui

import app.ui.model.CardModel
import ec.CategoryData
import md.CategoryMediator
import md.CategoryServicesMediator

interface CategoryUiFactory {
    /**
     * categoryMediator is optional; the services mediator is always required.
     */
    fun createCategory(
        category: CategoryData,
        categoryMediator: CategoryMediator?,
        categoryServicesMediator: CategoryServicesMediator
    ): CardModel
}
