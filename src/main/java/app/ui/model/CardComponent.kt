/*
 * Builds one expandable consent-banner card in code: a header of title and toggle, a description,
 * and a details area that is filled only while expanded. The card keeps no expanded state of its
 * own: bind receives it, a header tap reports the flipped value through onExpand, and the card
 * shows the change only when bound again.
 */
package app.ui.model

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import app.theme.ThemeManager
import com.usercentrics.sdk.ui.components.ServiceItem
import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.components.UCToggle
import consent.ui.link.PrimaryLinkView

/**
 * A card: title with its toggle, description, and when expanded its entries and service toggles.
 * Tapping the title row expands or collapses it.
 */
class CardComponent(context: Context) : LinearLayout(context) {
    private val header = LinearLayout(context).apply { orientation = HORIZONTAL }
    private val title = UCTextView(context)
    private val toggle = UCToggle(context)
    private val description = UCTextView(context)
    private val details = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        // Width 0 with weight 1 gives the title whatever width the toggle leaves.
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(toggle)
        addView(header)
        addView(description)
        addView(details)
    }

    fun bind(model: CardModel, expanded: Boolean, onExpand: (Boolean) -> Unit, onCardSelected: ((String) -> Unit)?) {
        val theme = ThemeManager.getInstance()
        title.text = model.title
        theme.styleBody(title, true, true, false)
        bindToggle(toggle, model.mainService)
        description.text = model.description
        description.visibility = if (model.description.isNullOrBlank()) GONE else VISIBLE
        theme.styleSmall(description)
        // expanded is the value from this bind, so repeated taps send the same flipped value until
        // the card is bound again. onCardSelected fires only when a collapsed card is tapped.
        header.setOnClickListener {
            onExpand(!expanded)
            if (!expanded) onCardSelected?.invoke(model.id)
        }

        // Cleared on every bind so that a card bound again does not stack rows from an earlier
        // bind.
        details.removeAllViews()
        details.visibility = if (expanded) VISIBLE else GONE
        if (!expanded) return
        // The when has no else branch, so other ContentItem types are skipped. Data-processing
        // sections show only their data point names, as bullets. An item row uses the entry's own
        // component, else the first service whose ref.id equals the entry id, else it shows the
        // name alone.
        model.entries.forEach { entry ->
            when (entry) {
                is TextSection -> addTextSection(entry)
                is DataProcessingSection -> addTextSection(TextSection(entry.title, items = entry.entries.map { it.name }))
                is ItemModel -> addToggleRow(entry.name, entry.component ?: model.services?.firstOrNull { it.ref.id == entry.id })
            }
        }
    }

    private fun addTextSection(section: TextSection) {
        val theme = ThemeManager.getInstance()
        section.title?.let { details.addView(UCTextView(context).apply { text = it; theme.styleSmall(this, false, true) }) }
        section.text?.let { details.addView(UCTextView(context).apply { text = it; theme.styleSmall(this) }) }
        section.items?.forEach { details.addView(UCTextView(context).apply { text = "• $it"; theme.styleSmall(this) }) }
        section.link?.let { link -> details.addView(PrimaryLinkView(context).apply { bind(link) }) }
    }

    private fun addToggleRow(name: String, item: ServiceItem?) {
        val row = LinearLayout(context).apply { orientation = HORIZONTAL }
        row.addView(UCTextView(context).apply { text = name; setTypeface(typeface, Typeface.BOLD) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        if (item != null) row.addView(UCToggle(context).also { bindToggle(it, item) })
        details.addView(row)
    }

    private fun bindToggle(view: UCToggle, item: ServiceItem?) {
        // Dropping the listener first keeps the isChecked assignment below from firing the
        // previous item's callback.
        view.setOnCheckedChangeListener(null)
        view.visibility = if (item == null) GONE else VISIBLE
        if (item == null) return
        view.isChecked = item.ref.checked
        view.isEnabled = item.linkModel != null
        ThemeManager.getInstance().applyToggleColors(view)
        // The toggle is enabled only when the item has a linkModel. The listener ignores the new
        // checked state and only invokes the callback.
        view.setOnCheckedChangeListener { _, _ -> item.linkModel?.callback?.invoke() }
    }
}
