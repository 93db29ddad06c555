package app.deferred

// Runs block on each element and removes the element after the call.
internal fun <T : Any> drainEach(list: MutableList<T>, block: (T) -> Unit) {
    // If block throws, the current element and all later ones stay in the list.
    val it = list.iterator()
    while (it.hasNext()) {
        val t = it.next()
        block(t)
        it.remove()
    }
}
