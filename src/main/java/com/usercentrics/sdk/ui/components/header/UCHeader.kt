/*
 * Inflates the header layout into a vertical LinearLayout and fills its views from a
 * HeaderViewModel on each bind. Every child view is resolved lazily through a delegate from
 * app.ui.header, so nothing is looked up until first access, which comes after init has inflated
 * the layout. bind sets all state anew and clears old link rows first, so it can run again for a
 * new model. bindLogo handles logo placement and bindLanguage handles the language picker, whose
 * spinner stays visible from a choice until the next bind hides it.
 */
package com.usercentrics.sdk.ui.components.header

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import app.consent3.LocaleUtils
import app.icons.ArrowBackIcon
import app.icons.CloseIcon
import app.theme.ThemeManager
import app.ui.header.BackButtonLazy
import app.ui.header.CloseButtonLazy
import app.ui.header.ContentDividerLazy
import app.ui.header.DefaultThemeLazy
import app.ui.header.DescriptionLazy
import app.ui.header.HeaderBindingLazy
import app.ui.header.HeaderStubLazy
import app.ui.header.HeaderViewModel
import app.ui.header.LanguageIconLazy
import app.ui.header.LanguageLoadingLazy
import app.ui.header.LinksLazy
import app.ui.header.LogoLazy
import app.ui.header.TabLayoutLazy
import app.ui.header.TitleLazy
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.usercentrics.sdk.models.common.UsercentricsImage
import com.usercentrics.sdk.v2.settings.data.LogoPosition
import consent.layer.R
import consent.ui.link.LinkModel
import consent.ui.link.PrimaryLinkView

/**
 * The consent banner's header: a top row inflated from its stub (back button, logo, language picker),
 * then the close button, title, description, the policy links in rows, the tabs over the content and
 * a divider. Its views are found through the app.ui.header lazies; [bind] fills them from a
 * [HeaderViewModel].
 */
class UCHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    internal val theme: ThemeManager by lazy(DefaultThemeLazy)
    private val stub by lazy(HeaderStubLazy(this))

    /** The top row, inflated from the stub on first use. */
    internal val inflatedStubView: View by lazy { stub.inflate() }

    /**
     * Supplies the divider colour set at the end of bind.
     */
    private val palette by lazy(HeaderBindingLazy(this))
    private val backButton by lazy(BackButtonLazy(this))
    private val logo by lazy(LogoLazy(this))
    private val languageIcon by lazy(LanguageIconLazy(this))
    private val languageLoading by lazy(LanguageLoadingLazy(this))
    private val closeButton by lazy(CloseButtonLazy(this))
    private val title by lazy(TitleLazy(this))
    private val description by lazy(DescriptionLazy(this))
    private val links by lazy(LinksLazy(this))
    private val divider by lazy(ContentDividerLazy(this))

    /** The tabs over the banner's content; the layer view fills them. */
    val tabLayout: TabLayout by lazy(TabLayoutLazy(this))

    /**
     * Inflating with this as root attaches the layout's views directly to the header, where the
     * lazy lookups find them.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.uc_header, this)
    }

    internal fun bind(model: HeaderViewModel) {
        contentDescription = model.contentDescription
        bindLogo(model)

        backButton.setImageDrawable(ArrowBackIcon().createDrawable(context))
        // GONE takes the back and close buttons out of the layout entirely when the model does not
        // want them.
        backButton.visibility = if (model.isLayerVisible()) VISIBLE else GONE
        backButton.setOnClickListener { model.navigateBack() }
        closeButton.setImageDrawable(CloseIcon().createDrawable(context))
        closeButton.visibility = if (model.isButtonEnabled()) VISIBLE else GONE
        closeButton.setOnClickListener { model.goBack() }
        bindLanguage(model)

        title.text = model.title
        theme.applyHeaderStyle(title)
        description.text = model.getDescription()
        theme.styleBody(description)

        // Old rows go first; without this, each rebind would add the links again under the
        // previous ones.
        links.removeAllViews()
        // Each inner list becomes one LinearLayout, horizontal by default, so [[a, b], [c]] gives
        // a row of two links over a row of one.
        model.getLinks().forEach { row ->
            links.addView(LinearLayout(context).apply {
                row.forEach { link ->
                    addView(PrimaryLinkView(context).apply { bind(LinkModel(link.getLabel()) { model.openLink(link) }) })
                }
            })
        }

        theme.applyTabColor(tabLayout)
        divider.setBackgroundColor(palette.dividerColor)
    }

    private fun bindLogo(model: HeaderViewModel) {
        // A drawable is set at once and a URL is loaded into the view by Glide asynchronously. No
        // logo clears any image left from an earlier bind.
        when (val image = model.getLogo()) {
            is UsercentricsImage.ImageDrawable -> logo.setImageDrawable(image.drawable)
            is UsercentricsImage.ImageUrl -> Glide.with(logo).load(image.url).into(logo)
            null -> logo.setImageDrawable(null)
        }
        // The logo is hidden when there is none. Setting its gravity through
        // FrameLayout.LayoutParams requires the logo's parent to be a FrameLayout. The when covers
        // every LogoPosition; START and END follow right-to-left layouts.
        logo.visibility = if (model.getLogo() == null) GONE else VISIBLE
        (logo.layoutParams as FrameLayout.LayoutParams).gravity = when (model.getLogoPosition()) {
            LogoPosition.LEFT -> Gravity.START
            LogoPosition.CENTER -> Gravity.CENTER_HORIZONTAL
            LogoPosition.RIGHT -> Gravity.END
        }
    }

    /** The picker shows when there is a language to change to; choosing one shows the loading until the rebind. */
    private fun bindLanguage(model: HeaderViewModel) {
        // Spinner and icon state are reset on every bind, which is what ends the loading state a
        // choice starts.
        val languages = model.language.available
        languageLoading.visibility = GONE
        theme.applyProgressColor(languageLoading)
        languageIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.uc_ic_language))
        theme.applyImageStyle(languageIcon)
        languageIcon.contentDescription = model.getSelectedLanguageName()
        // With a single language there is nothing to switch to, so the icon shows only for two or
        // more.
        languageIcon.visibility = if (languages.size > 1) VISIBLE else GONE
        languageIcon.setOnClickListener {
            // Names are built in the same order as languages, so the dialog's index picks the
            // matching entry: tapping the second name of [da, en] selects en.
            val names = languages.map { LocaleUtils().getLocalizedDisplayName(it) }.toTypedArray()
            AlertDialog.Builder(context).setItems(names) { _, which ->
                languageIcon.visibility = GONE
                // The views switch before selectLanguage runs, and they stay that way until the
                // model's rebind resets them.
                languageLoading.visibility = VISIBLE
                model.selectLanguage(languages[which])
            }.show()
        }
    }
}
