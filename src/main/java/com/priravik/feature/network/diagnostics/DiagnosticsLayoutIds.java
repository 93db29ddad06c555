/*
 * One integer resource id, held in a public static field that any code can reassign.
 */
package com.priravik.feature.network.diagnostics;

public final class DiagnosticsLayoutIds {
   public static int layoutResource = 2131558455;
}
