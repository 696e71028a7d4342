package dk.jp.android.features.debug

// Access state options for debugging
enum class AccessState {
    /**
     * REAL_STATE is the fallback and reset value used by DebugFragment.
     */
    REAL_STATE,
    SUBSCRIBER_ACCESS,
    SUBSCRIBER_ACCESS_LIGHT,
    SUBSCRIBER_DEVICE_LIMIT_REACHED,
    LOGGED_IN,
    LOGGED_OUT
}
