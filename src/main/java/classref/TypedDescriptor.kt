/*
 * Declares a type reference that carries a Kotlin type value.
 */
package classref

import kotlin.reflect.jvm.internal.impl.types.KotlinType as Type

interface TypedDescriptor : TypeRef {
    val typeValue: Type
}
