// Stand-in for firebase-analytics-ktx: `Firebase.analytics` and the event ParametersBuilder.
// See stubs/README.md.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics get() = FirebaseAnalytics.getInstance()

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)
}
