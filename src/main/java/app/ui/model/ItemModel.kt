/*
 * A content item carrying an id, a name and an optional ServiceItem component.
 */
package app.ui.model

import com.usercentrics.sdk.ui.components.ServiceItem

class ItemModel(
    val id: String,
    val name: String,
    val component: ServiceItem?
) : ContentItem()
