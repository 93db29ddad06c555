/*
 * Holds the same value as AdditionalOptionsActivityName's field, in a separate mutable static.
 */
package com.priravik.priravik.feature.options.additional;

public final class AdditionalOptionsActivityNameAlt {

    public static String activityClassName = "com.priravik.priravik.feature.options.additional.s";
}
