package com.priravik.feature.webview.ui;

/**
 * Implemented by the activity component: injects the HtmlActivity screen.
 */
public interface HtmlActivityInjector {
  void injectActivity(HtmlActivity activity);
}
