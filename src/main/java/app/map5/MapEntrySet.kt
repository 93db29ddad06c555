package app.map5

/** Base for a map's entry set; membership checks are delegated to [matchesEntry]. */
abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> internal constructor() :
    AbstractMutableSet<E>() {
  final override operator fun contains(element: E): Boolean {
    return matchesEntry(element)
  }

  /** Override this to implement [contains]. This will only be invoked with a nonnull argument. */
  abstract fun matchesEntry(element: Map.Entry<K, V>): Boolean

  open fun removeEntry(entry: Map.Entry<*, *>): Boolean {
    // Generics are erased, so this cast does not fail at this point.
    @Suppress("UNCHECKED_CAST")
    return super.remove(entry as E)
  }

  /**
   * Final so every removal is routed through removeEntry, the method subclasses override.
   */
  final override fun remove(element: E): Boolean {
    return removeEntry(element)
  }
}
