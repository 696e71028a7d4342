package dk

/**
 * A collection that supports objects.
 */
abstract class ObjectCollection : MutableCollection<Any?>
