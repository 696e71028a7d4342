/*
 * Pairs a Kotlin type with a nullability flag that is held separately.
 */
package norrazo

import kotlin.reflect.jvm.internal.impl.types.KotlinType as Type

class TypeWithFlag(
    val type: Type,
    val isNullable: Boolean
)
