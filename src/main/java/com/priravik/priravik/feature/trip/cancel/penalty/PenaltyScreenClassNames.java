/*
 * Same string as PenaltyPresenterClassNames, kept in its own public, non-final static field.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

public final class PenaltyScreenClassNames {

    public static String penaltyClassName = "com.priravik.priravik.feature.trip.cancel.penalty.q";

}
