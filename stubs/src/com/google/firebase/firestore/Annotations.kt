// Stand-ins for the Cloud Firestore mapping annotations (firebase-firestore is not served). They only
// mark model properties for Firestore's mapper; nothing here reads them. See stubs/README.md.
package com.google.firebase.firestore

@Target(AnnotationTarget.CLASS)
annotation class IgnoreExtraProperties

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class PropertyName(val value: String)

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class Exclude
