package app.ui.model

import com.usercentrics.sdk.ui.components.i_2

/**
 * component is nullable, so an item may carry no component.
 */
class ItemModel(
    val id: String,
    val name: String,
    val component: i_2?
) : ContentItem()
