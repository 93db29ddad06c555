/*
 * Declares the call that NetworkDiagnosticsActivityBase.injectOnce makes on the generated
 * component to fill the activity.
 */
package com.priravik.feature.network.diagnostics;

public interface NetworkDiagnosticsActivityInjector {
  void injectActivity(NetworkDiagnosticsActivity activity);
}
