/*
 * Exposes kotlin-reflect's empty Annotations instance as a package-private constant, read once
 * when the class initialises.
 */
package norrazo;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

/**
 * Annotations.EMPTY of kotlin-reflect. Its companion is a Java field that Kotlin code cannot reach
 * past the nested class of the same name, so it is read here.
 */
final class EmptyAnnotations {
    static final Annotations EMPTY = Annotations.Companion.getEMPTY();

    private EmptyAnnotations() { }
}
