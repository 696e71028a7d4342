/*
 * Declares an annotated element that reports whether it is synthetic.
 */
package norrazo

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated

interface SyntheticFlagDescriptor : Annotated {
    val isSynthetic: Boolean
}
