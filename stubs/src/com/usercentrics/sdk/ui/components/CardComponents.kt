// Stand-ins for the Usercentrics SDK's card-list components: a toggle's model (ServiceItem),
// the controller-id row (UCControllerId) and the section title (UCSectionTitle).
package com.usercentrics.sdk.ui.components

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import app.ui.model.ControllerItem
import app.ui.model.SectionTitleModel
import consent.ui.link.LinkModel
import ec.ServiceRef

/** A toggle in a card: what it is for and the action that flips it (none when locked). */
class ServiceItem(val ref: ServiceRef, val linkModel: LinkModel?)

/** The controller-id row: title, the id, and a copy button. */
class UCControllerId(context: Context) : LinearLayout(context) {
    private val title = UCTextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
    private val description = UCTextView(context)
    private val copy = UCTextView(context)

    init {
        orientation = VERTICAL
        addView(title)
        addView(description)
        addView(copy)
    }

    fun bind(model: ControllerItem) {
        title.text = model.title
        description.text = model.description
        copy.text = "⧉"
        copy.setOnClickListener { model.copyControllerId() }
    }
}

/** A section title above a group of cards. */
class UCSectionTitle(context: Context) : UCTextView(context) {
    fun bind(model: SectionTitleModel) {
        text = model.title
        setTypeface(typeface, Typeface.BOLD)
    }
}
