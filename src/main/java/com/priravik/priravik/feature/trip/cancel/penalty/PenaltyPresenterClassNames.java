/*
 * Holds one class-name string in a public static field that any code can reassign.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

public final class PenaltyPresenterClassNames {

    public static String penaltyClassName = "com.priravik.priravik.feature.trip.cancel.penalty.q";
}
