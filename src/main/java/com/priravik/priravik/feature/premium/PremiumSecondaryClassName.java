/*
 * Holds the same class-name string as PremiumPrimaryClassName, in a public static field.
 */
package com.priravik.priravik.feature.premium;

public final class PremiumSecondaryClassName {
    public static String className = "com.priravik.priravik.feature.premium.g0";
}
