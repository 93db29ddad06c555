package comparison

/**
 * Compares two nullable [Comparable] values, treating `null` as lesser than any other value.
 */
fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    // This also covers both values being null.
    if (a === b) return 0
    // Null sorts before any non-null value.
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * Returns a comparator that orders [Comparable] values by their natural order.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> = kotlin.comparisons.naturalOrder<T>()
