/*
 * Answers whether the active network reports internet capability, using the context stored by
 * init.
 */
package connectivity

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The app's one connectivity helper (NetworkHelper, NetworkConnectivityManager, NetworkStatus ... in
 * the callers). [init] with the application context before use.
 */
@SuppressLint("StaticFieldLeak")
object ConnectivityChecker {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.applicationContext
    }

    fun stop(context: Context) {}

    fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities counts as offline. Online needs only the INTERNET
        // capability, not a validated connection.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isOffline(): Boolean = !isOnline()
}
