// Stand-in for Firebase's KTX entry object (com.google.firebase:firebase-common-ktx `Firebase`),
// which the `Firebase.crashlytics` extension hangs off. See stubs/README.md.
package com.google.firebase.ktx

object Firebase
