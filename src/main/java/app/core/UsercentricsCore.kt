/*
 * Builds the SDK core from the caller's options and context. It holds a logger, a
 * cookie-information fetcher that wraps its own HTTP client and JSON parser, a lazily created init
 * listener and a dispatcher. Through CoreApplication it exposes the context, logger and fetcher.
 * start must be called before getDispatcher, which throws otherwise.
 */
package app.core

import android.content.Context
import api.CookieInformationApi
import app.json.JsonParser
import app.logging.Logger
import cookieinfo.CookieInfoFetcher
import cookieinfo.DisclosureFetcher
import com.usercentrics.sdk.UsercentricsOptions
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Hooks told about the stages of initialisation. */
interface InitListener {
    /**
     * Every hook has an empty default body, so implementers override only the stages they care
     * about.
     */
    fun onInitStart() {}
    fun onInitSuccess() {}
    fun onInitFailure() {}
}

/** Runs SDK work off the caller's thread, one task after another. */
class Dispatcher(private val executor: ExecutorService) {
    fun dispatch(block: () -> Unit) {
        // The executor that start creates has one thread, so dispatched blocks run one at a time
        // in the order they were submitted.
        executor.execute(block)
    }
}

/** The SDK core for one initialisation: options, context, log, dispatcher and init hooks. */
class UsercentricsCore(val options: UsercentricsOptions, private val context: Context) : CoreApplication {
    private val logger = Logger()
    override val cookieInformation: DisclosureFetcher = CookieInfoFetcher(CookieInformationApi(CoreHttpClient()), JsonParser())
    /**
     * An anonymous listener that overrides nothing, so every hook does nothing. It is created on
     * the first read of the Lazy's value.
     */
    private val initListener = lazy { object : InitListener {} }
    private var dispatcher: Dispatcher? = null

    fun start() {
        // Later calls keep the first dispatcher, so each core creates its executor only once.
        if (dispatcher == null) dispatcher = Dispatcher(Executors.newSingleThreadExecutor())
    }

    fun getInitListener(): Lazy<InitListener> = initListener

    fun getDispatcher(): Dispatcher = dispatcher ?: throw IllegalStateException("UsercentricsCore not started")

    override fun getContext(): Context = context

    override fun getLogger(): Logger = logger
}
