/*
 * Backs the layered consent screen by turning the current layer settings into page layouts and
 * passing them, with a direction, to one registered observer. It also turns user actions into
 * either navigation or a final consent response. Each layout build maps tabs and groups into cards
 * whose categories get state holders from a shared category mediator, which is set up at
 * construction and flushed after each build. Every ending path goes through finishWith, which
 * resets UI and theme state before handing the response to onDismissView. A language change swaps
 * the settings and re-emits the layout with no direction.
 */
package consent.layer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import com.usercentrics.sdk.models.settings.ButtonType
import com.usercentrics.sdk.models.settings.LinkType
import consent.layer.NavigationDirection.BACK
import consent.layer.NavigationDirection.ENTER
import ec.CategoryData
import settings.LayerSettings
import settings.LinkedGroupsContent
import settings.PolicyLink
import settings.PredefinedUIStorageInformationButtonInfo
import settings.Group
import settings.GroupsContent
import app.ui.model.ControllerItem
import mediator.CategoryMediator
import mediator.CategoryServicesMediator
import app.ui.CategoryUiFactory
import app.ui.CategoryUiMapper
import app.ui.LabeledCategoryFactory
import cardfactory.LabeledCategoryFactoryImpl
import dialog.CookiesDialog
import app.consent3.LanguageUpdater
import ui.PredefinedUISettings
import ui.PredefinedUi
import app.consent3.UsercentricsConsentUserResponse
import app.theme.ThemeManager
import util.ClipboardUtils
import util.UrlResolver

@Suppress("TooManyFunctions")
internal class LayerViewModelImpl(
    private val context: Context,
    private val uiHolder: PredefinedUIHolder,
    private val predefinedUISettings: PredefinedUISettings,
    private val onDismissView: (result: UsercentricsConsentUserResponse?) -> Unit,
) : LayerViewModel {
    /**
     * Stays null until setPendingChanges is first called. Any non-null value makes back press
     * confirm the selection, and true makes OK deny instead of accept.
     */
    private var pendingChanges: Boolean? = null
    /**
     * Only one observer is kept; observeLayer replaces it, and layouts emitted before it is set
     * are dropped.
     */
    private var onUpdateListener: ((layer: PageLayout, direction: NavigationDirection?) -> Unit)? = null

    private val dataMapper: CategoryUiFactory = CategoryUiMapper()
    private val linkFactory: LabeledCategoryFactory = LabeledCategoryFactoryImpl(
        onOpenUrl = this::onOpenUrl,
        onClickInfo = this::showCookiesDialog,
    )
    private val categoryServicesMediator = CategoryServicesMediator()
    private val languageUpdater: LanguageUpdater = uiHolder.languageUpdater
    private val responseFactory = uiHolder.responseFactory

    /**
     * Both are replaced when a language update succeeds, so later layouts use the new settings.
     */
    private var settingsHolder = uiHolder.uiConfig
    private var layerState = settingsHolder.getLayer()

    init {
        initConsentStorage()
    }

    override fun getPredefinedUi(): PredefinedUISettings {
        return predefinedUISettings
    }

    /**
     * Computed once, on first use: the theme's text styles win, and the predefined default is used
     * when the theme returns null.
     */
    private val defaultUi = lazy {
        ThemeManager.getInstance().getTextStyles() ?: getPredefinedUi().getDefaultUi()
    }

    override fun getDefaultUi(): PredefinedUi {
        return defaultUi.value
    }

    override fun getLabels() = layerState.getLabels()

    override fun isLayerReady(): Boolean {
        return layerState.isReady()
    }

    private fun onCopyControllerId() {
        ClipboardUtils.copyControllerId(
            context = context,
            controller = settingsHolder.controllerId,
            copyText = layerState.getLabels().getGeneralLabels().getCopyText(),
        )
    }

    private fun denyAll() {
        finishWith(responseFactory.deny(uiHolder.getLayer()))
    }

    private fun manageSettings() {
        navigateWithAction(LinkType.MANAGE_SETTINGS)
    }

    /**
     * Records the action on the layer, then emits a freshly built layout with ENTER so the screen
     * slides in a new layer.
     */
    private fun navigateWithAction(action: LinkType) {
        settingsHolder.getLayer().setUserAction(action)
        onUpdateListener?.invoke(buildLayer(), ENTER)
    }

    /**
     * Example: pendingChanges true gives deny(null); false, or still null, gives acceptAll(null).
     */
    private fun confirmSelection() {
        finishWith(
            when (pendingChanges) {
                true -> responseFactory.deny(null)
                else -> responseFactory.acceptAll(null)
            }
        )
    }

    private fun onOpenUrl(url: String) {
        // A blank URL fails requireNotNull inside runCatching, as does a failure to start the
        // activity; both are logged rather than thrown. The extra names this app to the browser.
        runCatching {
            requireNotNull(url.ifBlank { null }) { "Empty URL" }

            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(UrlResolver.resolve(url)))
                    .putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            )
        }.onFailure { error ->
            UiManager.getLogger()?.error("Error when opening URL<$url>", error)
        }
    }

    private fun saveSettings() {
        finishWith(responseFactory.save(uiHolder.getLayer(), categoryServicesMediator.state()))
    }

    private fun initConsentStorage() {
        categoryServicesMediator.initStorage()
    }

    private fun showCookiesDialog(target: PredefinedUIStorageInformationButtonInfo) {
        CookiesDialog(target).show(context)
    }

    private fun flushConsent() {
        categoryServicesMediator.flush()
    }

    /**
     * State is reset before the response is converted and the view is dismissed.
     */
    private fun finishWith(response: PredefinedUIResponse?) {
        resetState()
        val userConsentResponse = UsercentricsConsentUserResponse.fromResponse(response)
        onDismissView(userConsentResponse)
    }

    private fun resetState() {
        pendingChanges = null
        ThemeManager.reset()
        UiManager.reset()
    }
    override fun handleLink(link: PolicyLink) {
        // Link types other than the three below do nothing.
        when (link.getType()) {
            // A URL link without a URL becomes the empty string, which onOpenUrl logs as an error
            // instead of opening.
            LinkType.URL -> onOpenUrl(link.getUrl() ?: "")
            LinkType.MANAGE_SETTINGS -> navigateWithAction(link.getType())
            LinkType.VENDOR_LIST -> navigateWithAction(link.getType())
            else -> {}
        }
    }

    /**
     * ACCEPT_ALL, DENY_ALL, OK and SAVE_SETTINGS end the screen through finishWith,
     * MANAGE_SETTINGS navigates forward, and other types do nothing.
     */
    override fun handleButtonAction(type: ButtonType) {
        when (type) {
            ButtonType.ACCEPT_ALL -> acceptAll()
            ButtonType.DENY_ALL -> denyAll()
            ButtonType.MANAGE_SETTINGS -> manageSettings()
            ButtonType.OK -> confirmSelection()
            ButtonType.SAVE_SETTINGS -> saveSettings()
            else -> {}
        }
    }

    /**
     * On success the new config replaces both fields and the layout is re-emitted with no
     * direction, so the visible layer is rebound in place; failures are ignored.
     */
    override fun selectLanguage(selectedLanguage: String) {
        languageUpdater.updateLanguage(
            selectedLanguage,
            { updatedConfig ->
                settingsHolder = updatedConfig
                layerState = updatedConfig.getLayer()
                onUpdateListener?.invoke(buildLayer(), null)
            },
            {}
        )
    }

    override fun setPendingChanges(pending: Boolean) {
        pendingChanges = pending
    }

    /**
     * Emits the current layout immediately with no direction, so the observer binds its first
     * layer before any user action.
     */
    override fun observeLayer(onUpdate: (PageLayout, NavigationDirection?) -> Unit) {
        onUpdateListener = onUpdate
        onUpdate(buildLayer(), null)
    }

    /**
     * Always returns true, so the back event is always consumed. If the layer reports ready, it is
     * dismissed and the rebuilt layout is emitted with BACK. Otherwise the screen ends, confirming
     * the selection when pendingChanges was set and closing when it was not.
     */
    override fun onBackPressed(): Boolean {
        val isDataProcessor = pendingChanges != null
        if (settingsHolder.getLayer().isReady()) {
            settingsHolder.getLayer().dismiss()
            onUpdateListener?.invoke(buildLayer(), BACK)
        } else if (isDataProcessor) {
            confirmSelection()
        } else {
            close()
        }
        return true
    }

    private fun close() {
        finishWith(responseFactory.close())
    }

    private fun acceptAll() {
        finishWith(responseFactory.acceptAll(uiHolder.getLayer()))
    }

    private fun getConsentItem(categoryData: CategoryData): CategoryMediator {
        return categoryServicesMediator.createCategory(categoryData)
    }

    /**
     * Each category gets its own mediator from the shared one before it is mapped; plain groups
     * carry no controller item.
     */
    private fun mapGroups(groupsContent: GroupsContent): List<CardSection> {
        return groupsContent.getGroups().map { group ->
            val title = group.getTitle()
            val categories = group.getCategories().map { category ->
                val viewModel = getConsentItem(category)
                dataMapper.createCategory(category, viewModel, categoryServicesMediator)
            }
            CardSection(title, categories, null)
        }
    }

    /**
     * Null when the group has no link; otherwise the item copies the controller id on request.
     */
    private fun mapLinkInfo(group: Group): ControllerItem? {
        return group.getLink()?.let { link ->
            ControllerItem(
                title = link.getTitle(),
                description = link.getDescription(),
                copyControllerId = ::onCopyControllerId,
            )
        }
    }

    private fun mapLinkedGroups(content: LinkedGroupsContent): List<CardSection> {
        return content.getGroups().map { group ->
            val groupTitle = group.getTitle()
            val categories = group.getCategories().map { category ->
                val viewModel = getConsentItem(category)
                // Labels come from layerState, so after a language change they follow the new
                // config.
                linkFactory.createLabeledCategory(category, viewModel, categoryServicesMediator, layerState.getLabels())
            }
            CardSection(groupTitle, categories, mapLinkInfo(group))
        }
    }

    /**
     * Tabs keep the order of the entries, and the selected index is passed through unchanged.
     */
    private fun mapLayerSettings(layerSettings: LayerSettings): TabsState {
        return TabsState(
            selectedIndex = layerSettings.getTabsData().getSelectedIndex(),
            tabs = layerSettings.getTabsData().getEntries().map { entry ->
                when (val content = entry.getContent()) {
                    is LinkedGroupsContent -> {
                        Tab(entry.getTitle(), mapLinkedGroups(content))
                    }
                    is GroupsContent -> {
                        Tab(entry.getTitle(), mapGroups(content))
                    }
                }
            },
        )
    }

    private fun buildLayer(): PageLayout {
        // The cast fails if the settings are not LayerSettings.
        val settings = layerState.getSettings().get() as LayerSettings

        val header = settings.getHeader()
        val footer = settings.getFooter()
        val content = mapLayerSettings(settings)

        val layer = PageLayout(header, footer, content)

        // Flushing comes after the content is mapped, so every category mediator for this layout
        // already exists.
        flushConsent()

        return layer
    }
}
