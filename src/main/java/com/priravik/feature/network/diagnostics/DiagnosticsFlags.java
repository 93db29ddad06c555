/*
 * isEnabled takes no input and unconditionally returns true, so every caller sees the feature on.
 */
package com.priravik.feature.network.diagnostics;

public final class DiagnosticsFlags {
   public static boolean isEnabled() {
      return true;
   }
}
