package norrazo

import annotations.Annotations
import descriptors.ClassDescriptor
import descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.b_2
import kotlin.reflect.jvm.internal.impl.descriptors.h_2

/**
 * The property takes its name from the overridden property, its source from the getter, and is
 * mutable only when a setter is given.
 */
internal class SyntheticPropertyDescriptor(
    ownerDescriptor: ClassDescriptor,
    getterMethod: h_2,
    setterMethod: h_2?,
    overriddenProperty: PropertyDescriptor
) : BasePropertyDescriptor(
    ownerDescriptor,
    Annotations.empty,
    getterMethod.o(),
    getterMethod.f(),
    setterMethod != null,
    overriddenProperty.getName(),
    getterMethod.getSource(),
    null,
    b_2.a_2.DECLARATION,
    false,
    null,
)
