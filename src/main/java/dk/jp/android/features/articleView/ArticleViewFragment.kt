/*
 * Shows one article inside a fragment. It reads the article id and referer from the arguments,
 * asks the view model to load the article, and renders each emitted article into a RecyclerView
 * adapter as a list of content items. An observer on user access, together with bindArticle,
 * decides whether a paywall child fragment is shown, sets the shared FlagHolder flag and turns
 * list scrolling on or off to match. A null article shows an error child fragment, and its retry
 * reloads the article. Lifecycle hooks pause and resume the adapter's web views, register for
 * consent updates, and free adapter resources when the view is destroyed.
 */
package dk.jp.android.features.articleView

import article.content.ArticleAuthorInfo
import article.content.ArticleTitleInfo
import article.content.ArticleContent
import article.content.ItemList
import article.content.TopImages
import article.content.VideoContent
import app.article.Article
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import app.article.html.ArticleContentHtmlParser
import dk.jp.android.app.JpApplication
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.android.features.consentManagement.ConsentsHaveBeenUpdatedInterface
import dk.jp.android.features.shared.BaseFragment
import dk.jp.android.features.shared.ErrorFragment
import dk.jp.android.utils.SnowplowTracker.RefererSource
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.repository.SyncMethod
import app.helpers.CodeThrottle
import app.helpers.PlaybackTracker
import app.helpers.SectionColors
import app.helpers.name
import app.helpers.isLocked
import app.helpers.lockPortrait
import app.helpers.makeSnackbar
import app.helpers.setLandscape
import app.helpers.getSimpleClassName
import app.helpers.startActivitySafely
import app.helpers.style
import java.lang.ref.WeakReference
import javax.inject.Inject
import connectivity.ConnectivityChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.binding.ArticleViewBinding
import app.readinglist.ReadingListRepository
import app.remoteconfig.StatusMessageRepository
import articlecontent.ArticleContentAdapter
import articlecontent.FlagHolder

/**
 * consentManagement and jpTracking are injected fields. onPause, onResume and bindArticle check
 * isInitialized first, so a call made before injection skips that work instead of throwing.
 */
@AndroidEntryPoint
class ArticleViewFragment :
    Hilt_ArticleViewFragment(),
    PaywallFragment.OnFragmentInteractionListener,
    ErrorFragment.OnFragmentInteractionListener,
    ConsentsHaveBeenUpdatedInterface {

    @Inject
    lateinit var consentManagement: ConsentManagementInterface

    @Inject
    lateinit var jpTracking: PlaybackTracker

    /**
     * Set from the arguments in onCreate and may be replaced in onCreateView. It is the id passed
     * to updateReadingListMenu.
     */
    private var articleId: String? = null
    /**
     * The section colour from the latest emitted article. The update snackbar uses it as its
     * background and falls back to a resource colour while it is null.
     */
    private var statusColor: Int? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so code that can run outside that
     * window reaches it through safe calls.
     */
    private var binding: ArticleViewBinding? = null
    /**
     * Stays null until an article has been rendered, so shareArticle does nothing before then.
     */
    private var shareIntent: Intent? = null
    private var externalReferer: RefererSource? = null

    private val viewModel: ArticleViewModel by viewModels()
    /**
     * Created once per fragment instance, not once per view, so it outlives a destroyed view.
     * onDestroyView detaches it from the RecyclerView and onCreateView attaches it again.
     */
    private val adapter = ArticleContentAdapter()
    /**
     * Used only to wrap the body of onLoginRequested, with a threshold of 500L.
     */
    private val throttle: CodeThrottle = CodeThrottle(500L)

    fun currentArticleId(): String? {
        return articleId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleId = arguments?.getString(ARG_ARTICLE_ID)
        // The as? cast turns a missing extra, or one of another type, into null instead of
        // throwing.
        externalReferer = arguments?.getSerializable(ARG_EXTERNAL_REFERER) as? RefererSource
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewModel.viewModelScope.launch {
            JPLog.logDebug(name, "Initializing ${viewModel.getSimpleClassName()}")
        }
        val viewBinding = ArticleViewBinding.inflate(inflater, container, false)
        binding = viewBinding
        viewBinding.apply {
            // This layout manager type is what lets updatePaywall cast it later and toggle
            // scrolling. With any other type that cast yields null and scrolling is left
            // unchanged.
            articleContentRecyclerView.layoutManager =
                ModifyScrollabilityLayoutManager(JpApplication.getInstance().applicationContext)
            articleContentRecyclerView.adapter = adapter
        }

        // Each emission hides the spinner first. A null article means the load failed and leads to
        // showError. adapter.articleId and statusColor are still updated in that case, with the
        // colour resolved from a null metadata colour.
        viewModel.getArticleLiveData().observe(viewLifecycleOwner) { article ->
            viewBinding.progressLoading.visibility = View.INVISIBLE
            if (article != null) {
                Firebase.crashlytics.setCustomKey("LatestArticleId", article.id)
                bindArticle(article)
                createUpdateSnackbarIfUpdated()
            } else {
                showError()
            }
            adapter.articleId = viewModel.getEncodedArticleId()
            statusColor = SectionColors.resolveSectionColor(article?.metadata?.color)
            lifecycleScope.launch(Dispatchers.Main) {
                statusColor?.let { color -> articleListActivity?.updateMenuItems(color, false) }
            }
        }

        // Access changes re-run updatePaywall with forced set to true, but only once an article is
        // present. Before that, bindArticle makes the paywall decision when the article arrives.
        viewModel.userAccess.observe(viewLifecycleOwner) {
            if (viewModel.getArticleLiveData().value != null) {
                updatePaywall(true)
            }
        }

        val newId = arguments?.getString(ARG_ARTICLE_ID)
        val encodedId = viewModel.getEncodedArticleId()
        // A load starts only when the view model holds no id yet, or one that differs from the
        // arguments. When the view is recreated for the same id, no new load or spinner is
        // started. The observer above receives the view model's current article instead, as
        // LiveData delivers it to new observers.
        if (encodedId == null || encodedId != newId) {
            // If the arguments carry no id, the id already held is kept.
            newId?.let { articleId = it }
            currentArticleId()?.let { id ->
                JPLog.logDebug(name, "Recived articleID: $id")
                viewBinding.progressLoading.visibility = View.VISIBLE

                viewModel.setArticleDataWithSyncMethod(id, externalReferer)
            }
        }

        return viewBinding.root
    }

    /**
     * The update check runs on the IO dispatcher and the snackbar is built on Main. The early
     * returns cover a fragment that lost its context or view while the check ran. The id captured
     * at the start is the one the snackbar action reloads, using OFFLINE_WITH_FALLBACK and a null
     * referer.
     */
    private fun createUpdateSnackbarIfUpdated() {
        lifecycleScope.launch(Dispatchers.IO) {
            val articleId = viewModel.getEncodedArticleId() ?: return@launch
            if (viewModel.hasTheArticleBeenUpdated()) {
                launch(Dispatchers.Main) {
                    val ctx = context ?: return@launch
                    val message = getText(R.string.article_view_article_updated_message).toString()
                    val backgroundColor = statusColor
                        ?: ContextCompat.getColor(ctx, R.color.status_message_background_color)
                    val view = view ?: return@launch
                    view.makeSnackbar(
                        message,
                        resources.getInteger(R.integer.article_view_article_updated_message_duration_milliseconds)
                    )?.setAction(R.string.article_view_article_updated_button) {
                        viewModel.setArticleDataWithSyncMethod(
                            articleId,
                            null,
                            SyncMethod.OFFLINE_WITH_FALLBACK
                        )
                    }
                        ?.style(backgroundColor)?.show()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Observers are removed while viewLifecycleOwner is still valid, before binding is cleared
        // further down.
        viewModel.getArticleLiveData().removeObservers(viewLifecycleOwner)
        viewModel.userAccess.removeObservers(viewLifecycleOwner)
        binding?.let { viewBinding ->
            with(viewBinding.articleContentRecyclerView) {
                // This local adapter shadows the field and refers to the RecyclerView's own
                // adapter. Its web view caches are cleared and its web views released before the
                // adapter and layout manager are detached.
                val adapter = adapter as? ArticleContentAdapter
                adapter?.clearWebViewCaches()
                adapter?.releaseWebViews()
                this.adapter = null
                layoutManager = null
            }
        }
        StatusMessageRepository.statusMessage.removeObservers(
            viewLifecycleOwner
        )
        binding = null
        super.onDestroyView()
    }

    /**
     * This is the mirror of onResume. It stops consent listening and pauses web views, restores
     * lift-on-scroll from liftOnScroll and locks portrait. onResume listens again, resumes web
     * views, forces lift-on-scroll on and allows landscape.
     */
    override fun onPause() {
        if (::consentManagement.isInitialized) {
            consentManagement.stopListeningToConsentsHaveBeenUpdated(this)
        }
        adapter.pauseWebViews()
        articleListActivity?.apply {
            setLiftOnScroll(liftOnScroll)
            lockPortrait()
        }
        super.onPause()
    }

    override fun onResume() {
        if (::consentManagement.isInitialized) {
            consentManagement.listenToConsentsHaveBeenUpdated(this)
        }
        adapter.resumeWebViews()
        // Checking whether an article has been read
        adapter.relatedHolders.forEach { holderReference ->
            val holder = holderReference.get() ?: return@forEach
            // toList iterates over a copy, so changes to trackedUrls during the loop do not affect
            // this pass.
            holder.trackedUrls.toList().forEach { url ->
                if (ReadingListRepository.isArticleRead(url))
                    holder.markRead(url)
            }
        }
        articleListActivity?.run {
            setLiftOnScroll(true)
            setLandscape()
        }
        // The logout for a reached device limit runs only while online and only once user access
        // has a value.
        if (ConnectivityChecker.isOnline()) {
            viewModel.userAccess.value?.run {
                if (hasDevicelimitBeenReached) {
                    viewModel.logout()
                }
            }
        }
        super.onResume()
    }

    private fun refreshHolders() {
        (binding?.articleContentRecyclerView?.adapter as? ArticleContentAdapter)?.refreshHolders()
    }

    /**
     * Does nothing when no child fragment carries the tag.
     */
    private fun removeFragment(tag: String) {
        val fragment = childFragmentManager.findFragmentByTag(tag)
        fragment?.let {
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .remove(fragment)
                .commit()
        }
    }

    /**
     * Example: a light-access article where grantAccessLight is true and the device limit is not
     * reached gives isUserSubscribed true, so the paywall is removed. If the device limit is
     * reached, isUserSubscribed is false whatever access is granted.
     */
    private fun updatePaywall(forced: Boolean = false) {
        if (!viewModel.hasArticleData()) return
        val isFullArticle = viewModel.getArticleLiveData().value.isLocked
        // Each access value that is missing defaults to false, so unknown access counts as not
        // subscribed.
        val isLightAccess = viewModel.getArticleLiveData().value?.getArticleIsNeedingLightAccess() ?: false
        val hasDeviceLimitBeenReached =
            viewModel.userAccess.value?.hasDevicelimitBeenReached ?: false
        val isLoggedIn =
            viewModel.userAccess.value?.isLoggedIn ?: false
        val grantsFullAccess =
            viewModel.userAccess.value?.grantAccess ?: false
        val grantsLightAccess =
            viewModel.userAccess.value?.grantAccessLight ?: false
        val isUserSubscribed =
            (if (isLightAccess) grantsLightAccess else grantsFullAccess) && !hasDeviceLimitBeenReached
        // The paywall shows only when the article is locked but the user is not subscribed. For
        // example, isFullArticle=true with isUserSubscribed=false gives false: the paywall is
        // added and scrolling is locked. Every other combination removes it and allows scrolling.
        val shouldShowGradient = !(isFullArticle && !isUserSubscribed)


        if (shouldShowGradient) {
            removeFragment(PAYWALL_FRAGMENT_TAG)
            FlagHolder.flag.set(true)
        } else {
            replaceFragment(
                R.id.placeholder_bottom,
                PaywallFragment.newInstance(isLoggedIn, hasDeviceLimitBeenReached),
                PAYWALL_FRAGMENT_TAG,
            )
            FlagHolder.flag.set(false)
        }

        // Scrolling follows the same decision as the paywall: it is locked exactly when the
        // paywall is added.
        val layoutManager = binding?.articleContentRecyclerView?.layoutManager
                as? ModifyScrollabilityLayoutManager
        layoutManager?.setScrollable(shouldShowGradient)
        // forced is true for access changes and configuration changes, which rebind every visible
        // item. The call from bindArticle relies on the refresh that renderArticle already made.
        if (forced) adapter.notifyDataSetChanged()
    }

    private fun showError() {
        // A title already stored in the view model wins. Otherwise the offline message or the
        // general error message is chosen. The result is stored back, and onRetry clears it again.
        val title =
            viewModel.getArticleTitle()
                ?: getString(
                    if (ConnectivityChecker.isOffline()) {
                        R.string.loading_no_internet
                    } else {
                        R.string.loading_general_error
                    },
                )
        replaceFragment(
            R.id.placeholder_overlay,
            ErrorFragment.newInstance(title, getString(R.string.retry_button)),
            ERROR_FRAGMENT_TAG,
        )
        articleListActivity?.run {
            updateToolbarTitle(null, true)
            updateReadingListMenu(false, null)
        }
        viewModel.setArticleTitle(title)
    }

    /**
     * Marks the article as read under the encoded id, prepares the share intent and rebuilds all
     * items. The related-articles list is appended after the parsed body.
     */
    private fun renderArticle(article: Article) {
        viewModel.getEncodedArticleId()?.let {
            ReadingListRepository.markAsRead(it)
        }
        prepareShareIntent(article)

        // orEmpty passes an empty string for a missing body, so the parser never receives null.
        val articleContentItems = buildArticleItems(article, article.bodyText.orEmpty())

        if (article.hasRelatedArticles) {
            articleContentItems.add(ItemList.create(article.relatedArticles))
        }
        adapter.items = articleContentItems
        adapter.notifyDataSetChanged()
    }

    /**
     * Removes the error overlay, shows the spinner and reloads through the view model. If no
     * encoded id is held, only the first three steps happen.
     */
    override fun onRetry() {
        removeFragment(ERROR_FRAGMENT_TAG)
        binding?.progressLoading?.visibility = View.VISIBLE
        viewModel.setArticleTitle(null)
        viewModel.getEncodedArticleId()?.let { viewModel.setArticleDataWithSyncMethod(it) }
    }

    /**
     * A rotation re-applies the paywall with a full rebind and asks the adapter to re-render its
     * HTML.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePaywall(true)
        adapter.resetHtmlRendering()
    }

    override fun onLoginRequested() {
        // The view model receives the activity only through a WeakReference.
        throttle.withThreshold(lifecycleScope) {
            articleListActivity?.let { act ->
                viewModel.setNeededActivityFunctions(WeakReference(act))
            }
        }
    }

    private fun replaceFragment(
        @IdRes resId: Int,
        fragment: Fragment,
        tag: String,
    ) {
        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(resId, fragment, tag)
            .commit()
    }

    /**
     * Rendering happens before updatePaywall, so the paywall and scroll lock are applied to an
     * adapter that already holds the new items.
     */
    private fun bindArticle(article: Article) {
        val sectionName = article.getDisplaySectionName()
        articleListActivity?.updateToolbarTitle(sectionName, false)
        renderArticle(article)
        updatePaywall()
        articleListActivity?.updateReadingListMenu(articleId = articleId)
        if (::jpTracking.isInitialized) {
            // name may be null, so a fixed name is used instead.
            jpTracking.trackEvent(name ?: "ArticleViewFragment", article.homeSectionId, article, viewModel.getRefererSource())
            // The referer source's name is sent as the external_referer parameter, and it is
            // omitted when null.
            logArticleOpen(article.id, viewModel.getRefererSource()?.name)
        }
    }

    /**
     * Builds a plain-text send intent with the trimmed default title as subject and the desktop
     * URL as text. It is stored rather than launched, and shareArticle launches it.
     */
    private fun prepareShareIntent(article: Article) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, article.titles?.default?.trim())
        intent.putExtra(Intent.EXTRA_TEXT, article.desktopUrl)
        shareIntent = intent
    }

    /**
     * Sends an article_open event with the article id. external_referer is added only when a value
     * is present.
     */
    private fun logArticleOpen(articleId: String, externalReferer: String?) {
        val analytics = Firebase.analytics
        analytics.logEvent(
            "article_open",
            ParametersBuilder().apply {
                param("article_identifier", articleId)
                externalReferer?.let { extRef ->
                    param("external_referer", extRef)
                }
            }.bundle,
        )
    }

    fun updatePodcastPlaybackState(state: Int) {
        adapter.updatePodcastPlaybackState(state)
    }

    fun updatePodcastPosition(progress: Long) {
        adapter.updatePodcastPositions(progress)
    }

    override fun handleConsentUpdate() {
        adapter.refreshAdItems()
    }

    /**
     * Wraps the stored intent in a chooser before starting it. Before any article has rendered,
     * shareIntent is null and nothing happens.
     */
    fun shareArticle() {
        shareIntent?.run {
            val chooser = Intent.createChooser(
                this,
                resources.getText(R.string.menu_share_action),
            )
            startActivitySafely(chooser)
        }
    }

    companion object {
        private const val ARG_ARTICLE_ID = "article_id_key"
        private const val ARG_EXTERNAL_REFERER = "external_referer_key"
        private const val PAYWALL_FRAGMENT_TAG = "PAYWALL_FRAGMENT"
        private const val ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT"

        /**
         * The referer is stored as a Serializable, and a null referer is read back as null in
         * onCreate.
         */
        fun newInstance(articleID: String, externalReferer: RefererSource?): ArticleViewFragment {
            val fragment = ArticleViewFragment()
            val args = Bundle()
            args.putString(ARG_ARTICLE_ID, articleID)
            args.putSerializable(ARG_EXTERNAL_REFERER, externalReferer)
            fragment.arguments = args
            return fragment
        }

        /**
         * Header items are added only when the given list is empty. A non-null video iPhoneUrl
         * takes priority over top images. For example, an article with both gives title, video and
         * author, followed by whatever the parser produces from the body. The parser's return
         * value is the list handed back to the caller.
         */
        private fun buildArticleItems(
            article: Article,
            content: String,
            list: MutableList<ArticleContent> = mutableListOf(),
        ): MutableList<ArticleContent> {
            val articleContentList = list.apply {
                if (isEmpty()) {
                    add(ArticleTitleInfo(article))
                    if (article.video?.iPhoneUrl != null) {
                        add(VideoContent(article))
                    } else if (!article.topImages.isNullOrEmpty()) {
                        add(TopImages(article))
                    }
                    add(ArticleAuthorInfo(article))
                }
            }

            return ArticleContentHtmlParser().parse(content, articleContentList, article)
        }
    }
}
