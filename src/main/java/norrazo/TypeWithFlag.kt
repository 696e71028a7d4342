package norrazo

import types.Type

/**
 * Holds a type together with a separate nullability flag.
 */
class TypeWithFlag(
    val type: Type,
    val isNullable: Boolean
)
