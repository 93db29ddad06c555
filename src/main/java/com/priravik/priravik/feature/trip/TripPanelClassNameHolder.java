/*
 * Stores the same class name string in a public static field that any code can reassign.
 */
package com.priravik.priravik.feature.trip;

public final class TripPanelClassNameHolder {
    public static String targetClassName = "com.priravik.priravik.feature.trip.d5";
}
