// Stand-in for firebase-analytics-ktx: `Firebase.analytics` and `ParametersBuilder`. See stubs/README.md.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics get() = FirebaseAnalytics.shared()

/**
 * The library's builder also has Bundle-valued param overloads; this one lacks them.
 */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)
    fun param(key: String, value: Long) = bundle.putLong(key, value)
    fun param(key: String, value: Double) = bundle.putDouble(key, value)
}
