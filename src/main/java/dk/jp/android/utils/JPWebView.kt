package dk.jp.android.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.article.html.ArticleContentHtmlParser
import app.config.AuthConstants
import app.helpers.PlaybackTracker
import app.helpers.findActivity
import app.helpers.coroutineScope
import app.helpers.openLink
import connectivity.ConnectivityChecker
import app.ui.binding.WebviewConsentBinding
import article.content.LabeledValueContent
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Do NOT use anonymous class (or lambda), used for JS interface..
@SuppressLint("ViewConstructor")
class JPWebView : WebView {

  private var invalidateCount = 0
  private var content: LabeledValueContent? = null
  private var loadingShown = false

  var finishedRendering = false
  var loadingFromHtmlBlock = false
    private set
  var canCheckForElementLoad = false

  // -2 = wrap_content
  private var landscapeHeight = ViewGroup.LayoutParams.WRAP_CONTENT
  private var portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT
  private var landscapeMinHeight = ViewGroup.LayoutParams.WRAP_CONTENT
  private var portraitMinHeight = ViewGroup.LayoutParams.WRAP_CONTENT

  private var retryPending = true
  private var heightCheckAllowed = true

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  fun dpToPx(dp: Float): Int {
    val density = resources.displayMetrics.density
    // ceil already gives a whole number, so roundToInt only converts it. For example, 10 dp at
    // density 2.625 is 26.25, which becomes 27 px.
    return ceil(dp * density).roundToInt()
  }

  fun toIntSafe(value: Float): Int {
    return try {
      // roundToInt throws on NaN, which maps to 0 here.
      value.roundToInt()
    } catch (_: Exception) {
      0
    }
  }

  fun requestHeightUpdate() {
    // No height measuring while a fullscreen view is open.
    if (!inFullscreen) {
      loadUrl("javascript:window.WebViewResizer.processHeight(document.body.clientHeight, document.body.scrollHeight);")
    }
  }

  override fun destroy() {
    // Resetting this keeps touch events from posting height updates after destroy.
    finishedRendering = false
    super.destroy()
  }

  override fun invalidate() {
    super.invalidate()
    if (canCheckForElementLoad) {
      // The first ten invalidations after the page reaches 100% are only counted. The eleventh
      // sends one height request and turns the check off until the next page load sets the flag
      // again.
      if (invalidateCount >= 10) {
        requestHeightUpdate()
        canCheckForElementLoad = false
      } else {
        invalidateCount++
      }
    }
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (finishedRendering && event?.action == MotionEvent.ACTION_UP) {
      // Tapping can expand or collapse page content. The height is therefore measured again 500 ms
      // after the finger lifts, but only once rendering has finished.
      val handler = Handler(looper)
      handler.postDelayed({ requestHeightUpdate() }, 500L)
    }

    // Important to return the value of default method
    return super.onTouchEvent(event)
  }

  fun setDesiredHeight(height: Int) {
    // A non-positive height falls back to the stored height for the current orientation. That
    // stored value may itself be WRAP_CONTENT (-2), which then goes straight into the layout
    // params.
    val newHeight = if (height <= 0) calculatedHeight else height
    setCalculatedHeight(newHeight)

    val params = layoutParams
    params.height = newHeight
    layoutParams = params
    // minimumHeight only takes real pixel heights. For WRAP_CONTENT the layout is requested again
    // instead.
    if (newHeight > 0) {
      minimumHeight = newHeight
    } else {
      requestLayout()
    }
  }

  fun setupWebViewOnBind(content: LabeledValueContent) {
    this.content = content
    // Each bind allows one iframe height fix again.
    heightCheckAllowed = true

    // Without consent the consent UI stays up and nothing is loaded or scheduled.
    if (!checkConsentAndShow()) return

    onResume()

    minimumHeight = getMinimumHeightForOrientation(resources.configuration.orientation)

    // A page that is already rendered is kept. Only its height is refreshed.
    val show = loadingShown
    setupLoadingPlaceholder(show)

    if (show) {
      // WebView already rendered, just request a height update
      requestHeightUpdate()
    } else {
      // Fresh load or retry
      loadUrl("about:blank")
      loadContent(content)
    }

    // Backup fallback
    val handler = Handler(looper)
    // Each bind posts its own 25 s timeout. The first timeout without a rendered page binds again,
    // and the timeout from that second bind shows the error.
    val duration = 25000L
    handler.postDelayed({ onLoadTimeout(content) }, duration)
  }

  fun isConsentGranted(): Boolean {
    // With Usercentrics disabled, consent is always granted.
    if (!AuthConstants.usercentricsEnabled) return true

    val enabledByUser = content?.isEnabled == true
    if (enabledByUser) return true

    val consent = JpApplication.getConsentManagement()
    return consent?.isExternalWebContentEnabled() == true
  }

  private fun onConsentClick(@Suppress("unused") view: View) {
    mainActivity?.showConsentDialog()
  }

  private fun onRetryClick(@Suppress("unused") view: View) {
    content?.let {
      // A manual retry re-arms the automatic one-time retry on timeout.
      retryPending = true
      loadContent(it)
    }
  }

  private fun onLoadTimeout(fallback: LabeledValueContent) {
    // Once the page has rendered, a pending timeout does nothing.
    if (!loadingShown) {
      if (retryPending) {
        retryPending = false
        setupWebViewOnBind(content ?: fallback)
      } else {
        setupErrorPlaceholder()
      }
    }
  }

  fun checkConsentAndShow(): Boolean {
    if (isConsentGranted()) {
      consentPlaceholder?.visibility = View.GONE
      return true
    }

    // 1. Show consent UI
    loadingPlaceholder?.visibility = View.GONE
    offlinePlaceholder?.visibility = View.GONE
    consentPlaceholder?.let { consentView ->
      val consentLayout = consentView.parent as View
      val consentBinding = WebviewConsentBinding.bind(consentLayout)
      consentBinding.btnConsent.setOnClickListener { onConsentClick(it) }
      consentView.visibility = View.VISIBLE
    }

    // 2. Make sure WebView is not visible while waiting for consent
    visibility = INVISIBLE

    // 3. Make sure we stop any loading (if anything)
    stopLoading()

    // 4. Reset loading state until consent is granted (incase prepareWebView was previously called)
    loadingShown = false
    finishedRendering = false

    // 5. Allow retry after consent is granted
    retryPending = true
    return false
  }

  private fun setupErrorPlaceholder(messageRes: Int = R.string.loading_general_error) {
    loadingPlaceholder?.visibility = View.GONE
    consentPlaceholder?.visibility = View.GONE

    offlinePlaceholder?.let { placeholder ->

      val binding = WebviewConsentBinding.bind(placeholder.parent as View)

      // Show user-friendly error text
      binding.textViewWebviewError.text = placeholder.context.getString(messageRes)

      // Attach retry button
      binding.btnRetry.setOnClickListener { v -> onRetryClick(v) }

      placeholder.visibility = View.VISIBLE
    }

    // Hide / Reset the webview
    visibility = INVISIBLE
    loadingShown = false
    finishedRendering = false
  }

  private fun setupLoadingPlaceholder(loaded: Boolean) {
    // HTML blocks show the WebView at once with no spinner. loadingShown still records only the
    // caller's flag.
    val shouldShow = loaded || loadingFromHtmlBlock

    applyDefaultHeight() // Avoid 0-height layout

    loadingPlaceholder?.visibility = if (shouldShow) View.GONE else View.VISIBLE
    offlinePlaceholder?.visibility = View.GONE
    consentPlaceholder?.visibility = View.GONE

    visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
    loadingShown = loaded
  }

  fun prepareWebView(): Boolean {

    // User Agent
    try {
      // The user agent is only replaced when it differs. A failure here is recorded and does not
      // stop preparation.
      val userAgent = PlaybackTracker.currentUserAgent()
      if (userAgent != null) {
        if (settings.userAgentString != userAgent) {
          settings.userAgentString = userAgent
        }
      }
    } catch (ex: Exception) {
      Firebase.crashlytics.recordException(ex)
    }

    // Cache mode
    if (loadingFromHtmlBlock) {
      // We must not have a default cache it HTML is used,
      // because the html of the URL is different between consent, no consent.

      clearCache(true)
      settings.cacheMode = WebSettings.LOAD_NO_CACHE
    } else {
      settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    // Are we offline and do we need internet?
    if (loadingFromUrl && ConnectivityChecker.isOffline()) {
      setupErrorPlaceholder(R.string.webview_missing_internetconnection)
      return false
    }

    // Common initial state for all
    setupLoadingPlaceholder(false)

    // Debug mode
    WebView.setWebContentsDebuggingEnabled(AuthConstants.webContentsDebuggingEnabled)

    // WebChromeClient
    webChromeClient = object : WebChromeClient() {

      override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Avoid multiple fullscreen views
        if (view is FrameLayout) {
          // A second fullscreen request closes the current fullscreen view instead of opening
          // another.
          if (inFullscreen) {
            // Show only 1 fullscreen view at a time
            onHideCustomView()
          } else {
            // Show fullscreen view
            val activity = mainActivity
            if (activity != null) {
              val trans = activity.supportFragmentManager.beginTransaction()
              // This tag must match the lookups in onHideCustomView and inFullscreen. The
              // fullscreen state is derived only from whether this fragment exists.
              trans.add(FullscreenDialogFragment.newInstance(view, callback), "FULLSCREEN_DIALOG_FRAGMENT_TAG")
              trans.disallowAddToBackStack()
              trans.commit()
            }

            // Get the old behavior for supported functions below
            super.onShowCustomView(view, callback)
          }
        }
      }

      override fun onHideCustomView() {
        if (inFullscreen) {
          val activity = mainActivity
          if (activity != null) {
            val fm = activity.supportFragmentManager
            val frg = fm.findFragmentByTag("FULLSCREEN_DIALOG_FRAGMENT_TAG")
            if (frg != null) {
              val trans = fm.beginTransaction()
              trans.remove(frg).commit()
            }
          }
        }

        // Get the old behavior for supported functions above
        super.onHideCustomView()
      }

      override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
        JPLog.logDebug(logTag, "${cm.message()} at ${cm.sourceId()}:${cm.lineNumber()}")
        // Returning true marks the message as handled, so it is only sent to JPLog.
        return true
      }
    }

    settings.javaScriptEnabled = true

    settings.domStorageEnabled = true
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    settings.setGeolocationEnabled(false)

    // JavaScriptInterface
    val javaScriptInterface = WebViewResizer()
    // The name must match the `window.WebViewResizer` object used in requestHeightUpdate.
    addJavascriptInterface(javaScriptInterface, "WebViewResizer")

    // Show loading until first height result OR fixed delay, whatever comes first..
    // The client is assigned inside a coroutine on Main, not synchronously before this function
    // returns.
    context.coroutineScope.launch(Dispatchers.Main) {

      webViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
          super.onPageFinished(view, url)
          setupLoadingPlaceholder(true)
          // Progress is polled up to 20 times at 500 ms intervals, which is about 10 s after
          // onPageFinished. When the attempts run out, the error is shown only if loading is not
          // marked as shown.
          checkProgress(this@JPWebView, 20)
        }

        private fun checkProgress(view: JPWebView, attemptsLeft: Int) {
          if (attemptsLeft > 0) {
            when (view.progress) {
              100 -> {

                // Enable height updates now that we know the page has fully loaded
                view.invalidateCount = 0
                view.canCheckForElementLoad = true

                // Allow height updates after 2 sec
                val handler = Handler(view.looper)
                // Height checks are allowed again 2 s after the page is complete. The delay lets
                // late-loading elements settle first.
                handler.postDelayed({ enableHeightCheckAfterDelay(view) }, 2000L)

                // Don't check height here! Will be triggered via JS
                view.finishedRendering = true
              }

              else -> {
                val retryHandler = Handler(view.looper)
                retryHandler.postDelayed({ retryCheckProgress(attemptsLeft, view) }, 500L)
              }
            }
          } else if (!view.loadingShown) {
            view.setupErrorPlaceholder()
          }
        }

        private fun retryCheckProgress(attemptsLeft: Int, view: JPWebView) {
          checkProgress(view, attemptsLeft - 1)
        }

        private fun enableHeightCheckAfterDelay(view: JPWebView) {
          view.heightCheckAllowed = true
          view.requestHeightUpdate()
        }

        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        override fun shouldOverrideUrlLoading(
          view: WebView?,
          request: WebResourceRequest?
        ): Boolean {
          // Returning false lets the WebView load the URL itself. Returning true means the URL is
          // consumed here.
          val url = request?.url ?: return false

          // URL scheme
          val scheme = url.scheme?.lowercase() ?: return false

          // Special case mailto, we don't handle that. Lets pass it on to activities that does
          if (scheme == "mailto") {
            // If no app handles SENDTO, the snackbar names the intent's scheme.
            val intent = Intent(Intent.ACTION_SENDTO, url)
            try {

              // Send the intent
              val parent = parentView ?: return true
              val context = parent.context ?: return true
              context.startActivity(intent)
              return true

            } catch (_: ActivityNotFoundException) {

              // Show error if no app can handle the intent
              val mainActivity = mainActivity ?: return true
              val contentDescription = intent.scheme ?: return true
              val msgRes = R.string.activity_not_found
              val message = mainActivity.getString(msgRes, contentDescription)
              mainActivity.showMessage(message)
              return true

            } catch (ex: Exception) {

              // Log exception to crashlytics
              Firebase.crashlytics.recordException(ex)

              // We have handled the event (and don't want to use standard Android handling)
              return true
            }
          }

          // Special case: file. We don't support file URLs, return true
          if (scheme == "file") return true

          // The only URLs we accept as posted links are http & https
          if (scheme != "http" && scheme != "https") return false

          // Must have gesture
          if (request?.hasGesture() != true) return false

          // Open popup which (hopefully) launches a default app
          val parentView = parentView ?: return true
          val urlAsString = url.toString()
          parentView.openLink(urlAsString)
          return true
        }

        // Ensure the WebView shows the placeholder and is not visible when an error occurs
        override fun onReceivedError(
          view: WebView?,
          request: WebResourceRequest?,
          error: WebResourceError?
        ) {
          // Only handle main frame errors, not subresources (like images, scripts, etc.)
          if (request == null || !request.isForMainFrame) return
          if (view == null) return
          try {
            setupErrorPlaceholder()
          } catch (ignored: Exception) {
            // Defensive: avoid crashes in edge cases
          }
        }

      }
    }

    // Ready
    return true
  }

  fun setMinimumHeightForOrientation(height: Int, orientation: Int) {
    when (orientation) {
      // Other orientation values are ignored.
      Configuration.ORIENTATION_PORTRAIT -> portraitMinHeight = height
      Configuration.ORIENTATION_LANDSCAPE -> landscapeMinHeight = height
    }
  }

  fun getMinimumHeightForOrientation(orientation: Int): Int {
    // Every orientation other than landscape reads the portrait value.
    return when (orientation) {
      Configuration.ORIENTATION_LANDSCAPE -> landscapeMinHeight
      else -> portraitMinHeight
    }
  }

  fun loadHtmlContent(html: String) {
    loadingShown = false
    canCheckForElementLoad = false
    // This is set before prepareWebView because the cache mode and the offline check depend on it.
    loadingFromHtmlBlock = true

    if (prepareWebView()) {
      val baseUrl: String? = when {

        // The first matching substring decides the base URL, so the order of these checks matters.
        html.contains("instagram.com") -> {
          "https://www.instagram.com"
        }

        html.contains("twitter.com") -> {
          "https://www.twitter.com"
        }

        html.contains("https://modules.wearehearken.eu") -> {
          "https://modules.wearehearken.eu"
        }

        else -> {
          // A blank host resource results in a null base URL.
          val domain: String? = resources.getString(R.string.desktoplink_host).ifBlank { null }
          domain?.let { "https://$it" }
        }
      }
      loadDataWithBaseURL(baseUrl, html, "text/html", null, null)
    }
  }

  fun loadUrlContent(url: String) {
    loadingShown = false
    canCheckForElementLoad = false
    // A reused view may have loaded an HTML block before; the cache mode and the offline check depend on it.
    loadingFromHtmlBlock = false

    if (prepareWebView()) {
      loadUrl(url)
    }
  }

  fun loadContent(content: LabeledValueContent) {
    // Avoid rendering when the device is low on memory
    val isLowMemory = lowMemory == true

    // Now show webview OR show error
    if (isLowMemory) {
      setupErrorPlaceholder()
    } else {

      val html = content.label
      val redirectUrl = content.value

      // HTML in label takes precedence over the URL in value. If both are null nothing is loaded,
      // but the bind timeout still runs.
      if (html != null) {
        loadHtmlContent(html)
      } else if (redirectUrl != null) {
        loadUrlContent(redirectUrl)
      }
    }
  }

  private val parentView: View?
    get() {
      return parent as? View
    }

  private val mainActivity: ArticleListActivity?
    get() {
      val context = parentView?.context ?: return null
      return context.findActivity()
    }

  private val calculatedHeight: Int
    get() {
      return heightForOrientation(resources.configuration.orientation)
    }

  private val loadingPlaceholder: View?
    get() {
      val binding = WebviewConsentBinding.bind(parentView ?: return null)
      return binding.webviewLoading
    }

  private val consentPlaceholder: View?
    get() {
      val binding = WebviewConsentBinding.bind(parentView ?: return null)
      return binding.webviewConsent
    }

  private val offlinePlaceholder: View?
    get() {
      val binding = WebviewConsentBinding.bind(parentView ?: return null)
      return binding.webviewError
    }

  private val looper: Looper
    get() {
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // API 28+, use webViewLooper (throws error on < API 28)
        webViewLooper
      } else {
        // staticLooper, use this mainLooper (does not throw error on < API 28)
        Looper.getMainLooper()
      }
    }

  @get:Suppress("DEPRECATION")
  private val inFullscreen: Boolean
    get() {
      val activity = mainActivity
      if (activity != null) {
        val fm = activity.supportFragmentManager
        val frg = fm.findFragmentByTag("FULLSCREEN_DIALOG_FRAGMENT_TAG")
        return frg != null
      }
      return false
    }

  fun heightForOrientation(orientation: Int): Int {
    return when {
      // HTML blocks size to their content regardless of orientation.
      loadingFromHtmlBlock -> ViewGroup.LayoutParams.WRAP_CONTENT
      orientation == Configuration.ORIENTATION_LANDSCAPE -> landscapeHeight
      else -> portraitHeight
    }
  }

  fun applyDefaultHeight() {
    if (calculatedHeight <= 0) {
      val displayMetrics = resources.displayMetrics
      val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
      // In landscape heightPixels is used, so the 16:9 height is based on the same screen edge as
      // in portrait. For example, 1080 × 9 / 16 = 607.5, which rounds up to 608 px.
      val screenWidth = if (landscape) displayMetrics.heightPixels else displayMetrics.widthPixels
      val iframeWidth = 16F
      val iframeHeight = 9F

      val newHeight = when {
        loadingFromHtmlBlock -> ViewGroup.LayoutParams.WRAP_CONTENT
        else -> ceil((screenWidth * iframeHeight) / iframeWidth).roundToInt()
      }
      setDesiredHeight(newHeight)
    }
  }

  private fun setCalculatedHeight(height: Int) {
    when (resources.configuration.orientation) {
      // Orientations other than portrait and landscape are not stored.
      Configuration.ORIENTATION_PORTRAIT -> portraitHeight = if (loadingFromHtmlBlock) ViewGroup.LayoutParams.WRAP_CONTENT else height
      Configuration.ORIENTATION_LANDSCAPE -> landscapeHeight = if (loadingFromHtmlBlock) ViewGroup.LayoutParams.WRAP_CONTENT else height
    }
  }

  private val loadingFromUrl: Boolean
    get() {
      return !loadingFromHtmlBlock
    }

  private val lowMemory: Boolean?
    get() {
      val manager = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
        ?: return null
      val memoryInfo = ActivityManager.MemoryInfo()
      manager.getMemoryInfo(memoryInfo)
      return memoryInfo.lowMemory
    }

  companion object {
    val logTag: String = JPWebView::class.java.simpleName
  }

  inner class WebViewResizer {

    @Suppress("unused")
    @JavascriptInterface
    fun processHeight(bodyHeight: Float, scrollHeight: Float) {

      // JavaScript interface methods are not called on the main thread, so all view changes are
      // moved onto Main.
      context.coroutineScope.launch(Dispatchers.Main) {

        // Height updates are skipped while a fullscreen view is shown
        if (inFullscreen) return@launch

        // Height check = OK
        // Task 1: Ensure loading view is NOT shown
        setupLoadingPlaceholder(true)

        // Task 2: Find correct new height
        val contentHeight = max(toIntSafe(bodyHeight), toIntSafe(scrollHeight))
        // HTML blocks always stay at WRAP_CONTENT. If the measured height equals the current view
        // height, the iframes are rewritten once to that height and the block is reloaded.
        // heightCheckAllowed then blocks a reload loop until the 2 s timer after the next load
        // enables it again.
        val newHeight = when {

          ((loadingFromHtmlBlock) || (contentHeight <= 0)) -> {
            if (heightCheckAllowed && loadingFromHtmlBlock && (contentHeight > 0) && (dpToPx(contentHeight.toFloat()) == height)) {
              heightCheckAllowed = false

              val htmlBlock = content?.label
              if (htmlBlock != null) {

                // 1. Fix the html to force iframe height to contentHeight
                val updatedHtml = ArticleContentHtmlParser.fixIframeHeight(htmlBlock, contentHeight)

                // 2. Update content
                content = LabeledValueContent(updatedHtml)

                // 3. New call, unless the block already had that height: the 2 s timer after each load
                // allows the check again, and reloading the same block would repeat it without end.
                if (updatedHtml != htmlBlock) loadHtmlContent(updatedHtml)
              }
            }

            ViewGroup.LayoutParams.WRAP_CONTENT
          }

          else -> {
            // Convert the content height to pixels
            dpToPx(contentHeight.toFloat())
          }
        }

        // Task 3: Change the height
        setDesiredHeight(newHeight)
      }
    }
  }
}
