/*
 * Wraps a class descriptor as a type reference whose type is the class's default type, with
 * equality and hashing keyed only on that descriptor.
 */
package classref

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassTypeRef(final override val classDescriptor: ClassDescriptor,
                   ref: ClassTypeRef?) : TypeRef, ClassDescriptorHolder {

    private val classDescriptorRef = classDescriptor

    override val type: SimpleType
        get() = classDescriptor.defaultType

    /**
     * Only another ClassTypeRef with an equal descriptor matches, including a subclass instance;
     * null or any other object gives false.
     */
    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassTypeRef)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{$type}"
    }
}
