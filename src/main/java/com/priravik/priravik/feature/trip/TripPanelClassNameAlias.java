/*
 * Keeps a fully qualified class name in a public, reassignable static field.
 */
package com.priravik.priravik.feature.trip;

public final class TripPanelClassNameAlias {
    public static String targetClassName = "com.priravik.priravik.feature.trip.d5";
}
