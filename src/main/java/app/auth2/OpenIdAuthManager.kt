/*
 * Runs an OpenID Connect code-flow login and logout on top of AppAuth, keeping tokens in an
 * AuthStateStore and profile fields in a UserInfoStore. Construction fetches the issuer's
 * discovery document, builds the authorization request and stores its browser intent. attachView
 * then launches that intent through the activity's result launcher. handleRedirect exchanges the
 * returned code for tokens, and processAuthState saves the user info before fetchTokenAndFinish
 * reports to the subclass through onAuthComplete. Logout either calls the end-session URL or opens
 * logoutUri in a custom tab. Outcomes go out as local broadcasts for success, error and logout,
 * and a shared loginFailed flag plus a weak activity reference tie the steps together.
 */
package app.auth2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import app.config.AuthConfig

import app.network.HttpClientProvider

import connectivity.ConnectivityChecker

import dk.jp.common.JPLog

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenResponse
import net.openid.appauth.browser.BrowserSelector

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly

import snackbar.SnackbarHelper

import userinfo.UserInfoStore

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses supply the completion hook, session clearing, ID-token parsing, the AppAuth
 * configuration and the launch of a built request; this class drives the rest of the flow.
 */
abstract class OpenIdAuthManager(neededApplicationFunctions: AuthEnvironment) : AuthCallbacks {

    /**
     * Receives fresh tokens after a successful refresh, and nulls after errors, logout, or when no
     * authorized state exists; update is passed through from fetchTokenAndFinish.
     */
    abstract fun onAuthComplete(access: String?, id: String?, update: Boolean)

    abstract fun clearSessionState()

    /**
     * The triple is read as name, email and ssoId; returning null makes processAuthState stop
     * without saving or completing.
     */
    abstract fun extractUserInfo(idToken: String): Triple<String?, String?, String>?

    abstract fun getAuthConfig(): AppAuthConfiguration

    /**
     * Returns false unless a subclass overrides it.
     */
    override fun isLoggedIn(): Boolean = false

    private val context = neededApplicationFunctions.getApplicationContext()
    private val authStateStore = AuthStateStore(context)
    private val localBroadcastManager = LocalBroadcastManager.getInstance(context)
    private val crashlytics = Firebase.crashlytics
    private val appConfig = neededApplicationFunctions.getConfig()
    private val userInfoStore = UserInfoStore(context)

    /**
     * Parsed once at construction; if parsing throws, the value is null and logout can only use
     * the end-session path.
     */
    private val logoutUri: Uri? = try {
        Uri.parse(appConfig.getLogoutUrl())
    } catch (ex: Exception) {
        null
    }

    private val snackbarHelper = SnackbarHelper()
    /**
     * Set when a browser cannot be used; validateSession consumes it to retry the configuration
     * fetch.
     */
    private val loginFailed = AtomicBoolean(false)

    abstract fun launchAuthRequest(authorizationRequest: AuthorizationRequest)

    /**
     * Discovery starts at construction. User info is cleared when the stored auth state is not
     * authorized, so no profile is kept without tokens at startup.
     */
    init {
        fetchServiceConfiguration()
        if (!authStateStore.isAuthorized()) {
            userInfoStore.clear()
        }
    }

    fun getBrowserPackageName(): String? = getPrefs().getString("browser_packagename", null)

    fun getConfig(): AuthConfig = appConfig

    fun getCoroutineScope(): CoroutineScope {
        // Falls back to a new scope with an empty context when the activity is gone or gives no
        // scope. Jobs launched there are not bound to any lifecycle.
        return activityRef?.get()?.getLifecycleScope() ?: CoroutineScope(EmptyCoroutineContext)
    }

    /**
     * One private preferences file holds the browser package name and both watch values.
     */
    fun getPrefs(): SharedPreferences = context.getSharedPreferences("auth_browser", Context.MODE_PRIVATE)

    fun getCustomTabsIntent(): CustomTabsIntent? = customTabsIntent

    fun getLogoutUri(): Uri? = logoutUri

    fun getUserInfoStore(): UserInfoStore = userInfoStore

    /**
     * isRedirecting returns this flag unchanged.
     */
    fun isWatchDeviceLimitReached(): Boolean = getPrefs().getBoolean("watchDeviceLimitReached", false)

    fun getWatchUserSessionId(): String? = getPrefs().getString("watchUserSessionId", null)

    /**
     * Persists the auth state even on failure, broadcasts the error action and completes with null
     * tokens and update set to true.
     */
    fun handleError() {
        authStateStore.persist()
        val broadcastIntent = Intent("dk.jp.authmanager.error")
        localBroadcastManager.sendBroadcast(broadcastIntent)
        onAuthComplete(null, null, true)
    }

    fun handleAuthException(exception: AuthorizationException) {
        // Errors after which the user is told and logged out
        when (exception) {
            AuthorizationException.GeneralErrors.INVALID_REGISTRATION_RESPONSE,
            AuthorizationException.GeneralErrors.ID_TOKEN_PARSING_ERROR,
            AuthorizationException.GeneralErrors.TOKEN_RESPONSE_CONSTRUCTION_ERROR,
            AuthorizationException.GeneralErrors.SERVER_ERROR,
            AuthorizationException.GeneralErrors.JSON_DESERIALIZATION_ERROR,
            -> {
                // The toast is skipped when the activity or its layout is gone, but logout still
                // runs.
                activityRef?.get()?.getCoordinatorLayout()?.context?.let { ctx ->
                    Toast.makeText(ctx, getConfig().getAuthErrorMessage(), Toast.LENGTH_LONG).show()
                }
                logout()
            }
        }
        // Every exception is logged, including the ones above; all other kinds are only logged and
        // trigger no logout.
        JPLog.logException(crashlytics, TAG, exception)
    }

    /**
     * These initializers run after the init block, in declaration order, so nothing run
     * synchronously during construction may rely on them.
     */
    private var endSessionUrl: String? = null
    private var authIntent: Intent? = null
    private var customTabsIntent: CustomTabsIntent? = null
    private var activityRef: WeakReference<AuthActivityView>? = null

    /**
     * With a non-blank endSessionUrl and a stored ID token, logout is a network call. Otherwise it
     * resets local state and opens logoutUri. A RuntimeException from either path is reported to
     * the activity as an unsupported browser and sets loginFailed.
     */
    fun logout() {
        try {
            var handledActivity: AuthActivityView? = null
            var invokeResult: Job? = null

            // toHttpUrl throws IllegalArgumentException on a malformed URL, which ends up in the
            // RuntimeException handler at the bottom.
            endSessionUrl
                ?.takeIf { it.isNotBlank() }
                ?.let { url ->
                    authStateStore.getAuthState().idToken
                        ?.let { idToken ->

                            val request =
                                url.toHttpUrl()
                                    .newBuilder()
                                    .addQueryParameter("id_token_hint", idToken)
                                    .build()
                                    .let { sessionRequest ->
                                        Request.Builder()
                                            .url(sessionRequest)
                                            .get()
                                            .build()
                                    }

                            // Uses the activity's lifecycle scope when there is one, so the
                            // request can be cancelled with it; the results below run on an IO
                            // thread.
                            invokeResult = getCoroutineScope().launch(Dispatchers.IO) {
                                var response: Response? = null
                                try {
                                    response =
                                        HttpClientProvider
                                            .client
                                            .newCall(request)
                                            .execute()

                                    // Only exactly 200 clears state; a 204 or a redirect status
                                    // goes to handleError and keeps the session.
                                    if (response.code == 200) {
                                        authStateStore.resetAuthState()
                                        userInfoStore.clear().save()
                                        finishLogout()
                                    } else {
                                        handleError()
                                    }
                                } catch (exception: Exception) {
                                    // A network failure keeps local state and goes to handleError,
                                    // as a rejected logout does.
                                    JPLog.logException(crashlytics, TAG, exception)
                                    handleError()
                                } finally {
                                    response?.closeQuietly()
                                }
                            }
                        }
                }

            // This tests only whether a request was started, not how it ended, so a failed
            // end-session call never falls back to logoutUri.
            if (invokeResult == null) {
                getLogoutUri()?.let { uri ->
                    authStateStore.resetAuthState()
                    userInfoStore.clear().save()
                    // With no live activity, the state is already reset but finishLogout is not
                    // called, and the missing-URL entry below is logged.
                    activityRef?.get()?.let { activity ->
                        getCustomTabsIntent()?.let { intent ->
                            with(activity) { intent.onLoginRequested(uri) }
                        }
                        finishLogout()
                        handledActivity = activity
                    }
                }
                handledActivity
                    ?: JPLog.logException(crashlytics, TAG, Exception("E/$TAG: Both endSessionUrl and logoutUri are null"))
            }
        } catch (exception: RuntimeException) {
            activityRef?.get()?.onBrowserNotSupported()
            loginFailed.set(true)
        }
    }

    /**
     * Persists the reset state before clearing session data, so listeners of the logout broadcast
     * see a logged-out store.
     */
    fun finishLogout() {
        authStateStore.persist()
        clearSessionState()
        val broadcastIntent = Intent("dk.jp.authmanager.logout")
        localBroadcastManager.sendBroadcast(broadcastIntent)
        onAuthComplete(null, null, true)
    }

    /**
     * A null response, a missing ID token or a null extractUserInfo result ends here silently: no
     * broadcast, no onAuthComplete.
     */
    fun processAuthState(tokenResponse: TokenResponse?) {
        tokenResponse
            ?.idToken
            ?.let(::extractUserInfo)
            ?.let { (nameOfUser, emailAddress, ssoId) ->
                userInfoStore.getUserInfo().apply {
                    this.nameOfUser = nameOfUser
                    this.emailAddress = emailAddress
                    this.ssoId = ssoId
                }
                userInfoStore.save()
                authStateStore.persist()
                // Passing true means an invalid_grant during this refresh leads to logout.
                fetchTokenAndFinish(true)
            }
    }

    /**
     * When the state is authorized, a short-lived AuthorizationService refreshes tokens if needed
     * and is disposed in the callback. For example, clearSession passes false, so a 2002 error
     * only broadcasts an error. Without authorized state, it completes with nulls at once.
     */
    fun fetchTokenAndFinish(update: Boolean) {
        if (isTokenRefreshNeeded()) {
            val authService = AuthorizationService(context, getAuthConfig())
            authStateStore.getAuthState().performActionWithFreshTokens(authService) { access, id, exception ->
                authService.dispose()
                if (exception == null) {
                    onAuthComplete(access, id, update)
                } else {
                    JPLog.logException(crashlytics, TAG, exception)
                    // 2002: the token request was rejected with invalid_grant
                    if (exception.code == 2002 && update) {
                        logout()
                    } else {
                        broadcastError()
                    }
                }
            }
        } else {
            onAuthComplete(null, null, update)
        }
    }

    /**
     * Saves both stores before broadcasting, so receivers read the stored login.
     */
    fun notifyLoginSuccess() {
        userInfoStore.save()
        authStateStore.persist()
        val broadcastIntent = Intent("dk.jp.authmanager.success")
        localBroadcastManager.sendBroadcast(broadcastIntent)
    }

    /**
     * Unlike handleError, this neither persists state nor calls onAuthComplete.
     */
    fun broadcastError() {
        val broadcastIntent = Intent("dk.jp.authmanager.error")
        localBroadcastManager.sendBroadcast(broadcastIntent)
    }

    /**
     * apply() writes asynchronously; a read right after sees the in-memory value.
     */
    fun setBrowserPackageName(value: String?) {
        getPrefs().edit().putString("browser_packagename", value).apply()
    }

    /**
     * Null or blank makes logout use logoutUri instead.
     */
    fun setEndSessionUrl(url: String?) {
        endSessionUrl = url
    }

    fun setCustomTabsIntent(intent: CustomTabsIntent?) {
        customTabsIntent = intent
    }

    fun setWatchDeviceLimitReached(value: Boolean) {
        getPrefs().edit().putBoolean("watchDeviceLimitReached", value).apply()
    }

    fun setWatchUserSessionId(value: String?) {
        getPrefs().edit().putString("watchUserSessionId", value).apply()
    }

    /**
     * Returns a two-line text: the user info's string form and the auth state as JSON.
     */
    override fun getAccessToken(): String =
        "UserInfo: ${userInfoStore.getUserInfo()}\nStateInfo: ${authStateStore.toJsonString()}"

    fun validateSession(): Boolean {
        // compareAndSet clears the flag atomically, so only one caller retries; the flag is set
        // again if no browser matches.
        if (loginFailed.compareAndSet(true, false)) {
            val packageName = getAuthConfig().browserMatcher
            if (BrowserSelector.select(context, packageName) == null) {
                loginFailed.set(true)
                activityRef?.get()?.onBrowserNotSupported()
                return false
            }
            // The fetch is asynchronous, so authIntent still holds its previous value, possibly
            // null, when deliverAuthIntent runs next.
            fetchServiceConfiguration()
        }
        if (ConnectivityChecker.isOnline()) {
            return true
        }
        // The layout reference is weak, and null when the activity is gone; the helper receives it
        // either way.
        val coordinatorLayout = activityRef?.get()?.getCoordinatorLayout()?.let { WeakReference(it) }
        snackbarHelper.showSnackbar(coordinatorLayout, getConfig().getNoConnectionMessage())
        return false
    }

    /**
     * The auth intent is launched only when the session validates (browser available and device
     * online).
     */
    override fun attachView(neededActivityFunctionsReference: WeakReference<AuthActivityView>) {
        activityRef = neededActivityFunctionsReference
        if (validateSession()) {
            deliverAuthIntent()
        }
    }

    /**
     * Each accessor below reads a field of the stored user info or state; string getters return an
     * empty string when the field is null.
     */
    override fun hasGrantAccess(): Boolean = userInfoStore.getUserInfo().grantAccessLight

    override fun isTokenRefreshNeeded(): Boolean = authStateStore.isAuthorized()

    /**
     * Returns the stored email address.
     */
    override fun getIdToken(): String = userInfoStore.getUserInfo().emailAddress ?: ""

    override fun isRedirecting(): Boolean = isWatchDeviceLimitReached()

    /**
     * Runs on the Default dispatcher with update false, so a rejected refresh broadcasts an error
     * instead of logging out.
     */
    override fun clearSession() {
        getCoroutineScope().launch(Dispatchers.Default) { fetchTokenAndFinish(false) }
    }

    /**
     * Returns the stored name of the user.
     */
    override fun getRefreshToken(): String = userInfoStore.getUserInfo().nameOfUser ?: ""

    /**
     * Stores the given reference like attachView, then logs out if the session validates.
     */
    override fun detachView(neededActivityFunctionsReference: WeakReference<AuthActivityView>) {
        activityRef = neededActivityFunctionsReference
        if (validateSession()) {
            logout()
        }
    }

    override fun getUserId(): String = userInfoStore.getUserInfo().ssoId

    override fun isNetworkAvailable(): Boolean = userInfoStore.getUserInfo().grantAccess

    override fun handleRedirect(intent: Intent?) {
        if (intent == null) {
            // Element 0 is the frame where the Throwable was created, which is this method.
            val trace = Throwable().stackTrace[0]
            JPLog.logException(crashlytics, TAG, Exception("E/$TAG: $trace: unexpected intent call"))
            handleError()
            return
        }
        val authResponse = AuthorizationResponse.fromIntent(intent)
        val exception = AuthorizationException.fromIntent(intent)
        // Both the response and the error are recorded before branching, so persisted state
        // reflects failures too.
        authStateStore.getAuthState().update(authResponse, exception)
        if (exception == null && authResponse != null) {
            // The token exchange result is also fed into the auth state. Success goes to
            // processAuthState; failure records the state JSON as a crash key before handling.
            AuthorizationService(context, getAuthConfig())
                .performTokenRequest(authResponse.createTokenExchangeRequest()) { response, ex ->
                    authStateStore.getAuthState().update(response, ex)
                    response?.let {
                        crashlytics.log("I/$TAG: SUCCESS resp: $it")
                        processAuthState(it)
                    } ?: run {
                        crashlytics.setCustomKey("authState", authStateStore.toJsonString())
                        ex?.let(::handleAuthException)
                            ?: JPLog.logException(crashlytics, TAG, Exception("E/$TAG: AuthorizationService: Got no response"))
                        handleError()
                    }
                }
            // Returning here keeps the error path below from running while the exchange is
            // pending.
            return
        }
        // Reached when the intent carried an error, or carried neither a response nor an error.
        exception?.let(::handleAuthException) ?: JPLog.logException(crashlytics, TAG, Exception("E/$TAG: empty authorization response"))
        handleError()
    }

    /**
     * Builds a code-flow request from the discovery result and the config's client ID, redirect
     * URI, scope and prompt. It records the chosen browser, stores the request intent and hands
     * the request to the subclass. A discovery error is only logged and leaves loginFailed
     * unchanged.
     */
    fun fetchServiceConfiguration() {
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(getConfig().getIssuerUrl())) { serviceConfig, exception ->
            serviceConfig?.let {
                try {
                    val additionalParams = mutableMapOf<String, String>()
                    // A blank site adds no parameter; a value such as abc adds site=abc.
                    getConfig()
                        .getSite()
                        .takeIf { value -> value.isNotBlank() }
                        ?.let { site ->
                            additionalParams["site"] = site
                        }
                    val authRequest = AuthorizationRequest.Builder(
                        it,
                        getConfig().getClientId(),
                        "code",
                        Uri.parse(getConfig().getRedirectUri())
                    ).setAdditionalParameters(additionalParams)
                        .setScope(getConfig().getScope())
                        .setPrompt(getConfig().getPrompt())
                        .build()

                    val authService = AuthorizationService(context, getAuthConfig())
                    // The saved package name is later attached to crash reports when the intent is
                    // launched.
                    setBrowserPackageName(authService.browserDescriptor.packageName)
                    authIntent = authService.getAuthorizationRequestIntent(authRequest)
                    launchAuthRequest(authRequest)

                } catch (exception: RuntimeException) {
                    // A RuntimeException here is treated as an unusable browser, and
                    // validateSession can retry once loginFailed is set.
                    JPLog.logException(crashlytics, TAG, exception, "Browser not supported")
                    loginFailed.set(true)
                }

            }
            exception?.let { ex ->
                JPLog.logException(crashlytics, TAG, ex)
            }
        }
    }

    /**
     * Needs a live activity. A stored intent is launched; with none, only a recorded failure is
     * reported, and a pending discovery leaves nothing to do.
     */
    fun deliverAuthIntent() {
        activityRef?.get()?.let { activity ->
            try {
                authIntent?.let { intent ->
                    getBrowserPackageName()?.let { name ->
                        crashlytics.setCustomKey("BrowserPackageName", name
                        )
                    }
                    activity.getAuthResultLauncher().launch(intent)
                } ?: run {
                    if (loginFailed.get()) {
                        activity.onBrowserNotSupported()
                    }
                }
            } catch (exception: RuntimeException) {
                activity.onBrowserNotSupported()
                loginFailed.set(true)
            }
        }
    }

    companion object {
        /**
         * Tag used in every log entry and error message from this class.
         */
        private const val TAG = "OAuthAuthManagerCommon"
    }
}
