package com.priravik.priravik.feature.edittrip;

public final class EditTripClassNameHolderFour {
    /**
     * This matches EditTripClassNameHolderThree and must be changed separately.
     */
    public static String className = "com.priravik.priravik.feature.edittrip.j1";
}
