/*
 * Lists the sources from which a place search can be entered.
 */
package app.place

enum class SearchEntryPoint {
    Deeplink,
    Auto,
    Map,
    Map_Main,
    Search,
    Favorite,
    History,
    Suggest,
    Default_Search
}
