package dk.jp.android.features.debug

// Tracking service options for debugging
enum class TrackingService {
    /**
     * REAL_STATE is the fallback and reset value used by DebugFragment.
     */
    REAL_STATE,
    EXTERNAL_WEB_CONTENT,
    GEMIUS,
    FIREBASE_ANALYTICS,
    FIREBASE_PERFORMANCE,
    SNOWPLOW
}
