/*
 * Value type for a web view request; only url is required, and the other fields default to empty
 * or false.
 */
package app.webview2

data class WebViewDataset(
    val url: String,
    val customTitle: String = "",
    val postParams: String = "",
    val queryParams: Map<String, String> = emptyMap(),
    val headers: Map<String, String> = emptyMap(),
    val allowNavigationBack: Boolean = false
) {
    companion object {
        fun createDefault(): WebViewDataset = WebViewDataset(url = "")
    }
}
