package com.priravik.feature.webview.ui;

/**
 * Implemented by the activity component: injects the WebViewActivity screen.
 */
public interface WebViewActivityInjector {
  void injectActivity(WebViewActivity activity);
}
