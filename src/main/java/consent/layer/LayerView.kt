/*
 * Lays out one banner page as a padded vertical column of header, card list and footer, and
 * refills all three from a PageLayout on each bind. The header's tab strip drives the list:
 * bindTabs rebuilds the tabs and shows the selected one, and each later selection calls showTab,
 * which flattens that tab's sections into adapter rows. Footer buttons pass only their type to the
 * view model.
 */
package consent.layer

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.HeaderSettings
import app.theme.ThemeManager
import app.ui.header.HeaderViewModelImpl
import app.ui.model.ListItem
import app.ui.model.SectionTitleModel
import com.google.android.material.tabs.TabLayout
import com.usercentrics.sdk.ui.components.UCButton
import com.usercentrics.sdk.ui.components.header.UCHeader
import ui.cards.CardAdapter

/**
 * One banner page: header (UCHeader through HeaderViewModelImpl: logo, title, description, links,
 * language picker and the tabs over the card list), the card list, and the footer buttons. Binding a
 * new PageLayout replaces everything.
 */
internal class LayerView(context: Context) : LinearLayout(context) {
    private val header = UCHeader(context)
    /**
     * The tabs live inside the header's layout; reading them here makes the header resolve its tab
     * view at construction.
     */
    private val tabs = header.tabLayout
    private val cards = RecyclerView(context)
    private val footer = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Scroll requests arrive as a y position, and the list scrolls by its distance from the list's
     * top. For example, y 500 with the list top at 120 scrolls down 380 px.
     */
    private val adapter = CardAdapter(null) { y -> cards.smoothScrollBy(0, y - cards.top) }

    init {
        orientation = VERTICAL
        // 16 dp in pixels, so at density 2.0 this is 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(header)
        cards.layoutManager = LinearLayoutManager(context)
        cards.adapter = adapter
        // Height 0 with weight 1 lets the list take whatever space the header and footer leave.
        addView(cards, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(footer)
    }

    fun bind(layout: PageLayout, viewModel: LayerViewModel) {
        val theme = ThemeManager.getInstance()
        // The policy links in one row; the logo is the app's from the activity input, if it gave one.
        val settings = HeaderSettings(
            layout.header.title, layout.header.description, listOf(layout.header.links),
            viewModel.getLabels().getLanguageSettings(),
        )
        // A new header model is made on each bind, so the header shows only this layout's data.
        header.bind(HeaderViewModelImpl(settings, viewModel))

        bindTabs(layout.content)

        footer.removeAllViews()
        // Old buttons are cleared first so a rebind does not stack a second set. Buttons follow
        // the layout's order, each with a top margin of 8 raw pixels, not dp.
        layout.footer.buttons.forEach { button ->
            footer.addView(UCButton(context).apply {
                getUcButtonText().text = button.label
                theme.applyButtonStyle(this, theme.getColorPalette().shadedSurface)
                setOnClickListener { viewModel.handleButtonAction(button.type) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 8 })
        }
    }

    private fun bindTabs(state: TabsState) {
        // The old listener goes first; otherwise selecting the new default tab would run it
        // against the previous layout's tabs.
        tabs.clearOnTabSelectedListeners()
        tabs.removeAllTabs()
        // The strip shows only for two or more tabs, and the list hides only when there are none,
        // so a single tab shows its cards without a strip.
        tabs.visibility = if (state.tabs.size > 1) VISIBLE else GONE
        cards.visibility = if (state.tabs.isEmpty()) GONE else VISIBLE
        // Tabs are added unselected and then selected by index. getTabAt and getOrNull give null
        // for an out-of-range index, which leaves nothing selected or shown.
        state.tabs.forEach { tabs.addTab(tabs.newTab().setText(it.title), false) }
        tabs.getTabAt(state.selectedIndex)?.select()
        state.tabs.getOrNull(state.selectedIndex)?.let { showTab(it) }
        // The listener is attached after the first showTab, so the initial selection is not shown
        // twice. Reselecting a tab does nothing.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(state.tabs[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun showTab(tab: Tab) {
        adapter.clearExpanded(false)
        // Each section becomes an optional title row, then its cards, then its optional controller
        // item. A titled section of three cards without a controller item gives four rows.
        adapter.setItems(tab.content.flatMap { section ->
            listOfNotNull<ListItem>(section.title?.let { SectionTitleModel(it) }) + section.cards + listOfNotNull(section.controllerItem)
        })
    }
}
