package app.analytics

/**
 * Contract for a search input: hiding the keyboard, applying or clearing the query.
 */
interface SearchView {

    fun hideKeyboard()

    fun applyQuery(text: String)

    fun clearQuery()

}
