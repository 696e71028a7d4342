/*
 * Holds the process-wide SDK instance, its factory and its core, and drives start-up from
 * initialize to a single resolved init state. initialize builds the core and the SDK, then queues
 * a server sync on the core's dispatcher. If that sync fails it is retried with forceSync; a
 * successful retry counts as offline mode, and a failed retry resolves the state as failed.
 * Callers wait on that state through onReady, and getService hands out the SDK only when it exists
 * and init has not failed.
 */
package app.consent3

import android.content.Context
import app.core.SdkContext
import app.core.UsercentricsCore
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.errors.AlreadyInitializedException
import com.usercentrics.sdk.errors.InitializationFailedException
import com.usercentrics.sdk.errors.NotInitializedException
import com.usercentrics.sdk.errors.NotReadyException
import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.errors.UsercentricsException
import java.util.concurrent.atomic.AtomicReference

object UsercentricsFacade {

    private val service = AtomicReference<UsercentricsSdk?>(null)
    private val factory = AtomicReference<CmpFactory?>(null)
    private val core    = AtomicReference<UsercentricsCore?>(null)
    /**
     * Resolved with success after an online or an offline sync, or with the failure from
     * reportInitError; both getService and onReady read it.
     */
    private val initState = DeferredValue<Result<Unit>>()

    fun getInitState(): DeferredValue<Result<Unit>> = initState
    fun getCore(): AtomicReference<UsercentricsCore?> = core

    fun getService(): UsercentricsSdk {
        val sdk = service.get()
        // Failure is checked first, so after a failed init this throws NotReadyException even
        // though an SDK instance exists.
        if (initState.value?.isFailure == true) {
            throw NotReadyException()
        } else if (sdk == null) {
            throw NotInitializedException()
        } else {
            return sdk
        }
    }

    fun initialize(options: UsercentricsOptions, context: Context) {
        val mappedOptions = OptionsMapper.map(options)
        // The factory and the core are prepared before the already-initialized check, so the core
        // exists by the time create needs it.
        ensureFactory()
        setupCore(options = mappedOptions, context = context)
        if (service.get() == null) {
            val sdk = factory.get()!!.create(core.get()!!, mappedOptions, context)
            service.set(sdk)
            startOnlineInit(sdk)
        } else {
            throw AlreadyInitializedException()
        }
    }

    fun onReady(onSuccess: (ConsentResult) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val state = getInitState()
        state.whenResolved { result ->
            if (result.isSuccess) {
                // On success the SDK's current state becomes the ConsentResult. On failure the
                // exception is cast to UsercentricsException, which holds for the value
                // reportInitError resolves.
                onSuccess(getService().getCurrentState())
            }
            result.exceptionOrNull()?.let {
                onFailure((it as UsercentricsException).asError())
            }
        }
    }

    private fun setupCore(options: UsercentricsOptions, context: Context) {
        SdkContext.init(options, context)
        val sdkCore = SdkContext.core()
        sdkCore.start()
        core.set(sdkCore)
    }

    private fun ensureFactory() {
        if (factory.get() == null) {
            factory.set(DefaultCmpFactory())
        }
    }

    private fun startOnlineInit(service: UsercentricsSdk) {
        val core = core.get()!!
        val initListener = core.getInitListener()
        val dispatcher = core.getDispatcher()
        dispatcher.dispatch {
            initListener.value.onInitStart()
            service.syncWithServer(
                forceSync = false,
                onSuccess = {
                    initState.resolve(Result.success(Unit))
                    dispatcher.dispatch {
                        initListener.value.onInitSuccess()
                    }
                },
                onError = { error ->
                    dispatcher.dispatch {
                        initListener.value.onInitFailure()
                        reportInitError(service, error)
                    }
                }
            )
        }
    }

    /**
     * Runs a forced sync after a failed one. If it succeeds the SDK works offline; if it fails,
     * both errors are wrapped into one InitializationFailedException, which is logged and becomes
     * the init failure.
     */
    private fun reportInitError(service: UsercentricsSdk, exception: UsercentricsException) {
        service.syncWithServer(
            forceSync = true,
            onSuccess = {
                notifyOffline()
            },
            onError = { error ->
                val initError = InitializationFailedException(exception, error).asError()
                core.get()!!.getLogger().logError(initError)
                initState.resolve(Result.failure(initError.exception))
            }
        )
    }

    private fun notifyOffline() {
        initState.resolve(Result.success(Unit))
        core.get()!!.getLogger().log("No internet connection, Usercentrics is working in offline mode")
    }
}
