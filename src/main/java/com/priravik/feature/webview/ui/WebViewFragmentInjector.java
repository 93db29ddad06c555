/*
 * Declares the call that WebViewFragmentBase.injectOnce makes on the fragment's generated
 * component.
 */
package com.priravik.feature.webview.ui;

public interface WebViewFragmentInjector {
  void injectFragment(WebViewFragment fragment);
}
