/*
 * Exposes the KotlinType that an implementing reference stands for.
 */
package classref

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * A reference that stands for a Kotlin type (the receiver-value shape ClassTypeRef and its
 * neighbours implement).
 */
interface TypeRef {
    val type: KotlinType
}
