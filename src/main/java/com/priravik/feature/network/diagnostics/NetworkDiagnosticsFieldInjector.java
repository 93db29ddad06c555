/*
 * Writes a StringManager straight into the activity's stringManager field, so that field cannot be
 * private.
 */
package com.priravik.feature.network.diagnostics;

import app.strings.StringManager;

public final class NetworkDiagnosticsFieldInjector {
  public static void setDiagnosticsField(NetworkDiagnosticsActivity diagnosticsActivity,
      StringManager strings) {
    diagnosticsActivity.stringManager = strings;
  }
}
