/*
 * Callbacks a search field reports: text edits, clearing, emptiness changes and lost focus.
 */
package app.analytics

interface SearchInputListener {
    fun onTextChanged(text: String)
    fun onClear()

    fun onEmptyStateChanged(isEmptyText: Boolean)
    fun onFocusCleared()
}
