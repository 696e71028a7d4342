// Stand-in for the Cloud Firestore KTX entry points (firebase-firestore-ktx, not served): `Firebase.firestore`
// and the `firestoreSettings { }` builder. See stubs/src/com/google/firebase/firestore/FirebaseFirestore.kt.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore get() = FirebaseFirestore.getInstance()

fun firestoreSettings(init: FirebaseFirestoreSettings.Builder.() -> Unit): FirebaseFirestoreSettings =
    FirebaseFirestoreSettings.Builder().apply(init).build()
