/*
 * Exposes one mutable public static string holding a package-qualified name.
 */
package com.priravik.priravik.feature.options.additional;

public final class AdditionalOptionsActivityName {
    public static String activityClassName = "com.priravik.priravik.feature.options.additional.s";
}
