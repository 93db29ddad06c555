package com.priravik.feature.webview.ui

/** What the web page fragment asks of the screen that holds it. */
interface WebViewCallbacks {
    fun close()
    fun closeWithResult(message: String)
    fun closeApp()
}
