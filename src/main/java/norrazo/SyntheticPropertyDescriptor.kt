/*
 * Builds a Java-loaded property descriptor from a getter and an optional setter, and takes its
 * name from an overridden property.
 */
package norrazo

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaPropertyDescriptor as BasePropertyDescriptor

/**
 * Modality, visibility and source come from the getter. The property is mutable only when a setter
 * is passed. Its annotations are always EmptyAnnotations.EMPTY and are not copied from the getter.
 */
internal class SyntheticPropertyDescriptor(
    ownerDescriptor: ClassDescriptor,
    getterMethod: SimpleFunctionDescriptor,
    setterMethod: SimpleFunctionDescriptor?,
    overriddenProperty: PropertyDescriptor
) : BasePropertyDescriptor(
    ownerDescriptor,
    EmptyAnnotations.EMPTY,
    getterMethod.modality,
    getterMethod.visibility,
    setterMethod != null,
    overriddenProperty.name,
    getterMethod.source,
    null,
    CallableMemberDescriptor.Kind.DECLARATION,
    false,
    null,
)
