/*
 * Declares a type reference that also exposes its class descriptor.
 */
package classref

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorHolder : TypeRef {
    val classDescriptor: ClassDescriptor
}
