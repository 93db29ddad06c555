package com.priravik.priravik.feature.edittrip;

public final class EditTripClassNameHolderThree {
    /**
     * This is text that a class rename won't update, and since it isn't final it is reassignable.
     */
    public static String className = "com.priravik.priravik.feature.edittrip.j1";
}
