/*
 * True only when every field equals the defaults and url is empty.
 */
package app.webview2

val WebViewDataset.isDefault: Boolean
    get() = this == WebViewDataset.createDefault()
