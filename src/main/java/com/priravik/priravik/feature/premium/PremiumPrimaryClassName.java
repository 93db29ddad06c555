/*
 * Holds a fully qualified class name in a public static string.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumPrimaryClassName {
    public static String className = "com.priravik.priravik.feature.premium.g0";
}
