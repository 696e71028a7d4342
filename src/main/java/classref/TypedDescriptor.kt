package classref

import types.Type

/**
 * A type reference that exposes its type through typeValue.
 */
interface TypedDescriptor : TypeRef {
    val typeValue: Type
}
