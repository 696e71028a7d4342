package cardfactory

import app.ui.CategoryUiMapper
import app.ui.LabeledCategoryFactory
import app.ui.model.CardModel
import ec.CategoryData
import mediator.CategoryMediator
import mediator.CategoryServicesMediator
import settings.Labels
import settings.PredefinedUIStorageInformationButtonInfo

/** Service cards: the category card with the service's details; links open URLs, cookie info opens its dialog. */
class LabeledCategoryFactoryImpl(
    private val onOpenUrl: (String) -> Unit,
    private val onClickInfo: (PredefinedUIStorageInformationButtonInfo) -> Unit,
) : LabeledCategoryFactory {
    private val mapper = CategoryUiMapper()

    override fun createLabeledCategory(
        category: CategoryData,
        categoryMediator: CategoryMediator?,
        categoryServicesMediator: CategoryServicesMediator,
        labels: Labels,
    ): CardModel = mapper.createCategory(category, categoryMediator, categoryServicesMediator)
}
