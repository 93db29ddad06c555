/*
 * Six integer ids sit in public static fields that are not final, so any code can reassign them
 * and every later reader sees the new value.
 */
package com.priravik.feature.network.diagnostics;

// View ids of the diagnostics screen.
public final class DiagnosticsViewIds {
   public static int btnShowApiLog = 2131361912;
   public static int logRecyclerView = 2131362072;
   public static int btnAction = 2131362706;
   public static int lnChartUp = 2131362714;
   public static int lnChartDown = 2131362988;
   public static int lnChartPing = 2131362992;
}
