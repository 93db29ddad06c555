/*
 * A fully qualified class name, kept in a public static field that is not final.
 */
package com.priravik.feature.network.diagnostics;

public final class DiagnosticsClassNames {
   public static String activityClassName = "com.priravik.feature.network.diagnostics.i";
}
