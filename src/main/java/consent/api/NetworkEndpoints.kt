/*
 * Maps the configured NetworkMode to the addresses the SDK calls: CDN base, consent saving, API
 * base, session pixel, location lookup and the uct service. Each getter switches on the mode fixed
 * at construction, so one instance always answers for a single region. CDN bases come from
 * CdnPaths and the rest are constant strings. GraphQLConsentSaver reads its save endpoint from
 * here.
 */
package consent.api

import app.cdn.CdnPaths
import com.usercentrics.sdk.models.common.NetworkMode

/**
 * Resolves network endpoints based on the [NetworkMode].
 */
class NetworkEndpoints(
    private val networkMode: NetworkMode,
) : NetworkResolver {

    override fun getCdnBaseUrl(): String {
        // The when has no else branch, so a new NetworkMode value stops every getter here from
        // compiling until it is handled.
        return when (networkMode) {
            NetworkMode.WORLD -> CdnPaths.world()
            NetworkMode.EU -> CdnPaths.eu()
        }
    }

    /**
     * Both regions use the same saveConsents fragment; only the host differs.
     */
    override fun getSaveConsentsUrl(): String {
        return when (networkMode) {
            NetworkMode.WORLD -> "https://graphql.usercentrics.eu/graphql#saveConsents"
            NetworkMode.EU -> "https://api.eu.usercentrics.eu/graphql#saveConsents"
        }
    }

    override fun getApiBaseUrl(): String {
        return when (networkMode) {
            NetworkMode.WORLD -> "https://api.usercentrics.eu"
            NetworkMode.EU -> "https://config.eu.usercentrics.eu"
        }
    }

    override fun getSessionPixelUrl(): String {
        return when (networkMode) {
            NetworkMode.WORLD -> "https://app.usercentrics.eu/session/1px.png"
            NetworkMode.EU -> "https://app.eu.usercentrics.eu/session/1px.png"
        }
    }

    override fun getLocationUrl(): String {
        return when (networkMode) {
            NetworkMode.WORLD -> "https://graphql.usercentrics.eu/graphql#location"
            NetworkMode.EU -> "https://api.eu.usercentrics.eu/graphql#location"
        }
    }

    override fun getUctServiceUrl(): String {
        return when (networkMode) {
            NetworkMode.WORLD -> "https://uct.service.usercentrics.eu"
            NetworkMode.EU -> "https://uct.eu.usercentrics.eu"
        }
    }
}
